package com.altevio.repl.deploy.pages.text.validate;

import com.altevio.util.FileUtils;
import com.altevio.util.MessageCatalog;

import java.io.File;

/**
 * Accepts a directory that does not exist yet, or one that exists but has no entry named
 * dictionaryDirName. A path to an existing plain file is rejected.
 */
public class ExtractDirTextEntryValidator
  extends SimpleTextEntryValidator
{
  private File lastDir;
  private String dictionaryDirName;

  public void setDictionaryDirName(String s)
  {
    dictionaryDirName = s;
  }

  protected boolean isValid(String txt)
  {
    boolean valid = super.isValid(txt);

    if (!valid)
      return valid;

    File fil = new File(txt);
    boolean exists = fil.exists();

    if (exists && !fil.isDirectory())
      return false;

    if (!FileUtils.doesRootExists(fil))
      return false;
     
    if (exists)
    {
      //-- Let's check for the dictionary dir
      //-- If it exists in the dir then we are in error
      //-- otherwise we are good
      if ((new File(fil, dictionaryDirName)).exists())
      {
        valid = false;
        //-- Make sure we only reset the clue once
        if (!fil.equals(lastDir))
        {
          showClue(MessageCatalog.getMsg("parter-site.page.project.exist.clue", 
                                         dictionaryDirName), 
                   600000, true); 
        }
      }
      else
        valid = true;
    } //--end if(exists)

    // Remembered on every call, so the clue appears once per directory rather than on every
    // keystroke.
    lastDir = fil;
    return valid;
  }
}
