/*
 * Changes the current look-and-feel defaults in place: it widens button margins, pads text areas,
 * stores the app's own integer spacing keys and puts icons from ImageFactory into OptionPane icon
 * keys. ImageFactory.init must run before setDefaults.
 */
package com.altevio.ui.util;

import java.util.Enumeration;

import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.IconUIResource;
import javax.swing.plaf.InsetsUIResource;

public class UIDefaultsUtil
{
    /**
     * Worked out once when the class loads; true only when the java.version property starts with
     * "1.5".
     */
    private static boolean isJava15 = (System.getProperty("java.version", null).startsWith("1.5")) ? true : false;


    private UIDefaultsUtil()
    {
    }


    public static void setDefaults()
    {
        UIDefaults defs = UIManager.getLookAndFeelDefaults();

        // The Insets stored in the defaults are changed directly, so each call adds to them again:
        // a second call gives 10 more pixels on each side of a button, not 5.
        InsetsUIResource imargin = (InsetsUIResource) defs.get("Button.margin");
        imargin.left += 5;
        imargin.right += 5;

        imargin = (InsetsUIResource) defs.get("TextArea.margin");
        // Left is set to a fixed value, while top and bottom grow by 2 from their current values.
        imargin.left = 3;
        imargin.top += 2;
        imargin.bottom += 2;

        defs.put("option.indent", new Integer(30));
        defs.put("option.indent", new Integer(30));
        defs.put("wizard.text.option.intraspacing", new Integer(7));
        defs.put("wizard.text.option.interspacing", new Integer(20));
        defs.put("wizard.toggle.button.intraspacing", new Integer(3));
        defs.put("wizard.text.desc.columns", new Integer(80));
        defs.put("wizard.page.desc.spacing", new Integer(15));
        // MessageDialog.getIcon reads these three keys.
        defs.put("OptionPane.informationIcon", new IconUIResource(ImageFactory.createImage("inform.gif")));
        defs.put("OptionPane.errorIcon", new IconUIResource(ImageFactory.createImage("error.gif")));
        defs.put("OptionPane.warnIcon", new IconUIResource(ImageFactory.createImage("warn.gif")));
    }


    public static boolean isJava15()
    {
        return isJava15;
    }


    /**
     * Prints every key of the look-and-feel defaults with its value to standard output.
     */
    public static void dumpDefaults()
    {
        UIDefaults d = UIManager.getLookAndFeelDefaults();
        Enumeration keys = d.keys();
        Object key;

        while (keys.hasMoreElements())
        {
            key = keys.nextElement();
            System.out.println(key + ": " + d.get(key));
        }
    }
}
