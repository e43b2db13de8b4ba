/*
 * Collects a health profile either as a three-page stepped flow, which is the default, or as a
 * single edit form when the intent's "type" extra names anything other than "step". Step mode
 * builds three fresh fragments in a YBViewPager through initViewPager. Edit mode finds four
 * fragments in its layout through bindFragments. One of the two must run before
 * applyProfileToFragments, saveProfile or the title-bar handlers touch the fragments. Every
 * fragment is handed the same profile object, and saveProfile copies each fragment's
 * collectProfile result back into it before starting SubmitHealthDataTask. Title-bar taps and the
 * back key all route through clickButtonListener.
 */
package com.solvedor.virtualclinic.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ProgressBar;

import org.apache.commons.lang3.StringUtils;
import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.api.BaseApi;
import com.solvedor.virtualclinic.api.HealthProfileApi;
import com.solvedor.virtualclinic.api.UserService;
import com.solvedor.virtualclinic.apapter.ViewPagerFragmentAdapter;
import com.solvedor.virtualclinic.entity.health_data.HealthProfileBean;
import com.solvedor.virtualclinic.fragment.health_data_management.HealthDataBaseFragment;
import com.solvedor.virtualclinic.fragment.health_data_management.HealthDataBasicInfoFragment;
import com.solvedor.virtualclinic.fragment.health_data_management.HealthDataDietaryHabitFragment;
import com.solvedor.virtualclinic.fragment.health_data_management.HealthDataLifeStatusFragment;
import com.solvedor.virtualclinic.fragment.health_data_management.HealthDataSicknessHistoryFragment;
import com.solvedor.virtualclinic.view.TitleBar;
import com.solvedor.virtualclinic.view.YBToast.CenterToastType;
import com.solvedor.virtualclinic.view.YBViewPager;

import java.util.ArrayList;
import java.util.Timer;

public class MyHealthDataManagementActivity extends BaseActivity {
	TitleBar titleBar = null;

	private HealthDataLifeStatusFragment lifeStatusFragment = null;
	private HealthDataBasicInfoFragment basicInfoFragment = null;
	private HealthDataDietaryHabitFragment dietaryHabitFragment = null;
	private HealthDataSicknessHistoryFragment sicknessHistoryFragment = null;
	/**
	 * Backs the pager adapter and the dirty check on back; bindFragments and initViewPager both
	 * append without clearing, so a second call adds duplicate entries.
	 */
	ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	YBViewPager viewPager = null;
	private ProgressBar progressBar = null;
	private ImageView step1Icon = null;
	private ImageView step2Icon = null;
	private ImageView step3Icon = null;
	HealthProfileApi healthDataManager = null;
	UserService memberManager = null;
	/**
	 * Stays "step" unless a non-empty "type" extra replaces it; every other value selects the edit
	 * layout and flow.
	 */
	String flowType = "step";
	/**
	 * Shared by all fragments and written back into by saveProfile before submission.
	 */
	HealthProfileBean profile = new HealthProfileBean();
	private Timer timer = null;

	int defaultPosition = -1;

	final void bindFragments() {
		basicInfoFragment = (HealthDataBasicInfoFragment) getSupportFragmentManager().findFragmentById(
				R.id.health_data_step);
		lifeStatusFragment = (HealthDataLifeStatusFragment) getSupportFragmentManager().findFragmentById(
				R.id.health_data_lifestyle);
		dietaryHabitFragment = (HealthDataDietaryHabitFragment) getSupportFragmentManager().findFragmentById(
				R.id.health_data_dietary);
		sicknessHistoryFragment = (HealthDataSicknessHistoryFragment) getSupportFragmentManager().findFragmentById(
				R.id.health_data_history);
		// The fourth fragment is only reset here; it is neither handed the profile nor added to
		// fragments, so the dirty check on back covers only the first three.
		basicInfoFragment.setProfile(profile, false);
		lifeStatusFragment.setProfile(profile, false);
		dietaryHabitFragment.setProfile(profile, false);
		basicInfoFragment.refreshView();

		sicknessHistoryFragment.resetView();
		fragments.add(basicInfoFragment);
		fragments.add(lifeStatusFragment);
		fragments.add(dietaryHabitFragment);
	}

	final void initViewPager() {
		progressBar = (ProgressBar) findViewById(R.id.step_indicator);
		step1Icon = (ImageView) findViewById(R.id.step_1_icon);
		step2Icon = (ImageView) findViewById(R.id.step_2_icon);
		step3Icon = (ImageView) findViewById(R.id.step_3_icon);

		viewPager = (YBViewPager) findViewById(R.id.health_data_container);
		// Pages are advanced by goNextStep through setCurrentItem.
		viewPager.setScanScroll(false);

		basicInfoFragment = new HealthDataBasicInfoFragment();
		lifeStatusFragment = new HealthDataLifeStatusFragment();
		dietaryHabitFragment = new HealthDataDietaryHabitFragment();
		basicInfoFragment.setProfile(profile, true);
		lifeStatusFragment.setProfile(profile, true);
		dietaryHabitFragment.setProfile(profile, true);

		fragments.add(basicInfoFragment);
		fragments.add(lifeStatusFragment);
		fragments.add(dietaryHabitFragment);

		viewPager.setAdapter(new ViewPagerFragmentAdapter(getSupportFragmentManager(), fragments));
		viewPager.setCurrentItem(0);
	}

	final void applyProfileToFragments() {
		try {
			// isStep is true only for the "step" flow and is passed to every setProfile call
			// below.
			boolean isStep = false;
			if (flowType.equals("step")) {
				isStep = true;
			}
			basicInfoFragment.changeListener = this;
			lifeStatusFragment.changeListener = this;
			dietaryHabitFragment.changeListener = this;
			basicInfoFragment.setProfile(profile, isStep);
			lifeStatusFragment.setProfile(profile, isStep);
			dietaryHabitFragment.setProfile(profile, isStep);
			// Edit mode also hands the history fragment the profile and starts with both title
			// buttons disabled; step mode disables them only while the customer name is empty, and
			// "data_changed" re-enables them.
			if (!flowType.equals("step")) {
				sicknessHistoryFragment.setProfile(profile, false);
				dietaryHabitFragment.changeListener = this;
				titleBar.setButtonsEnabled(false, false);
			} else if (StringUtils.isEmpty(profile.getCustomer().getName())) {
				titleBar.setButtonsEnabled(false, false);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void saveProfile() {
		// Each fragment contributes only its own sections: basic info supplies customer and basic
		// info, the next two supply lifestyle and diet, and the history fragment's five sections
		// are added in edit mode only.
		HealthProfileBean basicInfo = basicInfoFragment.collectProfile();
		profile.setCustomer(basicInfo.getCustomer());
		profile.setBasicInfo(basicInfo.getBasicInfo());
		HealthProfileBean lifestyle = lifeStatusFragment.collectProfile();
		profile.setLifeStyle(lifestyle.getLifeStyle());
		HealthProfileBean dietary = dietaryHabitFragment.collectProfile();
		profile.setDietHabit(dietary.getDietHabit());
		if (!flowType.equals("step")) {
			HealthProfileBean sicknessHistory = sicknessHistoryFragment.collectProfile();
			profile.setFemale(sicknessHistory.getFemale());
			profile.setSurgeryHistory(sicknessHistory.getSurgeryHistory());
			profile.setAllergyHistory(sicknessHistory.getAllergyHistory());
			profile.setDiseaseHistory(sicknessHistory.getDiseaseHistory());
			profile.setFamilyMedicalHistory(sicknessHistory.getFamilyMedicalHistory());
		}
		// Offline, a toast appears and the screen closes at once, so the collected profile is not
		// submitted.
		if (BaseApi.isNetworkConnected(this)) {
			new SubmitHealthDataTask(this).execute();
		} else {
			healthDataManager.showToastWithType(getString(R.string.check_network), 0, CenterToastType.ALERT);
			finish();
		}
	}

	final void goNextStep() {
		// Checked before advancing, so leaving page 1 switches the right button to "save" for the
		// last page. Example: from page 0 one call moves to page 1 at 60 percent, a second
		// switches the title bar and moves to page 2 at 85 percent, and further calls stay on page
		// 2.
		if (viewPager.getCurrentItem() == 1) {
			titleBar.setClickListener(this, "back", "save");
			titleBar.setButtons(getString(R.string.health_data_management), "", R.drawable.return_icon,
					getString(R.string.help), -1);
		}
		if (viewPager.getCurrentItem() < 2) {
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
		}
		updateStepIndicator();
	}

	private void updateStepIndicator() {
		// Page 0 has no branch, so the indicator is left unchanged there.
		if (viewPager.getCurrentItem() == 1) {
			progressBar.setProgress(60);
			step1Icon.setImageResource(R.drawable.step_finish);
			step2Icon.setImageResource(R.drawable.step_2);
		} else if (viewPager.getCurrentItem() == 2) {
			progressBar.setProgress(85);
			step2Icon.setImageResource(R.drawable.step_finish);
			step3Icon.setImageResource(R.drawable.step_3);
		}
	}

	@Override
	public void clickButtonListener(String buttonTag) {
		super.clickButtonListener(buttonTag);
		if (buttonTag.equals("back")) {
			// Edit mode shows a dialog only when a fragment in the list reports isDirty and
			// otherwise closes; step mode always shows its dialog.
			if (!flowType.equals("step")) {
				boolean isDataChanged = false;
				for (Fragment fragment : fragments) {
					if (((HealthDataBaseFragment) fragment).isDirty()) {
						isDataChanged = true;
						break;
					}
				}
				if (isDataChanged) {
					showNormalDialog(10005);
				} else {
					finish();
				}
			} else {
				showNormalDialog(10013);
			}
		} else if (buttonTag.equals("next")) {
			saveProfile();
		} else if (buttonTag.equals("save")) {
			saveProfile();
		} else if (buttonTag.equals("finish")) {
			if (flowType.equals("step")) {
				goTargetActivity(null);
			}
			finish();
		} else if (buttonTag.equals("data_changed")) {
			basicInfoFragment.collectProfile();
			// The right title button is enabled only while the profile's customer name is
			// non-empty.
			if (!StringUtils.isEmpty(profile.getCustomer().getName())) {
				titleBar.setButtonsEnabled(true, false);
			} else {
				titleBar.setButtonsEnabled(false, false);
			}
		} else if (buttonTag.equals("change_gender")) {
			// The history fragment exists only in edit mode; there the new basic info is copied
			// into the profile and the history view is refreshed.
			if (sicknessHistoryFragment != null) {
				HealthProfileBean basicInfo = basicInfoFragment.collectProfile();
				profile.setBasicInfo(basicInfo.getBasicInfo());
				sicknessHistoryFragment.refreshView();
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		// A back key-down takes the same path as the title bar's "back" tag and is consumed; every
		// other event goes to super.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			clickButtonListener("back");
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String type = getIntent().getStringExtra("type");
		if (!StringUtils.isEmpty((type))) {
			flowType = type;
		}
		if (flowType.equals("step")) {
			setContentView(R.layout.activity_health_data_step_1);
			titleBar = (TitleBar) findViewById(R.id.title_bar);
			titleBar.hideDivider();
			titleBar.setClickListener(this, "back", "next");
			titleBar.setButtons(getString(R.string.health_data_management), getString(R.string.skip),
					-1, getString(R.string.next), -1);
		} else {
			setContentView(R.layout.activity_health_data_edit);
			titleBar = (TitleBar) findViewById(R.id.title_bar);
			titleBar.setClickListener(this, "back", "save");
			titleBar.setButtons(getString(R.string.health_data_management), "", R.drawable.return_icon,
					getString(R.string.modify), -1);
		}
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		healthDataManager = new HealthProfileApi(this);
		memberManager = new UserService(this);
		defaultPosition = getIntent().getIntExtra("default_position", -1);
		// The profile is loaded on every create, in both flows.
		new LoadHealthDataTask(this).execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
