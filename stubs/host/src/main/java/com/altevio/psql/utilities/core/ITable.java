// Stand-in for the control-center host's ITable: a table of a database, in the navigator.
package com.altevio.psql.utilities.core;

import com.altevio.core.facets.IFacet;

public interface ITable extends IFacet {

	IDatabase getDatabase();
}
