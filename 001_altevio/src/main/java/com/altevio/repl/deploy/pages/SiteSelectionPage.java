/*
 * Wizard page asking whether this is the first site or a partner site, using two radio buttons in
 * one ButtonGroup. The first-site button starts selected, so a choice always exists and the page
 * is always reported complete. apply maps the chosen action command to
 * DeploymentModel.setFirstSite and sets a matching window title, while present and cancel restore
 * the generic wizard title.
 */
package com.altevio.repl.deploy.pages;

import com.altevio.repl.deploy.DeployWizard;
import com.altevio.ui.util.LayoutUtils;
import com.altevio.ui.views.wizard.InteriorPage;
import com.altevio.ui.widgets.HtmlLabel;
import com.altevio.ui.widgets.MultiLineLabel;
import com.altevio.util.MessageCatalog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

/***************************************************************************
  Deployment Selection Page
***************************************************************************/

public class SiteSelectionPage extends InteriorPage {

	private DeployWizard wizard;

	private JRadioButton firstSiteTB;
	private JRadioButton partnerSiteTB;

	private ButtonGroup group;


    public SiteSelectionPage(DeployWizard wizard) {
        this.wizard = wizard;
        setContent(createContent());
    }


    public String getTitle() {
        return MessageCatalog.getMsg("site-select.page.title");
    }

    public String getSubtitle() {
        return MessageCatalog.getMsg("site-select.page.subtitle");
    }


	/**
	 * Spacing comes from UIManager defaults, which must hold Integer values for these keys.
	 */
	public JPanel createContent() {


        UIDefaults defaults = UIManager.getDefaults();
        int buttonIntraspacing = ((Integer)defaults.get("wizard.toggle.button.intraspacing")).intValue();
        int descSpacing = ((Integer)defaults.get("wizard.page.desc.spacing")).intValue();
        int col = ((Integer)defaults.get("wizard.text.desc.columns")).intValue();

        JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

        MultiLineLabel mmll = new MultiLineLabel(MessageCatalog.getMsg("site-select.page.select"), col);
		LayoutUtils.constrain(gbc, panel, mmll, 0,0, 1,1,
			GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0,0.0,
			0,0, buttonIntraspacing,0);
		panel.add(mmll);
        
		group = new ButtonGroup();
		firstSiteTB = new JRadioButton(MessageCatalog.getMsg("site-select.page.first-site"));
		LayoutUtils.constrain(gbc, panel, firstSiteTB, 0,1, 1,1,
			GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0,0.0,
			0,0, buttonIntraspacing,0);
		// apply compares these action commands, F and P, to identify the choice, since the group
		// exposes only the selected button model.
		firstSiteTB.setActionCommand("F");
		// The mnemonic is the first character of the message returned for this key.
		firstSiteTB.setMnemonic(MessageCatalog.getMsg(
			"site-select.page.first-site.mnemonic", null, "\0").charAt(0));
		// Preselecting this button keeps group.getSelection() non-null when apply runs.
		firstSiteTB.setSelected(true);
		panel.add(firstSiteTB);
		group.add(firstSiteTB);

		partnerSiteTB = new JRadioButton(MessageCatalog.getMsg("site-select.page.partner-site"));
		LayoutUtils.constrain(gbc, panel, partnerSiteTB, 0,2, 1,1,
			GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0,0.0,
			0,0, 0,0);
		partnerSiteTB.setActionCommand("P");
		partnerSiteTB.setMnemonic(MessageCatalog.getMsg(
			"site-select.page.partner-site.mnemonic", null, "\0").charAt(0));
		panel.add(partnerSiteTB);
		group.add(partnerSiteTB);

        HtmlLabel htmll = new HtmlLabel(MessageCatalog.getMsg("site-select.page.note"));
		// The note is placed 15 pixels below the options and indented 25 pixels, and it stretches
		// across the width.
		LayoutUtils.constrain(gbc, panel, htmll, 0,3, 1,1,
			GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0,0.0,
			15,25, 0,0);
		panel.add(htmll);

        return panel;
	}


	public void present() {

		// Shown each time the page appears, this undoes any site-specific title set by an earlier
		// apply.
		wizard.setWindowTitle(MessageCatalog.getMsg("wizard.name"));
		checkComplete();
	}


	public boolean apply() {

		/**
			Specify the site.
		**/
		boolean firstSite;

		// Only these two buttons share the group, so any command other than F means partner site.
		firstSite = group.getSelection().getActionCommand().equals("F");
		wizard.getDeploymentModel().setFirstSite(firstSite);

		if (firstSite) {
			wizard.setWindowTitle(MessageCatalog.getMsg("wizard.first.title"));
		}
		else {
			wizard.setWindowTitle(MessageCatalog.getMsg("wizard.partner.title"));
		}
		return true;
	}


	public boolean cancel() {

		wizard.setWindowTitle(MessageCatalog.getMsg("wizard.name"));
		return true;
	}


	/**
	 * Always complete, because one of the two buttons is always selected.
	 */
	private void checkComplete() {

		wizard.pageComplete(true);
	}
}
