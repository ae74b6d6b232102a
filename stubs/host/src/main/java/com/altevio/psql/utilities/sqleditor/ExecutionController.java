// Stand-in for the control-center host's SQL execution controller: opens a table's default SQL in
// the SQL editor of a new workbench window.
package com.altevio.psql.utilities.sqleditor;

import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.sqleditor.dm.SQLDMEditorInput;
import com.altevio.psql.utilities.sqleditor.dm.controller.ControllerSupport;
import com.altevio.psql.utilities.ui.DBNavigatorPerspective;

import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;

public class ExecutionController {

	ExecutionController() {
	}

	public void openEditorOtherWindow(String tableName, IDatabase database) throws WorkbenchException {
		SqlEditorDocumentProvider documentProvider = new SqlEditorDocumentProvider();
		documentProvider.setSqlString(ControllerSupport.createDefaultSQL(tableName));
		IWorkbenchWindow window = PlatformUI.getWorkbench().openWorkbenchWindow(DBNavigatorPerspective.ID, null);
		window.getActivePage().openEditor(new SQLDMEditorInput(tableName, database, documentProvider), SqlEditor.ID);
	}
}
