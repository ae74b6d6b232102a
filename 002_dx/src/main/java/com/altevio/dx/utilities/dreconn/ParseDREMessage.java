package com.altevio.dx.utilities.dreconn;

import java.util.StringTokenizer;
import java.util.Vector;

public class ParseDREMessage {
    /**
     * Reads lines through "+OK" and keeps those starting with sCompare, split on commas and
     * trimmed. For example, "+DB a, b" with "+DB " gives [a, b]. A null sHeader means there is no
     * header line to skip. Returns null on "-ERR" in place of the header (after reading through
     * its "+OK"), when no rows match, or when the link ends first.
     */
    public static Vector getResultSet(DRESock sock, String sHeader, String sCompare) {
        String sMessage = null;
        Vector data = null;
        
        sMessage = sock.recv();
        if (sHeader != null) {
            if (sMessage == null) {
                return null;
            }
            
            // A first line that is neither the header nor "-ERR" is still thrown away as if it
            // were the header.
            if (!sMessage.startsWith(sHeader)) {
                if (sMessage.startsWith("-ERR")) {
                    // The rest of the reply is read through its "+OK", so the next command reads its own.
                    isCommandSuccessful(sock);
                    return null;
                }
            }

            sMessage = sock.recv();
        }

        data = new Vector();

        while (sMessage != null) {
            Vector inner = null;

            if (sMessage.startsWith(sCompare)) {
                inner = new Vector();

                StringTokenizer st = new StringTokenizer(new String(sMessage.substring(sCompare.length())).trim(), ",");
                while (st.hasMoreTokens()) {
                    inner.add(inner.size(), st.nextToken().trim());
                }
                
                data.add(data.size(), inner);
            } else {
                if (sMessage.equals("+OK")) {
                    if (data.size() != 0) {
                        return data;
                    } else {
                        return null;
                    }
                }
            }
                
            sMessage = sock.recv();
        }

        return null;
    }

    /**
     * Like getResultSet without a header. Each row is the trimmed rest of the line as one string,
     * e.g. "+SID 42" with "+SID" gives "42".
     */
    public static Vector getRows(DRESock sock, String sCompare) {
        String sMessage = sock.recv();
        Vector data = new Vector();

        while (sMessage != null) {
            if (sMessage.startsWith(sCompare)) {
                data.add(new String(sMessage.substring(sCompare.length())).trim());
            } else {
                if (sMessage.equals("+OK")) {
                    if (data.size() != 0) {
                        return data;
                    } else {
                        return null;
                    }
                }
            }

            sMessage = sock.recv();
        }

        return null;
    }

    /**
     * Throws away every line up to "+OK", including "-ERR" lines. Returns false only when the link
     * ends or times out first.
     */
    public static boolean isCommandSuccessful(DRESock sock) {
        String strResponse = sock.recv();

        while(strResponse != null) {
            if (strResponse.equals("+OK")) {
                return true;
            }

            strResponse = sock.recv();
        }

        return false;
    }

    /**
     * Still reads through "+OK" after a "-ERR", so the next command starts on a fresh reply. Any
     * "-ERR" makes the result false.
     */
    public static boolean isLoginSuccessful(DRESock sock) {
        boolean bSuccess = true;

        String strResponse = sock.recv();

        while(strResponse != null) {
            if (strResponse.equals("+OK")) {
                return bSuccess;
            }

            if (strResponse.startsWith("-ERR")) {
                bSuccess = false;
            }

            strResponse = sock.recv();
        }

        return false;
    }
}
