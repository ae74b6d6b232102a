/*
 * Switches the active workbench window to the database navigator perspective when this window menu
 * action runs.
 */
package com.altevio.dx.utilities.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;

/**
* Open PCC Perspective
*/
public class OpenPCCPerspective implements IWorkbenchWindowActionDelegate {

	/**
	 * Holds no state, so dispose, init and selectionChanged do nothing and the action's enablement
	 * is never changed here.
	 */
	public void dispose() {
	}
	
	public void init(IWorkbenchWindow window) {
	}
	
	public void run(IAction action) {
		try {
			// Shows the navigator perspective in the active window. A WorkbenchException is
			// only printed.
			PlatformUI.getWorkbench().showPerspective(
					"com.altevio.psql.utilities.ui.DBNavigatorPerspective", PlatformUI
							.getWorkbench().getActiveWorkbenchWindow());
		} catch (WorkbenchException e) {
			e.printStackTrace();
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}
}
