package com.altevio.repl.deploy.pages.text.veto;

import com.altevio.util.MessageCatalog;

import javax.swing.text.AttributeSet;
import javax.swing.text.Document;

/**
 * Vetoes any insert holding a character that is not a digit, and shows a clue.
 */
public class NumericOnlyVetoer
  extends      AbstractTextVetoer
{
  NumericOnlyVetoer()
  {
  }

  public boolean vetoInsert(Document doc,          
                            int offset,
                            String str,
                            AttributeSet att)
  {
    for (int i=0; i<str.length(); i++)
    {
      if (!Character.isDigit(str.charAt(i)))
      {
        showClue(MessageCatalog.getMsg("veto.text.numeric.only"));
        return true;
      }
    }

    return false;
  }
}
