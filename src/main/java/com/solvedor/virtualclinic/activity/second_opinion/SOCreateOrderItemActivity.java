/*
 * Builds one order item, made of a second-opinion service and a customer, and submits it.
 * initViews starts orderItem with an empty SOServiceBean and runs UserCheckTask when there is no
 * usable session user. It runs CustomerSelectTask when a customer_id extra is given, and always
 * runs ServiceLoadTask("create"). The service and member rows open pickers with request codes 1
 * and 2, and onActivityResult writes the pick into orderItem and refreshes that row. The refresh
 * paths end in updateSubmitState, canOpenServiceList blocks repeat taps until onResume, and both
 * back paths go through a confirmation dialog.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import org.apache.commons.lang3.StringUtils;
import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.activity.BaseActivity;
import com.solvedor.virtualclinic.activity.MyFamilyMemberListActivity;
import com.solvedor.virtualclinic.api.BaseApi;
import com.solvedor.virtualclinic.api.OrderService;
import com.solvedor.virtualclinic.api.SecondOpinionServiceApi;
import com.solvedor.virtualclinic.api.UserService;
import com.solvedor.virtualclinic.entity.OrderItemBean;
import com.solvedor.virtualclinic.entity.PurchasedServiceBean;
import com.solvedor.virtualclinic.entity.SOServiceBean;
import com.solvedor.virtualclinic.entity.ServiceBean;
import com.solvedor.virtualclinic.entity.UserBean;
import com.solvedor.virtualclinic.utils.CommonUtils;
import com.solvedor.virtualclinic.view.ExpandItemView;
import com.solvedor.virtualclinic.view.TitleBar;
import com.solvedor.virtualclinic.view.YBToast.CenterToastType;

import java.util.ArrayList;
import java.util.List;

public class SOCreateOrderItemActivity extends BaseActivity implements View.OnClickListener {
	private TitleBar titleBar = null;
	private Button submitButton = null;
	private TextView emptyCustomerText = null;
	private TextView customerNameText = null;
	private TextView customerRelationText = null;
	private TextView customerGenderText = null;
	private TextView customerBirthdayText = null;
	private TextView customerMobileText = null;
	private TextView customerEmailText = null;
	private View memberRow = null;
	private View customerDetailsPanel = null;
	OrderService orderManager = null;
	SecondOpinionServiceApi serviceManager = null;
	ExpandItemView serviceItem = null;
	/**
	 * The item being edited: pickers and load tasks fill its service and customer, and every
	 * refresh and submit check reads it.
	 */
	OrderItemBean orderItem = null;
	UserService userManager = null;

	private void initViews() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setClickListener(this, "back", "");
		titleBar.setButtons(getString(R.string.welcome), "", R.drawable.icon_back, "", -1);
		submitButton = (Button) findViewById(R.id.submit_button);
		orderManager = new OrderService(this);
		serviceItem = (ExpandItemView) findViewById(R.id.service_item);
		serviceItem.setTitleDetailIcon(getString(R.string.service_select), getString(R.string.tap_to_select), -1);
		serviceItem.setTag(getString(R.string.service_select));
		memberRow = findViewById(R.id.member_row);
		customerDetailsPanel = findViewById(R.id.customer_details_panel);
		emptyCustomerText = (TextView) findViewById(R.id.empty_customer_text);
		customerEmailText = (TextView) findViewById(R.id.customer_email);
		customerBirthdayText = (TextView) findViewById(R.id.customer_birthday);
		customerMobileText = (TextView) findViewById(R.id.customer_mobile);
		customerGenderText = (TextView) findViewById(R.id.customer_gender);
		customerNameText = (TextView) findViewById(R.id.customer_name);
		customerRelationText = (TextView) findViewById(R.id.customer_relation);
		serviceItem.setOnClickListener(this);
		memberRow.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		userManager = new UserService(this);
		serviceManager = new SecondOpinionServiceApi(this);
		submitButton.setEnabled(false);
		submitButton.setClickable(false);
		orderItem = new OrderItemBean();
		// A blank service is set up front so the getService() reads in the refresh methods have an
		// object before any service is chosen.
		orderItem.setService(new SOServiceBean());
		// The user check runs when there is no session user, or when StringUtils.isEmpty holds for its id.
		if (userManager.getSessionUser() == null || StringUtils.isEmpty(userManager.getSessionUser().getId())) {
			new UserCheckTask(this).execute();
		}
		String customerId = getIntent().getStringExtra("customer_id");
		if (!StringUtils.isEmpty(customerId)) {
			new CustomerSelectTask(this).execute(customerId);
		}
		new ServiceLoadTask(this).execute("create");
	}

	/**
	 * Set to false when onClick starts a picker or a load, and set back to true only in onResume,
	 * so a second tap before this screen resumes does nothing.
	 */
	private boolean canOpenServiceList = true;
	final void openServiceList(String title, int requestCode, String defaultSelected) {
		Intent intent = new Intent(this, SOServiceListActivity.class);
		intent.putExtra("default_selected", defaultSelected);
		// True when the session user is a member or orderManager reports enrolment, the same two
		// cases in which refreshServiceView shows the member price.
		intent.putExtra("is_member", userManager.getSessionUser().isMember() || orderManager.isEnrolled());
		startActivityForResult(intent, requestCode);
	}
	
	final void refreshServiceView(boolean available) {
		serviceItem.setDetailText(orderItem.getService().getName());
		// A session with a member user, or an enrolled order, shows the member price; otherwise
		// the sub-detail is the cny string followed by getListPrice().
		if (serviceManager.hasSession() == true
				&& userManager.getSessionUser() != null
				&& userManager.getSessionUser().isMember() == true) {
			serviceItem.setSubDetail(getString(R.string.cny) + orderItem.getService().getMemberPrice());
		} else {
			if (orderManager.isEnrolled() == true) {
				serviceItem.setSubDetail(getString(R.string.cny) + orderItem.getService().getMemberPrice());
			} else {
				serviceItem.setSubDetail(getString(R.string.cny) + orderItem.getService().getListPrice());
			}
		}
		serviceItem.setArrowVisible(available);
		serviceItem.setClickable(available);
		// Unavailable rows also get the item_unable_bg background.
		if (available == false) {
			serviceItem.setBackgroundColor(getResources().getColor(R.color.item_unable_bg));
		}
		updateSubmitState();
	}

	private void updateSubmitState() {
		// Submit turns on only when the service has an id and the customer name is not empty; the
		// submit click itself checks the customer id instead.
		if (StringUtils.isEmpty(orderItem.getService().getId()) == false
				&& orderItem.getCustomer().getName().equals("") == false) {
			submitButton.setEnabled(true);
			submitButton.setClickable(true);
			customerDetailsPanel.setVisibility(View.VISIBLE);

			// For a service that is not once-only, it looks for an ACTIVE SO service with counts
			// of zero or less held by a customer with the same name. A match, e.g. counts 0, shows
			// dialog 10010, and customers are matched by name, not id.
			if (orderItem.getService().isOnce() == false) {
				boolean hasService = false;
				List<PurchasedServiceBean> purchasedList = serviceManager.filterServices("SO");
				for (PurchasedServiceBean item : purchasedList) {
					UserBean customer = item.getCustomer();
					List<ServiceBean> serviceList = item.getServices();
					for (ServiceBean serv : serviceList) {
						if (serv.getCounts() <= 0 
								&& ServiceBean.STATUS_ACTIVE.equals(serv.getStatus())
								&& customer.getName().equals(orderItem.getCustomer().getName())) {
							hasService = true;
							break;
						}
					}
				}
				if (hasService) {
					showNormalDialog(10010);
				}
			}
		} else {
			submitButton.setEnabled(false);
			submitButton.setClickable(false);
		}
	}

	final void refreshCustomerView() {
		// With no customer id the details are hidden and the empty hint is shown, and
		// updateSubmitState is not called on this path.
		if (StringUtils.isEmpty(orderItem.getCustomer().getId())) {
			customerDetailsPanel.setVisibility(View.GONE);
			emptyCustomerText.setVisibility(View.VISIBLE);
		} else {
			customerDetailsPanel.setVisibility(View.VISIBLE);
			emptyCustomerText.setVisibility(View.GONE);
			// Relation and gender codes become text through CommonUtils.findKeyByValue with the
			// paired values and keys resource arrays.
			String relation = CommonUtils.findKeyByValue(this.getResources().getStringArray(R.array.member_relation_values),
					this.getResources().getStringArray(R.array.member_relation_keys), orderItem.getCustomer().getRelation());
			customerRelationText.setText(relation);
			customerNameText.setText(orderItem.getCustomer().getName());
			String gender = CommonUtils.findKeyByValue(this.getResources().getStringArray(R.array.member_gender_values),
					this.getResources().getStringArray(R.array.member_gender_keys), orderItem.getCustomer().getGender());
			customerGenderText.setText(gender);
			customerMobileText.setText(orderItem.getCustomer().getMobile());
			customerBirthdayText.setText(orderItem.getCustomer().getBirthday());
			customerEmailText.setText(orderItem.getCustomer().getEmail());
			updateSubmitState();
		}
	}

	@Override
	public void clickButtonListener(String btn) {
		super.clickButtonListener(btn);
		// "back" shows confirmation dialog 10005, and "finish" dismisses it and closes the screen;
		// other names only reach the base class.
		if (btn.equals("back")) {
			showNormalDialog(10005);
		}else if(btn.equals("finish")){
			dismissShowingDialog();
			finish();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The back key's down event is routed to "back" so it asks for confirmation like the title
		// button; returning false keeps it from super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			String btn = "back";
			clickButtonListener(btn);
			return false;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker that returns no data leaves orderItem unchanged; a missing choose_index reads
		// as 0.
		if (data == null) return;
		int choose = data.getIntExtra("choose_index", 0);
		switch (requestCode) {
		case 1: // service
			// choose is used as a position in serviceManager.getSoServices().
			orderItem.setService(serviceManager.getSoServices().get(choose));
			refreshServiceView(true);
			break;
		case 2: // customer
			// A negative or out-of-range index, e.g. -1, or no cached families, clears the
			// customer instead of indexing.
			if (choose < 0 || userManager.getCachedFamilies() == null || userManager.getCachedFamilies().size() <= choose) {
				orderItem.setCustomer(null);
			} else {
				orderItem.setCustomer(userManager.getCachedFamilies().get(choose));
			}
			refreshCustomerView();
			break;
		}
	}

	@Override
	public void onClick(View view) {
		// The network check comes first, so while offline no row opens and no order is sent.
		if (!serviceManager.isNetworkConnected(this)) {
			serviceManager.showToastWithType(this.getString(R.string.network_unavailable), Toast.LENGTH_SHORT, CenterToastType.ALERT);
			return;
		}
		switch (view.getId()) {
		case R.id.service_item:
			if (canOpenServiceList == false) break;
			canOpenServiceList = false;
			// With no cached SO services, the tap starts a load instead of the picker.
			if (serviceManager.getSoServices().size() == 0) {
				new ServiceLoadTask(this).execute();
			} else {
				openServiceList(getString(R.string.service_select), 1, serviceItem.getDetailValue());
			}
			break;
		case R.id.member_row:
			if (canOpenServiceList == false) break;
			canOpenServiceList = false;
			// Customers of current-order items whose service type is not MEMBER go to the picker
			// as black_members, with the current customer as default_item.
			ArrayList<UserBean> blackList = new ArrayList<UserBean>();// customer black list
			if (orderManager.getCurrentOrder() != null) {
				java.util.List<OrderItemBean> itemList = orderManager.getCurrentOrder().getItems();
				for (OrderItemBean item : itemList) {
					if (!item.getService().getType().equals("MEMBER"))
						blackList.add(item.getCustomer());
				}
			}
			Intent intent = new Intent(this, MyFamilyMemberListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("view_mode", 0);
			bundle.putParcelable("default_item", orderItem.getCustomer());
			bundle.putParcelableArrayList("black_members", blackList);
			intent.putExtras(bundle);
			startActivityForResult(intent, 2);
			break;
		case R.id.submit_button:
			// Both ids must be set; an empty one shows order_item_error and stops before the
			// network check.
			if (StringUtils.isEmpty(orderItem.getCustomer().getId()) || StringUtils.isEmpty(orderItem.getService().getId())) {
				orderManager.showToastWithType(this.getString(R.string.order_item_error), Toast.LENGTH_SHORT, CenterToastType.ALERT);
				return;
			}
			if (BaseApi.isNetworkConnected(this)) {
				new OrderCreateTask(this).execute();
			} else {
				orderManager.showToastWithType(getString(R.string.network_unavailable), Toast.LENGTH_SHORT, CenterToastType.ALERT);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_create_item);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables the row taps after returning from a picker.
		canOpenServiceList = true;
	}
}
