/*
 * Runs the deployment wizard: it supplies fourteen pages, a title chosen by installation type, and
 * a branching controller that picks the next page from the current page index. Every page except
 * the welcome page is built with the wizard itself. The controller reads the shared
 * DeploymentModel, the installation and licence checks in Support, and the user's schedule flag to
 * choose between the first-site path and the partner-site path, which meet again at the confirm
 * page. When the controller leaves the configuration or partner-site page, it resets the
 * deployment description's actions to their defaults. Cancelling and finishing both undo all
 * recorded changes unless the model reports success.
 */
package com.altevio.repl.deploy;

import com.altevio.repl.deploy.pages.BundleLocatePage;
import com.altevio.repl.deploy.pages.ConfigurationPage;
import com.altevio.repl.deploy.pages.ConfirmPage;
import com.altevio.repl.deploy.pages.DBFilesPage;
import com.altevio.repl.deploy.pages.DeployWelcomePage;
import com.altevio.repl.deploy.pages.ExecutionPage;
import com.altevio.repl.deploy.pages.FirstSiteCompletionPage;
import com.altevio.repl.deploy.pages.FirstSiteDSNPage;
import com.altevio.repl.deploy.pages.MethodPage;
import com.altevio.repl.deploy.pages.PartnerSiteCompletionPage;
import com.altevio.repl.deploy.pages.PartnerSitePage;
import com.altevio.repl.deploy.pages.ScheduleDecisionPage;
import com.altevio.repl.deploy.pages.SchedulePage;
import com.altevio.repl.deploy.pages.SiteSelectionPage;
import com.altevio.ui.views.wizard.BranchingPageController;
import com.altevio.ui.views.wizard.PageController;
import com.altevio.ui.views.wizard.Wizard;
import com.altevio.ui.views.wizard.WizardPage;
import com.altevio.util.MessageCatalog;

import java.awt.Dialog;

import javax.swing.Icon;

public class DeployWizard extends Wizard {
    // the index position for various pages in the pages[] array.
    // these 'index' values must exactly match the array of objects
    // returned by getPages() to match the page numbers used by the
    // controller
    private static final int WELCOME_PAGE_IDX = 0;
    private static final int SITE_SELECTION_PAGE_IDX = 1;
    private static final int CONFIG_PAGE_IDX = 2;
    private static final int METHOD_PAGE_IDX = 3;
    private static final int FIRST_SITE_DSN_PAGE_IDX = 4;
    private static final int DBFILES_PAGE_IDX = 5;
    private static final int SCHEDULE_DECISION_PAGE_IDX = 6;
    private static final int SCHEDULE_PAGE_IDX = 7;
    private static final int BUNDLE_LOCATE_PAGE_IDX = 8;
    private static final int PARTNER_SITE_PAGE_IDX = 9;
    private static final int CONFIRM_PAGE_IDX = 10;
    private static final int EXECUTION_PAGE_IDX = 11;
    /**
     * The two completion pages are terminal; the controller has no next page for them.
     */
    private static final int FIRST_SITE_COMPLETION_PAGE = 12;
    private static final int PARTNER_SITE_COMPLETION_PAGE = 13;

    private DeploymentModel model;
    /**
     * Set through setUserSettingSchedule and read only when leaving the schedule decision page, to
     * choose between the schedule page and the confirm page.
     */
    private boolean settingSchedule;
    private PageController pageController;

    DeployWizard(Dialog dialog, Icon introIcon, Icon smallIcon, Icon tileIcon) {
        super(dialog, introIcon, smallIcon, tileIcon);
        // getPages also assigns a model. Because the field has no initializer, a model assigned
        // before this body runs is kept, and a new one is made only if none exists yet.
        if (model == null)
            model = new DeploymentModel();
    }


    protected String getTitle() {
        Object replaceValues = null;

        String title;
        // A known partner installation gets the partner title; any other installation gets the
        // general wizard name.
        if (!Support.isKnownPartnerInstallation()) {
            title = MessageCatalog.getMsg("wizard.name");
        } else {
            title = MessageCatalog.getMsg("wizard.partner.title");
        }

        return title;
    }

    public DeploymentModel getDeploymentModel() {
        return model;
    }

    public void setUserSettingSchedule(boolean settingSchedule) {
        this.settingSchedule = settingSchedule;
    }

    public boolean isUserSettingSchedule() {
        return settingSchedule;
    }

    protected WizardPage[] getPages() {
        // Each call replaces the model with a new one, discarding whatever the previous model
        // held.
        model = new DeploymentModel();

        // The array position of each page must equal its *_IDX constant; inserting a page shifts
        // every later index and breaks the controller's switch.
        return new WizardPage[]{
                new DeployWelcomePage(),
                new SiteSelectionPage(this),
                new ConfigurationPage(this),
                new MethodPage(this),
                new FirstSiteDSNPage(this),
                new DBFilesPage(this),
                new ScheduleDecisionPage(this),
                new SchedulePage(this),
                new BundleLocatePage(this),
                new PartnerSitePage(this),
                new ConfirmPage(this),
                new ExecutionPage(this),
                new FirstSiteCompletionPage(this),
                new PartnerSiteCompletionPage(this),
        };
    }

    protected PageController getPageController() {
        // Created on first request and cached, so every later call returns the same controller.
        if (pageController == null) {
            pageController = new DeployPageController();
        }
        return pageController;
    }

    public void cancel() {
        // Cancel shares finish's rollback, so a cancelled deployment is undone unless the model
        // already reports success.
        finish();
    }

    protected void finish() {
        // An unsuccessful or unfinished deployment has every recorded change undone through the
        // undo manager.
        if (!model.wasSuccessful()) {
            Support.getUndoManager().undoAll();
        }
    }

    class DeployPageController extends BranchingPageController {

        public DeployPageController() {
        }

        public int previousPageNumber() {
            int currentPageNumber = currentPageNumber();

            // Going back from either completion page first calls removeLastPage and re-enables
            // Cancel, then takes the inherited step back.
            if (currentPageNumber == FIRST_SITE_COMPLETION_PAGE ||
                    currentPageNumber == PARTNER_SITE_COMPLETION_PAGE) {
                removeLastPage();
                DeployWizard.this.allowCancel(true);
            }
            return super.previousPageNumber();
        }

        /**
         * Two sample paths. A known partner installation goes welcome, bundle locate, partner
         * site, confirm, execution, partner completion. A first site with a sync licence and a
         * user-set schedule goes welcome, site selection, configuration, method, DSN, DB files,
         * schedule decision, schedule, confirm, execution, first-site completion.
         */
        protected int getNextPageNumber() {
            int nextPageIndex;
            int currentPageIndex = currentPageNumber();

            switch (currentPageIndex) {
                case WELCOME_PAGE_IDX:
                    if (Support.isKnownPartnerInstallation()) {
                        nextPageIndex = BUNDLE_LOCATE_PAGE_IDX;
                    } else {
                        nextPageIndex = SITE_SELECTION_PAGE_IDX;
                    }
                    break;
                case SITE_SELECTION_PAGE_IDX:
                    if (model.isFirstSite()) {
                        nextPageIndex = CONFIG_PAGE_IDX;
                    } else {
                        nextPageIndex = BUNDLE_LOCATE_PAGE_IDX;
                    }
                    break;
                case CONFIG_PAGE_IDX:
                    // Every Next from the configuration page clears the action list and restores
                    // the defaults, so earlier edits to the actions are lost.
                    model.getDeploymentDesc().setDefaultFirstSiteActions();
                    // Without a sync licence the method page is skipped; DeploymentDesc already
                    // defaults the method to one-way in that case.
                    if (Support.hasSyncLicense()) {
                        nextPageIndex = METHOD_PAGE_IDX;
                    } else {
                        nextPageIndex = FIRST_SITE_DSN_PAGE_IDX;
                    }

                    break;
                case METHOD_PAGE_IDX:
                    nextPageIndex = FIRST_SITE_DSN_PAGE_IDX;
                    break;
                case FIRST_SITE_DSN_PAGE_IDX:
                    nextPageIndex = DBFILES_PAGE_IDX;
                    break;
                case DBFILES_PAGE_IDX:
                    nextPageIndex = SCHEDULE_DECISION_PAGE_IDX;
                    break;
                case SCHEDULE_DECISION_PAGE_IDX:
                    if (isUserSettingSchedule()) {
                        nextPageIndex = SCHEDULE_PAGE_IDX;
                    } else {
                        nextPageIndex = CONFIRM_PAGE_IDX;
                    }
                    break;
                case SCHEDULE_PAGE_IDX:
                    nextPageIndex = CONFIRM_PAGE_IDX;
                    break;
                case BUNDLE_LOCATE_PAGE_IDX:
                    nextPageIndex = PARTNER_SITE_PAGE_IDX;
                    break;
                case PARTNER_SITE_PAGE_IDX:
                    // As on the first-site path, leaving this page replaces the action list with
                    // the default actions.
                    model.getDeploymentDesc().setDefaultPartnerSiteActions();
                    nextPageIndex = CONFIRM_PAGE_IDX;
                    break;
                case CONFIRM_PAGE_IDX:
                    nextPageIndex = EXECUTION_PAGE_IDX;
                    break;
                case EXECUTION_PAGE_IDX:
                    if (model.isFirstSite()) {
                        nextPageIndex = FIRST_SITE_COMPLETION_PAGE;
                    } else {
                        nextPageIndex = PARTNER_SITE_COMPLETION_PAGE;
                    }
                    break;
                default:
                    // Reached from the two completion pages or from an index that has no page.
                    throw new IllegalStateException("Invalid default case: " + currentPageIndex);
            }

            return nextPageIndex;
        }
    }
}
