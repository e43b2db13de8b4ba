/*
 * Loads the notification list for a MessageFragment off the main thread, then sets the fragment's
 * list, empty view and retry button from the outcome. doInBackground and onPostExecute hand off to
 * loadMessages and showMessages, which share the fetched result through the result field.
 * AsyncTask runs the background step before the post step, so showMessages sees what loadMessages
 * stored. The progress dialog is shown when the fetch starts and is closed in showMessages.
 */
package com.solvedor.virtualclinic.fragment;

import android.os.AsyncTask;
import android.view.View;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.activity.BaseActivity;
import com.solvedor.virtualclinic.activity.MainActivity;
import com.solvedor.virtualclinic.apapter.NotifyMessageAdapter;
import com.solvedor.virtualclinic.entity.notification.GetMessageResultBean;
import com.solvedor.virtualclinic.view.YBToast;

class MessageLoadTask extends AsyncTask<String, Void, String> {
	
	final MessageFragment owner;
	/**
	 * Set by loadMessages and read by showMessages to choose between the success, re-login and
	 * server-failure layouts.
	 */
	private GetMessageResultBean result;
	
	MessageLoadTask( final MessageFragment fragment )
	{
		super();
		owner = fragment;
	}

	protected String loadMessages(String... params) {
		((BaseActivity)owner.getActivity()).showProgressDialog();
		// Called with arguments 0 and 20; on a null or failed result, owner.notifications keeps
		// whatever list it held before.
		result = owner.messageManager.fetchMessages(0, 20);
		if (result != null && result.isSuccess()) {
			owner.notifications = result.getContents();
		}
		// The returned string carries nothing; the outcome travels through the result field
		// instead.
		return "";
	}

	protected void showMessages(String result) {
		super.onPostExecute(result);
		// When the fragment is no longer attached, its views are left alone, and the dialog is
		// closed only if an activity is still present.
		if (!owner.isAdded()) {
			if (owner.getActivity() != null) {
				((BaseActivity)owner.getActivity()).dismissShowingDialog();
			}
			return;
		}
		if (this.result.isSuccess()) {
			// A null or empty list falls through to the empty view with the no-message text and a
			// hidden retry button.
			if (owner.notifications != null && owner.notifications.size() > 0) {
				owner.contentView.setVisibility(View.VISIBLE);
				owner.emptyView.setVisibility(View.GONE);
				// A new adapter is built on every successful load, and the unread badge is only
				// switched on here.
				owner.adapter = new NotifyMessageAdapter(owner.getActivity(), owner.notifications);
				owner.listView.setAdapter(owner.adapter);
				if (owner.hasUnread()) {
					((MainActivity)owner.getActivity()).showMessageBadge();
				}
			} else {
				owner.contentView.setVisibility(View.GONE);
				owner.emptyView.setVisibility(View.VISIBLE);
				owner.emptyText.setText(owner.getString(R.string.no_message));
				owner.retryButton.setVisibility(View.GONE);
			}
		} else {
			// Only the exact message "re-login" shows the login prompt, with the retry button
			// wired to the fragment; other failures show a toast and the no-message text.
			if (this.result.getMessage() != null && this.result.getMessage().equals("re-login")) {
				owner.contentView.setVisibility(View.GONE);
				owner.emptyView.setVisibility(View.VISIBLE);
				owner.emptyText.setText(owner.getString(R.string.no_login));
				owner.retryButton.setVisibility(View.VISIBLE);
				owner.retryButton.setOnClickListener(owner);
			} else {
				owner.messageManager.showToastWithType(owner.getString(R.string.message_host_server_fail),
						0, YBToast.CenterToastType.ALERT);
				owner.contentView.setVisibility(View.GONE);
				owner.emptyView.setVisibility(View.VISIBLE);
				owner.emptyText.setText(owner.getString(R.string.no_message));
				owner.retryButton.setVisibility(View.GONE);
			}
		}
		((BaseActivity)owner.getActivity()).dismissShowingDialog();
	}

	@Override
	protected String doInBackground(String... params) {
		return loadMessages(params);
	}

	@Override
	protected void onPostExecute(String result_) {
		showMessages(result_);
	}
}
