package com.altevio.repl.deploy.pages.text;

import com.altevio.repl.deploy.pages.text.veto.TextVetoerFactory;
import com.altevio.ui.util.LayoutUtils;
import com.altevio.util.MessageCatalog;

import java.awt.GridBagConstraints;

import javax.swing.JLabel;

/**
 * A text entry field for ODBC DSNs.
 */
public class DSNTextEntry extends TextEntry {

  /**
   * Constructs an instance using the supplied <code>description</code> and
   * <code>label</code>.
   *
   * @param description a <code>String</code> description
   * @param label a <code>String</code> label
   */
  public DSNTextEntry(String description, String label) {
    // The DSN vetoer becomes this field's RestrictedDocument through TextEntry.
    super(description, label, 20, TextVetoerFactory.createDSNTextVetoer());

    GridBagConstraints gbc = new GridBagConstraints();
    JLabel exampleLabel = new JLabel(MessageCatalog.getMsg("dsn.example"));
    // Row 2 puts the example below the field, which TextEntry places in row 1.
    LayoutUtils.constrain(gbc,this,exampleLabel,0,2,0,0,GridBagConstraints.NONE,
        GridBagConstraints.WEST,0,0,0,50,0,0);

    add(exampleLabel);
  }
}
