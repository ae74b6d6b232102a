// Stand-in for the control-center host's Facet: a named leaf of the navigator tree.
package com.altevio.core.facets;

import org.eclipse.core.runtime.PlatformObject;

public class Facet extends PlatformObject implements IFacet {

	private final String name;
	private IFacetSet parent;

	public Facet(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public IFacetSet getParent() {
		return parent;
	}

	void setParent(IFacetSet parent) {
		this.parent = parent;
	}

	public String toString() {
		return name;
	}
}
