/*
 * Adds replication facets to the tree. For a local database it inserts an object set and a
 * replication node. For the service set on a server machine it inserts the engine component's
 * services, but only when that component is installed. ReplFacet works out a database's
 * replication state and activation details. It queries the ActivateInfo table of the database
 * named by a resource string, reached through the server stored in ReplEngine, then falls back to
 * ReplCM and to the database's own dSite table.
 */
package com.altevio.dx.utilities;

import com.altevio.core.facets.Facet;
import com.altevio.core.facets.IFacetChangeEvent;
import com.altevio.core.facets.IFacetChangeListener;
import com.altevio.core.facets.IFacetProvider;
import com.altevio.core.facets.IFacetSet;
import com.altevio.core.products.IComponent;
import com.altevio.core.products.IService;
import com.altevio.core.products.ProductManager;
import com.altevio.dx.Plugin;
import com.altevio.dx.utilities.dreconn.DREConstants;
import com.altevio.dx.utilities.replcm.ReplCM;
import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.core.IServiceSet;
import com.altevio.psql.utilities.core.NotFoundException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class ServicesProvider
  implements IFacetProvider
{
  public ServicesProvider() {}
  
  static
  {
    // Runs once, when the class is first initialized, and registers a change listener on the facet
    // root of the product with id com.altevio.psql and version 9.0.0.
    ProductManager.getProduct("com.altevio.psql", "9.0.0").getFacetRoot().addFacetChangeListener(null, new IFacetChangeListener() {
      public void facetChanged(IFacetChangeEvent event) {} });
  }
  
  public void loadFacets(IFacetSet facetSet)
  {
    if ((facetSet instanceof IDatabase))
    {
      IDatabase database = (IDatabase)facetSet;
      // Databases on a remote server get no replication nodes.
      if (!database.getServer().isLocal()) {
        return;
      }
      facetSet.insert(new DXObjectSet(Plugin.getResourceString("com.altevio.dx.utilities.DX.Objects")));
      facetSet.insert(new ReplFacet(Plugin.getResourceString("com.altevio.dx.utilities.Db.Replication.Node")));
      return;
    }
    if ((facetSet instanceof IServiceSet))
    {
      // The service set is only filled when CommonMethods.isServer() is true.
      if (!CommonMethods.isServer()) {
        return;
      }
      // getComponent returns null when the install directory is not in the registry, and then
      // nothing is inserted; otherwise both services go in, in array order.
      IComponent component = ProductManager.getProduct("com.altevio.dx", "2.8.0").getComponent("dx");
      if (component != null)
      {
        IService[] services = component.getServices();
        for (int i = 0; i < services.length; i++) {
          facetSet.insert(services[i]);
        }
      }
      return;
    }
  }
  
  public void refreshFacets(IFacetSet facetSet) {}
  
  public class ReplFacet extends Facet {
    /**
     * Last state computed by getDatabaseState(IDatabase); 0, the int default, before any
     * computation.
     */
    private int dbDxState;
    public ReplFacet(String name) {
      super(name);
    }
    
    public int getDatabaseState() {
      return this.dbDxState;
    }
    
    public int getDatabaseState(IDatabase database)
    {
      // -1 is the result when the database is null or no source yields a state.
      this.dbDxState = -1;
      if (database != null)
      {
        Statement statement;
        ResultSet resultSet;
        if (ReplEngine.getServer() != null) {
          try
          {
            IDatabase dnaDatabase = ReplEngine.getServer().getDatabase(Plugin.getResourceString("com.altevio.dx.DNA.Db"));
            StringBuilder query = new StringBuilder();
            // Matches a row by DSN equal to the name, or by Location equal to "LOCAL:" plus the
            // upper-cased name, with single quotes doubled; for a database named ab'c this gives
            // DSN = 'ab''c' OR Location = 'LOCAL:AB''C'.
            query.append("SELECT Active FROM ActivateInfo where (\"DSN\" = '").append(database.getName().replace("'", "''")).append("')").append(" OR (Location = ").append("'LOCAL:").append(database.getName().toUpperCase().replace("'", "''")).append("')");
            statement = dnaDatabase.executeSQLCommand(query.toString());
            resultSet = statement.getResultSet();
            // Only the first row is read. Active 0 gives DEACTIVE when replication to localhost is
            // connected and DISCONNECTED when it is not. A nonzero Active, or no row, leaves -1
            // and falls through to ReplCM.
            if ((resultSet.next()) && (resultSet.getInt("Active") == 0)) {
              if (ReplCM.isReplConnected("localhost")) {
                this.dbDxState = DREConstants.DBSTATE_DEACTIVE;
              } else {
                this.dbDxState = DREConstants.DBSTATE_DISCONNECTED;
              }
            }
            resultSet.close();
            statement.close();
          }
          catch (DBException e)
          {
            // These errors are only printed; the state keeps whatever was set before the failure,
            // and the ReplCM lookup below still runs when it is still -1.
            e.printStackTrace();
          }
          catch (NotFoundException e)
          {
            e.printStackTrace();
          }
          catch (SQLException e)
          {
            e.printStackTrace();
          }
        }
        // Either of these states, found in ActivateInfo, is final and skips the ReplCM lookup.
        if ((this.dbDxState == DREConstants.DBSTATE_DEACTIVE) || (this.dbDxState == DREConstants.DBSTATE_DISCONNECTED)) {
          return this.dbDxState;
        }
        statement = null;
        Vector databaseInfo;
        // A database named PDDNA is looked up in ReplCM under PD000002 instead.
        if (database.getName().equals("PDDNA")) {
          databaseInfo = ReplCM.getDatabaseInfo("PD000002");
        } else {
          databaseInfo = ReplCM.getDatabaseInfo(database.getName());
        }
        // When ReplCM returns info, a final entry "3" gives state 3, and a non-numeric entry keeps
        // -1. With no info, -1 becomes DISCONNECTED only when replication to localhost is not
        // connected.
        if (databaseInfo != null) {
          try
          {
            // the state is the last entry of the database info
            this.dbDxState = new Integer((String)databaseInfo.get(databaseInfo.size() - 1)).intValue();
          }
          catch (NumberFormatException e) {}
        } else if (!ReplCM.isReplConnected("localhost")) {
          this.dbDxState = DREConstants.DBSTATE_DISCONNECTED;
        }
      }
      return this.dbDxState;
    }
    
    public ActiveDbDetails getActiveDbDetails(IDatabase database)
    {
      // Stays null unless both a database and the server stored in ReplEngine are present.
      ActiveDbDetails details = null;
      if ((database != null) && (ReplEngine.getServer() != null)) {
        try
        {
          // Created before any query, so once inside the try a non-null object is returned even if
          // a query fails, with null buffers and false flags for whatever was not reached.
          details = new ActiveDbDetails();
          IDatabase dnaDatabase = ReplEngine.getServer().getDatabase(Plugin.getResourceString("com.altevio.dx.DNA.Db"));
          StringBuilder query = new StringBuilder();
          // Uses the same DSN or LOCAL: location match as getDatabaseState, fetching the
          // activation columns instead of Active.
          query.append("SELECT Project, Workgroup, \"Release\", FirstSite, InitRepl, PartnerName, Subscribe, CopyData,FriendName, PNLicence, Compact, DBPath, EHDLL, Location, ReleaseID FROM ActivateInfo WHERE (\"DSN\" = '").append(database.getName().replace("'", "''")).append("')").append(" OR (\"Location\" = ").append("'LOCAL:").append(database.getName().toUpperCase().replace("'", "''")).append("')");
          Statement statement = dnaDatabase.executeSQLCommand(query.toString());
          ResultSet resultSet = statement.getResultSet();
          // Only the first matching row is used; with no row, the string fields stay null, as does
          // a null column.
          if (resultSet.next())
          {
            details.replicationProject = buffer(resultSet.getString("Project"));
            details.replicationNetwork = buffer(resultSet.getString("Workgroup"));
            details.replicationRelease = buffer(resultSet.getString("Release"));
            details.displayName = buffer(resultSet.getString("FriendName"));
            details.firstSiteLocation = buffer(resultSet.getString("PartnerName"));
            details.eventHandler = buffer(resultSet.getString("EHDLL"));
            details.databsePath = buffer(resultSet.getString("DBPath"));
            details.networkLicense = buffer(resultSet.getString("PNLicence"));
            // Each flag is true only for the exact value 1; a SQL NULL is read by getInt as 0 and
            // gives false.
            details.isFirstSite = (resultSet.getInt("FirstSite") == 1);
            details.isCompact = (resultSet.getInt("Compact") == 1);
            details.isCopyData = (resultSet.getInt("CopyData") == 1);
            details.isInitRepl = (resultSet.getInt("InitRepl") == 1);
            details.isSubscribed = (resultSet.getInt("Subscribe") == 1);
          }
          // An empty or null PartnerName, or no row, is replaced by the default site location
          // resource string.
          if ((details.firstSiteLocation == null) || (details.firstSiteLocation.length() == 0)) {
            details.firstSiteLocation = new StringBuffer(Plugin.getResourceString("com.altevio.dx.utilities.Site.Default.Location"));
          }
          resultSet.close();
          statement.close();
          // Reads the database's own dSite table; the row with SiteID 1000000 names the first
          // site, and without it the default resource text is used. A null NameStr stays null.
          Statement siteStatement = database.executeSQLCommand("SELECT NameStr FROM dSite WHERE SiteID = 1000000");
          ResultSet siteResultSet = siteStatement.getResultSet();
          if (siteResultSet.next()) {
            details.firstSiteName = buffer(siteResultSet.getString("NameStr"));
          } else {
            details.firstSiteName = new StringBuffer(Plugin.getResourceString("com.altevio.dx.utilities.Sitename.Default.Desc"));
          }
          siteResultSet.close();
          siteStatement.close();
          // Partner sites are listed only when a display name was found. They hold every dSite
          // name that differs from it, as Strings in result order; otherwise partnerSites stays
          // null.
          if (details.displayName != null)
          {
            Statement partnerStatement = database.executeSQLCommand("SELECT NameStr FROM dSite WHERE NameStr != '" + details.displayName.toString().replace("'", "''") + "'");
            ResultSet partnerResultSet = partnerStatement.getResultSet();
            Vector partnerSites = new Vector();
            while (partnerResultSet.next()) {
              // Inserting at the current size appends, so the result order is kept.
              partnerSites.add(partnerSites.size(), partnerResultSet.getString("NameStr"));
            }
            details.partnerSites = partnerSites;
            partnerResultSet.close();
            partnerStatement.close();
          }
        }
        catch (DBException e)
        {
          // Checked database and SQL errors are printed only, and the details filled so far are
          // returned.
          e.printStackTrace();
        }
        catch (NotFoundException e)
        {
          e.printStackTrace();
        }
        catch (SQLException e)
        {
          e.printStackTrace();
        }
        catch (NullPointerException e)
        {
          // Any other null ends filling here; the partly filled details are still returned.
          e.printStackTrace();
        }
      }
      return details;
    }

    /** A column's text as a buffer; a null column stays null. */
    private StringBuffer buffer(String value)
    {
      return (value == null) ? null : new StringBuffer(value);
    }
    
    /**
     * Plain holder filled by getActiveDbDetails; its public fields can be changed by callers, and
     * the defaults show which parts were never filled.
     */
    public class ActiveDbDetails {
      public StringBuffer displayName = null;
      public StringBuffer replicationProject = null;
      public StringBuffer replicationNetwork = null;
      public StringBuffer replicationRelease = null;
      public StringBuffer firstSiteName = null;
      public StringBuffer firstSiteLocation = null;
      public StringBuffer eventHandler = null;
      public StringBuffer databsePath = null;
      public StringBuffer networkLicense = null;
      public boolean isFirstSite = false;
      public boolean isInitRepl = false;
      public boolean isSubscribed = false;
      public boolean isCopyData = false;
      public boolean isCompact = false;
      public Vector partnerSites = null;
      
      public ActiveDbDetails() {}
    }
  }
}
