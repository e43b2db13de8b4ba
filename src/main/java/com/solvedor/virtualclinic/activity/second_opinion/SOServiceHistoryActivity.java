/*
 * Shows the current user's second-opinion services and request history, and lets the user start a
 * new request, open one or delete one. onCreate wires the views, creates the service objects and
 * settles customerId, and each onResume starts ServiceHistoryReloginTask with that id when online.
 * refreshView re-reads the user from userManager and then rebuilds the service rows, the request
 * list and the request button, so the other methods that read user rely on it having run. Deleting
 * is a two-step flow: clickListListener stores selectedRequestId and shows a dialog, and a later
 * "finish" tag hands that id to ServiceHistoryRefreshTask.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;
import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.activity.AddMemberActivity;
import com.solvedor.virtualclinic.activity.BaseActivity;
import com.solvedor.virtualclinic.activity.MyServiceActivity;
import com.solvedor.virtualclinic.api.BaseApi;
import com.solvedor.virtualclinic.api.SecondOpinionApi;
import com.solvedor.virtualclinic.api.SecondOpinionServiceApi;
import com.solvedor.virtualclinic.api.UserService;
import com.solvedor.virtualclinic.apapter.ServiceRequestAdapter;
import com.solvedor.virtualclinic.entity.Model;
import com.solvedor.virtualclinic.entity.SORequestBean;
import com.solvedor.virtualclinic.entity.ServiceBean;
import com.solvedor.virtualclinic.entity.UserBean;
import com.solvedor.virtualclinic.utils.CommonUtils;
import com.solvedor.virtualclinic.view.ExpandItemView;
import com.solvedor.virtualclinic.view.TitleBar;
import com.solvedor.virtualclinic.view.YBSlideDeleteListView;
import com.solvedor.virtualclinic.view.YBToast.CenterToastType;

import java.util.ArrayList;
import java.util.List;

public class SOServiceHistoryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener{

	private TitleBar titleBar = null;
	
	private TextView welcomeText = null;
	private TextView groupNameText = null;
	private TextView codeText = null;
	private TextView emptyRequestText = null;
	Button useServiceButton = null;
	
	private TextView statusText = null;
	private View emptyStateView = null;
	
	private LinearLayout serviceContainer = null;
	private YBSlideDeleteListView requestListView = null;
	
	UserService userManager = null;
	SecondOpinionApi myServiceManager = null;
	private SecondOpinionServiceApi serviceManager = null;
	
	/**
	 * Assigned by refreshView and read by buildServiceList, refreshRequestList, hasActiveService,
	 * hasOngoingRequest and the click handlers.
	 */
	UserBean user = null;
	String customerId ="";
	boolean loaded = false;
	/**
	 * Set when a delete is confirmed in clickListListener and consumed by the "finish" branch of
	 * clickButtonListener.
	 */
	private String selectedRequestId = "";
	/**
	 * Set when the supplement tag opens member editing.
	 */
	boolean supplementRequested = false;
	
	private void initViews(){
		
		titleBar = (TitleBar)findViewById(R.id.title_bar);
		titleBar.setClickListener(this, "back","call");
		titleBar.hideDivider();
		titleBar.setButtons(getString(R.string.txt_record), "", R.drawable.back_btn, "", R.drawable.phone);
		
		
		requestListView = (YBSlideDeleteListView)findViewById(R.id.list_request);
		requestListView.setIsInScrollView(true);
		// Gives the list an empty adapter with null as the second argument until
		// refreshRequestList swaps in one that gets this activity there.
		requestListView.setAdapter(new ServiceRequestAdapter(SOServiceHistoryActivity.this, null, new ArrayList<SORequestBean>()));
		requestListView.setOnItemClickListener(this);
		requestListView.setOnItemLongClickListener(this);
		emptyRequestText = (TextView)findViewById(R.id.empty_request);
		
		welcomeText = (TextView)findViewById(R.id.welcome_name);
		groupNameText = (TextView)findViewById(R.id.txt_group_name);
		codeText = (TextView)findViewById(R.id.my_code);
		
		serviceContainer = (LinearLayout)findViewById(R.id.service_container);

		useServiceButton = (Button)findViewById(R.id.btn_request);
		useServiceButton.setOnClickListener(this);
		
		statusText = (TextView)findViewById(R.id.txt_state);
		emptyStateView = (View)findViewById(R.id.state_view);
	}
	
	final void refreshView(){
		// Clears the old rows first, so calling refreshView again does not stack duplicate service
		// rows.
		serviceContainer.removeAllViews();
		user = userManager.getCurrentUser();
		welcomeText.setText("Hi, " + user.getName());
		codeText.setText(user.getCode());
		
		// The group label is only set and shown when the user has a group name; otherwise it keeps
		// whatever visibility the layout gave it.
		if(!StringUtils.isEmpty(user.getGroupName())){
			groupNameText.setText(user.getGroupName()+ getString(R.string.txt_group));
			groupNameText.setVisibility(View.VISIBLE);
		}
		
		// These three steps read the user fetched just above, so they must stay after that
		// assignment.
		buildServiceList();
		refreshRequestList();
		
		updateButtonState();
	}
	
	/**
	 * Three outcomes: no active or pending service disables the button and shows the no-service
	 * text; a service plus an ongoing request disables it and shows the ongoing text; otherwise it
	 * is enabled and the state view is hidden.
	 */
	final void updateButtonState(){
		boolean enabled = true;
		
		if(!hasActiveService()){
			enabled = false;
			emptyStateView.setVisibility(View.VISIBLE);
			statusText.setText(getString(R.string.txt_no_service));
		}else{
			if(hasOngoingRequest()){
				enabled = false;
				emptyStateView.setVisibility(View.VISIBLE);
				statusText.setText(getString(R.string.txt_service_ongoing_state));
			}else{
				emptyStateView.setVisibility(View.GONE);
			}
		}
		
		useServiceButton.setEnabled(enabled);
		useServiceButton.setClickable(enabled);
	}
	
	/**
	 * Rows are built only for active services, or else for at most one expired service; pending
	 * services never get a row here even though hasActiveService counts them.
	 */
	private void buildServiceList(){
		final List<ServiceBean> serviceList = user.getSecondOpinionServices();
		List<ServiceBean> activeServiceList = new ArrayList<ServiceBean>();
		for(ServiceBean service:serviceList){
			if(ServiceBean.STATUS_ACTIVE.equals(service.getStatus())){
				activeServiceList.add(service);
			}
		}
		
		// Without an active service, show the first expired one instead
		if(activeServiceList.size() == 0 ){
			for(ServiceBean service:serviceList){
				if(ServiceBean.STATUS_EXPIRED.equals(service.getStatus())){
					activeServiceList.add(service);
					break;
				}
			}
		}
		
		for (int i = 0; i < activeServiceList.size(); i++) {
			ServiceBean service = (ServiceBean) activeServiceList.get(i);
			if (service.getStatus().equals(ServiceBean.STATUS_ACTIVE)) {
				ExpandItemView expandView = new ExpandItemView(this);
				expandView.setTitleTextColor(Color.BLACK);
				expandView.setArrowVisible(false);
				expandView.setBackgroundColor(Color.WHITE);
				// A positive count shows the name with the no-using-date text; zero or less shows
				// the name with the expiry date run through CommonUtils.normalizeDate.
				if(service.getCounts()>0){
					expandView.setTitleDetailIcon(service.getServiceName()+ ",  "
							+ getString(R.string.txt_no_using_date), "",-1);
				}else{
					expandView.setTitleDetailIcon(service.getServiceName()+ ",  "
							+ getString(R.string.txt_to)
							+ CommonUtils.normalizeDate(service.getExpireDate()),
							"",-1);
				}
				
				serviceContainer.addView(expandView);
			} else {
				if (service.getStatus().equals(
						ServiceBean.STATUS_EXPIRED)) {
					// An expired row never shows the service name; it shows the ongoing text when
					// a request is still in progress, else the empty-service text.
					ExpandItemView expandView = new ExpandItemView(this);
					if(hasOngoingRequest()){
						expandView.setTitleDetailIcon(getString(R.string.txt_ongoing_status), "", -1);
					}else{
						expandView.setTitleDetailIcon(getString(R.string.txt_empty_service), "", -1);
					}
					expandView.setTitleTextColor(Color.BLACK);
					expandView.setArrowVisible(false);
					expandView.setBackgroundColor(Color.WHITE);
					serviceContainer.addView(expandView);
				}
			}
		}
		// More than one entry can only come from several active services, since the expired
		// fallback adds at most one; with three rows, indices 0 and 1 pass i+1<3 and index 2 does
		// not.
		if(activeServiceList.size()>1){
			// Every item except the last one gets a separator
			for(int i=0;i<serviceContainer.getChildCount();i++){
				ExpandItemView itemView = (ExpandItemView)serviceContainer.getChildAt(i);
				if(i+1<serviceContainer.getChildCount()){
					itemView.setChevronVisible(true);
				}
			}
		}
		
	}
	
	/**
	 * Builds a fresh adapter from the user's current list on every call; a null or empty list
	 * hides the list view and shows the empty text instead.
	 */
	final void refreshRequestList(){
		List<SORequestBean> requestList = user.getSecondOpinionRequests();
		ServiceRequestAdapter adapter = new ServiceRequestAdapter(SOServiceHistoryActivity.this, SOServiceHistoryActivity.this, requestList);
		requestListView.setAdapter(adapter);
		
		if(requestList == null || requestList.size()<=0){
			emptyRequestText.setVisibility(View.VISIBLE);
			requestListView.setVisibility(View.GONE);
		}else{
			emptyRequestText.setVisibility(View.GONE);
			requestListView.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * Counts pending services as well as active ones, so a user whose only service is pending
	 * still passes this check.
	 */
	private boolean hasActiveService(){
		boolean status = false;
		for(ServiceBean service:user.getSecondOpinionServices()){
			if(ServiceBean.STATUS_ACTIVE.equals(service.getStatus()) || ServiceBean.STATUS_PENDING.equals(service.getStatus()) ){
				status = true;
				break;
			}
		}
		return status;
	}
	
	// A request is ongoing unless its state is one of the last two state codes
	boolean hasOngoingRequest(){
		boolean status = false;
		List<SORequestBean> requestList  = user.getSecondOpinionRequests();
		// Needs request_state_code to hold at least two entries; with five codes, a request whose
		// status equals the fifth or the fourth code is not ongoing, and any other status makes
		// this return true.
		String[] stateArray = getResources().getStringArray(R.array.request_state_code);
		if(requestList!=null&&requestList.size()>0){
			for(int i=0;i<requestList.size();i++){
				if(!requestList.get(i).getStatus().equals(stateArray[stateArray.length-1])
						&&!requestList.get(i).getStatus().equals(stateArray[stateArray.length-2])){
					status = true;
					break;
				}
			}
		}
		return status;
	}
	
	@Override
	public void clickButtonListener(String tag) {
		super.clickButtonListener(tag);
		// Back opens MyServiceActivity explicitly and finishes, instead of just popping this
		// screen.
		if(tag.equals("back")){
			Intent intent = new Intent(SOServiceHistoryActivity.this, MyServiceActivity.class);
			startActivity(intent);
			finish();
		}else if(tag.equals("call")){
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:400-000-0000"));
			startActivity(intent);
		}else if(tag.equals("finish")){
			// Open swipe rows are closed before the task runs with the id stored by the delete
			// flow.
			if(BaseApi.isNetworkConnected(SOServiceHistoryActivity.this)){
				requestListView.closeAllItems();
				new ServiceHistoryRefreshTask(this).execute(selectedRequestId);
			}else{
				myServiceManager.showToastWithType(getString(R.string.prompt_connect_network), 0, CenterToastType.ALERT);
			}
		}else if(tag.equals("supplement_member_information")){
			supplementRequested = true;			
			
			// The user is sent as default_user together with mode 2.
			Intent intent = new Intent(this, AddMemberActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("default_user", user);
			intent.putExtra("mode", 2);
			intent.putExtras(bundle);
			
			startActivity(intent);
		}
	}

	@Override
	public void clickListListener(String tag, int position, Model model) {
		if (tag.equals("delete")) {
			if(model == null) return;
			
			SORequestBean r = (SORequestBean)model;
			String[] stateArray = getResources().getStringArray(R.array.request_state_code);
			// A request whose status equals the fourth state code cannot be deleted; any other
			// status stores its id and shows the confirmation dialog.
			if(r.getStatus().equals(stateArray[3])){
				requestListView.closeAllItems();
				myServiceManager.showToastWithType(getString(R.string.prompt_ongoing_request_not_allow_delete), 0, CenterToastType.ALERT);
			}else{
				selectedRequestId = r.getRequestId();
				showNormalDialog(10015);
			}
		}
	}

	
	@Override
	public boolean dispatchKeyEvent(android.view.KeyEvent event) {
		// Back key-down goes to the same handler as the title back button and returns false; every
		// other event, including the back key-up, goes to super.
		boolean flag = false;
		if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
			clickButtonListener("back");
		}else{
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	};

	@Override
	public void onClick(View v) {
		if(UserService.isNetworkConnected(SOServiceHistoryActivity.this)){
			// Index 0 of the pair is used as the service names and index 1 as the matching codes.
			List<ArrayList<String>> dataPair = userManager.groupActiveServices(user.getSecondOpinionServices());
			
			// Missing user information takes priority over service choice and shows a dialog
			// instead of navigating.
			if(userManager.isUserInfoMissing(user)){
				showNormalDialog(10024);
			}else if(dataPair.get(0).size()>1){
				Intent intent = new Intent(this, SOChooseUseWhichServiceForRequestActivity.class);
				intent.putExtra("title", getString(R.string.prompt_choose_use_which_service_title));
				intent.putExtra("description", getString(R.string.prompt_choose_use_which_service));
				Bundle bundle = new Bundle();
				String[] serviceNames = new String[dataPair.get(0).size()];
				dataPair.get(0).toArray(serviceNames);
				bundle.putStringArray("titles",serviceNames);
				String[] serviceCodes = new String[dataPair.get(1).size()];
				dataPair.get(1).toArray(serviceCodes);
				bundle.putStringArray("service_codes", serviceCodes);
				bundle.putSerializable("user", (UserBean)user);
				intent.putExtras(bundle);
				startActivity(intent);
			}else{
				Intent intent = new Intent(SOServiceHistoryActivity.this, SOWelcomeUseActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("user", user);
				bundle.putString("service_code", dataPair.get(1).get(0));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}else{
			userManager.showToastWithType(getString(R.string.prompt_connect_network), 0, CenterToastType.ALERT);
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second_opinion_service_history);
		
		initViews();
		
		// These must be created in onCreate, because onResume and every handler use them.
		userManager = new UserService(SOServiceHistoryActivity.this);
		myServiceManager = new SecondOpinionApi(SOServiceHistoryActivity.this);
		serviceManager = new SecondOpinionServiceApi(this);	
		// This id is passed to the relogin task each time the screen resumes. Without the extra
		// (My services, the result pages) the member shown last, else the account holder, is used.
		customerId = getIntent().getStringExtra("customer_id");
		if (customerId == null) {
			// Falls back to the current user's own id.
			customerId = userManager.getCurrentUser().getId();
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the current second-opinion state held by SecondOpinionApi when the screen is
		// destroyed.
		myServiceManager.clearCurrentSO();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(position>=0){
			if (UserService.isNetworkConnected(SOServiceHistoryActivity.this)) {
				requestListView.closeAllItems();
				// Looks up the request by position in user's request list, the same list
				// refreshRequestList gave the adapter, so the positions line up.
				new ServiceHistoryNavigateTask(this).execute(user.getSecondOpinionRequests().get(position).getRequestId());
				
			} else {
				userManager.showToastWithType(
						getString(R.string.prompt_connect_network), 0,
						CenterToastType.ALERT);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Opens the row's swipe actions, and returning true consumes the long press so no item
		// click follows it.
		requestListView.openRightView(view);
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreate; when offline only a toast
		// is shown and the views keep their previous contents.
		if (UserService.isNetworkConnected(SOServiceHistoryActivity.this)) {
			new ServiceHistoryReloginTask(this).execute(customerId);
		} else {
			userManager.showToastWithType(getString(R.string.prompt_connect_network),
					0, CenterToastType.ALERT);
		}
		
	}

}
