// Stand-in for the game's server: serves over HTTP on a loopback port the calls that InitCom and
// ScrollRankingView make, from its data folder (src/main/resources/gamedata). Scores and uploaded
// texts are kept in memory while it runs.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameServer {
	HttpServer server;
	/** Best point and its date, per app, then per user id. */
	final Map<String, Map<String, Object[]>> scores = new HashMap<String, Map<String, Object[]>>();
	final Map<String, String> names = new HashMap<String, String>();
	/** Texts given to uptext.cgi, per app. */
	public final Map<String, String> texts = new HashMap<String, String>();

	/** Starts on the given port of 127.0.0.1; 0 picks a free one. */
	public GameServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The server's own address, as InitCom.baseUrl takes it. */
	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(1);
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		byte[] body;
		int status = 200;
		switch (path) {
		case "getparam2.cgi":
			body = new String(data("param.txt"), StandardCharsets.UTF_8).replace("{base}", baseUrl())
					.getBytes(StandardCharsets.UTF_8);
			break;
		case "dltext.cgi":
		case "dlimage.cgi":
			body = data(q.get("file"));
			if (body == null) {
				status = 404;
				body = "not found".getBytes();
			}
			break;
		case "uptext.cgi":
			texts.put(q.get("app"), q.get("str"));
			body = "OK\n".getBytes();
			break;
		case "entryScore.cgi":
			body = entryScore(q).getBytes();
			break;
		case "getranking.cgi":
			body = ranking(q.get("app"), q.get("userid")).getBytes(StandardCharsets.UTF_8);
			break;
		default:
			status = 404;
			body = "not found".getBytes();
		}
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Keeps the user's best (lowest) point for the app, and the name when it is given. */
	String entryScore(Map<String, String> q) {
		String user = q.get("userid");
		if (q.containsKey("name"))
			names.put(user, q.get("name"));
		int point = Integer.parseInt(q.get("point"));
		if (point > 0) {
			Map<String, Object[]> app = scores.computeIfAbsent(q.get("app"), k -> new HashMap<String, Object[]>());
			Object[] best = app.get(user);
			if (best == null || point < (Integer) best[0])
				app.put(user, new Object[] { point, new Date() });
		}
		return "OK\n";
	}

	/** rank, point, name, date and the asking user's flag, tab-separated, best first. */
	String ranking(String app, String asking) {
		List<Map.Entry<String, Object[]>> list = new ArrayList<Map.Entry<String, Object[]>>(
				scores.getOrDefault(app, new HashMap<String, Object[]>()).entrySet());
		list.sort((a, b) -> (Integer) a.getValue()[0] - (Integer) b.getValue()[0]);
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			String user = list.get(i).getKey();
			Object[] v = list.get(i).getValue();
			sb.append(i + 1).append('\t').append(v[0]).append('\t').append(names.getOrDefault(user, ""))
					.append('\t').append(fmt.format((Date) v[1])).append('\t')
					.append(user.equals(asking) ? "1" : "0").append('\n');
		}
		return sb.toString();
	}

	static byte[] data(String name) throws IOException {
		InputStream in = GameServer.class.getResourceAsStream("/gamedata/" + name);
		if (in == null)
			return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		in.close();
		return out.toByteArray();
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null)
			for (String kv : raw.split("&")) {
				int p = kv.indexOf('=');
				if (p > 0)
					q.put(kv.substring(0, p), URLDecoder.decode(kv.substring(p + 1), StandardCharsets.UTF_8));
			}
		return q;
	}
}
