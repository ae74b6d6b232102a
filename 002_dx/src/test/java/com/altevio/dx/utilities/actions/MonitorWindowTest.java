/*
 * Starts the engine through StandInEngine in this JVM. It then runs WorkbenchProbe with the
 * launch-slv argument in a second JVM that shares this JVM's class path, native library path and
 * home, and checks the engine, perspective, progress and log lines the probe printed.
 */
package com.altevio.dx.utilities.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altevio.dx.PluginTestSetup;
import com.altevio.dx.WorkbenchProbe;
import com.altevio.dx.utilities.dreconn.StandInEngine;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** Launch SLV in the real workbench (WorkbenchProbe, a JVM of its own) against the engine stand-in of this JVM. */
class MonitorWindowTest {

	@Test
	void launchSlvOpensTheMonitorWindowOnTheEngine() throws Exception {
		StandInEngine.start();
		Process probe = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), "-Djava.library.path=" + System.getProperty("java.library.path"),
				"-Daltevio.stub.dir=" + PluginTestSetup.HOME, WorkbenchProbe.class.getName(), "target/workbench-probe-slv", "launch-slv")
				.redirectErrorStream(true).start();
		// The output is read to end of stream before waiting, then joined once into the failure
		// message used by every assertion.
		List<String> lines = new String(probe.getInputStream().readAllBytes()).lines().toList();
		assertTrue(probe.waitFor(10, TimeUnit.SECONDS));
		String output = String.join("\n", lines);
		assertTrue(lines.contains("engine true"), output);
		assertTrue(lines.contains("slv com.altevio.dx.slv.SLVPerspective true true"), output);
		assertTrue(lines.contains("progress Successful"), output);
		// Needs a line such as "log 3": "log", a space and a positive number without a leading
		// zero, so "log 0" or "log 07" alone would fail.
		assertTrue(lines.stream().anyMatch(line -> line.matches("log [1-9][0-9]*")), output);
		assertEquals(0, probe.exitValue(), output);
	}
}
