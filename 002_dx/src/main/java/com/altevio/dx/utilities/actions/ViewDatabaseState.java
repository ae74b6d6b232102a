/*
 * Shows the replication state of the database behind a selected replication facet.
 * selectionChanged stores the first selected element and enables the action unless that facet's
 * database is disconnected. run takes the facet's parent database, asks for its state and, for an
 * active database, its details, then opens a state dialog.
 */
package com.altevio.dx.utilities.actions;

import com.altevio.dx.utilities.ServicesProvider;
import com.altevio.dx.utilities.dialogs.ReplStateDialog;
import com.altevio.dx.utilities.dreconn.DREConstants;
import com.altevio.psql.utilities.core.IDatabase;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 *  View the Details of the State of a Database.
 * 
 */
public class ViewDatabaseState implements IViewActionDelegate {

	private Object contextObject = null;

	private IViewPart view;

	public void run(IAction action) {

		int dbState = -1;

		// Nothing happens unless the stored selection is a replication facet with a parent
		// database.
		if (contextObject != null
				&& contextObject instanceof ServicesProvider.ReplFacet) {

			IDatabase db = (IDatabase) ((ServicesProvider.ReplFacet) contextObject)
					.getParent();

			if (db != null) {

				dbState = ((ServicesProvider.ReplFacet) contextObject)
						.getDatabaseState(db);

				ServicesProvider.ReplFacet.ActiveDbDetails dbDetail = null;

				// Details are fetched only for an active database; if that returns null, the
				// dialog falls back to the plain state code, as it does for every other state.
				if (dbState == DREConstants.DBSTATE_ACTIVE) {
					dbDetail = ((ServicesProvider.ReplFacet) contextObject)
							.getActiveDbDetails(db);
				}

				// A temporary shell parents the dialog and is disposed after open() returns.
				Shell shell = new Shell();
				ReplStateDialog activeDbDialog = null;

				if (dbDetail != null)
					activeDbDialog = new ReplStateDialog(shell, dbDetail, db
							.getName());
				else
					activeDbDialog = new ReplStateDialog(shell, dbState, db
							.getName());

				activeDbDialog.open();
				shell.dispose();
			}
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
		boolean enabled = false;

		// get the selected object in the Navigator
		if (selection instanceof IStructuredSelection) {
			// The element is stored even when it is not a facet; run then does nothing.
			contextObject = ((IStructuredSelection) selection)
					.getFirstElement();

			if (contextObject instanceof ServicesProvider.ReplFacet)
				enabled = (((ServicesProvider.ReplFacet) contextObject)
						.getDatabaseState() != DREConstants.DBSTATE_DISCONNECTED);
		}

		action.setEnabled(enabled);
	}

	public void init(IViewPart view) {
		this.view = view;
	}
}
