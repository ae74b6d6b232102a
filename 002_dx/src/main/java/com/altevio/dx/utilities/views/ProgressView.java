package com.altevio.dx.utilities.views;

import com.altevio.dx.slv.ProgressTableViewer;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

public class ProgressView extends ViewPart
{
	private ProgressTableViewer viewer;	
	public static String ID = "com.altevio.dx.utilities.views.ProgressView";
	
	/**
	 * This is a callback that will allow us
	 * to create the viewer and initialize it.
	 */
	@Override
	public void createPartControl(Composite parent)
	{
		viewer = new ProgressTableViewer(parent);
	}

	/**
	 * Passing the focus request to the viewer's control.
	 */
	@Override
	public void setFocus()
	{
	    // Relies on createPartControl having built the viewer first, since the field stays null
	    // until then.
	    viewer.getControl().setFocus();
	}
}
