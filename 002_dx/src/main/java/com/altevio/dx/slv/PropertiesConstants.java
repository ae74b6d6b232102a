package com.altevio.dx.slv;

/**
 * Class PropertiesConstants
 * 
 * Declares constants to be used with the static
 * methods to manage properties.
 */
public class PropertiesConstants
    {
    /**
     * Declare constants that specify the type of
     * property to retrieve.
     */
    static public final int GROUPBY              = 0x0001;
    static public final int FREEZE               = 0x0002;
    
    /**
     * Declare constants that identify property
     * names.
     */
    static public final String  LOGVIEW_FREEZE   = "Logview.Freeze"; //$NON-NLS-1$
    static public final String  LOGVIEW_GROUPBY  = "Logview.GroupBy"; //$NON-NLS-1$
    static public final String  PROPERTIES_FILE  = "replmonitor.properties"; //$NON-NLS-1$
    static public final String  DEFAULT_LOGVIEW_GROUPBY  = "0"; //$NON-NLS-1$
    static public final String  DEFAULT_LOGVIEW_FREEZE   = "0"; //$NON-NLS-1$
    }
