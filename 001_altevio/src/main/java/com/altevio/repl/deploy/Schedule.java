package com.altevio.repl.deploy;

import com.altevio.util.MessageCatalog;

import java.sql.Time;

/** Models the schedule definition content in a schedule element of Replication Server Deployment Manager. A schedule
 *  defines discrete points in time when an associated task should be executed.
 */
public class Schedule
{
	/** Defines the days of the week when the schedule is active. The default value is every day
	 *  (0 through 6).
	 */
	private int[] daysOfWeek;
	
	/** Defines the time of day when the schedule is first active. The default value is 00:00:00.
	 */
	private Time startTime;
	
	/** Defines the time of day when the schedule is last active. The default value is 23:59:00.
	 */
	private Time endTime;
	
	/** Defines the time interval when the schedule is active. The default value is 60 minutes.
	 */
	private int interval;
	
	/**
	 * Filled once at class load from keys "schedule.page.days.0" through "schedule.page.days.6".
	 * Index i labels day value i.
	 */
	private static String[] allDaysOfWeek = new String[7];
	static
    {
	    for (int i = 0; i < 7; i += 1)
	        allDaysOfWeek[i] = MessageCatalog.getMsg("schedule.page.days." + i);
    }
     
    /** Default constructor of <code>Schedule</code>. The schedule is active every day from 00:00:00 to 23:59:00
     *  with an interval of 60 minutes.
     */
    public Schedule()
    {
        // Day values 0 to 6 index into allDaysOfWeek.
        this.daysOfWeek = new int[] {0, 1, 2, 3, 4, 5, 6};
        this.startTime = Time.valueOf("00:00:00");
        this.endTime = Time.valueOf("23:59:00");
        // Interval is in minutes.
        this.interval = 60;
    }
    
    /** Constructs a schedule that is active on the given days of the week starting at the given start time and running
     *  until the given end time at the frequency given in the given interval.
     */
    public Schedule(int[] daysOfWeek, Time startTime, Time endTime, int interval)
    {
        // The array reference is stored as given, with no range or null checks. Later changes by
        // the caller show up here.
        this.daysOfWeek = daysOfWeek;
        this.startTime = startTime;
        this.endTime = endTime;
        this.interval = interval;
    }
    
    /** Returns a <code>String</code> Array containing seven localized values, in instance order, representing the Day
     *  of Week fields.
     */
    public static String[] getLocalizedAllDaysOfWeek()
    {
        // Returns the shared static array. Changing an element changes the label for every caller.
        return allDaysOfWeek;
    }
    
    /** Designates the set of days of the week in which events on this schedule will fire. By default events will
     *  fire every day of the week.
     *  @param daysOfWeek the days of the week the event will fire.
     */
    void setDaysOfWeek(int[] daysOfWeek)
    {
        this.daysOfWeek = daysOfWeek;
    }
    
    /** Returns the days of the week on which this schedule is active.
    */
    public int[] getDaysOfWeek()
    {
        return daysOfWeek;
    }

    /** Designates the time of day to start firing events for this schedule.
     */
    void setStartTime(Time startTime)
    {
        this.startTime = startTime;
    }
    
    /** Returns the start time used for this schedule. The default value is 00:00:00. */
    public Time getStartTime()
    {
        return startTime;
    }
    
    /** Designates the latest start time possible in a firing when this schedule will fire. Time intervals that start
     *  after this time or base events that fire after this time will not fire. 
     */
    void setEndTime(Time endTime)
    {
        this.endTime = endTime;
    }
    
    /** Returns the end time used for this schedule. The default value is 23:59:00. */
    public Time getEndTime()
    {
        return endTime;
    }
    
    /** Designates the number in minutes between each successive firing of this schedule during its configured start and
     *  end time. The default value is 60.
     */
    public void setInterval(int interval)
    {
        this.interval = interval;
    }
    
    /** Returns the interval defined for this schedule in minutes. Default value: 60 mins.
     */
    public int getInterval()
    {
        return interval;
    }
    /** Not implemented; does nothing.
     */
    public void setOnPartnerSite() {
    }
 
     /** Not implemented; does nothing.
      */
    public void setOnFirstSite() {
	}
    
    /**
     * The defaults give "Days of Week:0,1,2,3,4,5,6\nStart Time: 00:00:00\nEnd Time:
     * 23:59:00\nInterval Time: 60\n". A null daysOfWeek throws NullPointerException.
     */
    public String toString()
    {
    	
        StringBuffer tempStr = new StringBuffer();
        
        tempStr.append("Days of Week:");
        for(int i= 0 ; i < daysOfWeek.length; i++){
        	
        	tempStr.append(daysOfWeek[i]);
        	// A comma goes only between values. An empty array leaves "Days of Week:" followed
        	// directly by the newline.
        	if(i < daysOfWeek.length - 1)
        		tempStr.append(",");
        }
        tempStr.append("\n");
        tempStr.append("Start Time: " + startTime + "\n");
        tempStr.append("End Time: " + endTime + "\n");
        tempStr.append("Interval Time: " + interval + "\n");
        return tempStr.toString();
    }
    
}
