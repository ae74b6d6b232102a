// Part of the control-center stand-in: a table of a database, under the database's Tables node.
package com.altevio.psql.utilities.core.v9;

import com.altevio.core.facets.Facet;
import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.core.ITable;

public class Table extends Facet implements ITable {

	Table(String name) {
		super(name);
	}

	public IDatabase getDatabase() {
		return (IDatabase) getParent().getParent();
	}
}
