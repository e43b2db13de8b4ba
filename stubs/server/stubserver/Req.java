// Stand-in for the backend at api.medservice.example: a request as the stand-in server's routes see it.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the whole body once, when constructed, and parses the query string and, for form-encoded
 * bodies, the form fields. q() prefers the query value over the form one, and json() parses the
 * body on first use, falling back to an empty object.
 */
public final class Req {
	private final HttpExchange ex;
	private final String body;
	final Map<String, String> vars = new HashMap<>();
	private final Map<String, String> query = new HashMap<>();
	private final Map<String, String> form = new HashMap<>();
	private JSONObject json;

	Req(HttpExchange ex) throws IOException {
		this.ex = ex;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = ex.getRequestBody()) {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; )
				out.write(buf, 0, n);
		}
		body = new String(out.toByteArray(), StandardCharsets.UTF_8);
		parse(ex.getRequestURI().getRawQuery(), query);
		String type = header("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded"))
			parse(body, form);
	}

	static void parse(String s, Map<String, String> into) {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			try {
				into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			} catch (Exception e) {
				into.put(k, v);
			}
		}
	}

	public String method() { return ex.getRequestMethod(); }

	public String path() { return ex.getRequestURI().getPath(); }

	public String var(String name) { return vars.get(name); }

	public String q(String name) {
		String v = query.get(name);
		return v != null ? v : form.get(name);
	}

	public String body() { return body; }

	public JSONObject json() {
		if (json == null) {
			try {
				Object o = JSON.parse(body);
				json = o instanceof JSONObject ? (JSONObject) o : new JSONObject();
			} catch (Exception e) {
				json = new JSONObject();
			}
		}
		return json;
	}

	public String header(String name) { return ex.getRequestHeaders().getFirst(name); }

	/** The zh or en text, after the Accept-Language header. */
	public String t(String zh, String en) {
		String lang = header("Accept-Language");
		return lang != null && lang.startsWith("en") ? en : zh;
	}

	public State.Account account() { return State.get().account(header("x-auth-token")); }
}
