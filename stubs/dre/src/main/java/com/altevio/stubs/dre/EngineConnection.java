// Stands in for one client connection of the replication engine: the greeting, the ADMIN login with
// the socket password, then one reply per command line, each ended by a line "+OK". A command
// connection asks (ping, LIST DATABASES, SITEINFO, LIST SITES, DBINFO, START, REFRESH, SET LOG,
// GET LOG PARAMS); a status connection subscribes (SHOW MESSAGES, SHOW DRE, SHOW STATUS) and then
// receives the engine's log and progress lines.
package com.altevio.stubs.dre;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

class EngineConnection implements Runnable {
	private final ReplicationEngine engine;
	private final Socket socket;
	private boolean loggedIn;
	private volatile boolean messages;
	private volatile boolean status;

	EngineConnection(ReplicationEngine engine, Socket socket) {
		this.engine = engine;
		this.socket = socket;
	}

	public void run() {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			send("+REPLSERV replication engine stand-in ready");
			String line;
			while ((line = in.readLine()) != null && !line.trim().equalsIgnoreCase("quit"))
				answer(line.trim());
		} catch (IOException e) {
			// the client went away
		} finally {
			close();
		}
	}

	boolean wantsMessages() {
		return messages;
	}

	boolean wantsStatus() {
		return status;
	}

	/** Writes the lines at once, so that a log record and its continuation lines arrive together. */
	synchronized void send(String... lines) {
		try {
			OutputStream out = socket.getOutputStream();
			out.write((String.join("\n", lines) + "\n").getBytes());
			out.flush();
		} catch (IOException e) {
			close();
		}
	}

	void close() {
		engine.closed(this);
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
	}

	private void answer(String command) {
		String[] words = command.split("\\s+");
		String verb = words[0].toUpperCase();
		if (verb.equals("USER")) {
			loggedIn = words.length == 3 && words[1].equals("ADMIN") && words[2].equals(engine.password);
			if (loggedIn) {
				send("+OK");
			} else {
				send("-ERR wrong user or password", "+OK");
				close();
			}
			return;
		}
		if (!loggedIn) {
			send("-ERR log in first", "+OK");
			return;
		}
		try {
			List<String> reply = new ArrayList<>();
			switch (verb) {
			case "PING":
				reply.add("+PING replication engine running");
				break;
			case "LIST":
				if (words.length > 1 && words[1].equalsIgnoreCase("DATABASES"))
					listDatabases(reply);
				else if (words.length > 2 && words[1].equalsIgnoreCase("SITES"))
					listSites(unquote(command.substring(command.indexOf(words[2]))), reply);
				else
					reply.add("-ERR unknown list");
				break;
			case "SITEINFO":
				siteInfo(argument(command), reply);
				break;
			case "DBINFO":
				reply.add("+DBINFOHDR Name,State");
				String name = argument(command);
				reply.add("+DBINFO " + name + "," + engine.data.state(name));
				break;
			case "START":
			case "REFRESH":
				startSession(words, reply);
				break;
			case "SET":
				setLog(words, reply);
				break;
			case "GET":
				if (!command.toUpperCase().matches("GET\\s+LOG\\s+PARAMS")) {
					reply.add("-ERR usage: GET LOG PARAMS");
					break;
				}
				reply.add("+LOGPARAMSHDR Error,Warning,Information,Debug,Reserved,Verbose");
				reply.add("+LOGPARAMS " + engine.logParams());
				break;
			case "SHOW":
				subscribe(words, reply);
				break;
			default:
				reply.add("-ERR unknown command " + verb);
			}
			reply.add("+OK");
			send(reply.toArray(new String[0]));
		} catch (SQLException e) {
			send("-ERR " + e.getMessage().split("\n")[0], "+OK");
		}
	}

	/** The rest of the line after the verb, without its quotes: SITEINFO "DEMODATA" gives DEMODATA. */
	private static String argument(String command) {
		int space = command.indexOf(' ');
		return space < 0 ? "" : unquote(command.substring(space + 1));
	}

	private static String unquote(String text) {
		text = text.trim();
		if (text.length() >= 2 && text.startsWith("\"") && text.endsWith("\""))
			text = text.substring(1, text.length() - 1);
		return text;
	}

	/** The activated databases: internal DSN and display name. */
	private void listDatabases(List<String> reply) throws SQLException {
		reply.add("+DBHDR DSN,Display name");
		for (EngineData.Activation activation : engine.data.activations())
			if (activation.active)
				reply.add("+DB " + activation.internalDsn + "," + activation.friendName);
	}

	/** The local site of a database: its display name in quotes, project, network and release. */
	private void siteInfo(String dsn, List<String> reply) throws SQLException {
		reply.add("+SITEINFOHDR DSN,Display name,Project,Network,Release");
		EngineData.Activation activation = engine.data.activation(dsn);
		if (activation != null)
			reply.add("+SITEINFO " + activation.internalDsn + ",'" + activation.friendName + "',"
					+ activation.project + "," + activation.workgroup + "," + activation.release);
	}

	/** The partners of a database's local site: every other site of its dSite, with id and host. */
	private void listSites(String dsn, List<String> reply) throws SQLException {
		reply.add("+SITEHDR Site id,Display name,Host name");
		EngineData.Activation activation = engine.data.activation(dsn);
		if (activation == null)
			return;
		for (EngineData.Site site : engine.data.sites(activation.dsn))
			if (!site.name.equals(activation.friendName))
				reply.add("+SITE " + site.id + "," + site.name + "," + site.host);
	}

	/** START <dsn> <partner id>, REFRESH <dsn> <partner id> local|partner: queues a session, gives its id. */
	private void startSession(String[] words, List<String> reply) throws SQLException {
		boolean refresh = words[0].equalsIgnoreCase("REFRESH");
		if (words.length != (refresh ? 4 : 3) || !words[2].matches("\\d{1,9}")
				|| (refresh && !words[3].matches("local|partner"))) {
			reply.add("-ERR usage: START <dsn> <partner id> | REFRESH <dsn> <partner id> local|partner");
			return;
		}
		EngineData.Activation activation = engine.data.activation(words[1]);
		if (activation == null || !activation.active) {
			reply.add("-ERR " + words[1] + " is not an activated database");
			return;
		}
		EngineData.Site local = null, partner = null;
		for (EngineData.Site site : engine.data.sites(activation.dsn)) {
			if (site.name.equals(activation.friendName))
				local = site;
			else if (site.id == Integer.parseInt(words[2]))
				partner = site;
		}
		if (local == null || partner == null) {
			reply.add("-ERR " + words[2] + " is not a partner site of " + words[1]);
			return;
		}
		String mode = refresh ? "refresh-" + words[3] : "replicate";
		int id = engine.newSessionId();
		engine.run(new ReplicationSession(engine, id, activation, local, partner, mode));
		reply.add("+SID " + id);
	}

	/** SET LOG <level> "on"|"off". */
	private void setLog(String[] words, List<String> reply) {
		if (words.length == 4 && words[1].equalsIgnoreCase("LOG")
				&& engine.setLogLevel(words[2].toUpperCase(), unquote(words[3]).equalsIgnoreCase("on")))
			return;
		reply.add("-ERR usage: SET LOG ERROR|WARNING|INFORMATION|DEBUG|VERBOSE \"on\"|\"off\"");
	}

	/** SHOW MESSAGES 1|0 turns the log lines on or off, SHOW STATUS 1|0 the progress lines; SHOW DRE is taken as it is. */
	private void subscribe(String[] words, List<String> reply) {
		boolean on = words.length > 2 && words[2].equals("1");
		String what = words.length > 1 ? words[1].toUpperCase() : "";
		if (what.equals("MESSAGES"))
			messages = on;
		else if (what.equals("STATUS"))
			status = on;
		else if (!what.equals("DRE"))
			reply.add("-ERR usage: SHOW MESSAGES|DRE|STATUS ...");
	}
}
