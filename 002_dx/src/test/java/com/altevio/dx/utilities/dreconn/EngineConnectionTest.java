package com.altevio.dx.utilities.dreconn;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altevio.dx.utilities.ReplEngine;

import org.junit.jupiter.api.Test;

class EngineConnectionTest {

	/** The engine node logs in with the password from the DNA database and pings; a stopped engine reads as disconnected. */
	@Test
	void engineNodeShowsConnectedUntilTheEngineStops() throws Exception {
		StandInEngine.start();
		ReplEngine.ReplFacetSet engineNode = new ReplEngine().new ReplFacetSet("Replication Engine");
		assertTrue(engineNode.isReplConnected());

		StandInEngine.stop();
		try {
			assertFalse(engineNode.isReplConnected());
		} finally {
			StandInEngine.start();
		}
		assertTrue(engineNode.isReplConnected());
	}
}
