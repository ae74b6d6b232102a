// Stand-in for the control-center host's IServiceSet: a server's Services node, which facet
// providers fill with their products' services.
package com.altevio.psql.utilities.core;

import com.altevio.core.facets.IFacetSet;

public interface IServiceSet extends IFacetSet {
}
