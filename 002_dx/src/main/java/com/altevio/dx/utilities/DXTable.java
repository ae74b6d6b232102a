/*
 * Leaf facet for one replication system table. Its database is the node three levels up, above the
 * table set and the object set, and its server comes from that database.
 */
package com.altevio.dx.utilities;

import com.altevio.core.facets.Facet;
import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.core.IDatabaseMember;
import com.altevio.psql.utilities.core.IServer;

public class DXTable extends Facet implements IDatabaseMember 
    {
	public DXTable(String name) 
		{
		super(name);
		}

	public IDatabase getDatabase() 
		{
		// Anything other than a database at that level yields null, and getServer then returns
		// null too.
		if ( getParent().getParent().getParent()  instanceof IDatabase)
			{
			return (IDatabase)getParent().getParent().getParent();
			}
		else 
			{
			return null;
			}
		}

	public IServer getServer() 
		{
		IDatabase db = getDatabase();
		if (db != null) 
			{
			return db.getServer();
			} 
		else
			{
			return null;
			}
		}
	
	public void clearState()
	{
	}
}
