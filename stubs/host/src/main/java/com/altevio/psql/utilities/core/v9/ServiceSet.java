// Part of the control-center stand-in: a server's Services node. The host puts nothing in it
// itself; facet providers insert their products' services.
package com.altevio.psql.utilities.core.v9;

import com.altevio.core.facets.FacetSet;
import com.altevio.psql.utilities.core.IServiceSet;

public class ServiceSet extends FacetSet implements IServiceSet {

	ServiceSet() {
		super("Services");
	}
}
