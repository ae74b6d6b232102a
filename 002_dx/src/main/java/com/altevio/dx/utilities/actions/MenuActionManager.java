/*
 * Starts the DX manager tool as a separate process from a window menu action, using the executable
 * name stored in the plugin resources under the action id and the component's bin directory. Its
 * enablement is never changed here.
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
 *Invoke the DX Manager UI
 */
public class MenuActionManager implements IWorkbenchWindowActionDelegate {

    private IWorkbenchWindow window;

	public void run(IAction action) {

    	try {
    		IComponent dxcomp = ProductManager.getProduct("com.altevio.dx", "2.8.0").getComponent("dx");
			// The path is passed as a one-element array, so it runs as a single command; the
			// process is not waited on.
			Runtime.getRuntime().exec(new String[] { dxcomp.getInstallDirectory() + File.separator + "bin" + File.separator //$NON-NLS-1$
											+ Plugin.getResourceString(action.getId()) });

    	} catch (Exception e) {
            // Every failure gets the same tool-unavailable message, shown over the window stored
            // by init.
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
