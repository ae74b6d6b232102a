/*
 * Gathers the DX engine's status and shows it in a state dialog for a selected replication facet
 * set. run collects the service state on servers, the connection state for localhost, the edition,
 * and the version from the registry, copies them into an EngineDetails bound to the selected set
 * and opens the dialog titled with the replication server's name. selectionChanged only records
 * the selection and never changes enablement.
 */
package com.altevio.dx.utilities.actions;

import com.altevio.core.os.HKeyEnum;
import com.altevio.core.os.OSException;
import com.altevio.core.os.RegistryKey;
import com.altevio.core.os.Service;
import com.altevio.dx.Plugin;
import com.altevio.dx.utilities.CommonMethods;
import com.altevio.dx.utilities.ReplEngine;
import com.altevio.dx.utilities.dialogs.ReplStateDialog;
import com.altevio.dx.utilities.replcm.ReplCM;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 *  View the Details of the State of DX Engine.
 * 
 */

public class ViewEngineState implements IViewActionDelegate
{

	private IViewPart view;

	private Object contextObject = null;

	public void run(IAction action)
	{

		// Each value stays null when it cannot be obtained, and is handed to the dialog as null.
		StringBuffer dxServiceState = null;
		StringBuffer dxEdition = null;
		StringBuffer dxVersion = null;
		StringBuffer dxConnectionState = null;

		// The service state is read only on a server; elsewhere it stays null.
		if (CommonMethods.isServer()) {
			Service dxService = new Service("zenDxReplication"); //$NON-NLS-1$

			if (dxService.isServiceRunning()) {
				dxServiceState = new StringBuffer(Plugin.getResourceString("com.altevio.dx.utilities.actions.Service.Start.State")); //$NON-NLS-1$
			} else {
				dxServiceState = new StringBuffer(Plugin.getResourceString("com.altevio.dx.utilities.actions.Service.Stop.State")); //$NON-NLS-1$
			}
		}

		if (ReplCM.isReplConnected("localhost")) { //$NON-NLS-1$
			dxConnectionState = new StringBuffer(Plugin.getResourceString("com.altevio.dx.utilities.actions.Engine.Connected")); //$NON-NLS-1$
		} else {
			dxConnectionState = new StringBuffer(Plugin.getResourceString("com.altevio.dx.utilities.actions.Engine.Disconnected")); //$NON-NLS-1$
		}

		String dxEd = CommonMethods.getDxEdition();

		if (dxEd != null) {
			dxEdition = new StringBuffer(dxEd);
		}

	    RegistryKey dxNode = new RegistryKey(HKeyEnum.HKEY_CONFIG, "Software\\Actian\\Zen\\InstallInfo\\DataExchange");

		try {
	    	// The version joins the two registry values with a dot, so a VersionLevel of 15 and a
	    	// BuildLevel of 2 give 15.2; a read error leaves it null and is only printed.
	    	String verLevel = dxNode.getValueString("VersionLevel");
	    	String buildLevel = dxNode.getValueString("BuildLevel");
	    	dxVersion = new StringBuffer(verLevel + "." + buildLevel);
		} catch (OSException e) {
			e.printStackTrace();
		}

		// All values are gathered before this check, but the dialog opens only when the selection
		// is a replication facet set.
		if (contextObject != null && contextObject instanceof ReplEngine.ReplFacetSet) {
			// EngineDetails is an inner class, so it is created through the selected set instance.
			ReplEngine.ReplFacetSet.EngineDetails dxEngineDetail = ((ReplEngine.ReplFacetSet) contextObject).new EngineDetails();
			dxEngineDetail.dxEdition = dxEdition;
			dxEngineDetail.dxVersion = dxVersion;
			dxEngineDetail.dxConnectionState = dxConnectionState;
			dxEngineDetail.dxServiceState = dxServiceState;

			// A temporary shell parents the dialog and is disposed once open() returns.
			Shell shell = new Shell();
			(new ReplStateDialog(shell, dxEngineDetail, ReplEngine.getServer().getName())).open();
			shell.dispose();
		}
	}

	public void selectionChanged(IAction action, ISelection selection)
	{

		// get the selected object in the Navigator
		if (selection instanceof IStructuredSelection) {
			contextObject = ((IStructuredSelection) selection).getFirstElement();
		}
	}

	public void init(IViewPart view)
	{
		this.view = view;
	}
}
