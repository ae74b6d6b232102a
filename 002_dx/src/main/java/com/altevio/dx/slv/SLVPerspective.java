/*
 * Builds a perspective layout with the editor area hidden, a top folder holding the progress view
 * and a bottom folder holding the log view, and adds one action set.
 */
package com.altevio.dx.slv;

import com.altevio.dx.utilities.views.ProgressView;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Perspective showing the progress view above the log view.
 */
public class SLVPerspective implements IPerspectiveFactory
    {
    public final static String ID_PERSPECTIVE = "com.altevio.dx.slv.SLVPerspective"; //$NON-NLS-1$
    public void createInitialLayout(IPageLayout layout) 
        {
        layout.setEditorAreaVisible(false);
        
        String editorArea = layout.getEditorArea();

        // Both folders are positioned relative to the editor area, which stays in the layout as an
        // anchor even though it is hidden.
        IFolderLayout topLeft = layout.createFolder("top", IPageLayout.TOP, .5f, editorArea);
        IFolderLayout bottomLeft = layout.createFolder("bottom", IPageLayout.BOTTOM, .5f, editorArea);

        topLeft.addView(ProgressView.ID);
        
        bottomLeft.addView("com.altevio.dx.utilities.views.LogView");
        
        layout.addActionSet("com.altevio.dx.utilities.actions.ToolActionInitRepl");
        }
    }
