/*
 * Stand-in for the game's score server behind Const.URL_SERVER, which can't be had here: a small
 * HTTP server (the JDK's com.sun.net.httpserver) that keeps the players in memory and serves the
 * score protocol of Const: the ranking list, the number of players and the score submissions.
 * Start it with `java -cp target/classes scoreserver.ScoreServer <port>` and point the app at it
 * with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>; it then sees the app's absolute URLs and
 * routes them by their path.
 */
package scoreserver;

import com.ellalor.game.blackjack.common.Const;
import com.ellalor.game.blackjack.common.Utils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {
	private final HttpServer server;
	private final Map<String, Player> players = new LinkedHashMap<>();
	private long visits = 0;

	private static class Player {
		String name;
		int score;
		String time;
		long visit;
	}

	public ScoreServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		new ScoreServer(Integer.parseInt(args[0]));
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		int status = 200;
		String body;
		synchronized (players) {
			if (path.endsWith(Const.ROW_PLAYER)) {
				body = String.valueOf(players.size());
			} else if (path.endsWith(Const.TOP_HIGH_SCORE.replace("?", ""))) {
				body = list(Integer.parseInt(query.get(key(Const.NUMBER))),
						Integer.parseInt(query.get(key(Const.START))),
						"true".equals(query.get(key(Const.LAST_VISIT))));
			} else if (path.endsWith(Const.RECEIVE_SCORE) && "POST".equals(exchange.getRequestMethod())) {
				ByteArrayOutputStream form = new ByteArrayOutputStream();
				Utils.copy(exchange.getRequestBody(), form);
				body = receive(parse(form.toString("UTF-8")));
				status = body.equals("OK") ? 200 : 400;
			} else {
				status = 404;
				body = "not found";
			}
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** A page of at most number players from position start, as an HTML table. */
	private String list(int number, int start, boolean lastVisit) {
		List<Player> sorted = new ArrayList<>(players.values());
		sorted.sort(lastVisit ? Comparator.comparingLong((Player p) -> -p.visit)
				: Comparator.comparingInt((Player p) -> -p.score));
		StringBuilder html = new StringBuilder("<html><body><table>\n");
		for (int i = start; i < Math.min(start + number, sorted.size()); i++) {
			Player p = sorted.get(i);
			html.append("<tr><td>").append(i + 1).append("</td><td>").append(escape(p.name))
					.append("</td><td>").append(p.score).append("</td></tr>\n");
		}
		return html.append("</table></body></html>").toString();
	}

	/** Decodes the score with the key and the sent time, and keeps it as the player's last visit. */
	private String receive(Map<String, String> form) {
		String name = form.get(Const.USER_NAME);
		String encoded = form.get(Const.HIGH_SCORE);
		String time = form.get(Const.PUBLIC_KEY_NAME);
		if (Utils.checkNullOrEmpty(name) || encoded == null || time == null || time.length() != 6
				|| encoded.length() <= 10) {
			return "bad request";
		}
		// Strip the five key characters on each side, undo the reversal, then put the characters
		// of the even positions back between those of the odd ones.
		String joined = Utils.reverseString(encoded.substring(5, encoded.length() - 5));
		int evens = (joined.length() + 1) / 2;
		StringBuilder score = new StringBuilder();
		for (int i = 0; i < joined.length(); i++) {
			score.append(joined.charAt(i % 2 == 0 ? i / 2 : evens + i / 2));
		}
		if (!score.toString().matches("\\d+")
				|| !Utils.encryptionScore(score.toString(), time, Const.PRIVATE_KEY).equals(encoded)) {
			return "bad score";
		}
		Player player = players.computeIfAbsent(name, n -> new Player());
		player.name = name;
		player.score = Integer.parseInt(score.toString());
		player.time = time;
		player.visit = ++visits;
		return "OK";
	}

	private static String key(String constant) {
		return constant.substring(0, constant.indexOf('='));
	}

	private static Map<String, String> parse(String encoded) {
		Map<String, String> values = new HashMap<>();
		if (encoded != null) {
			for (String pair : encoded.split(Const.AND)) {
				String[] kv = pair.split("=", 2);
				values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return values;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
