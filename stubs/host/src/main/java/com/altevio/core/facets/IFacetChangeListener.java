// Stand-in for the control-center host's IFacetChangeListener.
package com.altevio.core.facets;

public interface IFacetChangeListener {

	void facetChanged(IFacetChangeEvent event);
}
