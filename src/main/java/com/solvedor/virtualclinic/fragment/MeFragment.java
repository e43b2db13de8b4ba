/*
 * Drives the "me" screen, where the settings button and menu items open their activities. Every
 * item except settings first needs the network to be up and a session to exist. If the user is
 * logged out, the tapped id is saved in pendingMenuId and login opens; refresh or refreshUserInfo
 * later replay it through handleMenuClick, and resetPendingMenu drops it. refresh also shows the
 * name and avatar, starting UserInfoTask when the session user lacks a mobile number, and
 * onBitmapLoaded receives the loaded avatar. A receiver for "update_avatar" is registered on the
 * application context in initViews and unregistered in onDestroy.
 */
package com.solvedor.virtualclinic.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;
import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.activity.LoginActivity;
import com.solvedor.virtualclinic.activity.MyFamilyMemberListActivity;
import com.solvedor.virtualclinic.activity.MyProfileActivity;
import com.solvedor.virtualclinic.activity.MyPurchasedHistoryListActivity;
import com.solvedor.virtualclinic.activity.MyServiceActivity;
import com.solvedor.virtualclinic.activity.MyYBMemberActivity;
import com.solvedor.virtualclinic.activity.SettingActivity;
import com.solvedor.virtualclinic.api.UserService;
import com.solvedor.virtualclinic.entity.UserBean;
import com.solvedor.virtualclinic.utils.CommonUtils;
import com.solvedor.virtualclinic.utils.ImageLoader;
import com.solvedor.virtualclinic.utils.OnBitmapLoadedListener;
import com.solvedor.virtualclinic.view.ExpandItemViewForMeFragment;
import com.solvedor.virtualclinic.view.YBToast.CenterToastType;

public class MeFragment extends BaseFragment implements View.OnClickListener,
		OnBitmapLoadedListener {
	private ImageButton settingButton = null;
	private View profileItem = null;
	private ImageView avatarImage = null;
	private TextView nameText = null;

	private ExpandItemViewForMeFragment ybMemberItem = null;
	private ExpandItemViewForMeFragment serviceItem = null;
	private ExpandItemViewForMeFragment thirdExpandItem = null;
	private ExpandItemViewForMeFragment fourthExpandItem = null;
	private ExpandItemViewForMeFragment familyItem = null;
	private ExpandItemViewForMeFragment purchaseHistoryItem = null;

	private ImageView placeholderImage = null;
	UserService sessionManager = null;

	/**
	 * Id of a menu item tapped while logged out, or -1 for none. Replays check for a value greater
	 * than 0, so -1 never triggers one.
	 */
	private int pendingMenuId = -1;

	private UserInfoTask avatarTask = null;
	/**
	 * avatarBitmap holds the last avatar delivered to onBitmapLoaded. previewBitmap holds the copy
	 * that refresh shows until the next load arrives, when onBitmapLoaded recycles it.
	 */
	private Bitmap avatarBitmap = null;
	private Bitmap previewBitmap = null;

	private AvatarUpdateReceiver avatarReceiver = null;

	@Override
	public void onClick(View v) {
		handleMenuClick(v.getId());
	}

	private void handleMenuClick(int options) {
		// The settings button works without network or login; every other id goes through the
		// network and session checks below.
		if (options == R.id.setting_button) {
			startActivity(new Intent(getActivity(), SettingActivity.class));
		} else {
			boolean isConnected = UserService
					.isNetworkConnected(getActivity());
			if (!isConnected) {
				sessionManager.showToastWithType(
						getString(R.string.message_network_incorrect), 0,
						CenterToastType.ALERT);
			} else {
				// 未登录，先登录
				if (!sessionManager.hasSession()) {
					// Saved so the same item opens after login, when refresh or refreshUserInfo
					// passes it back to this method.
					pendingMenuId = options;
					startActivity(new Intent(getActivity(), LoginActivity.class));
				} else {
					Intent intent = null;
					// Ids not listed here, such as the two card-ticket items, leave intent null.
					// Nothing opens, and pendingMenuId is cleared.
					switch (options) {
					case R.id.my_profile_item:
						intent = new Intent(getActivity(),
								MyProfileActivity.class);
						break;

					case R.id.yaobaopoint:
						intent = new Intent(getActivity(),
								MyYBMemberActivity.class);
						break;

					case R.id.my_service:
						intent = new Intent(getActivity(),
								MyServiceActivity.class);
						break;

					case R.id.my_family:
						intent = new Intent(getActivity(),
								MyFamilyMemberListActivity.class);
						intent.putExtra("view_mode", 1);
						break;

					case R.id.my_purchase_history:
						intent = new Intent(getActivity(),
								MyPurchasedHistoryListActivity.class);
						break;

					default:
						pendingMenuId = -1;
						break;
					}

					// 跳转
					if (null != intent) {
						// Cleared before starting, so a later refresh or refreshUserInfo does not
						// reopen the same screen.
						pendingMenuId = -1;
						startActivity(intent);
					}
				}
			}
		}
	}

	private void initViews(View view) {
		settingButton = (ImageButton) view.findViewById(R.id.setting_button);
		settingButton.setOnClickListener(this);

		profileItem = view.findViewById(R.id.my_profile_item);
		profileItem.setOnClickListener(this);
		nameText = (TextView) view.findViewById(R.id.name_text);
		avatarImage = (ImageView) view.findViewById(R.id.avatar_image);
		ybMemberItem = (ExpandItemViewForMeFragment) view
				.findViewById(R.id.yaobaopoint);
		ybMemberItem.setTitleIcon(getString(R.string.yb_member),
				R.drawable.mine_icon5);
		ybMemberItem.setOnClickListener(this);

		serviceItem = (ExpandItemViewForMeFragment) view
				.findViewById(R.id.my_service);
		serviceItem.setTitleIcon(getString(R.string.my_service),
				R.drawable.mine_icon6);
		serviceItem.setOnClickListener(this);

		thirdExpandItem = (ExpandItemViewForMeFragment) view
				.findViewById(R.id.my_card_ticket_usage);
		thirdExpandItem.setTitleIcon(getString(R.string.my_card_ticket_usage),
				R.drawable.mine_icon4);
		thirdExpandItem.setOnClickListener(this);

		fourthExpandItem = (ExpandItemViewForMeFragment) view
				.findViewById(R.id.my_card_ticket);
		fourthExpandItem.setTitleIcon(getString(R.string.my_card_ticket),
				R.drawable.mine_icon3);
		fourthExpandItem.setOnClickListener(this);

		familyItem = (ExpandItemViewForMeFragment) view
				.findViewById(R.id.my_family);
		familyItem.setTitleIcon(getString(R.string.my_family),
				R.drawable.mine_icon1);
		familyItem.setOnClickListener(this);

		purchaseHistoryItem = (ExpandItemViewForMeFragment) view
				.findViewById(R.id.my_purchase_history);
		purchaseHistoryItem.setTitleIcon(getString(R.string.my_purchase_hitory),
				R.drawable.mine_icon2);
		purchaseHistoryItem.setOnClickListener(this);

		// Created only here, so handleMenuClick, refreshUserInfo, loadAvatar and refresh all
		// assume initViews has already run.
		sessionManager = new UserService(getActivity());

		// 注册接收广播的receiver
		if (avatarReceiver != null) {
			getActivity().getApplicationContext().unregisterReceiver(avatarReceiver);
		}
		avatarReceiver = new AvatarUpdateReceiver(this);
		// A new receiver is registered on each call after the previous one is unregistered.
		// The last one is unregistered in onDestroy.
		getActivity().getApplicationContext().registerReceiver(avatarReceiver,
				new IntentFilter("update_avatar"));
	}

	/**
	 * Shows the user's name when available, otherwise the username. Without a user id it shows
	 * getUsername, or the login prompt if that is empty.
	 */
	final void refreshUserInfo() {
		if (sessionManager.hasSession()) {
			UserBean user = sessionManager.getSessionUser();
			if (user == null || StringUtils.isEmpty(user.getId())) {
				String userName = sessionManager.getUsername();
				// Compared with equals, so getUsername must return a non-null value here; an empty
				// name falls back to the login prompt.
				if (userName.equals("")) {
					nameText.setText(getString(R.string.login_immediately));
				} else {
					nameText.setText(userName);
				}

			} else {
				if (!StringUtils.isEmpty(user.getName())) {
					nameText.setText(user.getName());
				} else {
					nameText.setText(user.getUsername());
				}
			}

			// 如果有等待处理的
			if (pendingMenuId > 0) {
				// Replays the item tapped before login now that a session exists. handleMenuClick
				// clears pendingMenuId when it opens an activity.
				handleMenuClick(pendingMenuId);
			}
		} else {
			nameText.setText(getString(R.string.login_immediately));
		}
	}

	private void loadAvatar() {
		// Skips loading while a bitmap is held. Both key arguments are the username followed by
		// "user_avatar.png", so "user1" gives "user1user_avatar.png". The result arrives in
		// onBitmapLoaded because this fragment is passed as the listener.
		if (avatarBitmap == null) {
			String avatarKey = sessionManager.getUsername()
					+ "user_avatar.png";
			ImageLoader.getInstance().loadBitmap(this.getActivity(), avatarKey,
					avatarKey, this);
		}

	}

	/**
	 * 
	 * refresh()用于在fragment重新呼出时更新用户信息
	 */
	public void refresh() {
		// 如果上次离开fragment后刷新成功，则使用保存的图片
		if (avatarBitmap != null) {
			// The held bitmap is passed through compressToJpeg and decodeByteArray, and the result
			// is shown. The original is then recycled and cleared, so loadAvatar below fetches a
			// fresh one.
			previewBitmap = CommonUtils.decodeByteArray(CommonUtils
					.compressToJpeg(avatarBitmap));
			avatarImage.setImageBitmap(previewBitmap);

			avatarBitmap.recycle();
			avatarBitmap = null;
		}

		if (sessionManager.hasSession()) {
			// A pending item takes priority once the user is loaded. On that pass neither the avatar
			// nor the user info is refreshed; otherwise refreshUserInfo reopens it after the load.
			if (pendingMenuId > 0 && sessionManager.getSessionUser() != null
					&& !StringUtils.isEmpty(sessionManager.getSessionUser().getMobile())) {
				handleMenuClick(pendingMenuId);
			} else {
				loadAvatar();
				// 如果在获取信息过程中，重新回到fragment,取消之前请求
				if (avatarTask != null
						&& avatarTask.getStatus() == AsyncTask.Status.RUNNING) {
					avatarTask.cancel(true);
					avatarTask = null;
				}

				UserBean user = sessionManager.getSessionUser();
				// 如果没有手机号，联网请求用户信息
				if (user == null || StringUtils.isEmpty(user.getMobile())) {
					avatarTask = new UserInfoTask(this);
					avatarTask.execute();
				} else {
					refreshUserInfo();
				}
			}
		} else {
			// Logged out: the name shows the login prompt and the avatar shows the default
			// drawable.
			nameText.setText(getString(R.string.login_immediately));
			avatarImage.setImageResource(R.drawable.common_avatar);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,

	Bundle savedInstanceState) {
		View workSpaceView = inflater.inflate(R.layout.me_screen, null);
		initViews(workSpaceView);
		return workSpaceView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initViews. The receiver is held by the application
		// context, so it stays registered after the view is gone unless it is removed here.
		getActivity().getApplicationContext().unregisterReceiver(avatarReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	// 图片载入完成的回调
	@Override
	public void onBitmapLoaded(Bitmap bitmap, String key) {
		// Ignores results that arrive before the views exist. A null bitmap shows the default
		// avatar and leaves avatarBitmap unchanged.
		if (avatarImage != null) {
			if (bitmap != null) {
				avatarImage.setImageBitmap(bitmap);
				avatarBitmap = bitmap;
			} else {
				avatarImage.setImageResource(R.drawable.common_avatar);
			}

			// 回收之前申请的
			if (previewBitmap != null) {
				previewBitmap.recycle();
				previewBitmap = null;
			}
		}
	}

	/**
	 * Drops the saved item so neither refresh nor refreshUserInfo replays it.
	 */
	public void resetPendingMenu() {
		pendingMenuId = -1;
	}
}
