package com.altevio.repl.deploy.pages.text.veto;

import com.altevio.util.MessageCatalog;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * The parent first checks for digits only. Then the text the insert would give must fall within
 * start..end inclusive, or be below start with more digits still able to reach the range.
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
   * Joins the text before offset, the insert and the text after offset. Inserting "1" at offset 0
   * into "5" tests 15.
   */
  protected boolean isInRange(Document doc, int offset, String str)
  {
    String fullStr = str;

    try
    {
      // If getText fails, the insert string is tested on its own.
      fullStr = doc.getText(0, offset) + fullStr + doc.getText(offset, doc.getLength() - offset);
    }
    catch (BadLocationException e) {}

    int val;

    try
    {
      val = Integer.parseInt(fullStr);
    }
    catch (NumberFormatException e)
    {
      // Too many digits for an int: out of any range.
      return false;
    }

    // A number still below start is let through while more digits can bring it into the range, so
    // that with 10..99 the first digit "1" can be typed.
    for (long low = val * 10L, high = low + 9; val > 0 && val < start && low <= end;
         low *= 10, high = high * 10 + 9)
    {
      if (high >= start)
        return true;
    }

    return (val >= start) && (val <= end);
  }
}
