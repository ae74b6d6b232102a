/*
 * Runs each DX menu tool delegate, then polls tools.log under the test home until there is one
 * line per delegate. It compares each line's text after the second space with that action's
 * resource string plus " started". The second test points the registry's |InstallDir| at a
 * symlinked path holding a space, repeats the first test and then restores the registry.
 */
package com.altevio.dx.utilities.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altevio.dx.Plugin;
import com.altevio.dx.PluginTestSetup;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The DX menu's tools start their programs from the install directory's bin (the stand-ins that
 * stubs/install.sh lays out at /opt/altevio note their start in the home's tools.log; the
 * Deployer's, the deployment wizard, is ended after).
 */
class ToolActionsTest {

	@AfterEach
	void endTheStartedPrograms() {
		// Ends every descendant process of the test JVM so that the started programs do not
		// outlive the test.
		ProcessHandle.current().descendants().forEach(ProcessHandle::destroy);
	}

	@Test
	void eachToolActionStartsItsProgram() throws Exception {
		PluginTestSetup.start();
		File log = new File(PluginTestSetup.HOME, "tools.log");
		// Removes an earlier run's lines so that only this run's starts are counted.
		log.delete();
		IWorkbenchWindowActionDelegate[] delegates = { new MenuActionManager(), new MenuActionDeployer(),
				new MenuActionDesigner(), new MenuActionTemplateRemover() };
		List<String> expected = new ArrayList<String>();
		for (IWorkbenchWindowActionDelegate delegate : delegates) {
			Action action = new Action() {
			};
			// The class name serves both as the resource key for the expected text and as the
			// failure message.
			action.setId(delegate.getClass().getName());
			delegate.selectionChanged(action, StructuredSelection.EMPTY);
			assertTrue(action.isEnabled(), action.getId());
			delegate.run(action);
			expected.add(Plugin.getResourceString(action.getId()) + " started");
		}
		List<String> started = new ArrayList<String>();
		// Re-reads the whole log every 200 ms, for up to 20 s, until it has as many lines as there
		// are delegates; from a line "a b rest" only "rest" is kept.
		for (long end = System.currentTimeMillis() + 20000; started.size() < expected.size() && System.currentTimeMillis() < end; Thread.sleep(200)) {
			started.clear();
			if (log.exists())
				for (String line : Files.readAllLines(log.toPath()))
					started.add(line.substring(line.indexOf(' ', line.indexOf(' ') + 1) + 1));
		}
		// The programs may log in any order, so both lists are compared after sorting.
		started.sort(null);
		expected.sort(null);
		assertEquals(expected, started);
	}

	/** The same, from an install directory (registry |InstallDir) whose path holds a space. */
	@Test
	void toolActionsStartTheirProgramsFromAnInstallDirectoryWithASpace() throws Exception {
		PluginTestSetup.start();
		Path install = Paths.get("target", "install dir").toAbsolutePath();
		// NOFOLLOW_LINKS lets a link left by an earlier run count as existing, so it is not
		// created a second time.
		if (!Files.exists(install, LinkOption.NOFOLLOW_LINKS))
			Files.createSymbolicLink(install, Paths.get("/opt/altevio"));
		Path registry = new File(PluginTestSetup.HOME, "registry.txt").toPath();
		List<String> lines = Files.readAllLines(registry);
		Files.write(registry, lines.stream().map(line -> line.startsWith("|InstallDir|") ? "|InstallDir|" + install : line).collect(Collectors.toList()));
		try {
			eachToolActionStartsItsProgram();
		} finally {
			// Puts the original lines back even if the repeated test fails.
			Files.write(registry, lines);
		}
	}
}
