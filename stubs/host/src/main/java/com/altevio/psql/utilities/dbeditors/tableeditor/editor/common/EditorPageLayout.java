// Part of the control-center stand-in: a table-editor grid layout given as labels and widths. The
// first column is the row marker.
package com.altevio.psql.utilities.dbeditors.tableeditor.editor.common;

public class EditorPageLayout implements IEditorPageLayout {

	private final String[] labels;
	private final int[] widths;

	protected EditorPageLayout(String[] labels, int[] widths) {
		this.labels = labels;
		this.widths = widths;
	}

	public int getCount() {
		return labels.length;
	}

	public String getLabel(int column) {
		return labels[column];
	}

	public int getWidth(int column) {
		return widths[column];
	}
}
