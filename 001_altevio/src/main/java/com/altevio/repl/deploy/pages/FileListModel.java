package com.altevio.repl.deploy.pages;

import com.altevio.repl.deploy.DeploymentModel;

import java.io.File;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * This class manages the contents of the file list
 * on the file selection page, backed by the paths
 * held in the deployment model.
 */
public class FileListModel extends AbstractListModel
{
    /** The deployment model */
    private DeploymentModel deployModel;

    /**
     * Constructor
     * @param   deployModel the deployment model
     */
    FileListModel(DeploymentModel deployModel)
    {
        this.deployModel = deployModel;
    }


    /*-- AbstractListModel --*/

    /** {@inheritDoc} */
    public int getSize()
    {
        return deployModel.getDBFilePathSize();
    }


    /** {@inheritDoc} */
    public Object getElementAt(int index)
    {
        return deployModel.getDBFilePath(index);
    }



    /*-- Public methods --*/

    /**
     * Adds the File objects in the list to the master list, in order.
     * @param   fileList    a list of File objects
     */
    public void addFiles(List fileList)
    {
        // The size is taken before adding, so the event covers only the new rows. For example, 3
        // existing and 2 added fires 3 to 4.
        int originalSize = deployModel.getDBFilePathSize();
        String filePath;

        // REMIND: Probably should check if the paths are duplicate
        for (int i=0, size = fileList.size(); i < size; i++)
        {
            // Every element must be a File. Its absolute path is what the model stores.
            filePath = ((File)fileList.get(i)).getAbsolutePath();
            deployModel.addDBFilePath(filePath);
        }

        // Tell the list control the data set has changed
        int newSize = deployModel.getDBFilePathSize();
        // An empty input list fires no event and skips the common-root refresh.
        if (originalSize < newSize)
        {
            fireIntervalAdded(this, originalSize, newSize - 1);
            deployModel.refreshCommonRoot();
        }
    }


    /**
     * Removes the items with the given indexes
     * @param   indexes array of zero-based indexes
     */
    public void removeFiles(int [] indexes)
    {
        // Remove them in reverse so the indexes don't need to be adjusted
        for (int i = indexes.length-1; i >= 0; i--)
        {
            // Removing in reverse is correct only if indexes is ascending and distinct. For
            // example, [1, 3] removes 3 and then 1.
            int index = indexes[i];    
            deployModel.removeDBFilePath(index);
            fireIntervalRemoved(this, index, index);
        }
        // The common root is recomputed once after all removals, even when indexes is empty.
        deployModel.refreshCommonRoot();
    }


    /**
     * Clears the list contents
     */
    public void clear()
    {
        int origSize = deployModel.getDBFilePathSize();
        deployModel.removeAllDBFilePaths();
        // origSize is read before clearing so the event spans every former row.
        fireIntervalRemoved(this, 0, origSize - 1);
    }

}
