// Part of the control-center stand-in: a database of the local server, the H2 database
// <folder>/<NAME>.mv.db opened with the shared URL
// jdbc:h2:<folder>/<NAME>;AUTO_SERVER=TRUE;CASE_INSENSITIVE_IDENTIFIERS=TRUE as user sa with an
// empty password. Its tables are the names listed in its dictionary table X$File (Xf$Name), each
// stored in the file Xf$Loc.
package com.altevio.psql.utilities.core.v9;

import com.altevio.core.facets.FacetSet;
import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.IServer;
import com.altevio.psql.utilities.core.IServerDatabase;
import com.altevio.psql.utilities.core.LoginException;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.h2.api.ErrorCode;

public class Database extends FacetSet implements IServerDatabase {

	private final File folder;
	private final Object connectionLock = new Object();
	private Connection connection;

	Database(String name, File folder) {
		super(name);
		this.folder = folder;
	}

	public IServer getServer() {
		return (IServer) getParent().getParent();
	}

	public Statement executeSQLCommand(String sql) throws DBException {
		Statement statement = null;
		try {
			statement = connection().createStatement();
			statement.execute(sql);
			return statement;
		} catch (SQLException e) {
			try {
				if (statement != null) {
					statement.close();
				}
			} catch (SQLException closing) {
				e.addSuppressed(closing);
			}
			if (e.getErrorCode() == ErrorCode.WRONG_USER_OR_PASSWORD) {
				throw new LoginException(e.getMessage(), e);
			}
			throw new DBException(e.getMessage(), e);
		}
	}

	/** The table's file as the dictionary X$File gives it (Xf$Loc), or null when it gives none. */
	public String getFileName(String tableName) {
		try (PreparedStatement query = connection().prepareStatement("SELECT Xf$Loc FROM X$File WHERE Xf$Name = ?")) {
			query.setString(1, tableName);
			try (ResultSet location = query.executeQuery()) {
				return location.next() ? location.getString(1) : null;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	protected void loadChildren() {
		insert(new TableSet());
	}

	private Connection connection() throws SQLException {
		synchronized (connectionLock) {
			if (connection == null || connection.isClosed()) {
				Properties login = new Properties();
				login.setProperty("user", "sa");
				login.setProperty("password", "");
				connection = new org.h2.Driver().connect("jdbc:h2:" + new File(folder, getName()).getPath() + ";AUTO_SERVER=TRUE;CASE_INSENSITIVE_IDENTIFIERS=TRUE", login);
			}
			return connection;
		}
	}
}
