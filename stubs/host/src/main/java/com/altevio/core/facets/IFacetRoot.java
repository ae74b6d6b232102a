// Stand-in for the control-center host's IFacetRoot: the top of a product's navigator tree.
package com.altevio.core.facets;

public interface IFacetRoot extends IFacetSet {

	/** Calls the listener when the given facet, or a set below it, changes; a null facet watches the whole tree. */
	void addFacetChangeListener(IFacet facet, IFacetChangeListener listener);
}
