// Stand-in for the control-center host's IDatabase: a database of a server, in the navigator.
package com.altevio.psql.utilities.core;

import com.altevio.core.facets.IFacetSet;

import java.sql.Statement;

public interface IDatabase extends IFacetSet {

	IServer getServer();

	/** Executes the SQL and returns its statement; the caller reads getResultSet() and closes it. */
	Statement executeSQLCommand(String sql) throws DBException;
}
