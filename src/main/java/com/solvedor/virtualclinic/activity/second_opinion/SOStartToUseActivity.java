/*
 * Guides the user through a six-page request form hosted in a view pager, with each page a
 * fragment kept in a static field so that it can be reused when the activity is recreated. The
 * next and previous buttons move between pages, swap the step icon, relabel the next button on the
 * last page and enable it only while the current page reports itself complete. Before moving on
 * from a page with changes, or from any page at index 4 or later, submitRequest reads the pages up
 * to the current one and starts SubmitReportTask; the back key and the title-bar back button also
 * submit, but pass false instead of true. The request id, session id, step index and request bean
 * survive recreation through the saved-instance bundle. onDestroy clears the static pages.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.activity.BaseActivity;
import com.solvedor.virtualclinic.api.BaseApi;
import com.solvedor.virtualclinic.api.SecondOpinionApi;
import com.solvedor.virtualclinic.apapter.ViewPagerFragmentAdapter;
import com.solvedor.virtualclinic.entity.health_data.HealthProfileBean;
import com.solvedor.virtualclinic.entity.so_use_data.UseSOBean;
import com.solvedor.virtualclinic.fragment.health_data_management.HealthDataBaseFragment;
import com.solvedor.virtualclinic.fragment.health_data_management.HealthDataSicknessHistoryFragment;
import com.solvedor.virtualclinic.fragment.so_use_step_management.SOBasicProfileInfoFragment;
import com.solvedor.virtualclinic.fragment.so_use_step_management.SOUseStep3Fragment;
import com.solvedor.virtualclinic.fragment.so_use_step_management.SOUseStep4Fragment;
import com.solvedor.virtualclinic.fragment.so_use_step_management.SOUseStep5Fragment;
import com.solvedor.virtualclinic.fragment.so_use_step_management.SOUseStep6Fragment;
import com.solvedor.virtualclinic.net.HttpClient;
import com.solvedor.virtualclinic.utils.CommonUtils;
import com.solvedor.virtualclinic.view.TitleBar;
import com.solvedor.virtualclinic.view.YBToast.CenterToastType;
import com.solvedor.virtualclinic.view.YBViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 分步填写第二诊疗意见申请资料的页面
 */
public class SOStartToUseActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * These six pages are static, so they outlive one instance of this activity: initViews reuses
	 * any that are non-null, and onDestroy sets them back to null so the next instance takes the
	 * pages restored by the fragment manager or builds new ones.
	 */
	static SOBasicProfileInfoFragment basicProfileFragment = null;
	static HealthDataSicknessHistoryFragment sicknessHistoryFragment = null;
	static SOUseStep3Fragment step3Fragment = null;
	static SOUseStep4Fragment step4Fragment = null;
	static SOUseStep5Fragment step5Fragment = null;
	static SOUseStep6Fragment step6Fragment = null;

	/**
	 * profile holds the health-profile sections and useBean holds the whole request;
	 * copyBeanToProfile and copyProfileToBean move the nine sections they share between the two.
	 */
	HealthProfileBean profile = new HealthProfileBean();
	UseSOBean useBean = new UseSOBean();
	private TitleBar titleBar = null;
	YBViewPager viewPager = null;
	private Button prevButton = null;
	Button nextButton = null;
	private ImageView stepIcon = null;
	private View maskView = null;

	SecondOpinionApi dataManager = null;

	/**
	 * -1 means no step was saved or passed in, and initViews then picks the first or the last page
	 * from the request status; submitRequest overwrites it with the page being submitted, and
	 * onSaveInstanceState saves it.
	 */
	int stepIndex = -1;
	/**
	 * Stays 0 until the content area has a height, so onWindowFocusChanged keeps retrying the mask
	 * placement until that happens.
	 */
	private int contentOffset = 0;
	/**
	 * List order is the tab index used by every switch in this class: 0 is the basic profile and 5
	 * is step 6.
	 */
	ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	String requestId = "";
	private String sessionId = "";

	/**
	 * Enables next only when the page at tabIndex reports that it is complete; any index outside
	 * 0–5 leaves it enabled. The static page fields must already be set, as initViews sets them.
	 */
	private void updateNextButton(int tabIndex) {
		boolean isEnabled = true;
		switch (tabIndex) {
		case 0:
			isEnabled = basicProfileFragment.isComplete();
			break;
		case 1:
			isEnabled = sicknessHistoryFragment.isComplete();
			break;
		case 2:
			isEnabled = step3Fragment.isComplete();
			break;
		case 3:
			isEnabled = step4Fragment.isComplete();
			break;
		case 4:
			isEnabled = step5Fragment.isComplete();
			break;
		case 5:
			isEnabled = step6Fragment.isComplete();
			break;
		default:
			break;
		}
		nextButton.setClickable(isEnabled);
		nextButton.setEnabled(isEnabled);
	}

	/**
	 * Without a network connection, this shows only an alert toast. Otherwise it reads every page
	 * from the first one up to the current one in order, and a later read replaces an earlier one:
	 * on index 3, profile ends as the sickness-history page's collectProfile result and useBean as
	 * step 4's getUseSOBean result.
	 */
	private void submitRequest(boolean isJumpNext) {
		if (BaseApi.isNetworkConnected(this)) {
			stepIndex = viewPager.getCurrentItem();
			switch (stepIndex) {
			case 0:
				profile = basicProfileFragment.getHealthProfile();
				break;
			case 1:
				profile = basicProfileFragment.getHealthProfile();
				profile = sicknessHistoryFragment.collectProfile();
				break;
			case 2:
				profile = basicProfileFragment.getHealthProfile();
				profile = sicknessHistoryFragment.collectProfile();
				useBean = step3Fragment.getUseSOBean();
				break;
			case 3:
				profile = basicProfileFragment.getHealthProfile();
				profile = sicknessHistoryFragment.collectProfile();
				useBean = step3Fragment.getUseSOBean();
				useBean = step4Fragment.getUseSOBean();

				break;
			case 4:
				profile = basicProfileFragment.getHealthProfile();
				profile = sicknessHistoryFragment.collectProfile();
				useBean = step3Fragment.getUseSOBean();
				useBean = step4Fragment.getUseSOBean();
				useBean = step5Fragment.getUseSOBean();
				break;
			case 5:
				profile = basicProfileFragment.getHealthProfile();
				profile = sicknessHistoryFragment.collectProfile();
				useBean = step3Fragment.getUseSOBean();
				useBean = step4Fragment.getUseSOBean();
				useBean = step5Fragment.getUseSOBean();
				useBean = step6Fragment.collectData();
				break;
			default:
				break;
			}

			// An empty string means no error; the phone check on step 6 runs only when the
			// collected request has at least one mailing entry.
			String errorMessage = "";
			if (stepIndex == 5) {
				if (useBean.getMailings() != null && useBean.getMailings().size() > 0) {
					errorMessage = step6Fragment.getPhoneErrorMessage();
				}
			}
			// A non-empty message stops the submit at a toast, and no task is started.
			if (!errorMessage.equals("")) {
				dataManager.showToast(errorMessage, Toast.LENGTH_SHORT);
			} else {
				new SubmitReportTask(SOStartToUseActivity.this).execute(isJumpNext);
			}
		} else {
			dataManager.showToastWithType(getString(R.string.network_disable), Toast.LENGTH_SHORT, CenterToastType.ALERT);
		}
	}

	/**
	 * Refreshes the next button first, then the icon; an index outside 0–5, such as a restored -1,
	 * leaves the current image in place.
	 */
	final void updateStepIcon(int tabIndex) {
		updateNextButton(tabIndex);
		int stepIconResId = -1;
		switch (tabIndex) {
		case 0:
			stepIconResId = R.drawable.start_to_use_step_icon_1;
			break;
		case 1:
			stepIconResId = R.drawable.start_to_use_step_icon_2;
			break;
		case 2:
			stepIconResId = R.drawable.start_to_use_step_icon_3;
			break;
		case 3:
			stepIconResId = R.drawable.start_to_use_step_icon_4;
			break;
		case 4:
			stepIconResId = R.drawable.start_to_use_step_icon_5;
			break;
		case 5:
			stepIconResId = R.drawable.start_to_use_step_icon_6;
			break;
		default:
			break;
		}
		if (stepIconResId != -1) {
			stepIcon.setImageResource(stepIconResId);
		}
	}

	/**
	 * Each call runs the task once, 300 ms later, with the index passed in here.
	 */
	final void scheduleStepChange(final int currentIndex) {
		DelayedUiTask task = new DelayedUiTask(SOStartToUseActivity.this, currentIndex);
		CommonUtils.scheduleOnce(task, 300);
	}

	/**
	 * Returns the first fragment whose class is exactly type, so a subclass instance does not
	 * match. It returns null when the fragment manager's list is null or holds no such fragment.
	 */
	private <T extends Fragment> T findRestored(Class<T> type) {
		List<Fragment> restored = getSupportFragmentManager().getFragments();
		if (restored != null) {
			for (Fragment fragment : restored) {
				if (fragment != null && fragment.getClass() == type) {
					return type.cast(fragment);
				}
			}
		}
		return null;
	}

	private void initViews() {
		dataManager = new SecondOpinionApi(SOStartToUseActivity.this);

		maskView = findViewById(R.id.mask_view);
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.hideDivider();
		titleBar.setClickListener(this, "back", "call");
		titleBar.setButtons(getString(R.string.health_data), getString(R.string.tel), -1, "",
				R.drawable.so_start_to_use_phone_button);
		stepIcon = (ImageView) findViewById(R.id.step_icon);
		viewPager = (YBViewPager) findViewById(R.id.view_pager);
		prevButton = (Button) findViewById(R.id.prev_button);
		nextButton = (Button) findViewById(R.id.next_button);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		// For each page: keep the static instance if there is one, otherwise take the one the
		// fragment manager restored after recreation, and only then create a new one. After a
		// configuration change, the pager then uses the instances that are already attached.
		if (basicProfileFragment == null) {
			basicProfileFragment = findRestored(SOBasicProfileInfoFragment.class);
		}
		if (basicProfileFragment == null) {
			basicProfileFragment = new SOBasicProfileInfoFragment();
		}
		if (sicknessHistoryFragment == null) {
			sicknessHistoryFragment = findRestored(HealthDataSicknessHistoryFragment.class);
		}
		if (sicknessHistoryFragment == null) {
			sicknessHistoryFragment = new HealthDataSicknessHistoryFragment();
		}
		if (step3Fragment == null) {
			step3Fragment = findRestored(SOUseStep3Fragment.class);
		}
		if (step3Fragment == null) {
			step3Fragment = new SOUseStep3Fragment();
		}
		if (step4Fragment == null) {
			step4Fragment = findRestored(SOUseStep4Fragment.class);
		}
		if (step4Fragment == null) {
			step4Fragment = new SOUseStep4Fragment();
		}
		if (step5Fragment == null) {
			step5Fragment = findRestored(SOUseStep5Fragment.class);
		}
		if (step5Fragment == null) {
			step5Fragment = new SOUseStep5Fragment();
		}
		if (step6Fragment == null) {
			step6Fragment = findRestored(SOUseStep6Fragment.class);
		}
		if (step6Fragment == null) {
			step6Fragment = new SOUseStep6Fragment();
		}

		// Every page gets this activity as its change listener.
		basicProfileFragment.changeListener = this;
		sicknessHistoryFragment.changeListener = this;
		step3Fragment.changeListener = this;
		step4Fragment.changeListener = this;
		step5Fragment.changeListener = this;
		step6Fragment.changeListener = this;

		fragments.add(basicProfileFragment);
		fragments.add(sicknessHistoryFragment);
		fragments.add(step3Fragment);
		fragments.add(step4Fragment);
		fragments.add(step5Fragment);
		fragments.add(step6Fragment);
		viewPager.setAdapter(new ViewPagerFragmentAdapter(getSupportFragmentManager(), fragments));
		// Setting the limit to the page count keeps all six pages alive, so submitRequest and
		// updateNextButton can read a page that is not on screen.
		viewPager.setOffscreenPageLimit(fragments.size());
		// A saved or passed step takes priority over the status check.
		if (stepIndex > -1) {
			viewPager.setCurrentItem(stepIndex);
		} else {
			// 当前申请处于第二种状态时，直接进入最后一个步骤
			if (dataManager.getCurrentSO() != null && dataManager.getCurrentSO().getStatus().equals(getResources().getStringArray(R.array.current_so_status)[1])) {
				viewPager.setCurrentItem(5);
			} else {
				viewPager.setCurrentItem(0);
			}
		}
		// The mask stays hidden until onWindowFocusChanged knows the content height and positions
		// it.
		maskView.setVisibility(View.GONE);
	}

	/**
	 * Does nothing on the first page. The button label is chosen from the index after the move.
	 */
	private void previousStep() {
		int currentIndex = viewPager.getCurrentItem();
		if (currentIndex > 0) {
			currentIndex--;
			viewPager.setCurrentItem(currentIndex);
			updateStepIcon(currentIndex);
		}
		if (currentIndex == 5) {
			nextButton.setText(getString(R.string.so_start_to_use_submit));
		} else {
			nextButton.setText(getString(R.string.next_step));
		}
	}

	/**
	 * Stops at the last page: with six pages, index 5 does not advance. Arriving at index 1
	 * refreshes the gender state of the sickness-history page.
	 */
	final void nextStep() {
		int currentIndex = viewPager.getCurrentItem();
		if (currentIndex + 1 < fragments.size()) {
			currentIndex++;
			viewPager.setCurrentItem(currentIndex);
			updateStepIcon(currentIndex);
			if (currentIndex == 1) {
				sicknessHistoryFragment.updateGenderState();
			}

			if (currentIndex == 5) {
				nextButton.setText(getString(R.string.so_start_to_use_submit));
			} else {
				nextButton.setText(getString(R.string.next_step));
			}
		}
	}

	
	/**
	 * Shows the given page with its step icon, next-button state and label.
	 */
	final void switchToStep(int index) {
		viewPager.setCurrentItem(index);
		updateStepIcon(index);
		if (index == 5) {
			nextButton.setText(getString(R.string.so_start_to_use_submit));
		} else {
			nextButton.setText(getString(R.string.next_step));
		}
	}

	/**
	 * Rebuilds profile from useBean, section by section; onCreate needs this after a restore
	 * because only useBean is saved in the bundle.
	 */
	final void copyBeanToProfile(){
		profile.setCustomer(useBean.getCustomer());
		profile.setBasicInfo(useBean.getBasicInfo());
		profile.setLifeStyle(useBean.getLifeStyle());
		profile.setDietHabit(useBean.getDietHabit());
		profile.setFamilyMedicalHistory(useBean.getFamilyMedicalHistory());
		profile.setAllergyHistory(useBean.getAllergyHistory());
		profile.setDiseaseHistory(useBean.getDiseaseHistory());
		profile.setSurgeryHistory(useBean.getSurgeryHistory());
		profile.setFemale(useBean.getFemale());
	}
	
	/**
	 * The reverse of copyBeanToProfile, over the same nine sections.
	 */
	final void copyProfileToBean(){
		useBean.setCustomer(profile.getCustomer());
		useBean.setBasicInfo(profile.getBasicInfo());
		useBean.setLifeStyle(profile.getLifeStyle());
		useBean.setDietHabit(profile.getDietHabit());
		useBean.setFamilyMedicalHistory(profile.getFamilyMedicalHistory());
		useBean.setAllergyHistory(profile.getAllergyHistory());
		useBean.setDiseaseHistory(profile.getDiseaseHistory());
		useBean.setSurgeryHistory(profile.getSurgeryHistory());
		useBean.setFemale(profile.getFemale());
	}
	
	public int getCurrentStep() {
		return viewPager.getCurrentItem();
	}

	/**
	 * The camera that step 6's scan button asks for is answered to that page, which opens the
	 * scanner.
	 */
	@Override
	protected void gotRequestPermissionsResult(boolean granted, String permission) {
		step6Fragment.onRequestPermissionsResult(0, new String[] { permission }, new int[] { granted
				? android.content.pm.PackageManager.PERMISSION_GRANTED : android.content.pm.PackageManager.PERMISSION_DENIED });
	}

	@Override
	public void clickButtonListener(String name) {
		super.clickButtonListener(name);
		if (name.equals("back")) {
			submitRequest(false);
		} else if (name.equals("data_changed")) {
			updateNextButton(viewPager.getCurrentItem());
		} else if (name.equals("back_step")) {
			previousStep();
		} else if (name.equals("delete_medicines_item")) {
			step6Fragment.clearReports();
			updateNextButton(5);
		} else if (name.equals("call")) {
			Intent intentTel = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:000-000-0000"));
			startActivity(intentTel);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			clickButtonListener("back");
			result = false;
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.next_button) {
			HealthDataBaseFragment fragment = (HealthDataBaseFragment) fragments.get(viewPager.getCurrentItem());
			if (viewPager.getCurrentItem() == 0) {
				SOBasicProfileInfoFragment basicInfoFragment = (SOBasicProfileInfoFragment) fragment;
				if (basicInfoFragment != null && basicInfoFragment.isDirty()) {
					submitRequest(true);
				} else {
					nextStep();
				}
			} else {
				if (fragment != null && (fragment.isDirty() || viewPager.getCurrentItem() >= 4)) {
					submitRequest(true);
				} else {
					nextStep();
				}
			}
		} else if (view.getId() == R.id.prev_button) {
			previousStep();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_to_use_so);

		if (savedInstanceState != null) {
			requestId = savedInstanceState.getString("mRequestId");
			sessionId = savedInstanceState.getString("mSessionId");
			stepIndex = savedInstanceState.getInt("noteCurrentIndex");
			useBean = (UseSOBean) savedInstanceState.getSerializable("mUseSOBean");
			copyBeanToProfile();
			initViews();
			updateStepIcon(stepIndex);
		} else {
			Bundle bundle = getIntent().getExtras();
			useBean = (UseSOBean) bundle.getSerializable("so_request_bean");
			requestId = useBean.getId();
			stepIndex = bundle.getInt("step_index", -1);
			sessionId = getIntent().getExtras().getString("session_id");
			// The session token is set on the HTTP client before initViews and OrderLoadTask can
			// send any request.
			HttpClient.setAuthToken(sessionId);
			initViews();
			// Starts after initViews, so the pager and its pages exist when the task runs.
			new OrderLoadTask(SOStartToUseActivity.this).execute();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		viewPager.removeAllViews();
		fragments.clear();
		dataManager.clearCurrentSO();
		basicProfileFragment = null;
		sicknessHistoryFragment = null;
		step3Fragment = null;
		step4Fragment = null;
		step5Fragment = null;
		step6Fragment = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("mRequestId", requestId);
		outState.putInt("noteCurrentIndex", stepIndex);
		outState.putSerializable("mUseSOBean", useBean);
		outState.putString("mSessionId", sessionId);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (contentOffset <= 0) {
			// 获取内容区域的高度
			int contentHeight = getWindow().findViewById(Window.ID_ANDROID_CONTENT).getHeight();
			if (contentHeight != 0) {
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) maskView.getLayoutParams();
				contentOffset = contentHeight - CommonUtils.dipToPx(this, 56.0F);
				layoutParams.setMargins(0, contentOffset, 0, 0);
				maskView.setLayoutParams(layoutParams);
				maskView.setVisibility(View.VISIBLE);
			}
		}
	}
}
