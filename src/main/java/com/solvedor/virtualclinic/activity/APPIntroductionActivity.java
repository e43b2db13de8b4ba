/*
 * Shows a fixed introduction layout under a title bar; a title-bar press runs clickButtonListener,
 * which closes the screen whatever tag it receives, and the empty onClick ignores view clicks.
 */
package com.solvedor.virtualclinic.activity;

import android.os.Bundle;
import android.view.View;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.view.TitleBar;

public class APPIntroductionActivity extends BaseActivity implements View.OnClickListener{

	private TitleBar titleBar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_introduction);

		initViews();
		
	}
	
	private void initViews(){
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setClickListener(this, "back", "");
		titleBar.setButtons(getString(R.string.app_introdution), "", R.drawable.title_back_icon, "", -1);
	}
	
	@Override
	public void clickButtonListener(String imgId) {
		super.clickButtonListener(imgId);
		// Finishes for every tag passed in, not only "back", after BaseActivity has handled the
		// press.
		finish();//back
	}
	
	
	@Override
	public void onClick(View v) {
		
	}


}
