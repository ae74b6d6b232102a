package com.altevio.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * <p>A class that contains methods to zip and extract contents from a zip
 * file.</p>
 **/

public class ZipUtil {

  private ZipUtil()
  {
  }

  /**
   * <p>Zips the contents of the specified directory to the designated zip file</p>
   * @param zipFile zip file to zip to
   * @param dir base directory
   * @throws IOException on file error
   **/

  public static void zip(File zipFile, File dir) throws IOException {

    ZipOutputStream out = null;

    try {
      out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
      // dir must be an existing directory, since listFiles() returns null otherwise. Entry names
      // are relative to dir, so dir itself is not an entry.
      addFiles(out, dir, dir.listFiles());
    } finally {
      // Closing the zip stream writes the central directory and closes the file; a failure midway
      // still closes it, leaving a partial file.
      if (out != null) out.close();
    }
  }

  /**
   * <p>Extracts the contents of the specified zip file into the specified
   * directory.</p>
   *
   * @param zipFile zip file to extract
   * @param targetDir target directory to unzip to
   * @throws IOException on file error
   **/
  public static void unzip(File zipFile, File targetDir) throws IOException {

    ZipInputStream zipStream = null;

    try {
      // An existing target directory is reused as is. Failing to create a missing one aborts
      // before the zip file is opened.
      if (!targetDir.exists() && !targetDir.mkdirs())
        throw new IOException(MessageCatalog.getMsg("error.dir.create.text", targetDir.getAbsolutePath()));

      zipStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));

      // The canonical target path is computed once and every entry is checked against it. Entries
      // extracted before a rejected one stay on disk.
      String targetPath = targetDir.getCanonicalPath();
      ZipEntry zipEntry = zipStream.getNextEntry();

      while (zipEntry != null) {

        // refuse entries that would be written outside the target directory
        String checkedPath = new File(targetDir, zipEntry.getName()).getCanonicalPath();
        // Comparing with the separator appended rejects a sibling that shares a prefix, such as
        // "/tmp/out2" against "/tmp/out". The equality test still lets an entry resolve to the
        // target directory itself. Canonical paths resolve "..", so an entry like "../x" is
        // refused.
        if (!checkedPath.equals(targetPath) && !checkedPath.startsWith(targetPath + File.separator)) {
          throw new IOException("Zip entry outside target directory: " + zipEntry.getName());
        }

        if (zipEntry.isDirectory()) {
          new File(targetDir, zipEntry.getName()).mkdirs();
        } else {
          String entryName = zipEntry.getName();
          File entryFile = new File(targetDir, entryName);
          File parentFile = entryFile.getParentFile();
          // A file entry may come without a preceding directory entry, so its parent directories
          // are created here first.
          if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdirs();
          }
          FileUtils.copy(zipStream, entryFile);
        }

        // Each entry is closed before advancing so the stream is positioned at the next local
        // header.
        zipStream.closeEntry();
        zipEntry = zipStream.getNextEntry();
      }

    } finally {
      if (zipStream != null) zipStream.close();
    }

  }



  /**
   * <p>Extracts the contents of a zip file and returns a list of entry info
   * for each object in the zip file.</p>
   * @param zipFile the zip file from which to extract the list of entries
   * @return a <code>List</code> of entry descriptions
   * @throws IOException if a failure occurs reading the zip file
   **/

  public static List getEntryDescList(File zipFile) throws IOException {
    List entries = new ArrayList();
    ZipInputStream is = null;
    try {
      is = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
      ZipEntry entry = is.getNextEntry();
      while (entry != null) {
        // Descriptions are listed in the order the entries appear in the stream.
        entries.add(new ZipEntryDesc(entry.getName(), entry.isDirectory()));
        is.closeEntry();
        entry = is.getNextEntry();
      }
    } finally {
      if (is != null) is.close();
    }
    return entries;
  }

  /**
   * <p>Loads the designated entry in the designated zip file into a byte array
   * input stream and returns the input stream.</p>
   * @param zipFile the zip file in which to look for the desired entry
   * @param entryName the name of the entry to load input stream for
   * @return a <code>ByteArrayInputStream</code> if the entry is found or <code>
   * null</code> if not found
   * @throws IOException if a failure occurs reading the zip file
   **/

  public static InputStream openZipEntry(File zipFile, String entryName) throws IOException {
    InputStream retval = null;
    ZipInputStream is = null;
    try {
      is = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
      ZipEntry entry = is.getNextEntry();
      // loop through till we find the desired entry or the end
      while ((entry != null) && !entryName.equalsIgnoreCase(entry.getName())) {
        entry = is.getNextEntry();
      }
      // if we found the entry, copy the stream to byte array input stream and
      // return the input stream
      if (entry != null) {
        // getSize() is -1 when the size is not known. Then 1024 is only the starting capacity and
        // the buffer grows as needed.
        int size = (int)entry.getSize();
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream((size != -1) ? size : 1024);
        FileUtils.copy(is, byteOut);
        // The whole entry is held in memory, so the returned stream stays readable after the zip
        // file is closed below.
        retval = new ByteArrayInputStream(byteOut.toByteArray());
      }
    } finally {
      if (is != null) is.close();
    }
    // A null return means no entry of that name was found.
    return retval;
  }


  // -- private methods --

  /**
   * <p>Adds the given array of files to the given zip stream.  Files are
   * entered into the zip stream in standard zip format, ie,
   * <br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;filename1.suffix
   * <br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;filename2.suffix
   * <br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;modelfile/filename1.suffix
   * <br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;modelfile/filename2.suffix
   * <br>&lt;etc&gt;
   * The files themselves are from the designated <code>fileArray</code>.
   * Directories are added recursively.
   * <p></p>
   * @param zipJar the stream to which files are to be added
   * @param root the directory from which the zip file entries are relative
   * @param fileArray the array of files to add to the designated stream
   * @throws IOException if a failure occurs reading or writing the files
   **/

  private static void addFiles(ZipOutputStream zipJar, File root, File[] fileArray) throws IOException {
    for (int indx = 0; indx < fileArray.length; indx++) {
      ZipEntry zipEntry = null;
      if (fileArray[indx].isDirectory()) {
        String relativePath = FileUtils.getRelativePath(root, fileArray[indx]);
        // A zip entry counts as a directory only when its name ends with "/", so the slash is
        // appended here.
        if (!relativePath.endsWith("/")) {
          relativePath += "/";
        }
        zipEntry = new ZipEntry(relativePath);
        // A directory entry carries no data and is closed before its children are added under
        // their own paths.
        zipJar.putNextEntry(zipEntry);
        zipJar.closeEntry();
        addFiles(zipJar, root, fileArray[indx].listFiles());
      } else {

        File parentFile = fileArray[indx].getParentFile();
        if (parentFile != null && !parentFile.exists()) {
          parentFile.mkdirs();
        }

        String relativePath = FileUtils.getRelativePath(root, fileArray[indx]);
        zipEntry = new ZipEntry(relativePath);
        zipJar.putNextEntry(zipEntry);
        // File bytes must be written between putNextEntry and closeEntry to belong to this entry.
        FileUtils.copy(fileArray[indx], zipJar);
        zipJar.closeEntry();
      }
    }
  }

// ---------------------------------------------------------------------------
  /**
   * <p>A simple class used for determining the contents of a zip file.  Objects
   * of this class indicate the name of an entry in a zip file (name is relative
   * to the zip file) as well as whether or not the entry is a directory</p>
   **/

  public static class ZipEntryDesc {
    private boolean directory;
    private String name;

    /**
     * Instances are only created inside this package.
     */
    ZipEntryDesc(String name, boolean isDirectory) {
      this.name = name;
      this.directory = isDirectory;
    }

    public String getName() { return name; }
    public boolean isDirectory() { return directory; }

    /**
     * Equality and hash use only the name, so a file and a directory entry with the same name
     * compare equal.
     */
    public int hashCode() {
      return name.hashCode();
    }

    public boolean equals(Object o) {
      if (o == null || !(o instanceof ZipEntryDesc)) return false;
      return name.equals(((ZipEntryDesc)o).getName());
    }
  }

}
