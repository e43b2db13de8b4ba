// Stand-in for the backend at api.medservice.example: a reply of the stand-in server.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Res {
	final int status;
	final String body;
	final Map<String, String> headers = new LinkedHashMap<>();

	private Res(int status, String body) {
		this.status = status;
		this.body = body;
	}

	public static Res json(Object o) {
		return new Res(200, JSON.toJSONString(o)).header("Content-Type", "application/json; charset=utf-8");
	}

	/** The body of a successful answer, for the route to add its fields to. */
	public static JSONObject okJson() {
		return new JSONObject(true).fluentPut("success", true).fluentPut("message", "");
	}

	public static Res ok() {
		return json(okJson());
	}

	public static Res fail(String message) {
		return json(new JSONObject(true).fluentPut("success", false).fluentPut("message", message));
	}

	public static Res status(int code, String body) {
		return new Res(code, body == null ? "" : body);
	}

	public Res header(String name, String value) {
		headers.put(name, value);
		return this;
	}
}
