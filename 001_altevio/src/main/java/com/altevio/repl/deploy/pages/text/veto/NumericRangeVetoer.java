package com.altevio.repl.deploy.pages.text.veto;

import com.altevio.util.MessageCatalog;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * The parent first checks for digits only. Then the text up to and including the insert must fall
 * within start..end inclusive.
 */
public class NumericRangeVetoer
  extends  NumericOnlyVetoer
{
  private int start;
  private int end;

  NumericRangeVetoer(int start, int end)
  {
    this.start = start;
    this.end   = end;
  }

  public boolean vetoInsert(Document doc,          
                            int offset,
                            String str,
                            AttributeSet att)
  {
    if (super.vetoInsert(doc, offset, str, att))
      return true;

    boolean outOfRange = !isInRange(doc, offset, str);

    if (outOfRange)
    {
      showClue
      (
        MessageCatalog.getMsg
        (
          "veto.text.numeric.range", 
          new Object[]{new Integer(start), new Integer(end)})
      );
    }

    return outOfRange;
  }

  /**
   * Joins only the text before offset with the insert; text after offset is ignored. Inserting "5"
   * at offset 2 into "12" tests 125.
   */
  protected boolean isInRange(Document doc, int offset, String str)
  {
    String fullStr = str;

    if (offset > 0)
    {
      try
      {
        // If getText fails, the insert string is tested on its own.
        fullStr = doc.getText(0, offset) + fullStr;
      }
      catch (BadLocationException e) {}
    }

    int val = Integer.parseInt(fullStr);

    return (val >= start) && (val <= end);
  }
}
