/*
 * Shows a five-page swipeable photo-taking guide with a row of five dot indicators. onCreate
 * builds the GuidePageView pages, hands them to a ViewPagerAdapter and registers the activity as
 * page-change listener; onPageSelected then lights the dot for the current page. The cancel text
 * and a back button shown on the fifth page both close the guide through the shared onClick.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.activity.BaseActivity;
import com.solvedor.virtualclinic.apapter.ViewPagerAdapter;
import com.solvedor.virtualclinic.view.start_to_use_so.GuidePageView;

import java.util.ArrayList;

public class SOTakePhotoGuideActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	private ViewPager viewPager = null;
	/**
	 * Page views in swipe order, handed to the pager adapter in onCreate; list index equals pager
	 * position.
	 */
	private ArrayList<View> pageViews = null;
	/**
	 * Dot indicators, one per page; each branch of onPageSelected makes exactly one of the five
	 * active and the rest inactive.
	 */
	private ImageView firstIndicator = null;
	private ImageView secondIndicator = null;
	private ImageView thirdIndicator = null;
	private ImageView fourthIndicator = null;
	private ImageView fifthIndicator = null;

	/**
	 * Registered on both the cancel text and the fifth page's back button, so any click closes the
	 * guide regardless of which view was tapped.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int state, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Positions 1 to 4 each activate their own dot and dim the others; position 0 and any
		// other value fall to the default, which lights the first dot. For example, swiping to the
		// third page gives position 2, so only thirdIndicator turns active.
		switch (position) {
		case 1:
			firstIndicator
					.setBackgroundResource(R.drawable.so_start_to_use_point_not_active);
			secondIndicator.setBackgroundResource(R.drawable.so_start_to_use_point_active);
			thirdIndicator
					.setBackgroundResource(R.drawable.so_start_to_use_point_not_active);
			fourthIndicator
					.setBackgroundResource(R.drawable.so_start_to_use_point_not_active);
			fifthIndicator
					.setBackgroundResource(R.drawable.so_start_to_use_point_not_active);
			break;
		case 2:
			firstIndicator
					.setBackgroundResource(R.drawable.so_start_to_use_point_not_active);
			secondIndicator
					.setBackgroundResource(R.drawable.so_start_to_use_point_not_active);
			thirdIndicator.setBackgroundResource(R.drawable.so_start_to_use_point_active);
			fourthIndicator
					.setBackgroundResource(R.drawable.so_start_to_use_point_not_active);
			fifthIndicator
					.setBackgroundResource(R.drawable.so_start_to_use_point_not_active);
			break;
		case 3:
			firstIndicator
					.setBackgroundResource(R.drawable.so_start_to_use_point_not_active);
			secondIndicator
					.setBackgroundResource(R.drawable.so_start_to_use_point_not_active);
			thirdIndicator
					.setBackgroundResource(R.drawable.so_start_to_use_point_not_active);
			fourthIndicator.setBackgroundResource(R.drawable.so_start_to_use_point_active);
			fifthIndicator
					.setBackgroundResource(R.drawable.so_start_to_use_point_not_active);
			break;
		case 4:
			firstIndicator
					.setBackgroundResource(R.drawable.so_start_to_use_point_not_active);
			secondIndicator
					.setBackgroundResource(R.drawable.so_start_to_use_point_not_active);
			thirdIndicator
					.setBackgroundResource(R.drawable.so_start_to_use_point_not_active);
			fourthIndicator
					.setBackgroundResource(R.drawable.so_start_to_use_point_not_active);
			fifthIndicator.setBackgroundResource(R.drawable.so_start_to_use_point_active);
			break;
		default:
			firstIndicator.setBackgroundResource(R.drawable.so_start_to_use_point_active);
			secondIndicator
					.setBackgroundResource(R.drawable.so_start_to_use_point_not_active);
			thirdIndicator
					.setBackgroundResource(R.drawable.so_start_to_use_point_not_active);
			fourthIndicator
					.setBackgroundResource(R.drawable.so_start_to_use_point_not_active);
			fifthIndicator
					.setBackgroundResource(R.drawable.so_start_to_use_point_not_active);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_so_take_photo_guide);

		// The order of these adds fixes the page order; a sixth page would also need a sixth
		// indicator and its own case in onPageSelected.
		pageViews = new ArrayList<View>();
		GuidePageView one = new GuidePageView(this);
		pageViews.add(one);
		GuidePageView two = new GuidePageView(this);
		pageViews.add(two);
		GuidePageView three = new GuidePageView(this);
		pageViews.add(three);
		GuidePageView four = new GuidePageView(this);
		pageViews.add(four);
        GuidePageView five = new GuidePageView(this);
        pageViews.add(five);

		TextView cancelButton = (TextView) findViewById(R.id.so_take_photo_cancel_btn);
		cancelButton.setOnClickListener(this);

        // The back button is looked up inside the fifth page rather than the activity layout, and
        // made visible there so the last page offers an exit besides cancel.
        Button backButton = (Button) five.findViewById(R.id.button_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

		// All five indicators are found before the listener is attached below, because
		// onPageSelected dereferences every one of them.
		firstIndicator = (ImageView) findViewById(R.id.start_to_use_point_1);
		secondIndicator = (ImageView) findViewById(R.id.start_to_use_point_2);
		thirdIndicator = (ImageView) findViewById(R.id.start_to_use_point_3);
		fourthIndicator = (ImageView) findViewById(R.id.start_to_use_point_4);
		fifthIndicator = (ImageView) findViewById(R.id.start_to_use_point_5);

		viewPager = (ViewPager) findViewById(R.id.start_to_use_pager);
		viewPager.setAdapter(new ViewPagerAdapter(pageViews));
		viewPager.addOnPageChangeListener(this);
		// Page content is set after the adapter is attached; if loading the drawables runs out of
		// memory, the stack trace is printed and the guide closes instead of crashing.
		try {
			one.setPageContent("01.", getString(R.string.so_take_photo_guide_text_1), R.drawable.so_service_start_take_pic_1_normal, R.drawable.so_service_start_take_pic_1_active);
			two.setPageContent("02.", getString(R.string.so_take_photo_guide_text_2), R.drawable.so_service_start_take_pic_2_normal, R.drawable.so_service_start_take_pic_2_active);
			three.setPageContent("03.", getString(R.string.so_take_photo_guide_text_3), R.drawable.so_service_start_take_pic_3_normal, R.drawable.so_service_start_take_pic_3_active);
			four.setPageContent("04.", getString(R.string.so_take_photo_guide_text_4), R.drawable.so_service_start_take_pic_4_normal, R.drawable.so_service_start_take_pic_4_active);
			// Unlike the other four pages, the fifth passes -1 in place of a normal-state
			// drawable.
			five.setPageContent("05.", getString(R.string.so_take_photo_guide_text_5), -1, R.drawable.so_service_start_take_pic_5_active);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			finish();
		}
	}
}
