// Stand-in for the control-center host's IServerDatabase: a database whose tables live in files.
package com.altevio.psql.utilities.core;

public interface IServerDatabase extends IDatabase {

	/** The file the table is stored in. */
	String getFileName(String tableName);
}
