/*
 * Adds a bottom-right overlay to each ServicesProvider.ReplFacet node that shows the replication
 * state of its database, picking the image from the state the facet reports for its parent
 * database. Listeners live in a static set shared by every instance. The most recently constructed
 * instance is kept statically so that fireDatatabseStateChanged can send one
 * LabelProviderChangedEvent from it to each listener, which makes viewers call decorate again.
 */
package com.altevio.dx.utilities;

import com.altevio.dx.Plugin;
import com.altevio.dx.utilities.dreconn.DREConstants;
import com.altevio.psql.utilities.core.IDatabase;

import java.util.HashSet;
import java.util.Iterator;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.ui.IWorkbenchWindow;

public class DXDatabaseStateDecorator implements ILightweightLabelDecorator
	{
	private IWorkbenchWindow window;
	/**
	 * Shared by all instances and guarded by the class lock, which is the same lock the static
	 * synchronized fire method holds, so adding or removing cannot happen while the set is being
	 * iterated.
	 */
	private static HashSet listeners = new HashSet();
	/**
	 * The last instance constructed; it is used only as the event source.
	 */
	private static DXDatabaseStateDecorator dbStateDecorator = null;

	public DXDatabaseStateDecorator()
		{
		super();
		// Remember the instance for change notifications.
		synchronized(DXDatabaseStateDecorator.class)
			{
			dbStateDecorator = this;
			}
		}
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ILightweightLabelDecorator#decorate(java.lang.Object, org.eclipse.jface.viewers.IDecoration)
	 */
	public void decorate(Object element, IDecoration decoration)
		{
		// Stays -1 when the facet has no parent database, which falls through to the default
		// image.
		int state = -1;

		if(element instanceof ServicesProvider.ReplFacet)
			{
			ServicesProvider.ReplFacet rf = (ServicesProvider.ReplFacet)element;
			IDatabase db = (IDatabase)rf.getParent();

			if (db != null)
				{
				state = rf.getDatabaseState(db);
				}

			Object obj = null;
			ImageDescriptor imgDesc;
			switch (state)
				{
				case DREConstants.DBSTATE_ACTIVE:
					imgDesc = Plugin.getImageDescriptor("activated.gif");
					break;
				case DREConstants.DBSTATE_DEACTIVE:
					imgDesc = Plugin.getImageDescriptor("deactivated.gif");
					break;
				case DREConstants.DBSTATE_DISCONNECTED:
					imgDesc = Plugin.getImageDescriptor("unavailable.gif");
					break;
				case DREConstants.DBSTATE_DNA:
					imgDesc = Plugin.getImageDescriptor("dna.gif");
					break;
				case DREConstants.DBSTATE_TEMPLATE:
					imgDesc = Plugin.getImageDescriptor("template.gif");
					break;
				// Covers -1 and any state not listed above; for example, a facet without a
				// database shows replication.gif.
				default:
					imgDesc = Plugin.getImageDescriptor("replication.gif");
					break;
				}

			if (imgDesc != null)
				{
				decoration.addOverlay(imgDesc, IDecoration.BOTTOM_RIGHT);
				}
			}
		}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#addListener(org.eclipse.jface.viewers.ILabelProviderListener)
	 */
	public void addListener(ILabelProviderListener listener)
		{
		synchronized(DXDatabaseStateDecorator.class)
			{
			listeners.add(listener);
			}
		}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#dispose()
	 */
	public void dispose()
		{
		}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#isLabelProperty(java.lang.Object, java.lang.String)
	 */
	public boolean isLabelProperty(Object element, String property)
		{
		// No property change ever needs a relabel; updates come only through
		// fireDatatabseStateChanged.
		return false;
		}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#removeListener(org.eclipse.jface.viewers.ILabelProviderListener)
	 */
	public void removeListener(ILabelProviderListener listener)
		{
		synchronized(DXDatabaseStateDecorator.class)
			{
			listeners.remove(listener);
			}
		}

	/**
	 * Notifies all listeners that the database state labels changed.
	 */
	public static synchronized void fireDatatabseStateChanged()
		{
		// Before any instance exists there is no event source, so nothing is sent.
		if (dbStateDecorator == null)
			return;

		// The event names no elements, which JFace treats as every element having changed.
		LabelProviderChangedEvent ev = new LabelProviderChangedEvent(dbStateDecorator);
		Iterator iter = listeners.iterator();
		while(iter.hasNext())
			{
			ILabelProviderListener listener = (ILabelProviderListener)iter.next();
			if(listener!=null)
				{
				listener.labelProviderChanged(ev);
				}
			}
		}
	}
