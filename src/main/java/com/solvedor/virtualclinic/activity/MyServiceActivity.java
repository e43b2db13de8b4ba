/*
 * Shows the user's purchased second-opinion services, taken from SecondOpinionServiceApi with the
 * "SO" filter, as a single MyServicesSOItemView. Every onResume starts LoadServicesTask, and
 * refresh rebuilds the container from the service data. Back, from the title bar or the hardware
 * key, calls closeAllActivityBackToMain(2). The item view reports "service-history" and
 * "active-service" with an order id, and each opens its screen only when a network is available.
 */
package com.solvedor.virtualclinic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.activity.second_opinion.SOServiceHistoryActivity;
import com.solvedor.virtualclinic.api.SecondOpinionServiceApi;
import com.solvedor.virtualclinic.api.UserService;
import com.solvedor.virtualclinic.entity.PurchasedServiceBean;
import com.solvedor.virtualclinic.view.MyServicesSOItemView;
import com.solvedor.virtualclinic.view.TitleBar;
import com.solvedor.virtualclinic.view.YBToast.CenterToastType;

import java.util.List;

public class MyServiceActivity extends BaseActivity {
	private TitleBar titleBar = null;
	private LinearLayout serviceContainer = null;

	SecondOpinionServiceApi serviceManager = null;
	UserService userManager = null;

	private void initViews(){
		titleBar = (TitleBar)findViewById(R.id.titleBar);
		titleBar.setClickListener(this,"back", "");
		titleBar.setButtons(getString(R.string.my_service_title),"",R.drawable.nav_white_back_btn,"",-1);
		serviceContainer = (LinearLayout)findViewById(R.id.my_service_container);

		serviceManager = new SecondOpinionServiceApi(this);

		userManager = new UserService(this);

	}

	/**
	 * Entry point that rebuilds the service view from the current data.
	 */
	final void refresh(){
		showServices();
	}

	private void showServices() {
		// Old views are removed first, because the rebuild happens after every resume and would
		// otherwise stack copies.
		serviceContainer.removeAllViews();
		
		// Only services with type "SO" are shown, all inside one item view, even when the list is
		// empty.
		List<PurchasedServiceBean> soServices = serviceManager.filterServices("SO");
		MyServicesSOItemView view = new MyServicesSOItemView(this);
		view.bindServices(this, R.drawable.service_bg1,
				getString(R.string.reject_service),
				soServices, true);
		serviceContainer.addView(view);
	}

	@Override
	public void clickButtonListener(String tag) {
		super.clickButtonListener(tag);
		if (tag.equals("back")) {
			// Ends the screens above the main screen instead of only finishing this one.
			closeAllActivityBackToMain(2);
		} else if (tag.equals("service-history")) {
			if (SecondOpinionServiceApi.isNetworkConnected(this)) {
				Intent intent = new Intent(this, SOServiceHistoryActivity.class);
				startActivity(intent);
			} else {
				serviceManager.showToastWithType(getString(R.string.check_network),
						Toast.LENGTH_SHORT, CenterToastType.ALERT);
			}
		} else if (tag.equals("service-pending")) {
		}
	}

	@Override
	public void clickButtonListener(String tag, String orderId) {
		// Delegates to the one-argument handler of the base class.
		super.clickButtonListener(tag);
		if (tag.equals("active-service")) {
			if(SecondOpinionServiceApi.isNetworkConnected(this)) {
				Intent intent = new Intent(this, ActiveMyServiceActivity.class);
				intent.putExtra("order_id",orderId);
				// Records this screen as the target page before ActiveMyServiceActivity starts.
				setTargetPageName(MyServiceActivity.class.getName());
				startActivity(intent);
			} else {
				serviceManager.showToastWithType(getString(R.string.check_network),
						Toast.LENGTH_SHORT, CenterToastType.ALERT);
			}

		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down is consumed and routed to "back"; the key-up still goes to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) // 监控/拦截/屏蔽返回键
		{
			if (event.getAction() == KeyEvent.ACTION_DOWN) // 按键按下时
			{
				clickButtonListener("back");
				return false;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_service);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Services reload on every resume, so changes made on other screens show up when the user
		// returns.
		new LoadServicesTask(this).execute();
	}
}
