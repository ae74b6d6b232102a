package com.altevio.repl.deploy;

import com.altevio.repl.deploy.undo.UndoableCreateDir;
import com.altevio.util.FileUtils;
import com.altevio.util.MessageCatalog;
import com.altevio.util.ZipUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * DeploymentModel holds the state of one run of the deployment wizard: the
 * DeploymentDesc, the site role, the database files of a first site, the
 * bundle and extract directory of a partner site. It validates the files,
 * runs the deployment and reports its result.
 */

public class DeploymentModel {
	private DeploymentDesc desc = new DeploymentDesc();
	private boolean firstSite = false;
	private File deploymentBundle;
	private boolean scheduleSetOnFirstSite;
	private File partnerExtractDir;
	private List archiveFiles;
	private List dbFilePaths = new ArrayList();
	private File commonRoot;

	// Result of the last run; set before the listener hears of the end.
	private volatile boolean successful;
	private volatile int exitCode;
	private volatile DeployFailureHandler failureHandler;

	public DeploymentModel() {
	}

	public DeploymentDesc getDeploymentDesc() {
		return desc;
	}

	public void setDeploymentDesc(DeploymentDesc desc) {
		this.desc = desc;
	}

	public boolean isFirstSite() {
		return firstSite;
	}

	public void setFirstSite(boolean firstSite) {
		this.firstSite = firstSite;
	}

	public DeploymentDesc.Site getCurrentSite() {
		return firstSite ? desc.getFirstSite() : desc.getPartnerSite();
	}

	public int getMaxProjectNameLength() {
		return Support.MAX_PROJECT_NAME_LEN;
	}

	public File getDeploymentBundle() {
		return deploymentBundle;
	}

	public void setDeploymentBundle(File bundle) {
		deploymentBundle = bundle;
	}

	public void setScheduleSetOnFirstSite(boolean set) {
		scheduleSetOnFirstSite = set;
	}

	public File getPartnerExtractDir() {
		return partnerExtractDir;
	}

	public void setPartnerExtractDir(File dir) {
		partnerExtractDir = dir;
	}

	public void setArchiveFiles(List files) {
		archiveFiles = files;
	}

	/**
	 * The existing files under extractDir that unpacking the bundle would
	 * overwrite; null when the bundle cannot be read.
	 */
	public List getBundleExtractConflictFiles(File extractDir) {
		List conflicts = new ArrayList();
		try {
			List entries = ZipUtil.getEntryDescList(deploymentBundle);
			for (int i = 0; i < entries.size(); i++) {
				ZipUtil.ZipEntryDesc entry = (ZipUtil.ZipEntryDesc) entries.get(i);
				File file = new File(extractDir, entry.getName());
				if (!entry.isDirectory() && file.isFile()) {
					conflicts.add(file);
				}
			}
		} catch (IOException e) {
			return null;
		}
		return conflicts;
	}

	/*-- The first site's database files --*/

	public int getDBFilePathSize() {
		return dbFilePaths.size();
	}

	public String getDBFilePath(int index) {
		return (String) dbFilePaths.get(index);
	}

	public void addDBFilePath(String path) {
		if (!dbFilePaths.contains(path)) {
			dbFilePaths.add(path);
		}
	}

	public void removeDBFilePath(int index) {
		dbFilePaths.remove(index);
	}

	public void removeAllDBFilePaths() {
		dbFilePaths.clear();
		commonRoot = null;
	}

	public void refreshCommonRoot() {
		commonRoot = dbFilePaths.isEmpty() ? null : FileUtils.findCommonRoot(dbFilePaths);
	}

	public File getCommonRoot() {
		return commonRoot;
	}

	/**
	 * The first batch of files is validated against the directory they were
	 * chosen from.
	 */
	public File computeValidRoot(File parentDir) {
		return parentDir;
	}

	/**
	 * Whether every listed file keeps within the relative path limit when
	 * the data directory moves up to newRoot.
	 */
	public boolean revalidatePaths(File newRoot) {
		for (int i = 0; i < dbFilePaths.size(); i++) {
			File file = new File((String) dbFilePaths.get(i));
			if (FileUtils.getRelativePath(newRoot, file).length() > Support.MAX_DATAFILE_PATH_LEN) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns 0 when the file can be replicated, else one of the result
	 * codes of Support (or the engine's status when it cannot open it).
	 */
	public int validateFile(File validRoot, File file) {
		if (file.getName().length() > Support.MAX_DATAFILE_PATH_LEN) {
			return Support.FILENAME_EXCEEDS_MAX_LEN;
		}
		if (FileUtils.getRelativePath(validRoot, file).length() > Support.MAX_DATAFILE_PATH_LEN) {
			return Support.EXCEEDS_MAX_RELATIVE_PATH;
		}
		String name = file.getName();
		// the system tables are named without their extension
		if (Support.isDXSystemTable(name.indexOf('.') < 0 ? name : name.substring(0, name.lastIndexOf('.')))) {
			return Support.DX_SYSTEM_TABLE;
		}
		int code = Support.checkCanReplicateFile(file.getAbsolutePath());
		if (code != Support.CAN_REPLICATE) {
			return code;
		}
		return Support.checkCanReplicateControlFile(file.getAbsolutePath());
	}

	/*-- Texts --*/

	/**
	 * The values the confirm page and the summaries fill in: {0} project,
	 * {1} network, {2} release, {3} method, {4}-{6} first site DSN, server,
	 * data directory, {7} file count, {8} file list, {9}-{11} partner site
	 * DSN, server, data directory, {12} schedule days, {13} start, {14} end,
	 * {15} interval in minutes, {16} bundle, {17} plan file, {18} exit code,
	 * {19} deploy log, {20} archived file count.
	 */
	public Object[] getMsgParams() {
		DeploymentDesc.Site first = desc.getFirstSite();
		DeploymentDesc.Site partner = desc.getPartnerSite();
		Schedule schedule = desc.getSchedule();
		Object[] params = new Object[21];
		params[0] = desc.getProjectName();
		params[1] = desc.getNetworkName();
		params[2] = desc.getRelease();
		params[3] = MessageCatalog.getMsg(Support.ONE_WAY_METHOD.equals(desc.getMethod())
				? "confirm.page.config.method.oneway" : "confirm.page.config.method.twoway"); //$NON-NLS-1$ //$NON-NLS-2$
		params[4] = first.getDSN();
		params[5] = first.getServerName();
		params[6] = first.getDataDirectory();
		List files = first.getFileList();
		params[7] = Integer.valueOf(files.size());
		params[8] = join(files, "<br>"); //$NON-NLS-1$
		params[9] = partner.getDSN();
		params[10] = partner.getServerName();
		params[11] = partner.getDataDirectory();
		if (schedule != null) {
			List days = new ArrayList();
			int[] dayIndexes = schedule.getDaysOfWeek();
			for (int i = 0; i < dayIndexes.length; i++) {
				days.add(Schedule.getLocalizedAllDaysOfWeek()[dayIndexes[i]]);
			}
			params[12] = join(days, ", "); //$NON-NLS-1$
			params[13] = schedule.getStartTime();
			params[14] = schedule.getEndTime();
			params[15] = Integer.valueOf(schedule.getInterval());
		}
		if (desc.getProjectName() != null) {
			params[16] = firstSite ? Support.getDeploymentBundle(desc) : deploymentBundle;
			params[17] = getPlanFile();
		}
		params[18] = Integer.valueOf(exitCode);
		params[19] = Support.getDXDeployLogFile();
		params[20] = Integer.valueOf(archiveFiles == null ? 0 : archiveFiles.size());
		return params;
	}

	/**
	 * HTML text of the last run's result: the success text of the site role,
	 * or the failure texts of the exit code.
	 */
	public String getSummary() {
		if (successful) {
			return MessageCatalog.getMsg(firstSite ? "completion.summary.first.success" //$NON-NLS-1$
					: "completion.summary.partner.success", getMsgParams()); //$NON-NLS-1$
		}
		if (failureHandler == null) {
			return ""; //$NON-NLS-1$
		}
		Object[] params = getMsgParams();
		return failureHandler.getSummary(params) + "<p>" + failureHandler.getMessage(params); //$NON-NLS-1$
	}

	private static String join(List items, String separator) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < items.size(); i++) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(items.get(i));
		}
		return sb.toString();
	}

	/*-- The deployment run --*/

	public boolean wasSuccessful() {
		return successful;
	}

	public boolean wasActivationFailure() {
		return failureHandler != null && failureHandler.wasActivationFailure();
	}

	public boolean isRecoverableError() {
		return failureHandler != null && failureHandler.isRecoverableError();
	}

	private File getPlanFile() {
		return new File(Support.getProjectDir(), Support.getProjectFilename(desc.getProjectName()));
	}

	/**
	 * Prepares the site, writes the plan and starts the deploy program. Its
	 * output lines and its exit code go to the listener from another thread.
	 */
	public void deploy(final ProcessEventListener listener) throws DeployException {
		successful = false;
		failureHandler = null;
		exitCode = 0;

		if (!firstSite) {
			preparePartnerSite();
		} else {
			desc.getFirstSite().setServerName(Support.getServerName());
		}
		File planFile = getPlanFile();
		createDir(planFile.getParentFile());
		try {
			FileUtils.copy(DeploymentDocBuilder.buildDocStr(desc), planFile);
		} catch (Exception e) {
			throw new DeployException(MessageCatalog.getMsg("error.deploy.plan.write", //$NON-NLS-1$
					new Object[] {planFile, e.getMessage()}));
		}

		final Process process;
		try {
			process = Support.execDXDeploy(planFile, firstSite);
		} catch (IOException e) {
			throw new DeployException(MessageCatalog.getMsg("error.deploy.program.start", //$NON-NLS-1$
					new Object[] {Support.getDXDeployPath(), e.getMessage()}));
		}

		Thread waiter = new Thread(new Runnable() {
			public void run() {
				Thread errReader = readLines(process.getErrorStream(), listener);
				Thread outReader = readLines(process.getInputStream(), listener);
				int status;
				try {
					outReader.join();
					errReader.join();
					status = process.waitFor();
				} catch (InterruptedException e) {
					process.destroy();
					status = -1;
				}
				finishRun(status, listener);
			}
		});
		waiter.start();
	}

	private void finishRun(int status, ProcessEventListener listener) {
		exitCode = status;
		if (status == 0 && firstSite) {
			try {
				Support.createDeploymentBundle(desc);
			} catch (IOException e) {
				listener.outputLineRead(e.getMessage());
				status = -1;
			}
		}
		if (status != 0) {
			failureHandler = new DeployFailureHandler(this, status);
			if (failureHandler.isRecoverableError()) {
				// the user may go back and run again: what this run made is undone first
				Support.getUndoManager().undoAll();
			}
		}
		successful = (status == 0);
		listener.processTerminated(status);
	}

	private static Thread readLines(final InputStream in, final ProcessEventListener listener) {
		Thread reader = new Thread(new Runnable() {
			public void run() {
				try {
					BufferedReader lines = new BufferedReader(new InputStreamReader(in));
					for (String line = lines.readLine(); line != null; line = lines.readLine()) {
						listener.outputLineRead(line);
					}
					lines.close();
				} catch (IOException e) {
					listener.outputLineRead(e.getMessage());
				}
			}
		});
		reader.start();
		return reader;
	}

	/**
	 * Archives the files the user chose to keep, then unpacks the bundle
	 * into the extract directory.
	 */
	private void preparePartnerSite() throws DeployException {
		File extractDir = partnerExtractDir != null ? partnerExtractDir
				: new File(desc.getPartnerSite().getDataDirectory());
		if (archiveFiles != null && !archiveFiles.isEmpty()) {
			File archiveDir = Support.generateArchiveDirectory(extractDir, desc.getProjectName());
			if (archiveDir == null || !archiveDir.mkdir()
					|| !FileUtils.moveFilesWithBCreate(extractDir, archiveDir, archiveFiles, true)) {
				throw new DeployException(MessageCatalog.getMsg("error.deploy.archive", extractDir)); //$NON-NLS-1$
			}
			archiveFiles = null;
		}
		createDir(extractDir);
		final List added = new ArrayList();
		try {
			// what the unpacking adds (the entries not there yet) is undone as one edit
			List entries = ZipUtil.getEntryDescList(deploymentBundle);
			for (int i = 0; i < entries.size(); i++) {
				File file = new File(extractDir, ((ZipUtil.ZipEntryDesc) entries.get(i)).getName());
				if (!file.exists()) {
					added.add(file);
				}
			}
			Support.getUndoManager().addEdit(new AbstractUndoableEdit() {
				public void undo() {
					for (int i = 0; i < added.size(); i++) {
						FileUtils.deleteDirTree((File) added.get(i));
						((File) added.get(i)).delete();
					}
				}
			});
			ZipUtil.unzip(deploymentBundle, extractDir);
		} catch (IOException e) {
			throw new DeployException(MessageCatalog.getMsg("error.deploy.unpack", //$NON-NLS-1$
					new Object[] {deploymentBundle, e.getMessage()}));
		}
	}

	/**
	 * Creates dir with its missing parents and registers the topmost one it
	 * created for undo.
	 */
	private static void createDir(File dir) throws DeployException {
		if (dir.exists()) {
			return;
		}
		File top = dir.getAbsoluteFile();
		while (top.getParentFile() != null && !top.getParentFile().exists()) {
			top = top.getParentFile();
		}
		if (!FileUtils.createDir(dir.getAbsoluteFile())) {
			throw new DeployException(MessageCatalog.getMsg("error.dir.create.text", dir.getAbsolutePath())); //$NON-NLS-1$
		}
		Support.getUndoManager().addEdit(new UndoableCreateDir(top));
	}
}
