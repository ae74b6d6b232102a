/*
 * Combines file filters so that a file passes only when every held filter accepts it, usable both
 * as a Swing chooser filter and as a java.io.FileFilter. Filters come from a constructor or
 * addFilter, and accept checks them in list order.
 */
package com.altevio.repl.deploy.pages.filter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.filechooser.FileFilter;

public class CompoundFilter extends FileFilter implements java.io.FileFilter {

  private List filters;
  private String description;

  public CompoundFilter() {
    this(null);
  }

  public CompoundFilter(String description) {
    this.description = description;
    filters = new ArrayList();
  }

  public CompoundFilter(String description, java.io.FileFilter[] fs) {
    this(description, Arrays.asList(fs));
  }

  public CompoundFilter(String description, List filterList) {
    this.description = description;
    // The given list is used directly rather than copied.
    this.filters = filterList;
  }

  public void addFilter(java.io.FileFilter fileFilter) {
    filters.add(fileFilter);
  }

  public void setDescription(String s) {
    description = s;
  }

  public String getDescription() {
    return description;
  }

  /**
   * Applies all <code>filters</code> with an 'and' operation.
   */
  public boolean accept(File file) {
    // With no filters the loop never runs, so every file is accepted; otherwise the first
    // rejection ends the check.
    for (int i = 0; i < filters.size(); i++) {
      if (!((java.io.FileFilter) filters.get(i)).accept(file)) {
        return false;
      }
    }
    return true;
  }
}//end CompoundFilter class
