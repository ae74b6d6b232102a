// Part of the control-center stand-in: the host's own product, the database engine (id
// com.altevio.psql, version 9.0.0). Its facet root, shown by the navigator, holds the local server,
// whose databases are the H2 files in the stand-in home's databases folder.
package com.altevio.host;

import com.altevio.core.facets.FacetRoot;
import com.altevio.core.facets.IFacetRoot;
import com.altevio.core.products.IComponent;
import com.altevio.core.products.IProduct;
import com.altevio.psql.utilities.core.v9.Server;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;

public final class HostProduct implements IProduct {

	private static final HostProduct DEFAULT = new HostProduct();

	private final FacetRoot root = new FacetRoot("Servers");
	private final Server localServer;

	private HostProduct() {
		String hostName;
		try {
			hostName = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			hostName = "localhost";
		}
		File home = StubHome.dir();
		localServer = new Server(hostName, home == null ? null : new File(home, "databases"));
		root.insert(localServer);
	}

	public static HostProduct getDefault() {
		return DEFAULT;
	}

	public IComponent getComponent(String componentId) {
		return null;
	}

	/** The local server. */
	public Object getLocalClient() {
		return localServer;
	}

	public IComponent[] getComponents() {
		return new IComponent[0];
	}

	public String getName() {
		return "Database engine";
	}

	public String getId() {
		return "com.altevio.psql";
	}

	public String getVersion() {
		return "9.0.0";
	}

	public IFacetRoot getFacetRoot() {
		return root;
	}
}
