package com.altevio.ui.widgets;

import java.awt.Dimension;

import javax.swing.JComponent;

/**
 * Same concept as GridBag Filler, but for other layout managers
 */
public class Filler extends JComponent {

	private int size = 0;
	
	public Filler() {}
	
	public Filler(int size) {
		this.size = size;
	}
	
	public Dimension getPreferredSize() {
		return new Dimension(size, size);
	}
	
}
