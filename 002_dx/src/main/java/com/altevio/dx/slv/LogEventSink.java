package com.altevio.dx.slv;

import com.altevio.dx.utilities.replcm.ILogEvent;
import com.altevio.dx.utilities.replcm.ReplCM;
import com.altevio.dx.utilities.replcm.ReplLog;
import com.altevio.dx.utilities.views.LogView;

/**
 * This class is used to receive the message logged by the
 * terminal wrapper and pass it onto the LogView
 * 
 */
public class LogEventSink implements ILogEvent
    {
    private LogView  viewImpl;

    /**
     * Class Constructor
     * 
     * Creates new LogEventSink
     * 
     * @param viewImpl LogView
     */
    public LogEventSink(LogView viewImpl)
        {
        this.viewImpl = viewImpl;
        }
    
    /**
     * This method is called automatically when a new message
     * is logged by the replication engine.
     * 
     * @param message ReplLog
     */
    public void onNewLogEvent(ReplLog message)
        {
        viewImpl.newLogMessage(new ReplLog(message));            
        }
    
    /**
     * This method must be called to attach this sink to the log
     * event in the replication replCM.
     */
    public void attachSink()
        {
        ReplCM.addLogListener(this);
        }
    
    /**
     * This should be called whene the view is about to be disposed
     */
    public void detachSink()
        {
        ReplCM.removeLogListener(this);
        }
    }
