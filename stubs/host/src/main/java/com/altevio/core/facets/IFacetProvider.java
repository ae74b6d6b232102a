// Stand-in for the control-center host's IFacetProvider: contributed at the extension point
// com.altevio.host.facetProviders, it inserts its own facets into the host's sets.
package com.altevio.core.facets;

public interface IFacetProvider {

	void loadFacets(IFacetSet facetSet);

	void refreshFacets(IFacetSet facetSet);
}
