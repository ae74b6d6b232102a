/*
 * A wizard page where the user builds the list of database files for the first site of the
 * deployment description. Add opens a shared file chooser, then a low-priority background thread
 * checks each chosen file against the deployment model while a progress monitor and wait pane
 * cover the wizard. The results go back to the Swing event thread, which adds accepted files and
 * shows a dialog for rejected or control-table files. The page counts as complete while the list
 * is non-empty, and apply rewrites the site's file entries relative to the model's common root,
 * while rootDrive keeps every addition on one drive until the list is emptied again.
 */
package com.altevio.repl.deploy.pages;

import com.altevio.repl.deploy.DeployWizard;
import com.altevio.repl.deploy.DeploymentDesc;
import com.altevio.repl.deploy.DeploymentModel;
import com.altevio.repl.deploy.JFileChooserExt;
import com.altevio.repl.deploy.Support;
import com.altevio.repl.deploy.pages.filter.DBFilesFilter;
import com.altevio.repl.deploy.undo.UndoManagerExt;
import com.altevio.ui.util.LayoutUtils;
import com.altevio.ui.util.MessageDialogs;
import com.altevio.ui.views.wizard.InteriorPage;
import com.altevio.ui.widgets.Filler;
import com.altevio.ui.widgets.HtmlLabel;
import com.altevio.ui.widgets.WaitPane;
import com.altevio.util.AcceptAllFilter;
import com.altevio.util.FileUtils;
import com.altevio.util.MessageCatalog;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

public class DBFilesPage extends InteriorPage {
    private DeployWizard wizard;
    private DeploymentModel model;
    private JList fileList;
    private FileCountView fileCountView;
    /**
     * The list's data; FileCountView listens to it, apply reads it, and the Add, Remove and Clear
     * handlers change it.
     */
    public FileListModel fileListModel;
    private ActionArea actionArea;
    private FileSelector fileSelector;
    /**
     * Root of the first accepted file; null while the list is empty. Add compares each new
     * selection's root with it, and Clear, or a Remove that empties the list, sets it back to
     * null.
     */
    private File rootDrive;
    private UndoManagerExt undoManager = new UndoManagerExt();

    /**
     * The model must be fetched before createContent runs, because the list model is built from
     * it.
     */
    public DBFilesPage(DeployWizard wizard) {
        super();
        this.wizard = wizard;
        model = wizard.getDeploymentModel();
        setContent(createContent());
    }

    public String getTitle() {
        return MessageCatalog.getMsg("dbfiles.page.title");
    }

    public String getSubtitle() {
        return MessageCatalog.getMsg("dbfiles.page.subtitle");
    }

    /**
     * Builds a two-column grid: the description spans both columns in row 0, the heading is row 1,
     * the list is row 2 and the count is row 3 of column 0, and the buttons sit beside the list.
     * Order matters: the list model must exist before FileCountView, whose constructor registers
     * on it, and fileList must exist before ActionArea, which attaches a selection listener to it.
     */
    public JPanel createContent() {
        final JPanel content = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        HtmlLabel desc = new HtmlLabel(MessageCatalog
                .getMsg("dbfiles.page.desc"));
        LayoutUtils.constrain(gbc, content, desc, 0, 0, 2, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0,
                0, 0, 6, 0);
        content.add(desc);

        HtmlLabel listLabel = new HtmlLabel(MessageCatalog
                .getMsg("dbfiles.page.list.heading"));
        LayoutUtils.constrain(gbc, content, listLabel, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0,
                0.0, 0, 0, 4, 0);
        content.add(listLabel);

        fileListModel = new FileListModel(model);
        // Overrides the list's insets so the left inset is always 1 pixel, whatever the border
        // supplies.
        fileList = new JList(fileListModel) {
            public Insets getInsets() {
                Insets insets = super.getInsets();
                insets.left = 1;
                return insets;
            }
        };

        // Several rows can be selected at once so that Remove can delete them in one action.
        fileList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        fileList.setVisibleRowCount(10);
        JScrollPane scroller = new JScrollPane(fileList);
        LayoutUtils.constrain(gbc, content, scroller, 0, 2, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.WEST, 1.0,
                1.0, 0, 0, 0, 0);
        content.add(scroller);

        fileCountView = new FileCountView();
        LayoutUtils.constrain(gbc, content, fileCountView, 0, 3, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
                1.0, 0.0, 0, 0, 0, 0);
        content.add(fileCountView);

        actionArea = new ActionArea();
        LayoutUtils.constrain(gbc, content, actionArea, 1, 2, 1, 1, GridBagConstraints.VERTICAL, GridBagConstraints.WEST, 0.0,
                1.0, 0, 10, 0, 0);
        content.add(actionArea);

        return content;
    }

    protected boolean isContentVerticalResizeable() {
        return true;
    }

    protected boolean isContentHorizontalResizeable() {
        return true;
    }

    /**
     * Each time the page is shown, completeness and the Clear button are recomputed from the list,
     * and focus goes to Add.
     */
    public void present() {
        checkComplete();
        actionArea.setFocus();
    }

    /**
     * Replaces, rather than merges, the site's files: they are all removed, the data directory is
     * set to the common root's absolute path, and each listed entry, stored as a String, is added
     * as a path relative to that root. It always returns true.
     */
    public boolean apply() {
        DeploymentDesc.Site site = model.getDeploymentDesc().getFirstSite();
        site.removeAllFiles();
        File root = model.getCommonRoot();
        site.setDataDirectory(root.getAbsolutePath());
        for (int i = 0; i < fileListModel.getSize(); i++) {
            File file = new File((String)fileListModel.getElementAt(i));
            site.addFile(FileUtils.getRelativePath(root, file));
        }
        return true;
    }

    /**
     * Always returns true, so the wizard may leave this page with nothing to undo.
     */
    public boolean cancel() {
        return true;
    }

    /**
     * The page counts as complete exactly when at least one file is listed, and Clear is enabled
     * then. PDCMessageDialog calls it after adding files.
     */
    public void checkComplete() {
        if (fileListModel.getSize() == 0) {
            wizard.pageComplete(false);
        }
        else {
            wizard.pageComplete(true);
        }
        actionArea.clearBtn.setEnabled(fileListModel.getSize() > 0);
    }

    /**
     * The chooser is one shared instance, so this helper saves the directory, the filter set and
     * the chosen filter after each use and restores them on the next.
     */
    class FileSelector {
        private File lastDirectory = null;
        private FileFilter[] fileFilters = null;
        private FileFilter lastFilter = null;

        /**
         * Returns null when the dialog is not approved; the chooser state is saved either way.
         */
        public File[] getSelectedFiles(ActionEvent event) {
            JFileChooser chooser = JFileChooserExt.INSTANCE;
            configChooser(chooser);
            File[] selection = null;
            if (chooser.showOpenDialog((Component)event.getSource()) == JFileChooser.APPROVE_OPTION)
                selection = chooser.getSelectedFiles();

            // Saved even after Cancel, so the next opening resumes in the folder and filter the
            // user last had.
            lastDirectory = chooser.getCurrentDirectory();
            fileFilters = chooser.getChoosableFileFilters();
            lastFilter = chooser.getFileFilter();

            ((JFileChooserExt)chooser).clearSelections();
            ((Component)event.getSource()).requestFocus();

            // Focus goes back to the button that opened the dialog before the selection is
            // returned.
            return selection;
        }

        private void configChooser(JFileChooser chooser) {
            // Resetting first keeps filters from the previous configuration from piling up.
            chooser.resetChoosableFileFilters();
            // On first use, the dialog starts in the Support start directory with the database
            // filter selected. An AcceptAllFilter replaces the chooser's built-in all-files entry.
            if (lastDirectory == null) {
                chooser.setCurrentDirectory(new File(Support
                        .getFileDialogStartDirectory()));
                DBFilesFilter defFilter = new DBFilesFilter();
                chooser.addChoosableFileFilter(defFilter);
                chooser.addChoosableFileFilter(new AcceptAllFilter());
                chooser.setAcceptAllFileFilterUsed(false);
                chooser.setFileFilter(defFilter);
            }
            else {
                chooser.setCurrentDirectory(lastDirectory);
                // fileFilters is set together with lastDirectory in getSelectedFiles, so it is
                // non-null on this branch.
                for (int i = 0; i < fileFilters.length; i++) {
                    chooser.addChoosableFileFilter(fileFilters[i]);
                }
                chooser.setFileFilter(lastFilter);
            }
            chooser.setDialogTitle(MessageCatalog
                    .getMsg("dbfiles.page.select.title"));
            chooser.setMultiSelectionEnabled(true);
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        }
    }

    /**
     * Pairs a file with the code that kept it off the list, either a Support constant or a value
     * from validateFile. Equality and hash depend on the file alone, so one file with two
     * different codes counts as one entry.
     */
    class RejectedFileInfo {
        private File file;
        private int reason;

        RejectedFileInfo(File file, int reason) {
            this.file = file;
            this.reason = reason;
        }

        public File getFile() {
            return file;
        }

        public int getReason() {
            return reason;
        }

        public boolean equals(Object obj) {
            RejectedFileInfo info = (RejectedFileInfo)obj;
            return file.equals(info.getFile());
        }

        public int hashCode() {
            return file.hashCode();
        }

        public String toString() {
            return file.getAbsolutePath();
        }
    }

    /**
     * Shows the number of listed files. Each list change rereads the full size rather than using
     * the event's interval, so adds, removes and clears are all reflected.
     */
    class FileCountView extends JPanel implements ListDataListener {
        JLabel count;

        FileCountView() {
            super(new GridBagLayout());
            GridBagConstraints gbc = new GridBagConstraints();
            JLabel label = new JLabel(MessageCatalog
                    .getMsg("dbfiles.page.count"));
            LayoutUtils.constrain(gbc, this, label, 0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0,
                    0.0, 0, 0, 0, 7);
            this.add(label);

            count = new JLabel(Integer.toString(0));
            LayoutUtils.constrain(gbc, this, count, 1, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST, 1.0,
                    0.0, 0, 0, 0, 0);
            this.add(count);

            fileListModel.addListDataListener(this);
        }

        void setCount(int n) {
            count.setText(Integer.toString(n));
        }

        // ListDataListener methods
        public void intervalAdded(ListDataEvent event) {
            setCount(fileListModel.getSize());
        }

        public void intervalRemoved(ListDataEvent event) {
            setCount(fileListModel.getSize());
        }

        public void contentsChanged(ListDataEvent event) {
            setCount(fileListModel.getSize());
        }
    }

    /**
     * Holds Add, Remove and Clear. Remove is enabled only while rows are selected, and Clear only
     * while the list is non-empty. The monitor field is shared between the Add handler, the worker
     * thread and checkCompleted.
     */
    class ActionArea extends JPanel {
        private JButton addBtn;
        private JButton removeBtn;
        private JButton clearBtn;
        private Cursor origCursor;
        private ProgressMonitor monitor;

        ActionArea() {
            super(new GridBagLayout());
            GridBagConstraints gbc = new GridBagConstraints();

            addBtn = new JButton(MessageCatalog.getMsg("dbfiles.page.add"));
            addBtn.setToolTipText(MessageCatalog
                    .getMsg("dbfiles.page.add.tooltip"));
            // The mnemonic is the first character of the catalog string fetched for this key.
            addBtn.setMnemonic(MessageCatalog.getMsg(
                    "dbfiles.page.add.mnemonic", null, "\0").charAt(0));
            addBtn.addActionListener(new AddFilesHandler());
            LayoutUtils.constrain(gbc, this, addBtn, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0,
                    0.0, 0, 0, 7, 0);
            this.add(addBtn);

            removeBtn = new JButton(MessageCatalog.getMsg("dbfiles.page.remove"));
            removeBtn.setToolTipText(MessageCatalog.getMsg("dbfiles.page.remove.tooltip"));
            removeBtn.setMnemonic(MessageCatalog.getMsg("dbfiles.page.remove.mnemonic", null, "\0").charAt(0));
            removeBtn.addActionListener(new RemoveFilesHandler());
            LayoutUtils.constrain(gbc, this, removeBtn, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 0, 0, 7, 0);
            this.add(removeBtn);
            // Remove starts disabled; the selection listener below enables it.
            removeBtn.setEnabled(false);

            clearBtn = new JButton(MessageCatalog
                    .getMsg("dbfiles.page.clear"));
            clearBtn.setToolTipText(MessageCatalog
                    .getMsg("dbfiles.page.clear.tooltip"));
            clearBtn.setMnemonic(MessageCatalog.getMsg(
                    "dbfiles.page.clear.mnemonic", null, "\0").charAt(0));
            LayoutUtils.constrain(gbc, this, clearBtn, 0, 2, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0,
                    0.0, 0, 0, 15, 0);
            this.add(clearBtn);
            clearBtn.setEnabled(false);
            clearBtn.addActionListener(new ClearFilesHandler());

            Filler filler = new Filler();
            LayoutUtils.constrain(gbc, this, filler, 0, 3, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.WEST, 1.0,
                    1.0, 0, 0, 0, 0);
            this.add(filler);

            // The page's fileSelector is created here, so it exists only once the ActionArea has
            // been built.
            fileSelector = new FileSelector();

            fileList.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent event) {
                    removeBtn.setEnabled(!fileList.isSelectionEmpty());
                }
            });
        }

        private void setFocus() {
            addBtn.requestFocus();
        }

        /**
         * Runs on the event thread after validation and ends the busy state that the Add handler
         * started.
         */
        private void checkCompleted() {
            monitor.close();
            WaitPane.uninstall(wizard);
        }

        class AddFilesHandler implements ActionListener {
            /**
             * Drive checks run on the event thread. Validation then moves to a worker, and the
             * worker's final callback applies the results.
             */
            public void actionPerformed(ActionEvent event) {
                final File[] files = fileSelector.getSelectedFiles(event);

                if (files == null || files.length == 0)
                    return;

                // Only the first file's root is checked; the rest of the selection is validated
                // later by the model.
                File root = FileUtils.getRoot(new File(files[0].getAbsolutePath()));
                // Files whose root is not a drive (or a file-system root) are refused outright.
                if (!FileUtils.isDrive(root)) {
                    MessageDialogs.showErrorMessage(DBFilesPage.this, MessageCatalog.getMsg("dbfiles.page.reject.unc.title"), MessageCatalog.getMsg("dbfiles.page.reject.unc.msg"));
                    return;
                }

                // After the list has its first file, new files must share its root. For example, a
                // list started from D:\ refuses a selection from E:\.
                if (rootDrive != null && !root.equals(rootDrive)) {
                    MessageDialogs.showErrorMessage(DBFilesPage.this, MessageCatalog.getMsg("dbfiles.page.reject.drives.title"), MessageCatalog.getMsg("dbfiles.page.reject.drives.msg"));
                    return;
                }

                // Repaints the wizard synchronously before the wait pane is installed.
                wizard.paintImmediately(wizard.getBounds());
                WaitPane.install(wizard);
                // The monitor's range is 0 to files.length, and the worker sets progress to each
                // file's index, so it reaches files.length - 1 before it is closed.
                monitor = new ProgressMonitor(wizard, MessageCatalog.getMsg("dbfiles.page.file.validation.msg"), null, 0, files.length);

                // Runs at minimum priority so the event thread stays responsive; the worker reads
                // monitor.isCanceled() from its own thread.
                Thread validationThread = new Thread(new FileChecker(files));
                validationThread.setPriority(Thread.MIN_PRIORITY);
                validationThread.start();
            }

        }

        /**
         * Sorts the selection into accepted files, rejected files with codes, and two lists of
         * control-table files that are reported but not added.
         */
        class FileChecker implements Runnable {
            private File[] selectedFiles;
            private List acceptedFiles;
            private List rejectedFiles;

            FileChecker(File[] selectedFiles) {
                this.selectedFiles = selectedFiles;
            }

            public void run() {
                // The parent directory of the first file is used only when the model has no common
                // root yet.
                File parentDir = selectedFiles[0].getParentFile();
                acceptedFiles = new ArrayList(selectedFiles.length);
                rejectedFiles = new ArrayList(selectedFiles.length);
                List nonPvswFiles = new ArrayList(selectedFiles.length);
                List pvswFiles = new ArrayList(selectedFiles.length);

                File validRoot;
                File commonRoot = model.getCommonRoot();

                // Compute a valid root for the newly selected files
                if (commonRoot != null) {
                    validRoot = FileUtils.findCommonRoot(commonRoot, selectedFiles[0]);
                }
                else {
                    validRoot = model.computeValidRoot(parentDir);
                }

                // If valid root is different than the current common root,
                // attempt to revalidate the existing paths against it.
                if (commonRoot != null && !validRoot.equals(commonRoot)) {
                    if (!model.revalidatePaths(validRoot)) {
                        // Existing paths could not be revalidated, so flag new
                        // files as an error
                        for (int i = 0; i < selectedFiles.length; ++i) {
                            rejectedFiles.add(new RejectedFileInfo(
                                    selectedFiles[i],
                                    Support.INVALIDATES_PREVIOUS_FILES));
                        }
                    }
                }

                // Finally, validate each selected file
                if (rejectedFiles.size() == 0) {
                    for (int i = 0; i < selectedFiles.length; i++) {
                        // After a cancel, each remaining file is recorded as NOT_VALIDATED rather
                        // than skipped, so the dialog still lists it.
                        if (!monitor.isCanceled()) {
                            final int index = i;
                            // Progress updates are posted to the event thread; the index is copied
                            // into a final local for the inner class.
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    monitor.setProgress(index);
                                    monitor.setNote(MessageCatalog.getMsg(
                                            "dbfiles.page.file.validation.file",
                                            selectedFiles[index].getName()));
                                }
                            });
                            int code = model.validateFile(validRoot,
                                    selectedFiles[i]);
                            // CAN_REPLICATE files are accepted. The two control-table codes fill
                            // separate lists that are only reported, and any other code becomes a
                            // rejection that carries that code.
                            if (code == Support.CAN_REPLICATE)
                                acceptedFiles.add(selectedFiles[i]);
                            else if (code == Support.DX_BRE_CONTROL_TABLE)
                                pvswFiles.add(selectedFiles[i]);
                            else if (code == Support.DX_DRE_CONTROL_TABLE)
                                nonPvswFiles.add(selectedFiles[i]);
                            else
                                rejectedFiles.add(new RejectedFileInfo(
                                        selectedFiles[i], code));
                        }
                        else {
                            // Validation was canceled by the user
                            rejectedFiles.add(new RejectedFileInfo(
                                    selectedFiles[i],
                                    Support.NOT_VALIDATED));
                        }
                    }
                }

                // The list, the buttons, the drive and the dialogs belong to Swing, so the results
                // are applied on the event thread.
                SwingUtilities.invokeLater(new Runnable() {
                  // Posted after the loop ends, so the lists are complete and no longer written by
                  // the worker when this reads them.
                  public void run() {
                    // Add any accepted files to the list
                    if (acceptedFiles.size() > 0) {
                        // The first accepted file fixes the drive for later additions.
                        if (rootDrive == null)
                            rootDrive = FileUtils.getRoot((File)acceptedFiles.get(0));
                        fileListModel.addFiles(acceptedFiles);
                        wizard.pageComplete(true);

                        // Enable the Clear button now that files have been added
                        clearBtn.setEnabled(true);
                    }

                    // The monitor and wait pane are removed before any dialog appears, including
                    // when nothing was accepted.
                    checkCompleted();

                    // Rejections are shown together with the control-table lists; when there are
                    // no rejections, a non-empty control-table list alone still opens the dialog
                    // with null for the rejected list.
                    if (rejectedFiles.size() > 0) {
                        RejectedFilesDialog.show(DBFilesPage.this, rejectedFiles, nonPvswFiles, pvswFiles);
                        actionArea.setFocus();
                    }
                    else if (nonPvswFiles.size() > 0 || pvswFiles.size() > 0) {
                        RejectedFilesDialog.show(DBFilesPage.this, null, nonPvswFiles, pvswFiles);
                        actionArea.setFocus();
                    }
                  }
                });
            }
        }

        /**
         * Empties the list and clears rootDrive, so the next selection may come from any drive,
         * and marks the page incomplete.
         */
        class ClearFilesHandler implements ActionListener {
            public void actionPerformed(ActionEvent event) {
                fileListModel.clear();
                rootDrive = null;
                wizard.pageComplete(false);
                clearBtn.setEnabled(false);
            }

        }

        /**
         * Removes the selected rows and clears the selection. Only when the list ends up empty are
         * rootDrive, completeness and Clear reset as Clear would do.
         */
        class RemoveFilesHandler implements ActionListener {
            public void actionPerformed(ActionEvent event) {
                fileListModel.removeFiles(fileList.getSelectedIndices());
                fileList.clearSelection();

                if (fileListModel.getSize() == 0) {
                    rootDrive = null;
                    wizard.pageComplete(false);
                    clearBtn.setEnabled(false);
                }
            }
        }
    }
}
