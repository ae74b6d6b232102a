package com.altevio.util;

import com.altevio.repl.deploy.Support;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileSystemView;

/**
 * Utility functions for manupulating and retrieving information about files and
 * directories.
 */
public class FileUtils {

	private static FileSystemView fsv;

	static {
		fsv = FileSystemView.getFileSystemView();
	}

	private FileUtils() {	
	}

	/**
	 * Copies a string to a file
	 * 
	 * @param str
	 *            Text to copy to file
	 * @param file
	 *            Destination File
	 * @throws IOException if there's a problem reading or writing to the file(s)
	 */
	public static void copy(String str, File file) throws IOException {
		copy(str.getBytes("UTF-8"), file);
	}

	/**
	 * Copies a byte array to a file
	 * 
	 * @param b
	 *            Bytes to copy to file
	 * @param file
	 *            Destination File
	 * @throws IOException if there's a problem reading or writing to the file(s)
	 */
	public static void copy(byte[] b, File file) throws IOException {
		copy(new ByteArrayInputStream(b), file);
	}

	/**
	 * Copies an input stream to a file
	 * 
	 * @param in
	 *            Input stream to copy to file
	 * @param file
	 *            Destination File
	 * @throws IOException if there's a problem reading or writing to the file(s)
	 */
	public static void copy(InputStream in, File file) throws IOException {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			copy(in, out);
		} finally {
			if (out != null) {
				out.close();
			}
		}

	}

	/**
	 * Copies a file to an output stream
	 * 
	 * @param file
	 *            File to copy to given output stream
	 * @param out
	 *            The output stream 
	 * @throws IOException if there's a problem reading or writing to the file(s)
	 */
	public static void copy(File file, OutputStream out) throws IOException {
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			copy(in, out);
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	/**
	 * Copies a input stream to an output stream
	 * 
	 * @param in
	 *            Input stream to copy
	 * @param out
	 *            Destination output stream
	 * @throws IOException if there's a problem reading or writing to the file(s)
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		final byte[] b = new byte[4 * 1024];
		int read = in.read(b);
		while (read != -1) {
			out.write(b, 0, read);
			read = in.read(b);
		}
	}

	/**
	 * Moves the each File f in the List contained in the parentDir File to
	 * newParentDir with the same relative path.
	 * 
	 * @param parentDir
	 *            Source directory
	 * @param newParentDir
	 *            Destination directory
	 * @param returnFiles
	 *            The files to move.
	 * @param rollback
	 *            Specifies whether to roll back any files that got moved if
	 *            there was not success.
	 * @return true if all the files got successfully moved, false otherwise.
	 */
	public static boolean moveFiles(File parentDir, File newParentDir, List returnFiles, boolean rollback) {
		return moveFiles(parentDir, newParentDir, (File[]) returnFiles.toArray(new File[returnFiles.size()]), rollback);
	}
	
	public static boolean moveFilesWithBCreate(File parentDir, File newParentDir, List returnFiles, boolean rollback) {
		return moveFilesWithBCreate(parentDir, newParentDir, (File[]) returnFiles.toArray(new File[returnFiles.size()]), rollback);
	}



	/**
	 * Moves the files contained in the parentDir File to newParentDir with the
	 * same relative path, renaming them through <code>Support</code>.
	 * 
	 * @param parentDir
	 *            Source directory
	 * @param newParentDir
	 *            Destination directory, which must exist
	 * @param returnFiles
	 *            The files to move.
	 * @param rollback
	 *            Specifies whether to roll back any files that got moved if
	 *            there was not success.
	 * @return true if all the files got successfully moved, false otherwise.
	 */
	public static boolean moveFilesWithBCreate(File parentDir, File newParentDir, File[] returnFiles, boolean rollback) {
		if (!newParentDir.exists())
			return false;
		int i = 0;
		boolean success = true;

		for (i = 0; i < returnFiles.length; i++) {
			String relativePath = getRelativePath(parentDir, returnFiles[i]);
			File newFile = new File(newParentDir, relativePath);
            File parent = newFile.getParentFile();
            if (!parent.exists()) {
                success = createDir(parent);
                if (!success)
                    break;
            }
			success = Support.RenameFileFromTo(returnFiles[i].getAbsolutePath(), newFile.getAbsolutePath());
			if (!success)
				break;
		}
		if (!success && rollback) {
			File[] rollbackFiles = new File[i];
			// Roll back the files moved so far.
			System.arraycopy(returnFiles, 0, rollbackFiles, 0, i);
			// reparent rollbackFiles to where they were moved under newParentDir
			for (int j = 0; j < rollbackFiles.length; j++)
				rollbackFiles[j] = reparent(parentDir, newParentDir, rollbackFiles[j]);
			moveFilesWithBCreate(newParentDir, parentDir, rollbackFiles, false);
		}
		return success;
	}

	/**
	 * Moves the files contained in the parentDir File to newParentDir with the
	 * same relative path.
	 * 
	 * @param parentDir
	 *            Source directory
	 * @param newParentDir
	 *            Destination directory, which must exist
	 * @param returnFiles
	 *            The files to move.
	 * @param rollback
	 *            Specifies whether to roll back any files that got moved if
	 *            there was not success.
	 * @return true if all the files got successfully moved, false otherwise.
	 */
	public static boolean moveFiles(File parentDir, File newParentDir, File[] returnFiles, boolean rollback) {
		if (!newParentDir.exists())
			return false;
		int i = 0;
		boolean success = true;

		for (i = 0; i < returnFiles.length; i++) {
			String relativePath = getRelativePath(parentDir, returnFiles[i]);
			File newFile = new File(newParentDir, relativePath);
            File parent = newFile.getParentFile();
            if (!parent.exists()) {
                success = createDir(parent);
                if (!success)
                    break;
            }
			success = returnFiles[i].renameTo(newFile);
			if (!success)
				break;
		}
		if (!success && rollback) {
			File[] rollbackFiles = new File[i];
			// Roll back the files moved so far.
			System.arraycopy(returnFiles, 0, rollbackFiles, 0, i);
			// reparent rollbackFiles to where they were moved under newParentDir
			for (int j = 0; j < rollbackFiles.length; j++)
				rollbackFiles[j] = reparent(parentDir, newParentDir, rollbackFiles[j]);
			moveFiles(newParentDir, parentDir, rollbackFiles, false);
		}
		return success;
	}

	/**
	 * Create a File element that represents the src with the prefix of 'oldBase' replaced by the 'newBase',
	 * thereby reparenting the file under the 'newBase' directory structure.
	 *  
	 * @param oldBase the 'prefix' to be replaced
	 * @param newBase the new 'replacing' prefix
	 * @param src original file element
	 * @return a File element pointing to the new reparant'ed file location, may not be positive the file itself exists
	 */
	public static File reparent(File oldBase, File newBase, File src) {
		String retPath = getRelativePath(oldBase, src);
		return new File(newBase, retPath);
    }


	/**
	 * Creates a directory, including any necessary but nonexistent parent
	 * directories.
	 * 
	 * @param directory
	 * @return true if the directory is created, false if the
	 *         directory could not be created or already exists.
	 */
	public static boolean createDir(File directory) {
        File parent = directory.getParentFile();
        boolean success = true;
		if (!parent.exists()) {
            success = createDir(parent);
            if (!success)
                return false;
        }

		return directory.mkdir();
	}

	/**
	 * Deletes a directory, including any files and directories accessible from
	 * the root directory.
	 * 
	 * @param baseDir
	 *            the base directory to to recursively delete.
	 * @return true if the directory was successfully deleted, false otherwise.
	 */
	public static boolean deleteDirTree(File baseDir) {
		boolean ok = false;

		if (baseDir.exists() && baseDir.isDirectory()) {
			File[] topLevelFiles = baseDir.listFiles();
			// A directory that cannot be listed is left, and its delete below fails.
			for (int i = 0; topLevelFiles != null && i < topLevelFiles.length; i++) {
				if (topLevelFiles[i].isDirectory())
					deleteDirTree(topLevelFiles[i]);
				topLevelFiles[i].delete();
			}
			ok = baseDir.delete();
		}

		return ok;
	}
	
	/**
  	 * Checks whether the root of the specified path exists.
	 * 
	 * @param file
	 * @return true if the root returned by getRoot exists
	 */
	public static boolean canCreate (File file) {
		return getRoot(file).exists();
	}
	
	/**
  	 * Returns the drive/volume root of a path, e.g. "C:" for "C:\\foo...";
	 * if no drive is found the top-most parent of the path is 
	 * returned (it may not exist) 
	 * 
	 * @param file
	 * @return the root of the path
	 */
	public static File getRoot(File file) {
		File parent = null;
		// strip down to root
		if (isDrive(file)) {
			
			// drive exists
			return file;
			
		} else {
			// try super-parent
			parent = file;
			while ((file = file.getParentFile()) != null) {
				parent = file;
				if (isDrive(file)) {
					return parent;
				}
				
			}
		}
		return parent;
	}
	
	/**
	 * Checks whether the filesystem root of filepath still exists.
	 * 
	 * @param f
	 * @return true if a drive root of f is found and exists
	 */
	public static boolean doesRootExists(File f) {
		while (f != null && !isDrive(f))
			f = f.getParentFile();
		
		return f != null && isDrive(f) && f.exists();
	}
	
	/**
	 * Tests whether the parameter File represents a physical drive on the user's system,
	 * or a file-system root ("/" on Unix, where no file is a drive)
	 * 
	 * @param f if not null and represents a drive
	 * @return true if f represents a drive, false otherwise
	 */
	public static boolean isDrive(File f) {
		return fsv.isDrive(f) || fsv.isFileSystemRoot(f);
	}
	
	/**
	 * Finds the "common root" of two File objects.  Each File object
	 * should either represent a directory, or a File with a parent that represents a directory.
	 * 
	 * @param dir1 the first File
	 * @param dir2 the second File
	 * @return a File object representing the deepest directory common to both,
	 * or null if no such File
	 */
	public static File findCommonRoot(File dir1, File dir2) {
		List dirs = new ArrayList(2);
		dirs.add(dir1.getAbsolutePath());
		dirs.add(dir2.getAbsolutePath());
		return FileUtils.findCommonRoot(dirs);
	}
	
	/**
	 * Returns the common root among the directories in the list.
	 * 
	 * @param dirList the list of directories.
	 * @return the common root among the directories in the list.
	 */
	public static File findCommonRoot(List dirList) {
		int size = dirList.size();
		String cmnDir[] = getTokenizedDir((String) dirList.get(0));
		for (int i = 1; i < size; i++) {
			if ((cmnDir = findCommonRoot(cmnDir, getTokenizedDir((String) dirList.get(i)))) == null)
				return null;
		}
		// the tokens lose the leading separator of a Unix path
		StringBuffer sb = new StringBuffer(new File((String) dirList.get(0)).getAbsolutePath().startsWith(File.separator) ? File.separator : "");
		for (int i = 0; i < cmnDir.length; i++)
			sb.append(cmnDir[i] + File.separator);
		return new File(sb.toString());
	}
	
	/**
	 * Find the common root of two directories.
	 * 
	 * @param common the common root so far of the directories of interest
	 * @param dirStr directory to be looked at
	 * @return the common root of the two directories and null if they intersection is not a valid directory.
	 */
	public static String[] findCommonRoot(String [] common, String[] dirStr) {
		String shortDir[] = dirStr;
		String longDir[] = common;
		int shortLen = dirStr.length;
		int longLen = common.length;
		if (longLen <= shortLen) {
			shortDir = common;
			longDir = dirStr;
			shortLen = common.length;
			longLen = dirStr.length;
		} 
		int i = 0;
		for (; i < shortLen && shortDir[i].equalsIgnoreCase(longDir[i]); i++)
			;
		
		if (--i < 0) // i now points to last entry in common root
			return null;
		else {
			String ret[] = new String[i + 1];
			System.arraycopy(shortDir, 0, ret, 0, i + 1);
			return ret;
		}	
	}
	
	/**
	 * Tokenizes a File AbsolutePath into an array by the File.separator
	 * 
	 * @param dirFile
	 * @return the path elements of the directory, or of the parent if dirFile is not a directory
	 */
	public static String[] getTokenizedDir(File dirFile) {
		String dirName = dirFile.isDirectory() ? dirFile.getAbsolutePath() : dirFile.getParentFile().getAbsolutePath();
		return StringUtils.toStrArray(dirName, File.separator);
	}
	
	/**
	 * Treats a String as a File and calls getTokenizedDir(File dirFile)
	 * 
	 * @param path
	 * @return the path elements of the directory
	 */
	public static String[] getTokenizedDir(String path) {
		return getTokenizedDir(new File(path));
	}
	
	/**
	 * Determines if one file is a descendant of another File, comparing
	 * absolute paths case-insensitively.
	 * 
	 * @param baseParent the parent File 
	 * @param f File to test
	 * @return true if f is a descendent of baseParent, false otherwise.
	 */
	public static boolean isDescendant(File baseParent, File f) {
		// Compared up to a separator, so "/data/sales2" is not under "/data/sales"; the parent
		// itself counts.
		String base = baseParent.getAbsolutePath();
		if (!base.endsWith(File.separator))
			base += File.separator;
		return (f.getAbsolutePath() + File.separator).toLowerCase().startsWith(base.toLowerCase());
	}
	
	/**
	 * Gets a Relative path of a File with respect to a parent File
	 * 
	 * @param baseParent the base parent File
	 * @param f File to get the Relative path from the  base parent File
	 * @return the Relative path between baseParent and f
	 */
	public static String getRelativePath(File baseParent, File f) {
		if (!isDescendant(baseParent, f)) 
			return f.getAbsolutePath();
		
		String baseParentPath = baseParent.getAbsolutePath();
		if (!baseParentPath.endsWith(File.separator))
			baseParentPath += File.separator;
		// The parent itself is "".
		return f.getAbsolutePath().substring(Math.min(baseParentPath.length(), f.getAbsolutePath().length()));
	}
	
	/**
	 * Tests if the directoryPath represents a valid data directory, e..g. it is not a drive, 2-length etc.
	 * 
	 * @param directoryPath a full path.
	 * @return true if directoryPath represents an acceptable data directory, false otherwise.
	 */
	public static boolean isValidDataDirectory(String directoryPath) {
		File dir = new File(directoryPath);
		return dir.isDirectory() && directoryPath.length() > 2 && !fsv.isDrive(dir);
	}
	
	/**
	 * Convenience function for getting a List of all of the files in a directory
	 * using getFileList(parentDir, new AcceptAllFilter(), includeFolders, includeSubs)
	 * 
	 * @param parentDir parent directory
	 * @param includeFolders flag whether to include folders in list
	 * @param includeSubs flag whether to include subfolders in list
	 * @return List of all files and folders in parentDir
	 */
	public static List getFileList(File parentDir, boolean includeFolders, boolean includeSubs) {
		return getFileList(parentDir, new AcceptAllFilter(), includeFolders, includeSubs); 
	}
	
	/**
	 * Returns a List of files in a directory that meet the specificaions in
	 * the parameters.
	 * 
	 * @param parentDir start point for filtering
	 * @param filter FileFilter for getting only users files
	 * @param includeFolders flag whether to include folders in list
	 * @param includeSubs flag whether to include files in subfolders in list
	 * @return a List containing all filtered files under parentDir
	 */
	public static List getFileList(File parentDir, FileFilter filter, boolean includeFolders, boolean includeSubs) {
		List retList = new ArrayList();
		buildDBFileList("", retList, parentDir, filter, includeFolders, includeSubs);
		return retList;
	}
	
	private static void buildDBFileList(String parent, List ret, File curFile, FileFilter fileFilter, boolean listFolders, boolean includeSubs) {
		File[] content = curFile.listFiles(fileFilter);
		
		// listFiles returns null if the directory cannot be read
		if (content == null)
			return;
		for (int i = 0; i < content.length; i++) {
			if (content[i].isDirectory()) {
				if (includeSubs)
					buildDBFileList(parent + content[i].getName() + File.separator, ret, content[i], fileFilter, listFolders, includeSubs);
				
				if (listFolders)
					ret.add(parent + content[i].getName());
			}
			else {
				ret.add(parent + content[i].getName());
			}
		}
	}
}
