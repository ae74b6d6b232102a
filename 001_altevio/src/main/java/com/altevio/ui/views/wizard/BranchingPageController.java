/*
 * A page controller whose forward target comes from the subclass's getNextPageNumber() and whose
 * Back retraces the pages actually visited. Each forward move pushes the page being left onto the
 * history stack, and each backward move pops it.
 */
package com.altevio.ui.views.wizard;

import java.util.Stack;

public abstract class BranchingPageController implements PageController
{
    protected Stack history = new Stack();
    protected int currentPageNum = 0;

    protected abstract int getNextPageNumber();

    public int currentPageNumber()
    {
        return currentPageNum;
    }

    public int nextPageNumber()
    {
        history.push(new Integer(currentPageNum));
        currentPageNum = getNextPageNumber();
        return currentPageNum;
    }

    public int previousPageNumber()
    {
        // Stack.pop() throws EmptyStackException when no forward move has been recorded.
        currentPageNum = ((Integer) history.pop()).intValue();
        return currentPageNum;
    }

    protected void removeLastPage()
    {
        history.pop();
    }
}
