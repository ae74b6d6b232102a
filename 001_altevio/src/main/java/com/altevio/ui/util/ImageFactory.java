/*
 * Loads image icons from class path resources under a root path and caches them by file name, so
 * asking for the same file again returns the same ImageIcon.
 */
package com.altevio.ui.util;

import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

public class ImageFactory
{
    private static String rootPath;

    private static ClassLoader classLoader = ClassLoader.getSystemClassLoader();

    private static Map map;


    static
    {
        map = new HashMap();
    }


    private ImageFactory()
    {
    }


    /**
     * Must run before the first createImage call, because the root is joined to each file name as
     * a plain string.
     */
    public static void init(String rootImagePath)
    {
        rootPath = rootImagePath;
    }


    public static ImageIcon createImage(String fileName)
    {
        ImageIcon icon;

        if ((icon = (ImageIcon) map.get(fileName)) == null)
        {
            // The root is joined with no separator added, so a root such as "images/" needs its
            // trailing slash.
            icon = new ImageIcon(classLoader.getResource(rootPath + fileName));
            map.put(fileName, icon);
        }

        return icon;
    }
}
