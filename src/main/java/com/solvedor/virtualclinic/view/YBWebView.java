/*
 * Layout that combines a WebView and a progress bar from one inflated layout. The WebView gets
 * UTF-8 as its default encoding, JavaScript, the default cache mode and 100% text zoom. Its client
 * is a YBWebViewClient built with this view, so it can reach the package-visible progressBar and
 * pageLoaded fields.
 */
package com.solvedor.virtualclinic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.solvedor.virtualclinic.R;

public class YBWebView extends LinearLayout {
	ProgressBar progressBar = null;
	private WebView webView = null;
	
	private Context context = null;
	
	boolean pageLoaded = false;
	
	/**
	 * Created during field initialisation, before any constructor body runs, so the client already
	 * exists when initViews installs it.
	 */
	WebViewClient webViewClient = new YBWebViewClient(this);
	
	public YBWebView(Context context) {
		super(context);
		initViews(context);
	}
	
	public YBWebView(Context context,AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	
	public YBWebView(Context context,AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}
	
	private void initViews(Context context) {
		View rootView = LayoutInflater.from(context).inflate(R.layout.view_webview_and_progress_bar, null);
		addView(rootView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.MATCH_PARENT));
		
		webView = (WebView) rootView.findViewById(R.id.common_web_view);
		
		progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
		
		this.context = context;
		
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.setWebViewClient(webViewClient);
		// Keep the page text at its normal size
		webView.getSettings().setTextZoom(100);
	}
	
	/**
	 * Load page by URL
	 * @param url
	 */
	public void loadPage(String url) {
		// Once pageLoaded is true, later calls are ignored and the progress bar is not shown
		// again; this class itself never sets it.
		if (!pageLoaded) {
			progressBar.setVisibility(View.VISIBLE);
			webView.loadUrl(url);
		}
	}
	
	public boolean isPageLoaded() {
		return pageLoaded;
	}
	
	public WebView getWebView() {
		return webView;
	}
}
