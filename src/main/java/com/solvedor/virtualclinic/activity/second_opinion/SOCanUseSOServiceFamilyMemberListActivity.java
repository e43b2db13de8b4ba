/*
 * Lists the family members who hold an active second-opinion service and sends the user into that
 * service. loadData rebuilds the shared members list through collectCustomers and then takes one
 * of three paths. With one customer it skips the list: it opens the service history, returns
 * result code 1 for missing info, or starts the service flow, and then finishes. With no active
 * customer but a pending purchase it shows a result screen. Otherwise it builds the list. Row taps
 * go through onItemClick with a similar three-way check, and selectedIndex carries the tapped row
 * into the add-member screen.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.activity.AddMemberActivity;
import com.solvedor.virtualclinic.activity.BaseActivity;
import com.solvedor.virtualclinic.activity.BaseResultActivity;
import com.solvedor.virtualclinic.api.SecondOpinionServiceApi;
import com.solvedor.virtualclinic.api.UserService;
import com.solvedor.virtualclinic.apapter.UserListAdapter;
import com.solvedor.virtualclinic.entity.PurchasedServiceBean;
import com.solvedor.virtualclinic.entity.ServiceBean;
import com.solvedor.virtualclinic.entity.UserBean;
import com.solvedor.virtualclinic.view.TitleBar;
import com.solvedor.virtualclinic.view.YBToast.CenterToastType;

import java.util.ArrayList;
import java.util.List;

public class SOCanUseSOServiceFamilyMemberListActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private TitleBar titleBar = null;
	private ListView listView = null;
	private TextView emptyText = null;
	private UserListAdapter adapter = null;
	SecondOpinionServiceApi serviceManager = null;
	private UserService userManager = null;
	private View listContainer = null;
	/**
	 * Customers with at least one ACTIVE SO service, rebuilt by collectCustomers; the adapter and
	 * every index lookup read this list, so a row position is a position in it.
	 */
	private ArrayList<UserBean> members = new ArrayList<UserBean>();
	/**
	 * First customer seen with a PENDING SO service; it is only assigned while null, so the first
	 * one found is kept, and collectCustomers never clears it.
	 */
	private UserBean pendingCustomer = null;
	/**
	 * Read in loadData from the member_ids extra and may be null; each use checks for null first.
	 */
	private ArrayList<String> memberIds;// 传入的家庭成员ID列表
	/**
	 * Row last tapped in onItemClick, which is where dialog 10024 is shown; clickButtonListener
	 * uses it to choose whom to complete in the add-member screen.
	 */
	private int selectedIndex = 0;

	private void initViews() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setClickListener(this, "back", "");
		listView = (ListView) findViewById(R.id.user_list);
		emptyText = (TextView) findViewById(R.id.empty_text);
		listContainer = findViewById(R.id.list_container);
		// The container and the empty hint use the same size test, so exactly one is visible; with
		// zero members only the hint shows.
		listContainer.setVisibility(members.size() > 0 ? View.VISIBLE : View.GONE);
		listView.setOnItemClickListener(this);
		titleBar.setButtons(getString(R.string.back), "", R.drawable.icon_back, "", -1);
		emptyText.setText(getString(R.string.family_empty_hint));
		emptyText.setVisibility(members.size() > 0 ? View.GONE : View.VISIBLE);
		adapter = new UserListAdapter(this, this, members, null, null, 1);
		adapter.setShowActions(false);
		listView.setAdapter(adapter);
	}

	private void openServiceFlow(int index){
		// The result is used as two parallel lists keyed by the member's name: names at index 0
		// and codes at index 1, where one position in each is one service.
		List<ArrayList<String>> services = serviceManager.getServiceNamesAndCodes(members.get(index).getName());
		// With two or more names, e.g. two, both arrays go to the chooser in the same order so it
		// can map a tapped index to its code. With one, the welcome screen gets the code at index
		// 0 directly.
		if (services.get(0).size() > 1) {
			Intent intent = new Intent(this, SOChooseUseWhichServiceForRequestActivity.class);
			intent.putExtra("title", getString(R.string.choose_service));
			intent.putExtra("description", getString(R.string.choose_use_which_service));
			Bundle bundle = new Bundle();
			String[] titles = new String[services.get(0).size()];
			services.get(0).toArray(titles);
			bundle.putStringArray("titles", titles);
			String[] codes = new String[services.get(1).size()];
			services.get(1).toArray(codes);
			bundle.putStringArray("service_codes", codes);
			bundle.putSerializable("user", members.get(index));
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, SOWelcomeUseActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("user", members.get(index));
			bundle.putString("service_code", services.get(1).get(0));
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	
	private void openAddMember(UserBean user){
		Intent intent = new Intent(this, AddMemberActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("default_user", user);
		// Request code 1; if AddMemberActivity returns result code 1 with data, onActivityResult
		// reloads the family.
		intent.putExtra("mode", 2); 
		intent.putExtras(bundle);
		startActivityForResult(intent, 1);
	}
	
	private void openServiceHistory(String customerId){
		clearTargetPageName();
		Intent intent = new Intent(SOCanUseSOServiceFamilyMemberListActivity.this, SOServiceHistoryActivity.class);
		intent.putExtra("customer_id", customerId);
		startActivity(intent);
		
		serviceManager.showToastWithType(getString(R.string.not_show_family_in_testing_hint), Toast.LENGTH_LONG, CenterToastType.ALERT);
	}
	
	
	
	// 加载数据。isShowContent--是否重新设置布局
	void loadData(boolean isShowContent) {
		// Members must be rebuilt first because every branch below decides on members.size().
		collectCustomers();
		Intent intent = getIntent();
		memberIds = intent.getStringArrayListExtra("member_ids");
		
		// A listed member ID wins over missing user info, and finish runs after whichever of the
		// three paths was taken.
		if (members != null && members.size() == 1){	// 只有一个客户名下的服务可用，无需选择成员，直接跳进服务窗口
			if(memberIds != null && memberIds.contains(members.get(0).getId())){
				openServiceHistory(members.get(0).getId());
			}else if(userManager.isUserInfoMissing(members.get(0))){
				Intent resultIntent = new Intent();
				// Result code 1 with an empty intent goes back to the caller; no screen is started
				// on this path.
				setResult(1, resultIntent);
			}else{
				openServiceFlow(0);
			}			
			finish();
		} else {
			// No active member but a pending purchase leads to a result screen instead of the
			// list; unlike the single-member branch, this one does not finish.
			if(members.size() == 0 && pendingCustomer != null){
				Intent imageIntent = new Intent(this, BaseResultActivity.class);
		        int counts = 0;
		        String customerName = "";
				List<PurchasedServiceBean> pendingList = serviceManager.filterServices("SO");
				// The inner break leaves the service loop and the counts check then leaves the
				// outer loop, so only the first item with a pending service that needs enrolment
				// supplies the name; with no match, customerName stays empty.
				for(PurchasedServiceBean item : pendingList){
					for(ServiceBean serv : item.getServices()){
						if(serv.getStatus().equals(ServiceBean.STATUS_PENDING) && serv.isNeedEnroll() == true){
							customerName = item.getCustomer().getName();
							counts ++;
							break;
						}
					}
					if(counts != 0){
						break;
					}
				}
				
				String formatedString00 = getResources().getString(R.string.customer_hint_string00);
				String str01 = getResources().getString(R.string.service_processing_hint);
				// Four arguments in order: customer name, the werts_sign string, an empty string
				// and the processing hint.
				String formatedString = String.format(formatedString00, customerName,
						getResources().getString(R.string.werts_sign),
						"",
						str01);
				
				imageIntent.putExtra("leftImageId",R.drawable.icon_back);
				imageIntent.putExtra("imageResource", R.drawable.result_success);
				imageIntent.putExtra("subTitle", getString(R.string.customer_have_buy_sth_not_actived));
				imageIntent.putExtra("description", formatedString);
				imageIntent.putExtra("targetActivity", SOMainActivity.class.getName());
				startActivity(imageIntent);
			}else{
				// The layout is set only on request, but initViews always runs so the views
				// reflect the freshly collected members.
				if (isShowContent == true) {
					setContentView(R.layout.user_choose_list);
				}
				initViews();
			}			
		}
	}

	private void collectCustomers() {
		members.clear();
		List<PurchasedServiceBean> list = serviceManager.filterServices("SO");
		// Each item adds its customer at most once, at its first ACTIVE service. A PENDING service
		// seen before that one can still set pendingCustomer, so one customer may be both listed
		// and pending.
		for(PurchasedServiceBean item : list){
			for(ServiceBean serv : item.getServices()){
				if(serv.getStatus().equals("ACTIVE")){
					members.add(item.getCustomer());
					break;
				}else if(serv.getStatus().equals("PENDING") && pendingCustomer == null){
					pendingCustomer = item.getCustomer();
				}
			}
		}
	}
	
	@Override
	public void clickButtonListener(String btn) {
		super.clickButtonListener(btn);
		// Any name other than supplement_member_information, including "close" from the back key,
		// finishes the screen and then clears the target page name.
		if(btn.equals("supplement_member_information")){
			openAddMember(members.get(selectedIndex));
		}else{
			finish();
			setTargetPageName("");
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the back key's down event is taken and sent as "close"; returning false keeps it
		// from super, while other keys and actions go to the default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			String btn = "close";
			clickButtonListener(btn);
			return false;
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Null data ends handling. The request code is not checked, so any screen returning code 1
		// with data reloads the family through FamilyMemberLoadTask.
		if (data == null) return;
		if (resultCode == 1) {
			new FamilyMemberLoadTask(this).execute();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both services must exist before loadData, which reads purchased services and user info
		// straight away.
		serviceManager = new SecondOpinionServiceApi(this);
		userManager = new UserService(this);
		loadData(true);
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View containerView, int index, long arg3) {
		selectedIndex = index;
		// Missing info is checked before the ID list, so an incomplete member gets dialog 10024
		// even when listed. Only the history path finishes this screen; the service flow leaves it
		// on the back stack.
		if(userManager.isUserInfoMissing(members.get(index)) ){
			showNormalDialog(10024);
		}else if(memberIds != null && memberIds.contains(members.get(index).getId())){
			openServiceHistory(members.get(index).getId());
			finish();
		}else{
			openServiceFlow(index);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
