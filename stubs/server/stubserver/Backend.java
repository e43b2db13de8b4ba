// Stand-in for the backend at api.medservice.example: routes requests of the stand-in server to handlers.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps routes in the order they were added and answers each exchange with the first route whose
 * path pattern and method both match. A matching path with no matching method gives 405, no path
 * match 404, and a thrown exception 500. Handlers run inside a lock on State.get().
 */
public final class Backend {
	private static final class Route {
		final String method;
		final String[] parts;
		final Handler h;

		Route(String method, String pattern, Handler h) {
			this.method = method;
			this.parts = split(pattern);
			this.h = h;
		}
	}

	private final List<Route> routes = new ArrayList<>();

	public void on(String method, String pattern, Handler h) {
		routes.add(new Route(method, pattern, h));
	}

	public void onAuth(String method, String pattern, Handler h) {
		on(method, pattern, r -> r.account() == null ? Res.status(401, "unknown or missing x-auth-token") : h.handle(r));
	}

	private static String[] split(String path) {
		String p = path.replaceAll("/+$", "").replaceAll("^/+", "");
		return p.isEmpty() ? new String[0] : p.split("/");
	}

	private static boolean match(Route rt, String[] parts, Map<String, String> vars) {
		if (rt.parts.length != parts.length)
			return false;
		for (int i = 0; i < parts.length; i++) {
			String p = rt.parts[i];
			if (p.startsWith("{") && p.endsWith("}"))
				vars.put(p.substring(1, p.length() - 1), parts[i]);
			else if (!p.equals(parts[i]))
				return false;
		}
		return true;
	}

	void handle(HttpExchange ex) {
		Res res;
		try {
			Req r = new Req(ex);
			String[] parts = split(r.path());
			Route found = null;
			boolean pathKnown = false;
			for (Route rt : routes) {
				r.vars.clear();
				if (match(rt, parts, r.vars)) {
					pathKnown = true;
					if (rt.method.equalsIgnoreCase(r.method())) {
						found = rt;
						break;
					}
				}
			}
			if (found == null)
				res = Res.status(pathKnown ? 405 : 404, "no route " + r.method() + " " + r.path());
			else
				synchronized (State.get()) {
					res = found.h.handle(r);
				}
			System.err.println(r.method() + " " + ex.getRequestURI() + " -> " + res.status);
		} catch (Exception e) {
			e.printStackTrace();
			res = Res.status(500, String.valueOf(e));
		}
		try {
			byte[] out = res.body.getBytes(StandardCharsets.UTF_8);
			for (Map.Entry<String, String> h : res.headers.entrySet())
				ex.getResponseHeaders().set(h.getKey(), h.getValue());
			ex.sendResponseHeaders(res.status, out.length == 0 ? -1 : out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}
}
