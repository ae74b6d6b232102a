package com.altevio.dx.utilities.views;

import java.io.File;

import com.altevio.core.os.HKeyEnum;
import com.altevio.core.os.RegistryKey;
import com.altevio.core.products.ProductManager;
import com.altevio.dx.Plugin;
import com.altevio.dx.slv.LogEventSink;
import com.altevio.dx.slv.PropertiesConstants;
import com.altevio.dx.slv.ReplmonProperties;
import com.altevio.dx.utilities.replcm.ReplCM;
import com.altevio.dx.utilities.replcm.ReplLog;

import java.util.Vector;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.part.ViewPart;

/**
 * This class is used as the Log view.
 */

public class LogView extends ViewPart {
	private  TreeViewer viewer;
	LogViewContentProvider	contentProvider;
	private  Action actionGrpByType;
	private  Action actionGrpByNone;
	private  Action actionDebugLog;
	private  Action actionVerboseLog;
	private  Action actionInformation;
	private  Action actionError;
	private  Action actionWarning;
	private  Action actionClearLog;
	private  Action actionCopyLog;
	private  Action actionFreeze;
	
	private LogEventSink  eventSink;
	
	private Vector logStore;
	
	//The following variables are used to store replication logs.
	private Vector errLogStore;
	private Vector warnLogStore;
	private Vector infoLogStore;
	private Vector debugLogStore;
	
	//The following variables are used for freezing the log view
	private int errFreezeIndex=-1;
	private int warnFreezeIndex=-1;
	private int infoFreezeIndex=-1;
	private int debugFreezeIndex=-1;
	
	private Clipboard clipboard;
	private Composite parent;
	
	//The following variables are used to store replication log types.
	private ReplLogType errType;
	private ReplLogType warnType;
	private ReplLogType infoType;
	private ReplLogType debugType;
	
	/**
	 * The way to group the Replication log messages.
	 */
	private short groupBy;//0: none, 1: group by type, 2: group by site
	
	public static final String ID = "com.altevio.dx.utilities.views.LogView";//$NON-NLS-1$
	
	private int maxLogCount = 300;
	private static ReplmonProperties replmonProperties = null;
	
	//Current logging levels of Replication.
	private static boolean isWarnLog;
	private static boolean isDebugLog;
	private static boolean isErrLog;
	private static boolean isInfoLog;
	private static boolean isVerboseLog;
	
	/**
	 * Save replication properties to "replmonitor.properties" file
	 */
	public static void saveProperties()
	{
		// Saving also closes and drops the shared instance, so the next LogView constructor
		// reloads the file.
		if (replmonProperties != null)
		{
			replmonProperties.save();
			replmonProperties.close();
			replmonProperties = null;
		}
	}
	
	/**
	 * Log view using Eclipse ViewPart class.
	 */
	public LogView() 
	{
		// replmonProperties is static, so it is loaded once and shared by every LogView until
		// saveProperties releases it. While it is null, every property read and write is skipped.
		if (replmonProperties == null) 
		{
			String path;
			
			/* setup path to replmonitor.properties file */
			String installPath = ProductManager.getProduct("com.altevio.dx", 
					"2.8.0").getComponent("dx").getInstallDirectory();
			if (installPath != null)
				path = installPath + File.separator + "Replication" + File.separator + "Config" + File.separator + "replmonitor.properties";
			else
				path = "replmonitor.properties";
			
			// If loadProperties(true) fails, the field is left null and defaults apply.
			replmonProperties = new ReplmonProperties(path);
				
			/* we only open existing file */
			if (!replmonProperties.loadProperties(true)) 
			{
				replmonProperties.close();
				replmonProperties = null;
			}
		}
	}

	/**
	 * This is a callback that will allow us
	 * to create the viewer and initialize it.
	 */
	public void createPartControl(Composite parent) {
		this.parent = parent; 
		viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		contentProvider = new LogViewContentProvider();
		viewer.setContentProvider(contentProvider);
		ViewLabelProvider provider = new ViewLabelProvider();
		provider.initialize();
		viewer.setLabelProvider(provider);
		viewer.setSorter(new NameSorter());
		// setInput makes the viewer ask for its root elements, which creates the log stores and
		// type nodes in LogViewContentProvider.initialize. The actions and the event sink set up
		// below depend on them.
		viewer.setInput(getViewSite());

		makeActions();
		hookContextMenu();
		contributeToActionBars();
		clipboard=new Clipboard(Display.getCurrent());
		
		// The sink is attached last, after the stores, actions and clipboard exist, because
		// incoming messages go straight to contentProvider.
		eventSink = new LogEventSink(this);
		eventSink.attachSink();
	}

	private void hookContextMenu() {
		MenuManager menuMgr = new MenuManager("#PopupMenu");
		// The menu is emptied and rebuilt each time it is shown, so createLogViewMenu runs on
		// every opening.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				LogView.this.fillContextMenu(manager);
			}
		});
		Menu menu = menuMgr.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
		getSite().registerContextMenu(menuMgr, viewer);
	}

	private void contributeToActionBars() {
		IActionBars bars = getViewSite().getActionBars();
		fillLocalPullDown(bars.getMenuManager());
	}

	private void fillLocalPullDown(IMenuManager manager) 
	{
		// pull down runs the context menu
		createLogViewMenu(manager);
	}

	private void fillContextMenu(IMenuManager manager) 
	{
		// right click on view
		createLogViewMenu(manager);
		manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		// Other plug-ins can contribute their actions here
	}
	
	/**
	 * This function is used to add Menu Actions to 'manager' view.
	 * @param manager
	 */
	private void createLogViewMenu( IMenuManager manager )
	{		
		//Create the Sub-menu for the Log View Menu
		MenuManager loggingLevelsMenu=new MenuManager(Plugin.getResourceString("com.altevio.dx.utilities.views.Logview.Submenu1"));
		MenuManager groupByMenu=new MenuManager(Plugin.getResourceString("com.altevio.dx.utilities.views.Logview.Submenu2"));
		
		/**
		 * A menu listener is registered to get notified whenever this menu is shown.
		 * This notification will be used to refresh (update) values if some Logging Options is changed.
		 */
		loggingLevelsMenu.addMenuListener(new MenuListener());	
		// Runs on every rebuild so the grouping check marks follow groupBy.
		setMenuCheckedState();
		
		groupByMenu.add(actionGrpByType);
		groupByMenu.add(actionGrpByNone);
		
		manager.add(actionClearLog);
		manager.add(actionCopyLog);
		manager.add(actionFreeze);
		manager.add(loggingLevelsMenu);
		loggingLevelsMenu.add(actionDebugLog);
		loggingLevelsMenu.add(actionError);
		loggingLevelsMenu.add(actionInformation);
		loggingLevelsMenu.add(actionWarning);
		loggingLevelsMenu.add(actionVerboseLog);
		manager.add(groupByMenu);
		manager.add(new Separator());
	}

	/**
	 * This function creates the actions of the log viewer menu.
	 * The logging level actions turn the respective Logging levels on or off
	 * (see setWarningState()).
	 */
	private void makeActions() {
		actionGrpByType=new Action()
		{
			public void run()
			{
				// Choosing the active grouping again does nothing, which avoids a needless
				// rebuild.
				if(groupBy==GROUP_BY_TYPE)
					return;
				
				groupBy=GROUP_BY_TYPE;
				// "1" and "0" match GROUP_BY_TYPE and GROUP_BY_NONE, which setInitialState reads
				// back at startup.
				if(replmonProperties != null )
					replmonProperties.putProperty("Logview.GroupBy", "1");
				// One GroupByThread is reused for every rebuild and runs on the UI thread. An
				// exception from posting it is ignored, and the rebuild is then skipped.
				if(groupThread==null)
					groupThread=new GroupByThread();
				try{
					if(!parent.isDisposed())
						parent.getDisplay().asyncExec(groupThread);
				}catch(Exception ex){
					//ignoring any exception here.
				}
			}
		};
		
		actionGrpByNone=new Action()
		{
			public void run()
			{
				if(groupBy==GROUP_BY_NONE)
					return;
				
				groupBy=GROUP_BY_NONE;
				if(replmonProperties != null)
					replmonProperties.putProperty("Logview.GroupBy", "0");
				if(groupThread==null)
					groupThread=new GroupByThread();
				try{
					if(!parent.isDisposed())
						parent.getDisplay().asyncExec(groupThread);
				}catch(Exception ex){
					//ignoring any exception here.
				}
			}
		};
		
		/**
		 * This action toggles the Debug logging Level
		 * of Replication.
		 */
		actionDebugLog=new Action()
		{
			public void run()
			{
				if(!actionDebugLog.isChecked())
				{
					actionDebugLog.setChecked(false);
					setDebugState(false);
				}
				else if(actionDebugLog.isChecked())
				{
					actionDebugLog.setChecked(true);
					setDebugState(true);
				}
			}
		};
		
		/**
		 * This action toggles the Verbose logging Level
		 * of Replication.
		 */
		actionVerboseLog=new Action()
		{
			public void run()
			{
				if(!actionVerboseLog.isChecked())
				{
					actionVerboseLog.setChecked(false);
					setVerboseState(false);
				}
				else if(actionVerboseLog.isChecked())
				{
					actionVerboseLog.setChecked(true);
					setVerboseState(true);
				}
			}
		};
		
		/**
		 * This action toggles the Information logging Level
		 * of Replication.
		 */
		actionInformation=new Action()
		{
			public void run()
			{
				if(!actionInformation.isChecked())
				{
					actionInformation.setChecked(false);
					setInformationState(false);
				}
				else if(actionInformation.isChecked())
				{
					actionInformation.setChecked(true);
					setInformationState(true);
				}
			}
		};
		
		/**
		 * This action toggles the Error logging Level
		 * of Replication.
		 */
		actionError=new Action()
		{
			public void run()
			{
				if(!actionError.isChecked())
				{
					actionError.setChecked(false);
					setErrorState(false);
				}
				else if(actionError.isChecked())
				{
					actionError.setChecked(true);
					setErrorState(true);
				}
			}
		};
		
		/**
		 * This action toggles the Warning logging Level
		 * of Replication.
		 */
		actionWarning=new Action()
		{
			public void run()
			{
				if(!actionWarning.isChecked())
				{
					actionWarning.setChecked(false);
					setWarningState(false);
				}
				else if(actionWarning.isChecked())
				{
					actionWarning.setChecked(true);
					setWarningState(true);
				}
			}
		};
		
		/**
		 * This action will clear the Log Viewer.	
		 */
		actionClearLog= new Action()
		{
			public void run()
			{
				contentProvider.clearAll(true);
			}
		};
		
		actionFreeze=new Action()
		{
			public void run()
			{
				if(actionFreeze.isChecked())
				{
					actionFreeze.setChecked(true);
					if(replmonProperties != null)
						replmonProperties.putProperty("Logview.Freeze", "1");
					// Each index records how many entries its store held at the moment of
					// freezing, and getChildren shows only that prefix. Example: with 12 errors
					// frozen and 5 more arriving, the view still shows 12 and the 5 wait in the
					// store.
					errFreezeIndex=errLogStore.size();
					warnFreezeIndex=warnLogStore.size();
					infoFreezeIndex=infoLogStore.size();
					debugFreezeIndex=debugLogStore.size();
				}
				else
				{
					actionFreeze.setChecked(false);
					if(replmonProperties != null)
						replmonProperties.putProperty("Logview.Freeze", "0");
					errFreezeIndex=-1;
					warnFreezeIndex=-1;
					infoFreezeIndex=-1;
					debugFreezeIndex=-1;
					
					//Cleanup log messages
					int count=0;
					// Nothing is trimmed while frozen, so lifting the freeze cuts each store back
					// to its newest maxLogCount entries. Example: 350 warnings with a limit of 300
					// removes the 50 oldest from the front.
					if((count=errLogStore.size())>maxLogCount)
					{
						for(int i=0; i<(count-maxLogCount); i++)
							errLogStore.remove(0);
					}
					if((count=warnLogStore.size())>maxLogCount)
					{
						for(int i=0; i<(count-maxLogCount); i++)
							warnLogStore.remove(0);
					}
					if((count=debugLogStore.size())>maxLogCount)
					{
						for(int i=0; i<(count-maxLogCount); i++)
							debugLogStore.remove(0);
					}
					if((count=infoLogStore.size())>maxLogCount)
					{
						for(int i=0; i<(count-maxLogCount); i++)
							infoLogStore.remove(0);
					}
					
					//Refresh the view
					viewer.refresh();
				}
			}
		};
		
		actionCopyLog=new Action()
		{
			public void run()
			{
				// Each selected entry becomes one line ending in CRLF, formatted for the current
				// grouping. An empty selection leaves the clipboard unchanged.
				String data=new String();
				TreeItem[] items=viewer.getTree().getSelection();
				if(items.length==0)
					return;
				for(int i=0; i<items.length; i++)
					data=data+((ReplLog)items[i].getData()).toString(groupBy == GROUP_BY_TYPE)+"\r\n";//$NON-NLS-1$
				clipboard.setContents(new Object[]{data},new Transfer[]{TextTransfer.getInstance()});
			}
		};
		
		//Set Text for Actions
		actionGrpByType.setText(Plugin.getResourceString("com.altevio.dx.utilities.views.Logview.Action.GrpByType"));
		actionGrpByNone.setText(Plugin.getResourceString("com.altevio.dx.utilities.views.Logview.Action.GrpByNone"));
		actionDebugLog.setText(Plugin.getResourceString("com.altevio.dx.utilities.views.Logview.Action.DebugLog"));
		actionVerboseLog.setText(Plugin.getResourceString("com.altevio.dx.utilities.views.Logview.Action.VerboseLog"));
		actionInformation.setText(Plugin.getResourceString("com.altevio.dx.utilities.views.Logview.Action.Information"));
		actionWarning.setText(Plugin.getResourceString("com.altevio.dx.utilities.views.Logview.Action.Warning"));
		actionError.setText(Plugin.getResourceString("com.altevio.dx.utilities.views.Logview.Action.Error"));
		actionClearLog.setText(Plugin.getResourceString("com.altevio.dx.utilities.views.Logview.Action.ClearLog"));
		actionCopyLog.setText(Plugin.getResourceString("com.altevio.dx.utilities.views.Logview.Action.CopyLog"));
		actionFreeze.setText(Plugin.getResourceString("com.altevio.dx.utilities.views.Logview.Action.Freeze"));
		
		// setInitialState sets check marks on the actions, so it must run after all of them are
		// created.
		setInitialState();
	}
	
	/**
	 * Just checks whether Group By None/Type is selected and sets the flag accordingly.
	 */
	private void setMenuCheckedState()
	{
		if(groupBy==GROUP_BY_NONE)
		{
			actionGrpByType.setChecked(false);
			actionGrpByNone.setChecked(true);
		}
		else
		{
			actionGrpByType.setChecked(true);
			actionGrpByNone.setChecked(false);
		}
	}

	/**
	 * Passing the focus request to
	 * the viewer's control.
	 */
	public void setFocus() {
		viewer.getControl().setFocus();
	}

	/**
	 * Add this new log message to the Log View. 
	 * @param log
	 */
	public void newLogMessage(ReplLog log)
	{
		contentProvider.newLogMessage(log);
	}
	
	/**
	 * Rearrange the Logs in the Log View according to the Group By request. 
	 */
	public void rearrangeLogs()
	{
		if(viewer==null)
			return;
		// The wait cursor is created without a device and is disposed only after the shell cursor
		// is reset. Display.getCurrent is null off the UI thread, which is why GroupByThread is
		// posted through asyncExec.
		Cursor hourGlass=new Cursor(null, SWT.CURSOR_WAIT);
		Display.getCurrent().getActiveShell().setCursor(hourGlass);
		viewer.collapseAll();
		viewer.refresh();
		// Trimming comes after the refresh because it reads the rebuilt tree items.
		removeExtraLogs();
		Display.getCurrent().getActiveShell().setCursor(null);
		hourGlass.dispose();
	}
	
	/**
	 * When the number of logs in the view exceeds a certain count,
	 * the extra logs are removed from the log stores.
	 */
	private void removeExtraLogs()
	{
		//Return if the view is set to Group By TYPE or Freeze Log is ON.
		if(groupBy==GROUP_BY_TYPE ||infoFreezeIndex!=-1  )
			return;
		
		int count=viewer.getTree().getItemCount();
		if(count>maxLogCount)
		{
			TreeItem[] items=viewer.getTree().getItems();
			ReplLog log;
			// Removes exactly the overflow, counted from the end of the tree where the sorted view
			// holds the oldest entries. Example: 320 items with maxLogCount 300 removes the last
			// 20.
			for(int i=0; i<(count-maxLogCount); i++)
			{
				log=(ReplLog)items[items.length-1-i].getData();
				switch(log.getType())
				{
					case ReplLog.ERROR_TYPE:
						errLogStore.remove(log);
						break;
					case ReplLog.WARNING_TYPE:
						warnLogStore.remove(log);
						break;
					case ReplLog.INFO_TYPE:
						infoLogStore.remove(log);
						break;
					case ReplLog.DEBUG_TYPE:
						debugLogStore.remove(log);
						break;
				}
			}
		}
		viewer.refresh();
	}
	
	/**
	 * Sets the debug log level in the repl monitor. 
	 * @param enable
	 */
	public void setDebugState(boolean enable)
	{
		// isDebugLog changes only when ReplCM reports success, keeping it in step with the level
		// actually set.
		if(ReplCM.setDebugState(enable))
			isDebugLog=enable;
	}
	
	/**
	 * Sets the verbose log level in the repl monitor.
	 * @param enable
	 */
	public void setVerboseState(boolean enable)
	{
		if(ReplCM.setVerboseState(enable))
		{
			isVerboseLog=enable;
		}
	}
	
	/**
	 * Sets the informational log level in the repl monitor.
	 * @param enable
	 */
	public void setInformationState(boolean enable)
	{
		if(ReplCM.setInformationState(enable))
			isInfoLog=enable;
	}
	
	/**
	 * Sets the error log level in the repl monitor. 
	 * @param enable
	 */
	public void setErrorState(boolean enable)
	{
		if(ReplCM.setErrorState(enable))
			isErrLog=enable;
	}
	
	/**
	 * Sets the warning log level in the repl monitor.
	 * @param enable
	 */
	public void setWarningState(boolean enable)
	{
		if(ReplCM.setWarningState(enable))
			isWarnLog=enable;
	}
	
	/**
	 * Set the initial state of logging on Replication. 
	 */
	public void setInitialState()
	{		
		RegistryKey key = new RegistryKey(HKeyEnum.HKEY_USER, "Software\\Actian\\Zen\\DataExchange\\ReplMonitor");//$NON-NLS-1$
		if(replmonProperties != null )
		{
			// Property 2 holds the freeze flag. Any value other than "0" restores a freeze at
			// index 0, so messages received after startup stay hidden until the user unfreezes.
			if(replmonProperties.getProperty(PropertiesConstants.FREEZE).equals("0"))
				actionFreeze.setChecked(false);
			else
			{
				actionFreeze.setChecked(true);
				errFreezeIndex=0;
				warnFreezeIndex=0;
				infoFreezeIndex=0;
				debugFreezeIndex=0;
			}
		}
		else
			actionFreeze.setChecked(false);
		
		if(replmonProperties != null)
			groupBy=new Short(replmonProperties.getProperty(PropertiesConstants.GROUPBY)).shortValue();
		else
			groupBy=GROUP_BY_NONE;
		
		try{
			String count;
			// A MaxLogCount registry value overrides the default of 300 and is raised to at least
			// 10. A missing or unparsable value leaves the current limit, since the exception is
			// ignored.
			if((count=key.getValueString("MaxLogCount"))!=null)//$NON-NLS-1$
			{
				maxLogCount=new Integer(count).intValue();
				if(maxLogCount<10)
					maxLogCount=10;
			}
		}catch(Exception ex){
		}
		
		// Entries 0, 1, 2, 3 and 5 give the error, warning, information, debug and verbose levels;
		// entry 4 is not read here. On null, the flags and check marks keep their previous values.
		int[] currState = ReplCM.getInitialState();
		if(currState == null)
			return;
		isErrLog = (currState[0]==1);
		actionError.setChecked(isErrLog);
		isWarnLog = (currState[1]==1);
		actionWarning.setChecked(isWarnLog);
		isInfoLog = (currState[2]==1);
		actionInformation.setChecked(isInfoLog);
		isDebugLog = (currState[3]==1);
		actionDebugLog.setChecked(isDebugLog);
		isVerboseLog = (currState[5]==1);
		actionVerboseLog.setChecked(isVerboseLog);
	}
	
	/**
	 * This listener class is registered to the logging levels sub-menu.
	 * This listener will be notified whenever that menu is shown.
	 * Notifications will be used to refresh the state of menu options. 
	 *
	 */
	class MenuListener implements IMenuListener
	{
		/**
		 * Check marks are reset from the static flags, which hold only levels ReplCM accepted, so
		 * a level change that failed shows up as unchanged the next time the submenu opens.
		 */
		public void menuAboutToShow(IMenuManager mgr)
		{
			//Set the flag values
			actionError.setChecked(isErrLog);
			actionWarning.setChecked(isWarnLog);
			actionInformation.setChecked(isInfoLog);
			actionDebugLog.setChecked(isDebugLog);
			actionVerboseLog.setChecked(isVerboseLog);
		}
	}

	/**
	 * This class is for sorting logs in the LogView.
	 *
	 */
	class NameSorter extends ViewerSorter {
		public int compare(Viewer viewer, Object e1, Object e2)
		{
			// Group nodes, types 10 to 40, sort by type, giving the order error, warning,
			// information, debug. Log entries sort newest first; entries of the same time keep
			// their order.
			if(((ReplLog)e1).getType()>=ERROR_PARENT_TYPE &&((ReplLog)e1).getType()<=DEBUG_PARENT_TYPE)
			{
				return ((ReplLog)e1).getType()-((ReplLog)e2).getType();
			}
			else
				return ((ReplLog)e2).getTime().compareTo(((ReplLog)e1).getTime());
		}
	}

	/**
	 * This is the label provider displaying logs setting their text and icons.
	 *
	 */
	class ViewLabelProvider extends LabelProvider 
	{
		private Image	imgError=null;
		private Image	imgWarning=null;
		private Image	imgInfo=null;
		private Image	imgDebug=null;
		
		public void initialize()
		{
			if(imgError==null)
				imgError=Plugin.getImageDescriptor("error.gif").createImage();//$NON-NLS-1$
			
			if(imgWarning==null)
				imgWarning=Plugin.getImageDescriptor("warning.gif").createImage();//$NON-NLS-1$
			
			if(imgInfo==null)
				imgInfo=Plugin.getImageDescriptor("information.gif").createImage();//$NON-NLS-1$
			
			if(imgDebug==null)
				imgDebug=Plugin.getImageDescriptor("debug.gif").createImage();//$NON-NLS-1$
		}
		
		public String getText(Object obj) {
			return ((ReplLog)obj).toString(groupBy==GROUP_BY_TYPE);
		}
		public Image getImage(Object obj) {
			
			Image img=null;
			switch(((ReplLog)obj).getType())
			{
				case ReplLog.DEBUG_TYPE:
					// A single entry carries an icon only when ungrouped; with type grouping the
					// group node shows the icon instead.
					if(groupBy==GROUP_BY_NONE)
						img = imgDebug;
					break;
				case ReplLog.ERROR_TYPE:
					if(groupBy==GROUP_BY_NONE)
						img = imgError;
					break;
				case ReplLog.WARNING_TYPE:
					if(groupBy==GROUP_BY_NONE)
						img = imgWarning;
					break;
				case ReplLog.INFO_TYPE:
					if(groupBy==GROUP_BY_NONE)
						img = imgInfo;
					break;
				case ERROR_PARENT_TYPE:
					img=imgError;
					break;
				case WARNING_PARENT_TYPE:
					img = imgWarning;
					break;
				case INFO_PARENT_TYPE:
					img = imgInfo;
					break;
				case DEBUG_PARENT_TYPE:
					img = imgDebug;
					break;
			}
			return img;
		}
		/**
		 * Dispose resources
		 * @see org.eclipse.jface.viewers.IBaseLabelProvider#dispose()
		 */
		public void dispose()
		{
			if(imgError!=null)
				imgError.dispose();
			if(imgWarning!=null)
				imgWarning.dispose();
			if(imgInfo!=null)
				imgInfo.dispose();
			if(imgDebug!=null)
				imgDebug.dispose();
		}
	}

	/**
	 * This is the content provider for the Log View.
	 *
	 */
	class LogViewContentProvider implements IStructuredContentProvider,ITreeContentProvider 
	{
		ReplLogType msgRoot;
		public void inputChanged(Viewer v, Object oldInput, Object newInput) 
		{
		}
		public void dispose() 
		{
			// The viewer disposes its content provider, so detaching the sink and releasing the
			// clipboard are tied to the viewer's lifetime.
			eventSink.detachSink();
			clipboard.dispose();
		}
		
		/**
		 * Overridden method to return the root elements for the tree. 
		 */
		public Object[] getElements(Object parent) 
		{
			if (parent.equals(LogView.this.getViewSite())) 
			{
				// msgRoot is null only before the first call, so the stores and type nodes are
				// created once per content provider.
				if(msgRoot==null)
					initialize();
				return getChildren(msgRoot);
			}
			return getChildren(parent);
		}
		
		/**
		 * Returns the parent for the given element, or <code>null</code>
		 * indicating it is not in the tree.
		 */
		public Object getParent(Object child) 
		{
			if (child instanceof ReplLogType) 
			{
				return null;
			}
			return null;
		}
		
		/**
		 * Returns the child elements of the given parent element.
		 */
		public Object [] getChildren(Object parent) 
		{
			if (parent instanceof ReplLogType)
			{
				return ((ReplLogType)parent).getChildren();
			}
			return new Object[0];
		}

		/**
		 * Returns <code>true</code> if the given element has children.
		 */
		public boolean hasChildren(Object parent)
		{
			if (parent instanceof ReplLogType)
				return ((ReplLogType)parent).hasChildren();

			return false;
		}
		
		/**
		 * Initialize the log view.
		 *
		 */
		private void initialize()
		{
			//Initialize vectors.
			errLogStore=new Vector(100,100);
			infoLogStore=new Vector(100,100);
			warnLogStore=new Vector(100,100);
			debugLogStore=new Vector(100,100);
			
			msgRoot = new ReplLogType(ROOT_PARENT_TYPE,"Messages");//$NON-NLS-1$
			
			//Create the Log Types.
			debugType=new ReplLogType(DEBUG_PARENT_TYPE,Plugin.getResourceString("com.altevio.dx.utilities.views.Logview.Type1"));//$NON-NLS-1$
			infoType=new ReplLogType(INFO_PARENT_TYPE,Plugin.getResourceString("com.altevio.dx.utilities.views.Logview.Type2"));//$NON-NLS-1$
			warnType=new ReplLogType(WARNING_PARENT_TYPE,Plugin.getResourceString("com.altevio.dx.utilities.views.Logview.Type3"));//$NON-NLS-1$
			errType=new ReplLogType(ERROR_PARENT_TYPE,Plugin.getResourceString("com.altevio.dx.utilities.views.Logview.Type4"));//$NON-NLS-1$
		}
		
		/**
		 * Add the new log to the reference Vector.
		 * Also add to the log view.
		 * @param log
		 */
		public void newLogMessage(ReplLog log)
		{
			try{
				// The store and tree changes are posted to the display thread rather than done by
				// the caller. If posting fails, for example on a disposed display, the message is
				// dropped.
				if(!parent.isDisposed())
					parent.getDisplay().asyncExec(new UIThread(log));
			}catch(Exception ex){
				//ignoring exception
			}
		}
		
		/**
		 * Asynchronously adding logs to the vector.
		 */		
		public class UIThread implements Runnable
		{
			ReplLog data;
			public UIThread(ReplLog data)
			{
				this.data=data;
			}
			public void run()
			{
				// A message is stored even while frozen; only trimming and refreshing are skipped.
				// infoFreezeIndex alone acts as the frozen flag because all four indices are
				// always set and cleared together.
				try{
					//Add the log to the Log Store.
					if(data.getType()==ReplLog.ERROR_TYPE)
						errLogStore.add(data);
					else if(data.getType()==ReplLog.WARNING_TYPE)
						warnLogStore.add(data);
					else if(data.getType()==ReplLog.INFO_TYPE)
						infoLogStore.add(data);
					else if(data.getType()==ReplLog.DEBUG_TYPE)
						debugLogStore.add(data);
					
					//proceed if log view is NOT frozen
					if(infoFreezeIndex==-1)
					{
						if(groupBy==GROUP_BY_NONE)
						{
							//If size exceeded a certain size, then remove some logs.
							int count=viewer.getTree().getItemCount();
							if(count>maxLogCount)
							{
								TreeItem[] items=viewer.getTree().getItems();
								ReplLog log;
								// Ungrouped, NameSorter puts the newest entry first, so the last
								// tree items are the oldest. A tenth of the shown count is dropped
								// from that end. Example: 301 items with maxLogCount 300 drops 30.
								// The tree still reflects the state before this message, since the
								// refresh comes afterwards.
								for(int i=0; i<(count/10); i++)
								{
									log=(ReplLog)items[items.length-1-i].getData();
									switch(log.getType())
									{
										case ReplLog.ERROR_TYPE:
											errLogStore.remove(log);
											break;
										case ReplLog.WARNING_TYPE:
											warnLogStore.remove(log);
											break;
										case ReplLog.INFO_TYPE:
											infoLogStore.remove(log);
											break;
										case ReplLog.DEBUG_TYPE:
											debugLogStore.remove(log);
											break;
									}
								}
							}
						}
						else if(groupBy==GROUP_BY_TYPE)
						{
							/**
							 * Just make sure if Log store exceeds the maximum log count
							 */
							switch(data.getType())
							{
								case ReplLog.ERROR_TYPE:
									if(errLogStore.size()>maxLogCount)
									{
										// Grouped by type, only the store that just grew is
										// checked, and its oldest maxLogCount/10 entries are
										// removed from the front. Example: with a limit of 300,
										// the 301st error drops 30 and leaves 271.
										for(int i=0; i<(maxLogCount/10); i++)
											errLogStore.remove(0);
									}
									break;
								case ReplLog.WARNING_TYPE:
									if(warnLogStore.size()>maxLogCount)
									{
										for(int i=0; i<(maxLogCount/10); i++)
											warnLogStore.remove(0);
									}
									break;
								case ReplLog.INFO_TYPE:
									if(infoLogStore.size()>maxLogCount)
									{
										for(int i=0; i<(maxLogCount/10); i++)
											infoLogStore.remove(0);
									}
									break;
								case ReplLog.DEBUG_TYPE:
									if(debugLogStore.size()>maxLogCount)
									{
										for(int i=0; i<(maxLogCount/10); i++)
											debugLogStore.remove(0);
									}
									break;
							}
						}
						if(!parent.isDisposed())
						{
							viewer.getTree().deselectAll();
							// Clearing the selection first drops any selection that may point to
							// trimmed entries. refresh(false) then updates the structure without
							// relabelling existing items.
							viewer.refresh(false);
						}
					}
				}catch(Exception ex){
					//ignoring the exception here.
				}
			}
		}
		/**
		 * Remove all the logs from the log view.
		 *
		 */
		public void clearAll(boolean refresh)
		{
			if(errFreezeIndex!=-1)
			{	
				// While frozen, only the visible prefix is cleared. Entries that arrived after the
				// freeze stay, and the index becomes 0, so the view stays empty until unfreezing.
				// Example: index 5 with 8 stored removes 5 and keeps 3.
				for(int i=0; i<errFreezeIndex; i++)
					errLogStore.remove(0);
				errFreezeIndex=0;
			}
			else
				errLogStore.clear();
			if(warnFreezeIndex!=-1)
			{
				for(int i=0; i<warnFreezeIndex; i++)
					warnLogStore.remove(0);
				warnFreezeIndex=0;
			}
			else
				warnLogStore.clear();
			if(infoFreezeIndex!=-1)
			{
				for(int i=0; i<infoFreezeIndex; i++)
					infoLogStore.remove(0);
				infoFreezeIndex=0;
			}
			else
				infoLogStore.clear();
			if(debugFreezeIndex!=-1)
			{
				for(int i=0; i<debugFreezeIndex; i++)
					debugLogStore.remove(0);
				debugFreezeIndex=0;
			}
			else
				debugLogStore.clear();
			
			if(refresh)
				viewer.refresh();
		}
	}
		
	/**
	 * Log entries use types 1 to 4 for error, warning, information and debug. The parent types
	 * below mark tree nodes and are kept apart from those.
	 */
	public static final short GROUP_BY_NONE=0;
	public static final short GROUP_BY_TYPE=1;
	public static final short GROUP_BY_SITE=2;
    
	public static final short ROOT_PARENT_TYPE=0;
	public static final short ERROR_PARENT_TYPE=10;
	public static final short WARNING_PARENT_TYPE=20;
	public static final short INFO_PARENT_TYPE=30;
	public static final short DEBUG_PARENT_TYPE=40;
	
	class ReplLogType extends ReplLog
	{
		public ReplLogType(int type, String msg)
		{
			this.setType(type);
			this.setText(msg);
		}
		
		public Object[] getChildren()
		{
			// What the root returns depends on grouping. Grouped, it returns the four type nodes,
			// each only if it has visible entries. Ungrouped, it returns every visible entry,
			// errors first. For GROUP_BY_SITE it returns nothing.
			if(this.getType()==ROOT_PARENT_TYPE)
			{
				Vector children=new Vector(4, 100);
				if(groupBy==GROUP_BY_TYPE)
				{
					//Return Error, Warning, Information, Debug parents.
					if(errType!=null)
					{
						if(errFreezeIndex!=-1)
						{
							if(errFreezeIndex>0)
								children.add(errType);
						}
						else
						{
							if(errLogStore.size()>0)
								children.add(errType);	
						}
					}
					if(warnType!=null)
					{
						if(warnFreezeIndex!=-1)
						{
							if(warnFreezeIndex>0)
								children.add(warnType);
						}
						else
						{
							if(warnLogStore.size()>0)
								children.add(warnType);
						}
					}
					if(infoType!=null)
					{
						if(infoFreezeIndex!=-1)
						{
							if(infoFreezeIndex>0)
								children.add(infoType);
						}
						else
						{
							if(infoLogStore.size()>0)
								children.add(infoType);
						}
					}
					if(debugType!=null)
					{
						if(debugFreezeIndex!=-1)
						{
							if(debugFreezeIndex>0)
								children.add(debugType);
						}
						else
						{
							if(debugLogStore.size()>0)
								children.add(debugType);
						}
					}
				}
				else if(groupBy==GROUP_BY_NONE)
				{
					/**
					 * Else display all the logs without grouping
					 */
					if(errLogStore.size()>0)
					{
						/**
						 * Display all the error messages then warning, information and debug respectively
						 */
						if(errFreezeIndex!=-1)
						{
							for(int i=0; i<errFreezeIndex; i++)
								children.add((ReplLog)errLogStore.get(i));
						}
						else
						{
							for(int i=0; i<errLogStore.size(); i++)
								children.add((ReplLog)errLogStore.get(i));
						}
					}
					if(warnLogStore.size()>0)
					{
						if(warnFreezeIndex!=-1)
						{
							for(int i=0; i<warnFreezeIndex; i++)
								children.add((ReplLog)warnLogStore.get(i));
						}
						else
						{
							for(int i=0; i<warnLogStore.size(); i++)
								children.add((ReplLog)warnLogStore.get(i));
						}
					}
					if(infoLogStore.size()>0)
					{
						if(infoFreezeIndex!=-1)
						{
							for(int i=0; i<infoFreezeIndex; i++)
								children.add((ReplLog)infoLogStore.get(i));
						}
						else
						{
							for(int i=0; i<infoLogStore.size(); i++)
								children.add((ReplLog)infoLogStore.get(i));
						}
					}
					if(debugLogStore.size()>0)
					{
						if(debugFreezeIndex!=-1)
						{
							for(int i=0; i<debugFreezeIndex; i++)
								children.add((ReplLog)debugLogStore.get(i));
						}
						else
						{
							for(int i=0; i<debugLogStore.size(); i++)
								children.add((ReplLog)debugLogStore.get(i));
						}
					}
				}
				return children.toArray();
			}
			else if(this.getType()==ERROR_PARENT_TYPE)
			{
				// A frozen store exposes only its first freeze-index entries. An empty live store
				// yields null, as does any other node type.
				if(errFreezeIndex!=-1)
					return errLogStore.subList(0,errFreezeIndex).toArray();
				else if(errLogStore.size()>0)
					return errLogStore.toArray();
			}
			else if(this.getType()==WARNING_PARENT_TYPE)
			{
				if(warnFreezeIndex!=-1)
					return warnLogStore.subList(0,warnFreezeIndex).toArray();
				else if(warnLogStore.size()>0)
					return warnLogStore.toArray();
			}
			else if(this.getType()==INFO_PARENT_TYPE)
			{
				if(infoFreezeIndex!=-1)
					return infoLogStore.subList(0,infoFreezeIndex).toArray();
				else if(infoLogStore.size()>0)
					return infoLogStore.toArray();
			}
			else if(this.getType()==DEBUG_PARENT_TYPE)
			{	
				if(debugFreezeIndex!=-1)
					return debugLogStore.subList(0,debugFreezeIndex).toArray();
				else if(debugLogStore.size()>0)
					return debugLogStore.toArray();
			}
			return null;
		}
		
		/**
		 * To determine if the tree will show expand icon or not before expanding the tree.
		 * @return true if there are children, false otherwise
		 */
		public boolean hasChildren()
		{
			if(this.getType()==ROOT_PARENT_TYPE)
			{
				if(groupBy==GROUP_BY_TYPE)
				{
				    // Grouped, the root reports children whenever the type nodes exist, even if
				    // getChildren then lists none.
				    return (errType!=null || warnType!=null || infoType!=null || debugType!=null);
				}
				else
				{
					if(groupBy==GROUP_BY_NONE)
					{
						if(infoFreezeIndex!=-1)
						{
							return (errFreezeIndex>0 || warnFreezeIndex>0 || infoFreezeIndex>0 || debugFreezeIndex>0);
						}
						else
						{
							return (errLogStore.size()>0 || warnLogStore.size()>0 || infoLogStore.size()>0 || debugLogStore.size()>0);
						}
					}
				}
			}
			else  if(this.getType()==ERROR_PARENT_TYPE)
			{
				if(errFreezeIndex!=-1)
					return (errFreezeIndex>0);
				else
					return (errLogStore.size()>0);
			}
			else  if(this.getType()==WARNING_PARENT_TYPE)
			{
				if(warnFreezeIndex!=-1)
					return (warnFreezeIndex>0);
				else
					return (warnLogStore.size()>0);
			}
			else  if(this.getType()==INFO_PARENT_TYPE)
			{
				if(infoFreezeIndex!=-1)
					return (infoFreezeIndex>0);
				else
					return (infoLogStore.size()>0);
			}
			else  if(this.getType()==DEBUG_PARENT_TYPE)
			{
				if(debugFreezeIndex!=-1)
					return (debugFreezeIndex>0);
				else
					return (debugLogStore.size()>0);
			}
			return false;
		}
		
		/**
		 * This function is a Override of Super class.
		 * It returns the text of the label, whatever the value of forGrouping.
		 * @param forGrouping whether the 'Group by' type option is selected
		 */
		public String toString(boolean forGrouping)
		{
			// A group node shows only its label, whatever the grouping.
			return this.getText();
		}
	}
	
	private GroupByThread groupThread;
	public class GroupByThread implements Runnable
	{
		public void run()
		{
			setMenuCheckedState();
			rearrangeLogs();
		}
	}
}
