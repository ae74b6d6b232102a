// Stand-in for the control-center host's IProduct: an installed product the host knows of.
package com.altevio.core.products;

import com.altevio.core.facets.IFacetRoot;

public interface IProduct {

	IComponent getComponent(String componentId);

	Object getLocalClient();

	IComponent[] getComponents();

	String getName();

	String getId();

	String getVersion();

	IFacetRoot getFacetRoot();
}
