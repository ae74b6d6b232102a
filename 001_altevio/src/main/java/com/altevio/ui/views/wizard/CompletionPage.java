package com.altevio.ui.views.wizard;

import com.altevio.ui.util.LayoutUtils;
import com.altevio.ui.widgets.MultiLineLabel;
import com.altevio.util.MessageCatalog;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A page displayed as the <i>completion</i> page of a wizard.
 * The completion page has the wizard title above a white panel containing the
 * body text. The "Dismiss" label is displayed below the panel.
 */
public abstract class CompletionPage extends WizardPage
{
    public boolean isCompletionPage()
    {
        return true;
    }

    public boolean isWelcomePage()
    {
        return false;
    }

    /**
     * This overloads WizardPage.setContent(JComponent) rather than overriding it, so only calls
     * with a JPanel-typed argument get this layout. The title is in row 0, the content in row 1
     * and the dismiss label in row 2. The content row takes all extra space.
     */
    public void setContent(JPanel content)
    {
        /*
         * Create a panel with the title, the content panel below it and the
         * dismiss label at the bottom.
         */
        JPanel entirePage = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        MultiLineLabel title = new MultiLineLabel(getTitle(), 50);
        title.setFont(new Font("", Font.BOLD, 16) );
        LayoutUtils.constrain(c, entirePage, title, 0, 0, 1, 1,
                GridBagConstraints.NONE,
                GridBagConstraints.WEST,
                0, 0, 0, 0, 15, 0);
        entirePage.add(title);

        // The page and its content are both opaque white, so the content shows no visible edge
        // against the page.
        entirePage.setOpaque(true);
        entirePage.setBackground(Color.white);

        content.setOpaque(true);
        content.setBackground(Color.white);

        LayoutUtils.constrain(c, entirePage, content, 0, 1, 1, 1,
                GridBagConstraints.BOTH,
                GridBagConstraints.WEST,
                1.0, 1.0, 0, 0, 0, 0);
        entirePage.add(content);

        /*
         * Add a label instructing the user to dismiss
         */
        JLabel dismiss = new JLabel(MessageCatalog.getMsg("wizard.dismiss"));
        LayoutUtils.constrain(c, entirePage, dismiss, 0, 2, 1, 1,
                GridBagConstraints.NONE,
                GridBagConstraints.WEST,
                0, 0, 10, 0, 0, 0);
        entirePage.add(dismiss);

        // The base method then applies this page's resizeable flags to the whole composite.
        super.setContent(entirePage);
    }
}
