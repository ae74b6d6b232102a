package com.altevio.dx.utilities.actions;

import static com.altevio.dx.utilities.dreconn.Widgets.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altevio.core.facets.FacetSet;
import com.altevio.dx.utilities.ReplEngine;
import com.altevio.dx.utilities.ServicesProvider;
import com.altevio.dx.utilities.dreconn.StandInEngine;
import com.altevio.dx.utilities.replcm.ReplCM;
import com.altevio.psql.utilities.core.IDatabase;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

class StateDialogsTest {

	/** Edition (registry), connection (engine), the replication service's state (registry) and the version. */
	@Test
	void viewEngineStateShowsTheEngine() throws Exception {
		StandInEngine.start();
		ViewEngineState action = new ViewEngineState();
		action.selectionChanged(new Action() { }, new StructuredSelection(new ReplEngine().new ReplFacetSet("Replication Engine")));
		assertEquals(List.of("Server Edition", "Connected", "Running", "2.8.0"), shownBy(() -> action.run(null)));
	}

	/** An activated database: its state, its activation record in the DNA, and its partner sites from dSite. */
	@Test
	void viewDatabaseStateShowsTheActivatedDatabase() throws Exception {
		StandInEngine.start();
		assertTrue(ReplCM.isReplConnected("localhost")); // as the engine node's badge connects first
		ServicesProvider.ReplFacet node = new ServicesProvider().new ReplFacet("Replication");
		((FacetSet) ReplEngine.getServer().getDatabase("DEMODATA")).insert(node);
		ViewDatabaseState action = new ViewDatabaseState();
		action.selectionChanged(new Action() { }, new StructuredSelection(node));
		assertEquals(List.of("Activated", "Head Office", "Orders", "Sales Network", "1.0", "Head Office", "Local", "ordershandler",
				"/var/lib/altevio/data/DEMODATA", "NL-2048", "Branch North", "Branch South", "Branch East"), shownBy(() -> action.run(null)));
	}

	/** An activation record without a partner name and an event handler (null columns) still gives its other rows and partners. */
	@Test
	void viewDatabaseStateShowsAnActivationRecordWithNullColumns() throws Exception {
		StandInEngine.start();
		assertTrue(ReplCM.isReplConnected("localhost"));
		ServicesProvider.ReplFacet node = new ServicesProvider().new ReplFacet("Replication with null columns"); // a node of its own
		((FacetSet) ReplEngine.getServer().getDatabase("DEMODATA")).insert(node);
		ViewDatabaseState action = new ViewDatabaseState();
		action.selectionChanged(new Action() { }, new StructuredSelection(node));
		IDatabase dna = (IDatabase) ReplEngine.getServer().getDatabase("PDDNA");
		dna.executeSQLCommand("UPDATE ActivateInfo SET PartnerName = NULL, EHDLL = NULL WHERE DSN = 'DEMODATA'").close();
		try {
			assertEquals(List.of("Activated", "Head Office", "Orders", "Sales Network", "1.0", "Head Office", "Local",
					"/var/lib/altevio/data/DEMODATA", "NL-2048", "Branch North", "Branch South", "Branch East"), shownBy(() -> action.run(null)));
		} finally {
			dna.executeSQLCommand("UPDATE ActivateInfo SET PartnerName = '', EHDLL = 'ordershandler' WHERE DSN = 'DEMODATA'").close();
		}
	}

	/** Runs an action that opens a dialog, and gives the dialog's values and table rows before closing it. */
	private static List<String> shownBy(Runnable action) {
		Display display = Display.getDefault();
		List<String> shown = new ArrayList<>();
		display.timerExec(500, () -> {
			Shell[] shells = display.getShells();
			Shell dialog = shells[shells.length - 1];
			for (Text text : find(dialog, Text.class))
				if ((text.getStyle() & SWT.WRAP) == 0) // not the title area's message
					shown.add(text.getText());
			for (Table table : find(dialog, Table.class))
				for (TableItem row : table.getItems())
					shown.add(row.getText(0));
			dialog.close();
		});
		action.run();
		return shown;
	}
}
