package com.altevio.repl.deploy.pages.text.veto;

import com.altevio.util.MessageCatalog;

import javax.swing.text.AttributeSet;
import javax.swing.text.Document;

public class WindowsFilepathVetoer
  extends     FilepathVetoer
{

  WindowsFilepathVetoer(String invalidChars, int timeShowClueMillis)
  {
    super(invalidChars, timeShowClueMillis); 
  }

  WindowsFilepathVetoer(String invalidChars)
  {
    this(invalidChars, 0);
  }

  public boolean vetoInsert(Document doc, int offset, String str, AttributeSet att)
  {

    int      trimmedLen = str.length();
    boolean  vetoed     = false;

    //-- If the insert is at the start of the document then
    //-- check to see if it is a valid drive specifier
    if ((offset == 0) || (offset == 1))
    {
      if (!validateDrive(doc, offset, str))
        return true;
    }

    if (offset <= 1)
    {
      //-- Check the insert string in case it overlaps
      //-- the drive specifier, if it does then just
      //-- process the text after the spec and only if
      //-- it is more than just the spec. Ex. c:
      if (trimmedLen > (2 - offset))
        vetoed = super.vetoInsert(doc, 0, str.substring(2 - offset), att);
    }
    else
      vetoed = super.vetoInsert(doc, offset, str, att);

    return vetoed;
  }

  /**
   * Returns false, after showing a clue, when the first two characters are neither a letter plus
   * colon nor two backslashes.
   */
  protected boolean validateDrive(Document doc, int offset, String str)
  {
    if (offset == 0)
    {
      if (!Character.isLetter(str.charAt(0)))
      {
        if (str.charAt(0) != '\\')
        {
          showClue(MessageCatalog.getMsg("win.filepath.invalid.drive.clue", new Character(str.charAt(0))));
          return false;
        }
      }

      // A single character at offset 0 is accepted here. The colon is checked when the next
      // character arrives at offset 1.
      if (str.length() == 1)
        return true;
    }

    String checkStr = str;

    if (offset == 1)
    {
      try
      {
        checkStr = doc.getText(0, 1) + checkStr;
      }
      catch (Exception e) 
      {
        //-- This should never happen
        System.out.println(e);
      }
    }

    // A path starting with two backslashes skips the drive-letter check.
    if (checkStr.startsWith("\\\\"))
      return true;

    if (!Character.isLetter(checkStr.charAt(0)) || (checkStr.charAt(1) != ':'))
    {
      showClue(MessageCatalog.getMsg("win.filepath.invalid.drive.clue", checkStr.substring(0, 2)));
      return false;
    }

    return true;
  }
}
