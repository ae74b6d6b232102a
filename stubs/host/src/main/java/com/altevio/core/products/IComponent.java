// Stand-in for the control-center host's IComponent: an installed part of a product.
package com.altevio.core.products;

public interface IComponent {

	String getName();

	String getId();

	IService getService(String serviceId);

	IService[] getServices();

	String getInstallDirectory();

	String getDataDirectory();

	Object getModel();
}
