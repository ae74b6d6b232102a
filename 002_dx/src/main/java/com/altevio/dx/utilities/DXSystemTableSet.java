/*
 * Lists, under a database node, the replication system tables that database holds. The constructor
 * fills a static list of 37 known table names, and isDxSystemTable matches a name against that
 * list or, for names beginning with PDC, against the dWSTS table. loadChildren and refreshChildren
 * read every table name from X$File of the grandparent database, sort the names case-insensitively
 * and insert a DXTable for each one that isDxSystemTable accepts. refreshChildren also hands the
 * lower-cased accepted names to keepValidFacets.
 */
package com.altevio.dx.utilities;

import com.altevio.core.facets.FacetSet;
import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.core.LoginException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;

public class DXSystemTableSet extends FacetSet
	{

	/**
	 * Null until the first set is constructed; until then isDxSystemTable returns false for every
	 * name.
	 */
	public static Vector replicationSystemTables = null;

	public DXSystemTableSet(String name)
		{
		super(name);
			// Each construction replaces the shared list with a fresh copy of the same names.
			replicationSystemTables = new Vector(37);
			replicationSystemTables.addElement("dActHist");
			replicationSystemTables.addElement("dActSite");
			replicationSystemTables.addElement("dActTbl");
			replicationSystemTables.addElement("dCmd");
			replicationSystemTables.addElement("dCmdSite");
			replicationSystemTables.addElement("dCnf");
			replicationSystemTables.addElement("dFKey");
			replicationSystemTables.addElement("dFragF");
			replicationSystemTables.addElement("dFragI");
			replicationSystemTables.addElement("dGrp");
			replicationSystemTables.addElement("dIDB");
			replicationSystemTables.addElement("dIDBDef");
			replicationSystemTables.addElement("dKey");
			replicationSystemTables.addElement("dLang");
			replicationSystemTables.addElement("dMsg");
			replicationSystemTables.addElement("dMsgLang");
			replicationSystemTables.addElement("dPKey");
			replicationSystemTables.addElement("dPrm");
			replicationSystemTables.addElement("dPrmGrp");
			replicationSystemTables.addElement("dPrmTyp");
			replicationSystemTables.addElement("dQueue");
			replicationSystemTables.addElement("dSched");
			replicationSystemTables.addElement("dSet");
			replicationSystemTables.addElement("dSFSite");
			replicationSystemTables.addElement("dSchema");
			replicationSystemTables.addElement("dSite");
			replicationSystemTables.addElement("dSiteExt");
			replicationSystemTables.addElement("dSiteLnk");
			replicationSystemTables.addElement("dSiteSet");
			replicationSystemTables.addElement("dSort");
			replicationSystemTables.addElement("dTblChg");
			replicationSystemTables.addElement("dTrn");
			replicationSystemTables.addElement("dUsr");
			replicationSystemTables.addElement("dUsrGrp");
			replicationSystemTables.addElement("dUsrPrf");
			replicationSystemTables.addElement("dVer");
			replicationSystemTables.addElement("dWSTS");
		}

	public static boolean isDxSystemTable(IDatabase database, String name)
		{
		boolean isSystem = false;
		// A null database or name gives false without any query.
		if (database != null && name != null && replicationSystemTables != null)
			{
			try {
			    // Vector.contains uses equals, so the match is case-sensitive: dcnf does not equal
			    // dCnf and does not start with PDC, so it gives false.
			    if (replicationSystemTables.contains(name))
				{
				isSystem = true;
				}
			    else if (name.toUpperCase().startsWith("PDC"))
				{
				// Quotes in the name are doubled so the literal stays intact
				try (Statement st = database.executeSQLCommand("SELECT  CtrlName FROM dWSTS WHERE CtrlName = '" + name.replace("'", "''") + "'");
						ResultSet rst = st.getResultSet()) {
				// Any matching row in dWSTS marks the name as a system table.
				if (rst.next()) isSystem = true;
				}
				}
			    } catch (LoginException e1) {
			    } catch (DBException e1) {
			    } catch (SQLException e) {}
			}
		// A login, database or SQL error leaves the result false.
		return isSystem;
		}

	/**
	 * @see FacetSet#loadChildren()
	 */
	protected void loadChildren() throws CoreException 
		{
		IDatabase database;

		// The grandparent must be the database; otherwise no children are loaded.
		if ( getParent().getParent() instanceof IDatabase)
		    {
		    database = (IDatabase)getParent().getParent();
		
			// X$File holds one row per table; each name is trimmed before sorting so surrounding
			// spaces do not affect the list match.
			try (Statement st = database.executeSQLCommand("SELECT Xf$Name FROM X$File");
			    		ResultSet rst = st.getResultSet()) {
			    // With the case-insensitive Sorter, names that differ only in case, such as dCnf
			    // and DCNF, count as one, and only the first one read is kept.
			    TreeSet sortedSet = new TreeSet(new Sorter());
			    while (rst.next())
			    {
				sortedSet.add( rst.getString("Xf$Name").trim());
			    }
			    String tableName;
			    Iterator iter = sortedSet.iterator();
			    while (iter.hasNext())
			    	{
				// Of the tables listed in X$File, insert the replication
				// system tables as leaf facets to this set.
					tableName = (String)iter.next();
					// Each name starting with PDC costs one extra query.
					if (isDxSystemTable(database, tableName))
					{
					insert(new DXTable(tableName));
					}
				}
			} catch (LoginException e1) {
				// On error the stack trace is printed, and any tables already inserted stay.
				e1.printStackTrace();
			} catch (DBException e1) {
				e1.printStackTrace();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
			} // end if
		} // end loadChildren()


	protected void refreshChildren() throws CoreException 
	{
	IDatabase database;

	if ( getParent().getParent() instanceof IDatabase)
	    {
	    database = (IDatabase)getParent().getParent();
	
	    // Collects the lower-cased names of the tables found, for keepValidFacets.
	    HashSet existingFacets = new HashSet();
		try (Statement st = database.executeSQLCommand("SELECT Xf$Name FROM X$File");
		    		ResultSet rst = st.getResultSet()) {
		    TreeSet sortedSet = new TreeSet(new Sorter());
		    while (rst.next())
		    {
			sortedSet.add( rst.getString("Xf$Name").trim());
		    }
		    String tableName;
		    Iterator iter = sortedSet.iterator();
		    while (iter.hasNext())
		    	{
			// Of the tables listed in X$File, insert the replication
			// system tables as leaf facets to this set.
				tableName = (String)iter.next();
				if (isDxSystemTable(database, tableName))
				{
				insert(new DXTable(tableName));
				existingFacets.add(tableName.toLowerCase());
				}
			}
		    // A failed query leaves the set as it was.
		    keepValidFacets(existingFacets);
		} catch (LoginException e1) {
		} catch (DBException e1) {
		} catch (SQLException e) {}
		
		} // end if
	} // end refresh children()
	
		/**
		 * Orders names case-insensitively; as the TreeSet comparator it also decides which names
		 * count as equal.
		 */
		class Sorter implements Comparator
		{
			public int compare(Object obj, Object obj2)
			{
				// Try to make the comparison case insensitive
				return ((String)obj).compareToIgnoreCase((String)obj2);
			}
		} // end Sorter
	
	}
