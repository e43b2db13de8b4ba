/*
 * Lists family members from UserService's cache in one of two modes. In select mode (view_mode 0),
 * tapping a row returns its index as "choose_index". Any other view_mode is manage mode, where
 * tapping a row opens a detail screen and a long press reveals delete. initViews clears the cache,
 * gives the cached list to the adapter and starts LoadFamilyMembersTask. Adding and editing go
 * through AddMemberActivity with request code 1, and its result code chooses between a reload and
 * a redraw. Deleting takes two steps: clickListListener stores deleteMemberId and shows a dialog,
 * and the "delete_member" tag later starts SaveFamilyMemberTask with that id.
 */
package com.solvedor.virtualclinic.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import org.apache.commons.lang3.StringUtils;
import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.api.BaseApi;
import com.solvedor.virtualclinic.api.UserService;
import com.solvedor.virtualclinic.apapter.UserListAdapter;
import com.solvedor.virtualclinic.entity.Model;
import com.solvedor.virtualclinic.entity.UserBean;
import com.solvedor.virtualclinic.view.TitleBar;
import com.solvedor.virtualclinic.view.YBSlideDeleteListView;
import com.solvedor.virtualclinic.view.YBToast.CenterToastType;

import java.util.ArrayList;

public class MyFamilyMemberListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	private TitleBar titleBar = null;
	private LoadFamilyMembersTask loadTask = null;
	private YBSlideDeleteListView listView = null;
	private UserListAdapter memberAdapter = null;
	private int viewMode = 1;
	UserService memberManager = null;
	private View listContainer = null;
	private View emptyView = null;
	private View footerView = null;
	private UserBean defaultMember = null;
	private ArrayList<UserBean> blackMembers = null;
	/**
	 * Carries the chosen id from the delete tap to the "delete_member" handler; it is empty until
	 * a delete is requested.
	 */
	private String deleteMemberId = "";

	// matches by name when one is given, otherwise by mobile number
	private int findMemberIndex(String name, String mobile) {
		// Returns the first matching index, or -1 when nothing matches or the cache is empty;
		// StringUtils.isEmpty treats a null name like an empty one, so both fall back to comparing
		// mobiles.
		for (int i = 0; i < memberManager.getCachedFamilies().size(); i++) {
			if (!StringUtils.isEmpty(name)) {
				if (memberManager.getCachedFamilies().get(i).getName().equals(name)) {
					return i;
				}
			} else {
				if (memberManager.getCachedFamilies().get(i).getMobile().equals(mobile)) {
					return i;
				}
			}
		}
		return -1;
	}

	private void initViews() {
		listContainer = findViewById(R.id.list_view);
		emptyView = findViewById(R.id.txt_hint);
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setClickListener(this, "back", "add");
		listView = (YBSlideDeleteListView) findViewById(R.id.listView_member);
		footerView = findViewById(R.id.footer_view);
		footerView.setVisibility(View.GONE);
		listView.setOnItemClickListener(this);
		memberManager = new UserService(this);
		Bundle extras = getIntent().getExtras();
		// Bundle.getInt returns 0 for a missing key, so an intent without "view_mode" opens select
		// mode; the extras bundle itself must be present.
		viewMode = extras.getInt("view_mode");
		if (viewMode == 0) {
			titleBar.setButtons(getString(R.string.make_appoint_select), "", R.drawable.return_icon, "",
					R.drawable.add_icon);
			listView.setListViewSlideIsDisable(true);
		} else {
			titleBar.setButtons(getString(R.string.manage_family), "", R.drawable.return_icon, "", R.drawable.add_icon);
			listView.setOnItemLongClickListener(this);
		}
		defaultMember = extras.getParcelable("default_item");
		blackMembers = extras.getParcelableArrayList("black_members");
		// The cache is cleared before the adapter is built, so the list shows nothing until the
		// load task fills it.
		memberManager.clearFamilies();

		memberAdapter = new UserListAdapter(this, this, memberManager.getCachedFamilies(), blackMembers,
				defaultMember, viewMode);
		listView.setAdapter(memberAdapter);
		loadMembers();
	}

	private void openMemberEditor(int index, int type) {
		Intent intent = new Intent(this, AddMemberActivity.class);
		if (index > 0 || index < memberManager.getCachedFamilies().size()) {
			intent.putExtra("default", index);
		}
		// Manage mode always sends mode 1; select mode forwards type unless it is -1, so "add"
		// (type -1) sends no mode and "supplement_member_information" sends 2.
		if (viewMode == 1) {
			intent.putExtra("mode", 1);
		} else {
			if (type > -1) {
				intent.putExtra("mode", type);
			}
		}
		startActivityForResult(intent, 1);
	}

	final void updateEmptyState() {
		if (memberManager.getCachedFamilies().size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			listContainer.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			listContainer.setVisibility(View.VISIBLE);
			memberAdapter.refreshSelection();
			memberAdapter.notifyDataSetChanged();
			footerView.setVisibility(View.VISIBLE);
		}
	}

	private void loadMembers() {
		if (UserService.isNetworkConnected(this)) {
			loadTask = new LoadFamilyMembersTask(this);
			loadTask.execute();
		} else {
			memberManager.showToastWithType(getString(R.string.check_network), 0, CenterToastType.ALERT);
		}
	}

	@Override
	public void clickButtonListener(String buttonTag) {
		super.clickButtonListener(buttonTag);
		if (buttonTag.equals("add")) {
			openMemberEditor(-1, -1);
		} else if (buttonTag.equals("supplement_member_information")) {
			// defaultMember comes from the intent or from the last row tapped in select mode, and
			// its index is found by name, or by mobile when the name is empty.
			openMemberEditor(findMemberIndex(defaultMember.getName(), defaultMember.getMobile()), 2);
		} else if (buttonTag.equals("delete_member")) {
			if (BaseApi.isNetworkConnected(this)) {
				listView.closeAllItems();
				new SaveFamilyMemberTask(this).execute(new String[] { deleteMemberId });
			} else {
				memberManager.showToastWithType(getString(R.string.check_network), 0, CenterToastType.ALERT);
			}
		} else {
			// Every other tag, including "back" from the title bar and "close" from the back key,
			// ends the screen with result 1 and the adapter's current selection.
			Intent intent = new Intent();
			intent.putExtra("choose_index", memberAdapter.getSelectedPosition());
			setResult(1, intent);
			finish();
		}
	}

	@Override
	public void clickListListener(String buttonTag, int position, Model member) {
		if (buttonTag.equals("edit")) {
			openMemberEditor(position, 0);
		} else if (buttonTag.equals("delete")) {
			// The row model is cast to UserBean; a member that is not removable gets a toast, and
			// its slid-open row is closed instead of a dialog being shown.
			if ((((UserBean) member).isRemovable())) {
				deleteMemberId = member.getId();
				showNormalDialog(10004);
			} else {
				memberManager.showToastWithType(getString(R.string.info_cannot_delete), 0, CenterToastType.ALERT);
				listView.closeAllItems();
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			clickButtonListener("close");
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Nothing happens when no data intent comes back; code 1 reruns loadMembers, and code 2
		// clears the selection and redraws the cached list.
		if (data != null) {
			if (resultCode == 1) {
				loadMembers();
			} else if (resultCode == 2) {
				memberAdapter.setSelectedPosition(-1);
				updateEmptyState();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_family_member);
		initViews();
	}

	@Override
	public void onItemClick(AdapterView<?> listView, View itemView, int position, long id) {
		if (viewMode == 1) {
			this.listView.closeAllItems();
			Intent detailIntent = new Intent(this, ChooseFamilyMemberInfoActivity.class);
			detailIntent.putExtra("default", position);
			startActivity(detailIntent);
		} else {
			// Storing the row in defaultMember lets a later "supplement_member_information" tag
			// open the editor for this member.
			defaultMember = memberManager.getCachedFamilies().get(position);
			if (memberManager.isUserInfoMissing(defaultMember)) {
				showNormalDialog(10012);
			} else if (!memberAdapter.isLinked(position)) {
				memberAdapter.setSelectedPosition(position);
				memberAdapter.notifyDataSetChanged();
				Intent intent = new Intent();
				intent.putExtra("choose_index", position);
				setResult(1, intent);
				finish();
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> listView, View itemView, int position, long id) {
		this.listView.openRightView(itemView);
		// Returning true consumes the long press, so onItemClick does not also fire.
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws on return from another screen, but only once a load task exists and is not
		// running, so a load in progress is not overtaken by a redraw.
		if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.RUNNING) {
			updateEmptyState();
		}
	}
}
