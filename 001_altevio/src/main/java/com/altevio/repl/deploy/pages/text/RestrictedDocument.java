package com.altevio.repl.deploy.pages.text;

import com.altevio.repl.deploy.pages.text.veto.TextVetoer;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document that restricts the text of a text field using one or more
 * {@link TextVetoer} instances. Leading spaces are stripped from text inserted
 * at the start of the document.
 */
public class RestrictedDocument extends PlainDocument {

  private TextVetoer[] vetoers;

  /**
   * Constructs an instance with the supplied <code>vetoer</code>.
   *
   * @param vetoer a required {@link TextVetoer}
   */
  public RestrictedDocument(final TextVetoer vetoer) {
    this(new TextVetoer[] {vetoer});
  }

  /**
   * Constructs an instance with the supplied <code>vetoers</code>.
   *
   * @param vetoers a required array of {@link TextVetoer} instances
   */
  public RestrictedDocument(TextVetoer[] vetoers) {
    this.vetoers = vetoers;
  }

  /**
   * Inserts <code>str</code> with <code>attrSet</code> at <code>offset</code>.
   */
  public void insertString(final int offset, String str, final AttributeSet attrSet)
  throws BadLocationException {

    if (str == null) {
      return;
    }

    // Leading spaces are dropped only when inserting at the start: "  ab" at offset 0 becomes
    // "ab", but spaces typed after existing text pass through.
    if (offset == 0) {
      str = removeLeadingSpaces(str);
      // All-space input at the start inserts nothing and reaches no vetoer.
      if (str.length() == 0) {
        return;
      }
    }

    // Vetoers see the trimmed text; the first veto rejects the whole insert and later vetoers are
    // not asked.
    for (int i = 0; i < vetoers.length; ++i) {
      if (vetoers[i].vetoInsert(this, offset, str, attrSet)) {
        return;
      }
    }

    super.insertString(offset,str,attrSet);
  }

  private String removeLeadingSpaces(final String str) {
    int count = 0;
    while (count < str.length() && str.charAt(count) == ' ') {
      count++;
    }
    return count > 0 ? str.substring(count) : str;
  }


}//end RestrictedDocument class
