/*
 * Shows and edits the living, career, exercise and pet answers of a health profile's lifestyle
 * section. Living and exercise use single-choice pickers with request codes 3 and 4. Career goes
 * through CareerChooseTask, which loads the career list into chooseItemsRepository and opens a
 * multi-choice page that returns with code 9. onActivityResult stores picked codes in
 * pendingChanges and updates the shown wording, and collectProfile later copies those codes and
 * the pet toggle into the profile. Display wording and stored codes come from parallel resource
 * arrays matched by index.
 */
package com.solvedor.virtualclinic.fragment.health_data_management;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.apache.commons.lang3.StringUtils;
import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.api.HealthProfileApi;
import com.solvedor.virtualclinic.entity.ChooseItemsSourceBean;
import com.solvedor.virtualclinic.entity.Model;
import com.solvedor.virtualclinic.entity.health_data.HealthProfileBean;
import com.solvedor.virtualclinic.utils.ButtonClickListener;
import com.solvedor.virtualclinic.utils.CommonUtils;
import com.solvedor.virtualclinic.utils.Constants.CHOOSE_ITEM_LIST_TYPE;
import com.solvedor.virtualclinic.view.health_data_mamagement.HealthDataLifeStatus;

import java.util.ArrayList;

public class HealthDataLifeStatusFragment extends HealthDataBaseFragment
		implements View.OnClickListener, ButtonClickListener {

	private HealthDataLifeStatus lifeStatusView = null;

	/**
	 * Created in onCreateView and null until then. It is shared with CareerChooseTask, which reads
	 * it and fills its career list.
	 */
	HealthProfileApi chooseItemsRepository = null;

	@Override
	public void setProfile(HealthProfileBean profile, boolean isEditable) {
		super.setProfile(profile, isEditable);
		if (lifeStatusView != null) {
			refreshView();
		}
	}

	@Override
	public boolean isComplete() {
		// Judges completeness from the shown text, not the profile. lifeStatusView is
		// dereferenced, so this expects onCreateView to have run.
		return !(profile == null || StringUtils.isEmpty(lifeStatusView.getLifeState())
				|| StringUtils.isEmpty(lifeStatusView.getWorkState()) || StringUtils
					.isEmpty(lifeStatusView.getSportHabit()));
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

		lifeStatusView = new HealthDataLifeStatus(getActivity());
		lifeStatusView.setClickListener(this);
		chooseItemsRepository = new HealthProfileApi(getActivity());

		refreshView();

		return lifeStatusView;
	}

	public void refreshView() {
		if (profile != null) {
			lifeStatusView.setReadOnly(editable);
			if (profile.getLifeStyle() != null) {

				// living status
				String livingStatus = CommonUtils
						.findKeyByValue(
								getResources().getStringArray(
										R.array.living_choose_wording_arrays),
								getResources().getStringArray(
										R.array.living_choose_code_arrays),
								profile.getLifeStyle().getLiving());
				lifeStatusView.setLifeState(livingStatus);

				// career
				if (!StringUtils.isEmpty(profile.getLifeStyle().getCareerStatus())) {
					// The first code in career_choose_code_arrays marks a specific career, shown
					// from the career list plus manual input. Any other code shows only its status
					// wording.
					if (profile
							.getLifeStyle()
							.getCareerStatus()
							.equals(getResources().getStringArray(
									R.array.career_choose_code_arrays)[0])) {
						ChooseItemsSourceBean chData = chooseItemsRepository
								.getChooseItem(CHOOSE_ITEM_LIST_TYPE.CAREER
										.toString());
						if (chData == null) {
							// career items are not loaded yet; the task refreshes the view when done
							new CareerChooseTask(HealthDataLifeStatusFragment.this)
									.execute("update");
							// Returning here also skips the sport and pet rows. A successful
							// "update" run of the task calls refreshView again and fills them.
							return;
						} else {
							String allText = "";

							// choose text
							if (profile.getLifeStyle().getCareerCode() != null) {
								allText = chData.getValueByKey(profile
										.getLifeStyle().getCareerCode());
							}

							// manual input text
							String text = profile.getLifeStyle().getCareerInput();
							// Composes the shown text. With label "A" for the career code and
							// manual input "B" the row reads "A\nB"; if either is empty, only the
							// other appears.
							if (StringUtils.isEmpty(text)) {
								lifeStatusView.setWorkState(allText);
							} else if (StringUtils.isEmpty(allText)) {
								lifeStatusView.setWorkState(text);
							} else {
								allText += "\n" + text;
								lifeStatusView.setWorkState(allText);
							}
						}
					} else {
						String careerStatus = CommonUtils
								.findKeyByValue(
										getResources()
												.getStringArray(
														R.array.career_wording_arrays),
										getResources()
												.getStringArray(
														R.array.career_choose_code_arrays),
										profile.getLifeStyle()
												.getCareerStatus());
						lifeStatusView.setWorkState(careerStatus);
					}
				}

				// Sport
				String sport = CommonUtils
						.findKeyByValue(
								getResources().getStringArray(
										R.array.exercise_habit_wording_arrays),
								getResources().getStringArray(
										R.array.exercise_habit_code_arrays),
								profile.getLifeStyle().getExerciseHabit());
				lifeStatusView.setSportHabit(sport);

				// Pet
				lifeStatusView.setIsHasPat(profile.getLifeStyle()
						.isPetKeeping());
			}
		}
	}

	public HealthProfileBean collectProfile() {
		// Returns null before onCreateView, because the pet toggle state is read from the view.
		if (this.profile == null || lifeStatusView == null) {
			return null;
		}

		// Pet state is always copied from the toggle, since tapping it only marks the fragment
		// dirty and records no pending change.
		this.profile.getLifeStyle().setPetKeeping(
				lifeStatusView.getIsHasPat());

		if (pendingChanges.get("Living") != null) {
			this.profile.getLifeStyle().setLiving(
					pendingChanges.get("Living").toString());
		}
		
		if (pendingChanges.get("ExerciseHabit") != null) {
			this.profile.getLifeStyle().setExerciseHabit(
					pendingChanges.get("ExerciseHabit").toString());
		}

		if (pendingChanges.get("CareerStatus") != null) {
			this.profile
					.getLifeStyle()
					.setCareerStatus(
							pendingChanges.get("CareerStatus")
									.toString());
			// Manual input and career code are kept only with the specific-career status. Any
			// other status clears both to empty strings, so stale detail is not saved.
			if (getResources().getStringArray(R.array.career_choose_code_arrays)[0]
					.equals(pendingChanges.get("CareerStatus").toString())) {
				if (pendingChanges.get("CareerInput") != null) {
					this.profile.getLifeStyle().setCareerInput(
							pendingChanges.get("CareerInput")
									.toString());
				}
				if (pendingChanges.get("CareerCode") != null) {
					this.profile.getLifeStyle().setCareerCode(
							pendingChanges.get("CareerCode")
									.toString());
				}
			} else {
				this.profile.getLifeStyle().setCareerInput("");
				this.profile.getLifeStyle().setCareerCode("");
			}

		}

		return this.profile;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (data == null) {
			return;
		}

		String valueObtained = data.getStringExtra("choose_value");

		// Request codes 3, 4 and 9 match those used by onClick and CareerChooseTask.
		switch (requestCode) {
		case 3:
			if (lifeStatusView.getLifeState() == null
					|| !lifeStatusView.getLifeState().equals(valueObtained)) {
				int selectedIndex = data.getIntExtra("choose_index", 0);
				pendingChanges.put(
						"Living",
						getResources()
								.getStringArray(
										R.array.living_choose_code_arrays)[selectedIndex]);

				String[] livingArrayWording = getResources().getStringArray(
						R.array.living_choose_wording_arrays);
				lifeStatusView.setLifeState(livingArrayWording[selectedIndex]);
			}
			break;
		case 9:
			// Career results are applied without comparing to the shown text, and they use
			// choose_main_index rather than choose_index.
			ChooseItemsSourceBean chData1 = chooseItemsRepository
					.getChooseItem(CHOOSE_ITEM_LIST_TYPE.CAREER.toString());
			int selectedIndex = data.getIntExtra("choose_main_index", 0);
			pendingChanges.put("CareerStatus",
					getResources().getStringArray(R.array.career_choose_code_arrays)[selectedIndex]);

			// Index 0 is the specific-career entry. Only the first of choose_keys is used, and the
			// free text from extra_values is stored as CareerInput even when empty or absent.
			if (selectedIndex == 0) {
				ArrayList<String> list = data
						.getStringArrayListExtra("choose_keys");
				pendingChanges.put("CareerInput",
						data.getStringExtra("extra_values"));
				String allText = "";
				if (list != null && list.size() > 0) {
					allText = chData1.getValueByKey(list.get(0));
					String text = data
							.getStringExtra("extra_values");
					if (StringUtils.isEmpty(text)) {
						lifeStatusView.setWorkState(allText);
					} else if (StringUtils.isEmpty(allText)) {
						lifeStatusView.setWorkState(text);
					} else {
						allText += "\n" + text;
						lifeStatusView.setWorkState(allText);
					}
					pendingChanges.put("CareerCode", list.get(0));
				} else {
					// With no key chosen, the code is cleared and the row shows only the free
					// text.
					pendingChanges.put("CareerCode", "");
					lifeStatusView.setWorkState(data
							.getStringExtra("extra_values"));
				}
			} else {
				// For other statuses, any pending CareerInput and CareerCode stay as they are;
				// collectProfile discards them because the status is not the first code.
				String work_state = getResources().getStringArray(
						R.array.career_wording_arrays)[selectedIndex];
				lifeStatusView.setWorkState(work_state);
			}
			break;
		case 4:
			if (lifeStatusView.getSportHabit() == null
					|| !lifeStatusView.getSportHabit().equals(valueObtained)) {
				int selectedIndex1 = data.getIntExtra("choose_index", 0);
				pendingChanges
						.put("ExerciseHabit",
								getResources()
										.getStringArray(R.array.exercise_habit_code_arrays)[selectedIndex1]);

				String[] sportArrayWording = getResources().getStringArray(
						R.array.exercise_habit_wording_arrays);
				lifeStatusView.setSportHabit(sportArrayWording[selectedIndex1]);
			}
			break;
		default:
			break;
		}

		// Reached for every non-null result, including unchanged picks and unknown request codes.
		setDirty(true);

	}

	@Override
	public void onClick(View view) {
		if (view == null) {
			return;
		}

		int id = view.getId();
		switch (id) {
		case R.id.health_data_life_state_item:
			startChooseItem(getString(R.string.health_data_living_status),
					getResources().getStringArray(
							R.array.living_choose_wording_arrays), null,
					3, lifeStatusView.getLifeState());
			break;
		case R.id.health_data_work_state_item:
			// The work row goes through CareerChooseTask so the career list is loaded before the
			// picker opens.
			new CareerChooseTask(HealthDataLifeStatusFragment.this)
					.execute("choose_page");
			break;
		case R.id.health_data_sport_habit_item:
			startChooseItem(getString(R.string.health_data_Sport), getResources()
					.getStringArray(R.array.exercise_habit_wording_arrays),
					null, 4, lifeStatusView.getSportHabit());
			break;
		case R.id.health_data_pat_toggle_icon:
			// The toggle's value is read later in collectProfile; here the tap only marks the
			// fragment dirty.
			setDirty(true);
			break;
		default:
			break;
		}

	}
}
