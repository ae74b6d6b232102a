// Stand-in for the control-center host's IFacetSet: a navigator node that holds other facets.
package com.altevio.core.facets;

public interface IFacetSet extends IFacet {

	/** Adds the facet as a child, unless a child of the same class and name (any case) is there already. */
	void insert(IFacet facet);

	/** The children, loaded on first use by the set itself and then by every facet provider. */
	IFacet[] getChildren();

	/** Reloads the children (the set's own, then the facet providers') and tells the root's listeners. */
	void refresh();
}
