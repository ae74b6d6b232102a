// Stand-in for the control-center host's IEditorPageLayout: the columns of a table-editor grid.
package com.altevio.psql.utilities.dbeditors.tableeditor.editor.common;

public interface IEditorPageLayout {

	int getCount();

	String getLabel(int column);

	int getWidth(int column);
}
