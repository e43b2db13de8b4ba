/*
 * Shows an about page with a title bar and two expandable rows that open further screens.
 * initViews registers this activity as the click listener for both rows, and onClick picks the
 * target screen from the clicked view's id. A title-bar press reaches clickButtonListener, which
 * always finishes.
 */
package com.solvedor.virtualclinic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.view.ExpandItemView;
import com.solvedor.virtualclinic.view.TitleBar;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener{

	private TitleBar titleBar = null;
	private ExpandItemView firstItem = null;
	private ExpandItemView secondItem = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);

		initViews();
	}

	private void initViews(){
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setClickListener(this, "back", "");
		titleBar.setButtons(getString(R.string.title_about_us), "", R.drawable.title_back_icon, "", -1);

		firstItem = (ExpandItemView) findViewById(R.id.about_us_first_item);
		firstItem.setTitleDetailIcon(getString(R.string.software_feature), "", -1);
		firstItem.setOnClickListener(this);
		
		secondItem = (ExpandItemView) findViewById(R.id.about_us_second_item);
		secondItem.setTitleDetailIcon(getString(R.string.about_app_introduction), "", -1);
		secondItem.setOnClickListener(this);
	}

	@Override
	public void clickButtonListener(String imgId) {
		super.clickButtonListener(imgId);
		finish();//back
	}
	

	@Override
	public void onClick(View v) {
		// Ids other than the two rows match no case and are ignored.
		switch(v.getId()){
		case R.id.about_us_first_item:
			// The "mode" extra set to "welcome" is what GuideActivity receives; it is the only
			// extra this screen sends.
			Intent cdhIntent = new Intent(this, GuideActivity.class);
			cdhIntent.putExtra("mode", "welcome");
			startActivity(cdhIntent);
			break;
		case R.id.about_us_second_item:
			// Reuses the variable declared in the first case: a switch body is one scope, so it is
			// in scope here but must be assigned again.
			cdhIntent = new Intent(this, APPIntroductionActivity.class);
			startActivity(cdhIntent);
			break;
		}
	}

}
