/*
 * An undoable edit that removes a directory tree made during a deployment; it can be undone but
 * never redone.
 */
package com.altevio.repl.deploy.undo;

import com.altevio.util.FileUtils;

import java.io.File;

import javax.swing.undo.AbstractUndoableEdit;

public class UndoableCreateDir extends AbstractUndoableEdit
{
    private File dir;

    public UndoableCreateDir(File dir)
    {
        this.dir = dir;
    }


    /**
     * Once the directory is deleted, nothing here can recreate it.
     */
    public boolean canRedo()
    {
        return(false);
    }

    public void undo()
    {
        FileUtils.deleteDirTree(dir);
    }
}
