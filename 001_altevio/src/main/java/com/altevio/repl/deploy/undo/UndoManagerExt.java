/*
 * Undoes every recorded edit in one call.
 */
package com.altevio.repl.deploy.undo;

import javax.swing.undo.UndoManager;

public class UndoManagerExt extends UndoManager
{
    public UndoManagerExt()
    {
    }


    /**
     * Each pass reverts the most recent remaining edit, so edits unwind newest first until none is
     * left.
     */
    public void undoAll()
    {
        while (canUndo())
        {
            undo();
        }
    }
}
