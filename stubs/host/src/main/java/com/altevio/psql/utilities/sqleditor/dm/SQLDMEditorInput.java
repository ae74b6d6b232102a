// Stand-in for the control-center host's SQLDMEditorInput: the SQL editor's input, a table of a
// database and the SQL to show.
package com.altevio.psql.utilities.sqleditor.dm;

import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.sqleditor.SqlEditorDocumentProvider;

import java.util.Objects;

import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

public class SQLDMEditorInput extends PlatformObject implements IEditorInput {

	private final String name;
	private final IDatabase database;
	private final SqlEditorDocumentProvider documentProvider;

	public SQLDMEditorInput(String name, IDatabase database, SqlEditorDocumentProvider documentProvider) {
		this.name = name;
		this.database = database;
		this.documentProvider = documentProvider;
	}

	public SqlEditorDocumentProvider getDocumentProvider() {
		return documentProvider;
	}

	public boolean exists() {
		return false;
	}

	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	public String getName() {
		return name;
	}

	public IPersistableElement getPersistable() {
		return null;
	}

	public String getToolTipText() {
		return database == null ? name : database.getName() + ": " + name;
	}

	/** Inputs of the same table of the same database are equal, so the open editor is reused. */
	public boolean equals(Object other) {
		return other instanceof SQLDMEditorInput && ((SQLDMEditorInput) other).name.equals(name) && ((SQLDMEditorInput) other).database == database;
	}

	public int hashCode() {
		return Objects.hash(name, database);
	}
}
