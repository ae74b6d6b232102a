package com.altevio.dx.utilities;

import com.altevio.dx.Plugin;
import com.altevio.psql.utilities.core.v9.Server;

import java.util.HashSet;
import java.util.Iterator;

import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.swt.graphics.Image;

/**
 * Shows a running or stopped image on the replication engine node and replaces its label with
 * connected or disconnected text.
 */
public class DXEngineDecorator implements ILabelDecorator
	{
	private Image runningImage;							  			// -- Image displayed when replication is running for a server --
	private Image stoppedImage;							  		    // -- Image displayed when replication is stopped for a server --

	/**
	 * Shared by every instance and guarded by the class lock; fireEngineChanged is static
	 * synchronized on the same lock, so registration cannot change the set while it is iterated.
	 */
	private static HashSet<ILabelProviderListener> listeners = new HashSet<ILabelProviderListener>();
	private static DXEngineDecorator dxEngDecorator = null;

	/**
	 * DXEngineDecorator - Decorator action for Replication Engine element in Server View.
	 */
	public DXEngineDecorator()
		{
		super();
		synchronized(DXEngineDecorator.class)
			{
			// The latest instance wins and becomes the source of every change event.
			dxEngDecorator = this;
			}
		}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#addListener(org.eclipse.jface.viewers.ILabelProviderListener)
	 */
	public void addListener(ILabelProviderListener listener)
		{
		synchronized(DXEngineDecorator.class)
			{
			listeners.add(listener);
			}
		}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#dispose()
	 */
	public void dispose()
		{
		// Images are created lazily and may still be null here. The fields keep the disposed
		// images, so the decorator is not used again after this.
		if(runningImage != null)
			{
			runningImage.dispose();
			}
		if(stoppedImage != null)
			{
			stoppedImage.dispose();
			}
		}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#isLabelProperty(java.lang.Object, java.lang.String)
	 */
	public boolean isLabelProperty(Object element, String property)
		{
		return false;
		}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#removeListener(org.eclipse.jface.viewers.ILabelProviderListener)
	 */
	public void removeListener(ILabelProviderListener listener)
		{
		synchronized(DXEngineDecorator.class)
			{
			listeners.remove(listener);
			}
		}

	/**
	 * fireEngineChanged - Notifies all listeners that the engine labels changed.
	 */
	public static synchronized void fireEngineChanged()
		{
		if (dxEngDecorator == null)
			return;

		LabelProviderChangedEvent ev = new LabelProviderChangedEvent(dxEngDecorator);
		Iterator<ILabelProviderListener> iter = listeners.iterator();
		while(iter.hasNext())
			{
			ILabelProviderListener listener = iter.next();
			if(listener!=null)
				{
				listener.labelProviderChanged(ev);
				}
			}
		}

	/**
	 * decorateImage - Decorate the running or stopped image for the replication engine
	 * based on whether replication is connected.
	 * @see ILabelDecorator#decorateImage(Image, Object)
	 */
	public Image decorateImage(Image argImage, Object argElement)
		{
		// Other elements get null, which leaves their image unchanged.
		if(argElement instanceof ReplEngine.ReplFacetSet)
			{
			Object parent = ((ReplEngine.ReplFacetSet)argElement).getParent();		//  -- Parent node of replication engine node --
			if(parent != null)
				{
				// Done on every call before the connection check; the last decorated engine node
				// decides which server ReplEngine holds.
				ReplEngine.setServer((Server)parent);                                // -- Set the server for the engine --
				}

			if (((ReplEngine.ReplFacetSet)argElement).isReplConnected())
            // -- If running, display running image --
				{
				// Each image is created once and reused until dispose.
				if(null == runningImage)
					runningImage = Plugin.getImageDescriptor("running.gif").createImage();
				return runningImage;
				}

			else
			    {
			    if(null == stoppedImage)
			        // -- If stopped, display stopped image --
		           stoppedImage = Plugin.getImageDescriptor("stopped.gif").createImage();

			    return stoppedImage;
			    }

			}
		else
			return null;
		}

	/**
	 * decorateText - Decorate the running or stopped text label for the replication engine
	 * based on whether replication is connected.
	 * @see ILabelDecorator#decorateText(String, Object)
	 */
	public String decorateText(String argText, Object argElement)
		{
	    if(argElement instanceof ReplEngine.ReplFacetSet)
			{
            Object parent = ((ReplEngine.ReplFacetSet)argElement).getParent();    //  -- Parent node of replication engine node --
			if(parent != null)
				{
                ReplEngine.setServer((Server)parent);                            // -- Set the server for the engine --
				}

            // The returned text replaces the whole label; argText is not used.
            if (((ReplEngine.ReplFacetSet)argElement).isReplConnected())
                return Plugin.getResourceString("com.altevio.dx.utilities.Engine.Connected");
            else
                return Plugin.getResourceString("com.altevio.dx.utilities.Engine.Disconnected");
			}
		else
			return null;
		}
	}
