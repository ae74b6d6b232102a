/*
 * Static helpers that open a modal MessageDialog with button captions and mnemonics taken from
 * MessageCatalog, then return the index of the button the user chose. The type codes follow
 * MessageDialog: 0 error, 1 information, 2 warning.
 */
package com.altevio.ui.util;

import com.altevio.ui.views.MessageDialog;
import com.altevio.util.MessageCatalog;

import javax.swing.JComponent;

public class MessageDialogs
{
    public static void showErrorMessage(JComponent parent, String title, Object msg)
    {
        // Has one OK button, so the result is always 0 and is not returned.
        MessageDialogs.showMessage(parent, title, 0, msg,
            new String[] {MessageCatalog.getMsg("ok.label")},
            new char[] {MessageCatalog.getMsg("ok.mnemonic", null, "\0").charAt(0)},
            0, 0);
    }


    public static void showInfoMessage(JComponent parent, String title, Object msg)
    {
        MessageDialogs.showMessage(parent, title, 1, msg,
            new String[] {MessageCatalog.getMsg("ok.label")},
            new char[] {MessageCatalog.getMsg("ok.mnemonic", null, "\0").charAt(0)},
            0, 0);
    }


    public static int showWarningConfirmationMessage(JComponent parent, String title, Object msg)
    {
        // Returns 0 for yes and 1 for no. Closing the window returns the cancel option, 1, but ESC
        // returns the default option, 0.
        return MessageDialogs.showMessage(parent, title, 2, msg,
            new String[] {MessageCatalog.getMsg("yes.label"), MessageCatalog.getMsg("no.label")},
            new char[] {MessageCatalog.getMsg("yes.mnemonic", null, "\0").charAt(0),
                MessageCatalog.getMsg("no.mnemonic", null, "\0").charAt(0)},
            0, 1);
    }


    public static int showWarningMessage(JComponent parent, String title, Object msg)
    {
        // Returns 0 for OK and 1 for cancel. Closing the window gives 1.
        return MessageDialogs.showMessage(parent, title, 2, msg,
            new String[] {MessageCatalog.getMsg("ok.label"), MessageCatalog.getMsg("cancel.label")},
            new char[] {MessageCatalog.getMsg("ok.mnemonic", null, "\0").charAt(0),
                MessageCatalog.getMsg("cancel.mnemonic", null, "\0").charAt(0)},
            0, 1);
    }


    public static int showRetryErrorMessage(JComponent parent, String title, Object msg)
    {
        // Returns 0 when the user picks retry, so callers can loop on a 0 result.
        return MessageDialogs.showMessage(parent, title, 0, msg,
            new String[] {MessageCatalog.getMsg("retry.label"), MessageCatalog.getMsg("cancel.label")},
            new char[] {MessageCatalog.getMsg("retry.mnemonic", null, "\0").charAt(0),
                MessageCatalog.getMsg("cancel.mnemonic", null, "\0").charAt(0)},
            0, 1);
    }


    /**
     * A null mnemonics array is skipped, but a non-null one must have an entry for each caption.
     * defOption must be a valid button index, because it becomes the root pane's default button.
     * cancelOption is what closing the window returns.
     */
    public static int showMessage(JComponent parent, String title, int type, Object msg,
        String[] optionCaptions, char[] optionMnemonics, int defOption, int cancelOption)
    {
        MessageDialog md = new MessageDialog(parent, title, type, msg, optionCaptions);

        if (optionMnemonics != null)
        {
            md.setMnemonics(optionMnemonics);
        }

        md.setDefaultOption(defOption);
        md.setCancelOption(cancelOption);

        // Blocks until the dialog closes, because MessageDialog is always modal.
        md.showMessage();

        return md.getResponse();
    }
}
