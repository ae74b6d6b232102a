package com.altevio.dx.utilities.dreconn;

/**
 * DREConstants defines common constants used by the Replication Engine.
 */
public class DREConstants {

    /**
     * Zero means success. The nonzero codes below name failures.
     */
    public static final int E_NOERROR = 0;

    /** Cannot establish a connection to the specified host. */
    public static final int E_UNKNHOST = 1;

    /** A general communications error. */
    public static final int E_IOERROR = 2;

    /**
     * The socket options that DRESock.setSocketOptions sets: the read timeout and keep-alive.
     */
    public static final int O_TIMEOUT = 0;

    public static final int O_KEEPALIVE = 1;

    /** Normal Replication. */
    public static final int REPL_NORMAL = 0;

    /** Refresh Local Site. */
    public static final int REPL_REFRESHLOCAL = 1;

    /** Refresh Partner Site. */
    public static final int REPL_REFRESHPARTNER = 2;

    /** DatabaseState unavailable. */
    public static final int DBSTATE_UNAVAILABLE = 0;

    /** DatabaseState pure. */
    public static final int DBSTATE_PURE = 1;

    /** DatabaseState dna. */
    public static final int DBSTATE_DNA = 2;

    /** DatabaseState template. */
    public static final int DBSTATE_TEMPLATE = 3;

    /** DatabaseState active. */
    public static final int DBSTATE_ACTIVE = 4;

    /** DatabaseState inactive. */
    public static final int DBSTATE_INACTIVE = 5;

    /** DatabaseState deactive. */
    public static final int DBSTATE_DEACTIVE = 10;

    /** DatabaseState disconnected. */
    public static final int DBSTATE_DISCONNECTED = 11;

    /**
     * Hidden constructor.
     */
    private DREConstants() { }
}
