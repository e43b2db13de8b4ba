/*
 * Keeps one YBWebView per tab in the pages list, in tab order. Whether the pager moves by swipe or
 * by tab tap, onPageSelected calls selectTab, which disables the current tab and loads that tab's
 * web view. A view is loaded at most once, and outside Chinese locales its path is switched to
 * English. When the device is offline and the page is empty, contentView is swapped for
 * noNetworkView. That view's "reload" tag retries through refreshPage. onPageScrolled slides the
 * indicator using the screenWidth that resizeIndicator measured.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.activity.BaseActivity;
import com.solvedor.virtualclinic.api.BaseApi;
import com.solvedor.virtualclinic.api.SecondOpinionServiceApi;
import com.solvedor.virtualclinic.api.UserService;
import com.solvedor.virtualclinic.apapter.ViewPagerAdapter;
import com.solvedor.virtualclinic.utils.CommonUtils;
import com.solvedor.virtualclinic.view.NoNetworkView;
import com.solvedor.virtualclinic.view.TitleBar;
import com.solvedor.virtualclinic.view.YBWebView;

import java.util.ArrayList;

/**
 * A three-tab pager of web pages (introduction, service process, FAQ) with a sliding indicator
 * under the tabs. Subclasses reuse userManager, noNetworkView and contentView.
 */
public class SOIntroduceActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener
{

	/** Top bar */
	protected TitleBar titleBar = null;
	
	/**
	 * For the current page, the tab label is disabled and the other two are enabled; the disabled
	 * state is what marks the selected tab.
	 */
	private TextView introTab = null;
	private TextView serviceTab = null;
	private TextView faqTab = null;
	
	private ViewPager pager = null;
	
	/** if there is no network, show page correspondingly */
	protected NoNetworkView noNetworkView = null;
	protected View contentView = null;
	
	/**
	 * Pages in tab order (0 introduction, 1 service process, 2 FAQ); selectTab, loadPage and
	 * checkNetworkAndLoad index into this list by pager position.
	 */
	private ArrayList<View> pages = new ArrayList<View>();
	
	/** Login status manager */
	protected UserService userManager = null;
	private SecondOpinionServiceApi serviceManager = null;
	
	private View bannerView = null;
	private YBWebView introWebView = null;
	private YBWebView serviceWebView = null;
	private YBWebView faqWebView = null;
	private ImageView indicator = null;
	/**
	 * Stays 0 until resizeIndicator runs near the end of onCreate.
	 */
	private int screenWidth = 0;	
	
	/**
	 * on selecting tab, change pages correspondingly
	 * 每次选择tab，设置不同的tab在不同的状态，并更换相关的webview页面
	 * @param tabIndex the selected index of tab
	 */
	private void selectTab(int tabIndex){
		
		// Cases 1 and 2 pick the service and FAQ pages; every other index falls to the
		// introduction URL.
		switch(tabIndex)
		{
		case 1:
			loadPage(1, "http://web.portal.example/zh/ServiceProcess.html");
			introTab.setEnabled(true);
			serviceTab.setEnabled(false);
			faqTab.setEnabled(true);
			break;
		case 2:
			loadPage(2, "http://web.portal.example/zh/FAQ.html");
			introTab.setEnabled(true);
			serviceTab.setEnabled(true);
			faqTab.setEnabled(false);
			break;
		default:
			loadPage(tabIndex, "http://web.portal.example/zh/Introduction.html");
			
			introTab.setEnabled(false);
			serviceTab.setEnabled(true);
			faqTab.setEnabled(true);
			break;
		}
	}
	
	
	/**
	 * load the page at the given index if it is not loaded yet,
	 * using the English page when the language is not Chinese
	 */
	private void loadPage(int page, String pageURL){
		YBWebView view = (YBWebView)pages.get(page);
		
		// A view that already holds a page is left alone, so reselecting a tab does not reload it.
		if(!view.isPageLoaded())
		{
			// Offline with an empty page, the whole content area is replaced by the no-network
			// view rather than showing a blank page.
			if(!BaseApi.isNetworkConnected(this))
			{
				noNetworkView.setVisibility(View.VISIBLE);
				contentView.setVisibility(View.GONE);
			}
			else
			{
				// Non-Chinese locales load the same path with its "/zh/" segment replaced by
				// "/en/".
				if(CommonUtils.getLanguageTag(this).contains("zh"))
				{
					view.loadPage(pageURL);
				}
				else
				{
					view.loadPage(pageURL.replace("/zh/", "/en/"));
				}
				
			}
		}
	}
	
	
	/**
	 * for network error page initiate correct page
	 * 当网络请求出错时，重新加载
	 */
	private void refreshPage(){
		// The content area is restored before reloading, so a successful load is visible; if the
		// network is gone again, loadPage hides it once more.
		noNetworkView.setVisibility(View.GONE);
		contentView.setVisibility(View.VISIBLE);
		selectTab(pager.getCurrentItem());
		pager.setCurrentItem(pager.getCurrentItem());
	}
	
	
	private void resizeIndicator(){
		DisplayMetrics metrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)indicator.getLayoutParams();
		// The indicator is one tab wide: on a 1080-pixel screen, 1080 / 3 = 360 pixels.
		params.width = screenWidth / 3;
		indicator.setLayoutParams(params);
		
	}
	
	/**
	 * check network, and load the current page
	 * 判断网络状态，以及加载网页
	 */
	protected void checkNetworkAndLoad()
	{
		
		// Online, the current tab is reloaded through refreshPage. Offline, the no-network view
		// appears only when the current page has nothing loaded, so a page already shown stays on
		// screen.
		if(BaseApi.isNetworkConnected(this))
		{
			refreshPage();
		}
		else
		{
			YBWebView pagedWebView = (YBWebView)pages.get(pager.getCurrentItem());
			
			if(!pagedWebView.isPageLoaded())
			{
				noNetworkView.setVisibility(View.VISIBLE);
				contentView.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
    public void clickButtonListener(String tag) 
    {
    	super.clickButtonListener(tag);
    	if(tag.equals("back"))
    		finish();
    	else if(tag.equals("reload"))
		{
			if(BaseApi.isNetworkConnected(this))
			{
				// The refresh is posted to run 500 ms later on the thread that created the
				// Handler, rather than immediately.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshPage();
					}
				}, 500);
			}
			else
			{
				noNetworkView.setVisibility(View.VISIBLE);
				contentView.setVisibility(View.GONE);
			}
		}
    	else if(tag.equals("call"))
    	{
    		// ACTION_DIAL opens the dialer with the number filled in; the user still has to place
    		// the call.
    		Intent intent = new Intent(Intent.ACTION_DIAL);
    		//设置电话号码，进行拨打
    		Uri data = Uri.parse("tel:400-555-0100");
    		intent.setData(data);
    		startActivity(intent);
    	}
    	
    }
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) 
	{
		// A back key press is routed through clickButtonListener("back"), so subclass overrides
		// see it too; key-up events and other keys get the default handling.
		if(event.getKeyCode()==KeyEvent.KEYCODE_BACK&&event.getAction() == KeyEvent.ACTION_DOWN) {
			
			this.clickButtonListener("back");
			return false;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}
	@Override
	public void onClick(View v) {
		// Tab taps only move the pager; the tab states and page loading follow from
		// onPageSelected.
		switch(v.getId())
		{
		case R.id.introduce_button:
			
			pager.setCurrentItem(0);
			
			break;
		case R.id.service_button:
			
			pager.setCurrentItem(1);
			
			break;
		case R.id.faq_button:
			
			pager.setCurrentItem(2);
			
			break;
		}
	}
	
	/** called first time activity starting */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_to_use_so_introduce_activity);
		
		// Created here so that subclasses can use userManager once super.onCreate returns.
		userManager = new UserService(this);
		serviceManager = new SecondOpinionServiceApi(this);
        
    	//top bar setting
		titleBar = (TitleBar)findViewById(R.id.app_title_bar);
    	titleBar.setClickListener(this, "back", "call");
    	
    	contentView = findViewById(R.id.content_layout);
    	introTab = (TextView)findViewById(R.id.introduce_button);
    	serviceTab = (TextView)findViewById(R.id.service_button);
    	faqTab = (TextView)findViewById(R.id.faq_button);
    	
    	introTab.setOnClickListener(this);
    	serviceTab.setOnClickListener(this);
    	faqTab.setOnClickListener(this);
    	
    	bannerView = findViewById(R.id.banner);
      	//prepare no network and error page
		noNetworkView = (NoNetworkView)findViewById(R.id.e_doctor_no_network);
		noNetworkView.setListener(this);
		
		// The web views are created in code and added to pages in tab order; the adapter shows
		// them by that order.
		introWebView = new YBWebView(this);
		serviceWebView = new YBWebView(this);
		faqWebView = new YBWebView(this);
		
		pages.add(introWebView);
		pages.add(serviceWebView);
		pages.add(faqWebView);
		
		pager = (ViewPager)findViewById(R.id.web_pager);
		pager.setAdapter(new ViewPagerAdapter(pages));
		
		pager.addOnPageChangeListener(this);
		// A limit of 3 keeps all three web views attached, so a loaded page keeps its content when
		// the user swipes away.
		pager.setOffscreenPageLimit(3);
		
		// Runs before resizeIndicator, so screenWidth is still 0 at this point.
		checkNetworkAndLoad();
		
		indicator = (ImageView)findViewById(R.id.indicator);
		resizeIndicator();
		
    }

    @Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)indicator.getLayoutParams();
		
		// One tab width per full page plus a third of the scroll offset. At position 1 with a
		// 540-pixel offset on a 1080-pixel screen: 360 * 1 + 540 / 3 = 540.
		params.leftMargin = screenWidth/3 * position + positionOffsetPixels/3;
		indicator.setLayoutParams(params);
		
	}

	@Override
	public void onPageSelected(int position) {
		// Called for both swipes and tab taps, so selectTab is the single place where tab state
		// and page loading change.
		selectTab(position);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// JavaScript is turned off in all three pages whenever the screen pauses.
		introWebView.getWebView().getSettings().setJavaScriptEnabled(false);
		serviceWebView.getWebView().getSettings().setJavaScriptEnabled(false);
		faqWebView.getWebView().getSettings().setJavaScriptEnabled(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sets a bar with no right icon and hides the banner; SOMainActivity calls this first,
		// then replaces the bar and shows the banner.
		titleBar.setButtons(getString(R.string.botton_top_introcue), "", R.drawable.arrow_back,  "",-1);
		bannerView.setVisibility(View.GONE);
	}
}
