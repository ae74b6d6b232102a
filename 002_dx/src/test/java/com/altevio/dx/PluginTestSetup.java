package com.altevio.dx;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.osgi.framework.Bundle;

/**
 * Test set-up for the plug-in's jobs outside a running workbench: a stand-in home made once with
 * stubs/data/make-home.sh in target/stub-home (ALTEVIO_STUB_DIR, set by surefire, names it too), the
 * plug-in object with its resources and icons, and an extension registry holding the host's and the
 * plug-in's plugin.xml, so that the host stand-in finds the plug-in's providers, filter and
 * editor-input factory as it does in the workbench.
 */
public final class PluginTestSetup {
	public static final File HOME = new File("target", "stub-home").getAbsoluteFile();

	private static boolean started;

	private PluginTestSetup() {
	}

	public static synchronized void start() throws Exception {
		System.setProperty("altevio.stub.dir", HOME.getPath());
		if (started)
			return;
		Process make = new ProcessBuilder("bash", "../stubs/data/make-home.sh", HOME.getPath())
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		if (make.waitFor() != 0)
			throw new IllegalStateException("make-home.sh failed");
		setBundle(new Plugin());
		Object token = new Object();
		IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, token);
		for (URL url : Collections.list(PluginTestSetup.class.getClassLoader().getResources("plugin.xml"))) {
			try (InputStream in = url.openStream()) {
				String xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				// the host declares the extension points, the plug-in contributes to them
				String bundle = xml.contains("<extension-point") ? "com.altevio.host" : "com.altevio.dx";
				if (xml.contains("com.altevio.host."))
					registry.addContribution(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)),
							ContributorFactorySimple.createContributor(bundle), false, url.toString(), null, token);
			}
		}
		RegistryFactory.setDefaultRegistryProvider(() -> registry);
		started = true;
	}

	/** Outside OSGi the plug-in has no bundle: one whose entries are the module's files serves its icons. */
	private static void setBundle(Plugin plugin) throws ReflectiveOperationException {
		Object bundle = Proxy.newProxyInstance(Bundle.class.getClassLoader(), new Class<?>[] { Bundle.class },
				(proxy, method, args) -> method.getName().equals("getEntry") ? new File(((String) args[0]).substring(1)).getAbsoluteFile().toURI().toURL()
						: method.getReturnType() == boolean.class ? false
						: method.getReturnType() == int.class ? 0 : method.getReturnType() == long.class ? 0L : null);
		Field field = org.eclipse.core.runtime.Plugin.class.getDeclaredField("bundle");
		field.setAccessible(true);
		field.set(plugin, bundle);
	}
}
