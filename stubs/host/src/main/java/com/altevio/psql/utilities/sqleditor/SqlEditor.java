// Stand-in for the control-center host's SQL editor (id com.altevio.psql.utilities.sqleditor): it
// shows its input's SQL.
package com.altevio.psql.utilities.sqleditor;

import com.altevio.psql.utilities.sqleditor.dm.SQLDMEditorInput;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

public class SqlEditor extends EditorPart {

	public static final String ID = "com.altevio.psql.utilities.sqleditor";
	private Text text;

	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		if (!(input instanceof SQLDMEditorInput)) {
			throw new PartInitException("The SQL editor opens SQL inputs only, not " + input.getName());
		}
		setSite(site);
		setInput(input);
		setPartName(input.getName());
		setTitleToolTip(input.getToolTipText());
	}

	public void createPartControl(Composite parent) {
		text = new Text(parent, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		text.setText(((SQLDMEditorInput) getEditorInput()).getDocumentProvider().getSqlString());
	}

	/** The SQL shown. */
	public String getSql() {
		return text.getText();
	}

	public void setFocus() {
		text.setFocus();
	}

	public void doSave(IProgressMonitor monitor) {
	}

	public void doSaveAs() {
	}

	public boolean isDirty() {
		return false;
	}

	public boolean isSaveAsAllowed() {
		return false;
	}
}
