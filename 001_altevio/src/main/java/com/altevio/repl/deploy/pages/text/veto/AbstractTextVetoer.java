/*
 * Gives vetoers a shared clue dialog on their text field: showClue replaces any open clue.
 */
package com.altevio.repl.deploy.pages.text.veto;

import com.altevio.repl.deploy.pages.ClueDialog;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class AbstractTextVetoer
   implements TextVetoer
{
  protected JTextField tf;
  protected ClueDialog clueDialog;

  public void setTextField(JTextField tf)
  {
    this.tf = tf;
    // The listener closes the open clue on any insert, remove or attribute change; a vetoed insert
    // leaves the document unchanged, so its clue stays until the next accepted edit.
    tf.getDocument().addDocumentListener(new ClueDialogManager());
  }

  class ClueDialogManager
    implements DocumentListener
  {
    public void changedUpdate(DocumentEvent evt)
    {
      dismissClueDialog();
    }

    public void insertUpdate(DocumentEvent evt)
    {
      dismissClueDialog();
    }

    public void removeUpdate(DocumentEvent evt)
    {
      dismissClueDialog();
    }

    private void dismissClueDialog()
    {
      if (clueDialog != null)
      {
        clueDialog.close();
        clueDialog = null;
      }
    }
  }

  protected void showClue(String clue, int timeMillis)
  {
    if (clueDialog != null)
      clueDialog.close();

    clueDialog = new ClueDialog(tf, clue, null, null, timeMillis);
  }

  protected void showClue(String clue)
  {
    if (clueDialog != null)
      clueDialog.close();

    clueDialog = new ClueDialog(tf, clue);
  }
}
