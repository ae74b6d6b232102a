/*
 * Builds the panel shown for database files that were rejected or that are in PDC-prefixed DRE or
 * BRE lists. The static show method picks the dialog kind and stores the parent page for the PDC
 * buttons. Rejected files are grouped by reason code, and each group becomes a clickable entry in
 * RejectionReasonsView. Selecting an entry pushes that group's absolute paths into FileListView,
 * which sits inside a scroll pane. Arrow keys or mouse clicks move the selection, and the print
 * button prints the selected entry, the list heading and its file list on one page.
 */
package com.altevio.repl.deploy.pages;

import com.altevio.repl.deploy.Support;
import com.altevio.ui.util.LayoutUtils;
import com.altevio.ui.util.MessageDialogs;
import com.altevio.ui.util.UIUtils;
import com.altevio.ui.views.PDCMessageDialog;
import com.altevio.ui.widgets.HtmlLabel;
import com.altevio.ui.widgets.HyperlinkPane;
import com.altevio.util.MessageCatalog;
import com.altevio.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.PageAttributes;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

public class RejectedFilesDialog extends JPanel 
{
  /**
   * Printer resolution in dots per inch; print also uses it as a one-inch offset from the page
   * origin.
   */
  private static int DPI = 100;
  /**
   * Printed width, 6.5 inches at DPI, so 650; the file list wrapper also caps its preferred width
   * at this value.
   */
  private static int PRINTABLE_WIDTH = (int)(6.5 * DPI);
  /**
   * Shared by every instance and set only by show, then passed to each PDCMessageDialog, so show
   * must run before a PDC button is clicked.
   */
  private static DBFilesPage parentComponent;
  
  private JScrollPane scrollPane;
  private RejectionReasonsView reasonsView;
  private JLabel listHeading;
  private FileListView fileListView;
  
  /**
   * Both flags are recomputed from the list sizes in the constructor before any use.
   */
  private boolean isDrePDCFound = false;
  private boolean isBrePDCFound = true;
  

  /**
   * rejectedFiles may be null, which yields only the message and PDC buttons; each PDC flag is
   * true only for a non-null, non-empty list.
   */
  protected RejectedFilesDialog(List rejectedFiles, List pdcPrefixedDREFiles, List pdcPrefixedBREFiles)
  {

    isBrePDCFound = pdcPrefixedBREFiles != null && pdcPrefixedBREFiles.size() > 0;
    isDrePDCFound = pdcPrefixedDREFiles != null && pdcPrefixedDREFiles.size() > 0; 

    setLayout( new GridBagLayout() );
    
    GridBagConstraints gbc = new GridBagConstraints();
    // Message parts are appended in order; for example, rejected files plus a non-empty BRE list
    // give the reject text, the shared DRE/BRE text, then the BRE text.
    String msg = "";
    if(rejectedFiles != null)
      msg =  MessageCatalog.getMsg("dbfiles.page.reject.msg");
    if(isDrePDCFound || isBrePDCFound)
      msg = msg + MessageCatalog.getMsg("dbfiles.page.dre.bre.pdc.msg");
    if(isBrePDCFound)
      msg = msg + MessageCatalog.getMsg("dbfiles.page.bre.pdc.msg");
    if(isDrePDCFound)
      msg = msg + MessageCatalog.getMsg("dbfiles.page.dre.pdc.msg");
    HtmlLabel message = new HtmlLabel(msg);
    
    LayoutUtils.constrain( gbc, this, message, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1, 0, 0, 0, 5, 0 );
    add( message );
  
    if(rejectedFiles != null)
    {
      HashMap errorFileListMap = buildErrorFileListMap(rejectedFiles);
    
      for(  Iterator iter = errorFileListMap.keySet().iterator(); iter.hasNext(); )
      {
        int reason = ((Integer)iter.next()).intValue();
        List fileList = (List)errorFileListMap.get( new Integer( reason ));
      }
      // The list view must exist before RejectionReasonsView is built, because that constructor
      // selects the first entry, which calls fileListView.setFileList.
      fileListView = new FileListView( 8 );
      reasonsView = new RejectionReasonsView( rejectedFiles );
        
      LayoutUtils.constrain( gbc, this, reasonsView, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1, 0, 0, 0, 10, 0 );
      add( reasonsView );
  
      listHeading = new HtmlLabel( MessageCatalog.getMsg("dbfiles.page.rejected.filelist.heading") );

      LayoutUtils.constrain( gbc, this, listHeading, 0, 2, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1, 0, 0, 0, 5, 0 );
      add( listHeading );
  
      //wrap the file list in a panel whose preferred width is capped at 650
      JPanel panel = new JPanel( new BorderLayout() )
      {
        public Dimension getPreferredSize()
        {
          Dimension psize = super.getPreferredSize();
          psize.width = Math.min( psize.width, PRINTABLE_WIDTH );
          return psize;
        }
      };
      panel.add( "Center", fileListView );
  
      scrollPane= new JScrollPane( panel );
      LayoutUtils.constrain( gbc, this, scrollPane, 0, 3, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.WEST, 1, 1, 0, 0, 0, 0 );
      add( scrollPane );
      // The scroll pane takes the reasons view's width and a fixed 150-pixel height as its
      // preferred size.
      Dimension prefSize = new Dimension( reasonsView.getPreferredSize().width, 150 );
      scrollPane.setPreferredSize( prefSize );
  
      JButton printBtn = new JButton( MessageCatalog.getMsg("dbfiles.page.rejected.print.filelist"));
      // The third argument gives a fallback string, so charAt(0) always has a character to read
      // when the catalog has no mnemonic.
      printBtn.setMnemonic( MessageCatalog.getMsg("dbfiles.page.rejected.print.filelist.mnemonic",null,"\0").charAt(0) );
      printBtn.setToolTipText( MessageCatalog.getMsg("dbfiles.page.rejected.print.tooltip"));

      LayoutUtils.constrain( gbc, this, printBtn, 0, 4, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 3, 0, 0, 0 );
      add( printBtn );
      printBtn.addActionListener( new ActionListener()
      {
        public void actionPerformed( ActionEvent e )
        {
          printSelection();
        }
      });
    }
    
    if(isDrePDCFound)
    {
      JButton pdcDreBtn = new JButton( MessageCatalog.getMsg("dbfiles.page.dre.pdc.detected.filelist"));
      pdcDreBtn.setMnemonic( MessageCatalog.getMsg("dbfiles.page.dre.pdc.detected.filelist.mnemonic",null,"\0").charAt(0) );
      pdcDreBtn.setToolTipText( MessageCatalog.getMsg("dbfiles.page.dre.pdc.detected.tooltip"));
      LayoutUtils.constrain( gbc, this, pdcDreBtn, 0, 5, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 3, 0, 0, 0 );
      add( pdcDreBtn );
      pdcDreBtn.addActionListener( new ActionListener()
      {
        public void actionPerformed( ActionEvent e )
        {
          // Shows the DRE list in a PDCFilesDialog with OK and Cancel labels; the list is the
          // constructor argument captured by this listener.
          new PDCMessageDialog(RejectedFilesDialog.this, MessageCatalog.getMsg("bundle-locate.page.pdc.dre.select.dialog.title"), 2, (new PDCFilesDialog(pdcPrefixedDREFiles)), new String[] {MessageCatalog.getMsg("ok.label"), MessageCatalog.getMsg("cancel.label")}, parentComponent).showMessage();
        }
      });
    }
    if(isBrePDCFound)
    {
      JButton pdcBreBtn = new JButton( MessageCatalog.getMsg("dbfiles.page.bre.pdc.detected.filelist"));
      pdcBreBtn.setMnemonic( MessageCatalog.getMsg("dbfiles.page.bre.pdc.detected.filelist.mnemonic",null,"\0").charAt(0) );
      pdcBreBtn.setToolTipText( MessageCatalog.getMsg("dbfiles.page.bre.pdc.detected.tooltip"));
      LayoutUtils.constrain( gbc, this, pdcBreBtn, 0, 6, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 0, 3, 0, 0, 0 );
      add( pdcBreBtn );
      pdcBreBtn.addActionListener( new ActionListener()
      {
        public void actionPerformed( ActionEvent e )
        {
          // Same as the DRE button, but for the BRE list and its own dialog title.
          new PDCMessageDialog(RejectedFilesDialog.this, MessageCatalog.getMsg("bundle-locate.page.pdc.bre.select.dialog.title"), 2, (new PDCFilesDialog(pdcPrefixedBREFiles)), new String[] {MessageCatalog.getMsg("ok.label"), MessageCatalog.getMsg("cancel.label")}, parentComponent).showMessage();
        }
      });
    }
  }

  /**
   * Chooses the dialog: an error dialog with the full rejection view when rejectedFiles is
   * non-null, else an OK-only message with the PDC notices when either PDC list is non-null, and
   * nothing when all three are null. parent must be a DBFilesPage, or the cast throws
   * ClassCastException.
   */
  public static void show( JComponent parent, List rejectedFiles, List pdcDREFiles, List pdcBREFiles)
  {
    parentComponent = (DBFilesPage)parent;
    
    if(rejectedFiles != null) //display hyperlinked rejected files list
    {
      MessageDialogs.showErrorMessage( parent, MessageCatalog.getMsg("dbfiles.page.reject.title"), new RejectedFilesDialog( rejectedFiles, pdcDREFiles, pdcBREFiles));
    }
    else if( pdcDREFiles != null || pdcBREFiles != null) //display only the PDC file notices
    {
      // The single OK label and its accelerator are parallel arrays, so both hold exactly one
      // element.
      String[] buttonLabels = new String[] {  MessageCatalog.getMsg("ok.label") };
      char[] accelerators = new char[] { MessageCatalog.getMsg("ok.mnemonic",null,"\0").charAt(0) };
      MessageDialogs.showMessage( parent, MessageCatalog.getMsg("dbfiles.page.pdc.title"), 2, new RejectedFilesDialog( null, pdcDREFiles, pdcBREFiles), buttonLabels, accelerators, 0, 0);
    }

  }
  
  /**
   * getPrintJob returns null when the user cancels the print dialog, and getGraphics may also
   * return null, so both are checked; end is still called on the job once it exists.
   */
  private void printSelection()
  {
    PageAttributes attribs = new PageAttributes();
    attribs.setOrigin( PageAttributes.OriginType.PHYSICAL );
    attribs.setPrinterResolution( DPI );
    PrintJob job = Toolkit.getDefaultToolkit().getPrintJob( UIUtils.getTopLevelFrame( reasonsView ), "", null, attribs );
    if( job != null )
    {
      Graphics g = job.getGraphics();
      if( g != null )
      {
        reasonsView.print( g );
        g.dispose();
      }
      job.end();
    }
  }
  
  /**
   * Groups rejected files by reason code into a map from Integer to absolute paths, keeping list
   * order within each group. For example, files a, b, c with reasons 2, 5, 2 give {2: [a, c], 5:
   * [b]}. HashMap key order is unspecified, so callers get no fixed reason order.
   */
  private HashMap buildErrorFileListMap( List rejectedFiles )
  {
    HashMap errorFileListMap = new HashMap();
    for( int i = 0; i < rejectedFiles.size(); i++ )
      {
        DBFilesPage.RejectedFileInfo rfi = (DBFilesPage.RejectedFileInfo)rejectedFiles.get( i );
        Integer reason = new Integer( rfi.getReason() );
        
        List fileList = (List)errorFileListMap.get( reason );
        if( fileList == null )
        {
          //we haven't seen this key yet, fill in the bucket.
          fileList = new ArrayList();
          errorFileListMap.put( reason, fileList );            
        }
        fileList.add( rfi.getFile().getAbsolutePath());
      }
    return errorFileListMap;
  }
  
  /**
   * Holds one entry per reason code; entries keeps them in layout order, and currentSelectedIdx
   * indexes the selected one, starting at 0.
   */
  class RejectionReasonsView extends JPanel implements MouseListener
  {
    private Color bg = (Color)UIManager.getDefaults().get( "Table.background" );
    private Color selectedBg = (Color)UIManager.getDefaults().get( "Table.selectionBackground" );
    /**
     * The same thickness is used in both states, so a selection change swaps only the border color
     * and never the entry size.
     */
    private int lineThickness = 3;
    private List entries = new ArrayList();
    private int currentSelectedIdx = 0;
    
    RejectionReasonsView( List rejectedFiles )
    {
      // rejectedFiles must be non-empty: the first entry is selected at the end, and get(0) throws
      // on an empty list.
      super( new GridBagLayout() );
      
      GridBagConstraints gbc = new GridBagConstraints();
      
      setOpaque( false );
      
      HashMap errorFileListMap = buildErrorFileListMap( rejectedFiles );
      
      int entryCount = 0;
      // Each reason gets one row, numbered in map iteration order.
      for(  Iterator iter = errorFileListMap.keySet().iterator(); iter.hasNext(); )
      {
        int reason = ((Integer)iter.next()).intValue();
        List fileList = (List)errorFileListMap.get( new Integer( reason ));
        RejectionReasonEntry rre = new RejectionReasonEntry( reason, fileList );
        rre.setToolTipText( MessageCatalog.getMsg("dbfiles.page.rejected.entry.tooltip") );        
        entries.add( rre );
        rre.addMouseListener( this );
        LayoutUtils.constrain( gbc, this, rre, 0, entryCount++, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1, 0, 0, 0, 0, 0 );
        add( rre );
      }
      
      //set the first entry as selected, showing the view automatically starts in the "selected" list state.
      ((RejectionReasonEntry)entries.get( 0 )).setSelected( true );

      // Key handling works only while this panel has focus, which isFocusable and the click
      // handler's requestFocus make possible.
      addKeyListener( new KeyAdapter()
      {
        public void keyPressed( KeyEvent e )
        {
          updateSelection(e.getKeyCode());
        }
      });

    }
    
    /**
     * Up and left move one entry back, down and right one forward, stopping at either end; for
     * example, with three entries, Down at index 2 does nothing. The old entry is deselected
     * before the new one is selected, and the newly selected entry also loads its files into the
     * list view.
     */
    private void updateSelection( int keyCode )
    {
      switch( keyCode )
      {
        case KeyEvent.VK_UP:
        case KeyEvent.VK_LEFT:
          if( currentSelectedIdx > 0 )
          {
            ((RejectionReasonEntry)entries.get( currentSelectedIdx ) ).setSelected( false );
            ((RejectionReasonEntry)entries.get( --currentSelectedIdx )).setSelected( true );
          }
          break;        
        case KeyEvent.VK_DOWN:
        case KeyEvent.VK_RIGHT:
          if( currentSelectedIdx < (entries.size() - 1))
          {
            ((RejectionReasonEntry)entries.get( currentSelectedIdx ) ).setSelected( false );
            ((RejectionReasonEntry)entries.get( ++currentSelectedIdx )).setSelected( true );
          }
          break;        
        case KeyEvent.VK_TAB:
          // Passes focus on explicitly when Tab reaches this listener.
          transferFocus();
          break;
      }
    }
    
    /**
     * Prints a single unpaginated page: offset one inch, clipped to 650 by 900 (6.5 by 9 inches at
     * 100 DPI), then the selected entry, the heading 12 pixels below it and the file list 8 pixels
     * below that. Anything past the clip is cut off.
     */
    public void print( Graphics g )
    {
      //prints everything on a single page, without pagination.
      g.translate( DPI, DPI );
      g.setClip( 0, 0, PRINTABLE_WIDTH, 900 );
      
      Component c = (Component)entries.get( currentSelectedIdx );
      c.printAll( g  );
      g.translate( 0, c.getHeight() + 12 );
      RejectedFilesDialog.this.listHeading.print( g );
      g.translate( 0, RejectedFilesDialog.this.listHeading.getHeight() + 8 );
      RejectedFilesDialog.this.fileListView.print( g );
    }
    
    
    /**
     * Returns true so the panel can take focus and receive the key events handled by
     * updateSelection.
     */
    public boolean isFocusable()
    {
      return true;
    }
    
    public void mouseClicked( MouseEvent e )
    {
      // Only left clicks change the selection.
      if( !SwingUtilities.isLeftMouseButton( e ) ) return;
      // Takes focus so the arrow keys work after a click.
      this.requestFocus();
      //begin by deselecting the currently selected entry
      int idx = entries.indexOf( e.getSource() );
      ((RejectionReasonEntry)entries.get( currentSelectedIdx ) ).setSelected( false );
      ((RejectionReasonEntry)entries.get( idx )).setSelected( true );
      // Clicking the already selected entry deselects and reselects it, which leaves the index
      // unchanged and reloads the same list.
      currentSelectedIdx = idx;
    }

    public void mousePressed( MouseEvent e )
    {
      
    }

    public void mouseReleased( MouseEvent e )
    {
    }

    public void mouseEntered( MouseEvent e )
    {
      
    }

    public void mouseExited( MouseEvent e )
    {
      
    }
    
    /**
     * Shows one reason's message text and keeps that reason's paths, which it hands to the file
     * list view when selected.
     */
    class RejectionReasonEntry extends HyperlinkPane
    {
      private List fileList;
      
      RejectionReasonEntry( int reason, List fileList )
      {
        // Text starts empty and is set at the end of the constructor once the border and colors
        // are in place.
        super( "", (Font)UIManager.getDefaults().get( "Label.font"));
        this.fileList = fileList;
        setOpaque( true );
        setBackground( bg );
        // A rounded line border in the background color around 5 pixels of padding, so an
        // unselected entry shows no visible outline.
        setBorder( new CompoundBorder(  new LineBorder( bg, lineThickness, true ), new EmptyBorder( 5, 5, 5, 5 )));
        setText( getPresentationReason( reason, fileList.size() ) );
      }
      
      void setSelected( boolean isSelected )
      {
        if( isSelected )
        {
          setBorder( new CompoundBorder( new LineBorder( selectedBg, lineThickness, true ), new EmptyBorder( 5, 5, 5, 5 )));
          RejectedFilesDialog.this.fileListView.setFileList( fileList );
        }
        else
          setBorder( new CompoundBorder( new LineBorder( bg, lineThickness, true ), new EmptyBorder( 5, 5, 5, 5 )));
      }
      
      /**
       * Builds the HTML text for a reason. Arguments by position are 0 the file count, 1 the
       * reason code, 2 to 4 the URLs of the bin dir, docs dir and rebuild program, and 5 the
       * rebuild program's display name; any message pattern may use any of them.
       */
      private String getPresentationReason( int reason, int numFiles )
      {
        StringBuffer presentationReason = new StringBuffer( "<html>" );
        
        Object[] msgArgs = new Object[] { new Integer( numFiles ), new Integer(reason), getURL( Support.getBinDir()), getURL(Support.getDocsDir()), getURL(Support.getRebuildProgramPath()), Support.getRebuildProgramPresentationName() };
        
        switch(reason)
        {
          case Support.EXCEEDS_MAX_RELATIVE_PATH:
            presentationReason.append( MessageCatalog.getMsg("dbfiles.page.rejected.reason.max.relative.path", msgArgs ));
            break;
          case Support.FILENAME_EXCEEDS_MAX_LEN:
            presentationReason.append( MessageCatalog.getMsg("dbfiles.page.rejected.reason.max.filename", msgArgs ));
            break;
          case Support.DX_SYSTEM_TABLE:
            presentationReason.append( MessageCatalog.getMsg("dbfiles.page.rejected.reason.system.table", msgArgs ));
            break;
          case Support.MISSING_SYSTEM_DATA:
            presentationReason.append( MessageCatalog.getMsg("dbfiles.page.rejected.reason.system.data", msgArgs ));
            break;
          case Support.NOT_BTR_FILE:
            presentationReason.append( MessageCatalog.getMsg("dbfiles.page.rejected.reason.not.dbfile", msgArgs ));
            break;
          case Support.INVALIDATES_PREVIOUS_FILES:
            presentationReason.append( MessageCatalog.getMsg("dbfiles.page.rejected.reason.invalidates.files", msgArgs) );
            break;
          case Support.NOT_VALIDATED:
            presentationReason.append( MessageCatalog.getMsg("dbfiles.page.rejected.reason.not.validated", msgArgs) );
            break;
          default:
            // Codes not listed above first try a per-code key with an empty fallback; for example,
            // reason 17 looks up dbfiles.page.rejected.reason.open.17, and if that is empty the
            // generic open message is used.
            String open_reason = MessageCatalog.getMsg("dbfiles.page.rejected.reason.open." + reason, msgArgs, "");
            if (open_reason.length() > 0) {
              presentationReason.append(open_reason);
            } else {
              presentationReason.append(MessageCatalog.getMsg("dbfiles.page.rejected.reason.open", msgArgs));
            }
            break;
        }
        presentationReason.append( "</html>" );
        return presentationReason.toString();
      }
      
      /**
       * Returns null when the conversion throws, so that message argument becomes null.
       */
      URL getURL( File theFile )
      {
        URL url = null;
        try { url = theFile.toURL(); } catch( Exception e ){}
        return url;
      }
    }      
  }
     
  /**
   * Read-only HTML pane listing one path per line in the default label font.
   */
  class FileListView extends JEditorPane
  {
    private List fileList;
    
    FileListView( int vertEltCount )
    {
      Font font = new JLabel("").getFont();
      setEditable( false );
      setContentType( "text/html" );
      StyleSheet ss = ((HTMLDocument)getDocument()).getStyleSheet();
      // Copies the label font's size and family into the document's body style so the list matches
      // other labels.
      ss.addRule( "body {font-size: " + font.getSize() + ";}" );
      ss.addRule( "body {font-family: " + font.getFamily() + ";}" );
    }
    
    List getFileList()
    {
      return this.fileList;
    }
    
    /**
     * fileList must be non-null. Paths are HTML-quoted and joined with <br>, with none after the
     * last; for example, [a, b] gives <html>a<br>b</html>.
     */
    void setFileList( List fileList )
    {
      this.fileList = fileList;
      
      //clear the html text before setting the new list
      setText( "<html></html>" );
      StringBuffer buf = new StringBuffer();
      for( int i = 0; i < fileList.size(); i++ )
      {
        buf.append( StringUtils.quoteHtml( fileList.get( i ).toString() ) );
        if( i < fileList.size() - 1 )
          buf.append( "<br>" );
      }
      setText( "<html>" + buf.toString() + "</html>" );
      
      //scroll back to the top-left corner on the event dispatch thread
      SwingUtilities.invokeLater( new Runnable()
      {
        public void run()
        {
          // The first call comes from the reasons view constructor before scrollPane is assigned,
          // so the deferred runnable checks for null.
          if( scrollPane != null )
          {
            scrollPane.getVerticalScrollBar().setValue( 0 );
            scrollPane.getHorizontalScrollBar().setValue( 0 );
          }
        }
      });
    }
  }
}
