// Stand-in for the control-center host's IService: a product's service, shown in the navigator
// under a server's Services.
package com.altevio.core.products;

import com.altevio.core.facets.IFacet;

public interface IService extends IFacet {

	String getId();
}
