package com.altevio.repl.deploy.pages;

import com.altevio.repl.deploy.DeployWizard;
import com.altevio.repl.deploy.DeploymentDesc;
import com.altevio.repl.deploy.DeploymentModel;
import com.altevio.repl.deploy.Support;
import com.altevio.repl.deploy.pages.text.TextEntry;
import com.altevio.repl.deploy.pages.text.validate.InvalidListTextValidator;
import com.altevio.repl.deploy.pages.text.validate.SimpleTextEntryValidator;
import com.altevio.repl.deploy.pages.text.veto.ProjectNameTextVetoer;
import com.altevio.repl.deploy.pages.text.veto.TextVetoerFactory;
import com.altevio.ui.util.LayoutUtils;
import com.altevio.ui.views.wizard.InteriorPage;
import com.altevio.util.MessageCatalog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * This page collects the project name, network name and release of the
 * deployment.
 *
 */
public class ConfigurationPage extends InteriorPage {
	private DeployWizard 		wizard;
	private DeploymentModel		model;
	private TextEntry			projectNameTE;
	private TextEntry			networkNameTE;
	private TextEntry			releaseTE;
	private ProjectNameTextVetoer	projectNameVetoer;
	
	/**
	 * Constructor.
	 */
	public ConfigurationPage(DeployWizard wizard) {
		super();
		
		this.wizard = wizard;
		this.model = wizard.getDeploymentModel();
		
		setContent(createContent()); 		
	}

	/**
	 * @see Page#getTitle()
	 */
	public String getTitle(){
		return MessageCatalog.getMsg("config.page.title");
	}
	
	/**
	 * @see Page#getSubtitle()
	 */
	public String getSubtitle(){
		return MessageCatalog.getMsg("config.page.subtitle");
	}
	
    /**
     * Creates this pages content.
     * @return the pages content.
     */
    public JPanel createContent() {
    	// create the top level content container
        JPanel content = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
		int compSpace = ((Integer) UIManager.getDefaults().get("wizard.text.option.interspacing")).intValue();

		// create a completed listener to receive notification from the controls
		// in this page
		CompletedListener listener = new CompletedListener(); 


		// the vetoer for the project name - note that its maximum project
		// name length is updated when the page is presented
		this.projectNameVetoer = (ProjectNameTextVetoer) TextVetoerFactory.createProjectNameVetoer();
		
		// add the project name text entry to the panel
		projectNameTE = new TextEntry(MessageCatalog.getMsg("config.page.project"), Support.MAX_PROJECT_NAME_LEN, this.projectNameVetoer);
		// The field width uses the fixed maximum; the vetoer's length limit is replaced from the
		// model in present().
		LayoutUtils.constrain(gc, content, projectNameTE, 0, 0, 1, 1, 0, GridBagConstraints.WEST, 0, 0, 0, 0, compSpace, 0);
		content.add(projectNameTE);
		// make sure the project name entry meets the validity requirements
		InvalidListTextValidator projectNameValidator = new InvalidListTextValidator(projectNameTE.getTextField(), Support.getExistingProjects(), MessageCatalog.getMsg("project.not.available.clue"));
		// Existing project names are read once, when the page is built. Projects created later are
		// not in the list.
		this.projectNameTE.setValidator(projectNameValidator);
		this.projectNameTE.addValidStateChangeListener(listener);

		// create a validator for the remaining text entry controls
		SimpleTextEntryValidator validator = new SimpleTextEntryValidator();
		
		// add the network name to the panel
		this.networkNameTE = new TextEntry(MessageCatalog.getMsg("config.page.network"), Support.MAX_NETWORK_NAME_LEN, TextVetoerFactory.createMaxLengthVetoer(Support.MAX_NETWORK_NAME_LEN));
		// One SimpleTextEntryValidator is shared by the network and release entries.
		LayoutUtils.constrain(gc, content, this.networkNameTE, 0, 1, 1, 1, 0, GridBagConstraints.WEST, 0, 0, 0, 0, compSpace, 0);
		content.add(this.networkNameTE);
		// make sure the network name entry meets the validity requirements
		this.networkNameTE.setValidator(validator);
		this.networkNameTE.addValidStateChangeListener(listener);

		// add the release to the panel
		this.releaseTE = new TextEntry(MessageCatalog.getMsg("config.page.release"), Support.MAX_RELEASE_LEN, TextVetoerFactory.createMaxLengthVetoer(Support.MAX_RELEASE_LEN));
		LayoutUtils.constrain(gc, content, this.releaseTE, 0, 2, 1, 1, 0, GridBagConstraints.WEST, 0, 0, 0, 0, 0, 0);
		content.add(this.releaseTE);
		// make sure the release entry meets the validity requirements
		this.releaseTE.setValidator(validator);
		this.releaseTE.addValidStateChangeListener(listener);

		return content;
    }
    
	/**
	 * @see Page#present()
	 */
	public void present() {
		// update the vetoer with the maximum project name
		this.projectNameVetoer.setMaxProjectLength(this.model.getMaxProjectNameLength());

		// a release was not provided so use the default
		if (this.releaseTE.getText().trim().length() == 0){
			// The default is filled in only when the release is blank, so a value the user typed
			// survives revisiting the page.
			this.releaseTE.setText( "1.0");
		}

		// Runs after the default release is set so that completion reflects it.
		checkComplete();
		this.projectNameTE.setFocus(true);
	}
	
	/**
	 * @see Page#apply()
	 */
	public boolean apply() {	
		// store the configuration information
		DeploymentDesc desc = this.model.getDeploymentDesc();
		// Values are stored trimmed, so leading and trailing spaces never reach the description.
		desc.setProjectName( this.projectNameTE.getText().trim());
		desc.setNetworkName( this.networkNameTE.getText().trim());
		desc.setRelease( this.releaseTE.getText().trim());
 	   
 		return true;
 	}

	/**
	 * @see Page#cancel()
	 */
	public boolean cancel() {
		return true;
	}

	/** 
	 * A listener to receive changed events from the project name, network name
	 * and release text entry controls. Note that using a listener will provide
	 * the most responsive determination of the page's state.
	 */
	class CompletedListener implements ValidStateChangeListener {
		/**
		 * @see ValidStateChangeListener#validStateChanged(ValidStateChangeEvent)
		 */
		public void validStateChanged(ValidStateChangeEvent e) {
			// Every change in any of the three entries re-evaluates completion.
			checkComplete();
		}
	}

	/**
	 * Checks if the page is completed. In order for the page to be completed,
	 * the project name, network name and release must all be valid.
	 */
	private void checkComplete() {
		// All three entries must be valid; any one invalid entry blocks the page.
		if (projectNameTE.isValidState() && networkNameTE.isValidState() && releaseTE.isValidState()) {
			wizard.pageComplete(true);
		}
		else {
			wizard.pageComplete(false);		
		}
	}
}
