/*
 * Stand-in for the game's own server (the pages under server_path), which is not rebuilt here.
 * A small in-memory HTTP server on 127.0.0.1:8642, pages under /gotrivia. It keeps what the app
 * sends and answers from that, in the forms the app parses.
 *
 * register.php with redirect=1 answers this XML, read by ProductBonusStatusParser by qualified name:
 *   <product_bonus_status><table_entry>yes</table_entry><bonus_email_address>a@b.c</bonus_email_address>
 *   <bonus_first_name>F</bonus_first_name><bonus_last_name>L</bonus_last_name>
 *   <bonus_verified>1</bonus_verified></product_bonus_status>
 * (one line, no XML declaration), or <product_bonus_status><table_entry>no</table_entry></product_bonus_status>
 * when the phone has no bonus registration.
 *
 * Form bodies are decoded as ISO-8859-1 unless their Content-Type names a charset, because the
 * app's UrlEncodedFormEntity encodes that way and names none. Query strings are UTF-8.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class GameServer {

	public static final int PORT = 8642;
	private static GameServer running;

	private final HttpServer server;
	// page name (e.g. "save_score.php") -> every request it got, query and form fields together
	private final Map<String, List<Map<String, String>>> received = new HashMap<>();
	// player name -> the phone id that holds it
	private final Map<String, String> owners = new HashMap<>();
	// bonus email -> {phone id, first name, last name, verified "0"/"1"}
	private final Map<String, String[]> bonus = new LinkedHashMap<>();
	// posted scores in arrival order: {apptopic, gamemode, player, score, date}
	private final List<String[]> scores = new ArrayList<>();

	private GameServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		server.createContext("/gotrivia/", this::handle);
		server.start();
	}

	/** Starts the server if it is not running and returns the running one. */
	public static synchronized GameServer start() {
		if (running == null) {
			try {
				running = new GameServer();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return running;
	}

	/** Stops the running server, if any; its stored state goes with it. */
	public static synchronized void stop() {
		if (running != null) {
			running.server.stop(0);
			running = null;
		}
	}

	public static void main(String[] args) {
		start();
		System.out.println("Game server stand-in on http://127.0.0.1:" + PORT + "/gotrivia");
	}

	/** The requests a page got, oldest first, each as its fields. */
	public synchronized List<Map<String, String>> received(String page) {
		return new ArrayList<>(received.getOrDefault(page, Collections.emptyList()));
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String page = ex.getRequestURI().getPath().substring("/gotrivia/".length());
		Map<String, String> p = new LinkedHashMap<>();
		parse(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8, p);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		Charset cs = type != null && type.contains("charset=")
				? Charset.forName(type.substring(type.indexOf("charset=") + 8).trim())
				: StandardCharsets.ISO_8859_1;
		parse(new String(ex.getRequestBody().readAllBytes(), cs), cs, p);
		received.computeIfAbsent(page, k -> new ArrayList<>()).add(Collections.unmodifiableMap(p));

		String reply = answer(page, p);
		byte[] body = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type",
				(reply != null && reply.startsWith("<") ? "text/xml" : "text/plain") + "; charset=UTF-8");
		ex.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static void parse(String s, Charset cs, Map<String, String> into) {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, cs), URLDecoder.decode(v, cs));
		}
	}

	private String answer(String page, Map<String, String> p) {
		switch (page) {
		case "check_deviceid.php":
			return "new_user".equals(p.get("cmd")) ? (knownPhone(p.get("UserID")) ? "yes" : "no") : "ok";
		case "geturl.php":
			return "http://127.0.0.1:" + server.getAddress().getPort() + "/gotrivia/register.php";
		case "register.php":
			return register(p);
		case "confirm.php": {
			String[] reg = bonus.get(p.get("email"));
			if (reg != null)
				reg[3] = "1";
			return reg != null ? "confirmed" : "unknown email";
		}
		case "androidreturnurl.php":
			return "market://details?id=melbevik.pokemon."
					+ ("upgrade".equals(p.get("param_type")) ? "paid" : String.valueOf(p.get("apptype")).toLowerCase(Locale.ROOT));
		case "saveuserinfo.php":
			return claim(p.get("user_id"), p.get("phone_id")).equals("2") ? "save" : "exist";
		case "saveusertwo_android.php": {
			// per player: 2 = free or this phone's (now this phone's), 1 = another phone's
			String c1 = claim(p.get("user_id1"), p.get("phone_id"));
			String c2 = claim(p.get("user_id2"), p.get("phone_id"));
			return (c1 + c2).equals("22") ? "save" : c1 + "," + c2 + ",exist";
		}
		case "save_score.php":
			score(p, "");
			return "ok";
		case "save_score2.php":
			score(p, "1");
			score(p, "2");
			return "ok";
		case "savedefaultuser.php":
		case "insert_gotrivia.php":
		case "storehistory.php":
			return "ok";
		case "score_xml.php": {
			List<String[]> board = board(p.get("gamemode"), p.get("apptopic"));
			StringBuilder sb = new StringBuilder("<leaderboard>");
			int start = Integer.parseInt(p.get("start"));
			for (int i = start; i < Math.min(start + 10, board.size()); i++)
				row(sb, i + 1, board.get(i));
			return sb.append("</leaderboard>").toString();
		}
		case "find_user_score.php": {
			List<String[]> board = board(p.get("gamemode"), p.get("apptopic"));
			StringBuilder sb = new StringBuilder("<leaderboard>");
			for (int i = 0; i < board.size(); i++) {
				if (Objects.equals(board.get(i)[2], p.get("username"))) {
					row(sb, i + 1, board.get(i));
					break;
				}
			}
			return sb.append("</leaderboard>").toString();
		}
		default:
			return null;
		}
	}

	private String register(Map<String, String> p) {
		String email = p.get("email");
		String[] reg = bonus.get(email);
		switch (String.valueOf(p.get("redirect"))) {
		case "1": {
			String[] mine = null;
			String mineEmail = null;
			for (Map.Entry<String, String[]> e : bonus.entrySet()) {
				if (Objects.equals(e.getValue()[0], p.get("UserID"))) {
					mine = e.getValue();
					mineEmail = e.getKey();
				}
			}
			if (mine == null)
				return "<product_bonus_status><table_entry>no</table_entry></product_bonus_status>";
			return "<product_bonus_status><table_entry>yes</table_entry><bonus_email_address>" + esc(mineEmail)
					+ "</bonus_email_address><bonus_first_name>" + esc(mine[1]) + "</bonus_first_name><bonus_last_name>"
					+ esc(mine[2]) + "</bonus_last_name><bonus_verified>" + mine[3]
					+ "</bonus_verified></product_bonus_status>";
		}
		case "2":
			return reg != null && reg[3].equals("1") ? "CE401" : "CE402";
		default: // 3 or 5: register the email for this phone
			if (reg == null) {
				bonus.put(email, new String[] { p.get("UserID"), p.get("fname"), p.get("lname"), "0" });
				return "IE400";
			}
			if (!Objects.equals(reg[0], p.get("UserID")))
				return "IE401";
			return "IE405|" + reg[1] + "|" + reg[2] + "|" + reg[3] + "|" + email;
		}
	}

	/** "2" when the name is free or this phone's (it is then this phone's), "1" when another phone holds it. */
	private String claim(String name, String phone) {
		String owner = owners.putIfAbsent(name, phone);
		return owner == null || Objects.equals(owner, phone) ? "2" : "1";
	}

	/** A phone id is known once any request other than the new_user check has carried it. */
	private boolean knownPhone(String id) {
		for (List<Map<String, String>> list : received.values())
			for (Map<String, String> r : list)
				if (!"new_user".equals(r.get("cmd")))
					for (String key : new String[] { "UserID", "phone_id", "phoneid", "uid", "deviceid" })
						if (id != null && id.equals(r.get(key)))
							return true;
		return false;
	}

	private void score(Map<String, String> p, String n) {
		scores.add(new String[] { p.get("apptopic"), p.get("gamemode"), p.get("playerid" + n), p.get("scores" + n),
				p.get("datetime_iphone") });
	}

	/** The scores of one board as {.., .., player, score, date}, highest first, earlier first on a tie. */
	private List<String[]> board(String gamemode, String apptopic) {
		List<String[]> board = new ArrayList<>();
		for (String[] s : scores)
			if (Objects.equals(s[0], apptopic) && Objects.equals(s[1], gamemode))
				board.add(s);
		board.sort((a, b) -> Long.compare(Long.parseLong(b[3]), Long.parseLong(a[3])));
		return board;
	}

	private static void row(StringBuilder sb, int rank, String[] e) {
		sb.append("<gotrivia_info><row>").append(rank).append("</row><playerid>").append(esc(e[2]))
				.append("</playerid><scores>").append(esc(e[3])).append("</scores><id>").append(esc(e[4]))
				.append("</id></gotrivia_info>");
	}

	private static String esc(String s) {
		return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
