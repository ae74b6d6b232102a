package com.altevio.repl.deploy.pages.text;

import com.altevio.repl.deploy.JFileChooserExt;
import com.altevio.repl.deploy.Support;
import com.altevio.repl.deploy.pages.text.veto.TextVetoerFactory;
import com.altevio.ui.util.LayoutUtils;
import com.altevio.util.MessageCatalog;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * A text entry field that includes a
 * <i>Browse</i> button to select a file or directory.  Any one of
 * the tradition file chooser modes can be set. <p>
 *
 * For this implementation there is only one file selection filter.
 *
 */
public class FileSelectionEntry extends TextEntry {

  private String dialogTitle;
  private int selectionMode;
  private FileFilter filter;
  private File lastDirectory = null;
  private FileFilter[] fileFilters = null;
  private FileFilter lastFilter = null;

  /**
   * Constructs an instance using the supplied <code>description</code>,
   * <code>fieldLength</code> and <code>selectionMode</code>.
   *
   * @param fieldLength a integer for the length of the field
   * @param fileSelMode a <code>JFileChooser.[mode]</code> instance variable
   */
  public FileSelectionEntry(String description, int fieldLength,
      String dialogTitle, int fileSelMode, FileFilter filter) {
    this(description,null,fieldLength,dialogTitle,fileSelMode,filter);
  }

  /**
   * Constructs an instance using the supplied <code>description</code>,
   * <code>label</code>, <code>fieldLength</code> and <code>selectionMode</code>.
   *
   * @param fieldLength a integer for the length of the field
   * @param fileSelMode a <code>JFileChooser.[mode]</code> instance variable
   */
  public FileSelectionEntry(String description, String label, int fieldLength,
      String dialogTitle, int fileSelMode, FileFilter filter) {
    super(description,label,fieldLength,TextVetoerFactory.createFilepathVetoer());

    this.dialogTitle = dialogTitle;
    this.selectionMode = fileSelMode;
    this.filter = filter;

    GridBagConstraints gbc = new GridBagConstraints();

    JButton browse = new JButton(MessageCatalog.getMsg("wizard.file.selection.button"));
    browse.setMnemonic(MessageCatalog.getMsg(
        "wizard.file.selection.button..mnemonic",null,new Character('\u0000').toString()).charAt(0));

    LayoutUtils.constrain(gbc,this,browse,1,1,1,1,
        GridBagConstraints.HORIZONTAL,GridBagConstraints.WEST,1,0,
        0,10,0,0);

    add(browse);

    browse.addActionListener(new ActionListener() {
      @Override public void actionPerformed(ActionEvent ae) {
        showChooser((Component)ae.getSource());
      }
    });
  }

  /**
   * Displays a file chooser.
   */
  private void showChooser(Component source) {
    //Initialize the file chooser and file filter
    final JFileChooser fileChooser = JFileChooserExt.INSTANCE;

    // Clear list of filters, then add them back
    fileChooser.resetChoosableFileFilters();

    if (lastDirectory == null) {
      // If this is the first time the file chooser is selected
      // Set to folder where wizard was started
      fileChooser.setCurrentDirectory(new File(Support.getFileDialogStartDirectory()));

      // set filter
      if (filter != null) {
        fileChooser.addChoosableFileFilter(filter);
        fileChooser.setAcceptAllFileFilterUsed(false);
      }
      else {
        fileChooser.setAcceptAllFileFilterUsed(true);
      }
    }
    else {
      fileChooser.setCurrentDirectory(lastDirectory);

      for (int i=0; i < fileFilters.length; ++i) {
       fileChooser.addChoosableFileFilter(fileFilters[i]);
      }

      fileChooser.setFileFilter(lastFilter);
    }

    fileChooser.resetChoosableFileFilters();
    fileChooser.setDialogTitle(dialogTitle);
    fileChooser.setFileSelectionMode(selectionMode);
    fileChooser.setMultiSelectionEnabled(false);

    if (filter != null) {
      fileChooser.addChoosableFileFilter(filter);
      fileChooser.setAcceptAllFileFilterUsed(false);
    }
    else {
      fileChooser.setAcceptAllFileFilterUsed(true);
    }

    int result = fileChooser.showOpenDialog(source);

    if (result == JFileChooser.APPROVE_OPTION) {
      setText(fileChooser.getSelectedFile().getAbsolutePath());
    }

    lastDirectory = fileChooser.getCurrentDirectory();
    fileFilters = fileChooser.getChoosableFileFilters();
    lastFilter = fileChooser.getFileFilter();
    ((JFileChooserExt)fileChooser).clearSelections();

    // Ensure focus goes back to the component
    source.requestFocus();
  }
}//end FileSelectionEntry class
