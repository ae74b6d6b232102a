/*
 * Callback that receives each new replication log entry as a ReplLog.
 */
package com.altevio.dx.utilities.replcm;

public interface ILogEvent
{
    void onNewLogEvent(ReplLog replLog);
}
