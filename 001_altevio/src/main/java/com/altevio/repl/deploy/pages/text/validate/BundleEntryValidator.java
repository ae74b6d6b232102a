package com.altevio.repl.deploy.pages.text.validate;

import com.altevio.repl.deploy.DeploymentDesc;
import com.altevio.repl.deploy.Support;
import com.altevio.repl.deploy.pages.filter.FileExtFilter;
import com.altevio.repl.deploy.pages.text.TextEntry;
import com.altevio.ui.util.MessageDialogs;
import com.altevio.ui.widgets.WaitPane;
import com.altevio.util.MessageCatalog;

import java.io.File;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;

/**
 * Validates a path to a "dxb" bundle, then loads its deployment descriptor on a background thread.
 * The entry's valid state is set only after loading finishes.
 */
public class BundleEntryValidator
  extends FileTypeTextEntryValidator
{
  private JComponent comp;
  private DeploymentDesc desc;

  public BundleEntryValidator(JComponent comp)
  {
    super(new FileExtFilter("dxb", false));
    this.comp = comp;
  }

  public DeploymentDesc getDeploymentDesc()
  {
    return desc;
  }

  /**
   * Overrides the base flow so that a usable bundle path hands the setValid call to the retriever
   * thread. Unlike the base, this does not dismiss an open clue.
   */
  protected void checkValid(DocumentEvent evt)
  {
    TextEntry entry = getEntry(evt);
    String txt = entry.getText().trim();
    // Calls the parent check directly because isValid here always returns true. The text must be
    // non-empty, exist on disk, and pass the dxb filter.
    boolean valid = super.isValid(txt);

    if (valid)
    {
      File file = new File(txt);

      if (!file.exists())
        valid = false;    
      else
      {
        // Paints the component right away, before the wait pane is installed and the loader
        // starts.
        comp.paintImmediately(comp.getBounds());
        WaitPane.install(comp);
        Thread deployGetter = 
          new Thread(new DeployDescRetriever(new File(txt), entry));
        deployGetter.start();
        return;
      }      
    }
     
    entry.setValid(valid);
  }

  protected boolean isValid(String txt) 
  { 
    //-- Don't even bother, checkValid is overridden
    return true; 
  }

  class DeployDescRetriever implements Runnable
  {
    private File      bundle;
    private TextEntry entry;

    DeployDescRetriever(File bundle, TextEntry entry)
    {
      this.bundle = bundle;
      this.entry = entry;
    }

    public void run()
    {
      try
      {
        // Cleared first so that if loading throws, the previous bundle's descriptor is not
        // reported for this one.
        desc = null;
        desc = Support.getDescFromBundle(bundle);
        WaitPane.uninstall(comp);

        if (desc == null)
          SwingUtilities.invokeLater(new DisplayErrorMessage(comp)); 
      }
      catch (Throwable t) 
      {
        WaitPane.uninstall(comp);
        SwingUtilities.invokeLater(new DisplayErrorMessage(comp)); 
      }

      // Runs after both the success and failure paths, so an exception or a null descriptor marks
      // the entry invalid.
      entry.setValid(desc != null);
    }
  }

  class DisplayErrorMessage implements Runnable
  {
    private JComponent comp;

    DisplayErrorMessage(JComponent comp)
    {
      this.comp = comp;
    }

    public void run()
    {
      MessageDialogs.showErrorMessage(
        comp,
        MessageCatalog.getMsg("error.corrupt.bundle.title"), 
        MessageCatalog.getMsg("error.corrupt.bundle.text")); 
    }
  }

}
