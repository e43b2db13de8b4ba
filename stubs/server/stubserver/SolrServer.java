// Stand-in for the Solr search at www.medservice.example:8983 (HTTPS): the select queries of the medicine and
// medical-report quick searches, answered from the name lists in stubs/server/data/solr-<core>.txt.
// A plain socket server: the app sends the quotes of q="..." raw, which com.sun.net.httpserver refuses.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

public final class SolrServer {
	static final String[] CORES = {"vir-medicine", "vir-medicine-en", "medical-report", "medical-report-en"};
	private static final Map<String, List<String>> docs = new HashMap<>();

	public static void start(SSLContext ssl) throws Exception {
		for (String c : CORES)
			docs.put(c, Files.readAllLines(Paths.get(System.getProperty("stub.data", "stubs/server/data"), "solr-" + c + ".txt"), StandardCharsets.UTF_8));
		SSLServerSocket ss = (SSLServerSocket) ssl.getServerSocketFactory().createServerSocket(8983, 50, java.net.InetAddress.getByName(System.getProperty("stub.ip", "127.0.0.1")));
		Thread t = new Thread(() -> {
			while (true) {
				try {
					Socket s = ss.accept();
					new Thread(() -> serve(s)).start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, "solr");
		t.setDaemon(true);
		t.start();
	}

	private static void serve(Socket s) {
		try (Socket sock = s) {
			BufferedReader in = new BufferedReader(new InputStreamReader(sock.getInputStream(), StandardCharsets.UTF_8));
			String line = in.readLine();
			for (String h = in.readLine(); h != null && !h.isEmpty(); h = in.readLine())
				;
			String[] req = line == null ? new String[0] : line.split(" ");
			int status = 200;
			Object reply;
			String path = req.length < 3 ? "" : req[1].split("\\?", 2)[0];
			String core = path.matches("/solr/[^/]+/select/?") ? path.split("/")[2] : "";
			// Only GET is answered here, so a select sent as POST gets 405 from this stub, unlike
			// Solr, which also accepts POST requests to its select handler.
			if (!docs.containsKey(core) || !req[0].equals("GET")) {
				status = docs.containsKey(core) ? 405 : 404;
				reply = new JSONObject().fluentPut("error", new JSONObject().fluentPut("msg", "no such core or method: " + line).fluentPut("code", status));
			} else {
				reply = select(core, req[1].contains("?") ? req[1].split("\\?", 2)[1] : "");
			}
			System.err.println("SOLR " + line + " -> " + status);
			byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
			OutputStream os = sock.getOutputStream();
			os.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: application/json;charset=utf-8\r\nContent-Length: "
					+ out.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
			os.write(out);
			os.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** q is a phrase: url-decoded, outer quotes stripped, backslash escapes removed; case-insensitive substring of name. */
	static JSONObject select(String core, String query) throws Exception {
		Map<String, String> params = new HashMap<>();
		for (String p : query.split("&")) {
			int i = p.indexOf('=');
			if (i > 0)
				params.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
		}
		String q = params.getOrDefault("q", "").trim();
		if (q.length() >= 2 && q.startsWith("\"") && q.endsWith("\""))
			q = q.substring(1, q.length() - 1);
		q = q.replaceAll("\\\\(.)", "$1").toLowerCase();
		// Only q and rows are acted on: start, sort, fl and fq are kept in params but ignored, so
		// matches always come from offset zero in file order, unlike Solr, which pages with start.
		int rows = params.containsKey("rows") ? Integer.parseInt(params.get("rows")) : 10;
		JSONArray found = new JSONArray();
		int num = 0;
		List<String> lines = docs.get(core);
		for (int i = 0; i < lines.size(); i++) {
			String l = lines.get(i);
			String[] f = l.split("\t", 2);
			// Matching is a lowercase substring test on the name column, unlike Solr, which
			// matches a quoted phrase against the analyzed tokens of a field.
			if (f.length == 2 && !l.startsWith("#") && !q.isEmpty() && f[1].toLowerCase().contains(q) && num++ < rows)
				found.add(new JSONObject(true).fluentPut("id", core + "-" + i).fluentPut("code", f[0]).fluentPut("name", f[1]));
		}
		JSONObject header = new JSONObject(true).fluentPut("status", 0).fluentPut("QTime", 0).fluentPut("params", params);
		JSONObject response = new JSONObject(true).fluentPut("numFound", num).fluentPut("start", 0).fluentPut("docs", found);
		return new JSONObject(true).fluentPut("responseHeader", header).fluentPut("response", response);
	}
}
