/*
 * Stand-in for the forum server the app talks to (no real one can be had here). It serves one
 * forum read at start from a data file (sample-forum.txt beside it shows the format): the forum's
 * info, sign-in and sign-out with a session per client cookie, statistics computed from its data
 * and its open sessions, and the members' avatars from the data file's folder. Every answer but an
 * avatar is JSON: {"success": true|false, "message": "...", "data": {...}}.
 *
 * Run alone: java stubs/server/forumstub/ForumServer.java stubs/server/sample-forum.txt [port]
 */
package forumstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class ForumServer {
	private final Path folder;
	private final Map<String, String> info = new LinkedHashMap<>();
	/** name: id, password, avatar file */
	private final Map<String, String[]> members = new HashMap<>();
	private final List<String> postAuthors = new ArrayList<>();
	private int threads;
	/** session id: the signed-in member's name, "" for a guest */
	private final Map<String, String> sessions = new ConcurrentHashMap<>();

	public ForumServer(Path data) throws IOException {
		folder = data.toAbsolutePath().getParent();
		for (String line : Files.readAllLines(data)) {
			String[] field = line.trim().split("\\s+", 5);
			switch (field[0]) {
				case "info": info.put(field[1], field[2]); break;
				case "member": members.put(field[2], new String[] {field[1], field[3], field[4]}); break;
				case "thread": threads++; break;
				case "post": postAuthors.add(field[2]); break;
				default: break;
			}
		}
	}

	public HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
		return server;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith("/avatars/")) {
			Path file = folder.resolve(path.substring(path.lastIndexOf('/') + 1));
			byte[] image = Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
			send(exchange, image.length > 0 ? 200 : 404, "image/png", image);
			return;
		}
		String session = session(exchange);
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] nameValue = pair.split("=", 2);
			form.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
		}
		String answer;
		switch (path) {
			case "/info": {
				StringBuilder flags = new StringBuilder();
				info.forEach((name, value) -> flags.append(flags.length() == 0 ? "" : ",").append(quote(name)).append(':').append(quote(value)));
				answer = success("{" + flags + "}");
				break;
			}
			case "/signin": {
				String name = form.get("name");
				String[] member = members.get(name);
				if (member == null || !member[1].equals(form.get("password"))) {
					answer = refusal("Wrong user name or password.");
				} else {
					sessions.put(session, name);
					String avatar = member[2].equals("-") ? "" : ",\"avatar\":" + quote("http://" + exchange.getRequestHeaders().getFirst("Host") + "/avatars/" + member[2]);
					answer = success("{\"id\":" + quote(member[0]) + ",\"name\":" + quote(name) + avatar + "}");
				}
				break;
			}
			case "/signout":
				sessions.remove(session);
				answer = success(null);
				break;
			case "/statistics":
				answer = statistics(sessions.get(session).isEmpty());
				break;
			default:
				send(exchange, 404, "text/plain", new byte[0]);
				return;
		}
		send(exchange, 200, "application/json", answer.getBytes(StandardCharsets.UTF_8));
	}

	private String statistics(boolean guest) {
		if (guest && !"1".equals(info.get("guestAccess"))) {
			return refusal("This forum is open to members only.");
		}
		if ("0".equals(info.get("statistics"))) {
			return success("{}");
		}
		long guests = sessions.values().stream().filter(String::isEmpty).count();
		return success("{\"threads\":" + threads + ",\"posts\":" + postAuthors.size() + ",\"members\":" + members.size()
				+ ",\"activeMembers\":" + new HashSet<>(postAuthors).size() + ",\"online\":" + sessions.size()
				+ ",\"guestsOnline\":" + guests + "}");
	}

	/** The client's session, opened with a new cookie when it has none the forum knows. */
	private String session(HttpExchange exchange) {
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		String id = cookie == null ? null : cookie.replaceFirst(".*session=([^;]*).*", "$1");
		if (id == null || !sessions.containsKey(id)) {
			id = UUID.randomUUID().toString();
			sessions.put(id, "");
			exchange.getResponseHeaders().add("Set-Cookie", "session=" + id + "; Path=/");
		}
		return id;
	}

	private static String success(String data) {
		return "{\"success\":true" + (data == null ? "" : ",\"data\":" + data) + "}";
	}

	private static String refusal(String message) {
		return "{\"success\":false,\"message\":" + quote(message) + "}";
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8088;
		new ForumServer(Paths.get(args[0])).start(port);
		System.out.println("Forum stand-in on http://127.0.0.1:" + port);
	}
}
