package com.altevio.dx;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The main plugin class to be used in the desktop.
 */
public class Plugin extends AbstractUIPlugin
    {
    //The shared instance.
    private static Plugin plugin;
    //Resource bundle.
    private ResourceBundle resourceBundle;

    /**
     * The constructor.
     */
    public Plugin()
        {
        super();
        plugin = this;
        try
            {
            resourceBundle = ResourceBundle.getBundle("com.altevio.dx.utilities.PluginResources", Locale.getDefault()); //$NON-NLS-1$
            }
        catch (MissingResourceException x)
            {
            resourceBundle = null;
            }
        }

	/**
	 * This method is called upon plug-in activation
	 */
	public void start(BundleContext context) throws Exception
	    {
		super.start(context);
	    }

	/**
	 * This method is called when the plug-in is stopped
	 */
	public void stop(BundleContext context) throws Exception
	    {
		super.stop(context);
	    }

	/**
	 * Returns the shared instance.
	 */
	public static Plugin getDefault()
	    {
		return plugin;
	    }

	/**
	 * Returns the string from the plugin's resource bundle,
	 * or 'key' if not found.
	 * 
	 * @param key String key
	 * 
	 * @return String
	 */
	static public String getResourceString(String key)
	    {
	    ResourceBundle  bundle = Plugin.getDefault().getResourceBundle();
	    try
	        {
	        return (bundle != null) ? bundle.getString(key) : key;
	        }
	    catch (MissingResourceException e)
	        {
	        return key;
	        }
	    }

	/**
	 * Returns the plugin's resource bundle,
	 * 
	 * @return ResourceBundle
	 */
	public ResourceBundle getResourceBundle()
	    {
		return resourceBundle;
	    }
	
	/**
	 * Returns the image descriptor for a specific filename
	 * 
	 * @param fileName Filename
	 * 
	 * @return ImageDescriptor for the image.
	 */
	public static ImageDescriptor getImageDescriptor(String fileName)
        {
		try
	    	{
		    	URL installURL = plugin.getBundle().getEntry("/");
		    	String iconPath = "icons/";
		    	URL url = new URL(installURL, iconPath + fileName);
		    	return ImageDescriptor.createFromURL(url);
	    	}
		catch (MalformedURLException e)
		    {
			return ImageDescriptor.getMissingImageDescriptor();
		    }
	    }
    }
