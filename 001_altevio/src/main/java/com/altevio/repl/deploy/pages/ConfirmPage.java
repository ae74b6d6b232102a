package com.altevio.repl.deploy.pages;

import com.altevio.repl.deploy.DeployWizard;
import com.altevio.repl.deploy.DeploymentModel;
import com.altevio.ui.util.LayoutUtils;
import com.altevio.ui.views.wizard.InteriorPage;
import com.altevio.ui.widgets.MultiLineLabel;
import com.altevio.util.MessageCatalog;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.ChoiceFormat;
import java.text.Format;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * This page provides an overview of the configuration that is to take place for
 * the site being configured.
 *
 */
public class ConfirmPage extends InteriorPage {
	protected DeployWizard		wizard;
	protected DeploymentModel	model;
	private MultiLineLabel		desc;
	private JLabel				configPane;
	
	/**
	 * Constructor.
	 */
	public ConfirmPage(DeployWizard wizard) {
		super();
		
		this.wizard = wizard;
		this.model = wizard.getDeploymentModel();
		
		setContent(createContent()); 		
	}

	/**
	 * @see Page#getTitle()
	 */
	public String getTitle(){
		return MessageCatalog.getMsg("confirm.page.title");
	}
	
	/**
	 * @see Page#getSubtitle()
	 */
	public String getSubtitle(){
		return MessageCatalog.getMsg("confirm.page.subtitle");
	}
	
    /**
     * Creates this pages content.
     * @return the pages content.
     */
    public JPanel createContent(){		
    	// create the top level content container
        JPanel content = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
		int descChars = ((Integer) UIManager.getDefaults().get("wizard.text.desc.columns")).intValue();

		// create the description for the page
		this.desc = new MultiLineLabel(MessageCatalog.getMsg("confirm.page.desc"), descChars);
		LayoutUtils.constrain(gc, content, this.desc, 0, 0, 1, 1, 0, GridBagConstraints.WEST, 0, 0, 0, 0, 10, 0);
		content.add(this.desc);
		
		// create the description pane
		configPane = new JLabel("Z");
		JScrollPane sp = new JScrollPane(configPane);
		// The scroll pane takes all spare space in both directions, matching the resizeable flags
		// returned below.
		LayoutUtils.constrain(gc, content, sp, 0, 1, 1, 1, 1, GridBagConstraints.WEST, 1, 1, 0, 0, 0, 0);
		content.add(sp);
		configPane.setOpaque(true);
		configPane.setBackground(Color.white);
		configPane.setVerticalAlignment(SwingConstants.TOP);
		Border border = new EmptyBorder(5, 5, 5, 5);
		configPane.setBorder(border);
		
		// below the scroll pane, display additional text 
		JLabel additional = new JLabel(MessageCatalog.getMsg("confirm.page.continue"));
		LayoutUtils.constrain(gc, content, additional, 0, 2, 1, 1, 0, GridBagConstraints.WEST, 0, 0, 5, 0, 0, 0);
		content.add(additional);
		
		
		return content;
    }
    
    /**
     * @see Page#isContentVerticalResizeable()
     */
    protected boolean isContentVerticalResizeable() {
        // Lets the configuration text grow with the wizard window.
        return true;
    }

    /**
     * @see Page#isContentHorizontalResizeable()
     */
    protected boolean isContentHorizontalResizeable() {
        return true;
    }

	/**
	 * @see Page#present()
	 */
	public void present(){
		// The text is rebuilt on every present(), so changes made on earlier pages show. The page
		// is complete at once because nothing is entered here.
		String text;
		// determine which site is being configured - the message that is
		// displayed can be tuned for both sites
		if (this.model.isFirstSite() == true) {
			// adjust based on the whether or not the deployment desc has a schedule 
			text = this.getFirstSiteConfigText();
		}
		else {
			text = this.getPartnerSiteConfigText();
		}
			
		// set the text
		this.configPane.setText("<html>" + text + "</html>");
		// the complete state can be immediately set
		this.wizard.pageComplete(true);
	}
	
	/**
	 * Creates the text for the partner site configuration confirmation
	 * message.
	 * @return the text.
	 */
	private String getPartnerSiteConfigText() {
		// The model supplies the values substituted into the message placeholders.
		Object[] placeholders = this.model.getMsgParams();
		return MessageCatalog.getMsg("confirm.page.config.partner", placeholders);
	}
	
	/**
	 * Creates the text for the first site configuration confirmation
	 * message.
	 * @return the text.
	 */
	private String getFirstSiteConfigText() {
		// Both branches assign the text, so null is never returned.
		String text = null;
		
		// see if there is a scheduled update replication or continuous
		if (this.model.getDeploymentDesc().getSchedule() != null){
			// set up the choice formatter to display the proper interval
			String[] intervalDescs = new String[3];
			// Index order must match the limits below: 0 is continuous, 1 is minute, and any value
			// of 2 or more uses the general interval text.
			intervalDescs[0] = MessageCatalog.getMsg("confirm.page.schedule.interval.continuous");
			intervalDescs[1] = MessageCatalog.getMsg("confirm.page.schedule.interval.minute");
			intervalDescs[2] = MessageCatalog.getMsg("confirm.page.schedule.interval");
			Format[] intervalFormats = new Format[1];
			// With limits {0, 1, 2}, 1.5 selects the minute text and 7 the general text. Values
			// below 0 fall back to the first entry.
			intervalFormats[0] = new ChoiceFormat(new double[] {0, 1, 2}, intervalDescs);

			Object[] placeholders = this.model.getMsgParams();
			// get the message text
			text = MessageCatalog.getMsg("confirm.page.config.first", placeholders, new int[]{15}, intervalFormats);
		}
		else{
			// Without a schedule, the message takes no interval formatting.
			Object[] placeholders = this.model.getMsgParams();
			text = MessageCatalog.getMsg("confirm.page.config.first.no.schedule", placeholders);			
		}
		
		return text;
	}

	/**
	 * @see Page#apply()
	 */
	public boolean apply() {	
 	   return true;
 	}

	/**
	 * @see Page#cancel()
	 */
	public boolean cancel() {
		return true;
	}
}
