/*
 * Shows a four-page onboarding pager whose images are asset files chosen by the device language,
 * with dot indicators that follow the selected page. onCreate builds each page from the same
 * default_image layout and sets up the go_home and login buttons on the last page. The mode extra
 * decides whether login is offered. onClick handles those buttons: in welcome mode it just closes
 * the guide; otherwise it records the first launch and opens the login or main screen before
 * closing.
 */
package com.solvedor.virtualclinic.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.api.BaseApi;
import com.solvedor.virtualclinic.apapter.ViewPagerAdapter;
import com.solvedor.virtualclinic.utils.CommonUtils;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity implements OnPageChangeListener, View.OnClickListener
{
	private ViewPager viewPager;
	
	/**
	 * Pages in display order; index i here is the position onPageSelected receives.
	 */
	private ArrayList<View> pageViews;
	
	private ImageView dot1;
	
	private ImageView dot2;
	
	private ImageView dot3;
	
	private ImageView dot4;
	
	private LayoutInflater inflater;
	
	/**
	 * Set to welcome only when the intent's mode extra equals welcome; otherwise it stays empty.
	 */
	private String launchMode = "";

	@Override
	public void onClick(View arg0)
	{
		// In welcome mode either button simply finishes the guide, without marking first launch or
		// opening another page.
		if (!launchMode.equals("welcome"))
		{
			new BaseApi(this).markFirstLaunch();
			Intent it = null;
			// The login button opens LoginActivity and records MainActivity's class name as the
			// target page name. go_home opens MainActivity directly.
			if (arg0.getId() == R.id.login)
			{
				it = new Intent(this, LoginActivity.class);
				setTargetPageName(MainActivity.class.getName());
			}
			else
			{
				it = new Intent(this, MainActivity.class);
			}
			startActivity(it);
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		// The language prefix is appended to each asset name: a prefix p gives
		// guide_page/guide1_p.png through guide4_p.png.
		String prefix = CommonUtils.getLanguage(this);
		inflater = LayoutInflater.from(this);

		pageViews 	= new ArrayList<View>();
		View pageView1 = inflater.inflate(R.layout.default_image, null);
		ImageView image1 = (ImageView) pageView1.findViewById(R.id.image);
		Bitmap bitmap1 = CommonUtils.loadAssetBitmap(this, "guide_page/guide1_" + prefix+ ".png");
		image1.setImageBitmap(bitmap1);
		pageViews.add(pageView1);

		View pageView2 = inflater.inflate(R.layout.default_image, null);
		ImageView image2 = (ImageView) pageView2.findViewById(R.id.image);
		Bitmap bitmap2 = CommonUtils.loadAssetBitmap(this, "guide_page/guide2_" + prefix + ".png");
		image2.setImageBitmap(bitmap2);
		pageViews.add(pageView2);

		View pageView3 = inflater.inflate(R.layout.default_image, null);
		ImageView image3 = (ImageView) pageView3.findViewById(R.id.image);
		Bitmap bitmap3 = CommonUtils.loadAssetBitmap(this, "guide_page/guide3_" + prefix + ".png");
		image3.setImageBitmap(bitmap3);
		pageViews.add(pageView3);

		View pageView4 = inflater.inflate(R.layout.default_image, null);
		ImageView image4 = (ImageView) pageView4.findViewById(R.id.image);
		Bitmap bitmap4 = CommonUtils.loadAssetBitmap(this, "guide_page/guide4_" + prefix + ".png");
		image4.setImageBitmap(bitmap4);
		pageViews.add(pageView4); // 最后一页的按钮逻辑不同，因此在此补充			
		Button home = (Button) pageView4.findViewById(R.id.go_home);
		home.setVisibility(View.VISIBLE);
		home.setOnClickListener(this);
		
		Button login = (Button) pageView4.findViewById(R.id.login);
		String mode = getIntent().getStringExtra("mode");
		// A null mode extra counts as normal mode, so the login button is shown and wired.
		if (mode != null && mode.equals("welcome"))
		{
			login.setVisibility(View.GONE);
			launchMode = "welcome";
		}
		else
		{
			login.setVisibility(View.VISIBLE);
			login.setOnClickListener(this);
		}
		
		dot1 		= (ImageView) findViewById(R.id.dot1);
		dot2 		= (ImageView) findViewById(R.id.dot2);
		dot3 		= (ImageView) findViewById(R.id.dot3);
		dot4 		= (ImageView) findViewById(R.id.dot4);
		
		// The adapter receives the inflated views directly, so the pager shows pageViews in list
		// order.
		viewPager	= (ViewPager) findViewById(R.id.guideview);
		viewPager.setAdapter(new ViewPagerAdapter(pageViews));
		viewPager.addOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0)
	{
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2)
	{
	}

	@Override
	public void onPageSelected(int arg0)
	{
		// Positions 1 to 3 focus dot2 to dot4. Position 0 and any other value fall to default and
		// focus dot1. Swiping to the third page (position 2) leaves only dot3 focused.
		switch (arg0)
		{
			case 1:
				dot1.setBackgroundResource(R.drawable.dot_normal);
				dot2.setBackgroundResource(R.drawable.dot_focused);
				dot3.setBackgroundResource(R.drawable.dot_normal);
				dot4.setBackgroundResource(R.drawable.dot_normal);
				break;
			case 2:
				dot1.setBackgroundResource(R.drawable.dot_normal);
				dot2.setBackgroundResource(R.drawable.dot_normal);
				dot3.setBackgroundResource(R.drawable.dot_focused);
				dot4.setBackgroundResource(R.drawable.dot_normal);
				break;
			case 3:
				dot1.setBackgroundResource(R.drawable.dot_normal);
				dot2.setBackgroundResource(R.drawable.dot_normal);
				dot3.setBackgroundResource(R.drawable.dot_normal);
				dot4.setBackgroundResource(R.drawable.dot_focused);
				break;
			default:
				dot1.setBackgroundResource(R.drawable.dot_focused);
				dot2.setBackgroundResource(R.drawable.dot_normal);
				dot3.setBackgroundResource(R.drawable.dot_normal);
				dot4.setBackgroundResource(R.drawable.dot_normal);
				break;
		}
	}

}
