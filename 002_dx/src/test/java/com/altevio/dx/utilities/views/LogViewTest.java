/*
 * Builds LogView on a plain shell with a view site made of dynamic proxies, so its pull-down
 * actions land in a MenuManager the test can search by label. One test runs engine sessions and
 * uses those actions to group, freeze, copy and clear. The other feeds newLogMessage directly and
 * checks count and order. openView resets grouping, freezing and content before each test.
 */
package com.altevio.dx.utilities.views;

import static com.altevio.dx.utilities.dreconn.Widgets.find;
import static com.altevio.dx.utilities.dreconn.Widgets.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altevio.dx.Plugin;
import com.altevio.dx.utilities.dreconn.DREConstants;
import com.altevio.dx.utilities.dreconn.StandInEngine;
import com.altevio.dx.utilities.replcm.ReplCM;
import com.altevio.dx.utilities.replcm.ReplLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewSite;
import org.junit.jupiter.api.Test;

class LogViewTest {
	/**
	 * Prefix of the resource keys whose texts are the pull-down actions' labels.
	 */
	private static final String KEY = "com.altevio.dx.utilities.views.Logview.";

	/** The log view shows the engine's lines, grouped by type or not, frozen, copied and cleared from its menu. */
	@Test
	void logViewGroupsFreezesCopiesAndClears() throws Exception {
		StandInEngine.start();
		assertTrue(ReplCM.isReplConnected("localhost"));
		assertTrue(ReplCM.openSlvConnection());
		Shell shell = new Shell(Display.getDefault());
		try {
			MenuManager pullDown = new MenuManager();
			openView(shell, pullDown);
			Tree tree = find(shell, Tree.class).get(0);

			// Waits for the three lines this session logs, then compares their types.
			ReplCM.replicateData("DEMODATA", 1000003, DREConstants.REPL_NORMAL);
			waitFor(() -> tree.getItemCount() == 3);
			List<String> types = types(tree.getItems());
			types.sort(null); // lines of the same second come in either order
			assertEquals(List.of("Error", "Information", "Information"), types);

			// Grouped by type, the tree's top level holds one item per type.
			action(pullDown, "Action.GrpByType").run();
			waitFor(() -> texts(tree.getItems()).equals(List.of("Error", "Information")));

			// Back to a flat list before freezing.
			action(pullDown, "Action.GrpByNone").run();
			waitFor(() -> tree.getItemCount() == 3);
			// Freeze acts on its checked state, so it is set checked and then run, as a menu click
			// would do.
			action(pullDown, "Action.Freeze").setChecked(true);
			action(pullDown, "Action.Freeze").run();
			ReplCM.replicateData("DEMODATA", 1000003, DREConstants.REPL_NORMAL);
			// Gives the second session's lines time to arrive; after one event is dispatched, the
			// frozen tree must still hold three items.
			Thread.sleep(3000);
			Display.getDefault().readAndDispatch();
			assertEquals(3, tree.getItemCount());

			// Selects the Error item wherever it lies among the three.
			tree.setSelection(tree.getItem(types(tree.getItems()).indexOf("Error")));
			action(pullDown, "Action.CopyLog").run();
			String copied = (String) new Clipboard(Display.getDefault()).getContents(TextTransfer.getInstance());
			// The copied text must begin with the type and end with CRLF after the message.
			assertTrue(copied.startsWith("Error: ") && copied.endsWith("has no link to Branch East in dSiteLnk\r\n"), copied);

			action(pullDown, "Action.ClearLog").run();
			assertEquals(0, tree.getItemCount());
		} finally {
			// Closes the SLV connection and disposes the shell even on failure.
			ReplCM.closeSlvConnection();
			shell.dispose();
		}
	}

	/** Information and debug lines two a second, as a session with debug on logs them, all show, newest first. */
	@Test
	void logViewShowsLinesOfTheSameSecondNewestFirst() throws Exception {
		StandInEngine.start();
		Shell shell = new Shell(Display.getDefault());
		try {
			LogView view = openView(shell, new MenuManager());
			Tree tree = find(shell, Tree.class).get(0);

			// Rounded down to a whole second, so i / 2 puts each pair of i in one second: 0 and 1
			// at start, 2 and 3 at start + 1000, up to 32 alone at start + 16000.
			long start = System.currentTimeMillis() / 1000 * 1000;
			for (int i = 0; i < 33; i++) {
				view.newLogMessage(new ReplLog(ReplLog.INFO_TYPE, new Date(start + i / 2 * 1000), "information " + i));
				view.newLogMessage(new ReplLog(ReplLog.DEBUG_TYPE, new Date(start + i / 2 * 1000), "debug " + i));
			}
			// Dispatches every pending event so that all 66 lines are shown before counting.
			while (Display.getDefault().readAndDispatch()) {
			}
			assertEquals(66, tree.getItemCount());
			// Information 32 is in the newest second and was added before debug 32, and it must
			// come first.
			assertTrue(tree.getItem(0).getText().endsWith(" - information 32"), tree.getItem(0).getText());
		} finally {
			shell.dispose();
		}
	}

	/** A log view in the shell, with its pull-down menu in pullDown: ungrouped, not frozen and empty. */
	private static LogView openView(Shell shell, MenuManager pullDown) throws Exception {
		LogView view = new LogView();
		view.init(site(pullDown));
		view.createPartControl(shell);
		shell.open(); // regrouping sets the wait cursor on the active shell
		// Sets the view to ungrouped, unfrozen and empty, whatever state its actions start in.
		action(pullDown, "Action.GrpByNone").run();
		if (action(pullDown, "Action.Freeze").isChecked()) {
			action(pullDown, "Action.Freeze").setChecked(false);
			action(pullDown, "Action.Freeze").run();
		}
		action(pullDown, "Action.ClearLog").run();
		return view;
	}

	/** A view site (the view's input, too) whose action bars give the view's pull-down menu; the rest is not used here. */
	private static IViewSite site(MenuManager pullDown) {
		// Only getMenuManager gives a result; every other action-bar call gets null.
		IActionBars bars = (IActionBars) Proxy.newProxyInstance(IActionBars.class.getClassLoader(), new Class<?>[] { IActionBars.class },
				(proxy, method, args) -> method.getName().equals("getMenuManager") ? pullDown : null);
		// equals and hashCode go by identity, so the site can be compared and hashed when it
		// serves as the view's input.
		return (IViewSite) Proxy.newProxyInstance(IViewSite.class.getClassLoader(), new Class<?>[] { IViewSite.class },
				(proxy, method, args) -> method.getName().equals("getActionBars") ? bars
						: method.getName().equals("equals") ? (Object) (proxy == args[0])
						: method.getName().equals("hashCode") ? (Object) System.identityHashCode(proxy) : null);
	}

	private static IAction action(IMenuManager menu, String key) {
		for (IContributionItem item : menu.getItems()) {
			// Matches an action by its label against the resource text, searching submenus
			// depth-first, and gives null when none matches.
			if (item instanceof ActionContributionItem && ((ActionContributionItem) item).getAction().getText().equals(Plugin.getResourceString(KEY + key)))
				return ((ActionContributionItem) item).getAction();
			if (item instanceof IMenuManager) {
				IAction found = action((IMenuManager) item, key);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	private static List<String> texts(TreeItem[] items) {
		List<String> texts = new ArrayList<>();
		for (TreeItem item : items)
			texts.add(item.getText());
		return texts;
	}

	private static List<String> types(TreeItem[] items) {
		List<String> types = new ArrayList<>();
		// The type is the text before the first colon, so "Error: ..." gives "Error".
		for (String text : texts(items))
			types.add(text.substring(0, text.indexOf(':')));
		return types;
	}
}
