/*
 * Basic information page of the health data editor: it shows the profile's name, gender, age,
 * height, weight and blood type in a HealthDataBasicView and gathers the user's edits. Picker
 * results go into pendingChanges and the view, and each one marks the page dirty. collectProfile
 * then writes the pending values, plus the view's name, weight and height, back into the stored
 * profile. populateView runs when the view is created and again whenever setProfile is called
 * after that, so the profile can arrive before or after onCreateView.
 */
package com.solvedor.virtualclinic.fragment.health_data_management;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.apache.commons.lang3.StringUtils;
import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.dialog.DatePickerDialogManager;
import com.solvedor.virtualclinic.entity.Model;
import com.solvedor.virtualclinic.entity.UserBean;
import com.solvedor.virtualclinic.entity.health_data.HealthProfileBasicInfoBean;
import com.solvedor.virtualclinic.entity.health_data.HealthProfileBean;
import com.solvedor.virtualclinic.utils.ButtonClickListener;
import com.solvedor.virtualclinic.utils.CommonUtils;
import com.solvedor.virtualclinic.view.YBLazyScrollerView;
import com.solvedor.virtualclinic.view.health_data_mamagement.HealthDataBasicView;

public class HealthDataBasicInfoFragment extends HealthDataBaseFragment
		implements View.OnClickListener, ButtonClickListener {
	
	private HealthDataBasicView basicView = null;
	
	private YBLazyScrollerView scrollerView = null;

	@Override
	public void setProfile(HealthProfileBean profile, boolean editable) {
		super.setProfile(profile, editable);
		// Before onCreateView the view is null, and onCreateView does the populating instead.
		if (basicView != null) {
			populateView();
		}
	}
	
	public void setScrollerView(YBLazyScrollerView scrollerView) {
		this.scrollerView = scrollerView;
	}

	/**
	 * Incomplete while the profile or view is missing, or when StringUtils.isEmpty holds for any of the six
	 * fields.
	 */
	@Override
	public boolean isComplete() {
		if (profile != null && basicView != null) {
			if (StringUtils.isEmpty(basicView.getName())
					|| StringUtils.isEmpty(basicView.getGender())
					|| StringUtils.isEmpty(basicView.getAge())
					|| StringUtils.isEmpty(basicView.getStature())
					|| StringUtils.isEmpty(basicView.getWeight())
					|| StringUtils.isEmpty(basicView.getBloodType())) {
				return false;
			}
		} else {
			return false;
		}
		return true;
	}

	@Override
	public void clickButtonListener(String tag) {
		if (tag.equals("select_date_save")) {
			String date = CommonUtils.formatDate(DatePickerDialogManager
					.getInstance().getSelectedDate());
			// The birthday is recorded only when StringUtils.isEmpty is false for the formatted date, but the page
			// is marked dirty either way.
			if (!StringUtils.isEmpty(date)) {
				// Stored under "Birthday" and applied to the customer in collectProfile; the age
				// shown is CommonUtils.calculateAge of the date followed by the unit_age string.
				pendingChanges.put("Birthday", date);
				basicView.setAge(CommonUtils.calculateAge(date) + getString(R.string.unit_age));
			}
			setDirty(true);
		} else if (tag.equals("data_changed")) {
			setDirty(true);
		}
	}

	@Override
	public void clickListListener(String tag, int index, Model model) {
		
	}

	@Override
	public void clickButtonListener(String tag, String data) {
		
	}
	
	public void refreshView() {
		basicView.hideOptionalFields();
	}
	
	public void populateView() {
		if (profile != null) {
			// Filling the fields reports no change; the listener is set again at the end.
			basicView.setMainClickListener(null);
			// The editable flag is passed to setReadOnly unchanged.
			basicView.setReadOnly(editable);
			basicView.setScrollerView(scrollerView);
			
			HealthProfileBasicInfoBean basicInfo = profile.getBasicInfo();
			UserBean user = profile.getCustomer();
			
			// An empty name leaves whatever the view already holds.
			if (!StringUtils.isEmpty(user.getName())) {
				basicView.setName(user.getName(), false);
			}
			// Without basic info, height, weight and blood type are not filled in.
			if (basicInfo != null) {
				basicView.setStature(basicInfo.getHeight());
				basicView.setWeight(basicInfo.getWeight());
				// The stored blood type goes through CommonUtils.findKeyByValue with the
				// health_data_blood_type and health_data_blood_types arrays, and its result is
				// shown; gender is handled the same way below with genders and gender_description.
				String bloodType = CommonUtils.findKeyByValue(getResources()
						.getStringArray(R.array.health_data_blood_type),
						getResources().getStringArray(
								R.array.health_data_blood_types),
						basicInfo.getBloodType());
				basicView.setBloodType(bloodType);
			}
			// Age is shown only when the customer has a birthday, and it is derived from that date
			// rather than stored.
			if (!StringUtils.isEmpty(profile.getCustomer().getBirthday())) {
				basicView.setAge(CommonUtils.calculateAge(user.getBirthday()) + getString(R.string.unit_age));
			}
			String gender = CommonUtils.findKeyByValue(
					getResources().getStringArray(R.array.genders),
					getResources().getStringArray(R.array.gender_description),
					user.getGender());
			basicView.setGender(gender);
			basicView.setMainClickListener(this);
		}
	}
	
	public HealthProfileBean collectProfile() {
		HealthProfileBean profile = null;
		// Returns null unless the profile, its customer, its basic info and the view all exist.
		if (this.profile != null && this.profile.getCustomer() != null
				&& this.profile.getBasicInfo() != null && basicView != null) {
			// Only picker-chosen fields come from pendingChanges; name, weight and height are read
			// straight from the view.
			if (pendingChanges.get("Birthday") != null) {
				this.profile.getCustomer().setBirthday(pendingChanges.get("Birthday").toString());
			}
			if (pendingChanges.get("Gender") != null) {
				this.profile.getCustomer().setGender(pendingChanges.get("Gender").toString());
			}
			if (pendingChanges.get("BloodType") != null) {
				this.profile.getBasicInfo().setBloodType(pendingChanges.get("BloodType").toString());
			}
			
			this.profile.getCustomer().setName(basicView.getName());
			this.profile.getBasicInfo().setWeight(basicView.getWeight());
			this.profile.getBasicInfo().setHeight(basicView.getStature());
			// The stored profile itself is changed and returned, not a copy.
			profile = this.profile;
		}
		return profile;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			String value = data.getStringExtra("choose_value");
			switch (requestCode) {
			case 1:
				// A chooser result counts as a change only when its choose_value differs from the
				// text the view shows; the stored value is then the description-array entry at
				// choose_index, and the view shows the matching display entry.
				if (basicView.getGender() == null || !basicView.getGender().equals(value)) {
					int selectedIndex = data.getIntExtra("choose_index", 0);
					pendingChanges.put("Gender", getResources().getStringArray(R.array.gender_description)[selectedIndex]);
					String[] genders = getResources().getStringArray(R.array.genders);
					basicView.setGender(genders[selectedIndex]);
					if (changeListener != null) {
						// Only gender changes are also reported to the shared listener, as
						// "change_gender".
						changeListener.clickButtonListener("change_gender");
					}
				}
				break;
			case 2:
				if (basicView.getBloodType() == null || !basicView.getBloodType().equals(value)) {
					int selectedIndex = data.getIntExtra("choose_index", 0);
					pendingChanges.put("BloodType", getResources().getStringArray(R.array.health_data_blood_types)[selectedIndex]);
					String[] bloodTypes = getResources().getStringArray(R.array.health_data_blood_type);
					basicView.setBloodType(bloodTypes[selectedIndex]);
				}
				break;
			default:
				break;
			}
			// Any non-null result marks the page dirty, even when the choice matched the value
			// already shown.
			setDirty(true);
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.health_data_gender_item:
			String[] genders = getResources().getStringArray(R.array.genders);
			// The currently shown text is passed as the preselection.
			startChooseItem(getString(R.string.gender), genders, null, 1, basicView.getGender());
			break;
		case R.id.health_data_age_item:
			DatePickerDialogManager.getInstance().showDatePicker(getActivity(), this);
			break;
		case R.id.health_data_blood_type_item:
			String[] bloodTypes = getResources().getStringArray(R.array.health_data_blood_type);
			startChooseItem(getString(R.string.health_data_blood_title), bloodTypes, null, 2, basicView.getBloodType());
			break;
		default:
			break;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built in code rather than inflated; the fragment handles its clicks, and
		// populateView fills it if a profile is already set.
		basicView = new HealthDataBasicView(getActivity());
		basicView.setClickListener(this);
		populateView();
		return basicView;
	}
}
