package com.altevio.dx.utilities.dreconn;

import com.altevio.dx.PluginTestSetup;
import com.altevio.dx.utilities.ReplEngine;
import com.altevio.psql.utilities.core.v9.Server;
import com.altevio.stubs.dre.ReplicationEngine;

import java.io.File;
import java.io.IOException;

/**
 * Test set-up for the plug-in's engine jobs: the shared stand-in home and plug-in (PluginTestSetup),
 * the host's local server on it as the plug-in's server (as the engine node's decorator sets it), and
 * the replication-engine stand-in listening on 127.0.0.1:2584 in the test JVM.
 */
public final class StandInEngine {
	private static Server server;
	private static ReplicationEngine engine;

	private StandInEngine() {
	}

	/** Sets the plug-in up on the stand-in home; starts the engine if it is not running. */
	public static synchronized void start() throws Exception {
		PluginTestSetup.start();
		if (server == null)
			server = new Server("localhost", new File(PluginTestSetup.HOME, "databases"));
		ReplEngine.setServer(server);
		if (engine == null)
			engine = new ReplicationEngine(PluginTestSetup.HOME.toPath(),
					System.getenv().getOrDefault("ALTEVIO_DRE_PASSWORD", ReplicationEngine.DEFAULT_PASSWORD)).start();
	}

	/** Stops the engine as a user stopping it does: its connections drop. */
	public static synchronized void stop() throws IOException {
		engine.stop();
		engine = null;
	}
}
