/*
 * Opens an SQL editor in another window for the DX table picked in the navigator: selectionChanged
 * stores the selected DXTable and run passes its name and database to the SQL editor's execution
 * controller.
 */
package com.altevio.dx.utilities.actions;

import com.altevio.dx.utilities.DXTable;
import com.altevio.psql.utilities.sqleditor.SqlEditorPlugin;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 * DX tables action implementation class
 * 
 */
public class DXTableAction implements IViewActionDelegate
{
	// View part reference.
    private IViewPart view;
    
    // selected Dx table object
    private DXTable dxTable = null;

    public void run(IAction action)
    {
		try {

			// Only the openNewWindow action id does anything; any other id falls through and
			// nothing happens.
			if (action.getId().equals("com.altevio.dx.utilities.actions.DXTableAction.openNewWindow")) { //$NON-NLS-1$
				
				//open SQL editor in new window
				SqlEditorPlugin.getExecutionController().openEditorOtherWindow(dxTable.getName(), dxTable.getDatabase());
		}
			
		} catch (Exception e) {
	            // Any failure, including dxTable still being null because no DXTable was ever
	            // selected, is shown to the user and logged rather than thrown.
	            SqlEditorPlugin.getDefault().showDialogAndLog(e);
		}
     }

    
    public void selectionChanged(IAction action, ISelection selection)
    {
		// get the selected object in the Navigator
    	if (selection instanceof IStructuredSelection) {
    		Object selectedObject = ((IStructuredSelection) selection).getFirstElement();
    		// A selection that is not a DXTable keeps the table stored earlier.
    		if (selectedObject instanceof DXTable) {
    			dxTable = (DXTable) selectedObject;
    		}
    	}
    }

    public void init(IViewPart view)
    {
    	this.view = view;
    }
}
