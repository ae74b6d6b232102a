// Stand-in for the control-center host's SqlEditorDocumentProvider: holds the SQL an editor input
// opens with.
package com.altevio.psql.utilities.sqleditor;

public class SqlEditorDocumentProvider {

	private String sql = "";

	public void setSqlString(String sql) {
		this.sql = sql;
	}

	public String getSqlString() {
		return sql;
	}
}
