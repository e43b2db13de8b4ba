/*
 * Shows the notification list screen. onCreateView only finds the views and sets up the title bar.
 * loadMessages then starts MessageLoadTask if NotificationService reports messages and the network
 * is up, shows a network toast if offline, or switches to the empty view, whose retry button opens
 * LoginActivity. markAllRead starts MessageStatusTask only when the held notifications include at
 * least one unread item and the network is up.
 */
package com.solvedor.virtualclinic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.activity.LoginActivity;
import com.solvedor.virtualclinic.api.BaseApi;
import com.solvedor.virtualclinic.api.NotificationService;
import com.solvedor.virtualclinic.apapter.NotifyMessageAdapter;
import com.solvedor.virtualclinic.entity.notification.NotifyMessageBean;
import com.solvedor.virtualclinic.view.TitleBar;
import com.solvedor.virtualclinic.view.YBToast.CenterToastType;

import java.util.List;

public class MessageFragment extends BaseFragment implements View.OnClickListener {
	private TitleBar titleBar = null;
	ListView listView = null;
	View contentView = null;
	View emptyView = null;
	TextView emptyText = null;
	Button retryButton = null;

	List<NotifyMessageBean> notifications;
	NotifyMessageAdapter adapter = null;

	NotificationService messageManager = null;

	/**
	 * Stops at the first unread item and expects notifications to be non-null, which markAllRead
	 * checks before calling it.
	 */
	final boolean hasUnread() {
		boolean hasUnread = false;

		for (int i = 0; i < notifications.size(); i++) {
			if (!notifications.get(i).getRead()) {
				hasUnread = true;
				break;
			}
		}

		return hasUnread;
	}

	public void loadMessages() {
		// Created on the first call and reused on every later one.
		if (this.messageManager == null) {
			this.messageManager = new NotificationService(getActivity());
		}

		if (this.messageManager.hasMessages()) {
			boolean isConnected = BaseApi
					.isNetworkConnected(getActivity());
			if (isConnected) {
				MessageLoadTask task = new MessageLoadTask(this);
				task.execute();
			} else {
				messageManager.showToastWithType(
						getString(R.string.message_network_incorrect), 0,
						CenterToastType.ALERT);
			}
		} else {
			// With no messages, the list content is hidden and the empty view shown. The retry
			// button is wired to onClick, which opens LoginActivity.
			this.contentView.setVisibility(View.GONE);
			this.emptyView.setVisibility(View.VISIBLE);
			emptyText.setText(getString(R.string.no_new_messsage));

			retryButton.setVisibility(View.VISIBLE);
			retryButton.setOnClickListener(this);
		}
	}

	public void markAllRead() {
		// Runs only when the list is non-empty and holds an unread item. When offline it silently
		// does nothing, with no toast, unlike loadMessages.
		if (notifications != null && notifications.size() != 0 && hasUnread()) {
			boolean isConnected = BaseApi
					.isNetworkConnected(getActivity());
			if (isConnected) {
				MessageStatusTask readTask = new MessageStatusTask(this);
				readTask.execute();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Every view registered with this listener opens login; so far only the retry button is
		// registered.
		startActivity(new Intent(getActivity(), LoginActivity.class));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View messageView = inflater.inflate(R.layout.message_screen, null);

		titleBar = (TitleBar) messageView.findViewById(R.id.title_bar);
		titleBar.hideDivider();
		// Only the first argument carries text, the clear-message label; the remaining slots get
		// empty strings and -1.
		titleBar.setButtons(getString(R.string.clear_message), "", -1, "", -1);

		contentView = messageView.findViewById(R.id.message_content);
		listView = (ListView) messageView.findViewById(R.id.list_view);

		emptyView = messageView.findViewById(R.id.empty_view);
		emptyText = (TextView) messageView.findViewById(R.id.empty_text);
		retryButton = (Button) messageView.findViewById(R.id.common_retry_btn);
		return messageView;
	}
}
