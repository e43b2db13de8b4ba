// Stand-in for the backend at api.medservice.example: login, codes, sign-up, passwords, profile, family members,
// areas, code lists, health profiles, notifications and push devices.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import stubserver.State.Account;
import stubserver.State.Member;
import stubserver.State.Notice;

public final class AccountRoutes {
	static final String MOBILE = "^((13[0-9])|(15[0-9])|(18[0-9]))\\d{8}$";
	static final String EMAIL = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
	static final String PASSWORD = "(?=.*\\d)(?=.*[a-z])(?=.*[A-Z])^.{6,}$";
	static final SecureRandom RANDOM = new SecureRandom();
	static final long CODE_TTL = Long.getLong("stub.codeTtl", 300) * 1000;

	static State st() {
		return State.get();
	}

	public static void register(Backend b) {
		b.on("POST", "/api/login", AccountRoutes::login);
		b.on("POST", "/api/verification-code", AccountRoutes::sendCode);
		b.on("POST", "/api/signup", AccountRoutes::signUp);
		b.on("POST", "/api/verification-code/verify", AccountRoutes::verify);
		b.on("POST", "/api/password/reset", AccountRoutes::resetPassword);
		b.onAuth("POST", "/api/member/password/default", AccountRoutes::changeDefault);
		b.on("DELETE", "/api/session/{token}", r -> {
			st().tokens.remove(r.var("token"));
			return Res.ok();
		});
		b.onAuth("GET", "/api/member/profile", r -> Res.json(r.account().self().toJson(r.account())));
		b.onAuth("GET", "/api/member/families", r -> {
			JSONArray a = new JSONArray();
			for (Member m : r.account().members)
				a.add(expand(m.toJson(r.account()), r.q("expand")));
			return Res.json(a);
		});
		b.onAuth("GET", "/api/member/families/{id}", r -> {
			Member m = st().member(r.account(), r.var("id"));
			return m == null ? Res.fail(r.t("家庭成员不存在", "No such family member")) : Res.json(expand(m.toJson(r.account()), r.q("expand")));
		});
		b.onAuth("POST", "/api/member/families", r -> saveMember(r, null));
		b.onAuth("PUT", "/api/member/families/{id}", r -> {
			Member m = st().member(r.account(), r.var("id"));
			return m == null ? Res.fail(r.t("家庭成员不存在", "No such family member")) : saveMember(r, m);
		});
		b.onAuth("DELETE", "/api/member/families/{id}", AccountRoutes::deleteMember);
		b.on("GET", "/api/areas", r -> areas(r, st().areas));
		b.on("GET", "/api/areas/{p}", r -> areas(r, children(st().areas, r.var("p"))));
		b.on("GET", "/api/areas/{p}/{c}", r -> areas(r, children(children(st().areas, r.var("p")), r.var("c"))));
		b.on("GET", "/api/code-list", AccountRoutes::codeList);
		b.onAuth("GET", "/api/member/families/{id}/health-profile", AccountRoutes::healthProfile);
		b.onAuth("POST", "/api/member/health-profile/save-update", AccountRoutes::saveHealthProfile);
		b.onAuth("GET", "/api/member/notifications/statistic", r -> {
			int unread = 0;
			for (Notice n : r.account().notices)
				if (!n.read)
					unread++;
			return Res.json(Res.okJson()
					.fluentPut("total", r.account().notices.size()).fluentPut("unread", unread));
		});
		b.onAuth("GET", "/api/member/notifications", AccountRoutes::notifications);
		b.onAuth("PUT", "/api/member/notifications/read", r -> {
			for (Notice n : r.account().notices)
				n.read = true;
			return Res.ok();
		});
		b.onAuth("POST", "/api/member/push-devices", AccountRoutes::pushDevice);
		b.on("GET", "/staff/push-devices", r -> {
			JSONObject o = new JSONObject(true);
			for (Account x : st().accounts)
				for (String d : x.devices)
					o.put(d, x.username);
			return Res.json(o);
		});
	}

	// ---- login, codes, passwords

	static JSONObject loginBean(Account a) {
		return Res.okJson().fluentPut("username", a.username)
				.fluentPut("isFirstLogin", a.firstLogin).fluentPut("isDefaultPwd", a.defaultPassword);
	}

	/** A login with a default password stays a first login until the password is changed. */
	static Res loggedIn(Account a) {
		Res res = Res.json(loginBean(a)).header("x-auth-token", st().newToken(a));
		if (!a.defaultPassword)
			a.firstLogin = false;
		return res;
	}

	static Res login(Req r) {
		String auth = r.header("Authorization");
		if (auth == null || !auth.startsWith("Basic "))
			return Res.status(401, r.t("请输入账号和密码", "Account and password required"));
		String pair;
		try {
			pair = new String(Base64.getMimeDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return Res.status(401, "bad credentials");
		}
		int i = pair.indexOf(':');
		Account a = i < 0 ? null : st().byUsername(pair.substring(0, i));
		if (a == null || !a.password.equals(pair.substring(i + 1)))
			return Res.status(401, r.t("账号或密码错误", "Wrong account or password"));
		return loggedIn(a);
	}

	static Res sendCode(Req r) {
		String mobile = r.q("mobile"), type = r.q("type");
		if (mobile == null || !mobile.matches(MOBILE))
			return Res.fail(r.t("手机号码格式不正确", "Invalid mobile number"));
		Account a = st().byUsername(mobile);
		if (("RESETPWD".equals(type) || "CHANGEDEFAULTPWD".equals(type)) && a == null)
			return Res.fail(r.t("该手机号未注册", "This mobile number is not registered"));
		if ("CHANGEDEFAULTPWD".equals(type) && !a.defaultPassword)
			return Res.fail(r.t("无需修改默认密码", "There is no default password to change"));
		if ("SIGNUP".equals(type) && !st().pendingSignups.containsKey(mobile))
			return Res.fail(r.t("请先注册", "Please sign up first"));
		if (!"FASTLOGIN".equals(type) && !"RESETPWD".equals(type) && !"CHANGEDEFAULTPWD".equals(type) && !"SIGNUP".equals(type))
			return Res.fail(r.t("验证码类型不正确", "Unknown code type"));
		issueCode(mobile, type);
		return Res.ok();
	}

	static void issueCode(String mobile, String type) {
		String code = String.format("%04d", RANDOM.nextInt(10000));
		st().codes.put(mobile + "|" + type, new State.Code(code, System.currentTimeMillis() + CODE_TTL));
		// The code is printed to standard output and never texted to the phone, so it can only be
		// read from the server's output.
		System.out.println("SMS mobile=" + mobile + " type=" + type + " code=" + code);
		System.out.flush();
	}

	/** Null when the code is right; a kept code is checked again by the call that follows. */
	static String checkCode(Req r, String mobile, String type, boolean consume) {
		String key = mobile + "|" + type;
		State.Code c = st().codes.get(key);
		if (c != null && c.expires < System.currentTimeMillis()) {
			st().codes.remove(key);
			return r.t("验证码已过期，请重新获取", "The code has expired, please request a new one");
		}
		if (c == null || !c.code.equals(r.q("code")))
			return r.t("验证码不正确", "Wrong verification code");
		if (consume)
			st().codes.remove(key);
		return null;
	}

	static Res signUp(Req r) {
		String mobile = r.q("mobile"), password = r.q("password");
		if (mobile == null || !mobile.matches(MOBILE))
			return Res.fail(r.t("手机号码格式不正确", "Invalid mobile number"));
		if (password == null || !password.matches(PASSWORD))
			return Res.fail(r.t("密码至少6位，须含数字、大写和小写字母", "The password needs 6 characters with a digit, a lower and an upper case letter"));
		if (st().byUsername(mobile) != null)
			return Res.fail(r.t("该手机号已注册", "This mobile number is already registered"));
		st().pendingSignups.put(mobile, password);
		issueCode(mobile, "SIGNUP");
		return Res.ok();
	}

	static Account newAccount(String mobile, String password) {
		Account a = new Account();
		a.id = st().nextId("a");
		a.username = mobile;
		a.password = password;
		a.firstLogin = true;
		Member m = new Member();
		m.id = st().nextId("m");
		m.mobile = mobile;
		m.relation = st().relations.getString(0);
		a.members.add(m);
		st().accounts.add(a);
		return a;
	}

	static Res verify(Req r) {
		String mobile = String.valueOf(r.q("mobile")), type = String.valueOf(r.q("type"));
		boolean login = type.equals("FASTLOGIN") || type.equals("SIGNUP");
		String err = checkCode(r, mobile, type, login);
		if (err != null)
			return Res.fail(err);
		if (!login)
			return Res.ok();
		Account a = st().byUsername(mobile);
		if (type.equals("SIGNUP")) {
			if (a != null || !st().pendingSignups.containsKey(mobile))
				return Res.fail(r.t("请先注册", "Please sign up first"));
			a = newAccount(mobile, st().pendingSignups.remove(mobile));
			st().notify(a, r.t("欢迎注册！", "Welcome!"));
		} else if (a == null) {
			byte[] pw = new byte[12];
			RANDOM.nextBytes(pw);
			a = newAccount(mobile, Base64.getEncoder().encodeToString(pw));
		}
		return loggedIn(a);
	}

	static String newPassword(Req r, Account a) {
		String password = r.q("password");
		if (password == null || !password.matches(PASSWORD))
			return r.t("密码至少6位，须含数字、大写和小写字母", "The password needs 6 characters with a digit, a lower and an upper case letter");
		a.password = password;
		a.defaultPassword = false;
		st().notify(a, r.t("您的密码已修改", "Your password was changed"));
		return null;
	}

	static Res resetPassword(Req r) {
		String mobile = String.valueOf(r.q("mobile"));
		Account a = st().byUsername(mobile);
		if (a == null)
			return Res.fail(r.t("该手机号未注册", "This mobile number is not registered"));
		String err = checkCode(r, mobile, "RESETPWD", false);
		if (err == null)
			err = newPassword(r, a);
		if (err != null)
			return Res.fail(err);
		st().codes.remove(mobile + "|RESETPWD");
		st().tokens.values().removeIf(x -> x == a);
		return Res.ok();
	}

	static Res changeDefault(Req r) {
		Account a = r.account();
		if (!a.username.equals(r.q("mobile")) || !a.defaultPassword)
			return Res.fail(r.t("无需修改默认密码", "There is no default password to change"));
		String err = checkCode(r, a.username, "CHANGEDEFAULTPWD", false);
		if (err == null)
			err = newPassword(r, a);
		if (err != null)
			return Res.fail(err);
		st().codes.remove(a.username + "|CHANGEDEFAULTPWD");
		a.firstLogin = false;
		st().tokens.remove(r.header("x-auth-token"));
		return Res.ok().header("x-auth-token", st().newToken(a));
	}

	// ---- family members

	/** Drops the lists that expand does not ask for. */
	static JSONObject expand(JSONObject o, String expand) {
		for (String k : new String[]{"secondOpinionServices", "secondOpinionRequests"})
			if (expand == null || !expand.contains(k))
				o.remove(k);
		return o;
	}

	static String str(JSONObject o, String key) {
		String v = o.getString(key);
		return v == null ? "" : v.trim();
	}

	static Res saveMember(Req r, Member m) {
		JSONObject u = r.json();
		Account a = r.account();
		String name = str(u, "name"), mobile = str(u, "mobile"), email = str(u, "email"), gender = str(u, "gender");
		String relation = str(u, "relation"), birthday = str(u, "birthday"), cityId = str(u, "cityId");
		if (name.isEmpty())
			return Res.fail(r.t("请填写姓名", "Please enter the name"));
		if (!mobile.matches(MOBILE))
			return Res.fail(r.t("手机号码格式不正确", "Invalid mobile number"));
		if (!email.matches(EMAIL))
			return Res.fail(r.t("电子邮箱格式不正确", "Invalid email address"));
		if (!st().genders.contains(gender))
			return Res.fail(r.t("请选择性别", "Please choose the gender"));
		boolean self = m != null && m == a.self();
		if (!st().relations.contains(relation) || self != relation.equals(st().relations.getString(0)))
			return Res.fail(r.t("与本人关系不正确", "Invalid relation"));
		if (!validDate(birthday))
			return Res.fail(r.t("出生日期不正确", "Invalid date of birth"));
		if (!cityId.isEmpty() && !SoRoutes.findArea(st().areas, cityId, new ArrayList<>()))
			return Res.fail(r.t("所在地区不正确", "Unknown area"));
		if (m == null) {
			m = new Member();
			m.id = st().nextId("m");
			m.removable = true;
			a.members.add(m);
		}
		m.name = name;
		m.mobile = mobile;
		m.email = email;
		m.gender = gender;
		m.relation = relation;
		m.birthday = birthday;
		m.idNumber = u.containsKey("iDNumber") ? str(u, "iDNumber") : str(u, "idNumber");
		m.cityId = cityId;
		m.country = str(u, "country");
		m.state = str(u, "state");
		m.city = str(u, "city");
		m.address = str(u, "address");
		m.postcode = str(u, "postcode");
		return Res.ok();
	}

	static boolean validDate(String d) {
		try {
			return !LocalDate.parse(d).isAfter(LocalDate.now());
		} catch (Exception e) {
			return false;
		}
	}

	static Res deleteMember(Req r) {
		Account a = r.account();
		Member m = st().member(a, r.var("id"));
		if (m == null)
			return Res.fail(r.t("家庭成员不存在", "No such family member"));
		if (!m.removable || m == a.self())
			return Res.fail(r.t("不能删除本人", "You cannot delete yourself"));
		if (st().memberHasServices.test(m))
			return Res.fail(r.t("该成员有已购服务，不能删除", "This member holds services and cannot be deleted"));
		a.members.remove(m);
		return Res.ok();
	}

	// ---- areas and code lists

	static JSONArray children(JSONArray list, String key) {
		if (list != null)
			for (int i = 0; i < list.size(); i++)
				if (list.getJSONObject(i).getString("key").equals(key))
					return list.getJSONObject(i).getJSONArray("children");
		return null;
	}

	static Res areas(Req r, JSONArray list) {
		if (list == null)
			return Res.fail(r.t("地区不存在", "Unknown area"));
		JSONArray out = new JSONArray();
		for (int i = 0; i < list.size(); i++) {
			JSONObject o = list.getJSONObject(i);
			out.add(new JSONObject(true).fluentPut("id", o.getString("key")).fluentPut("key", o.getString("key"))
					.fluentPut("value", r.t(o.getString("zh"), o.getString("en"))));
		}
		return Res.json(out);
	}

	static Res codeList(Req r) {
		String types = r.q("types");
		if (types == null || types.isEmpty())
			return Res.fail(r.t("缺少类型", "No type given"));
		JSONArray out = new JSONArray();
		for (String type : types.split(",")) {
			JSONArray items = st().codeLists.getJSONArray(type);
			if (items == null)
				return Res.fail(r.t("未知的类型：", "Unknown type: ") + type);
			JSONArray list = new JSONArray();
			for (int i = 0; i < items.size(); i++) {
				JSONArray it = items.getJSONArray(i);
				list.add(new JSONObject(true).fluentPut("key", it.getString(0)).fluentPut("value", r.t(it.getString(1), it.getString(2)))
						.fluentPut("category", it.size() > 3 ? r.t(it.getString(3), it.getString(4)) : "").fluentPut("desc", ""));
			}
			out.add(Res.okJson().fluentPut("type", type)
					.fluentPut("locale", r.t("zh-CN", "en-US")).fluentPut("lastUpdateTime", st().codeListsUpdated).fluentPut("list", list));
		}
		return Res.json(out);
	}

	// ---- health profiles

	static final String[] SECTIONS = {"basicInfo", "lifeStyle", "dietHabit", "familyMedicalHistory", "allergyHistory", "diseaseHistory", "surgeryHistory", "female"};

	static Object at(JSONObject p, String path) {
		String[] k = path.split("\\.");
		JSONObject s = p.getJSONObject(k[0]);
		return s == null ? null : s.get(k[1]);
	}

	static boolean filled(Object v) {
		return v != null && !String.valueOf(v).trim().isEmpty() && !(v instanceof JSONArray && ((JSONArray) v).isEmpty());
	}

	/** The share of the coded fields (female ones only for women) and height and weight that hold a value. */
	static float percent(JSONObject p, Member m) {
		List<String> fields = new ArrayList<>(st().profileCodes.keySet());
		fields.add("basicInfo.height");
		fields.add("basicInfo.weight");
		boolean female = st().genders.getString(1).equals(m.gender), pregnant = female && Boolean.TRUE.equals(at(p, "female.everPregnant"));
		fields.removeIf(f -> f.startsWith("female.") && (!female || !pregnant && (f.endsWith("Times"))));
		int n = 0;
		for (String f : fields)
			if (filled(at(p, f)))
				n++;
		return (float) n / fields.size();
	}

	static Res healthProfile(Req r) {
		Member m = st().member(r.account(), r.var("id"));
		if (m == null)
			return Res.fail(r.t("家庭成员不存在", "No such family member"));
		JSONObject p = m.healthProfile == null ? new JSONObject(true) : (JSONObject) m.healthProfile.clone();
		p.put("customer", m.toJson(r.account()));
		p.put("percentComplete", percent(p, m) * 100);
		return Res.json(p);
	}

	static Res saveHealthProfile(Req r) {
		JSONObject in = r.json(), c = in.getJSONObject("customer");
		Account a = r.account();
		String id = c == null ? "" : str(c, "id");
		Member m = id.isEmpty() ? a.self() : st().member(a, id);
		if (m == null)
			return Res.fail(r.t("家庭成员不存在", "No such family member"));
		String gender = c == null || str(c, "gender").isEmpty() ? m.gender : str(c, "gender");
		String birthday = c == null || str(c, "birthday").isEmpty() ? m.birthday : str(c, "birthday");
		String name = c == null || str(c, "name").isEmpty() ? m.name : str(c, "name");
		if (!gender.isEmpty() && !st().genders.contains(gender) || !birthday.isEmpty() && !validDate(birthday))
			return Res.fail(r.t("性别或出生日期不正确", "Invalid gender or date of birth"));
		for (Map.Entry<String, Object> e : st().profileCodes.entrySet()) {
			Object v = at(in, e.getKey());
			if (filled(v) && (!((JSONArray) e.getValue()).contains(String.valueOf(v))
					|| e.getKey().startsWith("female.") && !st().genders.getString(1).equals(gender)))
				return Res.fail(r.t("健康资料取值不正确：", "Invalid health profile value: ") + e.getKey());
		}
		for (Map.Entry<String, Object> e : st().profileLists.entrySet()) {
			Object v = at(in, e.getKey());
			if (filled(v))
				for (Object k : v instanceof JSONArray ? (JSONArray) v : new JSONArray().fluentAdd(v))
					if (!st().hasCode((String) e.getValue(), String.valueOf(k)))
						return Res.fail(r.t("健康资料取值不正确：", "Invalid health profile value: ") + e.getKey());
		}
		m.gender = gender;
		m.birthday = birthday;
		m.name = name;
		JSONObject p = new JSONObject(true);
		for (String s : SECTIONS)
			if (in.get(s) != null)
				p.put(s, in.get(s));
		p.put("profileId", m.healthProfile != null ? m.healthProfile.getString("profileId") : st().nextId("hp"));
		m.healthProfile = p;
		return Res.json(Res.okJson().fluentPut("customerId", m.id)
				.fluentPut("profileId", p.getString("profileId")).fluentPut("percentComplete", percent(p, m)));
	}

	// ---- notifications and push devices

	static Res notifications(Req r) {
		int offset, limit;
		try {
			offset = Integer.parseInt(String.valueOf(r.q("offset")));
			limit = Integer.parseInt(String.valueOf(r.q("limit")));
		} catch (NumberFormatException e) {
			return Res.fail(r.t("参数不正确", "Invalid offset or limit"));
		}
		List<Notice> all = r.account().notices;
		JSONArray contents = new JSONArray();
		for (int i = all.size() - 1 - Math.max(offset, 0); i >= 0 && contents.size() < limit; i--)
			contents.add(all.get(i));
		return Res.json(Res.okJson().fluentPut("contents", contents));
	}

	static Res pushDevice(Req r) {
		String deviceId = str(r.json(), "deviceId"), type = str(r.json(), "deviceType");
		if (deviceId.isEmpty() || !type.equals("ANDROID") && !type.equals("IOS"))
			return Res.fail(r.t("设备信息不正确", "Invalid device"));
		for (Account x : st().accounts)
			x.devices.remove(deviceId);
		r.account().devices.add(deviceId);
		return Res.ok();
	}
}
