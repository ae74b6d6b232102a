/*
 * Callback that receives replication progress updates as ProgressData.
 */
package com.altevio.dx.utilities.replcm;

public interface IProgressEvent
{
    void onProgressEvent(ProgressData dataIn);
}
