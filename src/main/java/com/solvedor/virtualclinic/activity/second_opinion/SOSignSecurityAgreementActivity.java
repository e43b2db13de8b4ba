/*
 * Shows the security agreement page in a web view and submits the signing for the user passed in
 * the intent. onCreate reads the user and service_code extras and finishes at once when there is
 * no user; otherwise it shows the page or the no-network view. While the screen is resumed,
 * JavaScript is on and this activity is exposed to the page as "android", so the page can call
 * confirmSecurityAgreement; onPause turns JavaScript off again. The "finish" tag starts
 * SignAgreementSubmitTask, and "reload" retries the page after a 500 ms delay.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.TextView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.activity.BaseActivity;
import com.solvedor.virtualclinic.api.BaseApi;
import com.solvedor.virtualclinic.api.SecondOpinionApi;
import com.solvedor.virtualclinic.entity.ReturnBean;
import com.solvedor.virtualclinic.entity.UserBean;
import com.solvedor.virtualclinic.utils.CommonUtils;
import com.solvedor.virtualclinic.view.NoNetworkView;
import com.solvedor.virtualclinic.view.TitleBar;
import com.solvedor.virtualclinic.view.YBToast.CenterToastType;
import com.solvedor.virtualclinic.view.YBWebView;

public class SOSignSecurityAgreementActivity extends BaseActivity{

	private static final String SO_INTRODUCTION_URL = "https://appweb.example/zh/term.html";
	
	UserBean mCustomerBean = null;
	ReturnBean mAddSORequestResultBean = null;
	String mServiceCode = "";
	
	protected TitleBar mTitleBar = null;
	private NoNetworkView mNoNetworkView = null;
	private YBWebView mYBWebView = null;
	
	SecondOpinionApi mMyServiceManager = null;

	private void initViews(){
		mTitleBar = (TitleBar)findViewById(R.id.title_bar);
		mTitleBar.setClickListener(this, "back", "");
		mTitleBar.setButtons(getString(R.string.lbl_security_agreement), "", R.drawable.back_btn, "", -1);
		
		mYBWebView = (YBWebView)findViewById(R.id.yb_html_viewer);
		mNoNetworkView = (NoNetworkView)findViewById(R.id.no_network);
		mNoNetworkView.setListener(this);
	}
	
	// Removes the bridge that older WebViews expose to page scripts
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void fixWebView(){
		mYBWebView.getWebView().removeJavascriptInterface("searchBoxJavaBridge_");
	}
	
	private void loadHTML(){
		// The page is loaded at most once; later calls return early once the web view reports it
		// is loaded.
		if(!mYBWebView.isPageLoaded()){
			if (!BaseApi.isNetworkConnected(SOSignSecurityAgreementActivity.this)) {
				mNoNetworkView.setVisibility(View.VISIBLE);
				mYBWebView.setVisibility(View.GONE);
			} else {
				String url = null;
				// A language tag containing "zh" keeps the default path; any other language swaps
				// the "/zh/" segment for "/en/".
				if (CommonUtils.getLanguageTag(this).contains("zh")) {
					url = SO_INTRODUCTION_URL;
				} else {
					url = SO_INTRODUCTION_URL.replace("/zh/", "/en/");
				}
				mYBWebView.loadPage(url);
			}
		}

	}
	
	
	/**
	 * Builds, but does not show, a confirm-only dialog with the given message; the hidden cancel
	 * button shares the same listener, and setCancelable(false) stops back presses from closing
	 * it.
	 */
	final Dialog requestSOFalseDialog(final String msg){
		Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
		
		SignAgreementDialogClickListener clickListener = new SignAgreementDialogClickListener(this, dialog);
		LayoutInflater factory = LayoutInflater.from(SOSignSecurityAgreementActivity.this);
		View table_layout = factory.inflate(
				R.layout.activity_service_common_request_post_dialog, null);

		Button cancelButton = (Button)table_layout.findViewById(R.id.cancel);
		cancelButton.setVisibility(View.GONE);
		Button comfirmButton = (Button)table_layout.findViewById(R.id.comfirm);
		TextView descriptionText = (TextView)table_layout.findViewById(R.id.description);
		descriptionText.setText(msg);
		comfirmButton.setText(R.string.confirm);
		comfirmButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);

		dialog.setContentView(table_layout);
		
		Window window = dialog.getWindow();  
		window.setWindowAnimations(R.style.FullHeightDialogAnimation);
		dialog.setCancelable(false);
		return dialog;
	}
	
	/**
	 * Called from onCreate; when online it shows the web view and loads the page, otherwise it
	 * shows the no-network view.
	 */
	final void setViewStates() {
		if (BaseApi.isNetworkConnected(SOSignSecurityAgreementActivity.this)) {
			mNoNetworkView.setVisibility(View.GONE);
			mYBWebView.setVisibility(View.VISIBLE);
			loadHTML();
		} else {
			mNoNetworkView.setVisibility(View.VISIBLE);
			mYBWebView.setVisibility(View.GONE);
		}
	}
	
	
	
	@Override
	public void clickButtonListener(String tag) {
		super.clickButtonListener(tag);
		if(tag.equals("back")){
			
			finish();
		}else if (tag.equals("finish")) {
			if (BaseApi.isNetworkConnected(SOSignSecurityAgreementActivity.this)) {
				new SignAgreementSubmitTask(this).execute();
			} else {
				mMyServiceManager.showToastWithType(getString(R.string.prompt_connect_network), 0, CenterToastType.ALERT);
			}
		}else if (tag.equals("reload")) {
			// The retry is posted through a new Handler with a 500 ms delay, and only when the
			// network is up.
			if(BaseApi.isNetworkConnected(SOSignSecurityAgreementActivity.this)){
				(new Handler()).postDelayed(new SignAgreementRefreshRunnable(this) , 500);
			}else{
				mNoNetworkView.setVisibility(View.VISIBLE);
				mYBWebView.setVisibility(View.GONE);			
			}
		}
	}
	
	@JavascriptInterface
	public void confirmSecurityAgreement(){
		// WebView calls JavaScript interface methods off the UI thread, so the follow-up work is
		// posted back to the UI thread.
		runOnUiThread(new SignAgreementNotifyRunnable(this));
	}

	@Override
	public boolean dispatchKeyEvent(android.view.KeyEvent event) {
		boolean flag = false;
		if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back key-down finishes through the same path as the title button and returns false;
			// every other event goes to super.
			clickButtonListener("back");
		}else{
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second_opinion_sign_agreement);
		
		mMyServiceManager = new SecondOpinionApi(SOSignSecurityAgreementActivity.this);
		
		initViews();
		
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			mCustomerBean = (UserBean)extras.getSerializable("user");
			mServiceCode = extras.getString("service_code");
		}
		
		if(mCustomerBean == null){
			finish();
		}else{
			setViewStates();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses any dialog that is still showing, so it does not outlive the activity.
		dismissShowingDialog();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// JavaScript is only enabled while the screen is in the foreground.
		mYBWebView.getWebView().getSettings().setJavaScriptEnabled(false);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		mYBWebView.getWebView().getSettings().setJavaScriptEnabled(true);
		// The bridge is registered again on every resume, under the name the page uses to call
		// confirmSecurityAgreement.
		mYBWebView.getWebView().addJavascriptInterface(this, "android");
		// The removal only runs on API levels 11 to 16.
		if(Build.VERSION.SDK_INT>10 && Build.VERSION.SDK_INT < 17)
		{
			fixWebView();
		}
	}
}
