// Stand-in for the control-center host's table-editor Messages: the texts of the table property
// tabs.
package com.altevio.psql.utilities.dbeditors;

public enum Messages {
	PROPPAGE_TAB_GENERAL("General"),
	PROPPAGE_TAB_COLUMNS("Columns"),
	PROPPAGE_TAB_INDEXES("Indexes");

	private final String text;

	Messages(String text) {
		this.text = text;
	}

	public String get() {
		return text;
	}
}
