// Stand-in for the control-center host's IFacetChangeEvent.
package com.altevio.core.facets;

public interface IFacetChangeEvent {

	/** The set that changed. */
	IFacet getFacet();
}
