package com.altevio.dx.utilities.replcm;

import com.altevio.dx.utilities.dreconn.IDREStatusEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This is a static class for ReplCM
 */
public class ReplCM {
	private static ReplCM instance = null;
	private static boolean initialized = false;
	private static boolean isSlvAlive = false; // To store, if DRESLVTTY is alive or not

	private static HashMap /* of ILogEvent instances */ mapLogListeners = null;
	private static HashMap /* of IProgressEvent instances */ mapProgressListeners = null;
	private static DREConnManager dreConnMgr = null; // To establish communication with DRESLVTTY
	private static DREStatusEventImpl statusEvtImpl = null; // To receive events from DRESLVTTY
	private static HashMap sessionIDs = null; // To store session id of connection and display name(of session)
	private static HashMap sessionStatus = null; // To store status of connection and display name(of conn)
	
	private static boolean isErrorLogged = false; // Is any error logged

	// To determine event type
	public static final int LOGEVENT = 0;
	public static final int PROGRESSEVENT = 1;
	
	public static String SESSION_SUCCESS = "SESSION SUCCESSFUL";
	public static String SESSION_FAILURE = "SESSION FAILED";
	public static String SESSION_END = "SESSION ENDED";
	public static String SESSION_DISCONNECTED = "SESSION DISCONNECTED";

	static {
		instance = new ReplCM();
	}

	/**
	 * ReplCM private constructor
	 */
	private ReplCM() {
		mapLogListeners = new HashMap(10);
		mapProgressListeners = new HashMap(10);
		sessionIDs = new HashMap(30);
		sessionStatus = new HashMap(30);
		dreConnMgr = new DREConnManager();
		initialized = false;
	}
	
	/**
	 * To send SESSION_DISCONNECTED to all registered listeners if DRESLVTTY disconnected
	 */
	public static void sendProgressDisconnectedEvent() {
		// Does nothing unless a status connection was opened. Session maps are cleared only after
		// every listener has been told.
		if (isSlvAlive == false)
			return;
		
		synchronized(mapProgressListeners) {
			ProgressData pData = new ProgressData();
			pData.setSessionState(SESSION_DISCONNECTED);
		
			// To inform all the listeners
			Iterator it = mapProgressListeners.keySet().iterator();
			while(it.hasNext()) {
				IProgressEvent pEvent = (IProgressEvent)mapProgressListeners.get(it.next());
				if(pEvent != null)
					pEvent.onProgressEvent(pData);
			} // End while
		}
		
		if (sessionIDs != null)
			sessionIDs.clear();
		if (sessionStatus != null)
			sessionStatus.clear();
	} // End of sendProgressDisconnectedEvent()
	
	/**
	 * To Open a connection to DRESLVTTY
	 * @return boolean Was connection successful
	 */
	public static boolean openSlvConnection() {
		// An existing live status connection is reused instead of reopened.
		if (isSlvAlive && dreConnMgr.isStatusConnectionAlive())
			return true;
			
		// To create an instance of IDREStatusEvent
		if (statusEvtImpl == null)
			statusEvtImpl = instance.new DREStatusEventImpl();
		
		// Create Connection
		isSlvAlive = dreConnMgr.openStatusConnection("127.0.0.1", statusEvtImpl);
		
		return isSlvAlive;
	} // End of openSlvConnection()
	
	/**
	 * To close the connection to DRESLVTTY
	 */
	public static void closeSlvConnection() {
		// Listeners are cleared too, so callers must register again after reopening.
		isSlvAlive = false;
		dreConnMgr.closeStatusConnection();
		isErrorLogged = false;
		statusEvtImpl = null;
		
		if (mapLogListeners != null)
			mapLogListeners.clear();
		if (mapProgressListeners != null)
			mapProgressListeners.clear();
		if (sessionIDs != null)
			sessionIDs.clear();
		if (sessionStatus != null)
			sessionStatus.clear();
	} // End of closeSlvConnection()
	
	/**
	 * Finalize
	 * @throws Throwable
	 */
	protected void finalize() throws Throwable {
		dreConnMgr.unAdvise();
		super.finalize();
	} // End of finalize()

	/**
	 * To intialize the DREConnManager instance
	 */
	private static void init() {
		initialized = dreConnMgr.advise("127.0.0.1");
	}
	/**
	 * @param serverAddress
	 * @return boolean
	 */
	public static boolean isReplConnected(String serverAddress){
		if(!initialized){
			init();	
		}
		else{
			// The result of a re-advise is returned directly and does not update initialized.
			if(!dreConnMgr.isREPLConnected()){
				return dreConnMgr.advise("127.0.0.1");
			}
		}
		if(initialized)
			return true;
		else
			return false;
	}
	/**
	 * To get the database list of the local site
	 * @return Vector
	 */
	public static Object getDataBaseList() {
		return (Vector)dreConnMgr.getDatabases();
	}
	
	/**
	 * To get the list of sites to which this site is connected to
	 * @param siteName
	 * @return Vector of partner Sites 
	 */
	public static Object getPartnerList(String siteName) {
		return (Vector)dreConnMgr.getPartnerSites(siteName);
	}
	
	/**
	 * To get the information of the specified database
	 * @param databaseName
	 * @return Vector of selected database
	 */
	public static Vector getDatabaseInfo(String databaseName){
		return (Vector)dreConnMgr.getDatabaseInfo(databaseName);
	}
	
	
	public static String[] getSiteDetails(String siteName){
		return dreConnMgr.getInstalledSiteInfo(siteName);
	}

	
	/**
	 * To start async/sync replication between specified databases
	 * @param databaseName - intent id of the databases
	 * @param partnerId - the partner with whom it is to be replicated
	 * @param replType - DREConstants REPL_ constant which indicates the type of replication
	 */
	
	public static void replicateData(String databaseName, java.lang.Integer partnerId, int replType) {
		dreConnMgr.startReplication(databaseName,partnerId, replType);
		return;
	} 
	
	/**
	 * @param value
	 * @return boolean
	 */
	public static boolean setDebugState(boolean value) {
		//Call dreConnMgr sets message state for DEBUG
		return dreConnMgr.setDebugState(value);
	}
	/**
	 * @param value
	 * @return boolean
	 */
	public static boolean setVerboseState(boolean value) {
		//Call dreConnMgr sets message state for VERBOSE
		return dreConnMgr.setVerboseState(value);
	}
	/**
	 * @param value
	 * @return boolean
	 */
	public static boolean setErrorState(boolean value) {
		//Call dreConnMgr sets message state for Error
		return dreConnMgr.setErrorState(value);
	}
	/**
	 * @param value
	 * @return boolean
	 */
	public static boolean setWarningState(boolean value) {
		//Call dreConnMgr sets message state for Warning
		return dreConnMgr.setWarningState(value);
	}
	
	/**
	 * @param value
	 * @return boolean
	 */
	public static boolean setInformationState(boolean value) {
		//Call dreConnMgr sets message state for Information
		return dreConnMgr.setInformationState(value);
	}
	/**
	 * This method is used to get the initial state of the message types received from server.
	 * @return int[] an array of integer values indicating the initial state
	 * of the message types i.e. enabled or disabled for each of the message type
	 * (DRELogEvent.INFORMATION) 
	 */
	public static int[] getInitialState() {
		return dreConnMgr.getInitialState();
	}
	
	/**
	 * Method to register ILogEvent instances
	 * @param listener ILogEvent instance
	 */
	public static void addLogListener(ILogEvent listener) {
		synchronized(mapLogListeners) {
			// Listeners are keyed by toString(), so two listeners with the same string replace
			// each other. Removal matches on the string too.
			mapLogListeners.put(listener.toString(), listener);
		}
	} // End of addLogListener()

	/**
	 * Method to remove ILogEvent instance
	 * @param listener ILogEvent instance
	 */
	public static void removeLogListener(ILogEvent listener) {
		synchronized(mapLogListeners) {
			if(mapLogListeners.containsKey(listener.toString()))
				mapLogListeners.remove(listener.toString());
		}
	} // End of removeLogListener()

	/**
	 * Method to fire the ILogEvent with ReplLog instance to all listeners
	 * @param value String text value from DRESLVTTY
	 */
	private static void fireLogEvent(String value) {
		ReplLog rLog = createReplLogObject(value);
		if (rLog == null)
			return;

		synchronized(mapLogListeners) {
			// To inform all the listeners
			Iterator it = mapLogListeners.keySet().iterator();
			while(it.hasNext()) {
				// Callbacks run while the map lock is held. A listener must not add or remove
				// listeners from inside its callback, because the map is being iterated.
				ILogEvent lEvent = (ILogEvent)mapLogListeners.get(it.next());
				if(lEvent != null)
					lEvent.onNewLogEvent(rLog);
			} // End while
		}

		return;
	} // End of fireLogEvent()

	/**
	 * To create a ReplLog object with format received in argument
	 * @param value String text value from DRESLVTTY
	 * @return ReplLog ReplLog instance with corresponding information
	 */
	private static ReplLog createReplLogObject(String value) {
		if (value == null || value.equals(""))
			return null;

		ReplLog rLog = new ReplLog();

		// To determine DRELog type
		switch (value.charAt(0)) {
		case 'E':
			rLog.setType(ReplLog.ERROR_TYPE);
			// This is set before the time is parsed, so an 'E' line that is later dropped still
			// marks the next +STAT session as failed.
			isErrorLogged = true; // To set flag that error is logged
			break;
		case 'W':
			rLog.setType(ReplLog.WARNING_TYPE);
			break;
		case 'I':
			rLog.setType(ReplLog.INFO_TYPE);
			break;
		case 'D':
			rLog.setType(ReplLog.DEBUG_TYPE);
			break;
		default:
			return null;
		}

		// To set the time of DRELog
		try {
			// The time field runs from offset 7 to two characters past the second colon, and the
			// text starts two characters after that. For example, with the second colon at offset
			// 18, the time is substring(7, 21) and the text starts at 22. With no second colon the
			// whole tail from offset 7 becomes the text, and the time stays the creation time.
			int index = value.indexOf(":", value.indexOf(":") + 1);
			if(index == -1) {
				rLog.setText(value.substring(7));
				return rLog;
			}
			String time = value.substring(7, index + 3);
			SimpleDateFormat sFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
			GregorianCalendar gCal = new GregorianCalendar();
			// The pattern has no year, so the parsed date falls in 1970. The current year is read
			// first and put back after parsing.
			int year = gCal.get(Calendar.YEAR);
			gCal.setTime(sFormat.parse(time));
			gCal.set(Calendar.YEAR, year);
			rLog.setTime(gCal.getTime());
	
			// To set text of DRELog
			rLog.setText(value.substring(index + 4));
	
			return rLog;
		}
		catch(ParseException pException) {
			return null;
		}
		catch (java.lang.IndexOutOfBoundsException ex) {
			return null;
		}
	} // End of createReplLogObject()

	/**
	 * Method to register IProgressEvent instances
	 * @param listener IProgressEvent instance
	 */
	public static void addProgressListener(IProgressEvent listener) {
		synchronized(mapProgressListeners) {
			mapProgressListeners.put(listener.toString(), listener);
		}
	} // End of addProgressListener()

	/**
	 * Method to remove IProgressEvent instance
	 * @param listener IProgressEvent instance
	 */
	public static void removeProgressListener(IProgressEvent listener) {
		synchronized(mapProgressListeners) {
			if(mapProgressListeners.containsKey(listener.toString()))
				mapProgressListeners.remove(listener.toString());
		}
	} // End of removeProgressListener()

	/**
	 * To create a ProgressData object with format received in argument
	 * Format sample: "+MAP 183,<site>"
	 * Format sample: "+STAT <site>,74,CN1,-,ACTIVE,2,0,1056948,5670263,27,31"
	 * Format sample: "+STAT <site>,-,-,-,EXPIRED,-,-,-,-,-1,-1"
	 * Format sample: "+CTRL 0,,Session 74 ended"
	 * @param String - value String text value from DRESLVTTY
	 * @return ProgressData ProgressData instance with corresponding information
	 */
	private static ProgressData createProgressObject(String value) {
		ProgressData ret = null; // return value for function
		
		// For example, "+CTRL 0,,Session 74 ended" yields the tokens "74" and "ended". Only a key
		// recorded by +MAP is reported.
		if (value.startsWith("+CTRL 0,,Session")) {
			StringTokenizer st = new StringTokenizer(
				(new String(value.substring("+CTRL 0,,Session".length())).trim()), " "
			);

			if (st.hasMoreTokens()) {
				String token = st.nextToken().trim();
				if (sessionIDs.containsKey(token)) {
					if (st.hasMoreTokens() && st.nextToken().trim().equals("ended")) {
						ProgressData pData = new ProgressData();
						pData.setSessionID(new Integer((String)sessionIDs.get(token)));
						pData.setUnderlyID(new Integer(token));
						if (((String)sessionStatus.get((String)sessionIDs.get(token))).equals(SESSION_FAILURE))
							pData.setSessionState(SESSION_FAILURE);
						else
							pData.setSessionState(SESSION_SUCCESS);
						// Both entries are dropped, so later +STAT lines for this session are
						// ignored.
						sessionStatus.remove((String)sessionIDs.get(token));
						sessionIDs.remove(token);
						return pData;
					} else {
						return null;
					}
				} else {
					return null;
				}
			} else {
				return null;
			}
		} else {
			Vector tokens = new Vector(); // To store tokens

			// To determine prefix
			String prefix = null;
			if (value.startsWith("+MAP"))
				prefix = "+MAP";
			else if (value.startsWith("+STAT"))
				prefix = "+STAT";
			else
				return ret;

			// To tokenize string value
			StringTokenizer st = new StringTokenizer(
				(new String(value.substring(prefix.length())).trim()), ","
			);
			while (st.hasMoreTokens()) {
				tokens.add(tokens.size(), st.nextToken().trim());
			};

			// sessionIDs maps the second field to the first, and sessionStatus is keyed by the
			// first field. Both later go through new Integer, so they must be numeric. A +MAP line
			// never notifies listeners.
			if (prefix.equals("+MAP"))  {
				if (tokens.size() == 2) { // Format: <session-name>,<session-id>
					sessionIDs.put(tokens.get(1), tokens.get(0));
					sessionStatus.put(tokens.get(0), SESSION_SUCCESS);						
				}
				return ret;
			} else { // Status
				// One logged error is applied to the first +STAT line that has fields, and is then
				// cleared whether or not that session matched. A session already at SESSION_END
				// keeps that state.
				if (isErrorLogged && tokens.size() > 0) {
					if (sessionStatus.containsKey((String)tokens.get(0)) 
					&& !((String)sessionStatus.get((String)tokens.get(0))).equals(SESSION_END))
						sessionStatus.put((String)tokens.get(0), SESSION_FAILURE);
					isErrorLogged = false;
				}

				// When session is ACTIVE
				if ((tokens.size() > 11) && (((String)tokens.get(tokens.size() - 5)).equals("ACTIVE") || // Connection/session
				((String)tokens.get(tokens.size() - 5)).equals("COMPLETE")) && sessionIDs.containsValue((String)tokens.get(0))) { // Connection
					ProgressData pData = new ProgressData();
					pData.setAddress((String)tokens.get(tokens.size() - 7));
					pData.setBytesReceived(new Integer((String)tokens.get(tokens.size() - 2)));
					pData.setBytesSent(new Integer((String)tokens.get(tokens.size() - 3)));
					pData.setDisplayName((String)tokens.get(1));
					pData.setElapsedTime(new Integer((String)tokens.get(tokens.size() - 1)));
					pData.setPercentComplete(new Integer((String)tokens.get(tokens.size() - 4)));
					pData.setSessionID(new Integer((String)tokens.get(0)));
					ret = pData;
				} else if (((String)tokens.get(tokens.size() - 1)).equals("EXPIRED")
				&& (String)sessionStatus.get((String)tokens.get(0)) != null) {
					ProgressData pData = new ProgressData();
					pData.setSessionID(new Integer((String)tokens.get(0)));
					// finding success/failure
					if (((String)sessionStatus.get((String)tokens.get(0))).equals(SESSION_FAILURE))
						pData.setSessionState(SESSION_FAILURE);
					else
						pData.setSessionState(SESSION_SUCCESS);
					// SESSION_END keeps the entry so a later +CTRL still finds it, but stops later
					// errors from turning it into a failure. A failed session keeps SESSION_FAILURE, so
					// its +CTRL reports the failure too.
					if (pData.getSessionState().equals(SESSION_SUCCESS))
						sessionStatus.put((String)tokens.get(0), SESSION_END);
					ret = pData;
				} else { // When session is on retry or is in other different status during connection
					// Do nothing
				}
				return ret;
			}
		}
	} // End of createProgressObject()

	/**
	 * Method to fire the IProgressEvent with ProgressData instance to all listeners
	 * @param value String text value from DRESLVTTY
	 */
	private static void fireProgressEvent(String value) {
		ProgressData pData = createProgressObject(value);
		if (pData == null)
			return;

		synchronized(mapProgressListeners) {
			// To inform all the listeners
			Iterator it = mapProgressListeners.keySet().iterator();
			while(it.hasNext()) {
				IProgressEvent pEvent = (IProgressEvent)mapProgressListeners.get(it.next());
				if(pEvent != null)
					pEvent.onProgressEvent(pData);
			} // End while
		}

		return;
	} // fireProgressEvent()

	/**
	 * Inner class receiving the DRESLVTTY status events to display it according to the type of the message
	 */
	public class DREStatusEventImpl implements IDREStatusEvent {
		public void newStatusEvent(String value, int eventType) {
			// Any other event type is ignored.
			if (eventType == LOGEVENT) // Log type event
				ReplCM.fireLogEvent(value);
			else if (eventType == PROGRESSEVENT) // Progress-bar type event
				ReplCM.fireProgressEvent(value);
		}
	} // End of inner class DREStatusEventImpl
} // End of the Class ReplCM
