package com.altevio.ui.views.wizard;

import com.altevio.ui.util.LayoutUtils;
import com.altevio.ui.widgets.Filler;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A page of a wizard. Subclasses set their GUI by calling
 * <code>setContent</code>.  Content that is not resizeable in a direction is
 * pinned to the top and left by fillers; resizeable content is stretched to
 * fill the area allotted to the wizard.
 */
public abstract class WizardPage extends JPanel
{
    public abstract String getTitle();

    /**
     * @return whether or not it is OK to move to the next page
     */
    public abstract boolean apply();

    /**
     * @return whether or not it is OK to go back from this page
     */
    public abstract boolean cancel();

    /**
     * Perform actions before page is displayed
     */
    public abstract void present();

    public abstract boolean isWelcomePage();
    public abstract boolean isCompletionPage();

    public WizardPage()
    {
        setLayout(new GridBagLayout());
    }

    protected void setContent(JComponent content)
    {
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        double weightx = 0;
        double weighty = 0;
        int fill = GridBagConstraints.NONE;
        int row = 0;

        // The resizeable flags pick the fill and weights. Both flags give BOTH with weights 1 and
        // 1. Vertical only gives VERTICAL with weighty 1. Horizontal only gives HORIZONTAL with
        // weightx 1. Neither keeps the preferred size.
        if (isContentVerticalResizeable() && isContentHorizontalResizeable())
        {
            weightx = 1;
            weighty = 1;
            fill = GridBagConstraints.BOTH;
        }
        else if (isContentVerticalResizeable())
        {
            weighty = 1;
            fill = GridBagConstraints.VERTICAL;
        }
        else if (isContentHorizontalResizeable())
        {
            weightx = 1;
            fill = GridBagConstraints.HORIZONTAL;
        }

        // The content sits in column 0, row 0. The row counter then points at the row below it.
        LayoutUtils.constrain(c, this, content, 0, row++, 1, 1,
                              fill, GridBagConstraints.WEST,
                              weightx, weighty, 0, 0, 0, 0);

        add(content);

        // Pin the content to the top when it's not vertically resizeable
        if (!isContentVerticalResizeable())
        {
            Filler vertFiller = new Filler();

            // With weighty 1, the filler takes all spare height, which holds the content against
            // the top.
            LayoutUtils.constrain(c, this, vertFiller, 0, row, 1, 1,
                                  GridBagConstraints.VERTICAL, GridBagConstraints.CENTER,
                                  0, 1, 0, 0, 0, 0);

            add(vertFiller);
        }

        // Pin the content to the left when it's not horizontally resizeable
        if (!isContentHorizontalResizeable())
        {
            Filler horizFiller = new Filler();

            // As the only component with weightx in column 1, the filler takes all spare width, so
            // column 0 stays at the content's width.
            LayoutUtils.constrain(c, this, horizFiller, 1, 2, 1, 1,
                                  GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER,
                                  1, 0, 0, 0, 0, 0);

            add(horizFiller);
        }
    }

    /**
     * @return whether or not the content of this page is vertically resizeable
     */
    protected boolean isContentVerticalResizeable()
    {
        // By default the content is fixed in both directions, so it keeps its preferred size at
        // the top left.
        return false;
    }

    /**
     * @return whether or not the content of this page is horizontally resizeable
     */
    protected boolean isContentHorizontalResizeable()
    {
        return false;
    }
}
