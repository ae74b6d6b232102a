/*
 * Starts the DX deployer tool as a separate process from a window menu action and reports a failed
 * start in an error dialog. init must supply the window before run, because the dialog uses its
 * shell.
 */
package com.altevio.dx.utilities.actions;

import java.io.File;

import com.altevio.core.products.IComponent;
import com.altevio.core.products.ProductManager;
import com.altevio.dx.Plugin;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Invoke the Deployer UI
 */
public class MenuActionDeployer implements IWorkbenchWindowActionDelegate {

    private IWorkbenchWindow window;

	public void run(IAction action) {

    	try {
    		// Runs the executable named in the plugin resources under the action id, taken from
    		// the component's bin directory.
    		IComponent dxcomp = ProductManager.getProduct("com.altevio.dx", "2.8.0").getComponent("dx");
			// The one-element array form runs the built path as a single command, so spaces in the
			// install directory are not split, and the started process is not waited on.
			Runtime.getRuntime().exec(new String[] { dxcomp.getInstallDirectory() + File.separator + "bin" + File.separator //$NON-NLS-1$
											+ Plugin.getResourceString(action.getId()) });
    	} catch (Exception e) {
            // Any exception, such as a missing product or component or a failed launch, ends in
            // the same tool-unavailable message and is not passed on.
            MessageDialog.openError(window.getShell(),
            		Plugin.getResourceString("com.altevio.dx.utilities.actions.MsgBoxTitle"), //$NON-NLS-1$
            		Plugin.getResourceString("com.altevio.dx.utilities.actions.ToolUnavailable")); //$NON-NLS-1$
    	}
    }

	public void selectionChanged(IAction action, ISelection selection) {
	}

    public void dispose() {
    }

    public void init(IWorkbenchWindow window) {
    	this.window = window;
    }
}
