// Stand-in for the control-center host's SQL editor plug-in: its execution controller and its
// error report.
package com.altevio.psql.utilities.sqleditor;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class SqlEditorPlugin {

	private static final SqlEditorPlugin DEFAULT = new SqlEditorPlugin();
	private static final ExecutionController CONTROLLER = new ExecutionController();

	private SqlEditorPlugin() {
	}

	public static SqlEditorPlugin getDefault() {
		return DEFAULT;
	}

	public static ExecutionController getExecutionController() {
		return CONTROLLER;
	}

	/** Logs the exception to the error stream and shows its message in an error dialog. */
	public void showDialogAndLog(Exception e) {
		e.printStackTrace();
		MessageDialog.openError(Display.getCurrent().getActiveShell(), "SQL Editor", String.valueOf(e.getMessage()));
	}
}
