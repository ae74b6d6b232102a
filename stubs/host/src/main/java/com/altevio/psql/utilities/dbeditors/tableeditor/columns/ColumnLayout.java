// Stand-in for the control-center host's ColumnLayout: the grid of a table's columns.
package com.altevio.psql.utilities.dbeditors.tableeditor.columns;

import com.altevio.psql.utilities.dbeditors.tableeditor.editor.common.EditorPageLayout;

public class ColumnLayout extends EditorPageLayout {

	public ColumnLayout() {
		super(new String[] { "", "Name", "Type", "Size", "Null", "Default" }, new int[] { 20, 150, 100, 60, 50, 100 });
	}
}
