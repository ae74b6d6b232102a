package com.altevio.dx.slv;

import com.altevio.dx.utilities.replcm.IProgressEvent;
import com.altevio.dx.utilities.replcm.ProgressData;
import com.altevio.dx.utilities.replcm.ReplCM;

/**
 * This class is used to receive the progress data sent by the
 * terminal wrapper and pass it onto the ProgressTableViewer
 * 
 */
public class ProgressEventSink implements IProgressEvent
    {
    private ProgressTableViewer  viewImpl;

    /**
     * Class Constructor
     * 
     * Creates new ProgressEventSink
     * 
     * @param viewImpl ProgressTableViewer
     */
    public ProgressEventSink(ProgressTableViewer viewImpl)
        {
        this.viewImpl = viewImpl;
        }
    
    /**
     * This method is called automatically when the replication
     * engine reports new progress information.
     * @param message ProgressData
     */
    public void onProgressEvent(ProgressData message)
        {
        viewImpl.newProgressMessage(new ProgressData(message));
        }
    
    /**
     * This method must be called to attach this sink to the progress
     * event in the replication replCM.
     */
    public void attachSink()
        {
        ReplCM.addProgressListener(this);
        }
    
    /**
     * This should be called whene the view is about to be disposed
     */
    public void detachSink()
        {
        ReplCM.removeProgressListener(this);
        }
    }
