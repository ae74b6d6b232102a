// Stand-in for the control-center host's FacetSet: a navigator node whose children are loaded on
// first use by the set itself (loadChildren) and then by every registered facet provider.
package com.altevio.core.facets;

import com.altevio.host.HostExtensions;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.core.runtime.SafeRunner;

public class FacetSet extends Facet implements IFacetSet {

	private final List<IFacet> children = new ArrayList<IFacet>();
	private boolean loaded;

	public FacetSet(String name) {
		super(name);
	}

	public synchronized void insert(IFacet facet) {
		for (IFacet child : children) {
			if (child.getClass() == facet.getClass() && child.getName().equalsIgnoreCase(facet.getName())) {
				return;
			}
		}
		if (facet instanceof Facet) {
			((Facet) facet).setParent(this);
		}
		children.add(facet);
	}

	public synchronized IFacet[] getChildren() {
		if (!loaded) {
			loaded = true;
			update(true);
		}
		return children.toArray(new IFacet[children.size()]);
	}

	public void refresh() {
		synchronized (this) {
			if (!loaded) {
				return;
			}
			update(false);
		}
		IFacet top = this;
		while (top.getParent() != null) {
			top = top.getParent();
		}
		if (top instanceof FacetRoot) {
			((FacetRoot) top).fireFacetChanged(this);
		}
	}

	/** Loads or refreshes the set's own children, then has every facet provider do the same. */
	private void update(final boolean load) {
		try {
			if (load) {
				loadChildren();
			} else {
				refreshChildren();
			}
		} catch (CoreException e) {
			e.printStackTrace();
		}
		for (final IFacetProvider provider : HostExtensions.facetProviders()) {
			SafeRunner.run(new ISafeRunnable() {
				public void run() {
					if (load) {
						provider.loadFacets(FacetSet.this);
					} else {
						provider.refreshFacets(FacetSet.this);
					}
				}
			});
		}
	}

	/** Inserts the set's own children; called once, on first use. */
	protected void loadChildren() throws CoreException {
	}

	/** Brings the set's own children up to date; called by refresh. */
	protected void refreshChildren() throws CoreException {
	}

	/** Drops every child whose lower-case name is not in the given set. */
	protected synchronized void keepValidFacets(Set<?> lowerCaseNames) {
		children.removeIf(child -> !lowerCaseNames.contains(child.getName().toLowerCase()));
	}
}
