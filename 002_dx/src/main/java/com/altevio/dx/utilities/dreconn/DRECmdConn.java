/*
 * Opens the command connection to the replication server. The socket is opened, the greeting line
 * must begin with "+REPLSERV", and then a USER ADMIN login is sent and its reply is read through
 * "+OK" by ParseDREMessage. The read timeout is shortened and keep-alive turned on only after the
 * login succeeds. close sends "quit" before the socket is released.
 */
package com.altevio.dx.utilities.dreconn;

import com.altevio.dx.utilities.CommonMethods;

public class DRECmdConn extends DRESock {
    public DRECmdConn() {
    }

    public boolean init(String host) {
        return init(host, 2584);
    }

    public boolean init(String host, int port) {
        // Read Socket Password
        String strPassword = CommonMethods.getSocketPassword(".SuBs34593aUTh..56");
        if (strPassword == null) {
            return false;
        }

        if (super.init(host, port)) {
            // A 25000 ms read timeout bounds the wait for the greeting, and after login it drops
            // to 10000 ms, so a silent server makes recv return null instead of blocking.
            setSocketOptions(DREConstants.O_TIMEOUT, true, 25000);

            String strResponse = recv();
            if (strResponse == null) {
                return false;
            }

            if (strResponse.startsWith("+REPLSERV")) {
                if (send("USER ADMIN " + strPassword + "\n")) {
                    if (ParseDREMessage.isLoginSuccessful(this)) {
                        setSocketOptions(DREConstants.O_TIMEOUT, true, 10000);
                        setSocketOptions(DREConstants.O_KEEPALIVE, true, 0);
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public boolean close() {
        send("quit\n");
        return super.close();
    }

    public boolean sendCommand(String command) {
        if (send(command)) {
            return true;
        }

        return false;
    }

    public boolean recvCommand() {
        return false;
    }

}
