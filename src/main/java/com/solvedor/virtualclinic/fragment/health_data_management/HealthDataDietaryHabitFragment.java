/*
 * Shows and edits the eating-out, water intake, smoking and alcohol answers of a health profile's
 * diet section. Each row opens a single-choice picker with its own request code, 5 to 8.
 * onActivityResult turns the picked index into a code from the matching code array, keeps it in
 * pendingChanges and shows the wording at the same index. collectProfile later copies only those
 * pending codes into the profile, and refreshView does the reverse mapping from stored codes to
 * wording. Each wording array and its code array are parallel resource arrays matched by index.
 */
package com.solvedor.virtualclinic.fragment.health_data_management;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.apache.commons.lang3.StringUtils;
import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.entity.Model;
import com.solvedor.virtualclinic.entity.health_data.HealthProfileBean;
import com.solvedor.virtualclinic.utils.ButtonClickListener;
import com.solvedor.virtualclinic.utils.CommonUtils;
import com.solvedor.virtualclinic.view.health_data_mamagement.HealthDataDietaryHabitView;

public class HealthDataDietaryHabitFragment extends HealthDataBaseFragment implements View.OnClickListener,
		ButtonClickListener {

	/**
	 * Created in onCreateView and null before that, which is why setProfile checks it before
	 * refreshing.
	 */
	private HealthDataDietaryHabitView dietaryHabitView = null;

	@Override
	public void setProfile(HealthProfileBean profile, boolean isEditable) {
		super.setProfile(profile, isEditable);
		// Before onCreateView there is no view to fill; onCreateView calls refreshView itself once
		// the view exists.
		if (dietaryHabitView != null) {
			refreshView();
		}
	}

	@Override
	public boolean isComplete() {
		// Reads the shown wording rather than the profile, so all four rows must display a value.
		// dietaryHabitView is dereferenced, so this expects onCreateView to have run.
		return !(profile == null
				|| StringUtils.isEmpty(dietaryHabitView.getFrequencyOfEatingOut())
				|| StringUtils.isEmpty(dietaryHabitView.getWaterIntake())
				|| StringUtils.isEmpty(dietaryHabitView.getSmokingHabit()) || StringUtils
				.isEmpty(dietaryHabitView.getDrinkHabit()));
	}

	@Override
	public void clickButtonListener(String type) {

	}

	@Override
	public void clickButtonListener(String type, String what) {

	}

	@Override
	public void clickListListener(String listType, int position, Model model) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {

		dietaryHabitView = new HealthDataDietaryHabitView(getActivity());
		dietaryHabitView.setClickListener(this);

		refreshView();

		return dietaryHabitView;
	}

	public void refreshView() {
		if (profile != null) {
			dietaryHabitView.setReadOnly(editable);
			// Each row turns the stored code into display wording by finding it in the code array
			// and taking the entry at the same index in the wording array.
			if (profile.getDietHabit() != null) {
				// FrequencyOfEatingOut
				String DiningOutFreq = CommonUtils
						.findKeyByValue(
								getResources().getStringArray(
										R.array.health_data_choose_wording_arrays),
								getResources().getStringArray(
										R.array.health_data_choose_code_arrays),
								profile.getDietHabit().getDiningOutFreq());
				dietaryHabitView.setFrequencyOfEatingOut(DiningOutFreq);

				// water intake
				String waterIntake = CommonUtils
						.findKeyByValue(
								getResources().getStringArray(
										R.array.health_data_water_intake_wording_arrays),
								getResources().getStringArray(
										R.array.health_data_water_intake_code_arrays),
								profile.getDietHabit().getWaterIntake());
				dietaryHabitView.setWaterIntake(waterIntake);

				// Smoking
				String smoking = CommonUtils
						.findKeyByValue(
								getResources().getStringArray(
										R.array.health_data_smoking_wording_arrays),
								getResources().getStringArray(
										R.array.health_data_smoking_code_arrays),
								profile.getDietHabit().getSmoking());
				dietaryHabitView.setSmokingHabit(smoking);

				// Alcohol
				String alcohol = CommonUtils
						.findKeyByValue(
								getResources().getStringArray(
										R.array.alochol_choose_wording_arrays),
								getResources().getStringArray(
										R.array.alochol_choose_code_arrays),
								profile.getDietHabit().getAlcohol());
				dietaryHabitView.setDrinkHabit(alcohol);

			}
		}
	}

	public HealthProfileBean collectProfile() {
		// Only answers with a pending change overwrite the profile; untouched answers keep their
		// stored codes.
		if (profile == null) {
			return null;
		}

		if (pendingChanges.get("DiningOutFreq") != null) {
			profile.getDietHabit().setDiningOutFreq(
					pendingChanges.get("DiningOutFreq")
							.toString());
		}

		if (pendingChanges.get("Smoking") != null) {
			profile.getDietHabit().setSmoking(
					pendingChanges.get("Smoking").toString());
		}

		if (pendingChanges.get("Alcohol") != null) {
			profile.getDietHabit().setAlcohol(
					pendingChanges.get("Alcohol").toString());
		}

		if (pendingChanges.get("water_intake_key") != null) {
			profile.getDietHabit().setWaterIntake(
					pendingChanges.get("water_intake_key").toString());
		}

		return profile;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A null intent means the picker returned nothing; returning here also leaves the dirty
		// flag unchanged.
		if (data == null) {
			return;
		}

		String valueObtained = data.getStringExtra("choose_value");

		// Request codes 5 to 8 match those passed to startChooseItem in onClick.
		switch (requestCode) {
		case 5:
			// Skips the update when the picked wording equals what is already shown.
			if (dietaryHabitView.getFrequencyOfEatingOut() == null
					|| !dietaryHabitView.getFrequencyOfEatingOut().equals(
							valueObtained)) {
				// The picked index selects from both parallel arrays. For index 2, the code at
				// position 2 goes into pendingChanges and the wording at position 2 is shown. A
				// missing extra falls back to index 0.
				int selectedIndex = data.getIntExtra("choose_index", 0);
				pendingChanges.put(
						"DiningOutFreq",
						getResources()
								.getStringArray(
										R.array.health_data_choose_code_arrays)[selectedIndex]);

				String[] DiningOutArrayWording = getResources()
						.getStringArray(
								R.array.health_data_choose_wording_arrays);
				dietaryHabitView.setFrequencyOfEatingOut(DiningOutArrayWording[selectedIndex]);
			}
			break;
		case 6:
			if (dietaryHabitView.getSmokingHabit() == null
					|| !dietaryHabitView.getSmokingHabit().equals(valueObtained)) {
				int selectedIndex = data.getIntExtra("choose_index", 0);
				pendingChanges.put(
						"Smoking",
						getResources()
								.getStringArray(
										R.array.health_data_smoking_code_arrays)[selectedIndex]);

				String[] SmokingArrayWording = getResources().getStringArray(
						R.array.health_data_smoking_wording_arrays);
				dietaryHabitView.setSmokingHabit(SmokingArrayWording[selectedIndex]);
			}
			break;
		case 7:
			if (dietaryHabitView.getDrinkHabit() == null
					|| !dietaryHabitView.getDrinkHabit().equals(valueObtained)) {
				int selectedIndex = data.getIntExtra("choose_index", 0);
				pendingChanges.put(
						"Alcohol",
						getResources()
								.getStringArray(R.array.alochol_choose_code_arrays)[selectedIndex]);

				String[] AlcoholArrayWording = getResources()
						.getStringArray(
								R.array.alochol_choose_wording_arrays);
				dietaryHabitView.setDrinkHabit(AlcoholArrayWording[selectedIndex]);
			}
			break;
		case 8:
			if (dietaryHabitView.getWaterIntake() == null
					|| !dietaryHabitView.getWaterIntake().equals(valueObtained)) {
				int selectedIndex = data.getIntExtra("choose_index", 0);
				pendingChanges.put(
						"water_intake_key",
						getResources()
								.getStringArray(
										R.array.health_data_water_intake_code_arrays)[selectedIndex]);

				String[] waterIntakeArrayWording = getResources()
						.getStringArray(
								R.array.health_data_water_intake_wording_arrays);
				dietaryHabitView.setWaterIntake(waterIntakeArrayWording[selectedIndex]);

			}
			break;
		default:
			break;
		}

		// Reached for every non-null result, including unchanged picks and unknown request codes.
		setDirty(true);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.health_data_frequency_of_eating_out_item:
			// The current wording is passed last so the picker can mark the existing choice, and
			// the request code tells onActivityResult which answer came back.
			startChooseItem(getString(R.string.calendar_choose_module),
					getResources().getStringArray(
							R.array.health_data_choose_wording_arrays), null,
					5,
					dietaryHabitView.getFrequencyOfEatingOut());
			break;
		case R.id.health_data_smoking_habit_item:
			startChooseItem(getString(R.string.health_data_habits_of_smoke),
					getResources().getStringArray(
							R.array.health_data_smoking_wording_arrays), null,
							6, dietaryHabitView.getSmokingHabit());
			break;
		case R.id.health_data_drink_habit_item:
			startChooseItem(getString(R.string.health_data_habits_of_drinking),
					getResources().getStringArray(
							R.array.alochol_choose_wording_arrays), null,
							7, dietaryHabitView.getDrinkHabit());
			break;
		case R.id.health_data_water_intake_item:
			startChooseItem(getString(R.string.health_data_water_intake),
					getResources().getStringArray(
							R.array.health_data_water_intake_wording_arrays), null,
							8, dietaryHabitView.getWaterIntake());
			break;
		default:
			break;
		}
	}

}
