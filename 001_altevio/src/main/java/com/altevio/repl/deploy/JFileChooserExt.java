package com.altevio.repl.deploy;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileSystemView;

import sun.awt.shell.ShellFolder;

/**
 * A single shared file chooser shown in its own modal dialog. On Windows, files-only mode swaps in
 * PartialFixFileSystemView.
 */
public class JFileChooserExt extends JFileChooser
{
	/**
	 * Assigned once, by the static initializer. ChooserDialog embeds this same instance, not the
	 * one showOpenDialog is called on.
	 */
	public static JFileChooserExt INSTANCE;
	
	private PartialFixFileSystemView fsv = new PartialFixFileSystemView();
	private ChooserDialog dialog;
	
	static
	{
		// Runs at class load, so INSTANCE is set before any static or instance use.
		createInstance();
	}
	
	/**
	 * Constructor for JFileChooserExt.
	 */
	private JFileChooserExt()
	{
		super();
	}
	
	public void setMultiSelectionEnabled(boolean b)
    {
        // Hack: this resets our internal property value.
        setSelectedFile(null);

        // Toggle the property so the change is always applied.
        super.setMultiSelectionEnabled(!b);
        // Setting !b first makes the final set always fire a property change, even when b equals
        // the current value.
        super.setMultiSelectionEnabled(b);
    }

	public int showOpenDialog(Component parent)
    {
        // Built on the first call and reused afterwards. Later parents only affect the title
        // refresh and the return value, not the owner or position.
        if (dialog == null) {
            dialog = new ChooserDialog(parent);
        }

        return dialog.showDialog(parent);
    }

    public void clearSelections()
    {
        // Hack.
        // Switching the selection mode back and forth clears the selections.
        setFileSelectionMode(JFileChooserExt.DIRECTORIES_ONLY);
        // Ends in FILES_ONLY, so on Windows the partial-fix view is active afterwards.
        setFileSelectionMode(JFileChooserExt.FILES_ONLY);
    }

	public void setFileSelectionMode(int mode)
	{
		// For Windows only....
		// 
		// In files-only mode our own file system view is used; all other modes
		// use the default file system view.

		if (Support.isWindows())
		{
			if (mode == JFileChooserExt.FILES_ONLY)
				setFileSystemView(fsv);
			else
				setFileSystemView(FileSystemView.getFileSystemView());
		}

		super.setFileSelectionMode(mode);
	}	
    
    /**
     * Any Throwable from the constructor is discarded and construction is tried again. The loop
     * exits only once INSTANCE is assigned.
     */
    private static void createInstance()
    {
    	// Retry until the chooser has been constructed.
    	while (true)
    	{
    		try {
    			INSTANCE = new JFileChooserExt();
    			break;
    		}
    		catch (Throwable t) {
    		}
    	}
    }
    
    /**
     * Delegates to the OS view but treats a bare server path such as "\\server" as a browsable
     * node.
     */
    static class PartialFixFileSystemView extends FileSystemView
	{
		private FileSystemView osFileSystemView = FileSystemView.getFileSystemView();
	
	    /**
	     * Reports existing and not a directory whatever is on disk. isTraversable still answers
	     * true for it.
	     */
	    class NetworkNodeFile extends File
	    {
	        public NetworkNodeFile(String path)
	        {
	            super(path);
	        }

	        public boolean exists()
	        {
	            return true;
	        }

	        public boolean isDirectory()
	        {
	            return false;
	        }
	    }
    
	    /**
	     * Placeholder for a missing path: never exists, always claims to be a directory.
	     */
	    class NonExistFile extends File
	    {
	    	NonExistFile(String path)
	    	{
	    		super(path);
	    	}
	    	
	        public boolean exists()
	        {
	            return false;
	        }

	        public boolean isDirectory()
	        {
	            return true;
	        }
	    }
	    
	    /**
	     * getName returns the full path, so a root such as "C:\" shows its path instead of an
	     * empty name.
	     */
	    class FileSystemRoot extends File
	    {
	        public FileSystemRoot(File f)
	        {
	            super(f, "");
	        }

	        public FileSystemRoot(String s)
	        {
	            super(s);
	        }

	        public boolean isDirectory()
	        {
	            return true;
	        }

	        public String getName()
	        {
	            return getPath();
	        }
	    }

        
        public File[] getFiles(File dir, boolean useFileHiding)
        {
			if (isNetworkNode(dir))
				dir = new NetworkNodeFile(dir.getAbsolutePath());

			return osFileSystemView.getFiles(dir, useFileHiding);
        }

        
        /**
         * Returns a new view on every call. It hides FileSystemView.getFileSystemView only when
         * called through this class.
         */
        public static FileSystemView getFileSystemView()
        {
        	return new PartialFixFileSystemView();
        }
        
        public Boolean isTraversable(File f)
        {
			if (f instanceof NetworkNodeFile)
				return new Boolean(true);

			return osFileSystemView.isTraversable(f);        	
        }
        
        public File getChild(File parent, String fileName)
        {
        	return osFileSystemView.getChild(parent, fileName);
        }
        
        public String getSystemTypeDescription(File f)
        {
        	return osFileSystemView.getSystemTypeDescription(f);
        }
        
        public File getHomeDirectory()
        {
        	return osFileSystemView.getHomeDirectory();
        }
        
        public File createNewFolder(File containingDir) throws IOException
        {
        	return osFileSystemView.getHomeDirectory();
        }
        
        public boolean isDrive(File f)
        {
        	return osFileSystemView.isDrive(f);
        }
        
        public boolean isFloppyDrive(File f)
        {
        	return osFileSystemView.isFloppyDrive(f);
        }
        
        /**
         * Never returns a plain File for a missing path; such paths come back as NonExistFile.
         */
        public File createFileObject(String path)
        {
        	File f = null;

			if (isNetworkNode(new File(path)))
			{
				try {
					f = ShellFolder.getShellFolder(new NetworkNodeFile(path));
				}
				catch (FileNotFoundException e) {
					// Return a placeholder that does not exist but reports itself
					// as a directory, so the user can still navigate through it.
					f = new NonExistFile(path);
				}
			}
			else
			{
				f = osFileSystemView.createFileObject(path);
				
				if (!f.exists())
					// Same as above.
					f = new NonExistFile(path);
			}
			
            return f;
        }
        
        // True for a bare server path such as "\\server" with no further
        // backslash after the server name.
        private boolean isNetworkNode(File f)
        {
        	String path = f.getAbsolutePath();
        	// "\\srv" gives true. "\\srv\share" and "\\srv\" give false, because a backslash
        	// follows the server name.
        	return path.startsWith("\\\\") && path.substring(2).indexOf("\\") == -1;
    	}
        
        
        protected File createFileSystemRoot(File f)
        {
        	return new FileSystemRoot(f);
        } 	
    }
    
    
    class ChooserDialog extends JDialog
    {
        private int rc;
        
        ChooserDialog(Component parent)
        {
            // parent must be a JComponent whose top-level ancestor is a JDialog, or these casts
            // throw ClassCastException.
            super((JDialog)((JComponent)parent).getTopLevelAncestor(), true);
            getContentPane().add(JFileChooserExt.INSTANCE);
            pack();
            setLocationRelativeTo(parent);
           
            // Any command other than APPROVE_SELECTION counts as cancel. Hiding the dialog
            // releases the blocked show().
            JFileChooserExt.INSTANCE.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    if (e.getActionCommand().equals(
                            JFileChooserExt.APPROVE_SELECTION)) {
                        rc = JFileChooserExt.APPROVE_OPTION;
                    }
                    else {
                        rc = JFileChooserExt.CANCEL_OPTION;
                    }

                    hide();
                }
            });
        }

        public int showDialog(Component parent)
        {
            setTitle(JFileChooserExt.INSTANCE.getDialogTitle());
            // Closing the window fires no action event, so it leaves rc as a cancel.
            rc = JFileChooserExt.CANCEL_OPTION;
            // The dialog is modal: show() blocks until the listener or the window close hides it.
            show();
            return rc;
        }
    }
}
