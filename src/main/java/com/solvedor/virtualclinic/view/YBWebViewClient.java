/*
 * Tracks page loading for a YBWebView: pageLoaded is set as soon as a page starts loading, and the
 * progress bar is hidden once it finishes.
 */
package com.solvedor.virtualclinic.view;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class YBWebViewClient extends WebViewClient {

	final YBWebView webView;

	YBWebViewClient(YBWebView webView) {
		super();
		this.webView = webView;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		this.webView.progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		this.webView.pageLoaded = true;
	}
}
