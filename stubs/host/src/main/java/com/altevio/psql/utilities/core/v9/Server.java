// Stand-in for the control-center host's v9 Server: the local database server. Its databases are
// the H2 files <NAME>.mv.db in one folder (the stand-in home's databases folder); it can be made
// and used without a running workbench.
package com.altevio.psql.utilities.core.v9;

import com.altevio.core.facets.FacetSet;
import com.altevio.core.facets.IFacet;
import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.core.IServer;
import com.altevio.psql.utilities.core.NotFoundException;

import java.io.File;

public class Server extends FacetSet implements IServer {

	private final DatabaseSet databases;

	/** A local server named name whose databases are in the folder (null: no databases). */
	public Server(String name, File databaseFolder) {
		super(name);
		databases = new DatabaseSet(databaseFolder);
		insert(databases);
	}

	public boolean isLocal() {
		return true;
	}

	public IDatabase getDatabase(String name) throws NotFoundException {
		for (IFacet database : databases.getChildren()) {
			if (database instanceof Database && database.getName().equalsIgnoreCase(name)) {
				return (IDatabase) database;
			}
		}
		throw new NotFoundException("No database " + name + " on " + getName());
	}

	protected void loadChildren() {
		insert(new ServiceSet());
	}
}
