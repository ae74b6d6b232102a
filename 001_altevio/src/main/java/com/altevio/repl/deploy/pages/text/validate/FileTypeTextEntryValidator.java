/*
 * Accepts text only when it names an existing path that the given FileFilter also accepts; the
 * filter runs only after the parent's checks pass.
 */
package com.altevio.repl.deploy.pages.text.validate;

import java.io.File;
import java.io.FileFilter;

public class FileTypeTextEntryValidator
  extends SimpleFileTextEntryValidator
{
  private FileFilter filter;

  public FileTypeTextEntryValidator(FileFilter filter)
  {
    this.filter = filter;
  }

  protected boolean isValid(String txt)
  {
    boolean valid = super.isValid(txt);

    if (!valid)
      return valid;

    return filter.accept(new File(txt));
  }

}
