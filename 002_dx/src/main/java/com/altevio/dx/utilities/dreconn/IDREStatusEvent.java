/*
 * Callback through which DREStatusConn delivers each log or progress line together with its type.
 */
package com.altevio.dx.utilities.dreconn;

public interface IDREStatusEvent {
    public void newStatusEvent(String message, int type);
}
