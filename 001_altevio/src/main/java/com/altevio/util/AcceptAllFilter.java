package com.altevio.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts every file and directory, both in a file chooser and in a directory listing.
 */
public class AcceptAllFilter extends FileFilter implements java.io.FileFilter {

  public boolean accept(File file) {
    return true;
  }

  public String getDescription() {
    return MessageCatalog.getMsg("all.filter.desc");
  }
}
