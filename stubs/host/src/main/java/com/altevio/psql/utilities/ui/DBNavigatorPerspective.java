// Stand-in for the control-center host's navigator perspective: the navigator left of the editor
// area.
package com.altevio.psql.utilities.ui;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class DBNavigatorPerspective implements IPerspectiveFactory {

	public static final String ID = "com.altevio.psql.utilities.ui.DBNavigatorPerspective";

	public void createInitialLayout(IPageLayout layout) {
		layout.addView(NavigatorView.ID, IPageLayout.LEFT, 0.35f, layout.getEditorArea());
	}
}
