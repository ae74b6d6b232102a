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
   * Overrides the base flow so that a usable bundle path leaves the setValid call to the retriever
   * thread, which makes it on the event thread. Unlike the base, this does not dismiss an open
   * clue.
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
      DeploymentDesc loaded = null;

      try
      {
        loaded = Support.getDescFromBundle(bundle);
      }
      catch (Throwable t) 
      {
        // shown as a corrupt bundle below, as a null descriptor is
      }

      final DeploymentDesc result = loaded;
      // The wait pane, the entry and its listeners are Swing's: they change on the event thread.
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          WaitPane.uninstall(comp);

          // A load for a path the field no longer holds is stale: the load of the current text
          // decides.
          if (!bundle.equals(new File(entry.getText().trim())))
            return;

          desc = result;
          if (desc == null)
            SwingUtilities.invokeLater(new DisplayErrorMessage(comp)); 

          // An exception or a null descriptor marks the entry invalid.
          entry.setValid(desc != null);
        }
      });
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
