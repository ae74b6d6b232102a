package com.altevio.repl.deploy.pages.text;

import com.altevio.repl.deploy.pages.ValidStateChangeEvent;
import com.altevio.repl.deploy.pages.ValidStateChangeListener;
import com.altevio.repl.deploy.pages.text.validate.TextEntryValidator;
import com.altevio.repl.deploy.pages.text.veto.TextVetoer;
import com.altevio.ui.util.ImageFactory;
import com.altevio.ui.util.LayoutUtils;
import com.altevio.ui.widgets.JTextFieldExt;
import com.altevio.ui.widgets.MultiLineLabel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * A panel containing a description above a single line text entry field. It is
 * intended for use in text-entry panels. Offers a
 * {@link ValidStateChangeEvent} when the valid state of the field changes.
 */
public class TextEntry extends JPanel {

  /**
   * Read once at class load; each key must exist in the UIManager defaults with an Integer value,
   * or the class fails to initialise.
   */
  private static int indent = ((Integer)UIManager.getDefaults().get("option.indent")).intValue();

  private static int intraSpacing = ((Integer)UIManager.getDefaults().get("wizard.text.option.intraspacing")).intValue();

  private static int textDescColumns = ((Integer)UIManager.getDefaults().get("wizard.text.desc.columns")).intValue();

  /**
   * These icons are shared by every instance.
   */
  private static ImageIcon invalidIcon = ImageFactory.createImage ("rbullet.gif");
  private static ImageIcon validIcon = ImageFactory.createImage ("check.gif");

  /**
   * Single calls are locked inside the synchronized list, but iteration must hold its lock, as
   * fireValidStateChangeEvent does.
   */
  private List stateListeners = Collections.synchronizedList(new ArrayList());
  /**
   * Starts false, matching the invalid icon the description label is built with.
   */
  private boolean valid;

  private JTextField tf;
  private MultiLineLabel descLabel;

  /**
   * Constructs an instance using the supplied <code>description</code>
   * and <code>fieldLength</code>.
   *
   * @param description a <code>String</code> description
   * @param fieldLength a integer for the length of the field
   */
  public TextEntry(String description, int fieldLength) {
    this(description,null,fieldLength,null);
  }

  /**
   * Constructs an instance using the supplied <code>description</code>,
   * <code>fieldLength</code> and <code>fieldVetor</code>.
   *
   * @param description a <code>String</code> description
   * @param fieldLength a integer for the length of the field
   * @param fieldVetoer the field's {@link TextVetoer}
   */
  public TextEntry(String description, int fieldLength, TextVetoer fieldVetoer) {
    this(description,null,fieldLength,fieldVetoer);
  }

  /**
   * Constructs an instance using the supplied <code>description</code>,
   * <code>label</code>, <code>fieldLength</code>.
   *
   * @param description a <code>String</code> description
   * @param label a <code>String</code> label
   * @param fieldLength a integer corresponding to the length of the field
   */
  public TextEntry(String description, String label, int fieldLength) {
    this(description,label,fieldLength,null);
  }

  /**
   * Constructs an instance using the supplied <code>description</code>,
   * <code>label</code>, <code>fieldLength</code> and <code>fieldVetor</code>.
   *
   * @param description a <code>String</code> description
   * @param label a <code>String</code> label
   * @param fieldLength a integer corresponding to the length of the field
   * @param fieldVetoer a {@link TextVetoer}
   */
  public TextEntry(String description, String label, int fieldLength,
    TextVetoer fieldVetoer) {

    super(new GridBagLayout());

    GridBagConstraints gbc = new GridBagConstraints();

    descLabel = new MultiLineLabel(description,invalidIcon,textDescColumns);

    // The description spans both columns of row 0, and the field takes row 1, column 0, leaving
    // column 1 for subclass parts such as a Browse button.
    LayoutUtils.constrain(gbc,this,descLabel,0,0,2,1,
      GridBagConstraints.NONE,GridBagConstraints.WEST,0,0,
      0,0,intraSpacing,0);

    add(descLabel);

    tf = new JTextFieldExt(fieldLength);
 
    // Without a vetoer the field keeps its default document and accepts any text.
    if (fieldVetoer != null) {
      // The document is replaced here, before any listener is attached; listeners added through
      // setValidator or addDocumentListener go to the current document and would not follow a
      // later setDocument.
      tf.setDocument(new RestrictedDocument(fieldVetoer));
      fieldVetoer.setTextField(tf);
    }

    LayoutUtils.constrain(gbc,this,tf,0,1,1,1,
    GridBagConstraints.NONE,GridBagConstraints.WEST,0,0,
    0,indent,0,0);

    add(tf);
  }

  /**
   * Returns the component's {@link JTextField}.
   *
   * @return a <code>JTextField</code> instance
   */
  public JTextField getTextField() {
    return tf;
  }

  /**
   * Returns the field's current document.
   *
   * @return a {@link Document} instance
   */
  public Document getDocument() {
    return tf.getDocument();
  }

  /**
   * Adds the supplied listener for any {@link ValidStateChangeEvent}s.
   *
   * @param listener a {@link ValidStateChangeListener} to notify
   */
  public void addValidStateChangeListener(ValidStateChangeListener listener) {
    // Duplicates, by equals, are ignored, so each listener is notified once per change.
    if (!stateListeners.contains(listener)) {stateListeners.add(listener);}
  }

  /**
   * Removes the supplied listener.
   *
   * @param listener the listener instance to remove
   */
  public void removeValidStateChangeListener(ValidStateChangeListener listener) {
    stateListeners.remove(listener);
  }

  /**
   * Attaches the supplied validator to the text field. The validator's valid
   * state matches the valid state of the text entry.
   *
   * @param textEntryValidator a {@link TextEntryValidator} instance
   */
  public void setValidator(TextEntryValidator textEntryValidator) {
    textEntryValidator.addTextEntry(this);
    tf.getDocument().addDocumentListener(textEntryValidator);
  }

  /**
   * Adds a document listener to the field's {@link Document}.
   */
  public void addDocumentListener(DocumentListener listener) {
    tf.getDocument().addDocumentListener(listener);
  }

  /**
   * Sets the field's text to <code>val</code>.
   */
  public void setText(String val) {
    tf.setText(val);
  }

  /**
   * Returns the field's current text.
   */
  public String getText() {
    return tf.getText();
  }

  /**
   * Requests focus for the text field, optionally selecting its text.
   *
   * @param selectAll whether to select all of the field's text
   */
  public void setFocus(boolean selectAll) {
    tf.requestFocus();

    if (selectAll) {
      tf.selectAll();
    }
  }

  /**
   * Returns the current valid state.
   *
   * @return a <code>boolean</code> indicating the current valid state
   */
  public boolean isValidState() {
    return valid;
  }

  /**
   * Sets the field to the <code>valid</code> state.
   *
   * @param valid a <code>boolean</code> representing the valid state
   */
  public void setValid(boolean valid) {
    // Only a real change swaps the icon and fires an event; setting the same state again does
    // nothing visible.
    boolean lastValid = this.valid;

    // If the current valid state doesn't match the last state, make a change
    this.valid = valid;

    if (lastValid != valid) {
      descLabel.setIcon(valid ? validIcon : invalidIcon);
      fireValidStateChangeEvent(valid);
    }
  }

  /**
   * Fires a {@link ValidStateChangeEvent} with the supplied valid state
   * <code>valid</code>.
   *
   * @param valid a <code>boolean</code> indicating if the
   * field is valid
   */
  private void fireValidStateChangeEvent(boolean valid) {
    ValidStateChangeEvent vsce = new ValidStateChangeEvent(this,valid);
    // Listeners run while the list lock is held, so another thread adding or removing a listener
    // waits until notification ends. A listener added during the loop on this thread is called in
    // the same pass.
    synchronized (stateListeners) {
      for (int i=0; i<stateListeners.size(); ++i) {
        ((ValidStateChangeListener)stateListeners.get(i)).validStateChanged(vsce);
      }
    }
  }
}//end TextEntry class
