/*
 * Checks the plug-in's contributions to the host navigator against the databases under
 * PluginTestSetup.HOME. setUp runs the shared plug-in setup and builds one Server that all tests
 * use. Tests reach nodes by name through child, which fails with the sibling names from names when
 * a node is missing. The checks cover DX Objects against the filtered plain table list, the DNA
 * database overlay, the DX product's engine component and services, and the editor input made for
 * a DX table.
 */
package com.altevio.dx.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altevio.core.facets.FacetSet;
import com.altevio.core.facets.IFacet;
import com.altevio.core.products.IComponent;
import com.altevio.core.products.IService;
import com.altevio.core.products.ProductManager;
import com.altevio.dx.Plugin;
import com.altevio.dx.PluginTestSetup;
import com.altevio.host.HostExtensions;
import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.core.v9.Server;
import com.altevio.psql.utilities.sqleditor.dm.SQLDMEditorInput;
import com.altevio.psql.utilities.sqleditor.dm.controller.ControllerSupport;
import com.altevio.ui.IObjectEditorInputFactory;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IDecoration;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The plug-in's parts of the host navigator, on the stand-in home's databases (issue 5). */
class NavigatorJobsTest {
	/**
	 * Built once in setUp over HOME/databases and shared read-only by every test.
	 */
	private static Server server;

	@BeforeAll
	static void setUp() throws Exception {
		PluginTestSetup.start();
		server = new Server("test", new File(PluginTestSetup.HOME, "databases"));
	}

	@Test
	void dxTablesListTheReplicationAndControlTablesThatThePlainTableListHides() throws Exception {
		FacetSet database = (FacetSet) server.getDatabase("DEMODATA");
		// The DX tables sit under the first child of the DX Objects node, not directly beneath it.
		FacetSet dxTables = (FacetSet) ((FacetSet) child(database, "DX Objects")).getChildren()[0];
		List<String> dx = names(dxTables);
		assertTrue(dx.contains("dSite") && dx.contains("dWSTS") && dx.contains("PDCOrders"), dx.toString());
		assertFalse(dx.contains("Orders") || dx.contains("PDCNotes"), dx.toString());

		FacetSet tables = (FacetSet) child(database, "Tables");
		List<String> shown = new ArrayList<String>();
		for (IFacet table : tables.getChildren())
			if (!new FacetFilterDXTable().excludeFacet(tables, table))
				shown.add(table.getName());
		assertTrue(shown.contains("Orders") && shown.contains("PDCNotes"), shown.toString());
		// Every name in the DX list must be hidden, so none of them may appear in the filtered
		// list.
		for (String name : dx)
			assertFalse(shown.contains(name), shown.toString());
	}

	@Test
	void theDnaDatabaseGetsTheDxBadgeAndAUserDatabaseNone() throws Exception {
		List<Object> overlays = new ArrayList<Object>();
		// One recording proxy serves both decorate calls, so the list accumulates across them.
		IDecoration decoration = (IDecoration) Proxy.newProxyInstance(IDecoration.class.getClassLoader(), new Class<?>[] { IDecoration.class },
				(proxy, method, args) -> {
					if (method.getName().equals("addOverlay"))
						overlays.add(args[0]);
					return null;
				});
		new DXDatabaseDecorator().decorate(server.getDatabase("PDDNA"), decoration);
		assertEquals(List.of(Plugin.getImageDescriptor("dxdatabase.gif")), overlays);
		new DXDatabaseDecorator().decorate(server.getDatabase("DEMODATA"), decoration);
		// The size stays 1 after DEMODATA, which shows the user database added no overlay.
		assertEquals(1, overlays.size());
	}

	@Test
	void theDxProductHasItsEngineWithTwoServicesInstalledWhereTheRegistrySays() {
		IComponent engine = ProductManager.getProduct("com.altevio.dx", "2.8.0").getComponent("dx");
		assertEquals("/opt/altevio", engine.getInstallDirectory());
		List<String> services = new ArrayList<String>();
		for (IService service : engine.getServices())
			services.add(service.getId());
		// The order is compared too: replserv must come before dxagent.
		assertEquals(List.of("replserv", "dxagent"), services);
	}

	@Test
	void openingADxTableGivesTheSqlEditorTheTablesQuery() throws Exception {
		IDatabase database = server.getDatabase("DEMODATA");
		// Takes the first table under the DX Objects node's first child.
		DXTable table = (DXTable) ((FacetSet) ((FacetSet) child((FacetSet) database, "DX Objects")).getChildren()[0]).getChildren()[0];
		List<IObjectEditorInputFactory> factories = HostExtensions.editorInputFactories(table);
		// Exactly one factory must match; a second registration for DX tables would fail here.
		assertEquals(1, factories.size());
		assertEquals("com.altevio.psql.utilities.sqleditor", factories.get(0).getEditorId());
		SQLDMEditorInput input = (SQLDMEditorInput) factories.get(0).getEditorInput(table);
		// The editor's SQL must equal the default query that ControllerSupport builds from the
		// table's name.
		assertEquals(ControllerSupport.createDefaultSQL(table.getName()), input.getDocumentProvider().getSqlString());
	}

	private static IFacet child(FacetSet set, String name) {
		for (IFacet child : set.getChildren())
			if (child.getName().equals(name))
				return child;
		throw new AssertionError("no " + name + " in " + names(set));
	}

	private static List<String> names(FacetSet set) {
		List<String> names = new ArrayList<String>();
		for (IFacet child : set.getChildren())
			names.add(child.getName());
		return names;
	}
}
