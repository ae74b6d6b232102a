// Stand-in for the control-center host's IProductProvider: contributed at the extension point
// com.altevio.host.productProviders, it tells the host which of its products are installed.
package com.altevio.core.products;

public interface IProductProvider {

	IProduct[] getInstalledProducts();
}
