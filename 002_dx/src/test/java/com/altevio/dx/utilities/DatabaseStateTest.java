/*
 * Checks the replication-state badge that DXDatabaseStateDecorator gives each database once the
 * engine is running and connected. badge inserts a fresh replication node into the named
 * database's facet set and decorates it through a proxy IDecoration that records the addOverlay
 * argument. DEMODATA, ARCHIVE and PDDNA each expect a different image.
 */
package com.altevio.dx.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altevio.core.facets.FacetSet;
import com.altevio.dx.Plugin;
import com.altevio.dx.utilities.dreconn.StandInEngine;
import com.altevio.dx.utilities.replcm.ReplCM;

import java.lang.reflect.Proxy;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IDecoration;
import org.junit.jupiter.api.Test;

class DatabaseStateTest {

	/** Each database's badge: the DNA's activation record, else the engine's DBINFO state. */
	@Test
	void badgeFollowsTheEngine() throws Exception {
		StandInEngine.start();
		assertTrue(ReplCM.isReplConnected("localhost")); // as the engine node's badge connects first
		assertEquals(Plugin.getImageDescriptor("activated.gif"), badge("DEMODATA"));
		assertEquals(Plugin.getImageDescriptor("deactivated.gif"), badge("ARCHIVE"));
		assertEquals(Plugin.getImageDescriptor("dna.gif"), badge("PDDNA"));
	}

	/** The overlay that the state decorator puts on the database's replication node. */
	private static ImageDescriptor badge(String database) throws Exception {
		ServicesProvider.ReplFacet node = new ServicesProvider().new ReplFacet("Replication state");
		((FacetSet) ReplEngine.getServer().getDatabase(database)).insert(node);
		ImageDescriptor[] overlay = new ImageDescriptor[1];
		// The proxy keeps only the last overlay added and answers every call with null; if no
		// overlay is added, badge returns null.
		new DXDatabaseStateDecorator().decorate(node, (IDecoration) Proxy.newProxyInstance(IDecoration.class.getClassLoader(),
				new Class<?>[] { IDecoration.class }, (proxy, method, args) -> {
					if (method.getName().equals("addOverlay"))
						overlay[0] = (ImageDescriptor) args[0];
					return null;
				}));
		return overlay[0];
	}
}
