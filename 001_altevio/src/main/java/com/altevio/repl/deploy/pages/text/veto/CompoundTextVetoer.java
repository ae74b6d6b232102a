/*
 * Chains several vetoers: they run in list order, and an insert is rejected as soon as one rejects
 * it. Vetoers after the one that rejects are not run, so they show no clue.
 */
package com.altevio.repl.deploy.pages.text.veto;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.Document;

public class CompoundTextVetoer
  extends    AbstractTextVetoer
{
  private List vetoers;

  CompoundTextVetoer(List vetoers)
  {
    // The given list is stored as is, so addVetoer also adds to the caller's list.
    this.vetoers = vetoers;
  }

  CompoundTextVetoer(TextVetoer[] vetoers)
  {
    int vetoersLen     = vetoers.length;
    this.vetoers       = new ArrayList(vetoersLen);

    for (int i=0; i<vetoersLen; i++)
      this.vetoers.add(vetoers[i]);
  }

  public void addVetoer(TextVetoer textVetoer)
  {
    vetoers.add(textVetoer);
  }

  public boolean vetoInsert(Document doc, int offset, String str, AttributeSet att)
  {
    int       vetoerCount = vetoers.size();
    TextVetoer vetoer      = null;

    for (int i=0; i<vetoerCount; i++)
    {
      vetoer = (TextVetoer)vetoers.get(i);

      if (vetoer.vetoInsert(doc, offset, str, att))
        return true;
    }

    return false;
  }

  public void setTextField(JTextField tf)
  {
    int vetoerCount = vetoers.size();
    TextVetoer vetoer      = null;

    for (int i=0; i<vetoerCount; i++)
    {
      vetoer = (TextVetoer)vetoers.get(i);
      // Each member registers its own clue listener on the field; the compound's own tf stays
      // unset.
      vetoer.setTextField(tf);
    }
  }

}
