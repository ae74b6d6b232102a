/*
 * Holds the user's choices for one deployment as plain mutable state: project, network, release,
 * replication method, an ordered action list, first and partner Site records and an optional
 * schedule. Action names are read from Support properties once, when the class loads. Both
 * default-action methods clear the list and add the same three actions. addAction avoids
 * duplicates, but setActionList installs whatever list it is given. toString prints every field
 * except the schedule.
 */
package com.altevio.repl.deploy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * DeploymentDesc stores data required to describe a project deployment:
 * its configuration, method, actions, first and partner sites and an
 * optional schedule.
 */

public class DeploymentDesc {
    /**
     * These are static and read once when the class is loaded. DeploymentDocBuilder uses each
     * action string as an XML element name, so the values must be legal element names.
     */
    public static String CREATE_DSN_ACTION = Support.getProperty("dxdeploy.create.dsn.action");
    public static String DESIGN_ACTION = Support.getProperty("dxdeploy.design.action");
    public static String ACTIVATE_ACTION = Support.getProperty("dxdeploy.activate.action");
    public static String SCHEDULE_ACTION = Support.getProperty("dxdeploy.schedule.action");

    private String projectName;
    private String networkName;
    private String release;
    private String method;
    private Site firstSite;
    private Site partnerSite;
    private Schedule schedule;
    private List actionList;

    public DeploymentDesc() {
        actionList = new ArrayList();
        firstSite = new Site();
        partnerSite = new Site();

        // With a sync licence the method stays null until setMethod is called, and isOneWay
        // requires it to be set.
        if (!Support.hasSyncLicense()) {
            setMethod(Support.ONE_WAY_METHOD);
        }
    }

    public void setProjectName(String projName) {
        projectName = projName;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setNetworkName(String netName) {
        networkName = netName;
    }

    public String getNetworkName() {
        return networkName;
    }

    public void setRelease(String releaseStr) {
        release = releaseStr;
    }

    public String getRelease() {
        return release;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * Clearing before adding means the result is exactly the three defaults, whatever the list
     * held before.
     */
    public void setDefaultFirstSiteActions() {
        clearActions();
        setDefaultActions();
    }

    public void setDefaultPartnerSiteActions() {
        clearActions();
        setDefaultActions();
    }

    public void setActionList(List actions) {
        // Stores the caller's list itself, so later addAction, removeAction and clearActions calls
        // change that list.
        actionList = actions;
    }

    public List getActionList() {
        return actionList;
    }

    public void clearActions() {
        actionList.clear();
    }

    public void addAction(String action) {
        // Duplicates are detected with equals; adding an action that is already present leaves the
        // list and its order unchanged.
        if (!actionList.contains(action)) {
            actionList.add(action);
        }
    }

    public void removeAction(String action) {
        // Removes the first matching entry; an absent action is a no-op.
        actionList.remove(action);
    }

    public boolean isOneWay() {
        // Requires method to be non-null, otherwise this throws NullPointerException.
        return method.equals(Support.ONE_WAY_METHOD);
    }

    public String getMethod() {
        return method;
    }

    public Site getFirstSite() {
        return firstSite;
    }

    public Site getPartnerSite() {
        return partnerSite;
    }

    public void setSchedule(Schedule schedule) {
        this.schedule = schedule;
    }

    public Schedule getSchedule() {
        return schedule;
    }

    // set default actions
    private void setDefaultActions() {
        // Added in this order; the schedule action is never part of the defaults.
        addAction(CREATE_DSN_ACTION);
        addAction(DESIGN_ACTION);
        addAction(ACTIVATE_ACTION);
    }

    public String toString() {
        // The schedule is not included in this text.
        return "Project Name: " + projectName + Support.NL +
                "Network Name: " + networkName + Support.NL +
                "Release:      " + release + Support.NL +
                "Method:       " + method + Support.NL +
                "Actions:      " + actionList + Support.NL +
                "First Site:   \n" + firstSite + Support.NL +
                "Partner Site: \n" + partnerSite;

    }

    /**
     * Connection details for one server plus the files to include. Unlike actions, files are not
     * checked for duplicates.
     */
    public static class Site {
        private String serverName;
        private String dsn;
        private String dataDir;
        private List fileList;

        public Site() {
            fileList = new ArrayList();
        }

        public void setServerName(String name) {
            serverName = name;
        }

        public String getServerName() {
            return serverName;
        }

        public void setDSN(String dsn) {
            this.dsn = dsn;
        }

        public String getDSN() {
            return dsn;
        }

        public void setDataDirectory(String dirName) {
            dataDir = dirName;
        }

        public String getDataDirectory() {
            return dataDir;
        }

        public void addFiles(Collection collection) {
            fileList.addAll(collection);
        }

        public void addFile(String fileName) {
            fileList.add(fileName);
        }

        public void removeAllFiles() {
            fileList.clear();
        }

        public List getFileList() {
            // Returns the live list, so callers' changes alter the site directly.
            return fileList;
        }

        public String toString() {
            return "  Server Name   : " + serverName + Support.NL +
                    "  DSN           : " + dsn + Support.NL +
                    "  Data Directory: " + dataDir + Support.NL +
                    "  Files         : " + fileList;
        }
    }
}
