// Stand-in for the dealer server: HTTP plumbing and routing on the JDK's built-in server
// (com.sun.net.httpserver), bound to 127.0.0.1. Replies are computed from the in-memory State.
// Run: java dealerserver.DealerServer [port] [dataDir]   (dataDir defaults to stubs/dealerserver/data)
// In-process: HttpServer s = DealerServer.start(0); int port = DealerServer.port(s); ... s.stop(0);
package dealerserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DealerServer {

	public interface Handler {
		Object handle(Req r) throws Exception;
	}

	/** A non-JSON reply: bytes with a content type. */
	public static final class Raw {
		final int code;
		final String type;
		final byte[] body;

		Raw(int code, String type, byte[] body) {
			this.code = code;
			this.type = type;
			this.body = body;
		}
	}

	/** Thrown by handlers for an error ResultVo (status "1"). */
	public static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final String code;

		Fail(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final String JSON = "application/json;charset=UTF-8";
	static final String TEXT = "text/plain;charset=UTF-8";
	static final String HTML = "text/html;charset=UTF-8";
	static final Map<String, Handler> ROUTES = new HashMap<>();
	static {
		AccountApi.register(ROUTES);
		RefApi.register(ROUTES);
		OfferApi.register(ROUTES);
		DealApi.register(ROUTES);
		ReportApi.register(ROUTES);
	}

	/** State of the most recently started server (tests may inspect it, e.g. useLog). */
	public static volatile State lastState;
	static volatile boolean verbose;

	public static void main(String[] args) throws IOException {
		verbose = true;
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		HttpServer s = start(port, Paths.get(args.length > 1 ? args[1] : "stubs/dealerserver/data"));
		System.out.println("dealer server listening on http://127.0.0.1:" + port(s));
	}

	public static HttpServer start(int port) throws IOException {
		return start(port, Paths.get("stubs/dealerserver/data"));
	}

	public static HttpServer start(int port, Path dataDir) throws IOException {
		State st = new State(dataDir);
		lastState = st;
		HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.createContext("/", ex -> serve(st, ex));
		s.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "dealer-server");
			t.setDaemon(true);
			return t;
		}));
		s.start();
		return s;
	}

	public static int port(HttpServer s) {
		return s.getAddress().getPort();
	}

	private static void serve(State st, HttpExchange ex) throws IOException {
		try {
			Req r = new Req(st, ex);
			if (verbose) System.out.println(r.method + " " + r.path + " " + r.params.keySet());
			Handler h = route(r.path);
			Object out;
			if (h == null) {
				out = new Raw(404, TEXT, ("no such endpoint: " + r.path).getBytes(StandardCharsets.UTF_8));
			} else {
				try {
					synchronized (st) {
						out = h.handle(r);
					}
				} catch (Fail f) {
					out = err(f.code, f.getMessage());
				}
			}
			send(ex, out);
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, new Raw(500, TEXT, String.valueOf(e).getBytes(StandardCharsets.UTF_8)));
		} finally {
			ex.close();
		}
	}

	/** Exact path (trailing slash ignored), else the longest registered prefix ending in "*". */
	static Handler route(String path) {
		String p = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
		Handler h = ROUTES.get(p);
		if (h != null) return h;
		String best = null;
		for (String k : ROUTES.keySet()) {
			if (k.endsWith("*") && path.startsWith(k.substring(0, k.length() - 1)) && (best == null || k.length() > best.length())) best = k;
		}
		return best == null ? null : ROUTES.get(best);
	}

	private static void send(HttpExchange ex, Object out) throws IOException {
		Raw raw;
		if (out instanceof Raw) raw = (Raw) out;
		else if (out instanceof String) raw = new Raw(200, TEXT, ((String) out).getBytes(StandardCharsets.UTF_8));
		else raw = new Raw(200, JSON, GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
		ex.getResponseHeaders().set("Content-Type", raw.type);
		ex.sendResponseHeaders(raw.code, raw.body.length == 0 ? -1 : raw.body.length);
		if (raw.body.length > 0) {
			try (OutputStream os = ex.getResponseBody()) {
				os.write(raw.body);
			}
		}
	}

	// ---- reply helpers ----

	/** Ordered map from key/value pairs; null values are left out (as Gson would). */
	static Map<String, Object> m(Object... kv) {
		Map<String, Object> out = new LinkedHashMap<>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			if (kv[i + 1] != null) out.put((String) kv[i], kv[i + 1]);
		}
		return out;
	}

	static Map<String, Object> ok() {
		return m("status", "0");
	}

	static Map<String, Object> err(String code, String msg) {
		return m("status", "1", "errocode", code, "errorMsg", msg);
	}

	static Raw html(String title, String body) {
		String page = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + esc(title) + "</title></head><body><h1>"
				+ esc(title) + "</h1>" + body + "</body></html>";
		return new Raw(200, HTML, page.getBytes(StandardCharsets.UTF_8));
	}

	static String esc(Object o) {
		return String.valueOf(o == null ? "" : o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** HTML table; the first row is the header. */
	static String table(List<Object[]> rows) {
		StringBuilder sb = new StringBuilder("<table border=\"1\" cellspacing=\"0\" cellpadding=\"4\">");
		for (int i = 0; i < rows.size(); i++) {
			sb.append("<tr>");
			for (Object c : rows.get(i)) sb.append(i == 0 ? "<th>" : "<td>").append(esc(c)).append(i == 0 ? "</th>" : "</td>");
			sb.append("</tr>");
		}
		return sb.append("</table>").toString();
	}

	static final int PAGE_SIZE = 10;

	/** One page (pageNo from 1) of a list. */
	static <T> List<T> page(List<T> all, int pageNo) {
		int from = Math.max(0, (pageNo - 1) * PAGE_SIZE);
		return from >= all.size() ? Collections.emptyList() : all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
	}

	static int totalPages(int count) {
		return Math.max(1, (count + PAGE_SIZE - 1) / PAGE_SIZE);
	}

	// ---- request ----

	public static final class Req {
		public final State st;
		public final String method, path, host;
		public final Map<String, List<String>> params = new LinkedHashMap<>();
		public final Map<String, byte[]> files = new LinkedHashMap<>();
		public final Map<String, String> fileNames = new HashMap<>();

		Req(State st, HttpExchange ex) throws IOException {
			this.st = st;
			method = ex.getRequestMethod();
			path = ex.getRequestURI().getRawPath();
			String h = ex.getRequestHeaders().getFirst("Host");
			host = h != null ? h : "127.0.0.1:" + ex.getLocalAddress().getPort();
			urlencoded(ex.getRequestURI().getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.toLowerCase().startsWith("multipart/")) {
				Matcher mb = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
				if (mb.find()) multipart(body, mb.group(1));
			} else if (body.length > 0) {
				urlencoded(new String(body, StandardCharsets.UTF_8));
			}
		}

		private void urlencoded(String s) {
			if (s == null || s.isEmpty()) return;
			for (String pair : s.split("&")) {
				if (pair.isEmpty()) continue;
				int eq = pair.indexOf('=');
				String k = dec(eq < 0 ? pair : pair.substring(0, eq)), v = eq < 0 ? "" : dec(pair.substring(eq + 1));
				params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
			}
		}

		private static String dec(String s) {
			try {
				return URLDecoder.decode(s, StandardCharsets.UTF_8);
			} catch (IllegalArgumentException e) {
				return s; // a stray "%": keep the text as sent
			}
		}

		private void multipart(byte[] b, String boundary) {
			byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
			int pos = indexOf(b, delim, 0);
			while (pos >= 0) {
				int start = pos + delim.length;
				if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
				start += 2;
				int next = indexOf(b, delim, start);
				if (next < 0) break;
				int hdrEnd = indexOf(b, crlf2, start);
				if (hdrEnd >= 0 && hdrEnd < next) {
					String headers = new String(b, start, hdrEnd - start, StandardCharsets.UTF_8);
					byte[] content = Arrays.copyOfRange(b, hdrEnd + 4, Math.max(hdrEnd + 4, next - 2));
					String name = attr(headers, "name"), filename = attr(headers, "filename");
					if (name != null && filename != null) {
						files.put(name, content);
						fileNames.put(name, filename);
					} else if (name != null) {
						params.computeIfAbsent(name, x -> new ArrayList<>()).add(new String(content, StandardCharsets.UTF_8));
					}
				}
				pos = next;
			}
		}

		private static String attr(String headers, String key) {
			Matcher m = Pattern.compile("(?<![A-Za-z])" + key + "=\"([^\"]*)\"").matcher(headers);
			return m.find() ? m.group(1) : null;
		}

		private static int indexOf(byte[] b, byte[] pat, int from) {
			outer:
			for (int i = Math.max(0, from); i <= b.length - pat.length; i++) {
				for (int j = 0; j < pat.length; j++) if (b[i + j] != pat[j]) continue outer;
				return i;
			}
			return -1;
		}

		/** First value, or null. */
		public String p(String n) {
			List<String> v = params.get(n);
			return v == null || v.isEmpty() ? null : v.get(0);
		}

		/** First value that is neither empty nor the text "null", else def. */
		public String p(String n, String def) {
			for (String v : all(n)) if (!v.isEmpty() && !"null".equals(v)) return v;
			return def;
		}

		public List<String> all(String n) {
			List<String> v = params.get(n);
			return v == null ? Collections.emptyList() : v;
		}

		public int i(String n, int def) {
			return State.intOr(p(n, null), def);
		}

		/** The logged-in dealer of the request's token; Fail "002" when the token is missing or unknown. */
		public State.Account dealer() {
			State.Account a = dealerOrNull();
			if (a == null) throw new Fail("002", "token invalid");
			return a;
		}

		public State.Account dealerOrNull() {
			String t = p("token");
			return t == null ? null : st.tokens.get(t);
		}

		/** Absolute URL of a server path, using the Host the client called. */
		public String url(String serverPath) {
			if (serverPath == null || serverPath.startsWith("http")) return serverPath;
			return "http://" + host + serverPath;
		}
	}
}
