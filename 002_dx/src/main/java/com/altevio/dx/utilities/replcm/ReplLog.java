package com.altevio.dx.utilities.replcm;

import java.util.Date;

import org.eclipse.core.runtime.IAdaptable;

/**
 * This is a class for ReplLog 
 */
public class ReplLog implements IAdaptable {
	private int type_ ;
	private Date time_	;
	private String text_ ;
	
	public static final short ERROR_TYPE = 1 ;
	public static final short WARNING_TYPE = 2 ;
	public static final short INFO_TYPE = 3 ;
	public static final short DEBUG_TYPE = 4 ;

	/**
	 * ReplLog - Constructor
	 */
	public ReplLog() {
		// A log built with this constructor has type 0, the current time and empty text.
		time_ = new Date();
		text_ = new String();
	}
	
	
	/**
	 * ReplLog - Constructor
	 * @param type int constant
	 * @param time Date instance
	 * @param text String object
	 */
	public ReplLog(int type, Date time, String text) {
		setType(type);
		setTime(time);
		setText(text);
	}
	
	/**
	 * ReplLog - Constructor
	 * @param replLog ReplLog instance
	 */
	public ReplLog(ReplLog replLog) {
		// The Date is assigned, not copied, so both logs share one Date object.
		setType(replLog.type_);
		setTime(replLog.time_);
		setText(replLog.text_);
	}
	
	/**
	 * getAdapter
	 * @param c adapter class
	 * @return Object always null
	 */
	public Object getAdapter(Class c) {
		// No adapters are offered.
		return null;
		
	}

	/**
	 * getType
	 * @return int
	 */
	public int getType() {
		return type_ ;
	}
	
	/**
	 * getTime
	 * @return java.util.Date
	 */
	public Date getTime()	{
		return (time_);
	}
	
	/**
	 * getText
	 * @return String
	 */
	public String getText()	{
		return (text_);
	}
	
	/**
	 * setType
	 * @param type
	 */
	public void setType(int type)	{
		type_ = type;
	}

	/**
	 * setTime
	 * @param time
	 */
	public void setTime(Date time)	{
		time_ = time;
	}
	
	/**
	 * setText
	 * @param text
	 */
	public void setText(String text)	{
		text_ = text;
	}
	
	
	/**
	 * To get string representation of ReplLog object
	 * @param getTimeTextOnly boolean parameter for type of text
	 * @return String ReplLog object representation
	 */
	public String toString(boolean getTimeTextOnly)	{
		String toString = new String();
		// To include time and text information
		if(getTimeTextOnly)  {
			toString = time_.toLocaleString() + " - " + getText();
		}
		else {// To include time, type text information
			String sType;
			if (type_ == ERROR_TYPE)
				sType = "Error";
			else 
			if (type_ == WARNING_TYPE)
				sType = "Warning";
			else
			if (type_ == INFO_TYPE)
				sType = "Information";
			else
				sType = "Debug";
			toString = sType + ": " + time_.toLocaleString() + " - " + getText();
		} 

		return toString;
	} // End of toString()
	
	
	
}
