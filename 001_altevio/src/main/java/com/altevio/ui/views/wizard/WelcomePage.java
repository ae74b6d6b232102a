package com.altevio.ui.views.wizard;

import com.altevio.ui.util.LayoutUtils;
import com.altevio.ui.widgets.Filler;
import com.altevio.ui.widgets.MultiLineLabel;
import com.altevio.util.MessageCatalog;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A page displayed at the beginning of a wizard.  Welcome pages are displayed
 * before any of the wizard's interior pages.
 */
public abstract class WelcomePage extends WizardPage
{
    public void presentingPage()
    {
    }

    public boolean isCompletionPage()
    {
        return false;
    }

    public boolean isWelcomePage()
    {
        return true;
    }

    /**
     * Subclasses call this, not setContent, to get the welcome layout. The title is in row 0, the
     * content in row 1, a filler in row 2 and the continue label in row 3.
     */
    public void setContentPanel(JPanel content)
    {
        /*
         * Create a panel with the title, the content panel below it, a filler
         * and the continue label at the bottom.
         */
        JPanel entirePage = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        MultiLineLabel title = new MultiLineLabel(getTitle(), 30);
        title.setFont(new Font("", Font.BOLD, 16) );
        LayoutUtils.constrain(c, entirePage, title, 0, 0, 1, 1,
                GridBagConstraints.NONE,
                GridBagConstraints.WEST,
                0, 0, 0, 0, 15, 0);
        entirePage.add(title);

        entirePage.setOpaque(true);
        entirePage.setBackground(Color.white);

        content.setOpaque(true);
        content.setBackground(Color.white);

        LayoutUtils.constrain(c, entirePage, content, 0, 1, 1, 1,
                GridBagConstraints.BOTH,
                GridBagConstraints.WEST,
                1.0, 1.0, 0, 0, 0, 0);
        entirePage.add(content);

        // The filler has the same vertical weight as the content, so the two share the extra
        // height and the continue label stays at the bottom.
        Filler filler = new Filler();
        LayoutUtils.constrain(c, entirePage, filler, 0, 2, 1, 1,
                GridBagConstraints.BOTH,
                GridBagConstraints.CENTER,
                1.0, 1.0, 0, 0, 0, 0);
        entirePage.add(filler);

        /*
         * Add a label instructing the users to continue using the wizard
         */
        JLabel continueLabel = new JLabel(MessageCatalog.getMsg("wizard.continue"));
        LayoutUtils.constrain(c, entirePage, continueLabel, 0, 3, 1, 1,
                GridBagConstraints.NONE,
                GridBagConstraints.WEST,
                0, 0, 20, 0, 0, 0);
        entirePage.add(continueLabel);

        // WizardPage.setContent then applies this page's resizeable flags to the whole composite.
        super.setContent(entirePage);
    }
}
