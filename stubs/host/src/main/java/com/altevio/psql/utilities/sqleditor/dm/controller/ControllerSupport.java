// Stand-in for the control-center host's ControllerSupport: the SQL an editor opens a table with.
package com.altevio.psql.utilities.sqleditor.dm.controller;

public class ControllerSupport {

	private ControllerSupport() {
	}

	/** A query of every row of the table. */
	public static String createDefaultSQL(String table) {
		return "SELECT * FROM \"" + table.replace("\"", "\"\"") + "\"";
	}
}
