package com.altevio.dx.utilities;

import com.altevio.core.facets.FacetSet;
import com.altevio.dx.Plugin;

import org.eclipse.core.runtime.CoreException;

/**
 DXObjectSet is a facet set whose only child is the set of replication system tables.
*/
public class DXObjectSet extends FacetSet 
	{
	DXSystemTableSet dxTableSet = null;

	public DXObjectSet(String name) 
		{
		super(name);
		}

	protected void loadChildren() throws CoreException 
		{
		// The null check keeps repeated loads from inserting a second table set node.
		if (dxTableSet == null) 
			{
			// Create the replication system table set and insert it to this facet set node.
			dxTableSet = new DXSystemTableSet(Plugin.getResourceString("com.altevio.dx.utilities.DX.Table"));
			insert(dxTableSet);
			}
		}
	}
