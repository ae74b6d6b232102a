package com.altevio.util;

import java.text.Format;
import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Access messages from a spearate resource bundle. The bundle classname is
 * passed into the <code>init</code> method so it can externalized.
 * <code>init</code> should be invoked one time before getMsg is
 * called. If <code>getMsg</code> is called before <code>init</code>
 * then a <code>java.lang.NullPointerException</code> is thrown.
 */
public class MessageCatalog {

    private static ResourceBundle bundle;
    
    private static ThreadLocal threadLocal = new ThreadLocal() {
        protected synchronized Object initialValue() {
            return new MessageFormat("");
        }
    };
    
    /**
     * Hide constructor.
     */
    private MessageCatalog() { }

    /**
     * Initialize the message bundle.
     */
    public static void init(String classname) {
        bundle = ResourceBundle.getBundle(classname);
    }

    /**
     * Get a message from the catalog using the key.
     * 
     * @param key
     * @return the message for <code>key</code>; a
     *         <code>MissingResourceException</code> is thrown if there is none.
     */
    public static String getMsg(String key) {
        return bundle.getString(key);
    }

    /**
     * Get a message for a specified key and format each location in the pattern
     * with the provided value. For example:
     * 
     * <pre>
     *  foo.bar = Your {0} is a {1}.
     *  
     *  // ...
     *  Object[] args = new String[] { &quot;apples&quot;, &quot;oranges&quot; };
     *  String foobar = MessageCatalog.getMsg(&quot;foo.bar&quot;, args);
     *  // ...
     *  </pre>
     * 
     * would result in the string
     * 
     * <pre>
     *  Your apples is a oranges.
     * </pre>
     * 
     * being returned from <code>getMsg</code>.
     * 
     * @param key
     *            the key for the catalog entry.
     * @param replacement
     *            the object to insert into the message.
     * @return Message with any/all formatting locations replaced.
     */
    public static String getMsg(String key, Object replacement) {
        return getMsg(key, new Object[] { replacement });
    }
    
    public static String getMsg(String key, Object[] replacements) {
        String msg = getMsg(key);
        if (replacements == null || replacements.length == 0) {
            return msg;
        }

        MessageFormat format = (MessageFormat) threadLocal.get();
        format.applyPattern(msg);
        return format.format(replacements);
    }
    
    /**
     * Format a message using the resources belonging to the message catalog.
     * 
     * @param key
     *            the key whose value will be used to format the
     *            <code>MessageFormat</code>.
     * @param replacements
     *            the replacement values for the placeholders in the pattern.
     * @param argumentIndexes 
     *            the indexes of the arguments to format.
     * @param formats
     *            the formats to apply for each of the <code>argumentIndexes</code>.
     * @return the formatted string.
     * @see java.text.MessageFormat
     */
    public static String getMsg(String key, Object[] replacements, int[] argumentIndexes, Format[] formats) {
        String msg = getMsg(key);

        MessageFormat format = (MessageFormat) threadLocal.get();
        format.applyPattern(msg);

        for (int i = 0; i < argumentIndexes.length; ++i) {
            format.setFormatByArgumentIndex(argumentIndexes[i], formats[i]);
        }
        return format.format(replacements);
    }
    
    public static String getMsg(String key, Object[] replacements, String defaultMsg) {
        String msg = null;
        try {
            msg = getMsg(key);
        } catch (Exception e) {
            // missing message falls back to defaultMsg
        }

        if (msg == null || msg.length() == 0) {
            return defaultMsg;
        } else if (replacements != null) {
            MessageFormat format = (MessageFormat) threadLocal.get();
            format.applyPattern(msg);
            return format.format(replacements);
        } else {
            return msg;
        }
    }

}
