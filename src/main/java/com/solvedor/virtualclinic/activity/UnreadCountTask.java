/*
 * Fetches notification statistics for MainActivity on a background thread and stores them in
 * activity.notifyStatistic. On the UI thread it shows the message badge when the unread count is
 * above zero and hides it otherwise. A null or unsuccessful statistic leaves the badge as it was.
 * The returned string is always "" and carries no data.
 */
package com.solvedor.virtualclinic.activity;

import android.os.AsyncTask;
import android.view.View;

class UnreadCountTask extends AsyncTask<String, Void, String> {
	
	final MainActivity activity;

	UnreadCountTask(MainActivity activity) {
		this.activity = activity;
	}

	protected String loadUnreadCount(String... params) {
		activity.notifyStatistic = activity.messageManager.loadNotifyStatistic();
		return "";
	}

	protected void onUnreadCountResult(String result) {
		super.onPostExecute(result);
		if ((activity.notifyStatistic != null) && (activity.notifyStatistic.isSuccess())) {
			if (activity.notifyStatistic.getUnread() > 0) {
				activity.showMessageBadge();
			}
			else {
				activity.messageBadge.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected String doInBackground(String... params) {
		return loadUnreadCount(params);
	}

	@Override
	protected void onPostExecute(String result) {
		onUnreadCountResult(result);
	}
}
