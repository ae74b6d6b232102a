/*
 * Mutable holder for one replication session's progress, the type passed to IProgressEvent:
 * display name, address, project, byte counts, elapsed time, percent complete, state text and two
 * integer IDs. The copy constructor copies every field through the getters and setters, giving a
 * separate object that shares the immutable strings.
 */
package com.altevio.dx.utilities.replcm;

public class ProgressData
{
    public ProgressData()
    {
    }

    /**
     * dataIn must be non-null; any field added to this class must also be copied here, or copies
     * will carry its default value.
     */
    public ProgressData(ProgressData dataIn)
    {
        setDisplayName(dataIn.getDisplayName());
        setAddress(dataIn.getAddress());
        setProject(dataIn.getProject());
        setBytesSent(dataIn.getBytesSent());
        setBytesReceived(dataIn.getBytesReceived());
        setElapsedTime(dataIn.getElapsedTime());
        setPercentComplete(dataIn.getPercentComplete());
        setSessionState(dataIn.getSessionState());
        setSessionID(dataIn.getSessionID());
        setUnderlyID(dataIn.getUnderlyID());
    }

    public int getSessionID() {
        return nSessionID;
    }

    public int getUnderlyID() {
        return nUnderlyID;
    }

    public String getSessionState() {
        return sessionState;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAddress() {
        return address;
    }

    public String getProject() {
        return project;
    }

    public int getBytesSent() {
        return nBytesSent;
    }

    public int getBytesReceived() {
        return nBytesReceived;
    }

    public int getElapsedTime() {
        return nElapsedTime;
    }

    public int getPercentComplete() {
        return nPercentComplete;
    }


    public void setSessionID(int nID) {
        nSessionID = nID;
    }

    public void setUnderlyID(int nID) {
        nUnderlyID = nID;
    }

    public void setSessionState(String sessionState) {
        this.sessionState = sessionState;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public void setBytesSent(int bytesSent) {
        this.nBytesSent = bytesSent;
    }

    public void setBytesReceived(int bytesReceived) {
        this.nBytesReceived = bytesReceived;
    }

    public void setElapsedTime(int elapsedTime) {
        this.nElapsedTime = elapsedTime;
    }

    public void setPercentComplete(int percentComplete) {
        this.nPercentComplete = percentComplete;
    }

    // Member Data
    private String displayName = null;
    private String address = null;
    private String project = null;
    /**
     * Counts and time are plain ints with no unit conversion here, and they stay zero until set.
     */
    private int nBytesSent, nBytesReceived, nElapsedTime, nPercentComplete;
    private String sessionState = null;
    /**
     * Both IDs default to 0, so an unset ID cannot be told apart from a real 0 by its value alone.
     */
    private int nSessionID = 0;
    private int nUnderlyID = 0;
}
