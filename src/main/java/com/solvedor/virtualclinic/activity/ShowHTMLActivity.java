/*
 * Displays a web page whose location and title come from the intent extras "path" and "title".
 * When offline or given an empty path, it shows a no-network view instead. refreshPage chooses the
 * visible view and calls loadPage. loadPage skips loading if the web view reports a loaded page,
 * and rewrites "/zh/" to "/en/" for language tags without "zh". The title bar and the no-network
 * view both report to clickButtonListener: "reload" retries after a delay, and any other action
 * closes. JavaScript is enabled only while the activity is resumed.
 */
package com.solvedor.virtualclinic.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.api.BaseApi;
import com.solvedor.virtualclinic.api.SecondOpinionApi;
import com.solvedor.virtualclinic.utils.CommonUtils;
import com.solvedor.virtualclinic.view.NoNetworkView;
import com.solvedor.virtualclinic.view.TitleBar;
import com.solvedor.virtualclinic.view.YBWebView;

public class ShowHTMLActivity extends BaseActivity{

	protected TitleBar titleBar = null;
	private SecondOpinionApi dataManager = null;
	private NoNetworkView noNetworkView = null;
	private YBWebView webView = null;
	private String path = "";
	
	final void refreshPage(){
		// An empty path is handled like a missing connection, so the web view is never shown
		// without a page location.
		if(!BaseApi.isNetworkConnected(this) || org.apache.commons.lang3.StringUtils.isEmpty(path)){
			noNetworkView.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
		}else{
			noNetworkView.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			loadPage();
		}
	}
	
	private void loadPage(){
		if(!webView.isPageLoaded()){
			if(!BaseApi.isNetworkConnected(this)){
				noNetworkView.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
			}else{
				if(CommonUtils.getLanguageTag(this).contains("zh")){
					webView.loadPage(path);
				}else{
					// String.replace rewrites every "/zh/" in the path. For example,
					// ".../zh/terms.html" becomes ".../en/terms.html", and a path without "/zh/"
					// loads unchanged.
					webView.loadPage(path.replace("/zh/", "/en/"));
				}
			}
		}
	}
	
	@Override
	public void clickButtonListener(String action) {
		super.clickButtonListener(action);
		if(action.equals("reload")){
			if(BaseApi.isNetworkConnected(this)){
				// The retry runs HtmlLoadRunnable 500 ms later through a Handler created on the
				// calling thread's looper.
				new Handler().postDelayed(new HtmlLoadRunnable(this), 500);
			}else{
				noNetworkView.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
			}
		}else{
			finish();
		}
		
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			clickButtonListener("back");
			// The back key-down is sent to clickButtonListener, which finishes. super is skipped,
			// so the default back handling does not also run.
			return false;
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_html);
		dataManager = new SecondOpinionApi(this);
		titleBar = (TitleBar)findViewById(R.id.titleBar);
		titleBar.setClickListener(this, "back", "");
		webView = (YBWebView)findViewById(R.id.webview);
		WebSettings settings = webView.getWebView().getSettings();
		// Caching is disabled, so each load fetches the page from the network.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		noNetworkView = (NoNetworkView)findViewById(R.id.noNetwork);
		noNetworkView.setListener(this);
		Bundle bundle = getIntent().getExtras();
		// getExtras() must be non-null. Starting this activity without any extras throws here.
		path = bundle.getString("path", "");
		String title = bundle.getString("title", "");
		titleBar.setButtons(title, "", R.drawable.back_selector, "", -1);
		refreshPage();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissShowingDialog();
	}

	@Override
	protected void onPause() {
		super.onPause();
		webView.getWebView().getSettings().setJavaScriptEnabled(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.getWebView().getSettings().setJavaScriptEnabled(true);
	}
	
}
