/*
 * Character-list vetoer whose clue uses the file-path message key; the one-argument form passes a
 * zero clue time.
 */
package com.altevio.repl.deploy.pages.text.veto;

public class FilepathVetoer
  extends     CharListVetoer
{
  FilepathVetoer(String invalidChars, int timeShowClueMillis)
  {
    super(invalidChars, timeShowClueMillis); 
    setClueMessageKey("filepath.veto.text.chars.clue");
  }

  FilepathVetoer(String invalidChars)
  {
    this(invalidChars, 0);
  }
}
