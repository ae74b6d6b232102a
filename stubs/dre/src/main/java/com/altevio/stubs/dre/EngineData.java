// Stands in for the replication engine's view of its databases: it reads the stand-in databases (H2
// files in <home>/databases, opened with the shared JDBC URL): the activation records in the DNA
// database and, in each database, its sites (dSite), site links (dSiteLnk) and replicated tables (dWSTS).
package com.altevio.stubs.dre;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

class EngineData {
	/** The DNA database, which the engine itself knows under the name of its system database. */
	static final String DNA = "PDDNA";
	static final String DNA_ENGINE_NAME = "PD000002";

	/** Database states as the plug-in's DREConstants names them. */
	static final int UNAVAILABLE = 0, PURE = 1, DNA_STATE = 2, TEMPLATE = 3, ACTIVE = 4, DEACTIVATED = 10;

	private final Path databases;

	EngineData(Path home) {
		databases = home.resolve("databases");
	}

	/** Opens a database, or gives null when it has no file (H2 would otherwise create it). */
	Connection open(String name) throws SQLException {
		if (name.isEmpty() || !Files.isRegularFile(databases.resolve(name + ".mv.db")))
			return null;
		return DriverManager.getConnection("jdbc:h2:" + databases.resolve(name)
				+ ";AUTO_SERVER=TRUE;CASE_INSENSITIVE_IDENTIFIERS=TRUE", "sa", "");
	}

	/** One row of the DNA's ActivateInfo. */
	static class Activation {
		String internalDsn, dsn, friendName, project, workgroup, release;
		boolean active;
	}

	/** One row of a database's dSite. */
	static class Site {
		int id;
		String name, host;
	}

	/** A replicated table of a database and how much data it holds. */
	static class TableVolume {
		String name;
		int rows, bytes;
	}

	List<Activation> activations() throws SQLException {
		return readActivations("SELECT * FROM \"ActivateInfo\" ORDER BY \"InternalDSN\"", null);
	}

	/** The activation of a database named by its internal DSN or its DSN, or null. */
	Activation activation(String dsn) throws SQLException {
		List<Activation> found = readActivations(
				"SELECT * FROM \"ActivateInfo\" WHERE \"InternalDSN\" = ?1 OR \"DSN\" = ?1", dsn);
		return found.isEmpty() ? null : found.get(0);
	}

	private List<Activation> readActivations(String sql, String dsn) throws SQLException {
		List<Activation> activations = new ArrayList<>();
		try (Connection dna = open(DNA)) {
			if (dna == null)
				return activations;
			try (PreparedStatement query = dna.prepareStatement(sql)) {
				if (dsn != null)
					query.setString(1, dsn);
				ResultSet rows = query.executeQuery();
				while (rows.next()) {
					Activation activation = new Activation();
					activation.internalDsn = rows.getString("InternalDSN");
					activation.dsn = rows.getString("DSN");
					activation.active = rows.getInt("Active") != 0;
					activation.friendName = rows.getString("FriendName");
					activation.project = rows.getString("Project");
					activation.workgroup = rows.getString("Workgroup");
					activation.release = rows.getString("Release");
					activations.add(activation);
				}
			}
		}
		return activations;
	}

	/** The sites of a database, empty when it has none. */
	List<Site> sites(String dsn) throws SQLException {
		List<Site> sites = new ArrayList<>();
		try (Connection database = open(dsn)) {
			if (database == null || !hasTable(database, "dSite"))
				return sites;
			ResultSet rows = database.createStatement().executeQuery(
					"SELECT \"SiteID\", \"NameStr\", \"HostStr\" FROM \"dSite\" ORDER BY \"SiteID\"");
			while (rows.next()) {
				Site site = new Site();
				site.id = rows.getInt(1);
				site.name = rows.getString(2);
				site.host = rows.getString(3);
				sites.add(site);
			}
		}
		return sites;
	}

	/** Whether dSiteLnk links the two sites, in either direction. */
	boolean linked(String dsn, int siteId, int otherSiteId) throws SQLException {
		try (Connection database = open(dsn);
				PreparedStatement query = database.prepareStatement("SELECT COUNT(*) FROM \"dSiteLnk\""
						+ " WHERE (\"SiteID\" = ?1 AND \"LinkSiteID\" = ?2) OR (\"SiteID\" = ?2 AND \"LinkSiteID\" = ?1)")) {
			query.setInt(1, siteId);
			query.setInt(2, otherSiteId);
			ResultSet count = query.executeQuery();
			count.next();
			return count.getInt(1) > 0;
		}
	}

	/** The tables that dWSTS names as replicated, each with its row count and its data's size as text. */
	List<TableVolume> replicatedTables(String dsn) throws SQLException {
		List<TableVolume> tables = new ArrayList<>();
		try (Connection database = open(dsn)) {
			ResultSet names = database.createStatement().executeQuery(
					"SELECT \"TblName\" FROM \"dWSTS\" ORDER BY \"TblName\"");
			while (names.next()) {
				TableVolume table = new TableVolume();
				table.name = names.getString(1);
				try (Statement statement = database.createStatement()) {
					ResultSet rows = statement.executeQuery("SELECT * FROM \"" + table.name.replace("\"", "\"\"") + "\"");
					int columns = rows.getMetaData().getColumnCount();
					while (rows.next()) {
						table.rows++;
						for (int column = 1; column <= columns; column++) {
							String value = rows.getString(column);
							table.bytes += value == null ? 0 : value.length();
						}
					}
				}
				tables.add(table);
			}
		}
		return tables;
	}

	/**
	 * The state DBINFO reports: the DNA (asked under the engine's name for it), an activated or a
	 * deactivated database, a template (replication tables but no activation), a pure database, or
	 * unavailable when there is no such database.
	 */
	int state(String name) throws SQLException {
		if (name.equalsIgnoreCase(DNA_ENGINE_NAME))
			return DNA_STATE;
		Activation activation = activation(name);
		if (activation != null)
			return activation.active ? ACTIVE : DEACTIVATED;
		try (Connection database = open(name)) {
			if (database == null)
				return UNAVAILABLE;
			return hasTable(database, "dSite") ? TEMPLATE : PURE;
		}
	}

	private static boolean hasTable(Connection database, String table) throws SQLException {
		PreparedStatement query = database.prepareStatement(
				"SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = ?");
		query.setString(1, table);
		ResultSet count = query.executeQuery();
		count.next();
		return count.getInt(1) > 0;
	}
}
