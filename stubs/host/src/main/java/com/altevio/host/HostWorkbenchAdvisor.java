// Part of the control-center stand-in: the workbench advisor. Windows open on the navigator
// perspective, with a menu bar holding only the additions group, where action sets put their menus.
package com.altevio.host;

import com.altevio.psql.utilities.ui.DBNavigatorPerspective;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class HostWorkbenchAdvisor extends WorkbenchAdvisor {

	public String getInitialWindowPerspectiveId() {
		return DBNavigatorPerspective.ID;
	}

	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		return new WorkbenchWindowAdvisor(configurer) {
			public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer actionBarConfigurer) {
				return new ActionBarAdvisor(actionBarConfigurer) {
					protected void fillMenuBar(IMenuManager menuBar) {
						menuBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
					}
				};
			}

			public void preWindowOpen() {
				getWindowConfigurer().setTitle("Control Center");
			}
		};
	}
}
