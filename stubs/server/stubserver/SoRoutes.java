// Stand-in for the backend at api.medservice.example: second-opinion requests moved through their states
// (NEW, REPORTS, PURPOSE, SUBMITTED, DONE, CLOSED) by the app's calls and by the staff routes under /staff,
// terms, mailings of paper reports and the receiving address (data/so.json).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.State.Account;
import stubserver.State.Member;

public final class SoRoutes {
	public static final class SoReq {
		public String id, account, memberId, svcId, status = "NEW";
		public long submitTime = System.currentTimeMillis();
		public JSONObject data = new JSONObject();
	}

	static final List<String> STATES = Arrays.asList("NEW", "REPORTS", "PURPOSE", "SUBMITTED", "DONE", "CLOSED");
	static final List<String> TIMINGS = Arrays.asList("ANYTIME", "MORNING", "AFTERNOON", "EVENING");
	static final List<SoReq> reqs = new ArrayList<>();
	static final Set<String> signed = new HashSet<>();
	static JSONObject address;

	static boolean ongoing(SoReq q) {
		return STATES.indexOf(q.status) < 4;
	}

	static JSONArray requestsOf(Member m) {
		JSONArray a = new JSONArray();
		for (SoReq q : reqs)
			if (q.memberId.equals(m.id))
				a.add(new JSONObject(true).fluentPut("id", q.id).fluentPut("requestId", q.id).fluentPut("status", q.status)
						.fluentPut("submitTime", q.submitTime).fluentPut("soServiceId", q.svcId));
		return a;
	}

	static SoReq req(Account a, String fid, String id) {
		for (SoReq q : reqs)
			if (q.id.equals(id) && q.memberId.equals(fid) && q.account.equals(a.username))
				return q;
		return null;
	}

	static void move(SoReq q, String status) {
		q.status = status;
		q.data.put("status", status);
		if (status.equals("SUBMITTED"))
			q.submitTime = System.currentTimeMillis();
		if (!ongoing(q))
			ServiceRoutes.use(q.svcId, 0, true);
		Account a = State.get().byUsername(q.account);
		Member m = State.get().member(a, q.memberId);
		State.get().notify(a, "Second-opinion request " + q.id + " of " + (m == null ? "" : m.name) + ": " + status);
	}

	public static void register(Backend b) throws Exception {
		address = State.read("so.json").getJSONObject("mailingAddress");

		b.on("GET", "/api/mailing-address", r -> Res.json(address));
		b.onAuth("POST", "/api/member/sign-tos", r -> {
			Member m = State.get().member(r.account(), String.valueOf(r.q("customerId")));
			if (!"SO".equals(r.q("type")) || m == null)
				return Res.fail(m == null ? "Unknown family member" : "Unknown terms type");
			signed.add(m.id);
			return Res.ok();
		});
		b.onAuth("GET", "/api/member/families-so-summary", r -> {
			JSONArray a = new JSONArray();
			for (Member m : r.account().members)
				a.add(new JSONObject(true).fluentPut("customerId", m.id).fluentPut("ongoingSO", reqs.stream().anyMatch(q -> q.memberId.equals(m.id) && ongoing(q))));
			return Res.json(a);
		});
		b.onAuth("POST", "/api/member/families/{fid}/so-request", r -> {
			Account a = r.account();
			Member m = State.get().member(a, r.var("fid"));
			if (m == null)
				return Res.fail("Unknown family member");
			if (!signed.contains(m.id))
				return Res.fail("Please agree to the service terms first");
			ServiceRoutes.Svc s = ServiceRoutes.activeSvc(m, String.valueOf(r.q("serviceCode")));
			if (s == null)
				return Res.fail(m.name + " has no active service " + r.q("serviceCode"));
			if (reqs.stream().anyMatch(q -> q.memberId.equals(m.id) && ongoing(q)))
				return Res.fail(m.name + " already has a request in progress");
			SoReq q = new SoReq();
			q.id = State.get().nextId("r");
			q.account = a.username;
			q.memberId = m.id;
			q.svcId = s.id;
			q.data.fluentPut("id", q.id).fluentPut("serviceCode", r.q("serviceCode")).fluentPut("customer", new JSONObject(true)
					.fluentPut("id", m.id).fluentPut("name", m.name).fluentPut("gender", m.gender).fluentPut("birthday", m.birthday))
					.fluentPut("mailings", new JSONArray()).fluentPut("medicalReports", new JSONArray());
			for (String k : AccountRoutes.SECTIONS)
				if (m.healthProfile != null && m.healthProfile.get(k) != null)
					q.data.put(k, m.healthProfile.get(k));
			reqs.add(q);
			ServiceRoutes.use(s.id, -1, false);
			move(q, "NEW");
			return Res.json(Res.okJson().fluentPut("id", q.id));
		});
		b.onAuth("GET", "/api/member/families/{fid}/so-request/{id}", r -> {
			SoReq q = req(r.account(), r.var("fid"), r.var("id"));
			return q == null ? Res.status(404, "request not found") : Res.json(q.data);
		});
		b.onAuth("PUT", "/api/member/families/{fid}/so-request/{id}", r -> {
			SoReq q = req(r.account(), r.var("fid"), r.var("id"));
			if (q == null)
				return Res.fail("Request not found");
			JSONObject d = r.json();
			String to = d.getString("status") == null ? q.status : d.getString("status");
			String err = STATES.indexOf(q.status) >= 3 ? "The request has been submitted and can no longer be changed"
					: to.equals(q.status) ? null
					: to.equals("REPORTS") && q.status.equals("NEW") ? null
					: to.equals("PURPOSE") && q.status.equals("REPORTS") ? reportsError(d)
					: to.equals("SUBMITTED") && q.status.equals("PURPOSE") ? purposeError(d)
					: "The request cannot move from " + q.status + " to " + to;
			if (err == null && "true".equals(d.getString("isCTReportExist")) && d.getJSONArray("mailings") != null && !d.getJSONArray("mailings").isEmpty())
				err = mailError(d.getJSONArray("mailings").getJSONObject(0), null, r);
			if (err != null)
				return Res.fail(err);
			d.put("id", q.id);
			d.put("customer", q.data.get("customer"));
			d.put("serviceCode", q.data.get("serviceCode"));
			d.put("status", q.status);
			q.data = d;
			if (!to.equals(q.status))
				move(q, to);
			return Res.ok();
		});
		b.onAuth("POST", "/api/member/families/{fid}/so-request/{id}/mailing", r -> {
			SoReq q = req(r.account(), r.var("fid"), r.var("id"));
			if (q == null || q.status.equals("NEW") || !ongoing(q))
				return Res.fail(q == null ? "Request not found" : "No reports can be mailed for this request now");
			JSONObject mail = r.json();
			String err = mailError(mail, q, r);
			if (err != null)
				return Res.fail(err);
			if (q.data.getJSONArray("mailings") == null)
				q.data.put("mailings", new JSONArray());
			q.data.getJSONArray("mailings").add(mail);
			return Res.ok();
		});
		b.onAuth("DELETE", "/api/member/families/{fid}/so-request/{id}", r -> {
			SoReq q = req(r.account(), r.var("fid"), r.var("id"));
			if (q == null || q.status.equals("SUBMITTED"))
				return Res.fail(q == null ? "Request not found" : "A submitted request cannot be cancelled");
			reqs.remove(q);
			if (ongoing(q))
				ServiceRoutes.use(q.svcId, 1, false);
			State.get().notify(r.account(), "Second-opinion request " + q.id + " cancelled");
			return Res.ok();
		});

		// Staff actions outside the app: paper reports received (REPORTS -> PURPOSE), expert replied (SUBMITTED -> DONE), closed.
		b.on("POST", "/staff/so-requests/{id}/status", r -> {
			SoReq q = null;
			for (SoReq x : reqs)
				if (x.id.equals(r.var("id")))
					q = x;
			String to = String.valueOf(r.q("status"));
			if (q == null)
				return Res.fail("Request not found");
			JSONArray mails = q.data.getJSONArray("mailings");
			boolean mailed = mails != null && mails.stream().anyMatch(x -> x instanceof JSONObject && !String.valueOf(((JSONObject) x).get("waybillNumber")).matches("|null"));
			boolean ok = to.equals("PURPOSE") ? q.status.equals("REPORTS") && mailed
					: to.equals("DONE") ? q.status.equals("SUBMITTED")
					: to.equals("CLOSED") && !q.status.equals("CLOSED");
			if (!ok)
				return Res.fail("Request " + q.id + " in " + q.status + " cannot move to " + to);
			if (r.q("reply") != null)
				q.data.put("reply", r.q("reply"));
			move(q, to);
			return Res.ok();
		});
	}

	static String reportsError(JSONObject d) {
		JSONArray reports = d.getJSONArray("medicalReports");
		if (!"false".equals(d.getString("isCTReportExist")) || reports == null || reports.isEmpty())
			return "Please add at least one medical report";
		for (Object o : reports) {
			JSONArray images = ((JSONObject) o).getJSONArray("images");
			if (images == null || images.isEmpty())
				return "Every medical report needs at least one image";
			for (Object k : images)
				if (!OssServer.has(String.valueOf(k)))
					return "Report image " + k + " was not uploaded";
		}
		return null;
	}

	static String purposeError(JSONObject d) {
		JSONObject p = d.getJSONObject("purpose");
		boolean purpose = p != null && ((p.getJSONArray("code") != null && !p.getJSONArray("code").isEmpty())
				|| (p.getString("input") != null && !p.getString("input").trim().isEmpty()));
		if (!purpose)
			return "Please choose the purpose of the request";
		return TIMINGS.contains(d.getString("callbackTiming")) ? null : "Please choose when we may call back";
	}

	/** Courier from the EXPRESS code list, a new waybill, a mobile 13/15/18 + 9 digits, a known city (names filled in). */
	static String mailError(JSONObject mail, SoReq q, Req r) {
		String waybill = String.valueOf(mail.getString("waybillNumber")).trim();
		if (!State.get().hasCode("EXPRESS", String.valueOf(mail.getString("expressCompany"))))
			return "Please choose a courier";
		if (waybill.isEmpty() || waybill.equals("null"))
			return "Please enter the waybill number";
		JSONArray mails = q == null ? null : q.data.getJSONArray("mailings");
		if (mails != null && mails.stream().anyMatch(x -> waybill.equals(((JSONObject) x).getString("waybillNumber"))))
			return "This waybill number has already been sent";
		if (!String.valueOf(mail.getString("mobile")).matches(AccountRoutes.MOBILE))
			return "Invalid mobile number";
		if (mail.getString("sender") == null || mail.getString("sender").trim().isEmpty() || mail.getString("address") == null || mail.getString("address").trim().isEmpty())
			return "Please enter the return name and address";
		List<JSONObject> path = new ArrayList<>();
		if (!findArea(State.get().areas, String.valueOf(mail.getString("cityId")), path))
			return "Please choose the area";
		String[] level = {"country", "state", "city"};
		for (int i = 0; i < path.size() && i < 3; i++)
			mail.fluentPut(level[i] + "Id", path.get(i).getString("key")).put(level[i], r.t(path.get(i).getString("zh"), path.get(i).getString("en")));
		return null;
	}

	/** Depth-first search of the area tree for the key; path gets the areas from the top down to it. */
	static boolean findArea(Object node, String key, List<JSONObject> path) {
		if (node instanceof JSONArray) {
			for (Object o : (JSONArray) node)
				if (findArea(o, key, path))
					return true;
		} else if (node instanceof JSONObject) {
			JSONObject o = (JSONObject) node;
			path.add(o);
			if (key.equals(o.getString("key")))
				return true;
			for (Object v : o.values())
				if (v instanceof JSONArray && findArea(v, key, path))
					return true;
			path.remove(path.size() - 1);
		}
		return false;
	}
}
