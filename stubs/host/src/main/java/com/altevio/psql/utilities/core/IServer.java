// Stand-in for the control-center host's IServer: a database server, in the navigator.
package com.altevio.psql.utilities.core;

import com.altevio.core.facets.IFacetSet;

public interface IServer extends IFacetSet {

	boolean isLocal();
}
