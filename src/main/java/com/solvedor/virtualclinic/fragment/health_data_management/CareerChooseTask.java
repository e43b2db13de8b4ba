/*
 * Loads the career choice list off the main thread for HealthDataLifeStatusFragment, then either
 * opens the career picker or redraws the fragment. doInBackground returns an empty string when the
 * list is already in the fragment's chooseItemsRepository, otherwise whatever fetchChooseItems
 * returns. onPostExecute treats an empty string as success, the literal "Error" as a generic load
 * failure, and any other text as a message to show in a toast. The first execute argument picks
 * the success outcome: "choose_page" builds a MultiChooseContentObject and starts the picker with
 * request code 9, and anything else calls refreshView.
 */
package com.solvedor.virtualclinic.fragment.health_data_management;

import android.os.AsyncTask;

import org.apache.commons.lang3.StringUtils;
import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.activity.BaseActivity;
import com.solvedor.virtualclinic.entity.ChooseItemsSourceBean;
import com.solvedor.virtualclinic.entity.MultiChooseContentObject;
import com.solvedor.virtualclinic.utils.CommonUtils;
import com.solvedor.virtualclinic.utils.Constants.CHOOSE_ITEM_LIST_TYPE;

import java.util.ArrayList;
import java.util.List;

public class CareerChooseTask extends AsyncTask<String, String, String> {

	/**
	 * Set from the first execute argument in doInBackground and read in onPostExecute to choose
	 * between opening the picker and refreshing the fragment.
	 */
	private String requestType = "";
	final HealthDataLifeStatusFragment fragment;

	public CareerChooseTask(HealthDataLifeStatusFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected String doInBackground(String... requestTypes) {
		this.requestType = requestTypes[0];
		((BaseActivity)fragment.getActivity()).showProgressDialog();
		CHOOSE_ITEM_LIST_TYPE[] chooseItemType = new CHOOSE_ITEM_LIST_TYPE[1];
		chooseItemType[0] = CHOOSE_ITEM_LIST_TYPE.CAREER;

		// A career list already in the repository skips the fetch entirely and counts as success.
		ChooseItemsSourceBean chData = fragment.chooseItemsRepository
				.getChooseItem(CHOOSE_ITEM_LIST_TYPE.CAREER.toString());
		
		if (chData != null) {
			return "";
		} else {
			return fragment.chooseItemsRepository.fetchChooseItems(chooseItemType);
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		((BaseActivity)fragment.getActivity()).dismissShowingDialog();

		// Only the empty-string result builds the picker or refreshes; both error branches leave
		// the fragment as it was.
		if (result.equals("")) {
			if (requestType.equals("choose_page")) {

				MultiChooseContentObject dataObject = new MultiChooseContentObject();
				dataObject.setTitle(fragment
						.getString(R.string.health_data_muti_choose_job));
				dataObject.setDescription(fragment
						.getString(R.string.health_data_muti_choose_description));
				dataObject
						.setInputHint(fragment
								.getString(R.string.health_data_muti_choose_label));
				// Unsaved edits in pendingChanges win over the stored profile, so reopening the
				// picker shows the user's last choice rather than the saved one.
				String input = null;
				if (fragment.pendingChanges.get("CareerInput") != null) {
					input = fragment.pendingChanges.get(
							"CareerInput").toString();
				} else {
					input = fragment.profile.getLifeStyle().getCareerInput();
				}
				dataObject.setInputValue(input);
				dataObject.setIsMultiChoose(false);
				dataObject
						.setMainChooseItems(fragment
								.getResources()
								.getStringArray(
										R.array.career_wording_arrays));

				String selectedIndex = null;

				String selectedCareerStatus = null;
				if (fragment.pendingChanges.get("CareerStatus") != null) {
					selectedCareerStatus = fragment.pendingChanges
							.get("CareerStatus").toString();
				} else {
					selectedCareerStatus = fragment.profile.getLifeStyle()
							.getCareerStatus();
				}
				// Maps the career status code back to its wording through the parallel
				// career_wording_arrays and career_choose_code_arrays, the same lookup refreshView
				// uses.
				selectedIndex = CommonUtils
						.findKeyByValue(
								fragment.getResources().getStringArray(R.array.career_wording_arrays),
								fragment.getResources().getStringArray(
										R.array.career_choose_code_arrays),
										selectedCareerStatus);
				dataObject.setDefaultSelectedMainItem(selectedIndex);

				// getList is called without a null check, so this branch relies on the career list
				// being in the repository once the task has succeeded.
				ChooseItemsSourceBean chData = fragment.chooseItemsRepository
						.getChooseItem(CHOOSE_ITEM_LIST_TYPE.CAREER.toString());
				dataObject.setAllItems(chData.getList());

				// Holds at most one code: the pending CareerCode, else the profile's non-empty
				// one, else nothing.
				List<String> list = new ArrayList<String>();
				String code = null;
				if (fragment.pendingChanges.get("CareerCode") != null) {
					code = fragment.pendingChanges
							.get("CareerCode").toString();
					list.add(code);
				} else {
					if (!StringUtils.isEmpty(fragment.profile.getLifeStyle().getCareerCode())) {
						code = fragment.profile.getLifeStyle().getCareerCode();
						list.add(code);
					}
				}
				dataObject.setSelectedItems(list);

				// Request code 9 is handled in HealthDataLifeStatusFragment.onActivityResult.
				fragment.startMultiChoose(dataObject, 9);
			} else {
				fragment.refreshView();
			}

		} else if (result.equals("Error")) {
			fragment.chooseItemsRepository.showToastWithType(fragment
					.getString(R.string.load_failed), 0,
					com.solvedor.virtualclinic.view.YBToast.CenterToastType.ALERT);
		} else {
			fragment.chooseItemsRepository.showToastWithType(result,
					0,
					com.solvedor.virtualclinic.view.YBToast.CenterToastType.ALERT);
		}
	}
}
