/*
 * Adds order, submit and service-activation buttons to the introduction pager. Which buttons show
 * depends on the user's login state and second-opinion purchases. updateButtons chooses one of
 * three button states using userManager and a new SecondOpinionServiceApi. onResume hands this to
 * MainLoadTask when the device is online and logged in, and otherwise calls updateButtons
 * directly. Each button tap checks the session and network, then starts MainActiveServiceTask,
 * SOFamilyMemberLoadTask or ActiveMyServiceActivity. The "supplement_member_information" tag opens
 * AddMemberActivity for the first customer that has an active service.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.activity.ActiveMyServiceActivity;
import com.solvedor.virtualclinic.activity.AddMemberActivity;
import com.solvedor.virtualclinic.activity.LoginActivity;
import com.solvedor.virtualclinic.api.BaseApi;
import com.solvedor.virtualclinic.api.SecondOpinionServiceApi;
import com.solvedor.virtualclinic.api.UserService;
import com.solvedor.virtualclinic.entity.PurchasedServiceBean;
import com.solvedor.virtualclinic.entity.ServiceBean;
import com.solvedor.virtualclinic.entity.UserBean;
import com.solvedor.virtualclinic.view.YBToast.CenterToastType;

import java.io.Serializable;
import java.util.ArrayList;

public class SOMainActivity extends SOIntroduceActivity implements ViewPager.OnPageChangeListener, View.OnClickListener
{

	private Button orderButton = null;
	private Button submitButton = null;
	private Button activeServiceButton =null;
	SecondOpinionServiceApi purchaseManager = null;
	/**
	 * Set to true just before AddMemberActivity is opened from the member-information tag.
	 */
	boolean supplementRequested = false;
	
	final void updateButtons(){
			
		// The checks run in order and the first match wins. With a session and an actionable "SO"
		// service, submit is shown. With a session and an inactive service, activation is shown.
		// Otherwise both are hidden and the order button turns gray.
		SecondOpinionServiceApi serviceManager = new SecondOpinionServiceApi(this);
			
			//判断是否已登录并且有购买过服务
			if(userManager.hasSession() && serviceManager.hasActionableService("SO"))
			{
				submitButton.setVisibility(View.VISIBLE);
				activeServiceButton.setVisibility(View.GONE);
				orderButton.setBackgroundResource(R.drawable.square_green);
				orderButton.setTextColor(getResources().getColor(R.color.white));
			}
			//判断是否已登录并且有可激活的服务
			else if(userManager.hasSession() && serviceManager.hasInactiveService(""))
			{
				submitButton.setVisibility(View.GONE);
				activeServiceButton.setVisibility(View.VISIBLE);
				orderButton.setBackgroundResource(R.drawable.square_green);
				orderButton.setTextColor(getResources().getColor(R.color.white));
			}
			//未登录，或者没有可用以及可激活的服务
			else
			{
				submitButton.setVisibility(View.GONE);
				activeServiceButton.setVisibility(View.GONE);
				orderButton.setBackgroundResource(R.drawable.square_gray);
				orderButton.setTextColor(Color.WHITE);
			}
			
			
		
		
	}
	
	final ArrayList<UserBean> getActiveServiceCustomers()
	{
		ArrayList<UserBean> availableProfiles = new ArrayList<UserBean>();
		
		// Adds the customer of each "SO" purchase that has an active service. The break stops at
		// the first active service, so a purchase with several active services adds its customer
		// once; a customer on two such purchases is added twice.
		java.util.List<PurchasedServiceBean> secondOpinionPurchases = purchaseManager.filterServices("SO");
		
		for(PurchasedServiceBean purchase : secondOpinionPurchases)
		{
			for(ServiceBean service : purchase.getServices())
			{
				//if any one of the services is active, then acquire profile. Otherwise ignore.
				if(service.getStatus().equals(ServiceBean.STATUS_ACTIVE))
				{
					availableProfiles.add(purchase.getCustomer());
					break;
				}
			}
		}
		
		return availableProfiles;
		
	}
	
	@Override
    public void clickButtonListener(String tag) 
    {
    	// The parent first handles back, call and its own reload; this override adds a delayed
    	// MainRunnable for "reload" and handles the member-information tag.
    	super.clickButtonListener(tag);
    	if(tag.equals("reload"))
		{
			if(BaseApi.isNetworkConnected(this))
			{
				new Handler().postDelayed(new MainRunnable(this), 500);
			}
			else
			{
				noNetworkView.setVisibility(View.VISIBLE);
				contentView.setVisibility(View.GONE);
			}
		}
    	else if(tag.equals("supplement_member_information"))
    	{
    		this.supplementRequested = true;
    		Intent intent = new Intent(this, AddMemberActivity.class);
    		Bundle data = new Bundle();
    		ArrayList<UserBean> incompleteInformationProfiles = getActiveServiceCustomers();
    		// The first customer in the list is passed as default_user, with mode 2.
    		data.putSerializable("default_user", (Serializable) incompleteInformationProfiles.get(0));
    		intent.putExtra("mode", 2);
    		intent.putExtras(data);
    		startActivity(intent);
    	}
    }

	@Override
	public void onClick(View v) {
		
		// The parent handles the tab ids; the cases below are the buttons added by this class.
		super.onClick(v);
		
		switch(v.getId())
		{
		case R.id.start_order_button:
			// Without a session, SOCreateOrderItemActivity is recorded as the target page name
			// before the login screen opens.
			if(!userManager.hasSession())
			{
				Intent i = new Intent(SOMainActivity.this, LoginActivity.class);
				SOMainActivity.this.setTargetPageName(SOCreateOrderItemActivity.class.getName());
				SOMainActivity.this.startActivity(i);
			}
			else if(!BaseApi.isNetworkConnected(SOMainActivity.this))
			{
				userManager.showToastWithType(SOMainActivity.this.getString(R.string.network_not_connected), 0, CenterToastType.ALERT);
			}
			else
			{
				//Active service
				MainActiveServiceTask task = new MainActiveServiceTask(this);
				task.execute();
			}
			
			break;
		case R.id.top_up_button:
			
			if(!UserService.isNetworkConnected(SOMainActivity.this))
			{
				userManager.showToastWithType(SOMainActivity.this.getString(R.string.network_not_connected), 0, CenterToastType.ALERT);
			}
			else
			{
				// top_up_button is the view held in submitButton; the family-member task runs only
				// when the device is online.
				SOFamilyMemberLoadTask task = new SOFamilyMemberLoadTask(SOMainActivity.this);
				task.execute();
			}
			
			break;
			
		case R.id.check_order_status_button:
			
			if(!UserService.isNetworkConnected(SOMainActivity.this))
			{
				userManager.showToastWithType(SOMainActivity.this.getString(R.string.network_not_connected), 0, CenterToastType.ALERT);
			}
			else
			{
				// check_order_status_button is the view held in activeServiceButton.
				startActivity(new Intent(SOMainActivity.this,ActiveMyServiceActivity.class));
			}
			
			break;
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate sets the layout and creates userManager and titleBar. The lookups below
		// and updateButtons depend on them.
		super.onCreate(savedInstanceState);
		
		// Used by getActiveServiceCustomers.
		purchaseManager = new SecondOpinionServiceApi(this);
		
		
		orderButton = (Button)findViewById(R.id.start_order_button);
		submitButton = (Button)findViewById(R.id.top_up_button);
		activeServiceButton = (Button)findViewById(R.id.check_order_status_button);
		
		orderButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		activeServiceButton.setOnClickListener(this);
		
		// When offline at creation, the buttons are still set by onResume, whose offline path
		// calls updateButtons.
		if(BaseApi.isNetworkConnected(this))
		{
			updateButtons();
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Runs after the parent's onResume, replacing its bar with one that has the share icon and
		// showing the banner the parent hid.
		titleBar.setButtons(getString(R.string.botton_top_introcue), "", R.drawable.arrow_back,  "",R.drawable.share_selector);
		findViewById(R.id.banner).setVisibility(View.VISIBLE);
		if(BaseApi.isNetworkConnected(SOMainActivity.this) && userManager.hasSession())
		{
			// On this path updateButtons is not called here; the buttons are left to MainLoadTask.
			MainLoadTask mainLoadTask = new MainLoadTask(SOMainActivity.this);
			mainLoadTask.execute();
		}
		else
		{
			updateButtons();
		}
	}

}
