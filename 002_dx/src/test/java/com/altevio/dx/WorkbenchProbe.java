/*
 * Runs the host application in a real Equinox framework in its own JVM, performs one workbench job
 * and prints a result line for the parent test to read. main builds the osgi.bundles list from
 * target/classes, the bundle jars on the class path and a merged batik jar, then sets the
 * framework properties. EclipseStarter.run blocks the main thread until the application ends. A
 * daemon probe thread waits for the framework, the workbench and a first window, runs the job
 * inside display.syncExec and then closes the workbench, which lets run return so that main exits
 * 0. Workbench classes live in bundle class loaders, so every access goes through call and
 * reflection.
 */
package com.altevio.dx;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.osgi.framework.Bundle;

/**
 * Started by WorkbenchJobsTest in a JVM of its own: runs the real workbench (the host's application)
 * in this JVM on the test class path's bundles and the plug-in's target/classes, does the jobs that
 * need a running workbench through the workbench's own classes, prints one line per result and
 * closes the workbench.
 */
public final class WorkbenchProbe {

	/** The probe's jobs: "launch-slv" (the engine stand-in must be running), or by default the two below. */
	private static String job;

	/**
	 * args[0] is the work directory for configuration, workspace and the batik jar. An optional
	 * args[1] picks the job, and an empty string runs the default pair.
	 */
	public static void main(String[] args) throws Exception {
		File work = new File(args[0]).getAbsoluteFile();
		job = args.length > 1 ? args[1] : "";
		// The plug-in's own classes come first, as a directory bundle referenced in place; the
		// trailing slash marks it as a directory.
		StringBuilder bundles = new StringBuilder("reference:file:" + new File("target/classes").getAbsolutePath() + "/");
		List<File> batik = new ArrayList<File>();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			File file = new File(entry);
			String name = file.getName();
			// Batik and xml-apis-ext jars are collected for the merged bundle whatever the checks
			// below then decide for them.
			if (name.startsWith("batik-") || name.startsWith("xml-apis-ext"))
				batik.add(file);
			// Skips non-jars, the framework jar that EclipseStarter itself runs from, and the
			// test-runner and annotation jars.
			if (!name.endsWith(".jar") || name.startsWith("org.eclipse.osgi-") || name.matches("(junit|opentest4j|apiguardian|surefire|osgi.annotation|org.osgi.namespace).*"))
				continue;
			// A jar with no manifest or no Bundle-SymbolicName is a plain library and is left out
			// of the bundle list.
			try (JarFile jar = new JarFile(file)) {
				if (jar.getManifest() == null || jar.getManifest().getMainAttributes().getValue("Bundle-SymbolicName") == null)
					continue;
			}
			// Only these bundles are started explicitly: Felix SCR at level 1, Equinox common and
			// event at 2, core runtime at 4. The rest carry no suffix and are installed at the
			// default level set below.
			String level = name.startsWith("org.apache.felix.scr-") ? "@1:start"
					: name.matches("org\\.eclipse\\.equinox\\.(common|event)-.*") ? "@2:start"
					: name.startsWith("org.eclipse.core.runtime-") ? "@4:start" : "";
			bundles.append(",reference:file:").append(file.getAbsolutePath()).append(level);
		}
		bundles.append(",reference:file:").append(batikWrapper(batik, new File(work, "org.apache.batik.css.jar")));
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("osgi.bundles", bundles.toString());
		properties.put("osgi.bundles.defaultStartLevel", "4");
		// A clean configuration each run, together with -clearPersistedState, keeps earlier runs'
		// cached state and saved workbench layout from affecting results.
		properties.put("osgi.clean", "true");
		properties.put("osgi.configuration.area", new File(work, "configuration").toURI().toString());
		properties.put("osgi.instance.area", new File(work, "workspace").toURI().toString());
		properties.put("eclipse.application", "com.altevio.host.application");
		properties.put("eclipse.consoleLog", "true");
		EclipseStarter.setInitialProperties(properties);
		// The probe needs its own thread because run blocks. As a daemon it cannot keep the JVM
		// alive once the workbench ends.
		Thread probe = new Thread(WorkbenchProbe::probe);
		probe.setDaemon(true);
		probe.start();
		EclipseStarter.run(new String[] { "-clearPersistedState" }, null);
		System.exit(0);
	}

	/** The batik-css and SAC jars as one bundle, with the manifest stubs/workbench builds it with. */
	private static String batikWrapper(List<File> jars, File wrapper) throws Exception {
		wrapper.getParentFile().mkdirs();
		// The first jar to supply an entry name wins. JarOutputStream rejects duplicate names, and
		// META-INF entries are skipped so that only the given manifest remains.
		Set<String> written = new HashSet<String>();
		try (InputStream manifest = new FileInputStream("../stubs/workbench/batik/MANIFEST.MF");
				JarOutputStream out = new JarOutputStream(new FileOutputStream(wrapper), new Manifest(manifest))) {
			for (File file : jars)
				try (JarFile jar = new JarFile(file)) {
					for (ZipEntry entry : Collections.list(jar.entries()))
						if (!entry.isDirectory() && !entry.getName().startsWith("META-INF/") && written.add(entry.getName())) {
							out.putNextEntry(new ZipEntry(entry.getName()));
							jar.getInputStream(entry).transferTo(out);
						}
				}
		}
		return wrapper.getPath();
	}

	private static void probe() {
		try {
			// Polls every 200 ms until the framework is launched and bundles can be looked up.
			while (EclipseStarter.getSystemBundleContext() == null)
				Thread.sleep(200);
			Class<?> platform = bundle("org.eclipse.ui.workbench").loadClass("org.eclipse.ui.PlatformUI");
			// Waits up to 60 seconds for the workbench to report running, then fails with exit
			// status 1 through the outer catch.
			for (long end = System.currentTimeMillis() + 60000; !(Boolean) call(null, platform, "isWorkbenchRunning"); Thread.sleep(200))
				if (System.currentTimeMillis() > end)
					throw new IllegalStateException("the workbench did not start");
			Object workbench = call(null, platform, "getWorkbench");
			while (call(workbench, null, "getWorkbenchWindowCount").equals(0))
				Thread.sleep(200);
			Thread.sleep(1000);
			Object display = call(workbench, null, "getDisplay");
			// Jobs run on the UI thread. A failure inside one is printed to standard output but
			// does not stop the workbench from being closed next.
			call(display, null, "syncExec", (Runnable) () -> {
				try {
					if (job.equals("launch-slv")) {
						launchSlv(workbench, display);
					} else {
						propertyPage(workbench);
						pccPerspective(workbench);
					}
				} catch (Throwable e) {
					e.printStackTrace(System.out);
				}
			});
			// Closing the workbench ends the application, so EclipseStarter.run returns and main
			// calls System.exit(0).
			call(display, null, "syncExec", (Runnable) () -> call(workbench, null, "close"));
		} catch (Throwable e) {
			e.printStackTrace(System.out);
			System.exit(1);
		}
	}

	/** Properties on a DX table of DEMODATA opens the DX Table page. */
	private static void propertyPage(Object workbench) throws Exception {
		Class<?> hostProduct = bundle("com.altevio.host").loadClass("com.altevio.host.HostProduct");
		Object server = call(call(call(null, hostProduct, "getDefault"), null, "getFacetRoot"), null, "getChildren");
		Object database = call(((Object[]) server)[0], null, "getDatabase", "DEMODATA");
		// Takes the first child of the first child of DEMODATA's DX Objects node as the table
		// whose properties are opened.
		Object table = ((Object[]) call(((Object[]) call(child(database, "DX Objects"), null, "getChildren"))[0], null, "getChildren"))[0];
		Object shell = call(((Object[]) call(workbench, null, "getWorkbenchWindows"))[0], null, "getShell");
		Class<?> preferences = bundle("org.eclipse.ui.workbench").loadClass("org.eclipse.ui.dialogs.PreferencesUtil");
		Object dialog = call(null, preferences, "createPropertyDialogOn", shell, table, "com.altevio.dx.utilities.DXTablePropertiesPage", null, null);
		call(dialog, null, "create");
		Object page = call(dialog, null, "getSelectedPage");
		// Prints the page class and whether create() built its control, for the parent test to
		// check.
		System.out.println("page " + page.getClass().getName() + " " + (call(page, null, "getControl") != null));
		call(dialog, null, "close");
	}

	/** In a monitor window, Open PCC Perspective brings back the navigator perspective. */
	private static void pccPerspective(Object workbench) throws Exception {
		Object monitor = call(workbench, null, "openWorkbenchWindow", "com.altevio.dx.slv.SLVPerspective", null);
		System.out.println("monitor " + call(call(call(monitor, null, "getActivePage"), null, "getPerspective"), null, "getId"));
		// The action class is loaded from the dx bundle, given the monitor window through init,
		// and then run.
		Object action = bundle("com.altevio.dx").loadClass("com.altevio.dx.utilities.actions.OpenPCCPerspective").getConstructor().newInstance();
		call(action, null, "init", monitor);
		// The cast passes a one-element array holding null, so that the one-argument run method
		// matches.
		call(action, null, "run", (Object) null);
		Object active = call(call(workbench, null, "getActiveWorkbenchWindow"), null, "getActivePage");
		System.out.println("after " + call(call(active, null, "getPerspective"), null, "getId"));
	}

	/** Launch SLV opens the monitor window, whose Progress and Log views show a session that the engine runs. */
	private static void launchSlv(Object workbench, Object display) throws Exception {
		Bundle dx = bundle("com.altevio.dx");
		Class<?> hostProduct = bundle("com.altevio.host").loadClass("com.altevio.host.HostProduct");
		Object server = ((Object[]) call(call(call(null, hostProduct, "getDefault"), null, "getFacetRoot"), null, "getChildren"))[0];
		// as the engine node's decorator does: set the server, then connect
		call(null, dx.loadClass("com.altevio.dx.utilities.ReplEngine"), "setServer", server);
		System.out.println("engine " + call(child(server, "Replication Engine"), null, "isReplConnected"));
		call(dx.loadClass("com.altevio.dx.utilities.actions.LaunchSLVAction").getConstructor().newInstance(), null, "run", (Object) null);
		Object monitor = call(workbench, null, "getActiveWorkbenchWindow");
		Object page = call(monitor, null, "getActivePage");
		System.out.println("slv " + call(call(page, null, "getPerspective"), null, "getId")
				+ " " + (call(page, null, "findView", "com.altevio.dx.utilities.views.ProgressView") != null)
				+ " " + (call(page, null, "findView", "com.altevio.dx.utilities.views.LogView") != null));
		call(null, dx.loadClass("com.altevio.dx.utilities.replcm.ReplCM"), "replicateData", "DEMODATA", 1000001, 0);
		Object shell = call(monitor, null, "getShell");
		String progress = "";
		// This code is already on the UI thread, so events must be dispatched here or the table
		// never updates. The loop sleeps 50 ms when the queue is empty, reads column 6 of the
		// first table row, and stops on Successful or after 20 seconds.
		for (long end = System.currentTimeMillis() + 20000; !progress.equals("Successful") && System.currentTimeMillis() < end;) {
			if (!(Boolean) call(display, null, "readAndDispatch"))
				Thread.sleep(50);
			Object[] rows = (Object[]) call(first(shell, "Table"), null, "getItems");
			progress = rows.length == 0 ? "" : (String) call(rows[0], null, "getText", 6);
		}
		System.out.println("progress " + progress);
		System.out.println("log " + call(first(shell, "Tree"), null, "getItemCount"));
		call(monitor, null, "close");
	}

	/** The first control of the SWT class of that simple name in a control's tree. */
	private static Object first(Object control, String type) {
		// Depth-first by simple class name, so the first match in child order is returned.
		if (control.getClass().getSimpleName().equals(type))
			return control;
		// Only controls with a public no-argument getChildren are searched further; all others end
		// that branch.
		for (Method method : control.getClass().getMethods())
			if (method.getName().equals("getChildren") && method.getParameterCount() == 0)
				for (Object child : (Object[]) call(control, null, "getChildren")) {
					Object found = first(child, type);
					if (found != null)
						return found;
				}
		return null;
	}

	private static Object child(Object set, String name) {
		for (Object child : (Object[]) call(set, null, "getChildren"))
			if (call(child, null, "getName").equals(name))
				return child;
		// A missing child fails loudly with its name, not with a later NullPointerException.
		throw new IllegalStateException("no " + name);
	}

	private static Bundle bundle(String symbolicName) {
		for (Bundle bundle : EclipseStarter.getSystemBundleContext().getBundles())
			if (bundle.getSymbolicName().equals(symbolicName))
				return bundle;
		throw new IllegalStateException("no bundle " + symbolicName);
	}

	/** Calls the public method of that name and argument count on target (or the static one of type). */
	private static Object call(Object target, Class<?> type, String name, Object... args) {
		try {
			for (Method method : (type != null ? type : target.getClass()).getMethods())
				if (method.getName().equals(name) && method.getParameterCount() == args.length) {
					method.setAccessible(true);
					return method.invoke(target, args);
				}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(name, e);
		}
		throw new IllegalStateException("no method " + name);
	}
}
