// Stand-in for the control-center host's ProductManager: the host's own database-engine product
// and the products that the registered product providers report installed.
package com.altevio.core.products;

import com.altevio.host.HostExtensions;
import com.altevio.host.HostProduct;

public class ProductManager {

	private ProductManager() {
	}

	/** The product with this id and version, or null when none is installed. */
	public static IProduct getProduct(String id, String version) {
		if (HostProduct.getDefault().getId().equals(id) && HostProduct.getDefault().getVersion().equals(version)) {
			return HostProduct.getDefault();
		}
		for (IProductProvider provider : HostExtensions.productProviders()) {
			for (IProduct product : provider.getInstalledProducts()) {
				if (product.getId().equals(id) && product.getVersion().equals(version)) {
					return product;
				}
			}
		}
		return null;
	}
}
