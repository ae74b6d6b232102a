// Part of the control-center stand-in: a database's Tables node, one table per name in the
// database's dictionary table X$File.
package com.altevio.psql.utilities.core.v9;

import com.altevio.core.facets.FacetSet;
import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.IDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;

public class TableSet extends FacetSet {

	TableSet() {
		super("Tables");
	}

	protected void loadChildren() {
		refreshChildren();
	}

	protected void refreshChildren() {
		Set<String> found = new HashSet<String>();
		try (Statement statement = ((IDatabase) getParent()).executeSQLCommand("SELECT Xf$Name FROM X$File ORDER BY LOWER(Xf$Name)");
				ResultSet tables = statement.getResultSet()) {
			while (tables.next()) {
				String name = tables.getString(1).trim();
				insert(new Table(name));
				found.add(name.toLowerCase());
			}
		} catch (DBException | SQLException e) {
			e.printStackTrace();
			return;
		}
		keepValidFacets(found);
	}
}
