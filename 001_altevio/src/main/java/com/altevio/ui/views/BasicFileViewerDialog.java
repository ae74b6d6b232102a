/*
 * A dialog that shows a BasicFileViewer with a single OK button, plus a Print button on the left
 * of the button row that calls the viewer's printFile.
 */
package com.altevio.ui.views;

import com.altevio.util.MessageCatalog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JComponent;

public class BasicFileViewerDialog extends AppDialog
{

    public BasicFileViewerDialog(JComponent owner, String title, boolean modal, File file, int rows, int columns) throws IOException
    {
        // An unreadable file throws IOException from the viewer after the dialog has been built
        // but before it is shown.
        super(owner, title, modal, new String[] { MessageCatalog.getMsg("ok.label") });
        setMnemonics(new char[] { MessageCatalog.getMsg("ok.mnemonic", null, "\0").charAt(0) });
        setDefaultOption(0);

        final BasicFileViewer viewer = new BasicFileViewer(file, rows, columns);
        setContent(viewer);

        JButton printButton = new JButton(MessageCatalog.getMsg("print.label"));
        printButton.setMnemonic(MessageCatalog.getMsg("print.mnemonic", null, "\0").charAt(0));
        addActionComponent(printButton);
        // The Print button is not an option button, so pressing it prints without closing the
        // dialog.
        printButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ev)
                {
                    viewer.printFile();
                }


            });
    }


    public void closing()
    {
    }
}
