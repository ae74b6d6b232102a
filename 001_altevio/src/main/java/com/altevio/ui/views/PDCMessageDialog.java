/*
 * Shows a PDC file panel beside the look-and-feel warning icon and, when the dialog closes on the
 * first option, passes the selected files to a database files page. The constructor casts the
 * content to the file dialog and keeps the target page. closing() stores the response, turns each
 * selected list value into a File, adds the files to the page's file list model and asks the page
 * to recheck itself. showMessage() returns whatever closing() last stored.
 */
package com.altevio.ui.views;

import com.altevio.repl.deploy.pages.DBFilesPage;
import com.altevio.repl.deploy.pages.PDCFilesDialog;

import java.awt.BorderLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class PDCMessageDialog extends AppDialog
{
    private int response;
    private DBFilesPage dbFilesPageComponent;
    private PDCFilesDialog pdcFilesDialogComponent;


    public PDCMessageDialog(JComponent parent, String title, int kind,
                             Object content, String[] options, DBFilesPage dbFilesPageComponent)
    {
        super(parent, title, true, options);

        this.dbFilesPageComponent = dbFilesPageComponent;

        // The cast requires content to be a PDCFilesDialog. The same object is placed in the
        // centre of the message box by createContent.
        pdcFilesDialogComponent = (PDCFilesDialog) content;

        setContent(createContent(kind, content));
    }

    protected JComponent createContent(int kind, Object content)
    {
        JPanel msgBox = new JPanel(new BorderLayout());

        Icon icon = (Icon)UIManager.getLookAndFeelDefaults().get("OptionPane.warnIcon");

        JLabel iconLabel = new JLabel(icon);

        msgBox.add("West", iconLabel);

        iconLabel.setBorder(new EmptyBorder(5, 5, 0, 15));
        iconLabel.setVerticalAlignment(SwingConstants.TOP);

        msgBox.add("Center", (JComponent) content);

        return msgBox;
    }

    public int showMessage()
    {
        super.show();
        return response;
    }

    public void closing()
    {
        response = getResponse();

        // Only the first option (response 0) imports files. When there is no list, nothing is
        // added and the page is not rechecked.
        if (response == 0)
        {
            if (pdcFilesDialogComponent.getList() == null)
            {
                return;
            }

            List files = new ArrayList(
                    pdcFilesDialogComponent.getList().getSelectedValues().length);

            for (int i = 0;
                 i < pdcFilesDialogComponent.getList().getSelectedValues().length; i++)
            {
                    // Each selected value becomes a File built from its toString() text, in list
                    // order.
                    files.add(new File(
                                        pdcFilesDialogComponent.getList().getSelectedValues()[i].toString()
                                      )
                             );
            }

            // The files go into the page's model before checkComplete(), so the page re-evaluates
            // itself with the enlarged list.
            dbFilesPageComponent.fileListModel.addFiles(files);
            dbFilesPageComponent.checkComplete();
        }
    }
}
