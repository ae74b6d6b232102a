/*
 * Rejects non-empty text that appears in a given list, optionally lowercased first, and shows a
 * clue on each new rejection.
 */
package com.altevio.repl.deploy.pages.text.validate;

import java.util.List;

import javax.swing.JTextField;

public class InvalidListTextValidator
   extends SimpleTextEntryValidator
{
  private List    invalidList;
  private boolean normalize;
  private String  clue;
  private boolean lastValid = false;
  private String  lastText = null;
 
  public InvalidListTextValidator(JTextField tf, List invalidList, String clue)
  {
    this(tf, invalidList, clue, true);
  }

  public InvalidListTextValidator(JTextField tf, List invalidList, String clue, boolean normalize)
  {
    this.tf          = tf;
    this.invalidList = invalidList;
    this.clue        = clue;
    this.normalize   = normalize; 
  }

  protected boolean isValid(String txt)
  {
    if (!super.isValid(txt))
      return false;

    // Only the text is lowercased, so with normalize on, the list entries must be lowercase to
    // match.
    if (normalize)
      txt = txt.toLowerCase();

    // Text equal to the last text checked returns the cached result without reopening the clue, so
    // edits that change only surrounding spaces do not repeat it.
    if (txt.equals(lastText))
      return lastValid;

    boolean valid = !invalidList.contains(txt);

    if (!valid)
      showClue(clue);
      
    lastValid = valid;
    lastText = txt;

    return valid;
  }
}
