package com.altevio.dx.slv;

import com.altevio.core.os.HKeyEnum;
import com.altevio.core.os.RegistryKey;
import com.altevio.dx.Plugin;
import com.altevio.dx.utilities.ReplEngine;
import com.altevio.dx.utilities.replcm.ProgressData;
import com.altevio.dx.utilities.replcm.ReplCM;
import com.altevio.psql.utilities.core.IDatabase;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Table showing the progress of the replication sessions.
 */
public class ProgressTableViewer
    {
    private Table table;
	Composite parent = null;
    private TableViewer tableViewer;
    private ProgressEventSink eventSink;
    private int maxProgressCount = 20;
    HashMap tableItemPositionMap = null;
    
    /**
     * Constructor method.
     * @param parent Composite
     */
    public ProgressTableViewer(Composite parent)
        {
        this.parent = parent;
        addChildControls(parent);
        }

    /**
     * This method is called to cleanup and dispose of any 
     * resources that were allocated by this object.
     */
    public void dispose()
        {
        tableViewer.getLabelProvider().dispose();
        }
    
    /**
     * This method adds the:
     *       Table, 
     *       TableViewer, 
     *       ContentProvider, 
     *       LabelProvider. 
     * to the frame of the progress view.
     * @param parent The frame to add the controls in.
     */
    private void addChildControls(Composite parent)
        {
        //create the composite itself
        final int   COLUMNS = 2;
        parent.setLayoutData(new GridData(GridData.FILL_BOTH));
        GridLayout layout = new GridLayout(COLUMNS, false);   //GridLayout.numColumns
        layout.marginWidth = 4;          //GridLayout.marginWidth
        parent.setLayout(layout);
		createTable(parent); //create the table itself
        createTableViewer(); //create the table viewer - more global operations/properties for the data in the table
        tableViewer.setContentProvider(new ViewContentProvider());  //create the content provider; this allows for dynamic calls during population of data fields
        tableViewer.setLabelProvider(new ViewLabelProvider());      //create the label provider; this detemrine what each row looks lie
        tableViewer.setSorter(new NameSorter());                    //do not sort initially - fix the order of priority in control - sorting here via later
		eventSink = new ProgressEventSink(this);
		eventSink.attachSink();     // register self with the ReplCM --
		RegistryKey progressReg = new RegistryKey(HKeyEnum.HKEY_USER, "Software\\Actian\\Zen\\DataExchange\\ReplMonitor");
		String regVal = null;
		try {
			regVal = progressReg.getValueString("MaxProgressCount");
			if (regVal != null) {
				maxProgressCount = new Integer(regVal).intValue();
				if (maxProgressCount < 5) {
					maxProgressCount = 5;
				}			
			}
		} catch (Exception e) {
		}
        }

    /**
     * Create the table and its columns
     * 
     * @param parent Composite
     */
    private void createTable(Composite parent)
        {
        table = new Table(parent, SWT.SINGLE | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.HIDE_SELECTION);
        //create a GridData type for the list to fill up the space around it
        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.grabExcessVerticalSpace = true;
        gd.horizontalSpan = 7;        //the table spans 7 columns
        table.setLayoutData(gd);      //assign this GridData
        table.setLinesVisible(true);  //turn on the LinesVisible = true
        table.setHeaderVisible(true);
        //explicitly declare each table column
        TableColumn col1 = new TableColumn(table, SWT.CENTER, 0);
        col1.setText(Plugin.getResourceString("com.altevio.dx.slv.ProgressView.Table.Col1")); //$NON-NLS-1$
        col1.setWidth(100);
        
        TableColumn col2 = new TableColumn(table, SWT.LEFT, 1);
        col2.setText(Plugin.getResourceString("com.altevio.dx.slv.ProgressView.Table.Col2")); //$NON-NLS-1$
        col2.setWidth(100);
        
        TableColumn col3 = new TableColumn(table, SWT.LEFT, 2);
        col3.setText(Plugin.getResourceString("com.altevio.dx.slv.ProgressView.Table.Col3")); //$NON-NLS-1$
        col3.setWidth(100);
        
        TableColumn col4 = new TableColumn(table, SWT.CENTER, 3);
        col4.setText(Plugin.getResourceString("com.altevio.dx.slv.ProgressView.Table.Col4")); //$NON-NLS-1$
        col4.setWidth(70);
        
        TableColumn col5 = new TableColumn(table, SWT.CENTER, 4);
        col5.setText(Plugin.getResourceString("com.altevio.dx.slv.ProgressView.Table.Col5")); //$NON-NLS-1$
        col5.setWidth(70);
        
        TableColumn col6 = new TableColumn(table, SWT.CENTER, 5);
        col6.setText(Plugin.getResourceString("com.altevio.dx.slv.ProgressView.Table.Col6")); //$NON-NLS-1$
        col6.setWidth(70);
        
        TableColumn col7 = new TableColumn(table, SWT.CENTER, 6);
        col7.setText(Plugin.getResourceString("com.altevio.dx.slv.ProgressView.Table.Col7")); //$NON-NLS-1$
        col7.setWidth(150);

        }

    /**
     * Create a TableViewer associated with the table.
     */
    private void createTableViewer()
        {
        tableViewer = new TableViewer(table);
        }

    /**
     * Passes new progress data to the UI thread for display.
     * 
     * @param newProgress ProgressData
     */
    public void newProgressMessage(ProgressData newProgress)
        {
        UIThread uiThread = new UIThread();
        uiThread.setData(newProgress);
        try
            {
            if (!parent.isDisposed())
                parent.getDisplay().asyncExec(uiThread);
            }
        catch (Exception e)
            {
            }
        }

    /**
     * Returns the control containing the table.
     * 
     * @return Control
     */
    public Control getControl()
        {
        return table.getParent();
        }

    /**
     * Class ViewContentProvider
     * 
     * 
     */
    class ViewContentProvider implements IStructuredContentProvider
        {
        public void inputChanged(Viewer v, Object oldInput, Object newInput)
            {
            }
        
        public void dispose()
            {
            eventSink.detachSink(); //deregister self from the Terminal -- replCM
            }
        
        /**
         * Rows are added directly to the viewer, so no elements are provided here.
         */
        public Object[] getElements(Object parent) 
            {
            return null;  
            }
        }

    /**
     * Class ViewLabelProvider
     * 
     * Return the column text for the specified object's column.
     * 
     * Determines which information should be placed in the table 
     * at the specified column_ position.
     */
    class ViewLabelProvider extends LabelProvider implements ITableLabelProvider
        {
        /**
         * Return the column text for the specified column
         */
        public String getColumnText(Object obj, int index)
            {
            String text = ""; //temp log string
            ProgressData progressData = (ProgressData) obj;
            switch (index)
                {
                case 0: //table display name
                    text = progressData.getDisplayName();
                    break;
                case 1: //table address
                    text = progressData.getAddress();
                    break;
                case 2:
                	text = progressData.getProject();
                	break;
                case 3:
                	{
                	Integer num = new Integer(progressData.getBytesSent());
                	text = num.toString();
                	}
                	break;
                case 4:
                	{
                	Integer num = new Integer(progressData.getBytesReceived());
                	text = num.toString();
                	}
                	break;
                case 5:
                	{
                	Integer num = new Integer(progressData.getElapsedTime());
                	text = num.toString();
                	}
                	break;
                case 6: //Percent Complete
                	{
                	Integer num = new Integer(progressData.getPercentComplete());
                	text = num.toString();
                	}
                	break;
                }
            return text; //return the specified value
            }

        /**
         * Return an Image for the specified object.
         * 
         * @param obj Object
         */
        public Image getImage(Object obj) 
            {
            return null;
            }
        
        /**
         * This method is used to return the apporiate image for each of the cells.
         */
        public Image getColumnImage(Object element, int columnIndex) 
            {
            return getImage(element);
            }
        }
    
    /**
     * Class NameSorter
     * 
     * 
     */
    class NameSorter extends ViewerSorter
        {
        /**
         * Compare elements
         */
        public int compare(Viewer viewerp, Object e1p, Object e2p) 
            {
            return 1;
            }
        }

    private class BarPosition
    	{
    	private int position = -1; 
    	private TableEditor barEditor = null;
    	
    	/**
    	 * Constructor that takes in the index at which the ProgressBar is in the table and the TableEditor that contains it
    	 * 
    	 * @param num int
    	 * @param editor TableEditor
    	 */
    	public BarPosition(int num, TableEditor editor)
    		{
    		position = num;
    		barEditor = editor;
    		}
    	}
    
    /**
     * Class UIThread
     * 
     * This class is used to pass each progress entry to the 
     * user interface thread for subsequent processing.
     * The progress information comes asynchronously from all
     * replication sessions and the table and the table viewer
     * must be kept up to date.
     */
    public class UIThread implements Runnable
        {
        private ProgressData newProgessData = null; //ProgressData to display      
  
        /**
         * This method is called to assign the updated progress data for
         * one of the replication sessions.
         * 
         * @param newProgress ProgressData the new progress to display.
         */
        public void setData(ProgressData newProgress) //set the data from the calling application
            {
            newProgessData = newProgress;
            }
        
        /**
         * This method is called automatically when the this thread is
         * started via an asyncExec call. 
         * This method is run on the UI thread so that the UI is consistent and 
         * modifications do not occur at the same time by busy threads.
         */
        public void run() 
            {
        	if (tableItemPositionMap == null)
            		tableItemPositionMap = new HashMap(30); //map containing all of the different replication's progress bars
        	
        	synchronized(tableItemPositionMap) 
	        	{
	        	try
		        	{
		            if (newProgessData == null)  //must have data
		                return;   //don't modify
		            //find the terminal record with the matching name
		            //But, before searching for the terminal, lets account for the ProgressBar if the replication completed or failed
		            if (newProgessData.getSessionState() != null) 
		            	{
		            	if (newProgessData.getSessionState().equals(ReplCM.SESSION_SUCCESS) || newProgessData.getSessionState().equals(ReplCM.SESSION_FAILURE)) //replication completed
		            		{
		            		if (tableItemPositionMap.containsKey(new Integer(newProgessData.getSessionID()))) 
		            			{
		            			BarPosition sessionBarPos = (BarPosition)tableItemPositionMap.get(new Integer(newProgessData.getSessionID()));
		            			TableItem tableItem = table.getItem(sessionBarPos.position);	
		            			
		            			sessionBarPos.barEditor.getEditor().dispose(); //remove the progress bar
		            			sessionBarPos.barEditor.dispose(); //remove the table editor
		            			
		            			if (newProgessData.getSessionState().equals(ReplCM.SESSION_SUCCESS))
			            			{
			            			tableItem.setText(6, Plugin.getResourceString("com.altevio.dx.slv.ProgressView.Session.Success")); //$NO-NLS-1$
			            			tableItem.setForeground(6,new Color(parent.getDisplay(),0,0,255)); //blue
			            			}
		            			else
			            			{
			            			tableItem.setText(6, Plugin.getResourceString("com.altevio.dx.slv.ProgressView.Session.Fail")); //$NO-NLS-1$
			            			tableItem.setForeground(6,new Color(parent.getDisplay(),255,0,0)); //red
			            			}
		            			sessionBarPos.position = -1;
		            			
		            			if (table.getItemCount() > maxProgressCount) //check if need to delete additional rows because of limit
		            				{
		            				for(int i = 0; i < (maxProgressCount / 5); i++)
		            					{
		            					TableItem deleteRow = table.getItem(table.getItemCount()-1);
			            				Integer sessionid = new Integer(((ProgressData) deleteRow.getData()).getSessionID());
		            					if (((BarPosition)tableItemPositionMap.get(sessionid)).position == -1) //OK to delete
			            					{
		            						deleteRow.dispose(); //remove the table item
		            						tableItemPositionMap.remove(sessionid);
		            			            }
		            					else
		            						{
		            						break; //No more rows to delete.
		            						}
			            				}
	            					Runtime.getRuntime().gc(); //collect garbage
		            				}
		            				
		            			}
		
		            		return;
		            		}
		            	else if (newProgessData.getSessionState().equals(ReplCM.SESSION_DISCONNECTED))
		            		{
		            		TableItem tableItem[] = table.getItems(); //get all table items
		            		if (tableItem == null) //no table rows
		            			return;
		            		for(int i = 0; i < tableItem.length; i++) 
		            			{
		            			Integer sessionid = new Integer(((ProgressData) tableItem[i].getData()).getSessionID());
		            			BarPosition sessionBarPos = (BarPosition)tableItemPositionMap.get(sessionid);
		            			if (sessionBarPos.position != -1) //only for applicable rows
		            				{
		            				sessionBarPos.position = -1;
		            				sessionBarPos.barEditor.getEditor().dispose(); //remove the progress bar
		            				sessionBarPos.barEditor.dispose(); //remove the table editor
		            				
		            				((ProgressData) tableItem[i].getData()).setSessionID(-1 * sessionid.intValue());
		            				tableItemPositionMap.remove(sessionid);
		            				tableItemPositionMap.put(new Integer(-1 * sessionid.intValue()), sessionBarPos);
		            				
		            				tableItem[i].setText(6, Plugin.getResourceString("com.altevio.dx.slv.ProgressView.Session.Disconnect")); //$NO-NLS-1$
		            				tableItem[i].setForeground(6,new Color(parent.getDisplay(),255,0,0)); //red
		            				}
		            			}
		            		return;
		            		}
		            	}
		            
		            if (!tableItemPositionMap.containsKey(new Integer(newProgessData.getSessionID()))) //first time for this session
		            	{
		            	Set sessionIDSet = tableItemPositionMap.keySet(); //get list of all sessionIDs
		            	Iterator it = sessionIDSet.iterator(); //list to iterate over sessionIDs
		            	while (it.hasNext())
		            		{
		            		BarPosition sessionBarPos = (BarPosition)tableItemPositionMap.get(it.next());
		            		if (sessionBarPos.position != -1) //increment only for applicable positions
		            			sessionBarPos.position++;
		            		}
		            	
			            try
			                {
			                //replCM must be created and already verified (otherwise no logging takes place)
			                IDatabase tgtDB = ReplEngine.getServer().getDatabase(Plugin.getResourceString("com.altevio.dx.DNA.Db")); //$NON-NLS-1$
			                //quotes are doubled so the name stays a single SQL literal
			                String friendName = newProgessData.getDisplayName();
			                String quotedName = (friendName == null) ? null : friendName.replace("'", "''");
			                Statement statement = tgtDB.executeSQLCommand("SELECT Project FROM ActivateInfo where FriendName ='"+ quotedName + "'");
			
			                ResultSet results = statement.getResultSet();
			                String project = null;
			                if(results.next())
			                    {
			                    project = results.getString("Project");
			                    }
			                if(project != null)
			                    {
			                    newProgessData.setProject(project);
			                    }
			                else
			                    {
			                    //use a blank field
			                    newProgessData.setProject("");
			                    }
		            	
			                results.close();
			                statement.close();
			                }
			            catch(Exception lookupError)
			                {
			                //the project stays blank when it cannot be looked up, e.g. the database is unavailable
			                newProgessData.setProject("");
			                }
			            
			            tableViewer.add(newProgessData); //add the new row to the table viewer to match

			            it = sessionIDSet.iterator();
			            while (it.hasNext())
		            		{
		            		BarPosition sessionBarPos = (BarPosition)tableItemPositionMap.get(it.next());
		            		if (sessionBarPos.position != -1) //reattach only for applicable positions
		            			{
		            			TableItem item = table.getItem(sessionBarPos.position); 
		    	            	Control control = sessionBarPos.barEditor.getEditor();
		    	            	sessionBarPos.barEditor.setEditor(control, item, 6);
		            			}
		            		}
		            	
			            TableEditor editor = new TableEditor(table);
			            //The editor must have the same width as the cell.
			            editor.grabHorizontal = true;
			            
			        	ProgressBar bar = new ProgressBar(table, SWT.SMOOTH);
			            tableItemPositionMap.put(new Integer(newProgessData.getSessionID()), new BarPosition(0, editor)); //set the progressbar at the beginning of the list
			            editor.setEditor(bar, table.getItem(0), 6);
			            bar.setBackground(new Color(parent.getDisplay(),255,255,255));										
			   	        bar.setToolTipText(new Integer(newProgessData.getPercentComplete()).toString()+"%"); //set the percentage on the hovering bar for each row
			   	        bar.setSelection(newProgessData.getPercentComplete());
			            return; //Done
		            	}
		            
			        BarPosition existingRow = (BarPosition)tableItemPositionMap.get(new Integer(newProgessData.getSessionID()));
			        if (existingRow.position != -1) //make sure its an applicable row
			        	{
			        	TableItem tableItem = table.getItem(existingRow.position);   //get the table item (row) that is associated to the replication session

			        	tableItem.setText(3, new Integer(newProgessData.getBytesSent()).toString());
			            tableItem.setText(4, new Integer(newProgessData.getBytesReceived()).toString());
			            tableItem.setText(5, new Integer(newProgessData.getElapsedTime()).toString());

			            ((ProgressBar)existingRow.barEditor.getEditor()).setToolTipText(new Integer(newProgessData.getPercentComplete()).toString()+"%"); //set the percentage on the hovering bar for each row
			            ((ProgressBar)existingRow.barEditor.getEditor()).setSelection(newProgessData.getPercentComplete());
			        	}
	        	} //closing the try block
	        	catch(Exception e)
		        	{
			        //other errors are ignored; a failed project lookup only leaves the project blank
		        	}
	            return;
	            } //sync
            } //
        }
    }
