/*
 * Stand-in for the game's score, store and notify servers, for local runs and tests. It is NOT the
 * real server: a small plain JDK HttpServer on 127.0.0.1 that answers the requests the game makes.
 * - Scores (util/CMD): POST form n,id,c,g to /Highscore.aspx; keeps scores, nicks and data in memory.
 * - Store (Pages/IGP): GET /highscore/?ctrl=...; pages and searches the catalogue in catalog.txt and
 *   draws placeholder PNGs for icons and screenshots under /img/.
 * - Notify (notifications/*): GET /Notify.aspx?...&uid=...; hands out the next message of messages.txt.
 * The game's Connector lower-cases whole URLs, so paths and parameters are matched in lower case.
 * Data files are read from the directory in system property stub.data (default stubs/server, which
 * is relative to the repo root).
 * Run: java stubs/server/com/studio/cds/stub/GameServer.java PORT
 * Tests: GameServer s = GameServer.start(0); ... s.port() ... s.stop();
 */
package com.studio.cds.stub;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.stream.Collectors.joining;
import static java.util.stream.Collectors.toList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.IntStream;

import javax.imageio.ImageIO;

public class GameServer {
	private final HttpServer server;
	private final List<String[]> tabs = new ArrayList<>(), games = new ArrayList<>(), messages = new ArrayList<>();
	private final Map<String, Double> scores = new ConcurrentHashMap<>();
	private final Map<String, String> nicks = new ConcurrentHashMap<>(), data = new ConcurrentHashMap<>();

	public static void main(String[] args) throws IOException {
		GameServer s = start(Integer.parseInt(args[0]));
		System.out.println("GameServer stand-in listening on 127.0.0.1:" + s.port());
	}

	/** Starts on 127.0.0.1; port 0 picks a free port. */
	public static GameServer start(int port) throws IOException {
		return new GameServer(port);
	}

	private GameServer(int port) throws IOException {
		Path dir = Paths.get(System.getProperty("stub.data", "stubs/server"));
		// catalog.txt: "tab<TAB>cid<TAB>name" and "game<TAB>id<TAB>cids<TAB>name<TAB>sub<TAB>stars<TAB>
		// downloads<TAB>syntax<TAB>shortcode<TAB>screenshots<TAB>description<TAB>name,score;..."
		for (String line : Files.readAllLines(dir.resolve("catalog.txt"), UTF_8))
			if (!line.isEmpty() && !line.startsWith("#"))
				(line.startsWith("tab\t") ? tabs : games).add(line.split("\t", -1));
		// messages.txt: "uid<TAB>text<TAB>options[<TAB>long text]"
		for (String line : Files.readAllLines(dir.resolve("messages.txt"), UTF_8))
			if (!line.isEmpty() && !line.startsWith("#"))
				messages.add(line.split("\t"));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Best score per nick (n=10). */
	public Map<String, Double> scores() {
		return scores;
	}

	/** Nick per device id (n=8). */
	public Map<String, String> nicks() {
		return nicks;
	}

	/** Base64 data per device id, as sent (n=4). */
	public Map<String, String> data() {
		return data;
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().toLowerCase(), text = null;
		String host = ex.getRequestHeaders().getFirst("Host");
		byte[] png = null;
		int code = 200;
		try {
			if (path.equals("/highscore.aspx")) // CMD posts a urlencoded form
				text = score(form(new String(ex.getRequestBody().readAllBytes(), UTF_8), true));
			else if (path.startsWith("/highscore"))
				text = store(form(ex.getRequestURI().getRawQuery(), true), host == null ? "127.0.0.1:" + port() : host);
			else if (path.equals("/notify.aspx"))
				text = notify(form(ex.getRequestURI().getRawQuery(), true));
			else if (path.startsWith("/img/") && path.endsWith(".png"))
				png = png(path);
		} catch (RuntimeException e) {
			code = 400;
			text = "1:" + e;
		}
		if (text == null && png == null) {
			code = 404;
			text = "not found";
		}
		byte[] out = text != null ? text.getBytes(UTF_8) : png;
		ex.getResponseHeaders().set("Content-Type", text != null ? "text/plain; charset=utf-8" : "image/png");
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private static Map<String, String> form(String s, boolean decode) {
		Map<String, String> m = new HashMap<>();
		if (s != null)
			for (String p : s.split("&")) {
				int i = p.indexOf('=');
				if (i > 0)
					m.put(p.substring(0, i).toLowerCase(), decode ? URLDecoder.decode(p.substring(i + 1), UTF_8) : p.substring(i + 1));
			}
		return m;
	}

	private synchronized String score(Map<String, String> f) {
		String id = f.getOrDefault("id", ""), c = f.getOrDefault("c", "");
		switch (f.getOrDefault("n", "")) {
		case "10": // c = "nick,score"
			int i = c.lastIndexOf(',');
			scores.merge(c.substring(0, i), Double.parseDouble(c.substring(i + 1)), Math::max);
			return "0";
		case "3":
			return scores.entrySet().stream().sorted(Map.Entry.<String, Double>comparingByValue().reversed())
					.map(e -> e.getKey() + "," + e.getValue()).collect(joining("|"));
		case "8":
			for (Map.Entry<String, String> e : nicks.entrySet())
				if (e.getValue().equals(c) && !e.getKey().equals(id))
					return "1:Tên này đã có người dùng";
			nicks.put(id, c);
			return "0";
		case "9":
			return nicks.getOrDefault(id, "");
		case "4":
			data.put(id, c);
			return "0";
		case "5":
			return data.getOrDefault(id, "");
		}
		return "1:Lệnh không hợp lệ";
	}

	private String store(Map<String, String> q, String host) {
		String ctrl = q.getOrDefault("ctrl", "").toLowerCase(), cid = q.get("cid");
		if (ctrl.equals("listgamestore")) {
			if (cid == null && !q.containsKey("key"))
				return "0 " + tabs.stream().map(t -> t[1] + "\u0014" + t[2]).collect(joining("\u0015"));
			String key = q.getOrDefault("key", "").toLowerCase();
			List<String[]> hits = games.stream().filter(g -> cid != null ? Arrays.asList(g[2].split(",")).contains(cid)
					: (g[3] + " " + g[4]).toLowerCase().contains(key)).collect(toList());
			int per = Integer.parseInt(q.getOrDefault("perpage", "10"));
			int from = (Integer.parseInt(q.getOrDefault("page", "1")) - 1) * per;
			if (from < 0 || from >= hits.size())
				return "R:" + (cid != null ? "Mục này chưa có game nào" : "Không tìm thấy kết quả nào");
			return "0 " + hits.subList(from, Math.min(hits.size(), from + per)).stream()
					.map(g -> String.join("\u0014", g[3], "/?ctrl=detail&id=" + g[1], "/?ctrl=download&id=" + g[1],
							"/?ctrl=scores&id=" + g[1], g[4], g[5], "http://" + host + "/img/icon/" + g[1] + ".png"))
					.collect(joining("\u0015")) + "\r\n" + hits.size();
		}
		String[] g = games.stream().filter(x -> x[1].equals(q.get("id"))).findFirst().orElse(null);
		if (g == null)
			return ctrl.matches("detail|download|scores") ? "R:Không có game này" : null;
		switch (ctrl) {
		case "detail":
			return "1 " + g[6] + "\u0014" + g[10] + "\u0014" + IntStream.rangeClosed(1, Integer.parseInt(g[9]))
					.mapToObj(k -> "http://" + host + "/img/shot/" + g[1] + "_" + k + ".png").collect(joining("|"));
		case "download":
			return "M:" + g[7] + "\u0014" + g[8];
		case "scores":
			if (g[11].isEmpty())
				return "R:Chưa có điểm";
			return "2 " + Arrays.stream(g[11].split(";"))
					.sorted(Comparator.comparingInt(s -> -Integer.parseInt(s.substring(s.lastIndexOf(',') + 1))))
					.collect(joining("\u0014"));
		}
		return null;
	}

	/** The message after the one with the client's uid (the first when the uid is unknown), or "". */
	private String notify(Map<String, String> q) {
		String uid = q.getOrDefault("uid", "");
		int next = 0;
		for (int i = 0; i < messages.size(); i++)
			if (messages.get(i)[0].equals(uid))
				next = i + 1;
		if (next >= messages.size())
			return "";
		String[] m = messages.get(next);
		return m[1] + "\n" + m[0] + "\n" + m[2] + (m.length > 3 ? "\n" + m[3] : "");
	}

	/** A plain coloured tile with a white border: 40x40 for icons, 96x128 for screenshots. */
	private static byte[] png(String path) {
		boolean icon = path.startsWith("/img/icon/");
		int w = icon ? 40 : 96, h = icon ? 40 : 128, color = path.hashCode() & 0x7F7F7F | 0x404040;
		BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < w; x++)
			for (int y = 0; y < h; y++)
				im.setRGB(x, y, x < 2 || y < 2 || x >= w - 2 || y >= h - 2 ? 0xFFFFFF : color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(im, "png", out);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return out.toByteArray();
	}
}
