/*
 * Provides static support for a replication deployment wizard. The static initializer loads a
 * native library and a properties resource, and program file names, directory names and length
 * limits are read from those properties once. validateInstallation must run before the path
 * getters: it resolves the install, database and log base directories (from the Windows registry
 * through native calls, or from one property on other systems), then checks the license and that
 * the required programs exist. Native methods supply license checks, DSN, project and database
 * lists, and file checks. The Java methods build names and paths on top of them, cache lists and
 * run the deploy program. All state is static and shared, and the lazy caches are filled on first
 * use and never reset by this class.
 */
package com.altevio.repl.deploy;

import com.altevio.repl.deploy.undo.UndoManagerExt;
import com.altevio.util.MessageCatalog;
import com.altevio.util.PropertiesExt;
import com.altevio.util.StringUtils;
import com.altevio.util.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Support {
	
	/**
	 * Holds the loaded wizard properties. It is assigned before load is attempted, so it is
	 * non-null even when loading the resource throws.
	 */
	private static PropertiesExt props;

	public static final String NL;
	public static final String ONE_WAY_METHOD;
	public static final String TWO_WAY_METHOD;
	
	/**
	 * Not final, because the static initializer assigns this and the DSN and network limits in one
	 * of two locale branches.
	 */
	public static int MAX_PROJECT_NAME_LEN;
	public static int MAX_NETWORK_NAME_LEN;
	public static final int MAX_RELEASE_LEN;
	public static int MAX_DSN_LEN;
	public static final int MAX_DICTIONARY_PATH_LEN;
	public static final int MAX_DATAFILE_PATH_LEN;
	
	/**
	 * Result codes for the file checks: zero means the file can be replicated and each negative
	 * value names a reason it cannot. Native results outside this set are passed through
	 * unchanged.
	 */
	public static final int CAN_REPLICATE = 0;
	public static final int MISSING_SYSTEM_DATA = -1;
	public static final int NOT_BTR_FILE = -2;
	public static final int FILENAME_EXCEEDS_MAX_LEN = -3;
	public static final int EXCEEDS_MAX_RELATIVE_PATH = -4;
	public static final int INVALIDATES_PREVIOUS_FILES = -5;
	public static final int DX_SYSTEM_TABLE = -6;
	public static final int NOT_VALIDATED = -7;
	public static final int DX_USER_TABLE = -8;
	public static final int DX_BRE_CONTROL_TABLE = -9;
	public static final int DX_DRE_CONTROL_TABLE = -10;

	public static final String DEPLOY_BUNDLE_EXT;
	public static final String DICT_PREFIX;
	public static final String SAVE_SUFFIX;
	
	private static final int DX_SERVER_DATA_SYNC_V16 = 702;
	private static final int DX_SERVER_RT_BACKUP_V16 = 703;
	private static final int DX_WGE_DATA_SYNC_V16 = 704;
	private static final int DX_WGE_RT_BACKUP_V16 = 705;
	
	/**
	 * These product codes are passed to the native license check; a license is valid when the
	 * check returns zero for either code.
	 */
	private static final int PERVASIVE_SQL16_SERVER_CODE = 715;
	private static final int PERVASIVE_SQL16_VX_SERVER_CODE = 717;
	
	private static final String WIN_DXDEPLOY_NAME;
	private static final String UNIX_DXDEPLOY_NAME;
	private static final String WIN_DXACT_NAME;
	private static final String UNIX_DXACT_NAME;
	private static final String WIN_TRWIZARD_NAME;
	private static final String UNIX_TRWIZARD_NAME;
	private static final String WIN_BUTIL_NAME;
	private static final String UNIX_BUTIL_NAME;
	private static final String WIN_REBUILD_UTIL_NAME;
	private static final String UNIX_REBUILD_UTIL_NAME;
	private static final String WIN_REBUILD_WIZARD_NAME;
	private static final String UNIX_REBUILD_WIZARD_NAME;	
	
	private static final String REPLICATION_DIR;
	private static final String BIN_DIR = "bin";
	private static final String LOG_DIR;
	private static final String TEMPLATE_DIR;
	private static final String DOCS_DIR;
	private static final String PROJECT_DIR;
	
	/**
	 * Fallback sets of characters that are not allowed in file paths. The Windows set contains a
	 * colon where the Unix set contains a space.
	 */
	private static final String DEFAULT_UNIX_INVALID_FILE_PATH_CHARS = "*?\" <>|";
	private static final String DEFAULT_WIN_INVALID_FILE_PATH_CHARS = "*?\":<>|";

	private static final String installKey = "Software\\Actian\\Zen\\InstallInfo\\DataExchange";
	private static final String PVSWReplicationKey = "Software\\Actian\\Zen\\DataExchange";		
	private static final String psqlServerInstallKey = "Software\\Actian\\Zen\\InstallInfo\\Server";
	private static final String psqlWGEInstallKey = "Software\\Actian\\Zen\\InstallInfo\\Workgroup";
	
	private static final String installKeyValueName = "InstallDir";
	private static final String installTypeValueName = "InstallType";
	private static final String installDataKeyValueName = "InstallData";

	/**
	 * Base for the log directory. It is set from the database data location, not from the install
	 * directory.
	 */
	private static File replLogDir = null;
	
	private static final String VERSION_SUFFIX;
	
	private static File rebuildProgramPath;
	private static String rebuildPresentationName;
	
	private static File pvswInstallDir = null;
	private static File psqlInstallDir = null;
	
	/**
	 * Read once at class load. A runtime whose version string begins with "1.5" counts as Java
	 * 1.5.
	 */
	private static boolean isJava15 = System.getProperty("java.version", null).startsWith("1.5");

	private static List existingDSNs;
	private static List existingProjects;
	
	/**
	 * A single undo manager shared by every caller of getUndoManager.
	 */
	private static UndoManagerExt undoManager = new UndoManagerExt();
	private static String[] dxSystemTableNames;
	
	static {
		// Loads the library that backs every native method below. Because this happens during
		// class initialization, a missing library makes the whole class unusable.
		System.loadLibrary("dxjni");
				
		try {			
			props = new PropertiesExt();
			ClassLoader sysCL = ClassLoader.getSystemClassLoader();
			// If loading fails, the stack trace is printed and initialization continues, so the
			// property reads below then see an empty set.
			props.load(sysCL.getResourceAsStream("com/altevio/repl/deploy/properties/wizard.properties")); //$NON-NLS-1$
		} catch(Throwable th) {th.printStackTrace();}	
		
		// When the default locale's language is Japanese, the name limits are halved. For example,
		// the default of 20 becomes 10, which leaves room for double-width characters.
		if (Locale.getDefault().getDisplayLanguage(Locale.ENGLISH).equals("Japanese")) { //$NON-NLS-1$	
			MAX_PROJECT_NAME_LEN    =  props.getIntProperty("dx.max.project.len", 20)/2;//$NON-NLS-1$
			MAX_NETWORK_NAME_LEN    =  props.getIntProperty("dx.max.network.len", 20)/2;//$NON-NLS-1$
			MAX_DSN_LEN             =  props.getIntProperty("dx.max.dsn.len", 20)/2;//$NON-NLS-1$
		} else {			
			MAX_PROJECT_NAME_LEN    =  props.getIntProperty("dx.max.project.len", 20);//$NON-NLS-1$
			MAX_NETWORK_NAME_LEN    =  props.getIntProperty("dx.max.network.len", 20);//$NON-NLS-1$
			MAX_DSN_LEN             =  props.getIntProperty("dx.max.dsn.len", 20);//$NON-NLS-1$
		}

		NL = System.getProperty("line.separator");						//$NON-NLS-1$
		ONE_WAY_METHOD = props.getProperty("dxdeploy.1-way.method"); 	//$NON-NLS-1$
		TWO_WAY_METHOD = props.getProperty("dxdeploy.2-way.method");	//$NON-NLS-1$
		
		MAX_RELEASE_LEN         =  props.getIntProperty("dx.max.release.len", 8); //$NON-NLS-1$
		MAX_DICTIONARY_PATH_LEN =  props.getIntProperty("dx.max.dictionary.path.len", 255); //$NON-NLS-1$
		MAX_DATAFILE_PATH_LEN   =  props.getIntProperty("dx.max.datafile.path.len", 61); //$NON-NLS-1$
		
		DEPLOY_BUNDLE_EXT 		= props.getProperty("bundle.file.ext");	//$NON-NLS-1$
		DICT_PREFIX      		= props.getProperty("dict.name.prefix");  //$NON-NLS-1$
		SAVE_SUFFIX				= props.getProperty("user.table.save.dir.suffix");//$NON-NLS-1$
		
		WIN_DXDEPLOY_NAME = props.getProperty("win.dxdeploy.filename"); //$NON-NLS-1$
		UNIX_DXDEPLOY_NAME = props.getProperty("unix.dxdeploy.filename"); //$NON-NLS-1$
		
		WIN_DXACT_NAME = props.getProperty("win.dxact.filename");	//$NON-NLS-1$
		UNIX_DXACT_NAME = props.getProperty("unix.dxact.filename");	//$NON-NLS-1$

		WIN_TRWIZARD_NAME = props.getProperty("win.trwizard.filename");		//$NON-NLS-1$
		UNIX_TRWIZARD_NAME = props.getProperty("unix.trwizard.filename");	//$NON-NLS-1$

		WIN_BUTIL_NAME = props.getProperty("win.butil.filename"); //$NON-NLS-1$
		UNIX_BUTIL_NAME = props.getProperty("unix.butil.filename"); //$NON-NLS-1$
		
		WIN_REBUILD_UTIL_NAME = props.getProperty("win.rebuild.util.filename"); //$NON-NLS-1$
		UNIX_REBUILD_UTIL_NAME = props.getProperty("unix.rebuild.util.filename"); //$NON-NLS-1$

		WIN_REBUILD_WIZARD_NAME = props.getProperty("win.rebuild.wizard.filename"); //$NON-NLS-1$
		UNIX_REBUILD_WIZARD_NAME = props.getProperty("unix.rebuild.wizard.filename"); //$NON-NLS-1$
		
		REPLICATION_DIR = props.getProperty("dx.replication.dir.name"); //$NON-NLS-1$
		// The log, template, docs and project directories are relative paths under the replication
		// directory name. They only become absolute once joined with a base directory set by the
		// set*Dir methods.
		LOG_DIR = REPLICATION_DIR + File.separator + props.getProperty("dx.log.dir.name"); //$NON-NLS-1$
		TEMPLATE_DIR = REPLICATION_DIR + File.separator + props.getProperty("dx.templates.dir.name"); //$NON-NLS-1$
		DOCS_DIR = REPLICATION_DIR + File.separator + props.getProperty("dx.docs.dir.name"); //$NON-NLS-1$
		PROJECT_DIR = REPLICATION_DIR + File.separator + props.getProperty("dx.project.dir.name"); //$NON-NLS-1$
		
		VERSION_SUFFIX = props.getProperty("version.suffix"); //$NON-NLS-1$
	}

	private Support() {
		// no instances
	}
	
	/**
	 * The three setters must run first. Until pvswInstallDir is set it is null, and new File(null,
	 * "bin") resolves relative to the working directory, so the existence checks would look in the
	 * wrong place. The first failing check throws, and later checks are skipped.
	 */
	public static void validateInstallation() throws InstallationException {
		setPVSWInstallDir();
		setPSQLInstallDir();
		setReplLogDir();	
		
		if (!hasLicense()) {
			throw new InstallationException(MessageCatalog.getMsg("error.license.text")); //$NON-NLS-1$
		}
		if (!getDXDeployPath().exists()) {
			throw new InstallationException(
					MessageCatalog.getMsg("error.dx.program.not.found.text", getDXDeployPath())); //$NON-NLS-1$
		}
		if (!getDXActPath().exists()) {
			throw new InstallationException(
					MessageCatalog.getMsg("error.dx.program.not.found.text", getDXActPath())); //$NON-NLS-1$
		}
		if (!getBUTILPath().exists()) {
			throw new InstallationException(
					MessageCatalog.getMsg("error.psql.program.not.found.text", getBUTILPath())); //$NON-NLS-1$
		}
	}
	
	/**
	 * A non-null DSN list from the native layer is taken as proof that the database services
	 * respond.
	 */
	public static boolean arePervasiveDBServicesRunning() {
		return getDSNList() != null;
	}
	
	public static UndoManagerExt getUndoManager() {
		return undoManager;
	}
	
	public static boolean isWindows() {
		return System.getProperty("os.name").toLowerCase().startsWith("win");  //$NON-NLS-1$//$NON-NLS-2$
	}
	
	public static boolean isJava15() {
		return isJava15;
	}

	public static String getFileDialogStartDirectory() {
		
		return isWindows() ? 
			props.getProperty("win.start.dir") : props.getProperty("unix.start.dir"); //$NON-NLS-1$ //$NON-NLS-2$		
	}
	
	/**
	 * Defaults to true. It becomes false only when the install type value equals the literal
	 * "DTK". A failed lookup prints its trace and leaves the answer true.
	 */
	public static boolean isKnownPartnerInstallation() {
		boolean isKnownPartner = true;
		try {
			String regVal = getRegistryKeyValue(PVSWReplicationKey, installTypeValueName);
			if (regVal != null && regVal.equals("DTK")) //$NON-NLS-1$
				isKnownPartner = false; 
		} catch(Exception e) {
			e.printStackTrace();
		}
		return isKnownPartner;
	}
	
	public static boolean hasLicense() {
		return hasBackupLicense() || hasSyncLicense();
	}

	public static boolean hasBackupLicense() {
		return false;
	}
	
	public static boolean hasSyncLicense() {
		// The native check returns zero for a valid license, so either product code is enough.
		return hasValidLicense(PERVASIVE_SQL16_SERVER_CODE) == 0 || 
				hasValidLicense(PERVASIVE_SQL16_VX_SERVER_CODE) == 0;
	}

	public static String getProperty(String id) {
		return props.getProperty(id);
	}
	
	public static String getProperty(String id, String defValue) {
		return props.getProperty(id, defValue);
	}
	
	/**
	 * A sync license is preferred over a backup license. The result is null when neither is
	 * present.
	 */
	public static String getReplMethod() {
		String method = null;
		if (hasSyncLicense())
			method = TWO_WAY_METHOD;
		else if (hasBackupLicense())
			method = ONE_WAY_METHOD;
		return method;
	}
	
	public static String getServerName() {
		// Starts as an empty string so that a host name lookup failure yields "" instead of null.
		String serverName = ""; //$NON-NLS-1$
		try {
			serverName = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			// ignore
		}	
		return serverName;
	}
	
	/**
	 * Returns true when the directory already exists. mkdir creates no parents, so this fails if
	 * the install's replication directory is missing.
	 */
	public static boolean createProjectDir() {
		boolean created = true;
		File projectDir = getProjectDir();
		if (!projectDir.exists()) {
			created = projectDir.mkdir();
		}
		return created;		
	}

	public static File getProjectDir() {
		return new File(pvswInstallDir, PROJECT_DIR);	
	}

	/**
	 * Returns null, not an empty array, when the project directory does not exist, so callers must
	 * check for null.
	 */
	public static File[] getExisitingProjectFiles() {
		File dir = getProjectDir();
		if (dir.exists()) {
			return dir.listFiles();
		} 
		return null;
	}
	
	/**
	 * Cached after the first call. The wizard program is preferred, and the utility is used when
	 * the wizard file is absent; the utility's own existence is not checked.
	 */
	public static File getRebuildProgramPath() {
		if (rebuildProgramPath != null) {
			return rebuildProgramPath;
		}
		if (isWindows()) {
			rebuildProgramPath = new File(getBinDir(), WIN_REBUILD_WIZARD_NAME);
			if (!rebuildProgramPath.exists())
				rebuildProgramPath = new File(getBinDir(), WIN_REBUILD_UTIL_NAME);
		} else {
			rebuildProgramPath = new File(getBinDir(), UNIX_REBUILD_WIZARD_NAME);
			if (!rebuildProgramPath.exists())
				rebuildProgramPath = new File(getBinDir(), UNIX_REBUILD_UTIL_NAME);			
		}
		return rebuildProgramPath;
	}
	
	public static String getRebuildProgramPresentationName() {
		if (rebuildPresentationName != null) {
			return rebuildPresentationName;
		}
		// Which name is shown follows from which file getRebuildProgramPath chose. Any file name
		// other than the two utility names counts as the wizard.
		String fileName = getRebuildProgramPath().getName();
		if (fileName.equals(WIN_REBUILD_UTIL_NAME) || fileName.equals(UNIX_REBUILD_UTIL_NAME)) {
			rebuildPresentationName = MessageCatalog.getMsg("rebuild.util.present.name"); //$NON-NLS-1$
		} else {
			rebuildPresentationName = MessageCatalog.getMsg("rebuild.wizard.present.name"); //$NON-NLS-1$
		}		
		return rebuildPresentationName;
	}
	
	public static File getDXDeployPath() {
		return isWindows() ? 
			new File(getBinDir(), WIN_DXDEPLOY_NAME) : new File(getBinDir(), UNIX_DXDEPLOY_NAME);
	}
	
	public static File getDXActPath() {
		return isWindows() ? 
			new File(getBinDir(), WIN_DXACT_NAME) : new File(getBinDir(), UNIX_DXACT_NAME);
	}
	
	public static File getBUTILPath() {
		return isWindows() ? 
			new File(getPSQLBinDir(), WIN_BUTIL_NAME) : new File(getPSQLBinDir(), UNIX_BUTIL_NAME);
	}
	
	public static File getTRWizardPath() {
		return isWindows() ? 
			new File(getBinDir(), WIN_TRWIZARD_NAME) : new File(getBinDir(), UNIX_TRWIZARD_NAME);
	}

	public static File getDXDeployLogFile() {
		return new File(getLogDir(), "dxdeploy.log"); //$NON-NLS-1$
	}
	
	public static File getDXActLogFile() {
		return new File(getLogDir(), "dxact.log"); //$NON-NLS-1$
	}
	
	/**
	 * Builds the argument vector in this order: program path, site argument, bundle path, second
	 * site argument, and a fixed marker. Passing an array keeps paths that contain spaces as
	 * single arguments. The process is returned without waiting, so the caller must drain its
	 * output and wait for it.
	 */
	public static Process execDXDeploy(File bundle, boolean firstSite) 
		throws IOException {
		
		List args = new ArrayList();
		args.add(getDXDeployPath().getAbsolutePath());
		if (firstSite) {
			args.add(props.getProperty("dxdeploy.first.site.arg")); //$NON-NLS-1$
		} else {
			args.add(props.getProperty("dxdeploy.partner.site.arg")); //$NON-NLS-1$
		}		
		args.add(bundle.getAbsolutePath());
		if (firstSite) {
			args.add(props.getProperty("dxdeploy.first.site.arg1")); //$NON-NLS-1$
		} else {
			args.add(props.getProperty("dxdeploy.partner.site.arg1")); //$NON-NLS-1$
		}		
		args.add(new String("ThroughdpWizard"));
		return Runtime.getRuntime().exec((String[])args.toArray(new String[args.size()]));
	}
	
	public static File getBinDir() {
		return new File(pvswInstallDir, BIN_DIR);	
	}
	
	public static File getPSQLBinDir() {
		return new File(psqlInstallDir, BIN_DIR);	
	}

	public static File getTemplateDir() {
		return new File(pvswInstallDir, TEMPLATE_DIR);	
	}
	
	public static File getDocsDir() {
		return new File(pvswInstallDir, DOCS_DIR);	
	}
	
	/**
	 * Uses replLogDir, so the log files live under the data location set by setReplLogDir and not
	 * under the install directory.
	 */
	public static File getLogDir() {
		return new File(replLogDir, LOG_DIR);	
	}

	public static void setPVSWInstallDir() throws InstallationException {
		if (isWindows()) {
			String installDir = getRegistryKeyValue(installKey, installKeyValueName);
			if (installDir == null)
				throw new InstallationException(MessageCatalog.getMsg("error.install.registry.get.not.found")); //$NON-NLS-1$
			pvswInstallDir = new File(installDir);
		} else {
			pvswInstallDir = new File(props.getProperty("unix.psql.install.dir")); //$NON-NLS-1$
		}
	}
	
	/**
	 * Tries the server key first and falls back to the workgroup key. It throws only when both are
	 * missing. On non-Windows systems, this directory, the install directory and the log base all
	 * come from the same property.
	 */
	public static void setPSQLInstallDir() throws InstallationException {
		if (isWindows()) {
			
			String installDir = getRegistryKeyValue(psqlServerInstallKey, installKeyValueName);		
			if (installDir == null) {
				installDir = getRegistryKeyValue(psqlWGEInstallKey, installKeyValueName);
				if(installDir == null)
					throw new InstallationException(MessageCatalog.getMsg("error.install.registry.get.not.found")); //$NON-NLS-1$
			}
			psqlInstallDir = new File(installDir);
		} else {
			psqlInstallDir = new File(props.getProperty("unix.psql.install.dir")); //$NON-NLS-1$
		}
	}
	
	public static void setReplLogDir() throws InstallationException {
		if (isWindows()) {
			String installDataDir = getRegistryKeyValue(psqlServerInstallKey, installDataKeyValueName);		
			if (installDataDir == null) {
				installDataDir = getRegistryKeyValue(psqlWGEInstallKey, installDataKeyValueName);
				if(installDataDir == null)
					throw new InstallationException(MessageCatalog.getMsg("error.install.registry.get.not.found")); //$NON-NLS-1$
			}
			replLogDir = new File(installDataDir);
		} else {
			replLogDir = new File(props.getProperty("unix.psql.install.dir")); //$NON-NLS-1$
		}
	}
	
	/**
	 * Built once from the native project list. Each name is lowercased for case-insensitive
	 * comparison, and a null native result gives an empty list.
	 */
	public static List getExistingProjects() {
		if (existingProjects == null) {
			String[] names = getProjectList();
			if (names == null) {
				existingProjects = new ArrayList();
			} else {
				existingProjects = new ArrayList(names.length);
				for (int index = 0; index < names.length; index++) {
					existingProjects.add(names[index].toLowerCase());
				}
			}
		}
		return existingProjects;
	}
	
	/**
	 * The merged list is cached on first use. It contains the native DSNs, split on semicolons,
	 * then database names and template directory entries, all lowercased. Only the last two
	 * sources skip duplicates. For example, "Sales;hr" plus database "SALES" and template folder
	 * "inv" gives [sales, hr, inv]. When the native DSN list is null, the cached result stays
	 * empty and is not retried.
	 */
	public static List getExistingDSNs() {
		if (existingDSNs != null) {
			return existingDSNs;
		}
		existingDSNs = new ArrayList();
		String data = getDSNList();
		if (data == null) {
			return existingDSNs;
		}
		String[] dsnList = StringUtils.toStrArray(data, ";"); //$NON-NLS-1$
		for (int index = 0; index < dsnList.length; index++) {
			existingDSNs.add(dsnList[index].toLowerCase());
		}
		String[] dbList = getDBNamesList();
		// No database names still leaves the template directory's names to add.
		for (int index = 0; dbList != null && index < dbList.length; index++) {
			String name = dbList[index].toLowerCase();
			if (!existingDSNs.contains(name)) {
				existingDSNs.add(name);
			}
		}
		// Also include the names found in the templates directory
		File dir = getTemplateDir();
		if (!dir.exists()) {
			return existingDSNs;
		}		
		String[] dirList = dir.list();
		for (int index = 0; index < dirList.length; index++) {
			String name = dirList[index].toLowerCase();
			if (!existingDSNs.contains(name)) {
				existingDSNs.add(name);
			}
		}
		return existingDSNs;
	}
	
	/**
	 * The name list is sorted once on first use, because binarySearch needs sorted input. Only the
	 * argument is uppercased, so names in the property must already be uppercase to match.
	 */
	public static boolean isDXSystemTable(String dbName) {
		if (dxSystemTableNames == null) {
			dxSystemTableNames = 
				props.getStrArrayProperty("dx.system.table.names", ", "); //$NON-NLS-1$ //$NON-NLS-2$
			Arrays.sort(dxSystemTableNames);			
		}
		// compare using upper case
		return Arrays.binarySearch(dxSystemTableNames, dbName.toUpperCase()) < 0 ? false : true;
	}
	
	/**
	 * Case-insensitive, because every cached name is lowercase.
	 */
	public static boolean isDSNAvailable(String dsn) {
		return !getExistingDSNs().contains(dsn.toLowerCase());
	}

	/**
	 * The property value is split on spaces and commas.
	 */
	public static int[] getRecoverableErrors() {
		return props.getIntArrayProperty("dx.recoverable.exit.codes", " ,"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/**
	 * Uses the first entry whose name ends in ".xml", ignoring case, and returns null when there
	 * is none. The parse finishes before the finally block closes the zip, which matters because
	 * the stream belongs to the open zip file.
	 */
	public static DeploymentDesc getDescFromBundle(File bundleFile)
		throws ParseException, IOException {
		
        ZipFile zipFile = null; 
        ZipEntry xmlEntry= null;
        InputStream xmlStream;

        try {         
	        zipFile = new ZipFile(bundleFile);
	        ZipEntry entry;

	        for (Enumeration e = zipFile.entries(); e.hasMoreElements();) {
	            entry = (ZipEntry) e.nextElement();	            
	            String name = entry.getName().toLowerCase();
	            
	            if (name.endsWith(".xml")) { //$NON-NLS-1$
	            	xmlEntry = entry;
	            	break;
	            }
	        }
	        
	        if (xmlEntry == null) {
	        	return null;
	        }
	        
	        xmlStream = zipFile.getInputStream(xmlEntry);
	        return DeploymentDocParser.parse(xmlStream);
        }
        finally {          
	        if (zipFile != null)
        		zipFile.close();          
        }        
	}
	
	public static String getFilepathInvalidChars() {
		return isWindows() ? props.getProperty("win.invalid.filepath.chars", DEFAULT_WIN_INVALID_FILE_PATH_CHARS) //$NON-NLS-1$
			: props.getProperty("unix.invalid.filepath.chars", DEFAULT_UNIX_INVALID_FILE_PATH_CHARS); //$NON-NLS-1$
	}

	public static String getProjectFilename(String projectName) {
		return getNormalizedProjectName(projectName) + ".xml"; //$NON-NLS-1$
	}
	
	/**
	 * Replaces every space with an underscore, so "My Proj" becomes "My_Proj" and its project file
	 * "My_Proj.xml".
	 */
	public static String getNormalizedProjectName(String projectName) {
		return StringUtils.replaceChar(projectName, ' ', "_");		 //$NON-NLS-1$
	}
	
	public static String getDictionaryName(String projectName) {
		return DICT_PREFIX + getNormalizedProjectName(projectName);
	}
		
	public static File getDeploymentBundle(DeploymentDesc desc) {
		String filename = getNormalizedProjectName(desc.getProjectName()) + Support.DEPLOY_BUNDLE_EXT;
		return new File(getProjectDir(), filename);
	}
	
	/**
	 * Suffixes accumulate, because each retry appends to the previous path. If base exists, the
	 * next try is base+S+"2", then base+S+"2"+S+"3", where S is VERSION_SUFFIX. mkdirs proves the
	 * path can be created and returns null if it cannot. The leaf is then deleted, so the parents
	 * exist and the returned folder does not.
	 */
	public static File generateArchiveDirectory(File saveDir, String dbName) {
		File folder = new File(saveDir, DICT_PREFIX + 
			getNormalizedProjectName(dbName) + Support.SAVE_SUFFIX);
		for (int version = 2; folder.exists(); version++) {
			folder = new File(folder.getAbsolutePath() + VERSION_SUFFIX + version);
		}
		if (!folder.mkdirs()) {
			return null;
		}
		folder.delete();
		return folder;
	}
	
	/**
	 * Never offers the plain DSN. It starts at version 2 and returns the first name not in the
	 * existing list, so "sales" yields "sales"+S+"2" unless that name is taken. Availability is
	 * read from the cached list, so returned names are not added to it.
	 */
	public static String generateVersionedDSN(String dsn) {
		int version = 2;
		String prefix = dsn + VERSION_SUFFIX;
		for (; !isDSNAvailable(prefix + version); version++) {
			; // null body
		}
		return prefix + version;
	}	
	
	/**
	 * Zips the template folder named after the first site's DSN into the project directory. The
	 * bundle file name is the normalized project name plus the bundle extension.
	 */
	public static File createDeploymentBundle(DeploymentDesc desc) throws IOException {
		DeploymentDesc.Site firstSite = desc.getFirstSite();
		String dsn = firstSite.getDSN();
		String folder = new File(firstSite.getDataDirectory()).getName();		
		File archiveFolder = new File(getTemplateDir(), dsn);
		File bundle = getDeploymentBundle(desc);
		ZipUtil.zip(bundle, archiveFolder);
		return bundle;
	}

	/**
	 * Backed by the native library loaded in the static initializer.
	 */
	public static native boolean RenameFileFromTo(String oldName, String newName);
	private static native int checkFileForReplication(String filePath);
	private static native int checkFileForControlTable(String filePath);
	private static native int hasValidLicense(int productType);
	private static native String getDSNList();
	private static native String[] getProjectList();
	private static native String[] getDBNamesList();
	private static native String getRegistryKeyValue(String keyName, String regKey);

	/**
	 * Other native results are returned unchanged, so callers compare them with the negative
	 * constants.
	 */
	public static int checkCanReplicateFile(String filePath) {
		int ret = checkFileForReplication(filePath);
		// a native result of 51 means the file can be replicated
		if (ret == 51) {
			ret = CAN_REPLICATE;
		}
		return ret;
	}
	
	/**
	 * A user-table result is accepted as replicable here. Every other code, including the
	 * control-table codes, is passed through.
	 */
	public static int checkCanReplicateControlFile(String filePath) {
		int ret = checkFileForControlTable(filePath);
		// ignore return value of DX User Table
		if (ret == DX_USER_TABLE) {
		    ret = CAN_REPLICATE; 
		}
		return ret;
	}
}
