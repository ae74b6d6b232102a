package com.altevio.ui.views.wizard;

/**
 * This interface defines how a wizard navigates between pages.
 *
 * @see WelcomePage
 * @see CompletionPage
 * @see InteriorPage
 */
public interface PageController
{
    /**
     * Index into the wizard's pages array for the page now shown. Reading it does not move the
     * controller.
     */
    public int currentPageNumber();

    /**
     * Return the next page number and update the controller
     */
    public int nextPageNumber();

    /**
     * Get the previous page number and update the controller
     */
    public int previousPageNumber();
}
