/*
 * A menu screen with two rows, each opening another screen and forwarding the caller's default
 * extra (0 when it is absent).
 */
package com.solvedor.virtualclinic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.view.TitleBar;

public class ChooseFamilyMemberInfoActivity extends BaseActivity implements OnClickListener {

	private TitleBar titleBar = null;

	private View addMemberRow = null;
	private View healthDataRow = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_family_member_info);

		initViews();
	}

	private void initViews() {
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.setClickListener(this, "back", "");
		titleBar.setButtons(getString(R.string.family_member_menu_title), "", R.drawable.title_back_arrow, "", -1);

		addMemberRow = findViewById(R.id.view_detail);
		healthDataRow = findViewById(R.id.view_health_data);
		
		addMemberRow.setOnClickListener(this);
		healthDataRow.setOnClickListener(this);
	}

	@Override
	public void clickButtonListener(String which) {
		super.clickButtonListener(which);
		// Any title bar button closes the screen.
		finish();
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// The health data row opens the management screen in main mode. Every other click, which
		// here can only be the add member row, opens AddMemberActivity with mode 1.
		if (v.getId() == R.id.view_health_data) {
			intent = new Intent(this, MyHealthDataManagementActivity.class);
			intent.putExtra("type", "main");
			// The incoming default is passed on under the name default_position for this target.
			intent.putExtra("default_position", getIntent().getIntExtra("default", 0));
		} else {
			intent = new Intent(this, AddMemberActivity.class);
			intent.putExtra("default", getIntent().getIntExtra("default", 0));
			intent.putExtra("mode", 1);
		}

		if (intent != null)
			startActivity(intent);
	}

}
