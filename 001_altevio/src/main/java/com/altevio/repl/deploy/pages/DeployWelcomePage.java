/*
 * Builds the wizard's opening page: a white panel with a fixed description, an info note below it,
 * and a filler that takes up extra height. By default the note is a warning that names the rebuild
 * program, but a known partner installation gets a partner-only message with an information icon
 * instead. The page has nothing to apply or cancel, and it grows only vertically.
 */
package com.altevio.repl.deploy.pages;

import com.altevio.repl.deploy.Support;
import com.altevio.ui.util.LayoutUtils;
import com.altevio.ui.views.wizard.WelcomePage;
import com.altevio.ui.widgets.Filler;
import com.altevio.ui.widgets.MultiLineLabel;
import com.altevio.util.MessageCatalog;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class DeployWelcomePage extends WelcomePage {
	
	public DeployWelcomePage() {
		setContentPanel(getContentPanel());
	}
	
	public String getTitle() {
		return MessageCatalog.getMsg("welcome.page.title");
	}

	public String getSubtitle() {
		return "";
	}
	
	public JPanel getContentPanel() {
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		// These calls style the page itself, not the panel being returned, as a side effect of
		// building the content.
		setOpaque(true);
		setBackground(Color.white);
		
		MultiLineLabel desc = new MultiLineLabel(MessageCatalog.getMsg("welcome.page.description"), 65);
		LayoutUtils.constrain(c, p, desc, 0,0, 1,1, GridBagConstraints.NONE, GridBagConstraints.WEST,
			0d, 0d, 0,0,0,0);
		p.add(desc);
		
		String msg = MessageCatalog.getMsg("welcome.page.info", Support.getRebuildProgramPresentationName());
		Icon icon = (Icon) UIManager.getLookAndFeelDefaults().get("OptionPane.warnIcon");
 		 
		// A partner installation replaces both the message and the icon, so it never sees the
		// warning.
		if (Support.isKnownPartnerInstallation()) {
			msg = MessageCatalog.getMsg("welcome.page.partner.site.only.info");
			icon = (Icon) UIManager.getLookAndFeelDefaults().get("OptionPane.informationIcon");
		}
		
		MultiLineLabel info = new MultiLineLabel(msg, icon, 55);
		info.setIconTextGap(10);
		LayoutUtils.constrain(c, p, info, 0,1, 1,1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0d,0d, 40, 0, 0,0);
		p.add(info);

		// The only row with vertical weight, so extra height goes below the labels and keeps them
		// at the top.
		Filler filler = new Filler();
		LayoutUtils.constrain(c, p, filler, 0,2, 1,1, GridBagConstraints.VERTICAL, GridBagConstraints.CENTER, 0d,1d, 0,0,0,0);
		p.add(filler);
		
		return p;
	}
	
	protected boolean isContentVerticalResizeable() {
		return true;
	}
	
	protected boolean isContentHorizontalResizeable() {
		return false;
	}
	
	public void present() {
	}
	
	public boolean apply() {
		return true;
	}
	
	public boolean cancel() {
		return true;
	}
	
}
