package com.altevio.dx.slv;

import com.altevio.dx.Plugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * This class is used to manage the replication monitor general properties. 
 * This is similar to the java.util.Properties class and can make use of the Properties
 * class itself. However, to hide those details and internalize the load/store process,
 * we have created it as a separate class.
 * 
 */
public class ReplmonProperties 
    {
    private File        propertiesFile;     //Replication monitor properties file
    private Properties  replmonProperties;  //Replication monitor properties file wrapper
    
    /**
     * Class Constructor
     * 
     * Create a new ReplmonProperties
     */
    public ReplmonProperties(ReplmonProperties instance)
        {
        //create new instance of File and Properties
        propertiesFile = new File(instance.propertiesFile.getAbsolutePath());
        replmonProperties = (Properties) instance.replmonProperties.clone();
        }
    
    /**
     * Class Constructor
     * 
     * Create a new ReplmonProperties
     * @param fileName Name of file for properties.
     */
    public ReplmonProperties(String fileName)
        {
        //no file passed, use local version of replmon properties
        if (fileName == null)
            propertiesFile = new File(PropertiesConstants.PROPERTIES_FILE);
        else
            propertiesFile = new File(fileName);
        //create a new Properties
        replmonProperties = new Properties();
        }

    /**
     * Load the properties file from disk. If createDefaults
     * is specified and indicates that this is a new file,
     * create and load a default set of properties.
     * @param createDefaults if the file is new
     * @return true if the file does not exist or was loaded successfully.
     */
    public boolean loadProperties(boolean createDefaults)
        {
        boolean returnValue = true; //assume everything goes OK
        try
            {
            //create the file if it does not exist yet
            boolean fileCreated = propertiesFile.createNewFile();
            if (createDefaults && fileCreated)
                //create a default set of properties
                createDefaultProperties();
            else
                {
                //open the files with a built in stream
                FileInputStream fileStream = new FileInputStream(propertiesFile);
                try
                    {
                    //load to memory
                    replmonProperties.load(fileStream);
                    }
                finally
                    {
                    fileStream.close(); //close input properties file.
                    }
                }
            }
        catch (IOException fileError)
            {
            returnValue = false;
            }
        return returnValue;
        }
 
    /**
     * Return the value of the specified property.
     * 
     * @param propertyName property name, if not available, use default
     * @param defaultValue default if not exist
     * @return property value or null if invalid
     */
    public String getProperty(String propertyName, String defaultValue)
        {
        //validate parameters
        if (propertyName == null)
            return null;
        return replmonProperties.getProperty(propertyName, defaultValue);
        }

    /**
     * Get a property associated with the specified constant.
     * @param constValue from PropertiesConstants.class
     * 
     * @return property value or null if invalid
     */
    public String getProperty(int constValue)
        {
        String  value = null;
        switch (constValue)
            {
            case PropertiesConstants.GROUPBY:
                value = replmonProperties.getProperty(PropertiesConstants.LOGVIEW_GROUPBY, PropertiesConstants.DEFAULT_LOGVIEW_GROUPBY);
                break;
            case PropertiesConstants.FREEZE:
                value = replmonProperties.getProperty(PropertiesConstants.LOGVIEW_FREEZE, PropertiesConstants.DEFAULT_LOGVIEW_FREEZE);
                break;
            }
        return value;
        }
    
    public void removeProperty(String key)
        {
    	replmonProperties.remove(key);
        }
    
    /**
     * Put a property with the names specified.
     * 
     * @param propertyName property name
     * @param value value
     */
    public void putProperty(String propertyName, String value)
        {
        replmonProperties.put(propertyName, value);
        }

    /**
     * Create and a default set of properties and
     * assign them to this instance.
     *
     * Loads a default properties set into memory.
     */
    private void createDefaultProperties()
        {
        //define the default GROUPBY value
        Properties  props = new Properties();
        this.putProperty(PropertiesConstants.LOGVIEW_GROUPBY, PropertiesConstants.DEFAULT_LOGVIEW_GROUPBY);
        this.putProperty(PropertiesConstants.LOGVIEW_FREEZE, PropertiesConstants.DEFAULT_LOGVIEW_FREEZE);
        //save these properties for later processing
        save();
        }

	public void close()
	    {
		propertiesFile = null;
		replmonProperties = null;
	    }
	
    /**
     * Save the properties to the main file
     */
    public void save()
        {
        try
            {
            //open the files with a built in stream
            FileOutputStream fileStream = new FileOutputStream(propertiesFile);
            try
                {
                //write to disk
                replmonProperties.store(fileStream, Plugin.getResourceString("com.altevio.dx.slv.Replmon.Properties")); //$NON-NLS-1$
                }
            finally
                {
                fileStream.close();
                }
            }
        catch(FileNotFoundException badFile)
            {
            //file location problem, ignored
            }
        catch(IOException fileioError)
            {
            //write problem, ignored
            }
        }
    }
