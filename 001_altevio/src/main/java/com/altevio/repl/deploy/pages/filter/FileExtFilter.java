package com.altevio.repl.deploy.pages.filter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filters files by file extension.  Option to filter/accept directories.
 */
public class FileExtFilter extends FileFilter implements java.io.FileFilter {

  private String description = "";
  private String[] exts;
  private boolean acceptDirs = true;


  public FileExtFilter(String ext, boolean acceptDirs) {
    this(new String[] {ext}, acceptDirs, "");
  }

  public FileExtFilter(String[] exts, boolean acceptDirs) {
    this(exts,acceptDirs,"");
  }

  public FileExtFilter(String ext, boolean acceptDirs, String description) {
    this(new String[] {ext}, acceptDirs, description);
  }

  public FileExtFilter(String[] exts, boolean acceptDirs, String description) {
    this.exts = exts;
    this.acceptDirs = acceptDirs;
    this.description = description;
  }

  public void setDescription(String s) {
    description = s;
  }

  public String getDescription() {
    return description;
  }

  /**
   * Accepts files whose lower-cased name ends with one of the configured
   * extensions. Directories are accepted only if <code>acceptDirs</code> is set.
   *
   * @param file a <code>File</code> instance
   *
   * @return a <code>boolean</code> indicating whether to accept the file or not
   */
  public boolean accept(File file) {
    String filename = file.getName();

    // Directories are decided before the extension test, so a directory named like a matching file
    // still follows acceptDirs.
    if (file.isDirectory()) {
      return acceptDirs;
    }

    // Only the name is lower-cased, so extensions must be lower-case: "A.DAT" matches ".dat" but
    // never ".DAT".
    filename = filename.toLowerCase();

    for (int i = 0; i < exts.length; i++) {
      if (filename.endsWith(exts[i])) {
        return true;
      }
    }

    // Also reached when exts is empty, so then every file is rejected.
    return false;
  }
}
