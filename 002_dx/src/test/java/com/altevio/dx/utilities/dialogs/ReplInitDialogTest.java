/*
 * Opens ReplInitDialog without blocking, on the default display, against the engine from
 * StandInEngine, and works its widgets directly. The tests read the database combo, the attribute
 * texts and the partner table, set partner checks and radio buttons, and fire the Replicate
 * button's Selection. Progress and log listeners on ReplCM then show which sessions the engine
 * ran.
 */
package com.altevio.dx.utilities.dialogs;

import static com.altevio.dx.utilities.dreconn.Widgets.find;
import static com.altevio.dx.utilities.dreconn.Widgets.waitFor;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altevio.dx.Plugin;
import com.altevio.dx.utilities.ReplEngine;
import com.altevio.dx.utilities.dreconn.StandInEngine;
import com.altevio.dx.utilities.replcm.IProgressEvent;
import com.altevio.dx.utilities.replcm.ProgressData;
import com.altevio.dx.utilities.replcm.ReplCM;
import com.altevio.dx.utilities.replcm.ReplLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

class ReplInitDialogTest {
	private static final String KEY = "com.altevio.dx.utilities.dialogs.ReplInitDialog.";

	/** The dialog lists the engine's database and its partners; Replicate refreshes only the checked partner. */
	@Test
	void replicateRefreshesTheCheckedPartnerOnly() throws Exception {
		StandInEngine.start();
		// Copy-on-write lists let waitFor and the streams read them while listener calls keep
		// appending.
		List<ProgressData> progress = new CopyOnWriteArrayList<>();
		IProgressEvent listener = progress::add;
		assertTrue(ReplCM.openSlvConnection());
		ReplCM.addProgressListener(listener);
		try {
			Shell shell = open();
			assertArrayEquals(new String[] { "Head Office", "Data Centre" }, find(shell, Combo.class).get(0).getItems());
			assertEquals("Orders", find(shell, Text.class).get(0).getText());
			Table partners = find(shell, Table.class).get(0);
			assertEquals("Branch North, Branch South, Branch East",
					List.of(partners.getItems()).stream().map(item -> item.getText(0)).collect(Collectors.joining(", ")));
			// Leaves only Branch South checked.
			for (TableItem partner : partners.getItems())
				partner.setChecked(partner.getText(0).equals("Branch South"));
			// setSelection sends no event and does not clear the other radio button of the group,
			// so both buttons are set by hand.
			button(shell, "BTN_ReplModeRepl", SWT.RADIO).setSelection(false);
			button(shell, "BTN_ReplModeDeleteSrc", SWT.RADIO).setSelection(true);
			// Runs the button's listeners at once, as a click would; by the time they return the
			// dialog's shell is disposed.
			button(shell, "BTN_Replicate", SWT.PUSH).notifyListeners(SWT.Selection, new Event());
			assertTrue(shell.isDisposed());

			waitFor(() -> progress.stream().anyMatch(row -> ReplCM.SESSION_SUCCESS.equals(row.getSessionState())));
			Thread.sleep(1500); // a session for another partner would have begun by now
			// Rows without a session state are progress rows of a running session. They must all
			// name branch-south, and the last one must show nothing sent and some bytes received.
			List<ProgressData> rows = progress.stream().filter(row -> row.getSessionState() == null).collect(Collectors.toList());
			assertEquals(List.of("branch-south"), rows.stream().map(ProgressData::getAddress).distinct().collect(Collectors.toList()));
			assertEquals(0, rows.get(rows.size() - 1).getBytesSent());
			assertTrue(rows.get(rows.size() - 1).getBytesReceived() > 0);
		} finally {
			// Closed even when an assertion fails.
			ReplCM.closeSlvConnection();
		}
	}

	/** Without site details (no server to read the DNA from) the dialog still opens, with blank attributes. */
	@Test
	void dialogOpensWithoutSiteDetails() throws Exception {
		StandInEngine.start();
		assertTrue(ReplCM.isReplConnected("localhost"));
		// With no server the DNA cannot be read, yet the combo still lists both databases while
		// the attribute text stays empty.
		ReplEngine.setServer(null);
		try {
			Shell shell = open();
			assertArrayEquals(new String[] { "Head Office", "Data Centre" }, find(shell, Combo.class).get(0).getItems());
			assertEquals("", find(shell, Text.class).get(0).getText());
			shell.close();
		} finally {
			// StandInEngine.start sets its kept server on ReplEngine again, undoing the null for
			// later tests.
			StandInEngine.start();
		}
	}

	/**
	 * The second database chosen by keyboard in the drop-down (no active shell then) shows its own
	 * attributes and partners, stays chosen when the combo regains focus, and Replicate starts it
	 * with its checked partner.
	 */
	@Test
	void secondDatabaseReplicatesWithItsOwnPartners() throws Exception {
		StandInEngine.start();
		List<ReplLog> logs = new CopyOnWriteArrayList<>();
		assertTrue(ReplCM.openSlvConnection());
		ReplCM.addLogListener(logs::add);
		try {
			Shell shell = open();
			Combo combo = find(shell, Combo.class).get(0);
			// Opening the drop-down list takes activation away from the dialog shell; the keys are
			// posted only once that has happened.
			combo.setListVisible(true);
			waitFor(() -> shell.getDisplay().getActiveShell() == null);
			// Down then Enter, each as a KeyDown and KeyUp pair posted to the system queue,
			// chooses the second database as a user would.
			for (int key : new int[] { SWT.ARROW_DOWN, SWT.CR })
				for (int type : new int[] { SWT.KeyDown, SWT.KeyUp }) {
					Event event = new Event();
					event.type = type;
					event.keyCode = key;
					event.character = (char) key;
					shell.getDisplay().post(event);
				}
			// The dialog is active again once the list closes; the FocusIn that follows must keep
			// Data Centre chosen.
			waitFor(() -> shell.getDisplay().getActiveShell() == shell);
			combo.notifyListeners(SWT.FocusIn, new Event());
			assertEquals("Data Centre", combo.getText());
			// The first three texts hold the chosen database's attributes.
			assertEquals("Stock, Stock Network, 2.0", find(shell, Text.class).stream().limit(3).map(Text::getText).collect(Collectors.joining(", ")));
			Table partners = find(shell, Table.class).get(0);
			assertEquals("Depot West, Depot Quay", List.of(partners.getItems()).stream().map(item -> item.getText(0)).collect(Collectors.joining(", ")));
			// Unchecks Depot West so that only Depot Quay is replicated.
			partners.getItem(0).setChecked(false);
			button(shell, "BTN_Replicate", SWT.PUSH).notifyListeners(SWT.Selection, new Event());
			waitFor(() -> logs.stream().anyMatch(log -> log.getText().contains("with Depot Quay")));
			// Keeps only the log texts about Data Centre and strips everything up to and including
			// "started: "; exactly one such session must be logged.
			assertEquals(List.of("replicate Data Centre (PD000002) with Depot Quay (depot-quay), 0 tables"), logs.stream().map(ReplLog::getText)
					.filter(text -> text.contains("Data Centre (")).map(text -> text.replaceFirst(".*started: ", "")).collect(Collectors.toList()));
		} finally {
			ReplCM.closeSlvConnection();
		}
	}

	/** A partner the user unchecked stays unchecked when the combo regains focus and reloads the lists. */
	@Test
	void uncheckedPartnerStaysUncheckedWhenTheComboRegainsFocus() throws Exception {
		StandInEngine.start();
		Shell shell = open();
		Combo combo = find(shell, Combo.class).get(0);
		Table partners = find(shell, Table.class).get(0);
		// Unchecks Branch North before the combo reloads the lists.
		partners.getItem(0).setChecked(false);
		for (int focus = 0; focus < 2; focus++) // the first focus gain only ends the initial skip
			combo.notifyListeners(SWT.FocusIn, new Event());
		assertEquals("Branch North false, Branch South true, Branch East true",
				List.of(partners.getItems()).stream().map(item -> item.getText(0) + " " + item.getChecked()).collect(Collectors.joining(", ")));
		shell.close();
	}

	private static Shell open() {
		ReplInitDialog dialog = new ReplInitDialog(new Shell(Display.getDefault()));
		// open then returns at once instead of running its own event loop, so the test can drive
		// the widgets through getShell.
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog.getShell();
	}

	private static Button button(Shell shell, String key, int style) {
		// A button matches when it has the style bit and its label equals the resource text for
		// KEY plus the key; the first match wins, and no match fails the test.
		for (Button button : find(shell, Button.class))
			if ((button.getStyle() & style) != 0 && button.getText().equals(Plugin.getResourceString(KEY + key)))
				return button;
		throw new AssertionError("no button " + key);
	}
}
