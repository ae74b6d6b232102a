/*
 * Excludes from a facet tree every ITable that isDxSystemTable recognizes as a replication system
 * table of its database; all other facets are kept.
 */
package com.altevio.dx.utilities;

import com.altevio.core.facets.IFacet;
import com.altevio.core.facets.IFacetFilter;
import com.altevio.core.facets.IFacetSet;
import com.altevio.psql.utilities.core.ITable;

public class FacetFilterDXTable implements IFacetFilter {

	public FacetFilterDXTable() {
		super();
	}

	public boolean excludeFacet(IFacetSet parent, IFacet selection) {
		if ( selection instanceof ITable) {
			return DXSystemTableSet.isDxSystemTable(((ITable)selection).getDatabase(), ((ITable)selection).getName());
		}
		return false;
	}

}
