package com.altevio.dx.utilities.replcm;

import static com.altevio.dx.utilities.dreconn.Widgets.find;
import static com.altevio.dx.utilities.dreconn.Widgets.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altevio.dx.utilities.ReplEngine;
import com.altevio.dx.utilities.dreconn.DREConstants;
import com.altevio.dx.utilities.dreconn.StandInEngine;
import com.altevio.dx.utilities.views.ProgressView;
import com.altevio.psql.utilities.core.v9.Server;

import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The SLV monitor's data: the status connection's progress and log lines. */
class MonitorTest {
	private final List<ProgressData> progress = new CopyOnWriteArrayList<>();
	private final List<ReplLog> logs = new CopyOnWriteArrayList<>();

	@BeforeEach
	void openStatusConnection() throws Exception {
		StandInEngine.start();
		assertTrue(ReplCM.isReplConnected("localhost"));
		assertTrue(ReplCM.openSlvConnection());
		ReplCM.addProgressListener(progress::add);
		ReplCM.addLogListener(logs::add);
	}

	@AfterEach
	void closeStatusConnection() {
		ReplCM.closeSlvConnection();
	}

	/** Each session gets a row on top with its bar, then Successful, or Failed for the unlinked partner. */
	@Test
	void progressViewShowsEachSessionToItsEnd() {
		Shell shell = new Shell(Display.getDefault());
		new ProgressView().createPartControl(shell);
		Table table = find(shell, Table.class).get(0);
		ReplCM.replicateData("DEMODATA", 1000001, DREConstants.REPL_NORMAL);
		ReplCM.replicateData("DEMODATA", 1000003, DREConstants.REPL_NORMAL);
		int[] largestBar = { 0 };
		waitFor(() -> {
			for (ProgressBar bar : find(table, ProgressBar.class))
				largestBar[0] = Math.max(largestBar[0], bar.getSelection());
			return table.getItemCount() == 2 && List.of(table.getItems()).stream().allMatch(item -> item.getText(6).matches("Successful|Failed"));
		});
		assertEquals("Head Office|branch-east|Orders|0|0|Failed", row(table.getItem(0)));
		assertEquals("Successful", table.getItem(1).getText(6));
		assertEquals("Head Office|branch-north|Orders", row(table.getItem(1)).substring(0, 31));
		assertTrue(Integer.parseInt(table.getItem(1).getText(3)) > 0);
		assertEquals(100, largestBar[0]);
		shell.dispose();
	}

	/** A session whose project cannot be read (no DNA database on the server) still gets its row, with no project. */
	@Test
	void progressViewShowsASessionWithoutItsProject() {
		Server server = ReplEngine.getServer();
		Shell shell = new Shell(Display.getDefault());
		try {
			new ProgressView().createPartControl(shell);
			Table table = find(shell, Table.class).get(0);
			ReplEngine.setServer(new Server("localhost", null));
			ReplCM.replicateData("DEMODATA", 1000001, DREConstants.REPL_NORMAL);
			waitFor(() -> table.getItemCount() == 1 && table.getItem(0).getText(6).equals("Successful"));
			TableItem item = table.getItem(0);
			assertEquals("Head Office|branch-north|", String.join("|", item.getText(0), item.getText(1), item.getText(2)));
		} finally {
			ReplEngine.setServer(server);
			shell.dispose();
		}
	}

	/** A session that logged an error ends as failed on both its last lines: EXPIRED and the end of its link. */
	@Test
	void failedSessionEndsFailed() {
		ReplCM.replicateData("DEMODATA", 1000003, DREConstants.REPL_NORMAL);
		waitFor(() -> endStates().size() == 2);
		assertEquals(List.of(ReplCM.SESSION_FAILURE, ReplCM.SESSION_FAILURE), endStates());
	}

	/** Reopened while the status connection still tells of the engine's stop, the monitor gets the restarted engine's sessions. */
	@Test
	void monitorFollowsTheEngineReopenedWhileTheDisconnectIsReported() throws Exception {
		CountDownLatch reporting = new CountDownLatch(1);
		ReplCM.addProgressListener(data -> {
			if (ReplCM.SESSION_DISCONNECTED.equals(data.getSessionState())) {
				reporting.countDown();
				sleep(2000); // a listener still busy with the disconnect
			}
		});
		StandInEngine.stop();
		try {
			assertTrue(reporting.await(20, TimeUnit.SECONDS));
		} finally {
			StandInEngine.start();
		}
		assertTrue(ReplCM.openSlvConnection());
		assertTrue(ReplCM.isReplConnected("localhost"));
		ReplCM.replicateData("DEMODATA", 1000001, DREConstants.REPL_NORMAL);
		waitFor(() -> endStates().contains(ReplCM.SESSION_SUCCESS));
	}

	/** SET LOG reaches the engine: GET LOG PARAMS reports it, and only the chosen levels arrive. */
	@Test
	void logShowsTheLevelsSetOnTheEngine() {
		try {
			assertTrue(ReplCM.setDebugState(true));
			assertTrue(ReplCM.setInformationState(false));
			int[] levels = ReplCM.getInitialState();
			assertEquals(1, levels[3]);
			assertEquals(0, levels[2]);
			ReplCM.replicateData("DEMODATA", 1000002, DREConstants.REPL_REFRESHPARTNER);
			waitFor(this::sessionEnded);
			assertEquals("Warning, Debug, Debug", logs.stream().map(log -> log.toString(false).split(":")[0]).collect(Collectors.joining(", ")));
			assertTrue(logs.get(0).getText().contains("refresh replaces the rows of 2 tables at Branch South"));
		} finally {
			ReplCM.setDebugState(false);
			ReplCM.setInformationState(true);
		}
	}

	/** A log line stamped at 12 o'clock shows hour 12, not 0. */
	@Test
	void logTimeAtTwelveKeepsItsHour() throws InterruptedException {
		LocalTime now = LocalTime.now(ZoneOffset.UTC);
		if (now.getMinute() == 59 && now.getSecond() >= 55)
			Thread.sleep(6000); // the session's first line must be stamped in the hour the zone is set for
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - LocalTime.now(ZoneOffset.UTC).getHour())));
		try {
			ReplCM.replicateData("DEMODATA", 1000001, DREConstants.REPL_NORMAL);
			waitFor(this::sessionEnded);
			Calendar time = Calendar.getInstance();
			time.setTime(logs.get(0).getTime());
			assertEquals(12, time.get(Calendar.HOUR_OF_DAY));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	private List<String> endStates() {
		return progress.stream().map(ProgressData::getSessionState).filter(Objects::nonNull)
				.filter(state -> !state.equals(ReplCM.SESSION_DISCONNECTED)).collect(Collectors.toList());
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private boolean sessionEnded() {
		return progress.stream().anyMatch(data -> data.getSessionState() != null);
	}

	private static String row(TableItem item) {
		return String.join("|", item.getText(0), item.getText(1), item.getText(2), item.getText(3), item.getText(4), item.getText(6));
	}
}
