// Stand-in for the control-center host's IFacetFilter: contributed at the extension point
// com.altevio.host.facetFilters, it hides facets from the navigator.
package com.altevio.core.facets;

public interface IFacetFilter {

	boolean excludeFacet(IFacetSet parent, IFacet selection);
}
