/*
 * Listens to the documents of registered text entries and recomputes an entry's validity from its
 * trimmed text through the subclass's isValid on every insert, remove or attribute change. At most
 * one clue dialog is held: each showClue closes the previous one, and each check dismisses it
 * first so isValid may show a fresh one.
 */
package com.altevio.repl.deploy.pages.text.validate;

import com.altevio.repl.deploy.pages.ClueDialog;
import com.altevio.repl.deploy.pages.text.TextEntry;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class TextEntryValidator
  implements DocumentListener
{
  /**
   * Keyed by Document, so an event's source document leads back to its TextEntry.
   */
  protected Map         map;
  protected ClueDialog  clueDialog;
  protected JTextField  tf;

  public TextEntryValidator()
  {
    map =  Collections.synchronizedMap(new HashMap());
  }

  public void addTextEntry(TextEntry entry)
  {
    map.put(entry.getDocument(), entry);
    // Clues anchor to the field of the most recently added entry, even when several entries share
    // this validator.
    tf  = entry.getTextField();
  }

  public void changedUpdate(DocumentEvent evt)
  {
    checkValid(evt);
  }

  public void insertUpdate(DocumentEvent evt)
  {
    checkValid(evt);
  }

  public void removeUpdate(DocumentEvent evt)
  {
    checkValid(evt);
  }

  protected void checkValid(DocumentEvent evt)
  {
    // Closing the old clue first lets isValid show a clue that matches the new text.
    dismissClueDialog();
    TextEntry entry = getEntry(evt);
    entry.setValid(isValid(getText(entry)));
  }

  protected abstract boolean isValid(String txt);

  protected TextEntry getEntry(DocumentEvent evt)
  {
    return (TextEntry)map.get(evt.getDocument());
  }

  protected String getText(TextEntry entry)
  {
    return entry.getText().trim();
  }

  protected void showClue(String clue, int timeMillis, boolean neverAutoClose)
  {
    if (clueDialog != null)
      clueDialog.close();

    clueDialog = new ClueDialog(tf, clue, null, null, timeMillis, neverAutoClose);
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

  protected void dismissClueDialog()
  {
    if (clueDialog != null)
    {
      clueDialog.close();
      clueDialog = null;
    }
  }
}
