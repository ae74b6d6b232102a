package com.altevio.ui.widgets;

import java.awt.Dimension;

import javax.swing.JTextField;
import javax.swing.text.Document;

/**
 * Extension to basic JTextField that does some default formatting
 */
public class JTextFieldExt extends JTextField {

	public JTextFieldExt() {
		super();
		init();
	}
	
	/**
	 * JTextField with specified text value and some default formatting applied
	 * @param text
	 */
	public JTextFieldExt(String text) {
		super(text);
		init();
	}
	
	/**
	 * JTextField with specified column length and some default formatting applied
	 * @param columns
	 */
	public JTextFieldExt(int columns) {
		super(columns);
		init();
	}
	
	/**
	 * JTextField with specified value and column length, and some default formatting applied
	 * @param text
	 * @param columns
	 */
	public JTextFieldExt(String text, int columns) {
		super(text, columns);
		init();
	}

	/**
	 * JTextField with specified column length and Document, but empty text value and some default formatting applied
	 * @param doc
	 * @param columns
	 */
	public JTextFieldExt(Document doc, int columns) {
		super(doc, "", columns);
		init();
	}

	/**
	 * JTextField with specified value and column length, and Document and some default formatting applied
	 * @param doc
	 * @param text
	 * @param columns
	 */
	public JTextFieldExt(Document doc, String text, int columns) {
		super(doc, text, columns);
		init();
	}
	
	private void init() {
		// pressing return moves focus to the next component
		addActionListener(TextReturnActionListener.INSTANCE);
	}
	
	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		size.width += 4;
		size.height += 4;
		return size;
	}
}
