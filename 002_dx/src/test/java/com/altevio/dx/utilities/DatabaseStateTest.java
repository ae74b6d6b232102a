package com.altevio.dx.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.altevio.dx.utilities.dreconn.StandInEngine;

import org.junit.jupiter.api.Test;

class DatabaseStateTest {

	/** The state behind each database's badge: the DNA's activation record, else the engine's DBINFO. */
	@Test
	void badgeStateFollowsTheEngine() throws Exception {
		StandInEngine.start();
		ServicesProvider.ReplFacet node = new ServicesProvider().new ReplFacet("Replication");
		assertEquals(4, node.getDatabaseState(ReplEngine.getServer().getDatabase("DEMODATA")));
		assertEquals(10, node.getDatabaseState(ReplEngine.getServer().getDatabase("ARCHIVE")));
		assertEquals(2, node.getDatabaseState(ReplEngine.getServer().getDatabase("PDDNA")));
	}
}
