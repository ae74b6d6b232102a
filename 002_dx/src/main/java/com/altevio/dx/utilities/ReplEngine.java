/*
 * Adds a replication node under each local server in the facet tree and remembers that server's
 * name so the node can ask ReplCM whether replication is connected to it. Remote servers and other
 * facet sets get nothing. A static Server, set and read through setServer and getServer, is shared
 * by every instance; ServicesProvider reads it to reach its activation database.
 */
package com.altevio.dx.utilities;

import com.altevio.core.facets.Facet;
import com.altevio.core.facets.FacetSet;
import com.altevio.core.facets.IFacetProvider;
import com.altevio.core.facets.IFacetSet;
import com.altevio.dx.Plugin;
import com.altevio.dx.utilities.replcm.ReplCM;
import com.altevio.psql.utilities.core.IServer;
import com.altevio.psql.utilities.core.v9.Server;

public class ReplEngine
  implements IFacetProvider
{
  /**
   * Null until loadFacets has seen a local server; read by ReplFacetSet through the enclosing
   * instance.
   */
  private String strReplEngineName;
  private static Server serverInfo = null;
  
  public ReplEngine() {}
  
  public static void setServer(Server server)
  {
    serverInfo = server;
  }
  
  public static Server getServer()
  {
    return serverInfo;
  }
  
  public void loadFacets(IFacetSet facetSet)
  {
    if ((facetSet instanceof IServer))
    {
      IServer server = (IServer)facetSet;
      if (!server.isLocal()) {
        return;
      }
      this.strReplEngineName = facetSet.getName();
      facetSet.insert(new ReplFacetSet(Plugin.getResourceString("com.altevio.dx.utilities.Engine.Replication.Node")));
      return;
    }
  }
  
  public void refreshFacets(IFacetSet facetSet) {}
  
  public class ReplFacetSet
    extends FacetSet
  {
    private boolean isEngineConnected = false;
    public ReplFacetSet(String name) {
      super(name);
    }
    /**
     * Queries ReplCM on each call and caches the answer; getReplStatus returns that cached value,
     * false before the first call.
     */
    public boolean isReplConnected() {
      this.isEngineConnected = ReplCM.isReplConnected(strReplEngineName);
      return this.isEngineConnected;
    }
    public boolean getReplStatus() { return this.isEngineConnected;
    }
    
    protected void refreshChildren()
    {
      DXEngineDecorator.fireEngineChanged();
    }
    
    public class EngineDetails {
      public StringBuffer dxEdition = null;
      public StringBuffer dxConnectionState = null;
      public StringBuffer dxServiceState = null;
      public StringBuffer dxVersion = null;
      
      public EngineDetails() {} }
  }
  
  public class ReplShortcutFacet extends Facet {
    public ReplShortcutFacet(String name) {
      super(name);
    }
  }
}
