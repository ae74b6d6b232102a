/*
 * Drives the deploy wizard through its Swing pages on the event thread, the way a user would, and
 * checks the model, the summaries and the files each run leaves behind. The first-site and
 * partner-site jobs are built from the helpers openDBFilesPage, runFirstSite, runPartnerSite and
 * runToCompletion. These rest on click, type and find, which search only the showing components of
 * the last dialog opened, and on waitFor and onEdt, which poll and run code on the event thread.
 * Every dialog and every generated name is recorded per test, so leave can dispose of the windows
 * and delete the plans, bundles and template directories afterwards. A partner-site test first
 * runs a first-site job to get a bundle.
 */
package com.altevio.repl.deploy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altevio.repl.deploy.pages.DBFilesPage;
import com.altevio.repl.deploy.pages.text.TextEntry;
import com.altevio.ui.util.ImageFactory;
import com.altevio.ui.util.UIDefaultsUtil;
import com.altevio.util.FileUtils;
import com.altevio.util.MessageCatalog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The wizard's two deploy jobs, run through its pages behind the licence check against the
 * dxdeploy stand-in laid out at /opt/altevio (stubs/install.sh).
 */
class DeployJobsTest {
	/**
	 * ALTEVIO_STUB_DIR must be set; when it is missing, new File(null) throws NullPointerException
	 * and the class fails to load.
	 */
	static File stubHome = new File(System.getenv("ALTEVIO_STUB_DIR"));
	/**
	 * The data files and partner directories are made here, next to stubHome, so the wizard's own
	 * directories do not hold them.
	 */
	static File work = new File(stubHome.getParentFile(), "deploy-jobs");
	/**
	 * Each test gets a fresh instance, so this list holds only the dialogs of the current test;
	 * find and type search the last one.
	 */
	List<JDialog> dialogs = new ArrayList<>();
	/**
	 * Both first-site and partner DSNs land here; for a partner DSN the deletes in leave find
	 * nothing and simply return false.
	 */
	List<String> dsns = new ArrayList<>();

	@BeforeAll
	static void initAsTheAppDoes() throws Exception {
		ImageFactory.init("com/altevio/repl/deploy/images/");
		// Every button predicate matches on catalog texts, so the catalog has to be loaded before
		// any wizard is driven.
		MessageCatalog.init("com.altevio.repl.deploy.resources.Messages");
		UIDefaultsUtil.setDefaults();
		Support.setPVSWInstallDir();
		Support.setPSQLInstallDir();
		Support.setReplLogDir();
		stubHome.mkdirs();
		// an install that may deploy a first site: the wizard offers the site selection page
		Files.writeString(new File(stubHome, "registry.txt").toPath(), "|InstallType|DTK\n");
		// createNewFile leaves an existing file alone, so DSNs listed by earlier runs stay; the
		// partner test only checks that its own DSN is contained.
		new File(stubHome, "dsn.txt").createNewFile();
	}

	@AfterEach
	void leave() throws Exception {
		for (JDialog dialog : dialogs) {
			// Dialogs are disposed on the event thread, as every other Swing call here is.
			onEdt(() -> { dialog.dispose(); return null; });
		}
		for (String dsn : dsns) {
			FileUtils.deleteDirTree(new File(Support.getTemplateDir(), dsn));
			// The project file is named from the DSN plus "Proj" because openDBFilesPage types the
			// project name that way.
			new File(Support.getProjectDir(), dsn + "Proj.xml").delete();
			new File(Support.getProjectDir(), dsn + "Proj" + Support.DEPLOY_BUNDLE_EXT).delete();
		}
	}

	@Test
	void firstSiteRunWritesThePlanAndMakesTheBundle() throws Exception {
		String dsn = newName("f");
		// One file sits in a subdirectory so the bundle must keep its relative path, checked below
		// as "sub/b.mkd".
		DeployWizard wizard = runFirstSite(dsn, dataFiles(dsn, "a.mkd", "sub/b.mkd"));
		DeploymentModel model = wizard.getDeploymentModel();
		// The summary is the failure message, so a failed run shows the wizard's own explanation.
		assertTrue(model.wasSuccessful(), model.getSummary());
		assertTrue(summaryShows(dsn));
		String project = model.getDeploymentDesc().getProjectName();
		File plan = new File(Support.getProjectDir(), Support.getProjectFilename(project));
		assertTrue(Files.readString(plan.toPath()).contains("DSN=\"" + dsn + "\""));
		try (ZipFile bundle = new ZipFile(Support.getDeploymentBundle(model.getDeploymentDesc()))) {
			assertTrue(bundle.getEntry("sub/b.mkd") != null);
			// Besides the data files, the bundle carries the plan under its plain file name.
			assertTrue(bundle.getEntry(plan.getName()) != null);
		}
	}

	@Test
	void partnerSiteRunUnpacksTheBundleIntoItsDataDirectory() throws Exception {
		String dsn = newName("p");
		DeploymentModel first = runFirstSite(dsn, dataFiles(dsn, "a.mkd", "b.mkd")).getDeploymentModel();
		File dataDir = new File(work, dsn + "-partner");
		String partnerDsn = newName("q");
		// The data directory does not exist yet; the partner run has to create it before
		// unpacking.
		DeployWizard wizard = runPartnerSite(Support.getDeploymentBundle(first.getDeploymentDesc()), dataDir, partnerDsn);
		assertTrue(wizard.getDeploymentModel().wasSuccessful(), wizard.getDeploymentModel().getSummary());
		assertTrue(summaryShows(partnerDsn));
		assertTrue(new File(dataDir, "b.mkd").isFile());
		// The partner DSN is expected in dsn.txt once the run succeeds.
		assertTrue(Files.readAllLines(new File(stubHome, "dsn.txt").toPath()).contains(partnerDsn));
	}

	@Test
	void failedRunShowsTheFailureSummaryIsUndoneAndRunsAgainOnTheSameDirectory() throws Exception {
		String dsn = newName("x");
		DeploymentModel first = runFirstSite(dsn, dataFiles(dsn, "a.mkd", "b.mkd")).getDeploymentModel();
		File dataDir = new File(work, dsn + "-partner");
		// The directory is made beforehand, so the run registers no directory creation for undo
		// and only the unpacked entries can be undone.
		dataDir.mkdirs();
		// the same DSN again: the first site's run has made it, the stand-in refuses it
		DeployWizard wizard = runPartnerSite(Support.getDeploymentBundle(first.getDeploymentDesc()), dataDir, dsn);
		DeploymentModel model = wizard.getDeploymentModel();
		assertFalse(model.wasSuccessful());
		// The params are taken after the run, so the exit code in {18} is filled in the expected
		// text.
		String expected = MessageCatalog.getMsg("ec.partner.summary.createdsn", model.getMsgParams());
		assertTrue(model.getSummary().startsWith(expected), model.getSummary());
		assertTrue(summaryShows("201"));
		// 201 is recoverable: what the run unpacked is gone before the user goes back, the directory stays
		assertEquals(0, dataDir.list().length);
		// Two Back clicks return to the page with the data directory and DSN entries, where the
		// same directory is typed with a new DSN.
		click(JButton.class, b -> MessageCatalog.getMsg("wizard.back.button").equals(b.getText()));
		click(JButton.class, b -> MessageCatalog.getMsg("wizard.back.button").equals(b.getText()));
		type(dataDir.getAbsolutePath(), newName("y"));
		next();
		runToCompletion();
		// The wizard keeps the same model, and deploy resets successful, exitCode and
		// failureHandler before the second run.
		assertTrue(model.wasSuccessful(), model.getSummary());
		onEdt(() -> { wizard.cancel(); return null; });
		// only what the successful run unpacked: the bundle's entries
		try (ZipFile bundle = new ZipFile(Support.getDeploymentBundle(first.getDeploymentDesc()));
				var left = Files.walk(dataDir.toPath())) {
			// Files.walk also yields dataDir itself, hence the minus one: a bundle of a.mkd, b.mkd
			// and the plan gives 3 entries against 4 walked paths.
			assertEquals(bundle.size(), left.count() - 1);
		}
	}

	@Test
	void leavingAfterAFailureNotRecoverableUndoesItsDirectories() throws Exception {
		String dsn = newName("n");
		DeploymentModel first = runFirstSite(dsn, dataFiles(dsn, "a.mkd")).getDeploymentModel();
		// the bundle made again without the dictionary's table list: the stand-in stops at the design check
		String dictionary = Support.getDictionaryName(first.getDeploymentDesc().getProjectName());
		// The delete must succeed, or the rebuilt bundle below would still carry the table list.
		assertTrue(new File(new File(new File(Support.getTemplateDir(), dsn), dictionary), "tables.txt").delete());
		File bundle = Support.createDeploymentBundle(first.getDeploymentDesc());
		File dataDir = new File(work, dsn + "-partner");
		// The data directory does not exist here, so the run creates it and registers that
		// creation for undo.
		DeployWizard wizard = runPartnerSite(bundle, dataDir, newName("m"));
		// A failure that is not recoverable skips undoAll in finishRun, so the unpacked file is
		// still there right after the run.
		assertFalse(wizard.getDeploymentModel().wasSuccessful() || wizard.getDeploymentModel().isRecoverableError());
		assertTrue(new File(dataDir, "a.mkd").isFile());
		onEdt(() -> { wizard.cancel(); return null; });
		// Cancelling after that failure is expected to remove the whole directory the run created.
		assertFalse(dataDir.exists());
	}

	@Test
	void dataFilesReachTheListWhenChosenOnlyAndOnTheEventThread() throws Exception {
		String dsn = newName("c");
		File[] files = dataFiles(dsn, "a.mkd", "b.mkd");
		DeployWizard wizard = openDBFilesPage(dsn);
		List<Boolean> onEventThread = new CopyOnWriteArrayList<>();
		// The listener is added on the event thread and records, for each add event, whether it
		// arrived on that thread.
		onEdt(() -> { find(DBFilesPage.class, p -> true).fileListModel.addListDataListener(new ListDataListener() {
			public void intervalAdded(ListDataEvent e) { onEventThread.add(SwingUtilities.isEventDispatchThread()); }
			public void intervalRemoved(ListDataEvent e) { }
			public void contentsChanged(ListDataEvent e) { }
		}); return null; });
		// files picked, then the chooser closed with its window's close button
		click(JButton.class, b -> MessageCatalog.getMsg("dbfiles.page.add").equals(b.getText()));
		waitFor(() -> JFileChooserExt.INSTANCE.isShowing());
		onEdt(() -> {
			JFileChooserExt.INSTANCE.setSelectedFiles(files);
			Window chooser = SwingUtilities.getWindowAncestor(JFileChooserExt.INSTANCE);
			// Files are selected but never approved, then the chooser's window gets a closing
			// event, as its close button would send.
			chooser.dispatchEvent(new WindowEvent(chooser, WindowEvent.WINDOW_CLOSING));
			return null;
		});
		// no validation under way: the wait pane is not up
		waitFor(() -> !dialogs.get(0).getGlassPane().isVisible());
		// Closing the chooser must add nothing to the model.
		assertEquals(0, wizard.getDeploymentModel().getDBFilePathSize());
		click(JButton.class, b -> MessageCatalog.getMsg("dbfiles.page.add").equals(b.getText()));
		waitFor(() -> JFileChooserExt.INSTANCE.isShowing());
		onEdt(() -> { JFileChooserExt.INSTANCE.setSelectedFiles(files); JFileChooserExt.INSTANCE.approveSelection(); return null; });
		waitFor(() -> wizard.getDeploymentModel().getDBFilePathSize() == files.length);
		// Exactly one add event is expected, and it must have come on the event thread.
		assertEquals(List.of(true), onEventThread);
	}

	@Test
	void aBundlesCheckReachesItsPageOnTheEventThread() throws Exception {
		String dsn = newName("e");
		File bundle = Support.getDeploymentBundle(runFirstSite(dsn, dataFiles(dsn, "a.mkd")).getDeploymentModel().getDeploymentDesc());
		openWizard();
		next();
		click(AbstractButton.class, b -> "P".equals(b.getActionCommand()));
		next();
		// The first editable entry on the bundle page is the bundle path.
		TextEntry entry = onEdt(() -> find(TextEntry.class, e -> e.getTextField().isEditable()));
		List<Boolean> onEventThread = new CopyOnWriteArrayList<>();
		// The listener is called on whatever thread runs the check, which is what the assertion
		// below inspects.
		entry.addValidStateChangeListener(e -> onEventThread.add(SwingUtilities.isEventDispatchThread()));
		type(bundle.getAbsolutePath());
		waitFor(() -> entry.isValidState());
		// Any call off the event thread shows up as false in the list printed with the failure.
		assertFalse(onEventThread.contains(false), onEventThread.toString());
	}

	@Test
	void systemTablesAndOverlongPathsAreRefused() throws Exception {
		DeploymentModel model = new DeploymentModel();
		// The directory name has MAX_DATAFILE_PATH_LEN - 4 characters and "/c.mkd" adds 6, so the
		// relative path is MAX_DATAFILE_PATH_LEN + 2 long while the file name alone stays short.
		String deep = "d".repeat(Support.MAX_DATAFILE_PATH_LEN - 4) + "/c.mkd";
		File[] files = dataFiles("rules", "DSITE.mkd", deep);
		// validateFile strips ".mkd" before the system table check, so "DSITE.mkd" is checked as
		// "DSITE".
		assertEquals(Support.DX_SYSTEM_TABLE, model.validateFile(new File(work, "rules"), files[0]));
		assertEquals(Support.EXCEEDS_MAX_RELATIVE_PATH, model.validateFile(new File(work, "rules"), files[1]));
	}

	@Test
	void aDocumentThatIsNoPlanIsRefused() {
		// Well-formed XML with another root must fail at the root check, even though it holds a
		// Configuration.
		String other = "<?xml version=\"1.0\"?><Other><Configuration Project=\"p\"/></Other>";
		assertThrows(ParseException.class,
				() -> DeploymentDocParser.parse(new ByteArrayInputStream(other.getBytes(StandardCharsets.UTF_8))));
	}

	/*-- the jobs, page by page --*/

	DeployWizard runFirstSite(String dsn, File[] files) throws Exception {
		DeployWizard wizard = openDBFilesPage(dsn);
		click(JButton.class, b -> MessageCatalog.getMsg("dbfiles.page.add").equals(b.getText()));
		waitFor(() -> JFileChooserExt.INSTANCE.isShowing());
		// Approving the selection adds the files; the wait below holds until the model lists all
		// of them.
		onEdt(() -> { JFileChooserExt.INSTANCE.setSelectedFiles(files); JFileChooserExt.INSTANCE.approveSelection(); return null; });
		waitFor(() -> wizard.getDeploymentModel().getDBFilePathSize() == files.length);
		next();
		// a schedule: the confirm page shows its interval
		click(AbstractButton.class, b -> "1".equals(b.getActionCommand()));
		next();
		next();
		runToCompletion();
		return wizard;
	}

	DeployWizard openDBFilesPage(String dsn) throws Exception {
		DeployWizard wizard = openWizard();
		next();
		click(AbstractButton.class, b -> "F".equals(b.getActionCommand()));
		next();
		// The entries are filled in order: project name, network and release; leave relies on the
		// project name being the DSN plus "Proj".
		type(dsn + "Proj", "net", "1.0");
		next();
		type(dsn);
		next();
		return wizard;
	}

	DeployWizard runPartnerSite(File bundle, File dataDir, String dsn) throws Exception {
		DeployWizard wizard = openWizard();
		next();
		click(AbstractButton.class, b -> "P".equals(b.getActionCommand()));
		next();
		type(bundle.getAbsolutePath());
		next();
		// On the partner page the data directory comes before the DSN.
		type(dataDir.getAbsolutePath(), dsn);
		next();
		runToCompletion();
		return wizard;
	}

	void runToCompletion() throws Exception {
		next();
		// Execution: Next comes back once the deploy program has ended
		next();
		// The Finish button shows up only once the run has ended and the wizard has moved on.
		waitFor(() -> find(JButton.class, b -> MessageCatalog.getMsg("wizard.finish.button").equals(b.getText())) != null);
	}

	/*-- driving the wizard --*/

	DeployWizard openWizard() throws Exception {
		// Edits left by an earlier test are discarded, so an undo in this test reaches only what
		// this test's runs made.
		Support.getUndoManager().discardAllEdits();
		return onEdt(() -> {
			// The owner frame is never shown; it only parents the dialog.
			JDialog dialog = new JDialog(new JFrame());
			dialog.getContentPane().setLayout(new BorderLayout());
			DeployWizard wizard = new DeployWizard(dialog, ImageFactory.createImage("dx_intro.gif"),
					ImageFactory.createImage("dx_small.gif"), ImageFactory.createImage("tile.gif"));
			dialog.getContentPane().add("Center", wizard);
			dialog.pack();
			dialog.setVisible(true);
			dialogs.add(dialog);
			return wizard;
		});
	}

	void next() throws Exception {
		click(JButton.class, b -> MessageCatalog.getMsg("wizard.next.button").equals(b.getText()));
	}

	/** Clicks the showing, enabled button that matches, once there is one. */
	<T extends AbstractButton> void click(Class<T> type, Predicate<T> which) throws Exception {
		// The button has to be showing and enabled at once before it is clicked.
		waitFor(() -> { T b = find(type, which); return b != null && b.isEnabled(); });
		// The click runs through invokeLater, so a modal chooser opened by it cannot block the
		// test thread; the empty invokeAndWait then returns once the click has been handled or a
		// modal loop is running.
		SwingUtilities.invokeLater(() -> find(type, which).doClick());
		SwingUtilities.invokeAndWait(() -> { });
	}

	/** Fills the text entries of the page shown, in their order. */
	void type(String... texts) throws Exception {
		onEdt(() -> {
			List<TextEntry> entries = new ArrayList<>();
			// Only editable entries are collected, in component tree order; passing more texts
			// than there are entries throws IndexOutOfBoundsException.
			collect(dialogs.get(dialogs.size() - 1), TextEntry.class, e -> e.getTextField().isEditable(), entries);
			for (int i = 0; i < texts.length; i++) {
				entries.get(i).setText(texts[i]);
			}
			return null;
		});
	}

	boolean summaryShows(String text) throws Exception {
		// Any showing editor pane whose text contains the value counts.
		return onEdt(() -> find(JEditorPane.class, p -> p.getText().contains(text)) != null);
	}

	<T extends Component> T find(Class<T> type, Predicate<T> which) {
		List<T> found = new ArrayList<>();
		collect(dialogs.get(dialogs.size() - 1), type, which, found);
		// The first match in depth-first order, or null when nothing showing matches.
		return found.isEmpty() ? null : found.get(0);
	}

	static <T extends Component> void collect(Component c, Class<T> type, Predicate<T> which, List<T> found) {
		// Hidden components and their whole subtree are skipped, so entries on pages that are not
		// shown are never found.
		if (!c.isShowing()) {
			return;
		}
		if (type.isInstance(c) && which.test(type.cast(c))) {
			found.add(type.cast(c));
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				collect(child, type, which, found);
			}
		}
	}

	static void waitFor(BooleanSupplier condition) throws Exception {
		// The condition is checked on the event thread every 50 ms for up to 30000 ms, about 600
		// checks, before the timeout assertion fails.
		for (long end = System.currentTimeMillis() + 30000; !onEdt(() -> condition.getAsBoolean()); ) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			Thread.sleep(50);
		}
	}

	static <T> T onEdt(Supplier<T> task) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		// invokeAndWait throws when called from the event thread itself, so onEdt may only be
		// called from the test thread.
		SwingUtilities.invokeAndWait(() -> result.set(task.get()));
		return result.get();
	}

	/*-- test data --*/

	String newName(String prefix) {
		// The nanoTime value in base 36 keeps names distinct within a run, and every name is
		// recorded so leave can clean up after it.
		String name = prefix + Long.toString(System.nanoTime(), 36);
		dsns.add(name);
		return name;
	}

	/** Data files of the engine stand-in (see the README) that can be replicated. */
	File[] dataFiles(String dir, String... paths) throws Exception {
		File[] files = new File[paths.length];
		for (int i = 0; i < paths.length; i++) {
			files[i] = new File(new File(work, dir), paths[i]);
			// Parent directories are made first, so nested paths such as "sub/b.mkd" can be
			// written.
			files[i].getParentFile().mkdirs();
			// CREATE without TRUNCATE rewrites an existing file in place; the content is always
			// the same, so an earlier file ends up identical.
			Files.writeString(files[i].toPath(), "ALTEVIO-DATA\nsystem-data\n", StandardOpenOption.CREATE);
		}
		return files;
	}
}
