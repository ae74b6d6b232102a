/*
 * Keeps a second, listening connection to the replication server whose lines are pushed to an
 * IDREStatusEvent. init opens the socket, checks the "+REPLSERV" greeting, logs in and subscribes
 * to messages, DRE output and status. It then starts a MessageThread, or wakes one still alive
 * through StatusThreadControl. That thread loops forever on recv, joins "+DRE" log lines into
 * whole messages and forwards "+STAT", "+MAP" and "+CTRL" lines as progress events. The thread
 * shares the socket and the statusEventImpl field with init.
 */
package com.altevio.dx.utilities.dreconn;

import com.altevio.dx.utilities.CommonMethods;
import com.altevio.dx.utilities.replcm.ReplCM;

public class DREStatusConn extends DRESock {
    IDREStatusEvent statusEventImpl;
    private StatusThreadControl threadControl;
    private MessageThread msgThread;

    public boolean init(String host, IDREStatusEvent eventImpl) {
        return init(host, 2584, eventImpl);
    }

    public boolean init(String host, int port, IDREStatusEvent eventImpl) {
        if (super.init(host, port)) {
            String strResponse = recv();
            if (strResponse == null) {
                return false;
            }

            if (strResponse.startsWith("+REPLSERV")) {
                if (sendStatusCommands()) {

                    setSocketOptions(DREConstants.O_KEEPALIVE, true, 0);
                    statusEventImpl = eventImpl;

                    // The control and thread outlive close and a later init, so a reader thread
                    // that is still alive is reused after a reconnect.
                    if (threadControl == null) {
                        threadControl = new StatusThreadControl();
                    }

                    if (msgThread == null) {
                        msgThread = new MessageThread(threadControl);
                        msgThread.start();
                    } else if (msgThread.isAlive()) {
                       threadControl.unblock();
                    } else {
                        msgThread = new MessageThread(threadControl);
                        msgThread.start();
                    }

                    return true;
                }
            }
        }

        return false;
    }

    public boolean close() {
        send("quit\n");
        return super.close();
    }

    public boolean isAlive() {
        // This only checks that the bytes could be written, since any reply arrives on the reader
        // thread and not here.
        return send("ping\n");
    }

    /**
     * Order matters: login, then SHOW MESSAGES, then SHOW DRE, then SHOW STATUS. A failed send, a
     * reply that ends without "+OK", or a login that got "-ERR", returns false.
     */
    private boolean sendStatusCommands() {
        // Read Socket Password
        String strPassword = CommonMethods.getSocketPassword(".SuBs34593aUTh..56");
        if (strPassword==null) {
            return false;
        }

        if (!send("USER ADMIN " + strPassword + "\n") || !ParseDREMessage.isLoginSuccessful(this)) {
            return false;
        }

        if (!send("SHOW MESSAGES 1\n") || !ParseDREMessage.isCommandSuccessful(this)) {
            return false;
        }

        if (!send("SHOW DRE 1 -1 0 0\n") || !ParseDREMessage.isCommandSuccessful(this)) {
            return false;
        }

        if (!send("SHOW STATUS 1\n") || !ParseDREMessage.isCommandSuccessful(this)) {
            return false;
        }

        return true;
    }

    public boolean  recvMessages() {
        return false;
    }

    private class MessageThread extends Thread {
        StatusThreadControl threadControl;

        public MessageThread(StatusThreadControl control) {
            threadControl = control;
        }

        public void run() {
            String sRawMessage = "";
            String recvString = null;

            while (true) {
                // A null line means the stream ended, a read failed or no reader is open, and the
                // ping then tells a lost link (the send fails) from one that can still be written
                // to.
                recvString = recv();
                if (recvString == null) {
                    // Server might have died.  Make sure it hasn't.
                    if (!send("ping\n")) {
                        ReplCM.sendProgressDisconnectedEvent();

                        // Wait until the connection is initialized again.
                        threadControl.block();
                    }

                    continue;
                }

                if (recvString.startsWith("+DRE")) {
                    // Skips the prefix plus one separator character, so "+DRE Ifoo" gives "Ifoo".
                    String sMessage = new String(recvString.substring("+DRE".length()+1));
                    if (sMessage == null || sMessage.equals("")) {
                        continue;
                    }

                    // Check to see if we are on a line boundary...
                    boolean isFinal = true;
                    // A payload starting with D, I, W or E begins a new message, and anything else
                    // is a continuation appended after one space, so "Iabc" followed by "def"
                    // builds "Iabc def".
                    if (!sMessage.startsWith("D") && !sMessage.startsWith("I") && !sMessage.startsWith("W") &&
                            !sMessage.startsWith("E")) {
                        isFinal = false;        // Mid-Message.
                        sRawMessage = sRawMessage + " " + sMessage.trim();
                    }

                    // To make sure not mid-string...
                    if (!isFinal) {
                        // A continuation ends the message only when no more input is already
                        // waiting.
                        isFinal = !isReadyToReceive();
                    }

                    // We've hit a break:
                    if (isFinal) {
                        // Delivers the message collected so far.
                        if (sRawMessage != null && !sRawMessage.equals("")) {
                            if (statusEventImpl != null) {
                                statusEventImpl.newStatusEvent(sRawMessage, ReplCM.LOGEVENT);
                            }
                        }

                        sRawMessage = "";
                    }

                    // Once the previous message has been delivered above, the new message's first
                    // line becomes the buffer.
                    if(sMessage.startsWith("D") || sMessage.startsWith("I") || sMessage.startsWith("W") || sMessage.startsWith("E")) {
                        sRawMessage = sMessage.trim();
                    }
                } else {
                    if (recvString.startsWith("+STAT") || recvString.startsWith("+MAP") || recvString.startsWith("+CTRL")) {
                        // Progress lines are passed on whole, prefix included, and any other line
                        // without "+DRE" is dropped.
                        statusEventImpl.newStatusEvent(recvString, ReplCM.PROGRESSEVENT);
                    }
                }

                // We've hit a break:
                if (!isReadyToReceive()) {
                    // When the input has drained, the buffered message is flushed, so a lone last
                    // line is not held until the next message arrives.
                    if (!sRawMessage.equals("")) {
                        if (statusEventImpl != null && sRawMessage != null) {
                            statusEventImpl.newStatusEvent(sRawMessage, ReplCM.LOGEVENT);
                        }
                    }

                    sRawMessage = "";
                }
            }
        }
    }

    /**
     * Wait/notify gate. The flag keeps an unblock() that comes before block(), so the reader thread
     * does not wait for it forever. An interrupt just ends the wait early.
     */
    private class StatusThreadControl {
        private boolean unblocked = false;

        private synchronized void block() {
            try {
                while (!unblocked) {
                    wait();
                }
            } catch (InterruptedException e) {
            }
            unblocked = false;
        }

        private synchronized void unblock() {
            unblocked = true;
            notify();
        }
    }
}
