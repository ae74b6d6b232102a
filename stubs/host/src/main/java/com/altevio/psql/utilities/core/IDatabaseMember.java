// Stand-in for the control-center host's IDatabaseMember: a navigator node that belongs to a
// database.
package com.altevio.psql.utilities.core;

public interface IDatabaseMember {

	IDatabase getDatabase();

	IServer getServer();
}
