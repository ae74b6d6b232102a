/*
 * Backs a navigator action that opens the replication initialization dialog. selectionChanged
 * enables it only for a replication facet set whose replication status is true, or for a
 * replication facet whose database is active. run opens the dialog whatever was selected.
 */
package com.altevio.dx.utilities.actions;

import com.altevio.dx.utilities.ReplEngine;
import com.altevio.dx.utilities.ServicesProvider;
import com.altevio.dx.utilities.dialogs.ReplInitDialog;
import com.altevio.dx.utilities.dreconn.DREConstants;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 * Used by Navigator view to associate with "Initialize Replication" context menu action.
 * 
 */
public class InitReplAction implements IViewActionDelegate
{

	private IViewPart view;

	public void run(IAction action)
	{
		// A throwaway shell parents the dialog and is disposed once open() returns.
		Shell shell = new Shell();
		(new ReplInitDialog(shell)).open();
		shell.dispose();
	}

	public void selectionChanged(IAction action, ISelection selection)
	{
		// Starts disabled, so an empty selection, a selection that is not structured, or any other
		// object type leaves the action off.
		boolean enabled = false;

		// get the selected object in the Navigator
		if (selection instanceof IStructuredSelection) {
			Object selectedObject = ((IStructuredSelection) selection).getFirstElement();

			if (selectedObject instanceof ReplEngine.ReplFacetSet)
				enabled = ((ReplEngine.ReplFacetSet) selectedObject).getReplStatus();

			else if (selectedObject instanceof ServicesProvider.ReplFacet)
				enabled = ((ServicesProvider.ReplFacet) selectedObject).getDatabaseState() == DREConstants.DBSTATE_ACTIVE;
		}

		action.setEnabled(enabled);
	}

	public void init(IViewPart view)
	{
		this.view = view;
	}
}
