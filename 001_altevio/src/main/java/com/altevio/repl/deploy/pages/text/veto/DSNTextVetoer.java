/*
 * Vetoes DSN input that starts with a non-letter, contains a character from the catalog's DSN
 * list, or exceeds Support.MAX_DSN_LEN, checked in that order.
 */
package com.altevio.repl.deploy.pages.text.veto;

import com.altevio.repl.deploy.Support;
import com.altevio.util.MessageCatalog;

public class DSNTextVetoer
  extends    CompoundTextVetoer
{
  DSNTextVetoer()
  {
    super
    (
      new TextVetoer[]
      {
        new NonLetterStartTextVetoer(),
        new CharListVetoer(MessageCatalog.getMsg("dsn.invalid.chars"), 10000),
        new MaxLengthVetoer(Support.MAX_DSN_LEN)
      }
    );
  }
}
