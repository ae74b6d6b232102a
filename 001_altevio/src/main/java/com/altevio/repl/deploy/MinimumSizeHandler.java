/*
 * Keeps a window from shrinking below a fixed size: after each resize it raises any too-small
 * height or width to the minimum and resizes once, so 350x500 with a 400x300 minimum becomes
 * 400x500.
 */
package com.altevio.repl.deploy;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

public class MinimumSizeHandler extends ComponentAdapter
{
    private Dimension minSize;
    
    public MinimumSizeHandler(Dimension minSize)
    {
        this.minSize = minSize;
    }

    public void componentResized(ComponentEvent ce)
    {
        // Add this listener only to a Window, or this cast throws.
        Window w = (Window)ce.getComponent();
        Dimension s = w.getSize();
        boolean changed = false;
        
        if (s.height < minSize.height) {
            s.height = minSize.height;
            changed = true;
        }
        
        if (s.width < minSize.width) {
            s.width = minSize.width;
            changed = true;
        }
        
        if (changed)
            w.setSize(s);
    }
}
