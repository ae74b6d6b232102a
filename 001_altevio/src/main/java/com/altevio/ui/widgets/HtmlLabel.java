package com.altevio.ui.widgets;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * <code>HtmlLabel</code> provides a convenience class to create JLabel
 * components that have multiline text. Simply pass-in HTML formatted text and
 * <code>HtmlLabel</code> does the rest.
 * <p>
 * Take this code one step further by creating a class extending
 * <code>HtmlLabel</code> that has all the element properties required to create
 * a consistent UI.
 */
public class HtmlLabel extends JLabel {

	/**
	 * Creates an <code>HtmlLabel</code> instance with no image and with an
	 * empty string for the title. The label is centered vertically in its
	 * display area. The title is leading on the line direction, not dependent
	 * on <code>ComponentOrientation</code>.
	 */
	public HtmlLabel() {
		super();
	}

	/**
	 * Creates an <code>HtmlLabel</code> instance with the specified image. The
	 * label is centered vertically and horizontally in its display area.
	 * 
	 * @param image
	 *            The image to be displayed by the label.
	 */
	public HtmlLabel(Icon image) {
		super(image);
	}

	/**
	 * Creates an <code>HtmlLabel</code> instance with the specified image and
	 * horizontal alignment. The label is centered vertically in its display
	 * area.
	 * 
	 * This is one of the three <code>HtmlLabel</code> constructors that take an
	 * image.
	 * 
	 * @param image
	 *            The image to be displayed by the label.
	 * @param horizontalAlignment
	 *            One of the following constants defined in
	 *            <code>SwingConstants</code>: <code>LEFT</code> (the default),
	 *            <code>CENTER</code>, <code>RIGHT</code>, <code>LEADING</code>
	 *            or <code>TRAILING</code>.
	 */
	public HtmlLabel(Icon image, int horizontalAlignment) {
		super(image, horizontalAlignment);
	}

	/**
	 * Creates an <code>HtmlLabel</code> instance with the specified text. The
	 * label is aligned against the leading edge of its display area, and
	 * centered vertically.
	 * 
	 * @param text
	 *            The text to be displayed by the label.
	 */
	public HtmlLabel(String text) {
		super(text);
	}

	/**
	 * Creates an <code>HtmlLabel</code> instance with the specified text and
	 * image.
	 * 
	 * @param text
	 *            The text to be displayed by the label.
	 * @param icon
	 *            The image to be displayed by the label.
	 * @param horizontalAlignment
	 *            One of the following constants defined in
	 *            <code>SwingConstants</code>: <code>LEFT</code>,
	 *            <code>CENTER</code> (the default), <code>RIGHT</code>,
	 *            <code>LEADING</code> or <code>TRAILING</code>.
	 */
	public HtmlLabel(String text, Icon icon, int horizontalAlignment) {
		super(createHtmlText(text), icon, horizontalAlignment);
	}

	/**
	 * Creates an <code>HtmlLabel</code> instance with the specified text and
	 * horizontal alignment. The label is centered vertically in its display
	 * area.
	 * 
	 * @param text
	 *            The text to be displayed by the label.
	 * @param horizontalAlignment
	 *            One of the following constants defined in
	 *            <code>SwingConstants</code>: <code>LEFT</code>,
	 *            <code>CENTER</code> (the default), <code>RIGHT</code>,
	 *            <code>LEADING</code> or <code>TRAILING</code>.
	 */
	public HtmlLabel(String text, int horizontalAlignment) {
		super(createHtmlText(text), horizontalAlignment);
	}

	/**
	 * Defines the text this component will display. The text is wrapped in
	 * <code>&lt;html&gt;</code> tags unless it already starts with one.
	 * <p>
	 * The <b>text</b> property is a JavaBeans bound property.
	 * 
	 * @see #setHorizontalTextPosition
	 * @see #setVerticalTextPosition
	 * @see #getText()
	 * @beaninfo bound: true preferred: true attribute: visualUpdate true
	 *           description: Defines the text this component will display.
	 */
	public void setText(String text) {
		super.setText(createHtmlText(text));
	}

	private static String createHtmlText(String text) {
		// No text (JLabel's own constructors pass null) stays no text.
		return (text == null || text.startsWith("<html>")) ? text : "<html>" + text + "</html>";
	}
}
