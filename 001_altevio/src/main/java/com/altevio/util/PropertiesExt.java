/*
 * Reads typed values from string properties: each getter looks the key up with getProperty, so a
 * defaults table passed to the constructor is also searched, and a missing key yields the fallback
 * or null.
 */
package com.altevio.util;

import java.util.Properties;

/**
 * <code>PropertiesExt</code> extends <code>java.util.Properties</code> with
 * some convenience methods to retrieve typed properties.
 * 
 */
public class PropertiesExt extends Properties {

    public PropertiesExt() {
        super();
    }

    public PropertiesExt(Properties defaults) {
        super(defaults);
    }

    public int getIntProperty(String key, int defaultValue) {
        String value = getProperty(key);
        // Only a missing key gives the default; a present non-numeric value such as "ten" makes
        // parseInt throw NumberFormatException.
        return (value == null) ? defaultValue : Integer.parseInt(value);
    }

    public boolean getBooleanProperty(String key, boolean defaultValue) {
        String value = getProperty(key);
        // Boolean.valueOf gives true only for "true" in any case, so "yes" or "1" give false
        // rather than the default.
        return (value == null) ? defaultValue : Boolean.valueOf(value)
                .booleanValue();
    }

    public String[] getStrArrayProperty(String key, String delim) {
        String value = getProperty(key);
        return (value == null) ? null : StringUtils.toStrArray(value, delim);
    }

    public int[] getIntArrayProperty(String key, String delim) {
        String value = getProperty(key);
        return (value == null) ? null : StringUtils.toIntArray(value, delim);
    }
}
