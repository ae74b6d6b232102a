/*
 * A page controller for linear wizards: Next adds one to the page number and Back subtracts one.
 * The caller keeps the number inside the pages array.
 */
package com.altevio.ui.views.wizard;

public class SequentialPageController implements PageController
{
    protected int currentPageNum = 0;

    public int currentPageNumber()
    {
        return currentPageNum;
    }

    public int nextPageNumber()
    {
        return ++currentPageNum;
    }

    public int previousPageNumber()
    {
        return --currentPageNum;
    }
}
