/*
 * Accepts non-empty text only when it names a path that exists on disk, whether a file or a
 * directory.
 */
package com.altevio.repl.deploy.pages.text.validate;

import java.io.File;

public class SimpleFileTextEntryValidator
  extends SimpleTextEntryValidator
{

  protected boolean isValid(String txt)
  {
    boolean valid = super.isValid(txt);

    if (!valid)
      return valid;

    return (new File(txt).exists());
  }

}
