/*
 * Tests the deploy wizard as the app opens it, plus the licence check that must pass first.
 * openAsTheAppDoes builds an undecorated frame, a dialog and a DeployWizard inside one
 * DeployJobsTest.onEdt callback, then stores the frame in a field so that leave() can dispose it
 * after each test. found searches a component tree through DeployJobsTest.collect and returns the
 * first match or null. The control-files test shows a DBFilesPage and confirms a file dialog, then
 * checks the deployment model and the Next and Clear buttons.
 */
package com.altevio.repl.deploy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altevio.repl.deploy.pages.DBFilesPage;
import com.altevio.repl.deploy.pages.DeployWelcomePage;
import com.altevio.repl.deploy.pages.PDCFilesDialog;
import com.altevio.ui.util.ImageFactory;
import com.altevio.ui.views.PDCMessageDialog;
import com.altevio.util.MessageCatalog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The wizard as DeployWizardApp starts it once its init has passed, and the licence check that
 * stands before it.
 */
class WizardStartTest {
	/**
	 * Set only by openAsTheAppDoes, so it stays null in a test that never opens the wizard, such
	 * as theLicenceIsRefused.
	 */
	JFrame frame;

	@BeforeAll
	static void init() throws Exception {
		// Runs once for the class, before any test builds Swing components or reads MessageCatalog
		// texts.
		DeployJobsTest.initAsTheAppDoes();
	}

	@AfterEach
	void leave() throws Exception {
		// JUnit makes a fresh instance per test, so a test that opened nothing leaves frame null
		// and nothing is disposed.
		if (frame != null) {
			DeployJobsTest.onEdt(() -> { frame.dispose(); return null; });
		}
	}

	@Test
	void theLicenceIsRefused() {
		// The refusal must surface as an InstallationException whose message is the catalog's
		// licence text, not as any other failure.
		InstallationException refused = assertThrows(InstallationException.class, Support::validateInstallation);
		assertEquals(MessageCatalog.getMsg("error.license.text"), refused.getMessage());
	}

	@Test
	void theWizardStartsOnItsWelcomePage() throws Exception {
		DeployWizard wizard = openAsTheAppDoes();
		// The predicate accepts any DeployWelcomePage, so the test passes as soon as one exists
		// anywhere in the wizard's tree.
		assertTrue(DeployJobsTest.onEdt(() -> found(wizard, DeployWelcomePage.class, page -> true) != null));
		assertEquals(MessageCatalog.getMsg("wizard.name"), frame.getTitle());
	}

	@Test
	void theWelcomePageWarnsWithTheWizardsOwnIcon() throws Exception {
		DeployWizard wizard = openAsTheAppDoes();
		// The label is matched with ==, so it must hold this very look-and-feel icon object, not
		// an equal copy.
		Object warnIcon = UIManager.getLookAndFeelDefaults().get("OptionPane.warnIcon");
		assertTrue(DeployJobsTest.onEdt(() -> found(wizard, JLabel.class, label -> label.getIcon() == warnIcon) != null));
	}

	@Test
	void controlFilesAddedAloneEnableNextAndClear() throws Exception {
		DeployWizard wizard = openAsTheAppDoes();
		// The .mkd suffix matches the control files that the page accepts, and deleteOnExit
		// removes the file when the JVM ends.
		File pdcFile = File.createTempFile("PDCTEST", ".mkd");
		pdcFile.deleteOnExit();
		DBFilesPage page = DeployJobsTest.onEdt(() -> {
			// the page as DeployWizard.getPages makes it, on its own dialog
			DBFilesPage p = new DBFilesPage(wizard);
			JDialog dialog = new JDialog(frame);
			dialog.add(p);
			dialog.pack();
			dialog.setVisible(true);
			p.present();
			return p;
		});
		// The Next button is looked up in the wizard, not in the page. If no button has that
		// label, next is null and the following assertion throws.
		JButton next = DeployJobsTest.onEdt(() -> found(wizard, JButton.class, b -> MessageCatalog.getMsg("wizard.next.button").equals(b.getText())));
		// With no file chosen yet, Next must start disabled, so that the later check shows the
		// added file enabling it.
		assertFalse(next.isEnabled());
		DeployJobsTest.onEdt(() -> {
			PDCFilesDialog files = new PDCFilesDialog(List.of(pdcFile.getAbsolutePath()));
			// Selects the one listed file, so that confirming the dialog adds exactly that file.
			files.getList().setSelectionInterval(0, 0);
			PDCMessageDialog dialog = new PDCMessageDialog(page, "", 2, files,
					new String[] {MessageCatalog.getMsg("ok.label"), MessageCatalog.getMsg("cancel.label")}, page);
			// Non-modal, so setVisible returns at once and the OK click can follow within the same
			// callback.
			dialog.setModal(false);
			dialog.setVisible(true);
			found(dialog, JButton.class, b -> MessageCatalog.getMsg("ok.label").equals(b.getText())).doClick();
			return null;
		});
		// Exactly one path, the single selected file; a second addition or a lost one both fail
		// here.
		assertEquals(1, wizard.getDeploymentModel().getDBFilePathSize());
		assertTrue(next.isEnabled());
		assertTrue(DeployJobsTest.onEdt(() -> found(page, JButton.class, b -> MessageCatalog.getMsg("dbfiles.page.clear").equals(b.getText())).isEnabled()));
	}

	/** The frame, dialog and wizard of DeployWizardApp.main. */
	DeployWizard openAsTheAppDoes() throws Exception {
		// All frame, dialog and wizard construction happens in one callback, and the wizard is
		// returned to the test.
		return DeployJobsTest.onEdt(() -> {
			frame = new JFrame();
			frame.setUndecorated(true);
			frame.setIconImage(ImageFactory.createImage("dx_icon.gif").getImage());
			JDialog dialog = new JDialog(frame);
			dialog.getContentPane().setLayout(new BorderLayout());
			DeployWizard wizard = new DeployWizard(dialog, ImageFactory.createImage("dx_intro.gif"),
					ImageFactory.createImage("dx_small.gif"), ImageFactory.createImage("tile.gif"));
			// Both titles come from the wizard, which is what theWizardStartsOnItsWelcomePage
			// compares against the catalog's wizard name.
			dialog.setTitle(wizard.getTitle());
			frame.setTitle(wizard.getTitle());
			dialog.getContentPane().add("Center", wizard);
			frame.setVisible(true);
			dialog.pack();
			dialog.setVisible(true);
			return wizard;
		});
	}

	/**
	 * Matches come back in the order collect adds them. Null means nothing of that type passed the
	 * predicate, and callers that chain a call onto the result then throw.
	 */
	static <T extends Component> T found(Component root, Class<T> type, java.util.function.Predicate<T> which) {
		List<T> found = new ArrayList<>();
		DeployJobsTest.collect(root, type, which, found);
		return found.isEmpty() ? null : found.get(0);
	}
}
