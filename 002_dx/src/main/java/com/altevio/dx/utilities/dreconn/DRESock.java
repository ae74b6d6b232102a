/*
 * Wraps one TCP socket for a line-based text exchange. init stores the host and port and opens the
 * socket with a byte output stream and a line reader over it, send writes a string's bytes in the
 * platform default charset, and recv reads one line. Each I/O method reports failure by returning
 * false or null instead of throwing. close sets every stream field back to null, so send and recv
 * fail at once until init runs again, and setSocketOptions needs a socket opened by init.
 */
package com.altevio.dx.utilities.dreconn;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

public class DRESock {
    private Socket dreSocket = null;
    private DataOutputStream dreOutMessage = null;
    private BufferedReader dreInMessage = null;
    private boolean isInitialized = false;
    private String dreHost;
    private int drePort;
    private byte[] outMessageBytes = null;

    public boolean init(String host) {
        return init(host, 2584);
    }

    public boolean init(String host, int port) {
        dreHost = host;
        drePort = port;

        try {
            // open first closes any socket left from an earlier init, so calling init twice on the
            // same object replaces the old connection.
            isInitialized = open();
        } catch (UnknownHostException e) {
            return false;
        } catch (IOException e) {
            return false;
        }

        return true;
    }

    private boolean open() throws UnknownHostException, IOException {
        if (isInitialized) {
            close();
        }

        dreSocket = new Socket(dreHost, drePort);
        dreOutMessage = new DataOutputStream(dreSocket.getOutputStream());
        dreInMessage = new BufferedReader(new InputStreamReader(dreSocket.getInputStream()));

        return true;
    }

    protected boolean close() {
        // Each close step has its own try, so a failure on one stream still lets the others close,
        // and the method always returns true.
        try {
            if (dreOutMessage != null) {
                dreOutMessage.close();
            }
        } catch (IOException e) {
        }

        try {
            if (dreInMessage != null) {
                dreInMessage.close();
            }
        } catch (IOException e) {
        }

        try {
            if (dreSocket != null) {
                dreSocket.close();
            }
        } catch (IOException e) {
        }

        dreOutMessage = null;
        dreInMessage = null;
        dreSocket = null;
        isInitialized = false;

        return true;
    }

    protected boolean send(String sMessage) {
        if (dreOutMessage == null) {
            return false;
        }

        try {
            outMessageBytes = sMessage.getBytes();
            dreOutMessage.write(outMessageBytes, 0, outMessageBytes.length);
        } catch (IOException e) {
            return false;
        }

        return true;
    }

    protected String recv() {
        if (dreInMessage == null) {
            return null;
        }

        String sResponse = null;

        try {
            // readLine returns null when the peer ends the stream, and a read timeout throws an
            // IOException, so both cases come back as null here.
            sResponse = dreInMessage.readLine();
        } catch (IOException e) {
            return null;
        }

        return sResponse;
    }

    protected boolean isReadyToReceive() {
        if (dreInMessage == null) {
            return false;
        }

        boolean isReady = false;

        try{
            // ready is true only when data can be read without blocking, and DREStatusConn uses it
            // to tell where a message ends.
            isReady = dreInMessage.ready();
        } catch (IOException e) {
        }

        return isReady;
    }

    protected boolean setSocketOptions(int optionName, boolean onOff, int value) {
        try {
            switch (optionName) {
            case DREConstants.O_TIMEOUT:
                dreSocket.setSoTimeout(value);
                break;
            case DREConstants.O_KEEPALIVE:
                dreSocket.setKeepAlive(onOff);
                break;
            default:
                throw new SocketException();
            }
        } catch (SocketException e) {
            return false;
        }

        return true;
    }
}
