// Stand-in for the control-center host's facet root: the top of a product's navigator tree, which
// tells its listeners when a set below it has been refreshed.
package com.altevio.core.facets;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FacetRoot extends FacetSet implements IFacetRoot {

	private static final Object ALL = new Object();
	private final Map<IFacetChangeListener, Object> listeners = new ConcurrentHashMap<IFacetChangeListener, Object>();

	public FacetRoot(String name) {
		super(name);
	}

	public void addFacetChangeListener(IFacet facet, IFacetChangeListener listener) {
		listeners.put(listener, facet == null ? ALL : facet);
	}

	void fireFacetChanged(final IFacet changed) {
		IFacetChangeEvent event = new IFacetChangeEvent() {
			public IFacet getFacet() {
				return changed;
			}
		};
		for (Map.Entry<IFacetChangeListener, Object> entry : listeners.entrySet()) {
			if (entry.getValue() == ALL || isWithin(changed, entry.getValue())) {
				entry.getKey().facetChanged(event);
			}
		}
	}

	private static boolean isWithin(IFacet facet, Object watched) {
		for (IFacet f = facet; f != null; f = f.getParent()) {
			if (f == watched) {
				return true;
			}
		}
		return false;
	}
}
