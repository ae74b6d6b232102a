package com.altevio.ui.views.wizard;

/**
 * An <i>interior</i> page of a wizard.  Interior pages are displayed between the
 * welcome page(s) and completion page(s) (if any).
 */
public abstract class InteriorPage extends WizardPage
{
    /**
     * Shown under the title in the wizard heading whenever this page is displayed.
     */
    public abstract String getSubtitle();

    public boolean isWelcomePage()
    {
        return false;
    }

    public boolean isCompletionPage()
    {
        return false;
    }
}
