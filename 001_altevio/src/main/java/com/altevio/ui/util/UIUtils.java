/*
 * Static AWT and Swing helpers: they make font variants, find the window that owns a component,
 * center windows, enable or disable whole component trees and read or write text on the system
 * clipboard. AppDialog uses getTopLevelFrame and centerWindow to give each dialog an owner and a
 * position.
 */
package com.altevio.ui.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class UIUtils
{
    private UIUtils()
    {
    }


    /**
     * Keeps the name and size, but the style is replaced outright, so an italic font comes back
     * bold and not italic.
     */
    public static Font getBoldVersion(Font font)
    {
        return new Font(font.getName(), Font.BOLD, font.getSize());
    }


    public static Font getPlainVersion(Font font)
    {
        return new Font(font.getName(), Font.PLAIN, font.getSize());
    }


    /**
     * The delta is added to the point size; for example, 12 with a delta of -2 gives 10. The style
     * is kept.
     */
    public static Font getSizeVersion(Font font, int delta)
    {
        return new Font(font.getName(), font.getStyle(), font.getSize() + delta);
    }


    /**
     * The component must already be inside a window. If its top-level ancestor is not a Dialog,
     * the ancestor's parent is cast to Dialog.
     */
    public static Dialog getTopLevelDialog(JComponent comp)
    {
        Container cont = comp.getTopLevelAncestor();

        if (cont instanceof Dialog)
        {
            return (Dialog) cont;
        }
        else
        {
            return (Dialog) cont.getParent();
        }
    }


    public static Frame getTopLevelFrame(JComponent comp)
    {
        Container cont;

        // A null component still gets an owner, a new Frame that is never shown, so JDialog
        // constructors can be given one.
        if (comp == null)
        {
            return new Frame();
        }

        cont = comp.getTopLevelAncestor();

        if (cont instanceof Frame)
        {
            return (Frame) cont;
        }
        else
        {
            return (Frame) cont.getParent();
        }
    }


    /**
     * The window must already have its size, for example after pack, because its width and height
     * go into the offset.
     */
    public static void centerWindow(Window win, Component centerTo)
    {
        Point location = null;

        // getLocationOnScreen needs the target on screen, so a null or hidden target falls back to
        // centering on the screen.
        if ((centerTo != null) && (centerTo.isVisible()))
        {
            location = centerTo.getLocationOnScreen();

            // For a target 800 wide at x=100 and a window 400 wide, x becomes 100 + (800-400)/2 =
            // 300.
            location.translate((centerTo.getSize().width - win.getSize().width)/2,
                (centerTo.getSize().height - win.getSize().height)/2);

            // The window is only clamped to the screen's top-left corner when it is centered on a
            // component; centering on the screen is not clamped.
            if (location.x < 0)
            {
                location.x = 0;
            }

            if (location.y < 0)
            {
                location.y = 0;
            }
        }
        else
        {
            Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();

            location = new Point((screen.width - win.getSize().width)/2,
                (screen.height - win.getSize().height)/2);
        }

        win.setLocation(location);
    }


    /**
     * Sets this and all its child controls including containers.
     *
     * @param control the parent control to recurse down the level.
     * @param enabled the boolean value to set.
     */
    public static void setEnabledAll(JComponent control, boolean enabled)
    {
        // Children are handled depth first and the control itself last. Because of the cast, a
        // JPanel child goes to this overload and not the JPanel one, so panels are enabled or
        // disabled too.
        Component[] controls = control.getComponents();

        for (int i = 0; i < controls.length; i++)
        {
            if (controls[i] instanceof JComponent)
            {
                setEnabledAll((JComponent) controls[i], enabled);
            }
            else if (controls[i] instanceof Container)
            {
                // Plain AWT containers that are not Swing components go to the Container overload,
                // so the walk also reaches heavyweight children.
                setEnabledAll((Container) controls[i], enabled);
            }
        }

        control.setEnabled(enabled);
    }


    /**
     * Sets this and all its child controls including containers.
     *
     * @param control the parent control to recurse down the level.
     * @param enabled the boolean value to set.
     */
    public static void setEnabledAll(Container control, boolean enabled)
    {
        Component[] controls = control.getComponents();

        for (int i = 0; i < controls.length; i++)
        {
            if (controls[i] instanceof JComponent)
            {
                setEnabledAll((JComponent) controls[i], enabled);
            }
            else if (controls[i] instanceof Container)
            {
                setEnabledAll((Container) controls[i], enabled);
            }
        }

        control.setEnabled(enabled);
    }


    /**
     * A call whose argument is typed as JPanel picks this overload, which works differently:
     * nested panels are only walked into and never set themselves, this panel included. Children
     * that are containers but not JPanels are set, but their own children are not visited.
     */
    public static void setEnabledAll(JPanel control, boolean enabled)
    {
        Component[] controls = control.getComponents();

        for (int i = 0; i < controls.length; i++)
        {
            if (!(controls[i] instanceof JPanel))
            {
                controls[i].setEnabled(enabled);
            }
            else
            {
                setEnabledAll((JPanel) controls[i], enabled);
            }
        }
    }


    /**
     * Returns the clipboard text trimmed, or null when the clipboard is empty or has no string
     * content; the read's exception is swallowed.
     */
    public static String getClipboardData()
    {
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        Transferable trans = clipboard.getContents(null);
        String data = null;

        if (trans != null)
        {
            try
            {
                data = (String) trans.getTransferData(DataFlavor.stringFlavor);
                data = data.trim();
            }
            catch (Exception ex)
            {
            }
        }

        return data;
    }


    public static void setClipboardData(String data)
    {
        // The StringSelection is both the content and its clipboard owner.
        StringSelection ss = new StringSelection(data);
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

        clipboard.setContents(ss, ss);
    }
}
