/*
 * Builds a wizard page for choosing the partner site's extract directory and data source name.
 * present() fills both entries from the deployment model, and apply() writes them back. The two
 * entries' validity feeds checkComplete, which reports whether the page is complete to the wizard.
 * A preview button lazily builds a dialog with a tree view of the directory. That view draws on
 * the deployment bundle's entries and is shared through the dataDirDialog and treeView fields,
 * which present() discards when the bundle changes. apply() also checks the directory for
 * conflicting files and records which ones to archive.
 */
package com.altevio.repl.deploy.pages;

import com.altevio.repl.deploy.DeployWizard;
import com.altevio.repl.deploy.DeploymentDesc;
import com.altevio.repl.deploy.DeploymentModel;
import com.altevio.repl.deploy.Support;
import com.altevio.repl.deploy.pages.text.DSNTextEntry;
import com.altevio.repl.deploy.pages.text.FileSelectionEntry;
import com.altevio.repl.deploy.pages.text.TextEntry;
import com.altevio.repl.deploy.pages.text.validate.ExtractDirTextEntryValidator;
import com.altevio.repl.deploy.pages.text.validate.InvalidListTextValidator;
import com.altevio.ui.util.LayoutUtils;
import com.altevio.ui.views.AppDialog;
import com.altevio.ui.views.wizard.InteriorPage;
import com.altevio.ui.widgets.HtmlLabel;
import com.altevio.ui.widgets.HyperlinkPane;
import com.altevio.ui.widgets.WaitPane;
import com.altevio.util.MessageCatalog;
import com.altevio.util.ZipUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class PartnerSitePage extends InteriorPage
{
	/**
	 * The cast assumes each key holds an Integer; if a key is missing, intValue throws a
	 * NullPointerException while the page is being built.
	 */
	private int interSpacing = ((Integer) UIManager.getDefaults().get("wizard.text.option.interspacing")).intValue();
	private int intraSpacing = ((Integer) UIManager.getDefaults().get("wizard.text.option.intraspacing")).intValue();
	private int indent = ((Integer) UIManager.getDefaults().get("option.indent")).intValue();

	private DeployWizard wizard;
	private DeploymentModel model;
	private JPanel bundleDataPanel;
	private TextEntry extractDirTE;
	private ExtractDirTextEntryValidator extractDirValidator;
	private TextEntry dsnTE;
	/**
	 * Built together with treeView by DataDirTreeViewLauncher on the first preview click; null
	 * means not built yet, or discarded because the bundle changed.
	 */
	private JDialog dataDirDialog;
	private DataDirTreeView treeView;
	/**
	 * Bundle seen at the last present(), compared on the next call to detect a new bundle.
	 */
	private File currentDeploymentBundle;
	
	/**
	 * Constructor for the PartnerSitePage
	 */
	public PartnerSitePage(DeployWizard wizard)
	{
		this.wizard = wizard;
		model = wizard.getDeploymentModel();
		// Field initializers run before this body, so the spacing values are ready when
		// createContent lays out the rows.
		setContent(createContent());
	}
	
	public String getTitle()
	{
		return MessageCatalog.getMsg("partner-site.page.title");
	}
	
	public String getSubtitle()
	{
		return MessageCatalog.getMsg("partner-site.page.subtitle");
	}

	public JPanel createContent()
	{
		JPanel content = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		
		// One listener is shared by both entries, so a validity change in either one re-evaluates
		// both through checkComplete.
		CompletedListener completedListener = new CompletedListener();
		
		JLabel sampleLabel = new JLabel("");
		HyperlinkPane desc = 
			new HyperlinkPane(
					MessageCatalog.getMsg("partner-site.page.desc"),
					sampleLabel.getFont(),
			        sampleLabel.getBackground());
		
		LayoutUtils.constrain(gbc, content, desc, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 0, 0, intraSpacing, 0);
		content.add(desc);


		// text field and file chooser button to select the data dir
		extractDirTE = new ExtractDirTextEntry();
		LayoutUtils.constrain(gbc, content, extractDirTE, 0, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 0, 0, 5, 0);
		content.add(extractDirTE);
		// Keeps an open preview tree pointed at whatever path is being typed.
		extractDirTE.addDocumentListener(new DataDirChangeListener());
		// Kept in a field because present() resets its dictionary directory name each time the
		// page is shown.
		extractDirValidator = new ExtractDirTextEntryValidator();
		extractDirTE.setValidator(extractDirValidator);
		extractDirTE.addValidStateChangeListener(completedListener);
		
		dsnTE = new DSNTextEntry(MessageCatalog.getMsg("partner-site.page.dsn"), "");
		LayoutUtils.constrain(gbc, content, dsnTE, 0, 2, GridBagConstraints.REMAINDER, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, interSpacing, 0, 0, 0);
		content.add(dsnTE);
		// The DSN is checked against the existing DSNs, and that list is read only once, when the
		// page is built.
		dsnTE.setValidator(
				new InvalidListTextValidator(dsnTE.getTextField(),
												Support.getExistingDSNs(),
												MessageCatalog.getMsg("dsn.not.available.clue")));
		dsnTE.addValidStateChangeListener(completedListener);
		
		return content;
	}
	
	public void present()
	{
		// Recomputed on every visit because the project name in the descriptor may change between
		// visits.
		String dictionaryName = Support.getDictionaryName(model.getDeploymentDesc().getProjectName());
		extractDirValidator.setDictionaryDirName(dictionaryName);
		
		DeploymentDesc.Site partnerSite = model.getDeploymentDesc().getPartnerSite();
		File partnerExtractDir = model.getPartnerExtractDir();
		// A directory stored by an earlier apply() takes precedence over the descriptor's data
		// directory.
		if (partnerExtractDir == null)
		{
			partnerExtractDir = new File(partnerSite.getDataDirectory());
		}
		extractDirTE.setText(partnerExtractDir.getAbsolutePath());
		
		String dsn = partnerSite.getDSN();
		// An unavailable DSN is replaced by a versioned variant; if that variant exceeds
		// MAX_DSN_LEN, the field is left empty for the user to fill in.
		if (!Support.isDSNAvailable(dsn))
		{
			dsn = Support.generateVersionedDSN(dsn);
			if (dsn.length() > Support.MAX_DSN_LEN)
			{
				// discard the dsn if the size exceeds the maximum allowed for a db
				dsn = "";
			}
		}
		dsnTE.setText(dsn);
		
		// Calls equals on the model's bundle, so that bundle must be non-null. On the first visit
		// currentDeploymentBundle is null, so the test is true, but there is no dialog yet to
		// discard.
		if (!model.getDeploymentBundle().equals(currentDeploymentBundle))
		{
			// if bundle has changed, destroy the dialog/treeview so they are recreated
			// "lazily" later
			if (dataDirDialog != null)
			{
				dataDirDialog.setVisible(false);
				dataDirDialog = null;
				treeView = null;
			}
		}
		currentDeploymentBundle = model.getDeploymentBundle();
		
		// Called explicitly so the wizard receives a completion state even when setText raised no
		// validity change.
		checkComplete();
		
		extractDirTE.setFocus(false);
	}
	
	public boolean apply()
	{
		DeploymentDesc.Site partnerSite = model.getDeploymentDesc().getPartnerSite();
		
		partnerSite.setDSN(dsnTE.getText().trim());

		File file = new File(extractDirTE.getText().trim());
		// The model keeps the trimmed path as typed, possibly relative, while the descriptor
		// receives the absolute form.
		model.setPartnerExtractDir(new File(extractDirTE.getText().trim()));
		partnerSite.setDataDirectory(file.getAbsolutePath());
		hideDataDirDialog();
		// A false result keeps the wizard on this page. The model's extract directory set above is
		// what checkConflicts queries.
		return checkConflicts(file);
	}
	
	public boolean cancel()
	{
		hideDataDirDialog();
		return true;
	}
	
	private void hideDataDirDialog()
	{
		if (dataDirDialog != null)
		{
			dataDirDialog.setVisible(false);
		}
	}

	/**
	 * Conflicts are looked for only when the directory exists and lists at least one entry. For
	 * example, a non-empty directory with two conflicting files, where the user picks OK and
	 * archive, returns true and records those two files. Archive files are set on every call, so
	 * null clears an earlier choice.
	 */
	private boolean checkConflicts(File file)
	{
		boolean allowNav = true;
		int status = 0;
		List files = null;
		if (file.exists())
		{
			String[] listing = file.list();
			if (listing.length > 0)
			{
				List conflictFiles = model.getBundleExtractConflictFiles(model.getPartnerExtractDir());
				if (conflictFiles != null && conflictFiles.size() > 0)
				{
					ExtractConflictDialog ecf = new ExtractConflictDialog(conflictFiles);
					status = ecf.show(this);
					// Any answer other than OK blocks navigation, but an archive choice is still
					// recorded.
					if (status != JOptionPane.OK_OPTION)
					{
						allowNav = false;
					}
					if (ecf.shouldArchive())
					{
						files = conflictFiles;
					}
				}
			}
		}
		model.setArchiveFiles(files);

		return allowNav;
	}
	
	private void checkComplete()
	{
		if (extractDirTE.isValidState() && dsnTE.isValidState())
		{
			wizard.pageComplete(true);
		}
		else
		{
			wizard.pageComplete(false);
		}
	}
	
	/**
	 * Reads the current path and the bundle's entry descriptions. It assigns the outer treeView
	 * field as a side effect, which lets later preview clicks and typing update the same view.
	 */
	class DataDirTreeViewDialog extends AppDialog
	{
		DataDirTreeViewDialog(JComponent comp)
		{
			super(comp,
					MessageCatalog.getMsg("partner-site.page.preview.dialog.title"),
					false,
					new String[] {MessageCatalog.getMsg("ok.label")});
			setMnemonics(new char[] {MessageCatalog.getMsg("ok.mnemonic", null, "\0").charAt(0)});
			String extractDirPath = extractDirTE.getText().trim();
			File dataDir = new File(extractDirPath);
			
			File bundle = model.getDeploymentBundle();
			List descList = null;
			try
			{
				// Any failure while reading the bundle leaves descList null, and the tree is still
				// built.
				descList = ZipUtil.getEntryDescList(bundle);
			}
			catch (Throwable t)
			{
				// ignored; the tree view is built without entry descriptions
			}
			treeView = new DataDirTreeView(
					MessageCatalog.getMsg("partner-site.page.preview.dialog.desc"),
					dataDir,
					Support.getDictionaryName(model.getDeploymentDesc().getProjectName()),
					descList);
			setContent(treeView);
		}

		public void closing()
		{
			// let user click ok to close, don't close
			return;
		}
	}
	
	/**
	 * Run through invokeLater so the wait pane installed by the click handler is in place before
	 * the possibly slow dialog construction.
	 */
	class DataDirTreeViewLauncher implements Runnable
	{
		private JComponent comp;
		
		DataDirTreeViewLauncher(JComponent comp)
		{
			this.comp = comp;
		}
		
		public void run()
		{
			dataDirDialog = new DataDirTreeViewDialog(comp);
			dataDirDialog.show();
			// The wait pane is removed only after the dialog has been built and shown.
			WaitPane.uninstall(comp);
		}
	}
	
	class DataDirChangeListener implements DocumentListener
	{
		public void insertUpdate(DocumentEvent e)
		{
			updateDataDirView();
		}
		
		public void removeUpdate(DocumentEvent e)
		{
			updateDataDirView();
		}
		
		public void changedUpdate(DocumentEvent e)
		{
			updateDataDirView();
		}
		
		/**
		 * Does nothing before the first preview; the dialog reads the path itself when it is
		 * built.
		 */
		protected void updateDataDirView()
		{
			if (treeView != null)
			{
				treeView.setDataDir(new File(extractDirTE.getText().trim()));
			}
		}
	}
	
	class CompletedListener implements ValidStateChangeListener
	{
		public void validStateChanged(ValidStateChangeEvent e)
		{
			checkComplete();
		}
	}
	

	/**
	 * Extends the directory chooser with a third row, at grid y 2, holding a preview description
	 * and a button.
	 */
	class ExtractDirTextEntry extends FileSelectionEntry
	{
		/**
		 * Constructor for the ExtractDirTextEntry
		 */
		ExtractDirTextEntry()
		{
			super(MessageCatalog.getMsg("partner-site.page.datadir"),
					30,
					MessageCatalog.getMsg("partner-site.page.datadir.select.dialog.title"),
					JFileChooser.DIRECTORIES_ONLY,
					null);
			
			GridBagConstraints gbc = new GridBagConstraints();
			
			/* add the preview desc */
			HtmlLabel datadirPreviewDesc = new HtmlLabel(MessageCatalog.getMsg("partner-site.page.preview.desc"));
			LayoutUtils.constrain(gbc, this, datadirPreviewDesc, 0, 2, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 5, indent, 0, 0);
			add(datadirPreviewDesc);

			/* add the preview button */
			JButton btnPreview = new JButton(MessageCatalog.getMsg("partner-site.page.preview.btn.label"));
			btnPreview.setMnemonic(MessageCatalog.getMsg("partner-site.page.preview.btn.mnemonic", null, "\0").charAt(0));
			LayoutUtils.constrain(gbc, this, btnPreview, 1, 2, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 5, 10, 0, 0);
			add(btnPreview);
			btnPreview.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event)
				{
					// The first click builds the dialog asynchronously; later clicks reuse it
					// after pointing the tree at the current path.
					if (dataDirDialog == null)
					{
						WaitPane.install(PartnerSitePage.this);
						SwingUtilities.invokeLater(new DataDirTreeViewLauncher((JComponent) event.getSource()));
					}
					else
					{
						String extractDirPath = extractDirTE.getText().trim();
						File dataDir = new File(extractDirPath);
						treeView.setDataDir(dataDir);
						dataDirDialog.show();
					}
				}
			});
		} 

	}
}
