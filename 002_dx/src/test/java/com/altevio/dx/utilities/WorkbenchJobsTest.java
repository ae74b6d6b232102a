/*
 * Runs WorkbenchProbe in a second JVM that uses this JVM's java binary and class path, with
 * PluginTestSetup.HOME passed as altevio.stub.dir. It then checks the lines the probe printed
 * about a property page and two perspectives, and its exit code.
 */
package com.altevio.dx.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altevio.dx.PluginTestSetup;
import com.altevio.dx.WorkbenchProbe;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** The jobs that need a running workbench, done in the real one (WorkbenchProbe, in a JVM of its own). */
class WorkbenchJobsTest {

	@Test
	void dxTablePropertyPageOpensAndOpenPccPerspectiveSwitchesBack() throws Exception {
		PluginTestSetup.start();
		// Errors are merged into the same stream, so the output read below, which is also each
		// failure message, holds stack traces too.
		Process probe = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), "-Daltevio.stub.dir=" + PluginTestSetup.HOME,
				WorkbenchProbe.class.getName(), "target/workbench-probe").redirectErrorStream(true).start();
		List<String> lines = new String(probe.getInputStream().readAllBytes()).lines().toList();
		// readAllBytes has already returned at end of stream; waitFor then fails the test, rather
		// than hanging, if the child has not exited within 10 s.
		assertTrue(probe.waitFor(10, TimeUnit.SECONDS));
		assertTrue(lines.contains("page com.altevio.dx.utilities.DXTablePropertiesPage true"), String.join("\n", lines));
		assertTrue(lines.contains("monitor com.altevio.dx.slv.SLVPerspective"), String.join("\n", lines));
		assertTrue(lines.contains("after com.altevio.psql.utilities.ui.DBNavigatorPerspective"), String.join("\n", lines));
		assertEquals(0, probe.exitValue());
	}
}
