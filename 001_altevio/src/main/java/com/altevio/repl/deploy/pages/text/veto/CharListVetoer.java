/*
 * Vetoes any insert that contains one of a fixed set of characters and shows a clue naming the
 * first offending character and the whole set, both HTML-quoted. Subclasses can swap the clue's
 * message key.
 */
package com.altevio.repl.deploy.pages.text.veto;

import com.altevio.util.MessageCatalog;
import com.altevio.util.StringUtils;

import javax.swing.text.AttributeSet;
import javax.swing.text.Document;

public class CharListVetoer
  extends      AbstractTextVetoer
{
  private String quotedInvalidChars;
  private String invalidChars;
  /**
   * Zero when the one-argument constructor is used; it is passed to the clue as its display time.
   */
  private int timeShowClueMillis = 0;
  private String clueKey = "veto.text.chars";

  CharListVetoer(String invalidChars, int timeShowClueMillis)
  {
    this.invalidChars = invalidChars;
    quotedInvalidChars = StringUtils.quoteHtml(invalidChars);
    this.timeShowClueMillis = timeShowClueMillis;
  }

  CharListVetoer(String invalidChars)
  {
    this.invalidChars = invalidChars;
    quotedInvalidChars = StringUtils.quoteHtml(invalidChars);
  }

  protected void setClueMessageKey(String clueKey)
  {
    this.clueKey = clueKey;
  }

  public boolean vetoInsert(Document doc,          
                            int offset,
                            String str,
                            AttributeSet att)
  {
    // Scans the insert left to right and stops at the first rejected char: inserting "a;b" with
    // ';' in the set yields ';'.
    Character invalidChar = checkValid(str);

    if (invalidChar != null)
    {
      showClue
      (
        MessageCatalog.getMsg
        (
          clueKey, 
          new Object[]{StringUtils.quoteHtml(invalidChar.toString()), quotedInvalidChars}
        ),
        timeShowClueMillis
      );
    }

    // An empty insert has no characters to reject and is never vetoed.
    return (invalidChar != null);
  }

  protected Character checkValid(String str)
  {
    for (int i=0; i<str.length(); i++)
    {
      if (!isAcceptedChar(str.charAt(i)))
        return new Character(str.charAt(i)); 
    }

    return null;
  }

  protected boolean isAcceptedChar(char c)
  {
    for (int i=0; i<invalidChars.length(); i++)
    {
      if (c == invalidChars.charAt(i))
        return false;
    }

    return true;
  }

}
