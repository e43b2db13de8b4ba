/*
 * Shows the settings screen. It has a title bar that closes the screen, a version row built from
 * the installed package's versionName, and rows that open the terms page in ShowHTMLActivity or
 * AboutUsActivity. initViews wires the views and creates the UserService used for toasts. It must
 * run after setContentView. Row taps reach onClick through the listeners set in initViews.
 */
package com.solvedor.virtualclinic.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.api.UserService;
import com.solvedor.virtualclinic.view.ExpandItemView;
import com.solvedor.virtualclinic.view.TitleBar;
import com.solvedor.virtualclinic.view.YBToast.CenterToastType;

public class SettingActivity extends BaseActivity implements View.OnClickListener{

	private TitleBar titleBar = null;
	private ExpandItemView versionItem = null, pushItem = null, termsItem = null, aboutItem = null;
	private UserService userManager = null;
	
	private void initViews(){
		titleBar = (TitleBar)findViewById(R.id.titleBar);
		// The "back" action goes to clickButtonListener, which finishes the activity whatever the
		// action is.
		titleBar.setClickListener(this, "back", "");
		titleBar.setButtons(getString(R.string.nav_back), "", R.drawable.back_selector, "", -1);
		versionItem = (ExpandItemView)findViewById(R.id.currentVersion);
		// The row title is the version label, three spaces and "v" plus the version name. For
		// example, a versionName of "2.3" shows as label + "   v2.3".
		versionItem.setTitleDetailIcon(getString(R.string.setting_current_version)+"   v"+getVersionName(), "", -1);
		versionItem.setArrowVisible(false);
		pushItem = (ExpandItemView)findViewById(R.id.enablePush);
		termsItem = (ExpandItemView)findViewById(R.id.termsAndConditions);
		termsItem.setTitleDetailIcon(getString(R.string.common_terms_and_conditions), "", -1);
		termsItem.setOnClickListener(this);
		aboutItem = (ExpandItemView)findViewById(R.id.aboutUs);
		aboutItem.setTitleDetailIcon(getString(R.string.about_us_title), "", -1);
		aboutItem.setOnClickListener(this);
		userManager = new UserService(this);
	}
	
	private String getVersionName(){
		// This value is returned only when getPackageInfo throws. The exception is printed, not
		// rethrown.
		String versionName = "1.0";
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			versionName = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	@Override
	public void clickButtonListener(String action) {
		super.clickButtonListener(action);
		// Runs after the base handling for every action, so any title bar button closes the
		// screen.
		finish();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch(v.getId()){
		case R.id.currentVersion:
			// Connectivity only selects which alert text is shown; no request is made in either
			// branch.
			if(UserService.isNetworkConnected(SettingActivity.this)){
				userManager.showToastWithType("No implement this feature", 0, CenterToastType.ALERT);
			}else{
				userManager.showToastWithType(getString(R.string.no_network_connection), 0, CenterToastType.ALERT);
			}
			break;
		case R.id.termsAndConditions:
			// Both extras are read back in ShowHTMLActivity.onCreate: "path" picks the page and
			// "title" fills its title bar.
			intent = new Intent(SettingActivity.this, ShowHTMLActivity.class);
			intent.putExtra("path", "http://docs.example/zh/service%20terms.html");
			intent.putExtra("title", getString(R.string.common_terms_and_conditions));
			startActivity(intent);
			break;
		case R.id.aboutUs:
			startActivity(new Intent(SettingActivity.this, AboutUsActivity.class));
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// Must follow setContentView, because the findViewById calls inside need the inflated
		// layout.
		initViews();
	}
	
}
