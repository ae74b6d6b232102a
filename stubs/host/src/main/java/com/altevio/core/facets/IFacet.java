// Stand-in for the control-center host's IFacet: a node of the host's navigator tree.
package com.altevio.core.facets;

import org.eclipse.core.runtime.IAdaptable;

public interface IFacet extends IAdaptable {

	String getName();

	/** The set this facet was inserted into, or null for a root. */
	IFacetSet getParent();
}
