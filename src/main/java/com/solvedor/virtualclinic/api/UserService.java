/*
 * Handles sign-in, the session, the member profile, family members and area lists against the
 * member API. The token and username go through BaseApi's saveSession and hasSession, and fetched
 * data is kept in the DataCache singleton. The exceptions are the last login bean and the fetched
 * customer, which are static fields here and so are shared by all instances. Most network methods
 * block and return "" on success, HttpClient's "Error" or "re-login", or a JsonUtils error
 * message. logout is the one that does its request on its own thread.
 */
package com.solvedor.virtualclinic.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import org.apache.commons.lang3.StringUtils;
import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.entity.AreaBean;
import com.solvedor.virtualclinic.entity.LoginBean;
import com.solvedor.virtualclinic.entity.OrderBean;
import com.solvedor.virtualclinic.entity.OrderWrapper;
import com.solvedor.virtualclinic.entity.ServiceBean;
import com.solvedor.virtualclinic.entity.UserBean;
import com.solvedor.virtualclinic.net.HttpClient;
import com.solvedor.virtualclinic.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserService extends BaseApi {
	private static final String HOST = "https://api.medservice.example/api";
	/**
	 * Static, because the bean of a login is read back through other instances.
	 */
	private static LoginBean loginBean = new LoginBean();
	/**
	 * Set by fetchCustomer and cleared by logout; while it is null, getCurrentUser falls back to
	 * the session user.
	 */
	private static UserBean currentCustomer = null;

	public UserService(Context c) {
		super(c);
	}

	/**
	 * Returns the body as it came ("401" for a refused login). A default password keeps the
	 * token only in HttpClient until the password is changed.
	 */
	public String login(String... params) {
		String resultStr = HttpClient.postWithBasicAuth(context, HOST + "/login", params);
		// Success is recognised by the body containing "username"; any other body, such as "401",
		// leaves loginBean unchanged.
		if (resultStr.contains("username")) {
			loginBean = (LoginBean) JsonUtils.parseJson(resultStr, LoginBean.class);
			if (!loginBean.isDefaultPwd())
				saveSession(HttpClient.getAuthToken(), loginBean.getUsername());
		}
		return resultStr;
	}

	public LoginBean getLoginBean() {
		return loginBean;
	}

	public void clearUser() {
		// Unlike logout, this makes no server call and leaves the other cached data in place; it
		// only drops the user, the HttpClient token and the saved session.
		DataCache.getInstance().setUser(null);
		HttpClient.setAuthToken("");
		saveSession("", "");
	}

	private String postForm(String path, String... kv) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Pairs up keys and values, e.g. ("mobile", m, "type", t) becomes {mobile=m, type=t}; a
		// trailing key without a value is dropped because of the i + 1 bound.
		for (int i = 0; i + 1 < kv.length; i += 2)
			params.put(kv[i], kv[i + 1]);
		return JsonUtils.getErrorMessage(HttpClient.post(context, HOST + path, params));
	}

	public String requestVerificationCode(String... params) {
		// Callers must pass at least two params; they are mapped by position, and the same holds
		// for the other postForm wrappers and their counts.
		return postForm("/verification-code", "mobile", params[0], "type", params[1]);
	}

	public String signUp(String... params) {
		return postForm("/signup", "mobile", params[0], "password", params[1]);
	}

	/**
	 * A body holding a username (quick login, sign-up) replaces the stored LoginBean.
	 */
	public String verifyCode(String... params) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mobile", params[0]);
		map.put("code", params[1]);
		map.put("type", params[2]);
		String resultStr = HttpClient.post(context, HOST + "/verification-code/verify", map);
		// loginBean is replaced even when the verify call reports an error, as long as the body
		// holds a username.
		if (resultStr.contains("username"))
			loginBean = (LoginBean) JsonUtils.parseJson(resultStr, LoginBean.class);
		return JsonUtils.getErrorMessage(resultStr);
	}

	public void handleLoginSuccess() {
		// The profile is loaded only when a session was saved, and loadProfile's result string is
		// dropped here.
		if (hasSession())
			loadProfile();
	}

	public String changeDefaultPassword(String... params) {
		return postForm("/member/password/default", "mobile", params[0], "password", params[1], "code", params[2]);
	}

	public String resetPassword(String... params) {
		return postForm("/password/reset", "mobile", params[0], "password", params[1], "code", params[2]);
	}

	public String loadProfile() {
		String resultStr = HttpClient.get(context, HOST + "/member/profile");
		if (resultStr.equals("Error") || resultStr.equals("re-login"))
			return resultStr;
		UserBean ub = (UserBean) JsonUtils.parseJson(resultStr, UserBean.class);
		if (ub == null)
			return "Error";
		DataCache.getInstance().setUser(ub);
		return "";
	}

	public String requestUserInfo() {
		return loadProfile();
	}

	public UserBean getSessionUser() {
		return DataCache.getInstance().getUser();
	}

	public UserBean getUser() {
		return getSessionUser();
	}

	public void markAsMember() {
		// Needs a user already cached by loadProfile; the change stays local and nothing is sent
		// to the server.
		getUser().setIsMember(true);
	}

	/**
	 * Runs on the UI thread: the session ends here, and the server drops the token in the
	 * background.
	 */
	public void logout() {
		// The URL is built before the token is cleared, since the token is part of the path.
		final String url = HOST + "/session/" + HttpClient.getAuthToken();
		HttpClient.setAuthToken("");
		saveSession("", "");
		DataCache.getInstance().clearAll();
		currentCustomer = null;
		// The DELETE runs on its own thread because HttpClient blocks, and its response is
		// ignored, so local logout never waits on the network.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpClient.delete(context, url);
			}
		}).start();
	}

	public ArrayList<UserBean> getCachedFamilies() {
		return DataCache.getInstance().getUsers();
	}

	public void clearFamilies() {
		getCachedFamilies().clear();
	}

	public String loadFamilyList() {
		return loadFamilyList("");
	}

	/**
	 * The cached list is refilled in place, because adapters keep it.
	 */
	public String loadFamilyList(String expand) {
		// An empty expand still sends "expand=" with no value.
		String resultStr = HttpClient.get(context, HOST + "/member/families?expand=" + expand);
		if (resultStr.equals("Error") || resultStr.equals("re-login"))
			return resultStr;
		List<UserBean> lst = JsonUtils.parseList(resultStr, UserBean.class);
		if (lst == null)
			return JsonUtils.getErrorMessage(resultStr);
		// Cleared and refilled only after a successful parse, so a failed load keeps the old
		// members.
		getCachedFamilies().clear();
		getCachedFamilies().addAll(lst);
		return "";
	}

	public String saveFamilyMember(UserBean m) {
		String resultStr;
		// A member with an empty id is created with POST; one with an id is updated with PUT at
		// its own path.
		if (StringUtils.isEmpty(m.getId()))
			resultStr = HttpClient.sendRequest(context, HOST + "/member/families", JSON.toJSONString(m), "POST");
		else
			resultStr = HttpClient.sendRequest(context, HOST + "/member/families/" + m.getId(), JSON.toJSONString(m), "PUT");
		return JsonUtils.getErrorMessage(resultStr);
	}

	public String deleteFamilyMember(String id) {
		return JsonUtils.getErrorMessage(HttpClient.delete(context, HOST + "/member/families/" + id));
	}

	public boolean isUserInfoMissing(UserBean u) {
		// True if any of the six fields is null, empty or only whitespace.
		return StringUtils.isBlank(u.getName()) || StringUtils.isBlank(u.getMobile())
				|| StringUtils.isBlank(u.getEmail()) || StringUtils.isBlank(u.getGender())
				|| StringUtils.isBlank(u.getBirthday()) || StringUtils.isBlank(u.getRelation());
	}

	public String fetchCustomer(String id, String expand) {
		String resultStr = HttpClient.get(context, HOST + "/member/families/" + id + "?expand=" + expand);
		if (resultStr.equals("Error") || resultStr.equals("re-login"))
			return resultStr;
		UserBean ub = (UserBean) JsonUtils.parseJson(resultStr, UserBean.class);
		// A parsed object without an id counts as a failure, and the server's message is returned.
		if (ub == null || ub.getId() == null)
			return JsonUtils.getErrorMessage(resultStr);
		currentCustomer = ub;
		return "";
	}

	/**
	 * The customer of the last fetchCustomer, else the session user.
	 */
	public UserBean getCurrentUser() {
		return currentCustomer != null ? currentCustomer : getSessionUser();
	}

	public UserBean getFetchedCustomer() {
		return currentCustomer;
	}

	/**
	 * Returns [names, codes] of the active and pending services with a code, each code once.
	 */
	public List<ArrayList<String>> groupActiveServices(List<ServiceBean> services) {
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<String> codes = new ArrayList<String>();
		for (ServiceBean sb : services) {
			// Example: A active with code X, B pending with code X, C with another status and code
			// Y, and D active with a blank code give names [A] and codes [X]; the first service
			// with a code wins.
			if ((ServiceBean.STATUS_ACTIVE.equals(sb.getStatus()) || ServiceBean.STATUS_PENDING.equals(sb.getStatus()))
					&& !StringUtils.isBlank(sb.getServiceCode())
					&& !codes.contains(sb.getServiceCode())) {
				names.add(sb.getServiceName());
				codes.add(sb.getServiceCode());
			}
		}
		List<ArrayList<String>> res = new ArrayList<ArrayList<String>>();
		res.add(names);
		res.add(codes);
		return res;
	}

	public OrderBean loadMembershipOrder() {
		String resultStr = HttpClient.post(context, HOST + "/member/membership/order", null);
		OrderWrapper ow = (OrderWrapper) JsonUtils.parseJson(resultStr, OrderWrapper.class);
		// Returns null when the body does not parse or reports no success; there is no separate
		// check for the sentinel strings.
		return ow != null && ow.isSuccess() ? ow.getOrder() : null;
	}

	/**
	 * Activates the inactive services of these members.
	 */
	public String activateServices(List<UserBean> members) {
		String resultStr = HttpClient.sendRequest(context, HOST + "/member/services/activate", JSON.toJSONString(members), "POST");
		return JsonUtils.getErrorMessage(resultStr);
	}

	/**
	 * The avatar key is this plus "user_avatar.png".
	 */
	public String getImageCachePath() {
		return getUsername();
	}

	public void onKeyboardHeightChanged(int height) {
		// commit writes synchronously; getKeyboardHeight returns 0 until a height has been stored.
		prefs().edit().putInt("keyboard_height", height).commit();
	}

	public int getKeyboardHeight() {
		return prefs().getInt("keyboard_height", 0);
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(context.getResources().getString(R.string.sharedPreferences), Context.MODE_PRIVATE);
	}

	private String loadAreas(String path, List<AreaBean> into) {
		String resultStr = HttpClient.get(context, HOST + path);
		if (resultStr.equals("Error") || resultStr.equals("re-login"))
			return resultStr;
		List<AreaBean> lst = JsonUtils.parseList(resultStr, AreaBean.class);
		if (lst == null)
			return JsonUtils.getErrorMessage(resultStr);
		// The target list is cleared and refilled only after a successful parse, so callers'
		// references to it stay valid.
		into.clear();
		into.addAll(lst);
		return "";
	}

	public String requestProvinces() {
		return loadAreas("/areas", getProvinces());
	}

	public List<AreaBean> getProvinces() {
		return DataCache.getInstance().getAreaList();
	}

	public String requestCities(String provinceKey) {
		List<AreaBean> lst = new ArrayList<AreaBean>();
		// Cities go into a fresh list and are cached under the province key only on success.
		String ret = loadAreas("/areas/" + provinceKey, lst);
		if (ret.equals(""))
			DataCache.getInstance().putAreas(provinceKey, lst);
		return ret;
	}

	public List<AreaBean> getCities(String provinceKey) {
		return DataCache.getInstance().getAreas(provinceKey);
	}

	public List<AreaBean> getAreasByParent(String provinceKey) {
		return getCities(provinceKey);
	}

	public String loadAdminDivision(String provinceKey, String cityKey) {
		List<AreaBean> lst = new ArrayList<AreaBean>();
		// The result is cached under cityKey alone, which getAreasByCode reads back.
		String ret = loadAreas("/areas/" + provinceKey + "/" + cityKey, lst);
		if (ret.equals(""))
			DataCache.getInstance().putAreasByDistrict(cityKey, lst);
		return ret;
	}

	public List<AreaBean> getAreasByCode(String cityKey) {
		return DataCache.getInstance().getAreasByDistrict(cityKey);
	}
}
