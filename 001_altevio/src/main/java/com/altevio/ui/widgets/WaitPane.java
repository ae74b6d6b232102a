package com.altevio.ui.widgets;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class WaitPane extends JPanel {

	protected static WaitPane INSTANCE;

	static {
		INSTANCE = new WaitPane();
	}

	public WaitPane() {
		// empty listeners swallow key and mouse input while the pane is shown
		addKeyListener(new KeyAdapter(){});
		addMouseListener(new MouseAdapter(){});
		setOpaque(false);
	}

	/**
	 * Show the wait pane and wait cursor on top of the specified JComponent
	 * @param c the JComponent to cover with the glasspane
	 */
	public static void install(JComponent c) {

		Container root = c.getTopLevelAncestor();
		root.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		setGlassPane(root);
	}

	/**
	 * Deactivate the wait pane
	 * @param c the JComponent to uncover with the glasspane
	 */
	public static void uninstall(JComponent c) {
		Container root = c.getTopLevelAncestor();
		// Only a dialog or a frame got the glass pane from install.
		if (getGlassPane(root) != null)
			getGlassPane(root).setVisible(false);
        root.setCursor(Cursor.getDefaultCursor());
	}
    
	private static void setGlassPane(Container root) {
		if (root instanceof JDialog) {
			((JDialog) root).setGlassPane(INSTANCE);
			INSTANCE.setVisible(true);
		}
		else if (root instanceof JFrame) {
			((JFrame) root).setGlassPane(INSTANCE);
			INSTANCE.setVisible(true);
		}
	}
    
	private static Component getGlassPane(Container root) {
		Component glassPane = null;
		if (root instanceof JDialog) {
			glassPane = ((JDialog) root).getGlassPane();
		}
		else if (root instanceof JFrame) {
			glassPane = ((JFrame) root).getGlassPane();
		}
		return glassPane;
	}

}
