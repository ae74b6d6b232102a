// Stands in for one replication session of the engine between a database's local site and a partner:
// it tells the status connections about it (+MAP, +STAT progress of the database's replicated tables,
// +STAT ... EXPIRED and +CTRL ... ended) and logs it (+DRE I/W/E/D lines). A partner that dSiteLnk
// does not link to the local site cannot be reached, and the session fails.
package com.altevio.stubs.dre;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

class ReplicationSession implements Runnable {
	private static final long STEP_MILLIS = 600;

	private final ReplicationEngine engine;
	private final int id;
	/** The engine's number for the session's link, which +MAP ties to the session and +CTRL ends. */
	private final int linkId;
	private final EngineData.Activation activation;
	private final EngineData.Site local;
	private final EngineData.Site partner;
	/** replicate, refresh-local (the local site takes the partner's rows) or refresh-partner. */
	private final String mode;
	private long started;

	ReplicationSession(ReplicationEngine engine, int id, EngineData.Activation activation,
			EngineData.Site local, EngineData.Site partner, String mode) {
		this.engine = engine;
		this.id = id;
		this.linkId = 10000 + id;
		this.activation = activation;
		this.local = local;
		this.partner = partner;
		this.mode = mode;
	}

	public void run() {
		started = System.currentTimeMillis();
		try {
			List<EngineData.TableVolume> tables = engine.data.replicatedTables(activation.dsn);
			List<String> tableLines = new ArrayList<>();
			int rows = 0, bytes = 0;
			for (EngineData.TableVolume table : tables) {
				rows += table.rows;
				bytes += table.bytes;
				tableLines.add("table " + table.name + ": " + table.rows + " rows, " + table.bytes + " bytes");
			}
			engine.log('I', "Session " + id + " started: " + mode + " " + activation.friendName + " (" + activation.dsn
					+ ") with " + partner.name + " (" + partner.host + "), " + tables.size() + " tables", tableLines.toArray(new String[0]));
			engine.status("+MAP " + id + "," + linkId);
			progress(0, 0, 0);
			if (!engine.data.linked(activation.dsn, local.id, partner.id)) {
				Thread.sleep(STEP_MILLIS);
				engine.log('E', "Session " + id + ": site " + local.name + " has no link to " + partner.name + " in dSiteLnk");
				end("failed");
				return;
			}
			if (mode.startsWith("refresh"))
				engine.log('W', "Session " + id + ": refresh replaces the rows of " + tables.size() + " tables at "
						+ (mode.equals("refresh-local") ? local.name : partner.name));
			for (String line : tableLines)
				engine.log('D', "Session " + id + ": sending " + line);
			int sent = mode.equals("refresh-local") ? 0 : bytes;
			int received = mode.equals("refresh-partner") ? 0 : bytes;
			for (int percent = 25; percent <= 100; percent += 25) {
				Thread.sleep(STEP_MILLIS);
				progress(percent, sent * percent / 100, received * percent / 100);
			}
			end(rows + " rows, " + sent + " bytes sent, " + received + " bytes received");
		} catch (SQLException e) {
			engine.log('E', "Session " + id + ": " + e.getMessage().split("\n")[0]);
			try {
				end("failed");
			} catch (InterruptedException stopped) {
				// the engine stops
			}
		} catch (InterruptedException e) {
			// the engine stops
		}
	}

	/** A progress line: the session, the local site, what and with whom it replicates, and how far it is. */
	private void progress(int percent, int sent, int received) {
		engine.status("+STAT " + id + "," + activation.friendName + "," + activation.dsn + "," + mode + ","
				+ activation.project + "," + partner.host + "," + partner.id + "," + (percent < 100 ? "ACTIVE" : "COMPLETE")
				+ "," + percent + "," + sent + "," + received + "," + elapsedSeconds());
	}

	/** The session's last status lines: its state expires, then its link ends. */
	private void end(String result) throws InterruptedException {
		Thread.sleep(STEP_MILLIS);
		engine.status("+STAT " + id + "," + activation.friendName + ",-,-,-,-,EXPIRED");
		engine.status("+CTRL 0,,Session " + linkId + " ended");
		engine.log('I', "Session " + id + " ended after " + elapsedSeconds() + " s: " + result);
	}

	private long elapsedSeconds() {
		return (System.currentTimeMillis() - started) / 1000;
	}
}
