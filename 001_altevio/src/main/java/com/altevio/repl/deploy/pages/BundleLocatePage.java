package com.altevio.repl.deploy.pages;

import com.altevio.repl.deploy.DeployWizard;
import com.altevio.repl.deploy.DeploymentDesc;
import com.altevio.repl.deploy.DeploymentModel;
import com.altevio.repl.deploy.Support;
import com.altevio.repl.deploy.pages.filter.FileExtFilter;
import com.altevio.repl.deploy.pages.text.FileSelectionEntry;
import com.altevio.repl.deploy.pages.text.TextEntry;
import com.altevio.repl.deploy.pages.text.validate.BundleEntryValidator;
import com.altevio.ui.util.LayoutUtils;
import com.altevio.ui.util.UIUtils;
import com.altevio.ui.views.wizard.InteriorPage;
import com.altevio.ui.widgets.MultiLineLabel;
import com.altevio.util.FileUtils;
import com.altevio.util.MessageCatalog;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * Page where the user picks a deployment bundle file. A bundle that parses loads its description
 * into the model and shows its project, network and release read-only below the entry.
 */
public class BundleLocatePage extends InteriorPage {
	private DeployWizard		wizard;
	private DeploymentModel		model;
	private TextEntry			bundleTE;
	private ProjectInfoView		projectView;
	private BundleEntryValidator	bundleValidator;
	private int					interSpacing;
	private int					indent;
	private int					intraSpacing;
	private int					textDescColumns;

	/**
	 * Constructs a new Locate Project page.
	 * @param wizard - the Deploy Wizard.
	 */
	public BundleLocatePage(DeployWizard wizard) {
		super();
		this.wizard = wizard;
		this.model = wizard.getDeploymentModel();
		setContent(createContent());
	}

	/**
	 * @see Page#getTitle()
	 */
	public String getTitle() {
		return MessageCatalog.getMsg("bundle-locate.page.title");
	}

	/**
	 * @see Page#getSubtitle()
	 */
	public String getSubtitle() {
		return MessageCatalog.getMsg("bundle-locate.page.subtitle");
	}

	/**
	 * Creates this pages content.
	 * @return the pages content.
	 */
	public JPanel createContent() {
		// create the top level content container
		JPanel content = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();

		// retrieve some commonly used constants and reuse them
		this.interSpacing = ((Integer) UIManager.getDefaults().get("wizard.text.option.interspacing")).intValue();
		this.indent = ((Integer) UIManager.getDefaults().get("option.indent")).intValue();
		this.intraSpacing = ((Integer) UIManager.getDefaults().get("wizard.text.option.intraspacing")).intValue();
		// Each lookup unboxes without a null check, so every key must be registered in the
		// UIManager defaults or this throws. These fields must be set before ProjectInfoView is
		// built, because its constructor reads them.
		this.textDescColumns = ((Integer) UIManager.getDefaults().get("wizard.text.desc.columns")).intValue();

		// create a completed listener to receive notification from the controls
		// in this page
		CompletedListener listener = new CompletedListener();
		
		// create the bundle selection text entry
		bundleTE = new FileSelectionEntry(MessageCatalog.getMsg("bundle-locate.page.bundle.locate"), 30, MessageCatalog.getMsg("bundle-locate.page.bundle.select.dialog.title"), JFileChooser.FILES_ONLY, new FileExtFilter(Support.DEPLOY_BUNDLE_EXT, true, MessageCatalog.getMsg("bundle.filter.desc")));
		LayoutUtils.constrain(gc, content, bundleTE, 0, 0, 1, 1, 0, GridBagConstraints.WEST, 0, 0, 0, 0, this.interSpacing + 10, 0);
		content.add(bundleTE);

		// since we need the bundle name, before instantiating the project
		// description, we will validate the bundle name when a change is
		// detected
		bundleValidator = new BundleEntryValidator(this.wizard);
		// The validator parses the bundle as the text changes, so the description is ready in
		// checkBundleName before apply() runs.
		bundleTE.setValidator(bundleValidator);
		bundleTE.addValidStateChangeListener(listener);

		// create the project description view in a disabled state
		projectView = new ProjectInfoView();
		LayoutUtils.constrain(gc, content, projectView, 0, 1, 2, 1, 0, GridBagConstraints.CENTER, 0, 0, 0, this.indent, 0, 0);
		content.add(projectView);
		// The view stays disabled until checkBundleName loads a description, and is disabled again
		// whenever the entry turns invalid.
		UIUtils.setEnabledAll(projectView, false);

		return content;
	}

	/**
	 * @see Page#present()
	 */
	public void present() {
		checkComplete();
	}

	/**
	 * @see Page#apply()
	 */
	public boolean apply() {
		// initialize the partner site from the first site
		this.initPartnerSite();
		// set the bundle name
		this.model.setDeploymentBundle(new File(bundleTE.getText().trim()));
		return true;
	}

	/**
	 * @see Page#cancel()
	 */
	public boolean cancel() {
		return true;
	}

	/**
	 * Initializes the partner site. This basically consists of setting the same
	 * data directory and DSN.
	 */
	private void initPartnerSite() {
		// initialize the partner site, we will guess on the data directory and
		// DSN to help speed up the configuration
		DeploymentDesc.Site firstSite = this.model.getDeploymentDesc().getFirstSite();
		// Both sites come from the description that checkBundleName stored in the model, so this
		// depends on a bundle having been parsed first.
		DeploymentDesc.Site partnerSite = this.model.getDeploymentDesc().getPartnerSite();
		// make sure the data dir/root exists before setting it in the partner
		// site
		if (FileUtils.doesRootExists(new File(firstSite.getDataDirectory())) == true) {
			// The first site's data directory is copied only when its root exists on this machine.
			// Otherwise the partner starts from the file dialog start directory.
			partnerSite.setDataDirectory(firstSite.getDataDirectory());
		}
		else {
			partnerSite.setDataDirectory(Support.getFileDialogStartDirectory());
		}
		// The DSN is always copied. The server name comes from Support, not from the first site.
		partnerSite.setDSN(firstSite.getDSN());
		partnerSite.setServerName(Support.getServerName());
	}
	
	/**
	 * Checks the bundle name.
	 */
	private void checkBundleName() {
		// Any exception is treated as an invalid bundle name and ignored. Page completion is still
		// decided only by the entry's valid state in checkComplete, not by this parse.
		try {
			// parse the bundle that describes the deployment - this should
			// return a description unless an invalid bundle name was entered
			DeploymentDesc desc = this.bundleValidator.getDeploymentDesc();
			if (desc != null) {
				// there was a valid bundle, store the description and remove
				// any schedule component as there is no need to persist
				// this information
				// store the description in the model
				this.model.setDeploymentDesc(desc);
				// The schedule is cleared on the description object already stored in the model.
				// The flag is the only record left that the first site had a schedule.
				if (desc.getSchedule() != null){
					desc.setSchedule(null);
					// set the scheduleSetOnFirstSite flag
					this.model.setScheduleSetOnFirstSite(true);
				}
				else{
					this.model.setScheduleSetOnFirstSite(false);
				}
				// show the project information
				this.projectView.showDesc(desc);
				UIUtils.setEnabledAll(this.projectView, true);
			}
		}
		catch (Exception e) {
			// specified an invalid bundle name
		}
	}

	/**
	 * A listener to receive changed events from the project locate text entry.
	 * Note that using a listener will provide the most responsive
	 * determination of the page's state.
	 */
	class CompletedListener implements ValidStateChangeListener {
		/**
		 * @see ValidStateChangeListener#validStateChanged(ValidStateChangeEvent)
		 */
		public void validStateChanged(ValidStateChangeEvent e) {
			// Only events from the bundle entry change the view. Completion is rechecked for every
			// event.
			if (e.getSource() == bundleTE) {
				if (e.getValidState() == true) {
					checkBundleName();
				}
				else {
					UIUtils.setEnabledAll(projectView, false);
				}
			}
			checkComplete();
		}
	}

	/**
	 * Checks if the page is completed. In order for the page to be completed,
	 * the bundle text entry must be in a valid state.
	 */
	private void checkComplete() {
		// Completion follows the bundle entry's valid state alone.
		if (bundleTE.isValidState()) {
			wizard.pageComplete(true);
		}
		else {
			wizard.pageComplete(false);
		}
	}

	/**
	 * Shows the project, network and release of the located bundle.
	 */
	class ProjectInfoView extends JPanel {
		private JTextField			projectTF;
		private JTextField			networkTF;
		private JTextField			releaseTF;

		/**
		 * Reads textDescColumns, interSpacing and intraSpacing from the outer page, so it must be
		 * created after createContent has loaded them.
		 */
		ProjectInfoView() {
			super(new GridBagLayout());
			GridBagConstraints gc = new GridBagConstraints();

			// the description
			MultiLineLabel desc = new MultiLineLabel(MessageCatalog.getMsg("bundle-locate.page.project.desc"), textDescColumns - 10);
			LayoutUtils.constrain(gc, this, desc, 0, 0, 1, 1, 0, GridBagConstraints.WEST, 0, 0, 0, 0, interSpacing, 0);
			this.add(desc);

			JPanel details = new JPanel(new GridBagLayout());
			details.setOpaque(true);
			details.setBackground(Color.white);
			details.setBorder(new CompoundBorder(new LineBorder(Color.gray), new EmptyBorder(10, 10, 10, 10)));
			LayoutUtils.constrain(gc, this, details, 0, 1, 1, 1, 0, GridBagConstraints.WEST, 0, 0, 0, 20, 0, 0);
			this.add(details);

			// project
			JLabel label = new JLabel(MessageCatalog.getMsg("bundle-locate.page.project"));
			LayoutUtils.constrain(gc, details, label, 0, 0, 1, 1, 0, GridBagConstraints.EAST, 0, 0, 0, 0, intraSpacing, 3);
			details.add(label);

			Color background = Color.white;
			this.projectTF = new JTextField(20);
			this.projectTF.setEditable(false);
			// This Insets object and the bold font are reused for the network and release fields,
			// so all three get the same extra 2 pixels on the left.
			Insets margin = this.projectTF.getMargin();
			margin.left = margin.left + 2;
			Font font = UIUtils.getBoldVersion(this.projectTF.getFont());
			this.projectTF.setMargin(margin);
			this.projectTF.setFont(font);

			LayoutUtils.constrain(gc, details, this.projectTF, 1, 0, 1, 1, 0, GridBagConstraints.WEST, 0, 0, 0, 0, intraSpacing, 0);
			details.add(this.projectTF);

			// network
			label = new JLabel(MessageCatalog.getMsg("bundle-locate.page.network"));
			LayoutUtils.constrain(gc, details, label, 0, 1, 1, 1, 0, GridBagConstraints.EAST, 0, 0, 0, 0, intraSpacing, 3);
			details.add(label);
			this.networkTF = new JTextField(20);
			this.networkTF.setEditable(false);
			this.networkTF.setMargin(margin);
			this.networkTF.setFont(font);
			LayoutUtils.constrain(gc, details, this.networkTF, 1, 1, 1, 1, 0, GridBagConstraints.WEST, 0, 0, 0, 0, intraSpacing, 0);
			details.add(this.networkTF);

			// release
			label = new JLabel(MessageCatalog.getMsg("bundle-locate.page.release"));
			LayoutUtils.constrain(gc, details, label, 0, 2, 1, 1, 0, GridBagConstraints.EAST, 0, 0, 0, 0, 0, 3);
			details.add(label);
			this.releaseTF = new JTextField(20);
			this.releaseTF.setEditable(false);
			this.releaseTF.setMargin(margin);
			this.releaseTF.setFont(font);
			// Only the release field fills and takes weight, so it absorbs any extra space in the
			// details panel.
			LayoutUtils.constrain(gc, details, this.releaseTF, 1, 2, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.WEST, 1, 1, 0, 0, 0, 0);
			details.add(this.releaseTF);
		}

		// shows the project description
		void showDesc(DeploymentDesc desc) {
			// The fields are not editable; they change only through this method.
			this.projectTF.setText(desc.getProjectName());
			this.networkTF.setText(desc.getNetworkName());
			this.releaseTF.setText(desc.getRelease());
		}
	}
}
