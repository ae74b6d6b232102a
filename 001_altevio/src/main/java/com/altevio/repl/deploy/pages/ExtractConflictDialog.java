package com.altevio.repl.deploy.pages;

import com.altevio.ui.util.LayoutUtils;
import com.altevio.ui.util.MessageDialogs;
import com.altevio.ui.widgets.Filler;
import com.altevio.ui.widgets.HtmlLabel;
import com.altevio.util.MessageCatalog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Displays a message indicating files will be overwritten by the
 * database extraction process.
 */
public class ExtractConflictDialog extends JPanel
{
    /** True if overwritten files should be archived; false they're deleted */
    protected boolean archive;
    /** Scroll pane for the list of files */
    private JScrollPane scrollPane;
    /** View choice selection radio buttons */
    private ChoiceView choiceView;



    /**
     * Constructor
     * @param   fileList    A list of File objects
     */
    public ExtractConflictDialog(List fileList)
    {
        super();
        setLayout(new GridBagLayout());        
        GridBagConstraints gc = new GridBagConstraints();

        // Message
        HtmlLabel html = new HtmlLabel(MessageCatalog.getMsg("conflict.dialog.desc"));
        LayoutUtils.constrain(gc, this, html, 0, 0, 1, 1,
                GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
                1.0, 0.0, 0, 0, 5, 0);
        add(html);
        html = new HtmlLabel(MessageCatalog.getMsg("conflict.dialog.list.heading"));
        LayoutUtils.constrain(gc, this, html, 0, 1, 1, 1,
                GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
                1.0, 0.0, 0, 0, 3, 0);
        add(html);

        // Scrolling list of files
        FileListView listView = new FileListView(12);
        // setFileList queues a runnable that reads scrollPane. It runs later on the event thread,
        // after scrollPane has been assigned below.
        listView.setFileList(fileList);
        scrollPane = new JScrollPane(listView);
        LayoutUtils.constrain(gc, this, scrollPane, 0, 2, 1, 1,
                GridBagConstraints.BOTH, GridBagConstraints.WEST,
                1.0, 1.0, 0, 0, 0, 0);
        add(scrollPane);

        // Choices view
        choiceView = new ChoiceView();
        // The 10-pixel top inset separates the choices from the file list.
        LayoutUtils.constrain(gc, this, choiceView, 0, 3, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST,
                0.0, 0.0, 10, 0, 0, 0);
        add(choiceView);

    } // Constructor



    /*-- Public Interface --*/

    /**
     * Show this dialog
     * @param   parent  dialog's parent component
     * @returns The value returned to indicate the user's choice
     */
    public int show(JComponent parent)
    {
        // The returned value is whatever MessageDialogs.showWarningMessage returns for the button
        // pressed. The archive choice is read separately through shouldArchive().
        return MessageDialogs.showWarningMessage(parent,
                MessageCatalog.getMsg("conflict.dialog.title"), this);
    }


    /**
     * @returns True if files should be archived instead of deleted
     */
    public boolean shouldArchive()
    {
        return choiceView.shouldArchive();
    }



    /*-- Private Classes --*/

    /**
     * Displays a list of the files to be extracted.
     */
    class FileListView extends JTextArea
    {
        /** List of File objects */
        private List fileList;


        /** Constructor */
        FileListView(int rows)
        {
            // The area shows the given number of rows at 20 columns; the scroll pane handles
            // longer paths.
            super(rows, 20);
            setEditable(false);
            // A throwaway label supplies the label font, so the list matches the dialog's text.
            setFont((new JLabel("")).getFont());
        }


        /**
         * @returns the fileList
         */
        List getFileList()
        {
            return fileList;
        }


        /**
         * Sets the fileList
         */
        void setFileList(List fileList)
        {
            this.fileList = fileList;

            setText("");

            StringBuffer buffer = new StringBuffer();
            // Every element must be a File, or the cast throws. An empty list leaves the area
            // empty.
            for (int i = 0; i < fileList.size(); i++)
            {
                // Skip any directories
                if ( ((File)fileList.get(i)).isDirectory())
                {
                    continue;
                }
                buffer.append(((File)fileList.get(i)).getAbsolutePath());
                // The separator test uses the index in the full list, not the count of lines
                // written, so a trailing directory leaves a final newline.
                if (i < fileList.size()-1)
                {
                    buffer.append("\n");
                }
            }
            setText(buffer.toString());

            // Force the scrollbars back to 0 once the component
            // size is computed, after this exits
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    scrollPane.getVerticalScrollBar().setValue(0);
                    scrollPane.getHorizontalScrollBar().setValue(0);
                }
            });
        }

    } // class FileListView



    /**
     * A radio button panel for choosing which action to take with existing files.
     */
    class ChoiceView extends JPanel
    {
        /** The button group */
        private ButtonGroup group;


        /** Constructor */
        ChoiceView()
        {
            super(new GridBagLayout());
            GridBagConstraints gc = new GridBagConstraints();

            // Prompt
            HtmlLabel html = new HtmlLabel(MessageCatalog.getMsg("conflict.dialog.choice.desc"));
            LayoutUtils.constrain(gc, this, html, 0, 0, 1, 1,
                    GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
                    1.0, 0.0, 0, 0, 0, 0);
            add(html);

            group = new ButtonGroup();
            JRadioButton btn;

            // Overwrite option
            btn = new JRadioButton(MessageCatalog.getMsg("conflict.dialog.choice.overwrite"));
            LayoutUtils.constrain(gc, this, btn, 0, 1, 1, 1,
                    GridBagConstraints.NONE, GridBagConstraints.WEST,
                    0.0, 0.0, 0, 15, 0, 0);
            // These action commands are what shouldArchive() compares against, so they must stay
            // in step with the "A" test there.
            btn.setActionCommand("NA");
            add(btn);
            group.add(btn);

            // Archive option
            btn = new JRadioButton(MessageCatalog.getMsg("conflict.dialog.choice.archive"));
            LayoutUtils.constrain(gc, this, btn, 0, 2, 1, 1,
                    GridBagConstraints.NONE, GridBagConstraints.WEST,
                    0.0, 0.0, 0, 15, 0, 0);
            btn.setActionCommand("A");
            // Archive is preselected, and a ButtonGroup cannot be cleared by clicking, so
            // getSelection() below always has a button.
            btn.setSelected(true);
            add(btn);
            group.add(btn);

            // Filler to the right
            Filler filler = new Filler();
            // The filler in column 1 takes the spare width, which keeps the prompt and buttons
            // pinned left.
            LayoutUtils.constrain(gc, this, filler, 1, 0, 1, 1,
                    GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
                    1.0, 0.0, 0, 0, 0, 0);
            add(filler);

        } // Constructor()


        /**
         * @returns True if files should be archived instead of deleted
         */
        boolean shouldArchive()
        {
            String command = group.getSelection().getActionCommand();
            return (command.equals("A"));
        }

    } // class ChoiceView


} // class ExtractConflictDialog
