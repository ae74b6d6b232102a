/*
 * Decides whether a proposed document insert is rejected, true meaning reject, for a bound text
 * field.
 */
package com.altevio.repl.deploy.pages.text.veto;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.Document;

public interface TextVetoer
{
  public boolean vetoInsert(Document doc, int offset, String str, AttributeSet att);
  public void setTextField(JTextField tf);
}
