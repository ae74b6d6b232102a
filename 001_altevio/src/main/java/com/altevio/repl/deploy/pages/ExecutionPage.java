package com.altevio.repl.deploy.pages;

import com.altevio.repl.deploy.DeployException;
import com.altevio.repl.deploy.DeployWizard;
import com.altevio.repl.deploy.DeploymentModel;
import com.altevio.repl.deploy.ProcessEventListener;
import com.altevio.repl.deploy.Support;
import com.altevio.ui.util.LayoutUtils;
import com.altevio.ui.util.MessageDialogs;
import com.altevio.ui.views.BasicFileViewerDialog;
import com.altevio.ui.views.wizard.InteriorPage;
import com.altevio.ui.widgets.MultiLineLabel;
import com.altevio.ui.widgets.WaitPane;
import com.altevio.util.BrowserLauncher;
import com.altevio.util.MessageCatalog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Displays the execution (deployment) progress and status information.
 */
public class ExecutionPage extends InteriorPage implements ProcessEventListener
{
    /** The parent wizard */
    protected DeployWizard wizard;
    /** The data model */
    protected DeploymentModel model;
    /** The text area displaying the results */
    private JTextArea resultsArea;
    /** Button to launch the log view application */
    private JButton logBtn;



    /**
     * Constructor
     * @param   wizard  the parent wizard
     */
    public ExecutionPage(DeployWizard wizard)
    {
        // The model is fetched once here, so this page keeps deploying into the model the wizard
        // held at construction.
        this.wizard = wizard;
        model = wizard.getDeploymentModel();

        setContent(createContent());
    }



    /*-- InteriorPage Abstract Interface --*/

    /** {@inheritDoc} */
    public String getTitle()
    {
        return MessageCatalog.getMsg("execution.page.title");
    }


    /** {@inheritDoc} */
    public String getSubtitle()
    {
        return MessageCatalog.getMsg("execution.page.subtitle");
    }


    /**
     * Create this page's content panel.
     */
    public JPanel createContent()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();

        // The UI default must be present and be an Integer, or this cast throws while the page is
        // being built.
        int textColumns = ((Integer)
                UIManager.getDefaults().get("wizard.text.desc.columns")).intValue();
        int y = 0; // var for moving down the gridbag

        // Optional description area
        String desc = MessageCatalog.getMsg("execution.page.desc", "");
        // The description key is optional and defaults to "". With no description, no label is
        // added and the heading takes row 0.
        if (desc.length() > 0)
        {
            MultiLineLabel label = new MultiLineLabel(desc, textColumns);
            LayoutUtils.constrain(gc, panel, label, 0, y++, 1, 1,
                    GridBagConstraints.NONE, GridBagConstraints.WEST,
                    0.0, 0.0, 0, 0, 15, 0);
            panel.add(label);
        }

        // Heading and scrollpane
        JLabel label = new JLabel(MessageCatalog.getMsg("execution.page.heading"));
        LayoutUtils.constrain(gc, panel, label, 0, y++, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST,
                0.0, 0.0, 0, 0, 5, 0);
        panel.add(label);

        resultsArea = new JTextArea();
        resultsArea.setEditable(false);
        // The results use the heading's font, so the output matches the surrounding labels.
        resultsArea.setFont(label.getFont());
        JScrollPane scrollPane = new JScrollPane(resultsArea);
        LayoutUtils.constrain(gc, panel, scrollPane, 0, y++, 1, 1,
                GridBagConstraints.BOTH, GridBagConstraints.CENTER,
                1.0, 1.0, 0, 0, 0, 0);
        panel.add(scrollPane);


        // "View Log File" button
        logBtn = new JButton(MessageCatalog.getMsg("execution.page.log.button"));
        LayoutUtils.constrain(gc, panel, logBtn, 0, y++, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST,
                0.0, 0.0, 5, 0, 0, 0);
        panel.add(logBtn);
        logBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                showLogFile();
            }
        });        

        return panel;
    }


    /** {@inheritDoc} */
    protected boolean isContentVerticalResizeable()
    {
        return true;
    }


    /** {@inheritDoc} */
    protected boolean isContentHorizontalResizeable()
    {
        return true;
    }


    /*-- Wizard Overrides --*/

    /** {@inheritDoc} */
    public void present()
    {
        // Back, Cancel, Next and the log button stay disabled while deploying. They are re-enabled
        // by the catch block below or by ExitStatusUpdater when the process ends.
        wizard.allowBackup(false);
        wizard.allowCancel(false);
        wizard.pageComplete(false);
        logBtn.setEnabled(false);

        // Start the deploy process
        boolean goBack = false;
        boolean completed = false;
        // The loop runs once, unless the retry dialog returns 0, which clears completed and runs
        // the deploy again.
        while (completed == false)
        {
            completed = true;
            try
            {
                // Output from any earlier attempt is cleared first.
                resultsArea.setText("");
                // If deploy returns normally, the wait pane stays up until processTerminated
                // queues ExitStatusUpdater, which removes it.
                WaitPane.install(this);
                model.deploy(this);
            }
            catch (DeployException e)
            {
                WaitPane.uninstall(this);
                // goBack is reset on every failure.
                goBack = false;
                if (e.getAllowRetry())
                {
                    // Choice 0 re-runs the deploy in the loop. Any other choice sets goBack and
                    // sends the wizard back.
                    if (MessageDialogs.showRetryErrorMessage(this,
                            MessageCatalog.getMsg("execution.page.preexecute.error.title"),
                            e.getMessage() +
                            MessageCatalog.getMsg("error.deploy.retry.note")) == 0)
                    {
                        // For some case, need to allow the user to retry
                        completed = false;
                    }
                    else
                    {
                        goBack = true;
                    }
                }
                else
                {
                    // A failure that cannot be retried only reports the error and leaves the user
                    // on this page.
                    MessageDialogs.showErrorMessage(this,
                            MessageCatalog.getMsg("execution.page.preexecute.error.title"),
                            e.getMessage());
                }
                // After a failure not retried Back and Cancel are allowed, but Next stays disabled.
                wizard.allowCancel(completed);
                wizard.allowBackup(completed);
                wizard.pageComplete(false);
                if (goBack)
                {
                    wizard.goBack();
                }
            }
        }

    } // present()


    /** {@inheritDoc} */
    public boolean apply()
    {
        return true;
    }


    /** {@inheritDoc} */
    public boolean cancel()
    {
        return true;
    }


    /**
     * View a log file. On Windows opens it with the browser launcher,
     * failing that, or elsewhere, with a Swing dialog.
     */
    protected void showLogFile()
    {
        Object viewer = null;
        BasicFileViewerDialog bfvd = null;
        File logFile;
        String title;

        // Construct the appropriate pathnames and params
        if (model.wasActivationFailure())
        {
            // An activation failure points to the dxact log. Every other outcome points to the
            // dxdeploy log.
            logFile = Support.getDXActLogFile();
            title = MessageCatalog.getMsg("execution.page.dxact.log.dialog.title");
        }
        else
        {
            logFile = Support.getDXDeployLogFile();
            title = MessageCatalog.getMsg("execution.page.dxdeploy.log.dialog.title");
        }
        if (Support.isWindows())
        {
            try
            {
                // The file becomes a URL for the browser launcher. Any exception, whether building
                // the URL or launching, falls back to the Swing viewer.
                URL url = logFile.toURI().toURL();
                BrowserLauncher.openURL(url);
                // Returning here skips the fallback once the browser launch succeeded.
                return;
            }
            catch (Exception e)
            {
                showWithFileViewer(logFile, title);
            }
        }
        else
        {
            showWithFileViewer(logFile, title);
        }

    } // showLogFile()


    /**
     * Shows the specified file in a Swing dialog; used for non-Windows systems
     * and as a fallback on Windows.
     */
    protected void showWithFileViewer(File file, String title)
    {
        BasicFileViewerDialog bfvd = null;
        try
        {
            bfvd = new BasicFileViewerDialog(logBtn, title, true, file, 30, 80);
            bfvd.show();
        }
        catch (IOException e)
        {
            // bfvd is still null if the constructor threw, so dispose is only called on a dialog
            // that was built.
            if (bfvd != null) { bfvd.dispose(); }
            MessageDialogs.showErrorMessage(this,
                    MessageCatalog.getMsg("file.open.ex.title"), e.getMessage());
        }
    }



    /*-- ProcessEventListener --*/

    /** {@inheritDoc} */
    public void processTerminated(int status)
    {
        // Running on a worker thread; update the UI on the event thread
        SwingUtilities.invokeLater(new ExitStatusUpdater());
    }


    /** {@inheritDoc} */
    public void outputLineRead(String line)
    {
        // Running on a worker thread; update the UI on the event thread
        SwingUtilities.invokeLater(new ResultsAppender(line));
    }



    /*-- Private Classes --*/

    /**
     * Appends text to the results area; shall be run on the Swing event thread.
     * Called by the event code for each line read from the output streams.
     */
    class ResultsAppender implements Runnable
    {
        private String text;

        ResultsAppender(String text)
        {
            this.text = text;
        }

        public void run()
        {
            // Each output line arrives without its terminator, so a newline is added per line.
            resultsArea.append(text + "\n");
        }
    }


    /**
     * Updates the UI when the dxdeploy/dxact process terminates;
     * shall be run on the Swing event thread.
     */
    class ExitStatusUpdater implements Runnable
    {
        /**
         * The exit status passed to processTerminated is not used; success and failure are read
         * from the model.
         */
        public void run()
        {
            // This removes the wait pane installed in present() before deploy started.
            WaitPane.uninstall(ExecutionPage.this);
            resultsArea.append("\n");

            // Report success/failure
            if (model.wasSuccessful())
            {
                resultsArea.append(MessageCatalog.getMsg("execution.page.success"));
            }
            else
            {
                resultsArea.append(MessageCatalog.getMsg("execution.page.failed") + "\n\n");
                resultsArea.append(MessageCatalog.getMsg("execution.page.view.log"));
            }
            // The log can be viewed only after the process has ended, whatever the result.
            logBtn.setEnabled(true);

            // Let the user leave
            if (model.wasSuccessful() == false)
            {
                // Cancel comes back only on failure, and Back stays disabled. Next is enabled
                // either way, so the user can always move on.
                wizard.allowCancel(true);
            }
            wizard.pageComplete(true);
        }
    }

}
