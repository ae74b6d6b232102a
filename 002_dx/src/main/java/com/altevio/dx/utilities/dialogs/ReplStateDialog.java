/*
 * Builds a read-only dialog that shows the state of either a replication engine or a database. The
 * three constructors pick the mode by which field they fill: engine details, activated-database
 * details (with the state fixed at 4), or a bare database state code. When the dialog opens,
 * configureShell sets the window title and icon, and createDialogArea sets the header through
 * setTitleSection. createDialogArea then builds a two-column label/value grid in setStateSection.
 * It adds the activation-options and partner-sites panels only when database details are present.
 * The only button is a Close button wired to the cancel ID.
 */
package com.altevio.dx.utilities.dialogs;

import com.altevio.dx.Plugin;
import com.altevio.dx.utilities.ReplEngine;
import com.altevio.dx.utilities.ServicesProvider;
import com.altevio.dx.utilities.dreconn.DREConstants;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class ReplStateDialog
extends TitleAreaDialog
{
	private final boolean debugUI = false;
	//--------------------------------------------------------------------------
	private ReplEngine.ReplFacetSet.EngineDetails                engineObj  = null;
	/**
	 * Activated-database details. Only the second constructor sets this field, and its being
	 * non-null is the sole trigger for the sites panels in createDialogArea.
	 */
	private ServicesProvider.ReplFacet.ActiveDbDetails           dbDetails  = null;
	/**
	 * Numeric database state that setStateSection turns into a label. The engine constructor sets
	 * it to -1, but that value is never shown because every branch tests engineObj first.
	 */
	private int                                                  dbDxState  = -1;
	//--------------------------------------------------------------------------	                                   
	private String                                                parentName   = null;
	//--------------------------------------------------------------------------
	public ReplStateDialog(Shell shell, ReplEngine.ReplFacetSet.EngineDetails engineObj, String parentName)
	{
		super(shell);
		// Engine mode. The database fields are cleared so that only the engine details drive the
		// title, header and rows.
		this.engineObj  = engineObj;
		this.parentName = parentName;
		this.dbDetails  = null;
		this.dbDxState  = -1;
	}
	//--------------------------------------------------------------------------
	public ReplStateDialog(Shell shell, ServicesProvider.ReplFacet.ActiveDbDetails dbDetails, String parentName)
	{
		super(shell);
		// setTitleSection compares the state with DREConstants.DBSTATE_ACTIVE. The activated
		// header therefore appears for this constructor only if that constant equals the forced
		// value 4.
		this.dbDetails  = dbDetails;
		// 4 = activated database state
		this.dbDxState  = 4;
		this.parentName = parentName;
		this.engineObj  = null;
	}
	//--------------------------------------------------------------------------
	public ReplStateDialog(Shell shell, int dbDxState, String parentName)
	{
		// State-only mode. No details are kept, so the dialog shows just the single state row and
		// no sites panels. For example, 10 shows the Deactivated label and 7 shows Unknown.
		super(shell);
		this.dbDxState  = dbDxState;
		this.parentName = parentName;
		this.dbDetails  = null;
		this.engineObj  = null;
	}

	//--------------------------------------------------------------------------
	@Override
 	protected void configureShell(Shell shell)
	{
		super.configureShell(shell);
		// The engine title key is used only when engineObj is set. Both database modes share the
		// database title key. parentName is appended in square brackets, for example "<title>
		// [name]".
		if (this.engineObj != null)
			shell.setText(Plugin.getResourceString("com.altevio.dx.utilities.dialogs.EngineStateDialog.WND_Title") + " [" + this.parentName + "]");
		else
			shell.setText(Plugin.getResourceString("com.altevio.dx.utilities.dialogs.DatabaseStateDialog.WND_Title") + " [" + this.parentName + "]");
		// The LocalResourceManager is owned by the shell, so the created icon image is disposed
		// together with the shell.
		shell.setImage(new LocalResourceManager(JFaceResources.getResources(), shell).createImage(Plugin.getImageDescriptor("dx_icon.gif")));
	}
	//--------------------------------------------------------------------------
	private Composite setStateSection(Composite parent)
	{
		Composite stateSection = new Composite(parent, SWT.NONE);
		// Two columns, so each Label and the read-only Text created right after it share one row.
		// The pairing depends purely on creation order, so a row must always add both widgets or
		// neither.
		GridLayout layout = new GridLayout(2, false);
		stateSection.setLayout(layout);
		stateSection.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL));
		//----------------------------------------------------------------------
		if (this.engineObj != null)
		{
        	// Each engine field adds a row only when it is non-null, so missing values leave no
        	// empty rows. The rows appear in the order edition, connection, service, version, and
        	// each value is rendered with toString.
        	if (this.engineObj.dxEdition != null)
        	{
    			Label lblEdition = new Label(stateSection, SWT.NONE);
    			lblEdition.setText(Plugin.getResourceString("com.altevio.dx.utilities.dialogs.EngineStateDialog.LBL_Edition"));
    			// A READ_ONLY Text lets the user select the value but not change it.
    			Text   txtEdition = new Text(stateSection, SWT.READ_ONLY);
    			txtEdition.setText(this.engineObj.dxEdition.toString());
        	}
			if (this.engineObj.dxConnectionState != null)
			{
    			Label lblState = new Label(stateSection, SWT.NONE);
    			lblState.setText(Plugin.getResourceString("com.altevio.dx.utilities.dialogs.EngineStateDialog.LBL_Connection"));
    			Text   txtState = new Text(stateSection, SWT.READ_ONLY);
    			txtState.setText(this.engineObj.dxConnectionState.toString());
			}
        	if (this.engineObj.dxServiceState != null)
        	{
    			Label lblService = new Label(stateSection, SWT.NONE);
    			lblService.setText(Plugin.getResourceString("com.altevio.dx.utilities.dialogs.EngineStateDialog.LBL_Service"));
    			Text  txtService = new Text(stateSection, SWT.READ_ONLY);
    			txtService.setText(this.engineObj.dxServiceState.toString());
        	}
        	if (this.engineObj.dxVersion != null)
        	{
    			Label lblVersion = new Label(stateSection, SWT.NONE);
    			lblVersion.setText(Plugin.getResourceString("com.altevio.dx.utilities.dialogs.EngineStateDialog.LBL_Version"));
    			Text  txtVersion = new Text(stateSection, SWT.READ_ONLY);
    			txtVersion.setText(this.engineObj.dxVersion.toString());
        	}
		}
		else
		{
  			// stateString always ends up non-null, because the default branch also assigns it.
  			StringBuffer stateString  = null;

  			// Codes 0 to 5 and 10 each have their own label. Code 0 and every unlisted value, such
  			// as -1, 6 or 9, both give the Unknown label. For example, 5 gives Unavailable.
  			switch(this.dbDxState)
			{
				case 0:
					stateString = new StringBuffer(Plugin.getResourceString("com.altevio.dx.utilities.dialogs.DatabaseStateDialog.LBL_Unknown"));
					break;
				case 1:
					stateString = new StringBuffer(Plugin.getResourceString("com.altevio.dx.utilities.dialogs.DatabaseStateDialog.LBL_Pure"));
					break;
				case 2:
					stateString = new StringBuffer(Plugin.getResourceString("com.altevio.dx.utilities.dialogs.DatabaseStateDialog.LBL_Dna"));
					break;
				case 3:
					stateString = new StringBuffer(Plugin.getResourceString("com.altevio.dx.utilities.dialogs.DatabaseStateDialog.LBL_Template"));
					break;
				case 4:
					stateString = new StringBuffer(Plugin.getResourceString("com.altevio.dx.utilities.dialogs.DatabaseStateDialog.LBL_Activated"));
					break;
				case 5:
					stateString = new StringBuffer(Plugin.getResourceString("com.altevio.dx.utilities.dialogs.DatabaseStateDialog.LBL_Unavailable"));
					break;
				case 10:
					stateString = new StringBuffer(Plugin.getResourceString("com.altevio.dx.utilities.dialogs.DatabaseStateDialog.LBL_Deactivated"));
					break;
				default:
					stateString = new StringBuffer(Plugin.getResourceString("com.altevio.dx.utilities.dialogs.DatabaseStateDialog.LBL_Unknown"));
			}
			// The state row always comes first in the database layout, before any detail rows.
			Label lblState = new Label(stateSection, SWT.NONE);
			lblState.setSize(10, 20);
			lblState.setText(Plugin.getResourceString("com.altevio.dx.utilities.dialogs.DatabaseStateDialog.LBL_STATE"));
			Text   txtState = new Text(stateSection, SWT.READ_ONLY);
			txtState.setText(stateString.toString());
			//------------------------------------------------------------------
			if (this.dbDetails != null)
			{
				if (this.dbDetails.displayName != null)
				{
					Label lblDName = new Label(stateSection, SWT.NONE);
					lblDName.setText(Plugin.getResourceString("com.altevio.dx.utilities.dialogs.ActivatedDbStateDialog.LBL_DisplayName"));
					Text   txtDName = new Text(stateSection, SWT.READ_ONLY);
					txtDName.setText(this.dbDetails.displayName.toString());
				}
				if (this.dbDetails.replicationProject != null)
				{
					Label lblDProject = new Label(stateSection, SWT.NONE);
					lblDProject.setText(Plugin.getResourceString("com.altevio.dx.utilities.dialogs.ActivatedDbStateDialog.LBL_Project"));
					Text   txtDProject = new Text(stateSection, SWT.READ_ONLY);
					txtDProject.setText(this.dbDetails.replicationProject.toString());
				}
				if (this.dbDetails.replicationNetwork != null)
				{
					Label lblDNetwork = new Label(stateSection, SWT.NONE);
					lblDNetwork.setText(Plugin.getResourceString("com.altevio.dx.utilities.dialogs.ActivatedDbStateDialog.LBL_Network"));
					Text   txtDNetwork = new Text(stateSection, SWT.READ_ONLY);
					txtDNetwork.setText(this.dbDetails.replicationNetwork.toString());
				}
				if (this.dbDetails.replicationRelease != null)
				{
					Label lblDRelease = new Label(stateSection, SWT.NONE);
					lblDRelease.setText(Plugin.getResourceString("com.altevio.dx.utilities.dialogs.ActivatedDbStateDialog.LBL_Release"));
					Text   txtDRelease = new Text(stateSection, SWT.READ_ONLY);
					txtDRelease.setText(this.dbDetails.replicationRelease.toString());
				}
				if (this.dbDetails.firstSiteName != null)
				{
					Label lblFirstSiteName = new Label(stateSection, SWT.NONE);
					lblFirstSiteName.setText(Plugin.getResourceString("com.altevio.dx.utilities.dialogs.ActivatedDbStateDialog.LBL_FirstSiteName"));
					Text   txtFirstSiteName = new Text(stateSection, SWT.READ_ONLY);
					txtFirstSiteName.setText(this.dbDetails.firstSiteName.toString());
				}
				if (this.dbDetails.firstSiteLocation != null)
				{
					Label lblFirstSiteLocation = new Label(stateSection, SWT.NONE);
					lblFirstSiteLocation.setText(Plugin.getResourceString("com.altevio.dx.utilities.dialogs.ActivatedDbStateDialog.LBL_FirstSiteLocation"));
					Text   txtFirstSiteLocation = new Text(stateSection, SWT.READ_ONLY);
					txtFirstSiteLocation.setText(this.dbDetails.firstSiteLocation.toString());
				}
				if (this.dbDetails.eventHandler != null)
				{
					Label lblEventHandler = new Label(stateSection, SWT.NONE);
					lblEventHandler.setText(Plugin.getResourceString("com.altevio.dx.utilities.dialogs.ActivatedDbStateDialog.LBL_EventHandler"));
					Text   txtEventHandler = new Text(stateSection, SWT.READ_ONLY);
					txtEventHandler.setText(this.dbDetails.eventHandler.toString());
				}
				if (this.dbDetails.databsePath != null)
				{
					Label lblDatabsePath = new Label(stateSection, SWT.NONE);
					lblDatabsePath.setText(Plugin.getResourceString("com.altevio.dx.utilities.dialogs.ActivatedDbStateDialog.LBL_DatabsePath"));
					Text   txtDatabsePath = new Text(stateSection, SWT.READ_ONLY);
					txtDatabsePath.setText(this.dbDetails.databsePath.toString());
				}
				if (this.dbDetails.networkLicense != null)
				{
					Label lblNetworkLicense = new Label(stateSection, SWT.NONE);
					lblNetworkLicense.setText(Plugin.getResourceString("com.altevio.dx.utilities.dialogs.ActivatedDbStateDialog.LBL_NetworkLicense"));
					Text   txtNetworkLicense = new Text(stateSection, SWT.READ_ONLY);
					txtNetworkLicense.setText(this.dbDetails.networkLicense.toString());
				}
			}
		}
		// createDialogArea ignores this return value, because the constructor has already attached
		// the composite to parent.
		return stateSection;
	}
	//--------------------------------------------------------------------------
	private Composite setActiveOptionsSection(Composite parent)
	{
		// Reads dbDetails without a null check. It must therefore only be reached through
		// setSitesSection, which createDialogArea calls only when dbDetails is non-null.
		Composite sitesSection = new Composite(parent, SWT.SHADOW_ETCHED_IN);
		GridData layoutData = new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL);
		sitesSection.setLayout(new GridLayout());
		sitesSection.setLayoutData(layoutData);
		//----------------------------------------------------------------------
		Group activeOptionGroup = new Group(sitesSection, SWT.SHADOW_ETCHED_IN);
		activeOptionGroup.setText(Plugin.getResourceString("com.altevio.dx.utilities.dialogs.ActivatedDbStateDialog.LBL_ActivationOptions"));
		activeOptionGroup.setLayout(new GridLayout());
		activeOptionGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL));
		//-------------- First Site -------------------------------------------
		Button btnFirstSite = new Button(activeOptionGroup, SWT.CHECK);
		btnFirstSite.setText(Plugin.getResourceString("com.altevio.dx.utilities.dialogs.ActivatedDbStateDialog.LBL_FirstSite"));
		// Each checkbox mirrors one boolean flag of the activated database.
		btnFirstSite.setSelection(this.dbDetails.isFirstSite);
		//------------ InitializeRepl -----------------------------------------
		Button btnInitRepl = new Button(activeOptionGroup, SWT.CHECK);
		btnInitRepl.setText(Plugin.getResourceString("com.altevio.dx.utilities.dialogs.ActivatedDbStateDialog.LBL_InitRepl"));
		btnInitRepl.setSelection(this.dbDetails.isInitRepl);
		//------------- Subscribed --------------------------------------------
		Button btnSubscribed = new Button(activeOptionGroup, SWT.CHECK);
		btnSubscribed.setText(Plugin.getResourceString("com.altevio.dx.utilities.dialogs.ActivatedDbStateDialog.LBL_Subscribed"));
		btnSubscribed.setSelection(this.dbDetails.isSubscribed);
		//------------ Copy Data ----------------------------------------------
		Button btnCopyData = new Button(activeOptionGroup, SWT.CHECK);
		btnCopyData.setText(Plugin.getResourceString("com.altevio.dx.utilities.dialogs.ActivatedDbStateDialog.LBL_CopyData"));
		btnCopyData.setSelection(this.dbDetails.isCopyData);
		//------------ Compact ------------------------------------------------
		Button btnCompact = new Button(activeOptionGroup, SWT.CHECK);
		btnCompact.setText(Plugin.getResourceString("com.altevio.dx.utilities.dialogs.ActivatedDbStateDialog.LBL_Compact"));
		btnCompact.setSelection(this.dbDetails.isCompact);
		//----------------------------------------------------------------------
		sitesSection.setEnabled(false);
		//----------------------------------------------------------------------
		return sitesSection;
	}
	//--------------------------------------------------------------------------
	private Composite setPartnersSection(Composite parent)
	{
		// Uses the same precondition as the options panel: dbDetails must be non-null.
		Composite sitesSection = new Composite(parent, SWT.SHADOW_ETCHED_IN);
		sitesSection.setLayout(new GridLayout());
		sitesSection.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL));
		//----------------------------------------------------------------------
		Group partnersGroup = new Group(sitesSection, SWT.SHADOW_ETCHED_IN);
		partnersGroup.setText(Plugin.getResourceString("com.altevio.dx.utilities.dialogs.ActivatedDbStateDialog.LBL_PartnerSites"));
		GridData partnersGroupData = new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL);
		partnersGroup.setLayout(new GridLayout());
		partnersGroup.setLayoutData(partnersGroupData);
		//----------------------------------------------------------------------
		Table partnersTable = new Table(partnersGroup, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION | SWT.HIDE_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
		GridData tableLayoutData = new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL);
		// The hints give the table a preferred size of 150 by 80 pixels inside the fill layout.
		tableLayoutData.widthHint  = 150;
		tableLayoutData.heightHint = 80;
		partnersTable.setLayoutData(tableLayoutData);
		partnersTable.setLinesVisible(true);
		partnersTable.setHeaderVisible(false);
		//----------------------------------------------------------------------
		TableColumn tblColDisplayName = new TableColumn(partnersTable, SWT.CENTER, 0);
		// The starting width of 178 pixels is also the baseline that the widening rule below
		// compares against.
		tblColDisplayName.setWidth(178);
		tblColDisplayName.setText("Display Name");//TODO:resources
		tblColDisplayName.setResizable(true);
		//----------------------------------------------------------------------
		if (this.dbDetails.partnerSites != null)
		{
			// Every element is cast to String. A non-String element throws ClassCastException, and
			// a null element fails at length(). An empty list just leaves the table empty.
			int numPartners = this.dbDetails.partnerSites.size();
			for (int i=0; i < numPartners; i++)
			{
				TableItem tableItem = new TableItem(partnersTable, SWT.NONE);
				String pName = (String)this.dbDetails.partnerSites.get(i);
	       		// A name widens the column only if it has more than 28 characters and 7 pixels per
	       		// character exceeds the current width. A 30-character name sets 210. A later
	       		// 29-character name (203) then leaves it at 210, so the column only grows. A
	       		// 26-character name (182) never widens it.
	       		if ((pName.length() > 28) &&
	       			(tblColDisplayName.getWidth() < (pName.length() * 7)))
	       		{//Widen the column to fit names longer than 28 chars
	       			tblColDisplayName.setWidth(pName.length() * 7);
	       		}
    			tableItem.setText(0, pName);
			}
		}
		return sitesSection;
	}
	//--------------------------------------------------------------------------
	private Composite setSitesSection(Composite parent)
	{
		// Two columns place the options panel on the left and the partners table on the right,
		// following the call order below.
		Composite sitesSection = new Composite(parent, SWT.SHADOW_ETCHED_IN);
		GridLayout layout = new GridLayout(2, false);
		sitesSection.setLayout(layout);
		sitesSection.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL));
		//----------------------------------------------------------------------
		setActiveOptionsSection(sitesSection);
		setPartnersSection(sitesSection);
		//----------------------------------------------------------------------
		return sitesSection;
	}
	//--------------------------------------------------------------------------
	protected void createButtonsForButtonBar(Composite parent)
	//--------------------------------------------------------------------------
    {
    	// The only button is Close, given CANCEL_ID so that the base dialog's cancel handling
    	// closes the window with a CANCEL return code.
    	createButton(parent, IDialogConstants.CANCEL_ID, 
    					     Plugin.getResourceString("com.altevio.dx.utilities.dialogs.EngineStateDialog.BTN_Close"),
    					     false);
    	// Focus goes to Close so that pressing Enter or Space dismisses the dialog straight away.
    	getButton(IDialogConstants.CANCEL_ID).setFocus();    	
    }
	//--------------------------------------------------------------------------
	@Override
	protected Control createDialogArea(Composite parent)
	{
		// The header text is set before the body is built. The casts that follow assume the parent
		// composite uses a GridLayout, and a different layout would throw ClassCastException.
		// Spacing and margins are tightened directly on that shared layout. The state rows are
		// always built, while the sites panels depend on dbDetails.
		setTitleSection();
		//----------------------------------------
		((GridLayout)parent.getLayout()).verticalSpacing = 5;
		((GridLayout)parent.getLayout()).marginHeight = 5;
		((GridLayout)parent.getLayout()).marginWidth  = 10;
		//----------------------------------------------------------------------
		setStateSection(parent);
		//----------------------------------------------------------------------
		if (this.dbDetails != null)
			setSitesSection(parent);
		//----------------------------------------------------------------------
		return parent;
	}
	//--------------------------------------------------------------------------
	protected void setTitleSection()
	{
       	// Engine mode is checked first. Otherwise the state code alone decides the header, so a
       	// state-only dialog whose code equals DREConstants.DBSTATE_ACTIVE gets the activated
       	// header even though it has no details.
       	if (this.engineObj != null)
       	{
    		setTitle(Plugin.getResourceString("com.altevio.dx.utilities.dialogs.EngineStateDialog.HDR_Title"));
    		setMessage(Plugin.getResourceString("com.altevio.dx.utilities.dialogs.EngineStateDialog.HDR_Text"));
       	}
       	else if (this.dbDxState != DREConstants.DBSTATE_ACTIVE)
       	{
    		// Used for every database state other than the active one, including unknown codes.
    		setTitle(Plugin.getResourceString("com.altevio.dx.utilities.dialogs.DatabaseStateDialog.HDR_Title"));
    		setMessage(Plugin.getResourceString("com.altevio.dx.utilities.dialogs.DatabaseStateDialog.HDR_Text"));
       	}
       	else
       	{
    		// The activated header text, matching the detail rows and sites panels built when
    		// dbDetails is present.
    		setTitle(Plugin.getResourceString("com.altevio.dx.utilities.dialogs.ActivatedDbStateDialog.HDR_Title"));
    		setMessage(Plugin.getResourceString("com.altevio.dx.utilities.dialogs.ActivatedDbStateDialog.HDR_Text"));
       	}
	}
}
