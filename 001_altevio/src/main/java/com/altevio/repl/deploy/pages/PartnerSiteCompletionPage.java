package com.altevio.repl.deploy.pages;

import com.altevio.repl.deploy.DeployWizard;
import com.altevio.util.MessageCatalog;

/**
 * The final page.
 */
public class PartnerSiteCompletionPage extends DeployCompletionPage
{
    /**
     * Constructor
     * @param   wizard  the parent wizard
     */
    public PartnerSiteCompletionPage(DeployWizard wizard)
    {
        super(wizard);
    }


    /**
     * Required for entry screens. Sets up UI state,
     * user entered fields, default settings, etc.
     */
    public void present()
    {
        // This calls the parent's presentingPage() rather than its present().
        super.presentingPage();

        // The description follows the model's deployment result.
        if (model.wasSuccessful())
        {
            setDescription(MessageCatalog.getMsg(
                    "partner-completion.page.success.desc"));
        }
        else
        {
            setDescription(MessageCatalog.getMsg(
                    "partner-completion.page.fail.desc"));
        }

        // The summary is shown whether the deployment succeeded or failed.
        setSummaryHtmlInfo(model.getSummary());

    } // present()

}
