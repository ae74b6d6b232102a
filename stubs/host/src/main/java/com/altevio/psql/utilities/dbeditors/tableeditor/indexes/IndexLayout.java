// Stand-in for the control-center host's IndexLayout: the grid of a table's indexes.
package com.altevio.psql.utilities.dbeditors.tableeditor.indexes;

import com.altevio.psql.utilities.dbeditors.tableeditor.editor.common.EditorPageLayout;

public class IndexLayout extends EditorPageLayout {

	public IndexLayout() {
		super(new String[] { "", "Index", "Column", "Order", "Unique" }, new int[] { 20, 150, 150, 80, 60 });
	}
}
