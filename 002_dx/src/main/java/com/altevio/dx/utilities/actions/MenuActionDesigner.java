/*
 * Starts the DX server designer as a separate process from a window menu action, and keeps the
 * menu item enabled only when the registry records the DTK install type. The executable name comes
 * from the plugin resources under the action id and is resolved in the component's bin directory.
 */
package com.altevio.dx.utilities.actions;

import java.io.File;

import com.altevio.core.os.HKeyEnum;
import com.altevio.core.os.OSException;
import com.altevio.core.os.RegistryKey;
import com.altevio.core.products.IComponent;
import com.altevio.core.products.ProductManager;
import com.altevio.dx.Plugin;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Invoke the DX Server Designer
 */
public class MenuActionDesigner implements IWorkbenchWindowActionDelegate {

    private IWorkbenchWindow window;

	public void run(IAction action) {

    	try {
    		IComponent dxcomp = ProductManager.getProduct("com.altevio.dx", "2.8.0").getComponent("dx");
    		// The one-element array runs the built path as one command, so spaces in the install
    		// directory are not split; the process is not waited on.
    		Runtime.getRuntime().exec(new String[] { dxcomp.getInstallDirectory() + File.separator + "bin" + File.separator //$NON-NLS-1$
    										+ Plugin.getResourceString(action.getId()) });
    	} catch (Exception e) {
            // Any exception, from a missing product or component to a failed launch, is reported
            // as the tool being unavailable, using the window stored by init.
            MessageDialog.openError(window.getShell(), 
            				Plugin.getResourceString("com.altevio.dx.utilities.actions.MsgBoxTitle"), //$NON-NLS-1$
            				Plugin.getResourceString("com.altevio.dx.utilities.actions.ToolUnavailable")); //$NON-NLS-1$
    	}
    }

	public void selectionChanged(IAction action, ISelection selection) {
		// Disabled first, so a missing value, any other install type or a registry read error
		// leaves the item off; the registry is read again on every selection change.
		action.setEnabled(false);

    	RegistryKey dxLicNode = new RegistryKey(HKeyEnum.HKEY_CONFIG, "Software\\Actian\\Zen\\DataExchange");

		try {
	    	String dxLicType = dxLicNode.getValueString("InstallType"); //$NON-NLS-1$
	    	
	    	//	Server designer is enabled only for the DTK install type
			if (dxLicType != null && dxLicType.equals("DTK")) { //$NON-NLS-1$
				action.setEnabled(true);
			}
		} catch (OSException e) {
			e.printStackTrace();
		}
	}

    public void dispose() {
    }

    public void init(IWorkbenchWindow window) {
    	this.window = window;
    }
}
