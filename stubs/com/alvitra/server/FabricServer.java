package com.alvitra.server;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the event fabric server: TLP on port 20000, HTTP on 20001. Only ST_USER and
 * ST_PASSWORD get in. Accepted events are printed and kept in events.
 */
public class FabricServer {
	public static final List<List<Object>> events = new CopyOnWriteArrayList<>();

	private static final String user = System.getenv("ST_USER");
	private static final String password = System.getenv("ST_PASSWORD");
	private static final Map<String, Set<String>> sessions = new HashMap<>();

	public static void main(String[] args) throws IOException {
		start();
	}

	public static void start() throws IOException {
		ServerSocket tlp = new ServerSocket(20000);
		new Thread(() -> {
			while (true) {
				try {
					Socket socket = tlp.accept();
					new Thread(() -> serve(socket)).start();
				} catch (IOException e) {
				}
			}
		}).start();
		HttpServer http = HttpServer.create(new InetSocketAddress(20001), 0);
		http.createContext("/fabric/", x -> reply(x, 200,
				handle(sessions.computeIfAbsent(x.getRequestURI().getPath(), k -> new HashSet<>()), body(x))));
		http.createContext("/aws/eventLambda/", FabricServer::lambda);
		http.start();
	}

	private static void serve(Socket socket) {
		Set<String> session = new HashSet<>();
		try (socket) {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), UTF_8));
			PrintWriter out = new PrintWriter(socket.getOutputStream(), true, UTF_8);
			for (String line; (line = in.readLine()) != null; ) {
				out.println(handle(session, line));
			}
		} catch (IOException e) {
		}
	}

	/**
	 * Answers a session's request line; the session holds its "OPEN user", "IMPORT id" and "BIND id".
	 */
	private static synchronized String handle(Set<String> session, String line) {
		String[] request = line.split(" ", 5);
		try {
			if (request[0].equals("OPEN")) {
				if (!request[1].equals(user) || !request[2].equals(password)) {
					return "ERR login refused for " + request[1];
				}
			} else if (!session.contains("OPEN " + user)) {
				return "ERR not open";
			} else if (request[0].equals("BIND") && !session.contains("IMPORT " + request[1])) {
				return "ERR not imported: " + request[1];
			} else if (request[0].equals("RAISE")) {
				if (!session.contains("BIND " + request[1])) {
					return "ERR no producer bound for " + request[1];
				}
				keep(request[4], request[1] + " " + request[2]);
			}
			session.add(request[0] + " " + request[1]);
			return "OK";
		} catch (RuntimeException e) {
			return "ERR " + e;
		}
	}

	private static void lambda(HttpExchange x) throws IOException {
		String login = Base64.getEncoder().encodeToString((user + ":" + password).getBytes(UTF_8));
		if (!("Basic " + login).equals(x.getRequestHeaders().getFirst("Authorization"))) {
			x.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"fabric\"");
			reply(x, 401, "Unauthorized");
			return;
		}
		try {
			keep(body(x), x.getRequestURI().getPath().substring("/aws/eventLambda/".length()));
			reply(x, 200, "OK");
		} catch (RuntimeException e) {
			reply(x, 400, e.getMessage());
		}
	}

	private static void keep(String json, String head) {
		events.add(List.of(head, new Gson().fromJson(JsonParser.parseString(json).getAsJsonObject(), Map.class)));
		System.out.println(head + " " + json);
	}

	private static String body(HttpExchange x) throws IOException {
		return new String(x.getRequestBody().readAllBytes(), UTF_8);
	}

	private static void reply(HttpExchange x, int status, String text) throws IOException {
		byte[] bytes = text.getBytes(UTF_8);
		x.sendResponseHeaders(status, bytes.length);
		x.getResponseBody().write(bytes);
		x.close();
	}
}
