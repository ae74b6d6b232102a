package com.altevio.repl.deploy.pages;

import com.altevio.repl.deploy.DeployWizard;
import com.altevio.util.MessageCatalog;

/**
 * The final page.
 */
public class FirstSiteCompletionPage extends DeployCompletionPage
{
    /**
     * Constructor
     * @param   wizard  the parent wizard
     */
    public FirstSiteCompletionPage(DeployWizard wizard)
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

        model.getMsgParams();
        // The description follows the model's deployment result, and the summary is shown in both
        // cases.
        if (model.wasSuccessful())
        {
            setDescription(MessageCatalog.getMsg(
                    "firstsite-completion.page.success.desc"));
        }
        else
        {
            setDescription(MessageCatalog.getMsg(
                    "firstsite-completion.page.fail.desc"));
        }

        // The summary comes from the model on every visit, so it reflects the latest deployment.
        setSummaryHtmlInfo(model.getSummary());
    }

}
