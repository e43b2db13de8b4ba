/*
 * Wraps the member notification endpoints and the push on/off switch. HttpClient calls block and
 * may answer with the strings "Error" or "re-login". The methods that return a String pass the
 * body to JsonUtils.getErrorMessage, and callers treat an empty result as success. A flag in the
 * app's shared preferences records that a push message was tapped, so screens opened later can
 * check it and clear it.
 */
package com.solvedor.virtualclinic.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.entity.notification.GetMessageResultBean;
import com.solvedor.virtualclinic.entity.notification.NotifyStatisticBean;
import com.solvedor.virtualclinic.entity.notification.RegisterPushBean;
import com.solvedor.virtualclinic.net.HttpClient;
import com.solvedor.virtualclinic.utils.JsonUtils;

public class NotificationService extends BaseApi {
	private static final String HOST = "https://api.medservice.example/api/member";

	public NotificationService(Context c) {
		super(c);
	}

	/**
	 * Binding reaches PushMessageReceiver.onBind, which registers the device.
	 */
	public static void setPushEnabled(Context c, boolean enabled) {
		// startWork registers with the push service using the API-key login type, and stopWork
		// stops push delivery to this device.
		if (enabled)
			PushManager.startWork(c, PushConstants.LOGIN_TYPE_API_KEY, "");
		else
			PushManager.stopWork(c);
	}

	/**
	 * This is the same preferences file UserService uses; its name comes from a string resource.
	 */
	private static SharedPreferences prefs(Context c) {
		return c.getSharedPreferences(c.getResources().getString(R.string.sharedPreferences), Context.MODE_PRIVATE);
	}

	/**
	 * Set when a push notification is tapped.
	 */
	public static boolean hasNewPushMessage(Context c) {
		return prefs(c).getBoolean("new_push_message", false);
	}

	public static void markNewPushMessage(Context c) {
		// commit writes synchronously, so the flag is stored before the call returns.
		prefs(c).edit().putBoolean("new_push_message", true).commit();
	}

	public static void clearNewPushMessage(Context c) {
		prefs(c).edit().putBoolean("new_push_message", false).commit();
	}

	public boolean isLoggedIn() {
		// This method and hasMessages both report only whether a session is saved; neither makes a
		// request.
		return hasSession();
	}

	public boolean hasMessages() {
		return hasSession();
	}

	/**
	 * Null when the request or the parse fails.
	 */
	public NotifyStatisticBean loadNotifyStatistic() {
		String resultStr = HttpClient.get(context, HOST + "/notifications/statistic");
		if (resultStr.equals("Error") || resultStr.equals("re-login"))
			return null;
		return (NotifyStatisticBean) JsonUtils.parseJson(resultStr, NotifyStatisticBean.class);
	}

	/**
	 * Never null: a failure gives a bean with success false and message "Error" or "re-login".
	 */
	public GetMessageResultBean fetchMessages(int offset, int limit) {
		String resultStr = HttpClient.get(context, HOST + "/notifications?offset=" + offset + "&limit=" + limit);
		GetMessageResultBean bean = null;
		// A parse failure also leaves bean null and is then reported as "Error", so callers only
		// need to check the message.
		if (!resultStr.equals("Error") && !resultStr.equals("re-login"))
			bean = (GetMessageResultBean) JsonUtils.parseJson(resultStr, GetMessageResultBean.class);
		if (bean == null) {
			bean = new GetMessageResultBean();
			bean.setMessage(resultStr.equals("re-login") ? "re-login" : "Error");
		}
		return bean;
	}

	/**
	 * Marks all messages read.
	 */
	public String markAllRead() {
		return JsonUtils.getErrorMessage(HttpClient.put(context, HOST + "/notifications/read", null));
	}

	public String registerPush(RegisterPushBean bean) {
		// The bean is sent as a JSON body rather than as form fields.
		return JsonUtils.getErrorMessage(HttpClient.sendRequest(context, HOST + "/push-devices", JSON.toJSONString(bean), "POST"));
	}
}
