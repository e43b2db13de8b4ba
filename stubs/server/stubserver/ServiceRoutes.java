// Stand-in for the backend at api.medservice.example: service catalogue, purchased services and their activation,
// orders and cart, coupons, payments, membership and purchase history; seeded from data/catalog.json.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.State.Account;
import stubserver.State.Member;

/**
 * register() loads catalog.json into static maps and lists, so every route reads and changes the
 * same catalogue, services, orders and coupons. It also installs the State hooks that report a
 * member's services, and then adds the routes. orderJson prices an order from the catalogue on
 * each read, until settle stores the priced result in paid, which is returned from then on. Any
 * cart change goes through changed(), which clears paymentInfo, so the payment route must be
 * called again before payment-result. That route settles the order only for resultStatus 9000 and
 * a result naming the order's out_trade_no. activate() checks every entry before it changes any
 * member. An entry's INACTIVE services then become PENDING when they still need payment, or ACTIVE
 * otherwise. svcsOf marks ACTIVE services past their expiry date as EXPIRED as it lists them.
 */
public final class ServiceRoutes {
	public static final class Svc {
		public String id, memberId, serviceId, orderId = "", source = "PURCHASE", group = "", status = "INACTIVE";
		public String effectiveDate = "", expireDate = "";
		public int counts;
		public boolean needToPay;
	}

	public static final class Item {
		public String id, memberId, serviceId;
	}

	public static final class Order {
		public String id, code, account, status = "Unpaid", paymentInfo, couponCode;
		public boolean enrolled;
		public double coupon;
		public long changedTime = System.currentTimeMillis();
		public List<Item> items = new ArrayList<>();
		public List<JSONObject> attempts = new ArrayList<>();
		public JSONObject paid;
	}

	public static final class Coupon {
		public String code, validFrom, validTo;
		public double amount;
		public boolean used;
	}

	static final Map<String, JSONObject> catalog = new LinkedHashMap<>();
	static JSONObject membership;
	static final List<Svc> svcs = new ArrayList<>();
	static final List<Order> orders = new ArrayList<>();
	static final Map<String, Coupon> coupons = new HashMap<>();

	static String today() {
		return LocalDate.now().toString();
	}

	public static void register(Backend b) throws Exception {
		JSONObject c = State.read("catalog.json");
		for (Object s : c.getJSONArray("services"))
			catalog.put(((JSONObject) s).getString("id"), (JSONObject) s);
		membership = c.getJSONObject("membership");
		catalog.put(membership.getString("id"), membership);
		svcs.addAll(c.getJSONArray("purchases").toJavaList(Svc.class));
		for (Svc s : svcs) {
			s.id = State.get().nextId("s");
			if (s.status.equals("ACTIVE") && s.effectiveDate.isEmpty())
				start(s);
		}
		orders.addAll(c.getJSONArray("orders").toJavaList(Order.class));
		for (Coupon k : c.getJSONArray("coupons").toJavaList(Coupon.class))
			coupons.put(k.code, k);
		State st = State.get();
		st.memberHasServices = m -> svcs.stream().anyMatch(s -> s.memberId.equals(m.id))
				|| orders.stream().anyMatch(o -> o.status.equals("Unpaid") && o.items.stream().anyMatch(i -> i.memberId.equals(m.id)));
		st.memberJson = (m, o) -> {
			o.put("secondOpinionServices", svcsOf(m));
			o.put("secondOpinionRequests", SoRoutes.requestsOf(m));
			o.put("isMember", isMember(m));
			o.put("pricing", new JSONObject(true).fluentPut("listPrice", membership.getIntValue("listPrice"))
					.fluentPut("purchasePrice", membership.getIntValue("purchasePrice")));
		};

		b.on("GET", "/api/services/so", r -> {
			JSONArray a = new JSONArray();
			for (JSONObject p : catalog.values())
				if (p.getString("type").startsWith("SO"))
					a.add(p);
			return Res.json(a);
		});
		b.onAuth("GET", "/api/member/services", r -> {
			JSONArray a = new JSONArray();
			for (Member m : r.account().members)
				if (!svcsOf(m).isEmpty())
					a.add(new JSONObject(true).fluentPut("customer", m.toJson(r.account())).fluentPut("services", svcsOf(m)));
			return Res.json(a);
		});
		b.onAuth("POST", "/api/member/services/activate", ServiceRoutes::activate);
		b.onAuth("GET", "/api/member/orders", r -> {
			JSONArray a = new JSONArray();
			for (Order o : orders)
				if (o.account.equals(r.account().username))
					a.add(0, orderJson(o, r.account()));
			return Res.json(a);
		});
		b.onAuth("GET", "/api/member/orders/{id}", r -> {
			Order o = order(r.account(), r.var("id"));
			return o == null ? Res.fail("Order not found") : orderRes(o, r.account());
		});
		b.onAuth("POST", "/api/member/orders", r -> {
			Order o = newOrder(r.account(), "SO");
			String err = addItem(r, o);
			if (err != null)
				return Res.fail(err);
			orders.add(o);
			return orderRes(o, r.account());
		});
		b.onAuth("POST", "/api/member/orders/{id}/items", r -> {
			Order o = order(r.account(), r.var("id"));
			String err = o == null ? "Order not found" : addItem(r, o);
			return err != null ? Res.fail(err) : orderRes(o, r.account());
		});
		b.onAuth("DELETE", "/api/member/orders/{id}/items/{item}", r -> {
			Order o = order(r.account(), r.var("id"));
			if (o == null || !o.status.equals("Unpaid"))
				return Res.fail(o == null ? "Order not found" : "Order " + o.code + " is already paid");
			if (!o.items.removeIf(i -> i.id.equals(r.var("item"))))
				return Res.fail("Item not found");
			changed(o);
			if (!o.items.isEmpty())
				return orderRes(o, r.account());
			orders.remove(o);
			return Res.ok();
		});
		b.onAuth("PUT", "/api/member/orders/{id}/enroll", r -> {
			Order o = order(r.account(), r.var("id"));
			if (o == null || !o.status.equals("Unpaid") || isMembershipOrder(o))
				return Res.fail(o == null ? "No open order" : "Order " + o.code + " cannot change");
			o.enrolled = "true".equals(r.q("enroll"));
			changed(o);
			return orderRes(o, r.account());
		});
		b.onAuth("POST", "/api/member/membership/order", r -> {
			Order o = null;
			for (Order x : orders)
				if (x.account.equals(r.account().username) && x.status.equals("Unpaid") && isMembershipOrder(x))
					o = x;
			if (o == null) {
				o = newOrder(r.account(), "MB");
				Item it = new Item();
				it.id = State.get().nextId("i");
				it.memberId = r.account().self().id;
				it.serviceId = membership.getString("id");
				o.items.add(it);
				orders.add(o);
			}
			return orderRes(o, r.account());
		});
		b.onAuth("GET", "/api/member/orders/{id}/payment", r -> {
			Order o = order(r.account(), r.var("id"));
			if (o == null || !o.status.equals("Unpaid"))
				return Res.fail(o == null ? "Order not found" : "Order " + o.code + " is already paid");
			if (!"alipay".equals(r.q("channel")))
				return Res.fail("Unsupported payment channel");
			String info = "partner=\"2088000000000001\"&seller_id=\"pay@medservice.example\"&out_trade_no=\"" + o.code
					+ "\"&subject=\"" + (isMembershipOrder(o) ? "Membership" : "Second opinion service") + "\"&total_fee=\""
					+ String.format(Locale.US, "%.2f", orderJson(o, r.account()).getDoubleValue("totalPrice"))
					+ "\"&notify_url=\"https://api.medservice.example/api/alipay/notify\"&service=\"mobile.securitypay.pay\"&_input_charset=\"utf-8\"";
			o.paymentInfo = info + "&sign=\"" + Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
					.digest(info.getBytes(StandardCharsets.UTF_8))) + "\"&sign_type=\"RSA\"";
			return Res.json(Res.okJson().fluentPut("content", o.paymentInfo));
		});
		b.onAuth("POST", "/api/member/orders/{id}/payment-result", r -> {
			Account a = r.account();
			Order o = order(a, r.var("id"));
			if (o == null)
				return Res.fail("Order not found");
			String st2 = String.valueOf(r.json().getString("resultStatus"));
			o.attempts.add(new JSONObject(true).fluentPut("time", State.now()).fluentPut("resultStatus", st2).fluentPut("memo", r.json().getString("memo")));
			if (!o.status.equals("Unpaid"))
				return Res.fail("Order " + o.code + " is already paid");
			if (o.paymentInfo == null)
				return Res.fail("No payment was started for order " + o.code);
			if (!st2.equals("9000") || !String.valueOf(r.json().getString("result")).contains("out_trade_no=\"" + o.code + "\"")) {
				State.get().notify(a, "Payment of order " + o.code + " failed (" + st2 + ")");
				return Res.fail("Payment of order " + o.code + " not completed (" + st2 + ")");
			}
			settle(a, o);
			return Res.ok();
		});
		b.on("GET", "/staff/orders", r -> {
			JSONArray a = new JSONArray();
			for (Order o : orders)
				a.add(new JSONObject(true).fluentPut("id", o.id).fluentPut("code", o.code).fluentPut("account", o.account)
						.fluentPut("status", o.status).fluentPut("coupon", o.couponCode).fluentPut("attempts", o.attempts));
			return Res.json(a);
		});
		b.onAuth("POST", "/api/member/coupons", r -> {
			Coupon k = coupons.get(String.valueOf(r.q("code")).trim().toUpperCase());
			String id = r.q("orderId");
			Order o = order(r.account(), id == null || id.isEmpty() ? "current" : id);
			if (k == null)
				return Res.fail("Unknown coupon code");
			if (k.used)
				return Res.fail("This coupon has already been used");
			if (today().compareTo(k.validFrom) < 0 || today().compareTo(k.validTo) > 0)
				return Res.fail("This coupon is not valid today");
			if (o == null || !o.status.equals("Unpaid"))
				return Res.fail("No unpaid order for this coupon");
			if (o.couponCode != null)
				return Res.fail("Order " + o.code + " already has a coupon");
			double before = orderJson(o, r.account()).getDoubleValue("totalPrice");
			k.used = true;
			o.couponCode = k.code;
			o.coupon = k.amount;
			changed(o);
			return Res.json(Res.okJson()
					.fluentPut("amount", before - orderJson(o, r.account()).getDoubleValue("totalPrice")));
		});
	}

	static boolean isMember(Member m) {
		return m.member && (m.memberExpireDate.isEmpty() || m.memberExpireDate.compareTo(today()) >= 0);
	}

	static void start(Svc s) {
		JSONObject p = catalog.get(s.serviceId);
		s.status = "ACTIVE";
		s.needToPay = false;
		s.counts = p.getIntValue("counts");
		s.effectiveDate = today();
		s.expireDate = LocalDate.now().plusMonths(p.getIntValue("months")).toString();
	}

	static JSONArray svcsOf(Member m) {
		JSONArray a = new JSONArray();
		for (Svc s : svcs)
			if (s.memberId.equals(m.id)) {
				if (s.status.equals("ACTIVE") && s.expireDate.compareTo(today()) < 0)
					s.status = "EXPIRED";
				JSONObject p = catalog.get(s.serviceId);
				a.add(new JSONObject(true).fluentPut("id", s.id).fluentPut("serviceType", p.getString("type"))
						.fluentPut("serviceCode", p.getString("code")).fluentPut("serviceName", p.getString("name"))
						.fluentPut("counts", s.counts).fluentPut("orderId", s.orderId).fluentPut("source", s.source)
						.fluentPut("isNeedToPay", s.needToPay).fluentPut("needEnroll", false).fluentPut("group", s.group)
						.fluentPut("status", s.status).fluentPut("effectiveDate", s.effectiveDate).fluentPut("expireDate", s.expireDate));
			}
		return a;
	}

	/** The member's ACTIVE service with this code, for a new second-opinion request. */
	static Svc activeSvc(Member m, String code) {
		svcsOf(m);
		for (Svc s : svcs)
			if (s.memberId.equals(m.id) && s.status.equals("ACTIVE") && catalog.get(s.serviceId).getString("code").equals(code))
				return s;
		return null;
	}

	/** A once-only service is in use while its request runs, and used up when the request ends. */
	static void use(String svcId, int delta, boolean ended) {
		for (Svc s : svcs)
			if (s.id.equals(svcId) && catalog.get(s.serviceId).getBooleanValue("isOnce")) {
				s.counts += delta;
				s.status = ended ? "EXPIRED" : s.counts > 0 ? "ACTIVE" : "INUSING";
			}
	}

	static Res activate(Req r) {
		Account a = r.account();
		JSONArray arr;
		try {
			arr = JSON.parseArray(r.body());
		} catch (Exception e) {
			arr = null;
		}
		if (arr == null || arr.isEmpty())
			return Res.fail("No family member to activate");
		for (int i = 0; i < arr.size(); i++) {
			JSONObject u = arr.getJSONObject(i);
			Member m = State.get().member(a, String.valueOf(u.getString("id")));
			if (m == null)
				return Res.fail("Unknown family member");
			String n = m.name.isEmpty() ? String.valueOf(u.getString("name")) : m.name;
			if (svcs.stream().noneMatch(s -> s.memberId.equals(m.id) && s.status.equals("INACTIVE")))
				return Res.fail(n + " has no service waiting for activation");
			for (String f : new String[]{"gender", "relation", "birthday", "mobile", "email"})
				if (u.getString(f) == null || u.getString(f).trim().isEmpty())
					return Res.fail("Please fill in all information of " + n);
			if (!u.getString("mobile").matches(AccountRoutes.MOBILE))
				return Res.fail("Invalid mobile number of " + n);
			if (!u.getString("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
				return Res.fail("Invalid email of " + n);
			if (!State.get().genders.contains(u.getString("gender")) || !State.get().relations.contains(u.getString("relation"))
					|| !u.getString("birthday").matches("\\d{4}-\\d{2}-\\d{2}"))
				return Res.fail("Invalid gender, relation or birthday of " + n);
		}
		for (int i = 0; i < arr.size(); i++) {
			JSONObject u = arr.getJSONObject(i);
			Member m = State.get().member(a, u.getString("id"));
			if (m.name.isEmpty() && u.getString("name") != null)
				m.name = u.getString("name").trim();
			m.gender = u.getString("gender");
			m.relation = u.getString("relation");
			m.birthday = u.getString("birthday");
			m.mobile = u.getString("mobile");
			m.email = u.getString("email");
			for (Svc s : svcs)
				if (s.memberId.equals(m.id) && s.status.equals("INACTIVE")) {
					if (s.needToPay) {
						s.status = "PENDING";
					} else {
						start(s);
						State.get().notify(a, "Service " + catalog.get(s.serviceId).getString("name") + " for " + m.name + " activated");
					}
				}
		}
		return Res.ok();
	}

	static Order newOrder(Account a, String prefix) {
		Order o = new Order();
		o.id = State.get().nextId("o");
		o.code = prefix + LocalDate.now().toString().replace("-", "") + o.id.substring(1);
		o.account = a.username;
		return o;
	}

	static boolean isMembershipOrder(Order o) {
		return !o.items.isEmpty() && o.items.get(0).serviceId.equals(membership.getString("id"));
	}

	/** "current" is the latest unpaid cart order (not a membership order). */
	static Order order(Account a, String id) {
		Order found = null;
		for (Order o : orders)
			if (o.account.equals(a.username) && ("current".equals(id) ? o.status.equals("Unpaid") && !isMembershipOrder(o) : o.id.equals(id)))
				found = o;
		return found;
	}

	static void changed(Order o) {
		o.paymentInfo = null;
		o.changedTime = System.currentTimeMillis();
	}

	static String addItem(Req r, Order o) {
		Member m = State.get().member(r.account(), String.valueOf(r.q("customerId")));
		JSONObject p = catalog.get(String.valueOf(r.q("serviceId")));
		if (m == null)
			return "Please choose a family member of this account";
		if (p == null || p == membership)
			return "Unknown service";
		if (!o.status.equals("Unpaid") || isMembershipOrder(o))
			return "Order " + o.code + " cannot change";
		for (Item it : o.items)
			if (it.memberId.equals(m.id))
				return m.name + " is already on this order";
		Item it = new Item();
		it.id = State.get().nextId("i");
		it.memberId = m.id;
		it.serviceId = p.getString("id");
		o.items.add(it);
		changed(o);
		return null;
	}

	static Res orderRes(Order o, Account a) {
		return Res.json(Res.okJson().fluentPut("order", orderJson(o, a)));
	}

	/** Priced from the catalogue: member price for members and enrolled orders, plus the fee when enrolling, minus the coupon. */
	static JSONObject orderJson(Order o, Account a) {
		if (o.paid != null)
			return o.paid;
		boolean member = isMember(a.self());
		double total = 0, saving = 0, fee = membership.getIntValue("listPrice");
		JSONArray items = new JSONArray();
		for (Item it : o.items) {
			JSONObject p = catalog.get(it.serviceId);
			int list = p.getIntValue("listPrice");
			int price = p == membership ? (member ? p.getIntValue("purchasePrice") : list) : (member || o.enrolled ? p.getIntValue("memberPrice") : list);
			total += price;
			saving += list - price;
			Member m = State.get().member(a, it.memberId);
			items.add(new JSONObject(true).fluentPut("id", it.id).fluentPut("price", price).fluentPut("note", p.getString("note"))
					.fluentPut("service", p).fluentPut("customer", m == null ? new JSONObject().fluentPut("id", it.memberId) : m.toJson(a)));
		}
		if (o.enrolled && !member)
			total += fee;
		double off = Math.min(total, o.coupon);
		return new JSONObject(true).fluentPut("id", o.id).fluentPut("code", o.code).fluentPut("serviceType", isMembershipOrder(o) ? "MEMBER" : "SO")
				.fluentPut("status", o.status).fluentPut("totalPrice", total - off).fluentPut("totalSaving", saving + off)
				.fluentPut("memberFee", fee).fluentPut("enrolled", o.enrolled).fluentPut("changedTime", o.changedTime).fluentPut("items", items);
	}

	static void settle(Account a, Order o) {
		boolean wasMember = isMember(a.self());
		o.status = "Completed";
		o.changedTime = System.currentTimeMillis();
		o.paid = orderJson(o, a);
		State.get().notify(a, "Order " + o.code + " paid: " + String.format(Locale.US, "%.2f", o.paid.getDoubleValue("totalPrice")));
		for (Item it : o.items) {
			if (it.serviceId.equals(membership.getString("id"))) {
				extendMembership(a, wasMember);
				continue;
			}
			Svc s = null;
			for (Svc x : svcs)
				if (x.memberId.equals(it.memberId) && x.serviceId.equals(it.serviceId) && o.id.equals(x.orderId) && !x.status.equals("ACTIVE"))
					s = x;
			if (s == null) {
				s = new Svc();
				s.id = State.get().nextId("s");
				s.memberId = it.memberId;
				s.serviceId = it.serviceId;
				s.orderId = o.id;
				svcs.add(s);
			}
			start(s);
			Member m = State.get().member(a, it.memberId);
			State.get().notify(a, "Service " + catalog.get(s.serviceId).getString("name") + " for " + (m == null ? "" : m.name) + " activated");
		}
		if (o.enrolled && !wasMember)
			extendMembership(a, false);
	}

	static void extendMembership(Account a, boolean wasMember) {
		Member s = a.self();
		LocalDate from = wasMember && !s.memberExpireDate.isEmpty() ? LocalDate.parse(s.memberExpireDate) : LocalDate.now();
		if (!wasMember)
			s.memberEffectiveDate = today();
		s.member = true;
		s.memberExpireDate = from.plusMonths(membership.getIntValue("months")).toString();
		State.get().notify(a, "Membership valid until " + s.memberExpireDate);
	}
}
