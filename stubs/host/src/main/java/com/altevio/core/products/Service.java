// Stand-in for the control-center host's product service: an id and the name the navigator shows.
// The operating-system service that runs it is named too; nothing in the stand-in asks for it.
package com.altevio.core.products;

import com.altevio.core.facets.Facet;

public class Service extends Facet implements IService {

	private final String id;

	public Service(String id, String displayName, String serviceName) {
		super(displayName);
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
