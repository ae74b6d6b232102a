// Stands in for the replication engine (DRE): the server on 127.0.0.1:2584 that the control center's DX
// plug-in logs in to with the engine's socket password, asks about its databases and sites, starts
// replication sessions on, and follows through a status connection (log lines and session progress).
// Its answers come from the stand-in databases (EngineData) and its own state: the log levels, the
// sessions it ran and the connections subscribed to its status lines.
// Run: ALTEVIO_STUB_DIR=<stand-in home> [ALTEVIO_DRE_PASSWORD=<password>] java -jar altevio-dre-1.0.0.jar
package com.altevio.stubs.dre;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ReplicationEngine {
	public static final int PORT = 2584;
	/** The password used when the setting ALTEVIO_DRE_PASSWORD is not given. */
	public static final String DEFAULT_PASSWORD = "replicate";

	final EngineData data;
	final String password;
	private final ServerSocket serverSocket;
	private final Thread acceptor;
	private final List<EngineConnection> connections = new CopyOnWriteArrayList<>();
	/** Sessions run one after another, so that each one's log lines come before the next one's. */
	private final ExecutorService sessions = Executors.newSingleThreadExecutor(runnable -> {
		Thread thread = new Thread(runnable, "dre-sessions");
		thread.setDaemon(true);
		return thread;
	});
	private final AtomicInteger lastSessionId = new AtomicInteger();
	private final AtomicInteger lastLogNumber = new AtomicInteger();
	/** Log levels in the order GET LOG PARAMS reports them; index 4 is a level the client never reads. */
	private final Map<String, Boolean> logLevels = new LinkedHashMap<>();

	public ReplicationEngine(Path home, String password) throws IOException {
		this.data = new EngineData(home);
		this.password = password;
		logLevels.put("ERROR", true);
		logLevels.put("WARNING", true);
		logLevels.put("INFORMATION", true);
		logLevels.put("DEBUG", false);
		logLevels.put("RESERVED", false);
		logLevels.put("VERBOSE", false);
		serverSocket = new ServerSocket(PORT, 50, InetAddress.getLoopbackAddress());
		acceptor = new Thread(() -> {
			while (!serverSocket.isClosed()) {
				try {
					Socket socket = serverSocket.accept();
					EngineConnection connection = new EngineConnection(this, socket);
					connections.add(connection);
					if (serverSocket.isClosed()) { // accepted while stop ran: dropped as well
						connection.close();
						break;
					}
					Thread thread = new Thread(connection, "dre-connection");
					thread.setDaemon(true);
					thread.start();
				} catch (IOException e) {
					// closed by stop
				}
			}
		}, "dre-accept");
		acceptor.setDaemon(true);
	}

	/** Accepts connections on a background thread until stop. */
	public ReplicationEngine start() {
		acceptor.start();
		return this;
	}

	/** Stops listening and drops every connection, as a stopped engine does. */
	public void stop() throws IOException {
		serverSocket.close();
		sessions.shutdownNow();
		for (EngineConnection connection : connections)
			connection.close();
	}

	void closed(EngineConnection connection) {
		connections.remove(connection);
	}

	int newSessionId() {
		return lastSessionId.incrementAndGet();
	}

	void run(ReplicationSession session) {
		sessions.execute(session);
	}

	synchronized boolean setLogLevel(String level, boolean on) {
		if (!logLevels.containsKey(level) || level.equals("RESERVED"))
			return false;
		logLevels.put(level, on);
		return true;
	}

	synchronized boolean isLogged(String level) {
		return logLevels.get(level);
	}

	/** The levels as GET LOG PARAMS gives them: 1 on, 0 off. */
	synchronized String logParams() {
		StringBuilder params = new StringBuilder();
		for (boolean on : logLevels.values())
			params.append(params.length() == 0 ? "" : ",").append(on ? 1 : 0);
		return params.toString();
	}

	/**
	 * Sends a log record to the connections that asked for messages, if its level is on: type letter,
	 * message number, time "MM-dd HH:mm:ss", text, then continuation lines, all in one write.
	 */
	void log(char type, String text, String... continuation) {
		String level = type == 'E' ? "ERROR" : type == 'W' ? "WARNING" : type == 'I' ? "INFORMATION" : "DEBUG";
		if (!isLogged(level))
			return;
		String[] lines = new String[1 + (isLogged("VERBOSE") ? continuation.length : 0)];
		lines[0] = String.format("+DRE %c %04d %s %s", type, lastLogNumber.incrementAndGet() % 10000,
				new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date()), text);
		for (int i = 1; i < lines.length; i++)
			lines[i] = "+DRE    " + continuation[i - 1];
		for (EngineConnection connection : connections)
			if (connection.wantsMessages())
				connection.send(lines);
	}

	/** Sends a progress line (+MAP, +STAT, +CTRL) to the connections that asked for status. */
	void status(String line) {
		for (EngineConnection connection : connections)
			if (connection.wantsStatus())
				connection.send(line);
	}

	public static void main(String[] args) throws IOException, InterruptedException {
		String home = System.getenv("ALTEVIO_STUB_DIR");
		if (home == null) {
			System.err.println("ALTEVIO_STUB_DIR must name the stand-in home (see stubs/data/make-home.sh)");
			System.exit(2);
		}
		String password = System.getenv().getOrDefault("ALTEVIO_DRE_PASSWORD", DEFAULT_PASSWORD);
		ReplicationEngine engine = new ReplicationEngine(Paths.get(home), password).start();
		System.out.println("Replication engine stand-in listening on 127.0.0.1:" + PORT + " (stand-in home " + home + ")");
		engine.acceptor.join();
	}
}
