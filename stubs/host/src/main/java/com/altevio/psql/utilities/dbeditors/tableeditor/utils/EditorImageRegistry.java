// Stand-in for the control-center host's table-editor image registry; the plug-in only makes one.
package com.altevio.psql.utilities.dbeditors.tableeditor.utils;

public class EditorImageRegistry {
}
