// Stand-in for the backend at api.medservice.example: the in-memory account state of the stand-in server, seeded from data/seed.json.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

public final class State {
	public static final class Member {
		public String id, name = "", avatar = "", gender = "", birthday = "", idNumber = "", mobile = "", email = "";
		public String countryId = "", country = "", stateId = "", state = "", cityId = "", city = "", postcode = "", address = "";
		public String relation = "", code = "", groupCode = "", groupName = "";
		public boolean removable, member;
		public String memberEffectiveDate = "", memberExpireDate = "";
		public JSONObject healthProfile;

		/** The member as the app's UserBean reads it; ServiceRoutes adds its part through State.memberJson. */
		public JSONObject toJson(Account a) {
			JSONObject o = (JSONObject) JSON.toJSON(this);
			o.remove("healthProfile");
			o.put("isMember", o.remove("member"));
			o.put("removable", removable && !get().memberHasServices.test(this));
			o.put("username", a.username);
			get().memberJson.accept(this, o);
			return o;
		}
	}

	public static final class Notice {
		public String id, title, text, time, supplementary = "";
		public boolean read;
	}

	public static final class Account {
		public String id, username, password, name = "", avatar = "";
		public boolean defaultPassword, firstLogin;
		public List<Member> members = new ArrayList<>();
		public List<Notice> notices = new ArrayList<>();
		public JSONObject pushFlags = new JSONObject();
		public Set<String> devices = new LinkedHashSet<>();

		public Member self() { return members.get(0); }
	}

	static final class Code {
		final String code;
		final long expires;

		Code(String code, long expires) {
			this.code = code;
			this.expires = expires;
		}
	}

	private static State instance;
	final List<Account> accounts = new ArrayList<>();
	final Map<String, Account> tokens = new HashMap<>();
	final Map<String, Code> codes = new HashMap<>();
	final Map<String, String> pendingSignups = new HashMap<>();
	JSONArray areas, genders, relations;
	JSONObject codeLists, profileCodes, profileLists;
	long codeListsUpdated;
	private int seq = 1000;

	/** Set by ServiceRoutes: true when the member holds services (then it may not be deleted). */
	public Predicate<Member> memberHasServices = m -> false;
	/** Set by ServiceRoutes: adds the service fields to a member's JSON. */
	public BiConsumer<Member, JSONObject> memberJson = (m, o) -> {};

	public static synchronized State get() {
		if (instance == null) {
			instance = new State();
			instance.load("seed.json");
		}
		return instance;
	}

	/** A JSON file of the stand-in's data directory (stub.data). */
	static JSONObject read(String name) throws Exception {
		return JSON.parseObject(new String(Files.readAllBytes(Paths.get(System.getProperty("stub.data", "stubs/server/data"), name)), StandardCharsets.UTF_8));
	}

	private void load(String file) {
		try {
			JSONObject seed = read(file);
			accounts.addAll(seed.getJSONArray("accounts").toJavaList(Account.class));
			areas = seed.getJSONArray("areas");
			genders = seed.getJSONArray("genders");
			relations = seed.getJSONArray("relations");
			codeLists = seed.getJSONObject("codeLists");
			codeListsUpdated = seed.getLongValue("codeListsUpdated");
			profileCodes = seed.getJSONObject("profileCodes");
			profileLists = seed.getJSONObject("profileLists");
		} catch (Exception e) {
			throw new IllegalStateException("cannot read seed " + file, e);
		}
	}

	public synchronized String nextId(String prefix) {
		return prefix + (++seq);
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public synchronized Account account(String token) {
		return token == null ? null : tokens.get(token);
	}

	public synchronized Account byUsername(String username) {
		for (Account a : accounts)
			if (a.username.equals(username))
				return a;
		return null;
	}

	public synchronized Member member(Account a, String memberId) {
		for (Member m : a.members)
			if (m.id.equals(memberId))
				return m;
		return null;
	}

	/** True when key is a key of the code list type (e.g. EXPRESS, MEDICAL_REPORT). */
	public synchronized boolean hasCode(String type, String key) {
		JSONArray list = codeLists.getJSONArray(type);
		if (list != null)
			for (int i = 0; i < list.size(); i++)
				if (list.getJSONArray(i).getString(0).equals(key))
					return true;
		return false;
	}

	public synchronized String newToken(Account a) {
		String t = UUID.randomUUID().toString();
		tokens.put(t, a);
		return t;
	}

	public synchronized void notify(Account a, String text) {
		Notice n = new Notice();
		n.id = nextId("n");
		n.title = text;
		n.text = text;
		n.time = String.valueOf(System.currentTimeMillis());
		a.notices.add(n);
		for (String d : a.devices)
			System.err.println("PUSH device=" + d + " " + JSON.toJSONString(n));
	}
}
