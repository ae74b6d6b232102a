/*
 * Starts the deployment wizard as a standalone Swing application. main first runs init, which sets
 * the look and feel, initialises images, messages and UI defaults, and checks the installation and
 * database services; on failure the process exits with init's code. It then builds an undecorated
 * frame to own the dialog, places the wizard in the dialog's centre and shows both. Closing either
 * window goes through CloseListener, which ends the process only if the wizard allows cancelling.
 */
package com.altevio.repl.deploy;

import com.altevio.ui.util.ImageFactory;
import com.altevio.ui.util.MessageDialogs;
import com.altevio.ui.util.UIDefaultsUtil;
import com.altevio.ui.views.wizard.Wizard;
import com.altevio.util.MessageCatalog;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.UIManager;

public class DeployWizardApp {
    public static void main(String args[]) {
        // init returns 0 to continue, 1 for a bad installation, 2 for any other startup failure
        // and 3 when the database services are not running.
        int retVal = DeployWizardApp.init();

        if (retVal != 0) {
            System.exit(retVal);
        }

        // Assume a UTF-8 file.encoding property.
        Properties properties = System.getProperties();
        // The file.encoding system property is set to UTF-8 before any window is created.
        properties.put("file.encoding", "UTF-8");
        System.setProperties(properties);

        // Create an undecorated frame carrying the application icon,
        // with the wizard dialog upon it.
        JFrame frame = new JFrame();
        // Both windows ignore the close button themselves, so closing is handled only by
        // CloseListener.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.setUndecorated(true);
        frame.setIconImage(ImageFactory.createImage("dx_icon.gif").getImage());

        // Create the dialog that houses the wizard.
        JDialog dialog = new JDialog(frame);
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.getContentPane().setLayout(new BorderLayout());

        // The dialog is created first because the wizard needs it as its owner.
        DeployWizard wizard = new DeployWizard(dialog,
                ImageFactory.createImage("dx_intro.gif"), ImageFactory.createImage("dx_small.gif"),
                ImageFactory.createImage("tile.gif"));
        dialog.setTitle(wizard.getTitle());
        frame.setTitle(wizard.getTitle());
        dialog.getContentPane().add("Center", wizard);

        CloseListener listener = new CloseListener(frame, wizard);
        frame.addWindowListener(listener);
        dialog.addWindowListener(listener);

        // Display the frame and the dialog.
        frame.show();
        // Packing lays out the wizard, so the preferred size read next reflects its contents and
        // serves as the minimum size.
        dialog.pack();

        // Ensure the dialog has statically defined minimum width and height.
        dialog.addComponentListener(new MinimumSizeHandler(dialog.getPreferredSize()));

        dialog.setLocationRelativeTo(null); // center in screen
        dialog.show();
    }

    private static int init() {
        try {
            // If this fails, the default cross-platform look and feel stays in effect.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            // ignore, just use cross-platform l&f.
        }

        // Initialize various classes.
        ImageFactory.init("com/altevio/repl/deploy/images/");
        // The catalog must be initialised before the checks below, because their error dialogs
        // read their text from it.
        MessageCatalog.init("com.altevio.repl.deploy.resources.Messages");
        UIDefaultsUtil.setDefaults();

        try {
            // An InstallationException shows its own message under the installation title; any
            // other Throwable is reported with the generic startup text.
            Support.validateInstallation();

            // Now make sure the database server is running, we need it.
            if (!Support.arePervasiveDBServicesRunning()) {
                MessageDialogs.showErrorMessage(null, MessageCatalog.getMsg("error.db.services.not.running.title"),
                        MessageCatalog.getMsg("error.db.services.not.running.text"));
                return 3;
            }
        } catch (com.altevio.repl.deploy.InstallationException uie) {
            // The installation is bad.
            MessageDialogs.showErrorMessage(null, MessageCatalog.getMsg("error.installation.title"), uie.getMessage());
            return 1;
        } catch (Throwable t) {
            // Any other exception fires this.
            MessageDialogs.showErrorMessage(null, MessageCatalog.getMsg("error.initial.title"),
                    MessageCatalog.getMsg("error.initial.text", t.getMessage()));
            return 2;
        }

        return 0;
    }

    static class CloseListener extends WindowAdapter {
        private JFrame frame;
        private Wizard wizard;

        CloseListener(JFrame frame, Wizard wizard) {
            this.frame = frame;
            this.wizard = wizard;
        }

        public void windowClosing(WindowEvent e) {
            // When the wizard refuses to cancel, the close request is ignored and both windows
            // stay open.
            if (wizard.canCancel()) {
                wizard.cancel();
                frame.dispose();
                System.exit(0);
            }
        }
    }
}
