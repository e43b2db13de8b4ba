/*
 * Prepares a health data screen. In the "step" flow it first loads the family list and picks the
 * member whose relation equals the first family_relation entry. It then fetches any choice lists
 * not yet cached and that member's health profile, all on a background thread. On the UI thread
 * the result selects the toast, and a non-null activity.profile decides whether the activity
 * builds its pages or closes. The task and the activity share state through defaultPosition and
 * profile.
 */
package com.solvedor.virtualclinic.activity;

import android.os.AsyncTask;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.entity.UserBean;
import com.solvedor.virtualclinic.utils.Constants.CHOOSE_ITEM_LIST_TYPE;
import com.solvedor.virtualclinic.view.YBToast.CenterToastType;

import java.util.ArrayList;
import java.util.List;

/**
 * Returns "" when no default member is chosen. Otherwise it returns healthDataManager.fetchHealthProfile
 * for that member's id. Only "" counts as success afterwards.
 */
public class LoadHealthDataTask extends AsyncTask<String, Void, String> {
	
	final MyHealthDataManagementActivity activity;

	public LoadHealthDataTask(MyHealthDataManagementActivity activity) {
		this.activity = activity;
	}

	protected String loadHealthData(String... params) {
		activity.showProgressDialog();
		String result, id = "";
		List<CHOOSE_ITEM_LIST_TYPE> loadedItem = null;
		// Outside the "step" flow no family load happens here, and defaultPosition keeps whatever
		// value the activity already held.
		if (activity.flowType.equals("step")) {
			result = activity.memberManager.loadFamilyList();
			// Any non-empty family-load result, such as "re-login", is returned unchanged,
			// skipping the choice lists and the profile fetch.
			if (!result.equals("")) {
				return result;
			}
			String[] familyRelations = activity.getResources().getStringArray(R.array.family_relation);
			for (int i = 0; i < activity.memberManager.getCachedFamilies().size(); i++) {
				// Only the first matching member sets defaultPosition. If none matches, the field
				// keeps its earlier value.
				if (((UserBean) activity.memberManager.getCachedFamilies().get(i)).getRelation().equals(familyRelations[0])) {
					activity.defaultPosition = i;
					break;
				}
			}
		}
		// collect the choice lists that are not cached yet
		loadedItem = new ArrayList<CHOOSE_ITEM_LIST_TYPE>();
		for (CHOOSE_ITEM_LIST_TYPE listType : CHOOSE_ITEM_LIST_TYPE.values()) {
			if (activity.healthDataManager.getChooseItem(listType.toString()) == null) {
				loadedItem.add(listType);
			}
		}
		// fetchChooseItems is called once with only the missing types. When every type is already
		// cached, no fetch is made.
		if (loadedItem.size() > 0) {
			CHOOSE_ITEM_LIST_TYPE[] selectedItem = new CHOOSE_ITEM_LIST_TYPE[loadedItem.size()];
			loadedItem.toArray(selectedItem);
			activity.healthDataManager.fetchChooseItems(selectedItem);
		}
		if (activity.defaultPosition > -1) {
			id = activity.healthDataManager.fetchHealthProfile(((UserBean) activity.memberManager.getCachedFamilies().get(activity.defaultPosition)).getId());
		}
		return id;
	}

	protected void onHealthDataLoaded(String result) {
		super.onPostExecute(result);
		// On success with no default member the profile is not read, so the null check below alone
		// decides what happens next.
		if (result.equals("")) {
			if (activity.defaultPosition > -1) {
				activity.profile = activity.healthDataManager.getHealthProfile(((UserBean) activity.memberManager.getCachedFamilies().get(activity.defaultPosition)).getId());
			}
		}
		else if (result.equals("Error")) {
			activity.memberManager.showToastWithType(activity.getString(R.string.alert_ssl_fail), 0, CenterToastType.ALERT);
		}
		else {
			activity.memberManager.showToastWithType(result, 0, CenterToastType.ALERT);
		}
		// This check runs after every result branch. A failed fetch with no profile held shows the
		// SSL alert and closes, so after "Error" that alert appears twice. A profile set earlier
		// still lets the screen build after an error toast.
		if (activity.profile == null) {
			activity.memberManager.showToastWithType(activity.getString(R.string.alert_ssl_fail), 0, CenterToastType.ALERT);
			activity.finish();
		}
		else {
			// The "step" flow gets a paged view while other flows bind fragments directly. Both
			// are then filled by applyProfileToFragments.
			if (activity.flowType.equals("step")) {
				activity.initViewPager();
			}
			else {
				activity.bindFragments();
			}
			activity.applyProfileToFragments();
		}
		activity.dismissShowingDialog();
	}

	@Override
	protected String doInBackground(String... params) {
		return loadHealthData(params);
	}

	@Override
	protected void onPostExecute(String result) {
		onHealthDataLoaded(result);
	}
}
