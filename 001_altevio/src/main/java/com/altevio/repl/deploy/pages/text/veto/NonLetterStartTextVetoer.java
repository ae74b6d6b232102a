/*
 * Rejects an insert at the start of the document whose first character is not a letter.
 */
package com.altevio.repl.deploy.pages.text.veto;

import com.altevio.util.MessageCatalog;

import javax.swing.text.AttributeSet;
import javax.swing.text.Document;

public class NonLetterStartTextVetoer
  extends    AbstractTextVetoer
{
  NonLetterStartTextVetoer() {}

  public boolean vetoInsert(Document doc,          
                            int offset,
                            String str,
                            AttributeSet att)
  {
    boolean vetoed = false;
 
    // Character.isLetter accepts any Unicode letter, and only the first char is tested: "9ab"
    // pasted at offset 0 is rejected whole.
    if ((offset == 0) && (!Character.isLetter(str.charAt(0))))
    {
      vetoed = true;
      showClue(MessageCatalog.getMsg("veto.text.letter.start"));
    }

    return vetoed;
  }
}
