// Part of the control-center stand-in: a server's Databases node, one database per H2 file
// <NAME>.mv.db in the server's database folder.
package com.altevio.psql.utilities.core.v9;

import com.altevio.core.facets.FacetSet;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

public class DatabaseSet extends FacetSet {

	private static final String SUFFIX = ".mv.db";
	private final File folder;

	DatabaseSet(File folder) {
		super("Databases");
		this.folder = folder;
	}

	protected void loadChildren() {
		for (String name : names()) {
			insert(new Database(name, folder));
		}
	}

	protected void refreshChildren() {
		Set<String> found = new HashSet<String>();
		for (String name : names()) {
			insert(new Database(name, folder));
			found.add(name.toLowerCase());
		}
		keepValidFacets(found);
	}

	private Set<String> names() {
		Set<String> names = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		String[] files = folder == null ? null : folder.list();
		if (files != null) {
			for (String file : files) {
				if (file.endsWith(SUFFIX)) {
					names.add(file.substring(0, file.length() - SUFFIX.length()));
				}
			}
		}
		return names;
	}
}
