/*
 * A modal AppDialog that shows an icon for the type next to a message. A component is added as it
 * is; any other object is shown as its toString text in a HyperlinkPane. showMessage blocks until
 * the dialog closes and returns the chosen index, which closing() copied over.
 */
package com.altevio.ui.views;

import com.altevio.ui.widgets.HyperlinkPane;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class MessageDialog extends AppDialog
{
    /**
     * A field of its own, filled in by closing() from AppDialog's response before the dialog is
     * disposed.
     */
    private int response;


    /**
     * Creates a modal message dialog.
     *
     * @param parent javax.swing.JComponent
     * @param title java.lang.String
     * @param type int: 0 error, 1 information, 2 warning
     * @param msg java.lang.Object
     * @param buttonNames java.lang.String[]
     */
    public MessageDialog(JComponent parent, String title, int type, Object msg, String[] buttonNames)
    {
        super(parent, title, true, buttonNames);
        setContent(createContent(type, msg));
    }


    protected JComponent createContent(int type, Object msg)
    {
        JPanel content = new JPanel(new BorderLayout());
        JLabel iconLabel = new JLabel(getIcon(type));
        content.add(BorderLayout.WEST, iconLabel);
        iconLabel.setBorder(new EmptyBorder(5, 5, 0, 15));
        iconLabel.setVerticalAlignment(JLabel.NORTH);

        if (msg instanceof JComponent)
        {
            content.add(BorderLayout.CENTER, (JComponent) msg);
        }
        else
        {
            // An empty label is made only to supply the look-and-feel's label font and background,
            // so the message looks like label text.
            JLabel tempLabel = new JLabel("");
            content.add(BorderLayout.CENTER, new HyperlinkPane(msg.toString(), tempLabel.getFont(), tempLabel.getBackground()));
        }

        return content;
    }


    public int showMessage()
    {
        // show() blocks because the dialog is modal; by the time it returns, close() has run
        // closing() and stored the response.
        super.show();
        return this.response;
    }


    public void closing()
    {
        this.response = getResponse();
    }


    /**
     * Reads the keys that UIDefaultsUtil.setDefaults fills in. An unknown type returns null, which
     * leaves the label without an icon.
     */
    private Icon getIcon(int type)
    {
        Icon loadedIcon = null;

        switch (type)
        {
        case 0:
            loadedIcon = (Icon) UIManager.getLookAndFeelDefaults().get("OptionPane.errorIcon");
            break;

        case 1:
            loadedIcon = (Icon) UIManager.getLookAndFeelDefaults().get("OptionPane.informationIcon");
            break;

        case 2:
            loadedIcon = (Icon) UIManager.getLookAndFeelDefaults().get("OptionPane.warnIcon");
            break;

        default:
            break;

        //no such message Dialog type
        }

        return loadedIcon;
    }
}
