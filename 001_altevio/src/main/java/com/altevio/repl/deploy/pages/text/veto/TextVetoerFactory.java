/*
 * Static factory for text vetoers; the platform decides which file-path variant is built.
 */
package com.altevio.repl.deploy.pages.text.veto;

import com.altevio.repl.deploy.Support;

public class TextVetoerFactory
{
  private TextVetoerFactory() {}

  public static TextVetoer createFilepathVetoer()
  {
    TextVetoer  ret = null;

    // On Windows the path vetoer checks the drive prefix before the shared invalid-character test;
    // both variants use the same character list from Support.
    if (Support.isWindows())
      ret = new WindowsFilepathVetoer(Support.getFilepathInvalidChars());
    else
      ret = new FilepathVetoer(Support.getFilepathInvalidChars());

    return ret;
  }

  public static TextVetoer createNumericRangeVetoer(int start, int end)
  {
    return new NumericRangeVetoer(start, end);
  }

  public static TextVetoer createMaxLengthVetoer(int maxLength)
  {
    return new MaxLengthVetoer(maxLength);
  }

  public static TextVetoer createNumericOnlyVetoer()
  {
    return new NumericOnlyVetoer();
  }

  public static TextVetoer createProjectNameVetoer()
  {
    return new ProjectNameTextVetoer();
  }

  public static TextVetoer createDSNTextVetoer()
  {
    return new DSNTextVetoer();
  }
}
