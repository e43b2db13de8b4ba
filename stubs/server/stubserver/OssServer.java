// Stand-in for the Aliyun OSS object store (bucket solvedor-pic, virtual-host style on port 80): PUT and GET of objects
// by key, V1 signatures checked with the key pair utils/OssClient passes, OSS-style XML errors.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class OssServer {
	static final String BUCKET = "solvedor-pic", HOST_SUFFIX = ".oss-cn-shanghai.aliyuncs.com";
	static final String KEY_ID = "YOUR_ACCESS_KEY_ID", SECRET = "YOUR_ACCESS_KEY_SECRET";

	static final class Obj {
		byte[] data;
		String type, etag;
		Date modified;
	}

	private static final Map<String, Obj> objects = new HashMap<>();

	public static synchronized boolean has(String key) {
		return objects.containsKey(key);
	}

	public static void start() throws Exception {
		HttpServer s = HttpServer.create(new InetSocketAddress(System.getProperty("stub.ip", "127.0.0.1"), 80), 0);
		s.createContext("/", OssServer::handle);
		s.setExecutor(Executors.newCachedThreadPool());
		s.start();
	}

	static String gmt(Date d) {
		SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return f.format(d);
	}

	private static void handle(HttpExchange ex) {
		String id = UUID.randomUUID().toString().replace("-", "").substring(0, 24).toUpperCase();
		try {
			ex.getResponseHeaders().set("x-oss-request-id", id);
			ex.getResponseHeaders().set("Date", gmt(new Date()));
			String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
			String bucket = host.endsWith(HOST_SUFFIX) ? host.substring(0, host.length() - HOST_SUFFIX.length()) : "";
			String key = ex.getRequestURI().getPath().substring(1);
			String m = ex.getRequestMethod();
			byte[] body = ex.getRequestBody().readAllBytes();
			System.err.println("OSS " + m + " " + host + " /" + key);
			if (!BUCKET.equals(bucket)) {
				error(ex, 404, "NoSuchBucket", "The specified bucket does not exist.", id, key);
				return;
			}
			String auth = ex.getRequestHeaders().getFirst("Authorization");
			// This stub never checks that the Date header is within the clock skew OSS allows. Its
			// signed resource holds only /bucket/key and ignores the query, whereas OSS also signs
			// sub-resources such as acl.
			if (auth == null || !auth.equals("OSS " + KEY_ID + ":" + sign(ex, "/" + bucket + "/" + key))) {
				error(ex, 403, "SignatureDoesNotMatch", "The request signature we calculated does not match the signature you provided.", id, key);
				return;
			}
			// A Content-MD5 header is only signed here and never compared with the body, unlike
			// OSS, which rejects a mismatch.
			if (m.equals("PUT") && !key.isEmpty()) {
				Obj o = new Obj();
				o.data = body;
				o.type = ex.getRequestHeaders().getFirst("Content-Type");
				o.type = o.type == null ? "application/octet-stream" : o.type;
				o.etag = "\"" + hex(MessageDigest.getInstance("MD5").digest(body)) + "\"";
				o.modified = new Date();
				synchronized (OssServer.class) {
					objects.put(key, o);
				}
				ex.getResponseHeaders().set("ETag", o.etag);
				ex.sendResponseHeaders(200, -1);
			} else if (m.equals("GET")) {
				Obj o;
				synchronized (OssServer.class) {
					o = objects.get(key);
				}
				if (o == null) {
					error(ex, 404, "NoSuchKey", "The specified key does not exist.", id, key);
					return;
				}
				ex.getResponseHeaders().set("ETag", o.etag);
				ex.getResponseHeaders().set("Content-Type", o.type);
				ex.getResponseHeaders().set("Last-Modified", gmt(o.modified));
				ex.sendResponseHeaders(200, o.data.length == 0 ? -1 : o.data.length);
				try (OutputStream os = ex.getResponseBody()) {
					os.write(o.data);
				}
			} else {
				// OSS also serves HEAD and DELETE on objects, but here every method other than
				// GET, and PUT with a key, gets 405.
				error(ex, 405, "MethodNotAllowed", "The specified method is not allowed against this resource.", id, key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	/** V1: base64(HMAC-SHA1(secret, VERB\nContent-MD5\nContent-Type\nDate\n[x-oss-* headers]/bucket/key)). */
	static String sign(HttpExchange ex, String resource) throws Exception {
		StringBuilder s = new StringBuilder(ex.getRequestMethod()).append('\n');
		for (String h : new String[]{"Content-MD5", "Content-Type", "Date"})
			s.append(ex.getRequestHeaders().getFirst(h) == null ? "" : ex.getRequestHeaders().getFirst(h)).append('\n');
		TreeMap<String, String> oss = new TreeMap<>();
		ex.getRequestHeaders().forEach((k, v) -> {
			if (k.toLowerCase().startsWith("x-oss-"))
				oss.put(k.toLowerCase(), v.get(0).trim());
		});
		oss.forEach((k, v) -> s.append(k).append(':').append(v).append('\n'));
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		return Base64.getEncoder().encodeToString(mac.doFinal(s.append(resource).toString().getBytes(StandardCharsets.UTF_8)));
	}

	static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b)
			s.append(String.format("%02X", x));
		return s.toString();
	}

	private static void error(HttpExchange ex, int status, String code, String msg, String id, String key) throws Exception {
		byte[] out = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>" + code + "</Code>\n  <Message>" + msg
				+ "</Message>\n  <RequestId>" + id + "</RequestId>\n  <HostId>" + BUCKET + HOST_SUFFIX + "</HostId>\n  <Key>"
				+ key.replace("&", "&amp;").replace("<", "&lt;") + "</Key>\n</Error>\n").getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/xml");
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}
}
