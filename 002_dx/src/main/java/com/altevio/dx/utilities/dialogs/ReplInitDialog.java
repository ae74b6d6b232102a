/*
 * Builds a JFace title-area dialog that starts replication from one source database to chosen
 * partner sites. The user picks a database in a read-only combo, sees its project, network and
 * release fields, picks one of three replication modes, and checks partner rows in a table. ReplCM
 * supplies the data: getDataBaseList fills the combo, getSiteDetails fills the read-only texts,
 * and getPartnerList fills the table. These three steps run in that order at creation, on each
 * combo selection and on each later focus of the combo. The shared vectors databaseInfo and
 * partnerInfo map combo and table indices back to ids. Replicate is enabled only while a partner
 * is checked, and pressing it calls ReplCM.replicateData once per checked row.
 */
package com.altevio.dx.utilities.dialogs;

import com.altevio.dx.Plugin;
import com.altevio.dx.utilities.replcm.ReplCM;

import java.util.Vector;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class ReplInitDialog extends TitleAreaDialog {
	/**
	 * When true, createDialogArea paints the three sections in distinct colours so their layout
	 * bounds can be seen.
	 */
	private final boolean debugUI = false;

	private Combo comboSrcDB;
	private Text textProject;
	private Text textNetwork;
	private Text textRelease;
	private Button btnReplModeRepl;
	private Button btnModeDeleteDest;
	private Button btnModeDeleteSrc;
	private Table tblPartners;
	private Button btnSelectAll;
	private Button btnClearAll;
	private Button btnReplicate;
	private Button btnCancel;
	private Label lblStatus;
	/**
	 * The first focus gain of the combo only clears this flag, because initContent has already
	 * loaded the lists; each later focus gain reloads them.
	 */
	boolean firstFocus = true;
	/**
	 * Holds the String[] entries from ReplCM.getDataBaseList, with element 0 the database id and
	 * element 1 the name shown in the combo, so index i matches combo item i; null when no list
	 * could be fetched.
	 */
	private Vector databaseInfo;
	/**
	 * Holds one Vector per partner for the selected database, with element 0 the site id, 1 the
	 * display name and 2 the host name; index i matches table row i.
	 */
	private Vector partnerInfo;

	/**
	 * Constructor
	 * @param parent
	 *            parent shell
	 */
	public ReplInitDialog(Shell parent) {
		super(parent);
	}

	/**
	 * configureShell
	 */
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(Plugin.getResourceString("com.altevio.dx.utilities.dialogs.ReplInitDialog.WND_TitleInitReplication"));
		// The image is made through a LocalResourceManager owned by the shell, so it is released
		// when the shell is disposed.
		shell.setImage(new LocalResourceManager(JFaceResources.getResources(), shell).createImage(Plugin.getImageDescriptor("init_repl.gif")));
	}

	/**
	 * createDialogArea
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = null;
		Composite sourceComposite;
		Composite typeComposite;
		Composite sitesComposite;

		setTitleSection();

		// Container for rest of the sections
		container = parent;

		((GridLayout) container.getLayout()).verticalSpacing = 5;
		((GridLayout) container.getLayout()).marginHeight = 5;
		((GridLayout) container.getLayout()).marginWidth = 8;

		// Sections are built in this order; setReplicationSitesSection also creates lblStatus,
		// which initContent and the mode listeners write to, so it must run before either.
		sourceComposite = setSourceDatabaseSection(container);
		typeComposite = setReplicationTypeSection(container);
		sitesComposite = setReplicationSitesSection(container);

		if (debugUI) {
			sourceComposite.setBackground(sourceComposite.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
			typeComposite.setBackground(typeComposite.getDisplay().getSystemColor(SWT.COLOR_DARK_YELLOW));
			sitesComposite.setBackground(sitesComposite.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		}

		// Listeners are attached only after all three sections exist, because the handlers reach
		// into comboSrcDB, tblPartners, lblStatus and the mode buttons.
		addSourceDBComboListeners();
		addReplSitesTableListeners();
		addSelectAllListener();
		addClearAllListener();

		// Runs before createButtonsForButtonBar, because JFace builds the dialog area before the
		// button bar. The setButtonReplication call here therefore does nothing, and createButtonsForButtonBar
		// applies it once the button exists.
		initContent();

		// The sections go straight onto the parent rather than a new child composite, so the
		// GridLayout casts above require the parent to use a GridLayout.
		return container;
	}

	/**
	 * Set Title Section
	 */
	protected void setTitleSection() {
		setTitle(Plugin.getResourceString("com.altevio.dx.utilities.dialogs.ReplInitDialog.HDR_Title"));
		setMessage(Plugin.getResourceString("com.altevio.dx.utilities.dialogs.ReplInitDialog.HDR_Text"));
	}

	/**
	 * Set Source Database Section
	 * 
	 */
	protected Composite setSourceDatabaseSection(Composite container) {
		Composite composite;
		String labelText;

		composite = new Composite(container, SWT.NONE);
		// Two columns: each row puts a label on the left and its control on the right.
		composite.setLayout(new GridLayout(2, false));
		composite.setLayoutData(new GridData(GridData.FILL_BOTH
				| GridData.GRAB_HORIZONTAL));

		// Row 1 - Source Database
		labelText = Plugin.getResourceString("com.altevio.dx.utilities.dialogs.ReplInitDialog.LBL_SourceDatabase");
		new Label(composite, SWT.NONE).setText(labelText);

		comboSrcDB = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
		comboSrcDB.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Row 2 - Project Information
		labelText = Plugin.getResourceString("com.altevio.dx.utilities.dialogs.ReplInitDialog.LBL_Project");
		new Label(composite, SWT.NONE).setText(labelText);

		// Read-only fields like this one are filled only by showDatabaseAttributes.
		textProject = new Text(composite, SWT.READ_ONLY);

		// Row 3 - Replication Network
		labelText = Plugin.getResourceString("com.altevio.dx.utilities.dialogs.ReplInitDialog.LBL_ReplNetwork");
		new Label(composite, SWT.NONE).setText(labelText);

		textNetwork = new Text(composite, SWT.READ_ONLY);

		// Row 4 - Release
		labelText = Plugin.getResourceString("com.altevio.dx.utilities.dialogs.ReplInitDialog.LBL_Release");
		new Label(composite, SWT.NONE).setText(labelText);

		textRelease = new Text(composite, SWT.READ_ONLY);

		return composite;
	}

	/**
	 * Set Replication Type Section
	 * 
	 */
	protected Composite setReplicationTypeSection(Composite container) {
		Group group;
		GridData gridData;

		group = new Group(container, SWT.SHADOW_ETCHED_IN);
		group.setText(Plugin.getResourceString("com.altevio.dx.utilities.dialogs.ReplInitDialog.GRP_ReplicationTypes"));

		btnReplModeRepl = new Button(group, SWT.RADIO);
		btnReplModeRepl.setText(Plugin.getResourceString("com.altevio.dx.utilities.dialogs.ReplInitDialog.BTN_ReplModeRepl"));
		// Replicate mode is preselected, so checkReplType returns 0 unless the user picks another
		// mode.
		btnReplModeRepl.setSelection(true);

		btnModeDeleteDest = new Button(group, SWT.RADIO);
		btnModeDeleteDest.setText(Plugin.getResourceString("com.altevio.dx.utilities.dialogs.ReplInitDialog.BTN_ReplModeDeleteDest"));

		btnModeDeleteSrc = new Button(group, SWT.RADIO);
		btnModeDeleteSrc.setText(Plugin.getResourceString("com.altevio.dx.utilities.dialogs.ReplInitDialog.BTN_ReplModeDeleteSrc"));

		// Attach listeners that update the status label
		btnModeDeleteDest.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}

			// The warning for each destructive mode is shown only while a source database is
			// selected.
			public void widgetSelected(SelectionEvent arg0) {
				if (comboSrcDB.getSelectionIndex() != -1)
					lblStatus.setText(Plugin.getResourceString("com.altevio.dx.utilities.dialogs.ReplInitDialog.BTN_ReplModeDeleteDest.Lbl"));
			}
		});
		btnModeDeleteSrc.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}

			public void widgetSelected(SelectionEvent arg0) {
				if (comboSrcDB.getSelectionIndex() != -1)
					lblStatus.setText(Plugin.getResourceString("com.altevio.dx.utilities.dialogs.ReplInitDialog.BTN_ReplModeDeleteSrc.Lbl"));
			}
		});
		btnReplModeRepl.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent arg0) {
				// Choosing plain replication restores the tab-only placeholder text the label
				// starts with, clearing any delete-mode warning.
				if (comboSrcDB.getSelectionIndex() != -1)
					lblStatus.setText("\t\t\t\t\t\t\t\t\t\t\t");
			}

			public void widgetSelected(SelectionEvent arg0) {
				if (comboSrcDB.getSelectionIndex() != -1)
					lblStatus.setText("\t\t\t\t\t\t\t\t\t\t\t");
			}
		});
		gridData = new GridData(GridData.FILL_BOTH
				| GridData.GRAB_HORIZONTAL);
		gridData.horizontalSpan = 2;
		group.setLayout(new GridLayout());
		group.setLayoutData(gridData);

		return group;
	}

	/**
	 * Set Replication Sites Section
	 * 
	 */
	protected Composite setReplicationSitesSection(Composite container) {
		Group group;
		GridData gridData;
		Composite composite;

		group = new Group(container, SWT.SHADOW_ETCHED_IN);
		group.setText(Plugin.getResourceString("com.altevio.dx.utilities.dialogs.ReplInitDialog.GRP_ReplicationSites"));

		group.setLayout(new GridLayout());

		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;

		group.setLayout(new GridLayout());
		group.setLayoutData(gridData);

		// CHECK gives each row a checkbox, and SINGLE keeps at most one highlighted row, which the
		// double-click handler reads through getSelectionIndex.
		tblPartners = new Table(group, SWT.CHECK | SWT.SINGLE
				| SWT.FULL_SELECTION | SWT.BORDER);
		tblPartners.setHeaderVisible(true);
		// Preferred size of 500 by 100 pixels for the partner table.
		tblPartners.setLayoutData(new GridData(500, 100));

		TableColumn tableColumnDisplayName = new TableColumn(tblPartners, SWT.NONE);
		tableColumnDisplayName.setText(Plugin.getResourceString("com.altevio.dx.utilities.dialogs.ReplInitDialog.LBL_DisplayName"));
		tableColumnDisplayName.pack();

		TableColumn tableColumnHostName = new TableColumn(tblPartners, SWT.NONE);
		tableColumnHostName.setText(Plugin.getResourceString("com.altevio.dx.utilities.dialogs.ReplInitDialog.LBL_HostName"));
		tableColumnHostName.pack();

		composite = new Composite(group, SWT.NONE);
		composite.setLayout(new GridLayout(2, true));
		composite.setLayoutData(new GridData());

		btnSelectAll = new Button(composite, SWT.PUSH);
		btnSelectAll.setText(Plugin.getResourceString("com.altevio.dx.utilities.dialogs.ReplInitDialog.BTN_SelectAll"));

		btnClearAll = new Button(composite, SWT.PUSH);
		btnClearAll.setText(Plugin.getResourceString("com.altevio.dx.utilities.dialogs.ReplInitDialog.BTN_ClearAll"));

		// The status label is added to the outer container, not the group, so it sits below the
		// sites section.
		lblStatus = new Label(container, SWT.NONE);
		lblStatus.setForeground(container.getDisplay().getSystemColor(SWT.COLOR_RED));
		lblStatus.setText("\t\t\t\t\t\t\t\t\t\t\t");

		return group;
	}

	/**
	 * Buttons for button bar
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Create Replicate and Cancel buttons by default
		btnReplicate = createButton(parent, IDialogConstants.OK_ID,
				Plugin.getResourceString("com.altevio.dx.utilities.dialogs.ReplInitDialog.BTN_Replicate"), true);

		// The setButtonReplication call below sets the first real enabled state of Replicate.
		btnCancel = createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);

		setButtonReplication();
	}

	/**
	 * Set Button Replication
	 */
	private void setButtonReplication() {
		// Recomputed after every check change, select-all, clear-all and list reload, so Replicate
		// tracks the table.
		if (null != btnReplicate)
			btnReplicate.setEnabled(isAtleastOnePartnerChecked());
	}

	/**
	 * add Source Database Combo Listeners
	 */
	protected void addSourceDBComboListeners() {
		// A click selection and the Enter key run the same reload under a wait cursor, which is
		// restored and disposed when the reload ends.
		comboSrcDB.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent arg0) {
				// default selection is enter key
				Cursor busy = new Cursor(null, SWT.CURSOR_WAIT);
				comboSrcDB.getShell().setCursor(busy);
				showDatabaseAttributes();
				fillPartenerSites();
				setButtonReplication();
				comboSrcDB.getShell().setCursor(null);
				busy.dispose();
			}

			public void widgetSelected(SelectionEvent arg0) {
				Cursor busy = new Cursor(null, SWT.CURSOR_WAIT);
				comboSrcDB.getShell().setCursor(busy);
				showDatabaseAttributes();
				fillPartenerSites();
				setButtonReplication();
				comboSrcDB.getShell().setCursor(null);
				busy.dispose();
			}
		});
		comboSrcDB.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent arg0) {
				Cursor busy = new Cursor(null, SWT.CURSOR_WAIT);
				comboSrcDB.getShell().setCursor(busy);
				// On later focus gains the lists are reloaded, because the available databases may
				// have changed since the last load.
				if (firstFocus == false) {
					// The partners the user unchecked stay unchecked while the same database stays chosen.
					String chosen = comboSrcDB.getText();
					// Rows are matched by getText, the first column's display name. If A, B and C
					// are listed and B was unchecked, a reload keeping the same database leaves A
					// and C checked and B unchecked, and a new row D starts checked.
					Vector unchecked = new Vector();
					for (TableItem tableItem : tblPartners.getItems())
						if (!tableItem.getChecked())
							unchecked.add(tableItem.getText());
					fillSourceDatabases();		// refresh after entry
					showDatabaseAttributes();
					fillPartenerSites();
					// If the old entry is gone, fillSourceDatabases selects index 0 and the checks
					// are not restored, so every row stays checked as fillPartenerSites set it.
					if (comboSrcDB.getText().equals(chosen))
						for (TableItem tableItem : tblPartners.getItems())
							tableItem.setChecked(!unchecked.contains(tableItem.getText()));
					setButtonReplication();
				} else {
					firstFocus = false;
				}
				// With nothing selectable, focus goes to Cancel.
				if (comboSrcDB.getSelectionIndex() == -1) {
					btnCancel.setFocus();
				}
				comboSrcDB.getShell().setCursor(null);
				busy.dispose();
			}

			public void focusLost(FocusEvent arg0) {
			}
		});
	}

	/**
	 * add Repl Sites Table Listeners
	 */
	protected void addReplSitesTableListeners() {
		// Handle Selection and Default Selection Events
		tblPartners.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent arg0) {
				// default selection is double-click
				TableItem tableItem = tblPartners.getItem(tblPartners.getSelectionIndex());
				tableItem.setChecked(!tableItem.getChecked());
				setButtonReplication();
			}
			// A single click may have toggled a check box, so the button state is recomputed.
			public void widgetSelected(SelectionEvent arg0) {
				// single click
				setButtonReplication();
			}
		});
	}

	/**
	 * add Select All Listener
	 */
	protected void addSelectAllListener() {
		btnSelectAll.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				TableItem[] tableItems = tblPartners.getItems();
				for (int i = 0; i < tableItems.length; i++)
					tableItems[i].setChecked(true);
				setButtonReplication();
			}
		});
	}

	/**
	 * add Clear All Listener
	 */
	protected void addClearAllListener() {
		btnClearAll.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				TableItem[] tableItems = tblPartners.getItems();
				for (int i = 0; i < tableItems.length; i++)
					tableItems[i].setChecked(false);
				setButtonReplication();
			}
		});
	}

	/**
	 * OK function to initiate replication
	 */
	@Override
	protected void okPressed() {

		// Table rows were created in partnerInfo order, so row i's site id is partnerInfo[i][0].
		// With rows 0 and 2 of three checked, replicateData runs twice, for those two site ids,
		// with the same database id and mode. A site id that is not numeric makes new Integer
		// throw NumberFormatException before super.okPressed is reached.
		int itemCount = tblPartners.getItemCount();
		for (int sitesIndex = 0; sitesIndex < itemCount; sitesIndex++) {
			if (tblPartners.getItem(sitesIndex).getChecked()) {
				ReplCM.replicateData(((String[]) databaseInfo.get(comboSrcDB.getSelectionIndex()))[0],
						new Integer((String) ((Vector) partnerInfo.get(sitesIndex)).get(0)),
						checkReplType());
			}
		}
		super.okPressed();
	}

	/**
	 * Cancel function
	 */
	@Override
	protected void cancelPressed() {
		super.cancelPressed();
	}

	/**
	 * Is Atleast One Partner Checked
	 * @return true if at leat one partner is checked
	 */
	private boolean isAtleastOnePartnerChecked() {

		// Returns on the first checked row; an empty table gives false and so disables Replicate.
		TableItem[] tableItems = tblPartners.getItems();
		for (TableItem ti: tableItems)
			if (ti.getChecked())
				return true;

		return false;
	}

	/**
	 * Set when a fetch failed and a warning went to lblStatus; the next successful fetch clears
	 * the label and resets this flag, so other status text is left alone.
	 */
	private boolean isComboListEmpty=false;
	/**
	 * init Content
	 */
	private void initContent() {
		// Order matters: the attribute and partner lookups read the combo's selection index, which
		// fillSourceDatabases sets.
		fillSourceDatabases();
		showDatabaseAttributes();
		fillPartenerSites();
		setButtonReplication();
	}

	/**
	 * fill Source Databases even with recovery mechanism
	 */
	private void fillSourceDatabases() {
		// The current text is saved before removeAll so the same entry can be reselected after the
		// refresh.
		String chosen = comboSrcDB.getText();
		comboSrcDB.removeAll();
		databaseInfo = new Vector();
		databaseInfo = (Vector) ReplCM.getDataBaseList();

		// On a null list, a disconnected state shows the Disconnected message; if connected, the
		// fetch is retried once and a second null shows the no-active-sites message.
		if (null == databaseInfo) {
			if (!ReplCM.isReplConnected("")) {
				lblStatus.setText(Plugin.getResourceString("com.altevio.dx.utilities.dialogs.ReplInitDialog.LBL_Disconnected") +
							"\t\t\t\t\t\t\t\t");
				isComboListEmpty = true;
			} else {
				databaseInfo = (Vector) ReplCM.getDataBaseList();
				if (null == databaseInfo) {
					lblStatus.setText(Plugin.getResourceString("com.altevio.dx.utilities.dialogs.ReplInitDialog.LBL_NoActiveSites") +
							"\t\t\t\t\t\t");
					isComboListEmpty = true;
				}
			}
		}

		if (null != databaseInfo) {

			if (isComboListEmpty) {
				lblStatus.setText("\t\t\t\t\t\t\t\t\t\t\t");
				isComboListEmpty = false;
			}

			// Each combo item is element 1 of the matching databaseInfo entry, which keeps combo
			// and vector indices in step.
			for (int inx = 0; inx < databaseInfo.size(); inx++) {
				String name = ((String[]) databaseInfo.get(inx))[1];
				comboSrcDB.add(name);
			}
		}
		// Selecting the chosen entry while it is still listed, else the first, gives the attribute
		// and partner lookups a valid index. An empty list leaves the index at -1.
		if (comboSrcDB.getItemCount() > 0)
			comboSrcDB.select(Math.max(0, comboSrcDB.indexOf(chosen)));
	}

	/**
	 * Obtains the source database
	 * @return String
	 */
	private String getSourceDatabase() {
		// Returns null instead of text when the combo has no entries.
		if (0 == comboSrcDB.getItemCount())
			return null;

		return comboSrcDB.getText();
	}

	/**
	 * check Repl Type
	 * @return Replication Type
	 */
	private int checkReplType() {
		// Mode codes passed to replicateData: replicate is 0, delete-at-destination is 2, and
		// delete-at-source, reached when neither of the first two radios is selected, is 1.
		if (btnReplModeRepl.getSelection())
			return 0;

		if (btnModeDeleteDest.getSelection())
			return 2;

		return 1;
	}

	/**
	 * fill Parteners Sites
	 */
	private void fillPartenerSites() {
		// The table is cleared first, so each early return below leaves it empty, which keeps
		// Replicate disabled.
		tblPartners.removeAll();

		int selectedDatabaseIndex =
			comboSrcDB.getSelectionIndex();

		// An empty list (every row skipped) selects nothing.
		if (null == databaseInfo || selectedDatabaseIndex < 0)
			return;

		String currentDbId = ((String[]) databaseInfo.get(selectedDatabaseIndex))[0];
		if (null == currentDbId)
			return;

		partnerInfo = new Vector();
		// A null result leaves partnerInfo null and the table empty; okPressed then finds no
		// checked rows and never indexes it.
		partnerInfo = (Vector) ReplCM.getPartnerList(currentDbId);

		if (null != partnerInfo) {
			for (int siteInx = 0; siteInx < partnerInfo.size(); siteInx++) {
				String displayName = (String) ((Vector) partnerInfo.get(siteInx)).get(1);
				String hostName = (String) ((Vector) partnerInfo.get(siteInx)).get(2);
				TableItem tableItem = new TableItem(tblPartners, SWT.CHECK);
				tableItem.setText(new String[] { displayName, hostName });
				// Every partner starts checked, so Replicate is enabled as soon as a database with
				// partners loads.
				tableItem.setChecked(true);
			}
		}
		// Both columns are re-packed to fit the newly loaded text.
		tblPartners.getColumn(0).pack();
		tblPartners.getColumn(1).pack();
	}

	/**
	 * Get Selected Partners
	 * @return partner site names
	 */
	private Vector getSelectedPartners() {
		// Collects the first-column text of each checked row, in table order.
		Vector replicatedSites = new Vector();
		int itemCount = tblPartners.getItemCount();

		for (int inx = 0; inx < itemCount; inx++) {
			TableItem tableItem = tblPartners.getItem(inx);
			if (tableItem.getChecked())
				replicatedSites.add(tableItem.getText());
		}

		return replicatedSites;
	}

	/**
	 * Set Database Attributes
	 */
	private void showDatabaseAttributes() {
		// Fields are cleared first so values from a previous database do not remain when the
		// lookup below returns early.
		textProject.setText("");
		textNetwork.setText("");
		textRelease.setText("");

		int selectedDatabaseIndex =
			comboSrcDB.getSelectionIndex();

		// An empty list (every row skipped) selects nothing.
		if (null == databaseInfo || selectedDatabaseIndex < 0)
			return;

		String currentDbId = ((String[]) databaseInfo.get(selectedDatabaseIndex))[0];
		if (null == currentDbId)
			return;

		String[] localSiteAttributes = ReplCM.getSiteDetails(currentDbId);
		if (null == localSiteAttributes) {
			// No site details means nothing can be replicated, so focus goes to Cancel once it exists.
			if (null != btnCancel)
				btnCancel.setFocus();
			return;
		}

		// Entries 0, 1 and 2 fill the project, network and release fields; a null entry leaves its
		// field blank, and pack resizes the field to its text.
		if (null != localSiteAttributes[0]) {
			textProject.setText(localSiteAttributes[0]);
			textProject.pack();
		}
		if (null != localSiteAttributes[1]) {
			textNetwork.setText(localSiteAttributes[1]);
			textNetwork.pack();
		}
		if (null != localSiteAttributes[2]) {
			textRelease.setText(localSiteAttributes[2]);
			textRelease.pack();
		}
	}
}
