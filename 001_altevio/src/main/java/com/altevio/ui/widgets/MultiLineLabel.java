package com.altevio.ui.widgets;

import com.altevio.ui.util.UIDefaultsUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * A custom component that handles multiline text labels. You can use
 * MultiLineLabel anywhere you want the behavior of a simple JLabel that
 * displays multiple lines of text.
 *
 */
public class MultiLineLabel extends JPanel {
    // Constructor parameters
    //
    protected int numColumns; // The number of columns in the JLabel
    protected Icon icon; // Icon to be displayed next to the text

    protected JPanel textPanel; // JPanel holding one label per line
    protected JLabel iconLabel; // JLabel for the icon
    private Font font; // The label's font

    /**
     * Creates a new instance of the MultiLineLabel class without any icons. The
     * number of columns is reqired
     *
     * @param columns
     */
    public MultiLineLabel(int columns) {
        this("", null, columns);
    }

    /**
     * Creates a new instance of the MultiLineLabel class with an initial text
     * and without an image icon. The number of columns is a required parameter.
     */
    public MultiLineLabel(String text, int columns) {
        this(text, null, columns);
    }

    /**
     * Creates a new instance of the MultiLineLabel class with an initial text
     * and an image icon. The number of columns is a required parameter.
     *
     * @param text
     * @param icon
     * @param columns
     */
    public MultiLineLabel(String text, Icon icon, int columns) {
        super(new BorderLayout(0, 0));
        GridBagConstraints gbc = new GridBagConstraints();
        setOpaque(false);

        this.icon = icon;
        numColumns = columns; // Maximum number of columns in text
        setBorder(new EmptyBorder(0, 0, 0, 0));

        textPanel = new JPanel(new GridLayout(1, 0, 0, 0));
        textPanel.setOpaque(false);
        textPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
        add("Center", textPanel);

        // Create and add the IconPanel with the image. Without an icon the empty label takes no
        // room, and setIcon can give it one later.
        iconLabel = new JLabel("");
        iconLabel.setVerticalAlignment(JLabel.TOP);
        add("West", iconLabel);
        if (icon != null) {
            iconLabel.setIcon(icon);
            ((BorderLayout) getLayout()).setHgap(5);
        }

        // Build the set of labels
        buildLabels(text);
    }

    /**
     * setHorizontalTextPosition
     *
     * @param textPosition
     *            int Applied as the vertical alignment of the icon label.
     */
    public void setHorizontalTextPosition(int textPosition) {
        iconLabel.setVerticalAlignment(textPosition);
    }

    /**
     * setIconTextGap
     *
     * @param gap
     *            int The width in pixels of the JLabel's icon-text gap
     */
    public void setIconTextGap(int gap) {
        ((BorderLayout) getLayout()).setHgap(gap);
    }

    /**
     * Sets the font of all text lines.
     *
     * @param font
     */
    public void setFont(Font font) {
        this.font = font;
        if (textPanel == null)
            return;
        Component components[] = textPanel.getComponents();
        for (int i = 0; i < components.length; i++)
            components[i].setFont(font);
        invalidate();
    }

    /**
     * setIcon
     *
     * @param icon
     *            Icon The MultiLineLabel's icon.
     */
    public void setIcon(Icon icon) {
        this.icon = icon;
        iconLabel.setIcon(icon);
    }

    /**
     * setText
     *
     * @param newText
     *            String The text to diplay.
     */
    public void setText(String newText) {
        textPanel.removeAll();
        buildLabels(newText);
        invalidate();
    }

    /**
     * buildLabels
     *
     * @param text
     *            String The text to diplay.
     */
    private void buildLabels(String text) {
        List<String> lines = getLines(text);
        ((GridLayout) textPanel.getLayout()).setRows(lines.size());

        for (int i = 0; i < lines.size(); i++) {
            final JLabel label = new MultiLabel(lines.get(i));

            if (font != null)
                label.setFont(font);
            label.setHorizontalAlignment(JLabel.LEFT);
            textPanel.add(label);
        }
    }

    /**
     * getLines
     *
     * @param text
     *            String The text to diplay.
     * @return List List of lines (without any newline characters) to display.
     */
    protected List<String> getLines(String text) {
        text = text.trim();
        if (text == null || text.length() == 0) {
            List<String> list = new ArrayList<String>();
            list.add(" ");
            return list;
        }
        final StringTokenizer tok = new StringTokenizer(text, " ");
        final int numTokens = tok.countTokens();
        final String tokenList[] = new String[numTokens];

        for (int i = 0; i < numTokens; i++)
            tokenList[i] = tok.nextToken();

        final List<String> lineList = new ArrayList<String>();
        final StringBuffer line = new StringBuffer();

        for (int i = 0; i < tokenList.length; i++)
            if ((line.length() + 1 + tokenList[i].length()) <= numColumns)
                line.append(tokenList[i] + " "); // Add the word
        else {
            // Line is full - Save current line and start a new one.
            lineList.add(line.toString());
            line.delete(0, line.length());
            line.append(tokenList[i] + " ");
        }

        if (line.length() > 0) // End the last line on the list
            lineList.add(line.toString());

        return lineList;
    }
    
    /**
     * A label that reduces its preferred height in such a fashion that it
     * helps prevent scroll panes from jittering
     */
    class MultiLabel extends JLabel {
        MultiLabel(String text) {
            super(text);
        }
        
        public Dimension getPreferredSize() {
            Dimension prefSize = super.getPreferredSize();

            // remove two pixels for non java_1.5 so we don't get the jitter for 1.4 and below
            if (!UIDefaultsUtil.isJava15())
                prefSize.height -= 2;

            return prefSize;
        }

    }
}
