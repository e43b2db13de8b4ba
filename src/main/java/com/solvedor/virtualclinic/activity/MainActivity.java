/*
 * Runs the app's three-tab main screen: home, message and me fragments sit in a TabHost, and the
 * message tab carries an unread badge. initTabs builds the tabs and attaches the fragments, and it
 * must run before any handler that touches tabHost, the fragments or messageBadge. The static
 * currentTabTag records the visible tab, and onResume, onResult and onTabChanged read it to choose
 * which fragment to refresh. Between onResume and onPause the activity is PushMessageReceiver's
 * message listener. onResume also shows the badge for stored push messages, or starts an
 * UnreadCountTask for a logged-in user.
 */
package com.solvedor.virtualclinic.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.api.BaseApi;
import com.solvedor.virtualclinic.api.NotificationService;
import com.solvedor.virtualclinic.entity.notification.NotifyStatisticBean;
import com.solvedor.virtualclinic.fragment.HomeFragment;
import com.solvedor.virtualclinic.fragment.MeFragment;
import com.solvedor.virtualclinic.fragment.MessageFragment;
import com.solvedor.virtualclinic.net.HttpClient;
import com.solvedor.virtualclinic.utils.PushMessageReceiver;
import com.solvedor.virtualclinic.utils.StringResultListener;
import com.solvedor.virtualclinic.view.YBToast.CenterToastType;

public class MainActivity extends BaseActivity implements View.OnClickListener, TabHost.OnTabChangeListener,
		StringResultListener {
	/**
	 * Static, so the value outlives any one instance; initTabs resets it to the home tag, which
	 * matches the first tab added, and onTabChanged keeps it in step with the visible tab.
	 */
	private static String currentTabTag = "";

	private TabHost tabHost = null;
	private TabWidget tabWidget = null;
	private FrameLayout tabContent = null;
	private FragmentManager fragmentManager = null;
	private FragmentTransaction fragmentTransaction = null;

	private HomeFragment homeFragment = null;
	private MessageFragment messageFragment = null;
	private MeFragment meFragment = null;
	/**
	 * Set only as a side effect of building the message tab's indicator, so it stays null until
	 * initTabs has run; showMessageBadge depends on that.
	 */
	ImageView messageBadge = null;
	NotificationService messageManager = null;
	NotifyStatisticBean notifyStatistic = null;
	private UnreadCountTask loadTask = null;

	private View createTabIndicator(int resId, String label) {
		View tabIndicator = LayoutInflater.from(this).inflate(R.layout.app_info, null);
		// The badge is found by comparing the label text, so the message tab is recognised by its
		// displayed label, not by its tag.
		if (label.equals(getString(R.string.label_message_1))) {
			messageBadge = (ImageView) tabIndicator.findViewById(R.id.message_badge);
		}
		ImageView iv = (ImageView) tabIndicator.findViewById(R.id.tab_iamge_view);
		iv.setBackgroundResource(resId);
		TextView title = (TextView) tabIndicator.findViewById(R.id.tab_text_view);
		title.setText(label);
		return tabIndicator;
	}

	private void initTabs(Bundle savedInstanceState) {
		messageManager = new NotificationService(this);
		currentTabTag = getString(R.string.tab_tag_home);
		fragmentManager = getSupportFragmentManager();

		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabWidget = (TabWidget) findViewById(android.R.id.tabs);
		tabContent = (FrameLayout) findViewById(android.R.id.tabcontent);
		tabHost.setup();

		// Tabs are added as home, message, me, giving indices 0, 1 and 2; switchTab and the
		// setCurrentTab(1) call in onResume rely on this order.
		TabHost.TabSpec spec = tabHost.newTabSpec(getString(R.string.tab_tag_home));
		spec.setIndicator(createTabIndicator(R.drawable.selector_tab_1_icon, getString(R.string.label_1)));
		// 设置Tab内容
		spec.setContent(R.id.tab_1);
		tabHost.addTab(spec);

		spec = tabHost.newTabSpec(getString(R.string.tab_tag_message));
		spec.setIndicator(createTabIndicator(R.drawable.selector_tab_2_icon, getString(R.string.label_message_1)));
		// 设置Tab内容
		spec.setContent(R.id.tab_2);
		tabHost.addTab(spec);

		spec = tabHost.newTabSpec(getString(R.string.tab_tag_me));
		spec.setIndicator(createTabIndicator(R.drawable.selector_tab_3_icon, getString(R.string.label_3)));
		spec.setContent(R.id.tab_3);
		tabHost.addTab(spec);

		tabHost.setOnTabChangedListener(this);
		// Replaces the click listener TabWidget gave the home indicator, so taps on it go to
		// onClick, which selects the home tab by tag.
		tabWidget.getChildAt(0).setOnClickListener(this);

		fragmentTransaction = fragmentManager.beginTransaction();
		// Looking fragments up by tag first reuses any the FragmentManager already holds, so each
		// one is added to its container at most once.
		homeFragment = (HomeFragment) fragmentManager.findFragmentByTag("mHomeFragment");
		messageFragment = (MessageFragment) fragmentManager.findFragmentByTag("mNotifyFragment");
		meFragment = (MeFragment) fragmentManager.findFragmentByTag("mMeFragment");

		if (homeFragment == null) {
			homeFragment = new HomeFragment();
			fragmentTransaction.add(R.id.tab_1, homeFragment, "mHomeFragment");
		}
		if (messageFragment == null) {
			messageFragment = new MessageFragment();
			fragmentTransaction.add(R.id.tab_2, messageFragment, "mNotifyFragment");
		}
		if (meFragment == null) {
			meFragment = new MeFragment();
			fragmentTransaction.add(R.id.tab_3, meFragment, "mMeFragment");

		}
		fragmentTransaction.commitAllowingStateLoss();

	}

	public void showMessageBadge() {
		messageBadge.setVisibility(View.VISIBLE);
	}

	/**
	 * Indices outside 0 to 2 are ignored, yet resetPendingMenu still runs; switchTab(5) leaves the
	 * tab unchanged and only resets the menu.
	 */
	public void switchTab(int tab) {
		if (tab >= 0 && tab < 3)
			tabHost.setCurrentTab(tab);

		meFragment.resetPendingMenu();
	}

	@Override
	public void onResult(String result) {
		if (currentTabTag.equals(getString(R.string.tab_tag_message))) {
			messageFragment.loadMessages();
			PushMessageReceiver.setShowNotification(false);
		}
		showMessageBadge();
	}

	public void refreshMeFragment() {
		meFragment.resetPendingMenu();
	}

	@Override
	public void clickButtonListener(String buttonTag) {
		super.clickButtonListener(buttonTag);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		// A back key-down is consumed here: makeAppHome runs, false is returned and the event
		// never reaches super; every other event is dispatched normally.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			makeAppHome();
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	@Override
	public void onClick(View view) {
		tabHost.setCurrentTabByTag(getString(R.string.tab_tag_home));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		if (savedInstanceState != null) {
			// restored by the system: restart cleanly instead of restoring state
			Intent intent = getIntent();
			// Calling finish() inside onCreate sends the activity straight to onDestroy without
			// onResume or onPause, so this branch never needs the fields initTabs sets; the null
			// check on tabHost in onDestroy covers it.
			finish();
			startActivity(intent);
		} else {
			// A notification tap can start this screen in a fresh process, where only the stored session holds the token.
			if (HttpClient.getAuthToken().isEmpty())
				HttpClient.setAuthToken(new BaseApi(this).getSessionId());
			initTabs(savedInstanceState);
			if (!BaseApi.isNetworkConnected(this)) {
				new BaseApi(this).showToastWithType(getString(R.string.network_unavailable), 0, CenterToastType.ALERT);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (tabHost != null) {
			tabHost.clearAllTabs();
			tabHost.removeAllViews();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the listener here, paired with the registration in onResume, keeps push results
		// from reaching onResult while the screen is paused.
		PushMessageReceiver.setMessageListener(null);
		homeFragment.stopAnimations();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			if (currentTabTag.equals(getString(R.string.tab_tag_me))) {
				meFragment.refresh();
			} else if (currentTabTag.equals(getString(R.string.tab_tag_home))) {
				homeFragment.startAnimations();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		PushMessageReceiver.setMessageListener(this);

		if (NotificationService.hasNewPushMessage(getApplicationContext())) {
			showMessageBadge();
			if (currentTabTag.equals(getString(R.string.tab_tag_message))) {
				messageFragment.loadMessages();
			} else {
				// Moving to index 1 fires onTabChanged, which loads the message list, so no
				// explicit load is needed on this path.
				tabHost.setCurrentTab(1);
			}
			PushMessageReceiver.clearNotifications(getApplicationContext());
		} else {
			if (currentTabTag.equals(getString(R.string.tab_tag_message))) {
				messageFragment.loadMessages();
			} else {
				if (messageManager.isLoggedIn()) {
					// A count task still running from an earlier resume is cancelled before the
					// replacement starts.
					if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
						loadTask.cancel(true);
					}
					loadTask = new UnreadCountTask(this);
					loadTask.execute();
				}
			}
		}
	}

	@Override
	public void onTabChanged(String tabId) {
		// Checked against the old tag before it is overwritten: leaving the message tab marks
		// everything read and hides the badge.
		if (currentTabTag.equals(getString(R.string.tab_tag_message))) {
			messageFragment.markAllRead();
			messageBadge.setVisibility(View.GONE);
		}
		currentTabTag = tabId;
		if (currentTabTag.equals(getString(R.string.tab_tag_me))) {
			meFragment.refresh();
		} else if (currentTabTag.equals(getString(R.string.tab_tag_message))) {
			messageFragment.loadMessages();
		} else {
			homeFragment.startAnimations();
		}
	}
}
