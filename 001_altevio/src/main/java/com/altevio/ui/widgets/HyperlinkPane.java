package com.altevio.ui.widgets;

import com.altevio.ui.util.MessageDialogs;
import com.altevio.util.BrowserLauncher;
import com.altevio.util.MessageCatalog;

import java.awt.Color;
import java.awt.Font;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

/**
 * A text pane that provides hyperlinks that when clicked, open the default
 * browser at the clicked target using
 * <code>com.altevio.util.BrowserLauncher</code>.
 */
public class HyperlinkPane extends JEditorPane implements HyperlinkListener {

    /**
     * Construct a hyperlink pane with the provided HTML rich text
     * 
     * @param htmlText
     *            the rich text to display
     */
    public HyperlinkPane(String htmlText) {
        setContentType("text/html");
        setEditable(false);

        setText("<html>" + htmlText + "</html>");
        addHyperlinkListener(this);
    }

    /**
     * Construct a hyperlink pane with the provided HTML rich text
     * 
     * @param htmlText
     *            the rich text to display
     * @param font
     *            the base font to use when creating the default stylesheet
     */
    public HyperlinkPane(String htmlText, Font font) {
        this(htmlText, font, null);
    }

    /**
     * Construct a hyperlink pane with the provided HTML rich text
     * 
     * @param htmlText
     *            the rich text to display
     * @param font
     *            the base font to use when creating the default stylesheet
     * @param backgroundColor
     *            the backgroud color of this pane
     */
    public HyperlinkPane(String htmlText, Font font, Color backgroundColor) {
        setContentType("text/html");

        if (backgroundColor != null)
        setBackground(backgroundColor);

        setEditable(false);

        StyleSheet ss = ((HTMLDocument) getDocument()).getStyleSheet();

        ss.addRule("body {font-size: " + font.getSize() + ";}");
        ss.addRule("body {font-family: " + font.getFamily() + ";}");
        setText("<html>" + htmlText + "</html>");

        addHyperlinkListener(this);
    }

    /**
     * Handle a hyberlink click event by launching the default browser at the
     * targeted URL using
     * <code>com.altevio.util.BrowserLauncher</code>; links without a URL
     * are executed as a command.
     */
    public void hyperlinkUpdate(HyperlinkEvent e) {

        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            String link = e.getDescription();

            URL url = e.getURL();

            try {

                if (url != null)
                    BrowserLauncher.openURL(link.replaceAll(" ", "%20"));
                else
                    Runtime.getRuntime().exec(link);

            } catch (Exception ex) {
                MessageDialogs.showErrorMessage(this, MessageCatalog
                        .getMsg("error.browser.launch.title"), MessageCatalog
                        .getMsg("error.browser.launch.message", new Object[] {
                                link,
                                ex.getMessage() }));
            }
        }
    }
}
