/*
 * Fronts two replication-server links: a command connection for request/response calls and a
 * status connection that streams events to a callback. Each command method sends one text command
 * on the shared DRECmdConn and then reads the reply through ParseDREMessage up to its "+OK". Calls
 * therefore must not overlap, and each reply must be read fully before the next command is sent.
 * advise must succeed before any command call, cmdConnected records that, and isREPLConnected
 * refreshes it with a ping. getInstalledSiteInfo instead queries a local database table through
 * ReplEngine.
 */
package com.altevio.dx.utilities.replcm;

import com.altevio.dx.Plugin;
import com.altevio.dx.utilities.ReplEngine;
import com.altevio.dx.utilities.dreconn.DRECmdConn;
import com.altevio.dx.utilities.dreconn.DREConstants;
import com.altevio.dx.utilities.dreconn.DREStatusConn;
import com.altevio.dx.utilities.dreconn.IDREStatusEvent;
import com.altevio.dx.utilities.dreconn.ParseDREMessage;
import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.NotFoundException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class DREConnManager {
    /**
     * Each connection object is created once and reopened in place by its init.
     */
    private DRECmdConn dreCmdConn;
    private DREStatusConn dreStatusConn;

    private boolean cmdConnected = false;

    public DREConnManager() {
        dreCmdConn = new DRECmdConn();
        dreStatusConn = new DREStatusConn();
    }

    public boolean openStatusConnection(String strAddress, IDREStatusEvent eventImpl) {
        // A failed init is followed by close, so the next attempt starts from a fresh socket; the
        // "quit" that close sends is simply dropped if no stream is open.
        if (!dreStatusConn.init(strAddress, eventImpl)) {
            dreStatusConn.close();
            return false;
        }

        return true;
    }

    public boolean closeStatusConnection() {
        return dreStatusConn.close();
    }

    public boolean isStatusConnectionAlive() {
        return dreStatusConn.isAlive();
    }

    public boolean advise(String strAddress) {
        // Returns at once when already connected, so repeated calls do not reopen the socket.
        if (cmdConnected) {
            return true;
        }

        if (!dreCmdConn.init(strAddress)) {
            // close releases whatever part of the socket the failed init managed to open.
            dreCmdConn.close();
            return false;
        }

        cmdConnected = true;

        return true;
    }

    public boolean unAdvise() {
        if (!cmdConnected) {
            return true;
        }

        cmdConnected = false;
        dreCmdConn.close();

        return true;
    }

    public boolean isREPLConnected() {
        Vector respVector = null;

        if (dreCmdConn.sendCommand("ping\n")) {
            // With no header, getResultSet collects "+PING" rows up to "+OK"; a reply with no such
            // row counts as disconnected, just like a failed send or an ended stream.
            respVector = ParseDREMessage.getResultSet(dreCmdConn, null, "+PING");
        }

        if (respVector == null) {
            cmdConnected = false;
        } else {
            cmdConnected = true;
        }

        return cmdConnected;
    }

    /**
     * nFlag must be one of the REPL_ constants and partnerId must be non-null. Returns the
     * number from the first "+SID" row, or -1 when the name is null, the send fails or no row
     * comes back.
     */
    public int startReplication(String strDatabaseName, Integer partnerId, int nFlag) {
        int nSessionID = -1;
        String cmd = null;
        Vector respVector = null;

        if (strDatabaseName == null) {
            return nSessionID;
        }

        // For example, database "Sales", partner 3 and REPL_REFRESHLOCAL send "REFRESH Sales 3
        // local".
        switch(nFlag) {
        case DREConstants.REPL_NORMAL:
            cmd = "START " + strDatabaseName + " " + partnerId.toString() + "\n";
            break;
        case DREConstants.REPL_REFRESHLOCAL:
            cmd = "REFRESH " + strDatabaseName + " " + partnerId.toString() + " local\n";
            break;
        case DREConstants.REPL_REFRESHPARTNER:
            cmd = "REFRESH " + strDatabaseName + " " + partnerId.toString() + " partner\n";
            break;
        }

        if (!dreCmdConn.sendCommand(cmd)) {
            return nSessionID;
        }

        // Only the first "+SID" row is used, and its trimmed text is parsed as an int, so "+SID
        // 17" yields 17.
        respVector = ParseDREMessage.getRows(dreCmdConn, "+SID");
        if (respVector != null) {
            nSessionID = new Integer((String)respVector.get(0)).intValue();
        }

        return nSessionID;
    }

    public Object getDatabases() {
        Vector respVector = null;
        Vector retVector = null;

        if (!dreCmdConn.sendCommand("LIST DATABASES\n")) {
            return retVector;
        }

        // Each "+DB " row is split on commas; only its first field, the name, is used below, and
        // empty names are skipped.
        respVector = ParseDREMessage.getResultSet(dreCmdConn, "+DBHDR", "+DB ");
        if (respVector == null) {
            return retVector;
        }

        retVector = new Vector();

        for (int indx = 0; indx < respVector.size(); indx++) {
            String[] data = new String[2];
            String fieldDSN = (String) ((Vector) respVector.get(indx)).get(0);

            if (fieldDSN.equals("")) {
                continue;
            }

            // One SITEINFO round trip is made per database, and each reply is read through its
            // "+OK" before the next command is sent.
            String cmd = "SITEINFO \"" + fieldDSN + "\"\n";
            if (dreCmdConn.sendCommand(cmd)) {
                Vector siteInfo = ParseDREMessage.getResultSet(dreCmdConn, "+SITEINFOHDR", "+SITEINFO ");

                if (siteInfo != null) {
                    // The second field of the first site-info row loses its first and last
                    // characters, so 'abc' becomes abc; a database whose SITEINFO send fails or
                    // returns no rows is left out.
                    String fieldSiteInfo = (String) ((Vector) siteInfo.get(0)).get(1);

                    data[0] = new String(fieldDSN);
                    data[1] = new String(fieldSiteInfo.substring(1, fieldSiteInfo.length() - 1));

                    retVector.add(retVector.size(), data);
                }
            }
        }

        // An empty list is returned as null, the same as a failed LIST DATABASES.
        if (retVector.size() != 0) {
            return retVector;
        } else {
            return null;
        }
    }

    public Object getDatabaseInfo(String strDatabaseName) {
        Vector respVector = null;
        Vector retVector = null;

        String command = "DBINFO \"" + strDatabaseName + "\"\n";
        if (!dreCmdConn.sendCommand(command)) {
            return retVector;
        }

        respVector = ParseDREMessage.getResultSet(dreCmdConn, "+DBINFOHDR", "+DBINFO ");
        if (respVector != null) {
            // Only the first "+DBINFO " row is returned, as its list of trimmed comma-separated
            // fields.
            retVector = (Vector) respVector.get(0);
        }


        return retVector;
    }

    public Object getPartnerSites(String strDatabaseName) {
        Vector respVector = null;
        Vector retVector = null;

        String command = "LIST SITES \"" + strDatabaseName + "\"\n";
        if (!dreCmdConn.sendCommand(command)) {
            return retVector;
        }

        respVector = ParseDREMessage.getResultSet(dreCmdConn, "+SITEHDR", "+SITE ");
        if (respVector != null) {
            // All "+SITE " rows are returned, one field list per partner site.
            retVector = respVector;
        }

        return retVector;
    }

    public boolean setDebugState(boolean bActive) {
        // For example, setDebugState(true) sends SET LOG DEBUG "on"; the result is true once a
        // "+OK" line arrives and false if the stream ends first.
        String cmd = "SET LOG DEBUG \"" + ((bActive) ? "on" : "off") + "\"\n";
        if (!dreCmdConn.sendCommand(cmd)) {
            return false;
        }

        return ParseDREMessage.isCommandSuccessful(dreCmdConn);
    }

    public boolean setInformationState(boolean bActive) {
        String cmd = "SET LOG INFORMATION \"" + ((bActive) ? "on" : "off") + "\"\n";
        if (!dreCmdConn.sendCommand(cmd)) {
            return false;
        }

        return ParseDREMessage.isCommandSuccessful(dreCmdConn);
    }

    public boolean setErrorState(boolean bActive) {
        String cmd = "SET LOG ERROR \"" + ((bActive) ? "on" : "off") + "\"\n";
        if (!dreCmdConn.sendCommand(cmd)) {
            return false;
        }

        return ParseDREMessage.isCommandSuccessful(dreCmdConn);
    }

    public boolean setWarningState(boolean bActive) {
        String cmd = "SET LOG WARNING \"" + ((bActive) ? "on" : "off") + "\"\n";
        if (!dreCmdConn.sendCommand(cmd)) {
            return false;
        }

        return ParseDREMessage.isCommandSuccessful(dreCmdConn);
    }

    public boolean setVerboseState(boolean bActive) {
        String cmd = "SET LOG VERBOSE \"" + ((bActive) ? "on" : "off") + "\"\n";
        if (!dreCmdConn.sendCommand(cmd)) {
            return false;
        }

        return ParseDREMessage.isCommandSuccessful(dreCmdConn);
    }

    public int[] getInitialState() {
        Vector respVector = null;
        int[] states = null;

        if (!dreCmdConn.sendCommand("GET LOG PARAMS \n")) {
            return states;
        }

        respVector = ParseDREMessage.getResultSet(dreCmdConn, "+LOGPARAMSHDR", "+LOGPARAMS ");
        if (respVector != null) {
            states = new int[6];

            // The first "+LOGPARAMS " row must hold at least six integer fields, which are copied
            // in order into states[0] through states[5].
            states[0] = new Integer((String)((Vector)respVector.get(0)).get(0)).intValue();
            states[1] = new Integer((String)((Vector)respVector.get(0)).get(1)).intValue();
            states[2] = new Integer((String)((Vector)respVector.get(0)).get(2)).intValue();
            states[3] = new Integer((String)((Vector)respVector.get(0)).get(3)).intValue();
            states[4] = new Integer((String)((Vector)respVector.get(0)).get(4)).intValue();
            states[5] = new Integer((String)((Vector)respVector.get(0)).get(5)).intValue();
        }

        return states;
    }

    /**
     *
     * @param strInternalDSN Internal DSN for Rpl DB.
     * @return String array contains: Project, Workgroup and Release.
     */
    public String[] getInstalledSiteInfo(String strInternalDSN) {
        // Without a server object there is no database to query.
        if (ReplEngine.getServer() == null) {
            return null;
        }

        try {
            String[] ret = null;
            // Double single quotes so the value stays inside the SQL literal
            String escapedDSN = (strInternalDSN == null) ? null : strInternalDSN.replace("'", "''");
            // Looks up Project, Workgroup and Release for the given internal DSN in the database
            // whose name comes from a resource string.
            Statement stmt = ReplEngine.getServer().getDatabase(Plugin.getResourceString("com.altevio.dx.DNA.Db")).executeSQLCommand("SELECT Project, Workgroup, \"Release\" from \"ActivateInfo\"\t" +
                        "where InternalDSN='" + escapedDSN +"'");

            ResultSet rs = stmt.getResultSet();
            // Only the first matching row is read, and no match returns null.
            if (rs.next()) {
                ret = new String[3];
                ret[0] = rs.getString("Project");
                ret[1] = rs.getString("Workgroup");
                ret[2] = rs.getString("Release");
            }

            rs.close();
            stmt.close();

            return ret;
        } catch (DBException e) {
            e.printStackTrace();
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }
}
