/*
 * Base for the app's dialogs: a content area with a row of option buttons below it, built by
 * DialogActionArea. Each way of closing first sets response, to the index of the pressed button or
 * to the default or cancel option, then calls close(), which runs the subclass's closing() before
 * the dialog is hidden and disposed. Subclasses call setContent after the super constructor, which
 * packs the dialog and places it next to its parent.
 */
package com.altevio.ui.views;

import com.altevio.ui.util.UIUtils;
import com.altevio.ui.widgets.Filler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

public abstract class AppDialog extends JDialog implements ActionListener
{
    /**
     * Built in init, so the setters below that pass calls on to it work as soon as the constructor
     * returns.
     */
    protected DialogActionArea aa;

    private JPanel topPanel;
    private int response;
    private int defaultOption = 0;
    /**
     * -1 means no cancel option is set, so closing the window falls back to the default option.
     */
    private int cancelOption = -1;
    private Component parent;


    public AppDialog(Frame parent, String title, boolean modal, String[] buttonNames)
    {
        super(parent, title, modal);
        init(parent, modal, buttonNames);
    }


    public AppDialog(JComponent parent, String title, boolean modal, String[] buttonNames)
    {
        // A null parent gets a new hidden Frame from getTopLevelFrame as the owner.
        super(UIUtils.getTopLevelFrame(parent), title, modal);
        init(parent, modal, buttonNames);
    }


    public int getResponse()
    {
        return response;
    }


    public void setOptionEnabled(int option, boolean enabled)
    {
        aa.setOptionEnabled(option, enabled);
    }


    /**
     * Also makes that button the root pane's default button, so Enter presses it. The index must
     * be below the number of buttons.
     */
    public void setDefaultOption(int defValue)
    {
        defaultOption = defValue;
        aa.setDefaultOption(defaultOption);
    }


    public void setCancelOption(int cancelValue)
    {
        cancelOption = cancelValue;
    }


    public void setMnemonics(char[] mnemonics)
    {
        aa.setMnemonics(mnemonics);
    }


    public void setToolTips(String[] toolTips)
    {
        aa.setToolTips(toolTips);
    }


    public void addActionComponent(JComponent comp)
    {
        aa.addActionComponent(comp);
    }


    public abstract void closing();


    /**
     * closing() runs before dispose, so subclasses can still copy response; MessageDialog relies
     * on this.
     */
    protected void close()
    {
        closing();
        setVisible(false);
        dispose();
    }


    /**
     * Registers the ESC key so that it closes this dialog.
     */
    protected JRootPane createRootPane()
    {
        // Registered for the whole focused window, so ESC reaches this dialog's actionPerformed
        // even when a child has the focus.
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        JRootPane rootPane = new JRootPane();

        rootPane.registerKeyboardAction(this, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

        return rootPane;
    }


    /**
     * Closes the dialog with the default option as the response.
     */
    public void actionPerformed(ActionEvent e)
    {
        // ESC closes with the default option, not the cancel option; for example, a yes/no warning
        // returns 0.
        this.response = this.defaultOption;
        close();
    }


    public void setContent(JComponent compToAdd)
    {
        // pack has to run first so the window has a size before centerWindow or
        // setLocationRelativeTo uses it.
        topPanel.add(BorderLayout.CENTER, compToAdd);
        pack();

        // parent is a Window only if it came in through the Frame constructor; components use
        // Swing's relative placement.
        if (parent instanceof Window)
        {
            UIUtils.centerWindow(this, (Window) parent);
        }
        else
        {
            setLocationRelativeTo(parent);
        }
    }


    private void init(Component parent, boolean modal, String[] buttonNames)
    {
        // The close button does nothing by itself, so closing goes through the windowClosing
        // listener below, which sets response.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.parent = parent;
        this.defaultOption = defaultOption;

        Container contentPane = this.getContentPane();

        topPanel = new JPanel(new BorderLayout());
        topPanel.setBorder(new EmptyBorder(10, 10, 8, 10));
        contentPane.add(topPanel);

        aa = new DialogActionArea(buttonNames);
        topPanel.add(BorderLayout.SOUTH, aa);

        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                // For example, showWarningMessage sets cancel to 1, so closing the window returns
                // 1 even though the default is 0.
                response = (cancelOption != -1) ? cancelOption : defaultOption;
                close();
            }


        });

        // trapping the ESC Key
        addKeyListener(new KeyAdapter()
        {
            // A key listener on the dialog only gets keys while the dialog itself has the focus;
            // the root pane action covers the other cases.
            public void keyPressed(KeyEvent e)
            {
                if ((e.getKeyCode() == KeyEvent.VK_ESCAPE))
                {
                    response = defaultOption;
                    close();
                }
            }


        });
    }

    /**
     * Row of option buttons shown at the bottom of the dialog.
     */
    class DialogActionArea extends JPanel implements ActionListener
    {
        /**
         * Indexed the same way as the button names, so an index is both a position here and a
         * dialog response.
         */
        JButton[] buttons;


        /**
         * Creates one button per name; each button's action command is its index.
         */
        public DialogActionArea(String[] buttonNames)
        {
            setLayout(new BorderLayout());
            setBorder(new EmptyBorder(8, 0, 0, 0));
            // The centre region takes up the spare width, which keeps the button panel against the
            // east edge.
            add(BorderLayout.CENTER, new Filler());

            // A single row with any number of columns, so all buttons get the same width, with
            // 3-pixel gaps.
            JPanel buttonPanel = new JPanel(new GridLayout(1, 0, 3, 3));
            buttons = new JButton[buttonNames.length];

            for (int idx = 0; idx < buttonNames.length; idx++)
            {
                buttons[idx] = new JButton(buttonNames[idx]);
                buttons[idx].setActionCommand("" + idx);
                buttons[idx].addActionListener(this);
                buttonPanel.add(buttons[idx]);
            }

            add(BorderLayout.EAST, buttonPanel);
        }


        /**
         * BorderLayout keeps one component in WEST, so a second call replaces the first.
         */
        protected void addActionComponent(JComponent comp)
        {
            add(BorderLayout.WEST, comp);
        }


        protected void setToolTips(String[] toolTips)
        {
            // toolTips must have at least as many entries as there are buttons; mnemonics below
            // have the same rule.
            for (int idx = 0; idx < buttons.length; idx++)
            {
                buttons[idx].setToolTipText(toolTips[idx]);
            }
        }


        protected void setMnemonics(char[] mnemonics)
        {
            for (int idx = 0; idx < buttons.length; idx++)
            {
                buttons[idx].setMnemonic(mnemonics[idx]);
            }
        }


        protected void setDefaultOption(int defValue)
        {
            (buttons[defValue]).setDefaultCapable(true);
            // getRootPane works here because init added this panel to the dialog before any
            // setDefaultOption call.
            getRootPane().setDefaultButton(buttons[defValue]);
        }


        protected void setOptionEnabled(int option, boolean enabled)
        {
            (buttons[option]).setEnabled(enabled);
        }


        /**
         * Stores the index of the pressed button as the dialog response and closes the dialog.
         *
         * @param ae ActionEvent
         */
        public void actionPerformed(ActionEvent ae)
        {
            AppDialog.this.response = Integer.parseInt(ae.getActionCommand());
            AppDialog.this.close();
        }
    }
}
