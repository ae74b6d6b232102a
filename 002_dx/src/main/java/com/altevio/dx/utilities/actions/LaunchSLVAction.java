/*
 * Opens the SLV perspective in a new workbench window and manages one SLV connection shared by all
 * such windows. run opens the window, attaches a page listener, opens the connection and
 * increments a counter. The listener decrements the counter on each page close and, at zero, saves
 * the log view properties and closes the connection. The counter is static, so every instance of
 * this action shares it.
 */
package com.altevio.dx.utilities.actions;

import com.altevio.dx.utilities.ReplEngine;
import com.altevio.dx.utilities.ServicesProvider;
import com.altevio.dx.utilities.dreconn.DREConstants;
import com.altevio.dx.utilities.replcm.ReplCM;
import com.altevio.dx.utilities.views.LogView;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IPageListener;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;

/**
 * Used by Navigator view to associate with "Start SLV" context menu action.
 * 
 */
public class LaunchSLVAction implements IViewActionDelegate
{

	// view part reference
	private IViewPart view;

	// number of SLV perspectives opened
	private static int numSlvOpened = 0;

	public void run(IAction action)
	{
		try {
			// If opening the window throws WorkbenchException, the connection is not opened and
			// the counter is not incremented; the exception is only printed.
			PlatformUI.getWorkbench().openWorkbenchWindow("com.altevio.dx.slv.SLVPerspective", null)
					.addPageListener(new SlvPageListner());
			ReplCM.openSlvConnection();
			numSlvOpened++;
		} catch (WorkbenchException e) {
			e.printStackTrace();
		}
	}

	public void selectionChanged(IAction action, ISelection selection)
	{
		boolean enabled = false;

		// get the selected object in the Navigator
		if (selection instanceof IStructuredSelection) {
			Object selectedObject = ((IStructuredSelection) selection).getFirstElement();

			if (selectedObject instanceof ReplEngine.ReplFacetSet)
				enabled = ((ReplEngine.ReplFacetSet) selectedObject).getReplStatus();

			else if (selectedObject instanceof ServicesProvider.ReplFacet) {
				int state = ((ServicesProvider.ReplFacet) selectedObject).getDatabaseState();
				// Unlike initialization, launching is allowed for a deactivated database as well
				// as an active one.
				enabled = (state == DREConstants.DBSTATE_ACTIVE || state == DREConstants.DBSTATE_DEACTIVE);
			}
		}

		action.setEnabled(enabled);
	}

	public void init(IViewPart view)
	{
		this.view = view;
	}

	// class to register the close listener and execute the callback to close
	// the engine connection.
	class SlvPageListner implements IPageListener
	{
		public void pageActivated(IWorkbenchPage page)
		{
		}

		public void pageClosed(IWorkbenchPage page)
		{
			// Example: two SLV windows give a count of 2; closing one leaves 1 and keeps the
			// connection, and closing the other reaches 0 and triggers the save and close.
			numSlvOpened--;
			if (numSlvOpened == 0) {
				LogView.saveProperties();
				ReplCM.closeSlvConnection();
			}
		}

		public void pageOpened(IWorkbenchPage page)
		{

		}
	}
}
