/*
 * Accepts text that is non-null and has at least one character.
 */
package com.altevio.repl.deploy.pages.text.validate;

public class SimpleTextEntryValidator
   extends TextEntryValidator
{

  protected boolean isValid(String txt)
  {
    if (txt == null)
      return false;

    return txt.length() > 0;
  }
}
