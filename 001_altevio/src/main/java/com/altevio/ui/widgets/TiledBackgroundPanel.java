package com.altevio.ui.widgets;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * Panel that draws an tiled image background
 */
public class TiledBackgroundPanel extends JPanel {
    
    private Icon icon;
    
    private int iconWidth;
    private int iconHeight;
    
    public TiledBackgroundPanel(Icon icon) { 
        this(new FlowLayout(), icon); 
    }
    
    public TiledBackgroundPanel(LayoutManager layout, Icon icon) {
        super(layout);
        this.icon = icon;
        iconWidth = icon.getIconWidth();
        iconHeight = icon.getIconHeight();
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        paintTiledBackground(g);
    }
    
    protected void paintTiledBackground(Graphics g) {
        // An image that failed to load has no size to step by: there is nothing to tile.
        if (iconWidth <= 0 || iconHeight <= 0)
            return;
        // paint same image repeatedly to full node drawing area
        Dimension size = getSize();
        int width = size.width;
        int height = size.height;
        for (int y = 0; y < height; y += iconHeight) {
            for (int x = 0; x < width; x += iconWidth) {
                icon.paintIcon(this, g, x, y);
            }
        }
    }
}
