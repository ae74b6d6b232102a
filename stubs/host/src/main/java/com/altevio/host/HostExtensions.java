// Part of the control-center stand-in: the contributions at the host's extension points
// (com.altevio.host.facetProviders, .facetFilters, .productProviders, .objectEditorInputFactories).
// Outside a running platform there are none.
package com.altevio.host;

import com.altevio.core.facets.IFacetFilter;
import com.altevio.core.facets.IFacetProvider;
import com.altevio.core.products.IProductProvider;
import com.altevio.ui.IObjectEditorInputFactory;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;

public final class HostExtensions {

	private static IExtensionRegistry loadedFrom;
	private static List<IFacetProvider> facetProviders;
	private static List<IFacetFilter> facetFilters;
	private static List<IProductProvider> productProviders;

	private HostExtensions() {
	}

	public static synchronized List<IFacetProvider> facetProviders() {
		if (facetProviders == null || loadedFrom != RegistryFactory.getRegistry()) {
			facetProviders = create("com.altevio.host.facetProviders", IFacetProvider.class);
		}
		return facetProviders;
	}

	public static synchronized List<IFacetFilter> facetFilters() {
		if (facetFilters == null || loadedFrom != RegistryFactory.getRegistry()) {
			facetFilters = create("com.altevio.host.facetFilters", IFacetFilter.class);
		}
		return facetFilters;
	}

	public static synchronized List<IProductProvider> productProviders() {
		if (productProviders == null || loadedFrom != RegistryFactory.getRegistry()) {
			productProviders = create("com.altevio.host.productProviders", IProductProvider.class);
		}
		return productProviders;
	}

	/**
	 * The editor-input factories registered for the element's class, one of its superclasses or one
	 * of their interfaces (attribute objectClass, a binary class name).
	 */
	public static List<IObjectEditorInputFactory> editorInputFactories(Object element) {
		List<IObjectEditorInputFactory> factories = new ArrayList<IObjectEditorInputFactory>();
		for (IConfigurationElement factory : elements("com.altevio.host.objectEditorInputFactories")) {
			if (isKindOf(element.getClass(), factory.getAttribute("objectClass"))) {
				try {
					factories.add((IObjectEditorInputFactory) factory.createExecutableExtension("class"));
				} catch (CoreException | RuntimeException | LinkageError e) {
					e.printStackTrace();
				}
			}
		}
		return factories;
	}

	private static boolean isKindOf(Class<?> type, String className) {
		if (type == null) {
			return false;
		}
		if (type.getName().equals(className) || isKindOf(type.getSuperclass(), className)) {
			return true;
		}
		for (Class<?> implemented : type.getInterfaces()) {
			if (isKindOf(implemented, className)) {
				return true;
			}
		}
		return false;
	}

	/** Makes the contributions anew when the registry has changed (tests set one after first use). */
	private static <T> List<T> create(String pointId, Class<T> type) {
		if (loadedFrom != RegistryFactory.getRegistry()) {
			loadedFrom = RegistryFactory.getRegistry();
			facetProviders = null;
			facetFilters = null;
			productProviders = null;
		}
		List<T> created = new ArrayList<T>();
		for (IConfigurationElement element : elements(pointId)) {
			try {
				created.add(type.cast(element.createExecutableExtension("class")));
			} catch (CoreException | RuntimeException | LinkageError e) {
				e.printStackTrace();
			}
		}
		return created;
	}

	private static IConfigurationElement[] elements(String pointId) {
		IExtensionRegistry registry = RegistryFactory.getRegistry();
		return registry == null ? new IConfigurationElement[0] : registry.getConfigurationElementsFor(pointId);
	}
}
