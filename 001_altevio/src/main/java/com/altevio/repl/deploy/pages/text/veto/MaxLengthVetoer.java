/*
 * Rejects an insert when it would make the document longer than a settable maximum, and shows a
 * clue with that maximum.
 */
package com.altevio.repl.deploy.pages.text.veto;

import com.altevio.util.MessageCatalog;

import javax.swing.text.AttributeSet;
import javax.swing.text.Document;

public class MaxLengthVetoer
   extends AbstractTextVetoer
{
  private int maxLength; 

  MaxLengthVetoer(int maxLength)
  {
    this.maxLength = maxLength;
  }

  public void setMaxLength(int maxLength)
  {
    this.maxLength = maxLength;
  }

  public boolean vetoInsert(Document doc,          
                            int offset,
                            String str,
                            AttributeSet att)
  {
    // The whole insert is counted: with maxLength 10 and 8 chars present, a 3-char paste is
    // rejected even though 2 of its chars would fit.
    boolean tooLong = (doc.getLength() + str.length()) > maxLength;

    if (tooLong)
      showClue(MessageCatalog.getMsg("veto.text.max.length", ""+maxLength));

    return tooLong;
  }
}
