// Stand-in for the Baidu push SDK (com.baidu.android.pushservice): binding answers at once to the app's receiver;
// messages reach the receiver only while bound.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
	/** Delivers a bind result whose user and channel ids stay the same for this install. */
	public static void startWork(Context context, int loginType, String apiKey) {
		SharedPreferences prefs = context.getSharedPreferences("baidu_push_stub", Context.MODE_PRIVATE);
		Intent intent = result(context, PushConstants.METHOD_BIND)
				.putExtra(PushConstants.EXTRA_APP_ID, apiKey)
				.putExtra(PushConstants.EXTRA_USER_ID, id(prefs, "user_id"))
				.putExtra(PushConstants.EXTRA_CHANNEL_ID, id(prefs, "channel_id"));
		prefs.edit().putBoolean("bound", true).commit();
		context.sendBroadcast(intent);
	}

	public static void stopWork(Context context) {
		context.getSharedPreferences("baidu_push_stub", Context.MODE_PRIVATE).edit().putBoolean("bound", false).commit();
		context.sendBroadcast(result(context, PushConstants.METHOD_UNBIND));
	}

	static boolean isBound(Context context) {
		return context.getSharedPreferences("baidu_push_stub", Context.MODE_PRIVATE).getBoolean("bound", false);
	}

	private static Intent result(Context context, String method) {
		return new Intent(PushConstants.ACTION_RECEIVE).setPackage(context.getPackageName())
				.putExtra(PushConstants.EXTRA_METHOD, method)
				.putExtra(PushConstants.EXTRA_ERROR_CODE, 0)
				.putExtra(PushConstants.EXTRA_REQUEST_ID, UUID.randomUUID().toString());
	}

	private static String id(SharedPreferences prefs, String key) {
		String id = prefs.getString(key, null);
		if (id == null) {
			id = Long.toString(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
			prefs.edit().putString(key, id).commit();
		}
		return id;
	}
}
