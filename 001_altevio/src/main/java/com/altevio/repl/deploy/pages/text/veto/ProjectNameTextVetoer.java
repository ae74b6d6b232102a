/*
 * Rejects project-name inserts that hold a character from the catalog's project list or exceed a
 * length limit callers can change.
 */
package com.altevio.repl.deploy.pages.text.veto;

import com.altevio.repl.deploy.Support;
import com.altevio.util.MessageCatalog;

public class ProjectNameTextVetoer
  extends     CompoundTextVetoer
{
  /**
   * Kept as a field so setMaxProjectLength can retune the chained length check.
   */
  private MaxLengthVetoer lengthVetoer = new MaxLengthVetoer(Support.MAX_PROJECT_NAME_LEN);

  ProjectNameTextVetoer()
  {
    super
    (
      new TextVetoer[]
      {
        new CharListVetoer(MessageCatalog.getMsg("project.invalid.chars")),
      }
    );

    addVetoer(lengthVetoer);
  }

  public void setMaxProjectLength(int len)
  {
    lengthVetoer.setMaxLength(len);
  }
}
