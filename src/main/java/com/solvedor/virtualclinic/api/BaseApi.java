/*
 * Base class for the API helpers: it keeps the Context that subclasses pass to HttpClient, fetches
 * code lists into DataCache, and stores the session id, username and first-launch flag in one
 * private SharedPreferences file named by R.string.sharedPreferences. saveSession writes the
 * session id base64-encoded, and getSessionId and hasSession read it back by decoding it. The
 * toast and connectivity helpers wrap CommonUtils and ConnectivityManager.
 */
package com.solvedor.virtualclinic.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import org.apache.commons.lang3.StringUtils;
import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.entity.ChooseItemsSourceBean;
import com.solvedor.virtualclinic.net.HttpClient;
import com.solvedor.virtualclinic.utils.CommonUtils;
import com.solvedor.virtualclinic.utils.Constants.CHOOSE_ITEM_LIST_TYPE;
import com.solvedor.virtualclinic.utils.JsonUtils;
import com.solvedor.virtualclinic.view.YBToast.CenterToastType;

import java.util.List;

public class BaseApi {
	public Context context = null;

	public BaseApi(Context c) {
		context = c;
	}

	/**
	 * Joins the type names with commas, so [A, B] gives types=A,B, and caches each returned bean
	 * in DataCache under its own type. Returns "" when at least one bean came back and "Error"
	 * otherwise, including for an empty reply list.
	 */
	public String fetchChooseItems(CHOOSE_ITEM_LIST_TYPE[] items) {
		String ret = "Error";
		String types = "";
		for (int i = 0; i < items.length; i++) {
			CHOOSE_ITEM_LIST_TYPE temp = items[i];
			if (i > 0)
				types += ",";
			types += temp.toString();
		}
		String url = "https://api.medservice.example/api/code-list?types=" + types;
		String resultStr = HttpClient.get(context, url);

		List<ChooseItemsSourceBean> lst = JsonUtils.parseList(resultStr,
				ChooseItemsSourceBean.class);
		if (lst != null && lst.size() != 0) {
			DataCache.getInstance();
			for (int i = 0; i < lst.size(); i++) {
				DataCache.putChooseItem(lst.get(i).getType(), lst.get(i));
			}
			ret = "";
		}
		return ret;
	}

	public ChooseItemsSourceBean getChooseItem(String key) {
		return DataCache.getInstance().getChooseItem(key);
	}

	public void saveSession(String session_id, String username) {
		SharedPreferences info = context.getSharedPreferences(context
				.getResources().getString(R.string.sharedPreferences),
				Context.MODE_PRIVATE);

		String oldUsername = info.getString("username", "");
		// The cache is kept on first login, when no username is stored yet, and when the same user
		// logs in again.
		if (!oldUsername.equals("") && !oldUsername.equals(username)) {//切换用户时，自动清除cache信息
			DataCache.getInstance().clearAll();
		}
		SharedPreferences.Editor editor = info.edit();
		// A blank id logs out: the stored id becomes empty, so hasSession turns false, while the
		// old username stays for the check above on the next login.
		if (StringUtils.isBlank(session_id)) {
			editor.putString("session_id", "");
			// 如果断开连接，则关闭远程推送
			NotificationService.setPushEnabled(context.getApplicationContext(), false);
		} else {
			editor.putString("session_id", base64Encode(session_id));
			editor.putString("username", username);
			// 开启远程推送
			NotificationService.setPushEnabled(context.getApplicationContext(), true);
		}

		// commit writes synchronously, so getSessionId sees the new value as soon as this returns.
		editor.commit();
	}

	public boolean hasSession() {
		// An empty stored id decodes to an empty string, so this is false until saveSession stores
		// a non-blank id.
		return !getSessionId().isEmpty();
	}

	public String getSessionId() {
		SharedPreferences info = context.getSharedPreferences(context
				.getResources().getString(R.string.sharedPreferences),
				Context.MODE_PRIVATE);
		return base64Decode(info.getString("session_id", ""));
	}

	public String getUsername() {
		SharedPreferences info = context.getSharedPreferences(context
				.getResources().getString(R.string.sharedPreferences),
				Context.MODE_PRIVATE);
		return info.getString("username", "");
	}

	public boolean isFirstLaunch() {
		SharedPreferences info = context.getSharedPreferences(context
				.getResources().getString(R.string.sharedPreferences),
				Context.MODE_PRIVATE);
		String result = info.getString(context.getResources().getString(
				R.string.sf_firstLunchTag), "");
		// True until markFirstLaunch stores a non-empty value under the tag key.
		return result.equals("");
	}

	public void markFirstLaunch() {
		SharedPreferences info = context.getSharedPreferences(context
				.getResources().getString(R.string.sharedPreferences),
				Context.MODE_PRIVATE);
		String tag = context.getResources().getString(R.string.sf_firstLunchTag);
		String result = info.getString(tag, "");
		if (result.equals("")) {
			SharedPreferences.Editor editor = info.edit();
			// The tag text itself is the stored value; any non-empty value would make
			// isFirstLaunch false.
			editor.putString(tag, tag);
			editor.commit();
		}
	}

	private static final String base64Encode(String s) {
		// Uses the platform default charset; the DEFAULT flag may add line breaks, which
		// base64Decode with the same flag accepts.
		return Base64.encodeToString(s.getBytes(), Base64.DEFAULT);
	}

	protected static final String base64Decode(String s) {
		return new String(Base64.decode(s.getBytes(), Base64.DEFAULT));
	}

	public void showToast(String msg, int duration) {
		CommonUtils.showToast(context, msg, duration, true, null);
	}

	public boolean showToastWithType(String msg, int duration, CenterToastType type) {
		// Differs from showToast only in the flag and type it passes to CommonUtils, and returns
		// CommonUtils' result.
		return CommonUtils.showToast(context, msg, duration, false, type);
	}

	//判断网络是否连接
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mConnectivityManager != null) {
			// Scans every network the system reports, not only the active one, and returns true at
			// the first one in the CONNECTED state.
			NetworkInfo[] info = mConnectivityManager.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	//判断是否连上wifi
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

		// Only the active network counts, and only when its type is Wi-Fi; no active network gives
		// false.
		boolean isWiFi = activeNetwork != null
				&& activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;

		return isWiFi;
	}
}
