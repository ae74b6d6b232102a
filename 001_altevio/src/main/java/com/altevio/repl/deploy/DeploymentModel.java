package com.altevio.repl.deploy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * DeploymentModel holds the state of one run of the deployment wizard and
 * performs the deployment.
 */

public class DeploymentModel {
    private DeploymentDesc desc = new DeploymentDesc();
    private boolean firstSite;

    public DeploymentModel() {
    }

    public DeploymentDesc getDeploymentDesc() { return desc; }
    public void setDeploymentDesc(DeploymentDesc d) { desc = d; }
    public boolean isFirstSite() { return firstSite; }
    public void setFirstSite(boolean b) { firstSite = b; }
    public DeploymentDesc.Site getCurrentSite() { return desc.getFirstSite(); }
    public int getMaxProjectNameLength() { return Support.MAX_PROJECT_NAME_LEN; }
    public Object[] getMsgParams() { return new Object[16]; }
    public boolean wasSuccessful() { return false; }
    public boolean wasActivationFailure() { return false; }
    public boolean isRecoverableError() { return false; }
    public String getSummary() { return ""; }
    public void deploy(ProcessEventListener l) throws DeployException { throw new DeployException("todo"); }
    public File getDeploymentBundle() { return null; }
    public void setDeploymentBundle(File f) { }
    public void setScheduleSetOnFirstSite(boolean b) { }
    public File getPartnerExtractDir() { return null; }
    public void setPartnerExtractDir(File f) { }
    public List getBundleExtractConflictFiles(File extractDir) { return null; }
    public void setArchiveFiles(List files) { }
    public int getDBFilePathSize() { return 0; }
    public String getDBFilePath(int i) { return null; }
    public void addDBFilePath(String p) { }
    public void removeDBFilePath(int i) { }
    public void removeAllDBFilePaths() { }
    public void refreshCommonRoot() { }
    public File getCommonRoot() { return null; }
    public File computeValidRoot(File parentDir) { return parentDir; }
    public boolean revalidatePaths(File validRoot) { return true; }
    public int validateFile(File validRoot, File file) { return 0; }
}
