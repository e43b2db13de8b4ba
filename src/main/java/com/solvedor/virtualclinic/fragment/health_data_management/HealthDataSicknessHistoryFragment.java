/*
 * Shows and edits the sickness-history part of a health profile: the female cycle and pregnancy
 * fields plus the family, personal, allergy and surgery histories. refreshView copies the bound
 * profile into a HealthDataSicknessHistoryView as display labels. onClick opens a picker or the
 * surgery editor under a request code, and onActivityResult turns each result into a code kept in
 * the inherited pendingChanges map and a label shown in the view. collectProfile later writes
 * those pending codes into the same profile object. Stored codes and shown labels come from
 * parallel string arrays read by index, so those arrays must keep the same order.
 */
package com.solvedor.virtualclinic.fragment.health_data_management;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.apache.commons.lang3.StringUtils;
import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.activity.second_opinion.SOFillOperationItemsActivity;
import com.solvedor.virtualclinic.api.HealthProfileApi;
import com.solvedor.virtualclinic.entity.ChooseItemsSourceBean;
import com.solvedor.virtualclinic.entity.Model;
import com.solvedor.virtualclinic.entity.MultiChooseContentObject;
import com.solvedor.virtualclinic.entity.health_data.HealthProfileBean;
import com.solvedor.virtualclinic.entity.health_data.HealthProfileSurgeryBean;
import com.solvedor.virtualclinic.entity.health_data.HealthProfileSurgeryHistoryBean;
import com.solvedor.virtualclinic.utils.ButtonClickListener;
import com.solvedor.virtualclinic.utils.CommonUtils;
import com.solvedor.virtualclinic.utils.Constants.CHOOSE_ITEM_LIST_TYPE;
import com.solvedor.virtualclinic.view.health_data_mamagement.HealthDataSicknessHistoryView;

import java.util.List;

/**
 * Registers itself as the click listener of its own view, so every row tap arrives in onClick; the
 * ButtonClickListener callbacks are left empty.
 */
public class HealthDataSicknessHistoryFragment extends HealthDataBaseFragment implements View.OnClickListener, ButtonClickListener {

	/**
	 * Created in onCreateView. setProfile and collectProfile check it for null; the other methods
	 * expect onCreateView to have run first.
	 */
	private HealthDataSicknessHistoryView sicknessView = null;
	/**
	 * Cached result of comparing the customer's gender with element 1 of
	 * R.array.health_gender_codes. It is set by refreshView and updateGenderState and read by
	 * isComplete and collectProfile to decide whether the female fields count.
	 */
	private boolean isFemale = false;
	/**
	 * Supplies the option list for each CHOOSE_ITEM_LIST_TYPE, looked up by the enum's toString(),
	 * and turns stored keys back into labels. It is built in onCreateView before the first
	 * refreshView, which needs it.
	 */
	private HealthProfileApi chooseItemsSource = null;

	/**
	 * Maps each chosen key to its label through source.getValueByKey and joins the labels with
	 * newlines, keeping key order. For keys [k1, k2] with labels A and B the result is A\nB; an
	 * empty list gives an empty string. chosenKeys must not be null, because its size is read
	 * directly.
	 */
	private String joinChosenValues(ChooseItemsSourceBean source, List<String> chosenKeys) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < chosenKeys.size(); i++) {
			if (i > 0) {
				sb.append("\n");
			}
			sb.append(source.getValueByKey(chosenKeys.get(i)));
		}
		return sb.toString();
	}

	/**
	 * Left empty: button and list callbacks from ButtonClickListener change nothing in this
	 * fragment.
	 */
	@Override
	public void clickButtonListener(String tag, String buttonlabel) {
	}

	@Override
	public void clickListListener(String tag, int position, Model model) {
	}

	/**
	 * Fills a MultiChooseContentObject for one history type and launches the multi-choice picker.
	 * Each prefilled value prefers the pendingChanges entry over the profile, so reopening a
	 * picker shows the unsaved picks from an earlier result. Request codes 17, 15 and 16 match the
	 * cases in onActivityResult that read the result; any other list type opens nothing.
	 */
	private void openMultiChoose(CHOOSE_ITEM_LIST_TYPE listType) {
		MultiChooseContentObject multi = new MultiChooseContentObject();
		switch (listType) {
			case ALLERGY:
				// 过敏
				multi.setTitle(getString(R.string.allergy_title));
				multi.setDescription(getString(R.string.allergy_description));
				multi.setInputHint(getString(R.string.allergy_input_hint));
				// Without a pending value the profile's allergy history is read, so it must be
				// non-null here.
				multi.setInputValue(pendingChanges.get("getAllergyHistory_setInput") != null ? pendingChanges
						.get("getAllergyHistory_setInput").toString() : profile.getAllergyHistory().getInput());
				multi.setIsMultiChoose(true);
				multi.setMainChooseItems(getResources().getStringArray(R.array.health_exist_items));
				// The preselected main item is the label whose position in
				// R.array.health_exist_items matches the position of the stored exist code in
				// R.array.health_exist_codes.
				multi.setDefaultSelectedMainItem(
						pendingChanges.get("getAllergyHistory_setExist") != null ? CommonUtils.findKeyByValue(
								getResources().getStringArray(R.array.health_exist_items),
								getResources().getStringArray(R.array.health_exist_codes),
								pendingChanges.get("getAllergyHistory_setExist").toString()) : CommonUtils
								.findKeyByValue(getResources().getStringArray(R.array.health_exist_items),
										getResources().getStringArray(R.array.health_exist_codes), profile
												.getAllergyHistory().getExist()));
				multi.setAllItems(chooseItemsSource.getChooseItem(CHOOSE_ITEM_LIST_TYPE.ALLERGY.toString())
						.getList());
				// The value under this key is the key list that onActivityResult stored from
				// choose_keys, hence the unchecked cast.
				multi.setSelectedItems(pendingChanges.get("getAllergyHistory_setCode") != null ? (List<String>) pendingChanges
						.get("getAllergyHistory_setCode") : profile.getAllergyHistory()
						.getCode());
				this.startMultiChoose(multi, 17);
				break;

			case FAMILY_MEDICAL_HIS:
				multi.setTitle(getString(R.string.family_history_title));
				multi.setDescription(getString(R.string.family_history_description));
				multi.setInputHint(getString(R.string.family_history_input_hint));
				multi.setInputValue(pendingChanges.get("getFamilyMedicalHistory_setInput") != null ? pendingChanges
						.get("getFamilyMedicalHistory_setInput").toString() : profile.getFamilyMedicalHistory()
						.getInput());
				multi.setIsMultiChoose(true);
				// Labels come from R.array.history_exist_items while codes still come from
				// R.array.health_exist_codes, so both arrays must list their states in the same
				// index order.
				multi.setMainChooseItems(getResources().getStringArray(R.array.history_exist_items));
				multi.setDefaultSelectedMainItem(pendingChanges.get("getFamilyMedicalHistory_setExist") != null ? CommonUtils.findKeyByValue(
						getResources().getStringArray(R.array.history_exist_items),
						getResources().getStringArray(R.array.health_exist_codes),
						pendingChanges.get("getFamilyMedicalHistory_setExist").toString()) : CommonUtils.findKeyByValue(
						getResources().getStringArray(R.array.history_exist_items),
						getResources().getStringArray(R.array.health_exist_codes),
						profile.getFamilyMedicalHistory().getExist()));
				multi.setAllItems(chooseItemsSource.getChooseItem(CHOOSE_ITEM_LIST_TYPE.FAMILY_MEDICAL_HIS.toString())
						.getList());
				multi.setSelectedItems(pendingChanges.get("getFamilyMedicalHistory_setCode") != null ? (List<String>) pendingChanges
						.get("getFamilyMedicalHistory_setCode") : profile
						.getFamilyMedicalHistory().getCode());

				// Request code 15 routes the picker's result to the family-history case of
				// onActivityResult.
				this.startMultiChoose(multi, 15);
				break;

			case PERSONAL_MEDICAL_HIS:
				// 既往史
				multi.setTitle(getString(R.string.personal_history_title));
				multi.setDescription(getString(R.string.personal_history_description));
				multi.setInputHint(getString(R.string.personal_history_input_hint));
				multi.setInputValue(pendingChanges.get("getDiseaseHistory_setInput") != null ? pendingChanges
						.get("getDiseaseHistory_setInput").toString() : profile.getDiseaseHistory().getInput());
				multi.setIsMultiChoose(true);
				multi.setMainChooseItems(getResources().getStringArray(R.array.history_exist_items));
				multi.setDefaultSelectedMainItem(pendingChanges.get("getDiseaseHistory_setExist") != null ? CommonUtils.findKeyByValue(
						getResources().getStringArray(R.array.history_exist_items),
						getResources().getStringArray(R.array.health_exist_codes),
						pendingChanges.get("getDiseaseHistory_setExist").toString()) : CommonUtils.findKeyByValue(
						getResources().getStringArray(R.array.history_exist_items),
						getResources().getStringArray(R.array.health_exist_codes), profile.getDiseaseHistory()
								.getExist()));
				multi.setAllItems(chooseItemsSource.getChooseItem(CHOOSE_ITEM_LIST_TYPE.PERSONAL_MEDICAL_HIS.toString())
						.getList());
				multi.setSelectedItems(pendingChanges.get("getDiseaseHistory_setCode") != null ? (List<String>) pendingChanges
						.get("getDiseaseHistory_setCode") : profile.getDiseaseHistory()
						.getCode());
				// Request code 16 routes the result to the personal-history case of
				// onActivityResult.
				this.startMultiChoose(multi, 16);
				break;

			default:
				break;
		}
	}

	@Override
	public void clickButtonListener(String buttonLabel) {
	}

	@Override
	public void setProfile(HealthProfileBean profile, boolean editable) {
		// The base class stores the profile first. The view is refreshed only when it already
		// exists; otherwise onCreateView refreshes it once it is created.
		super.setProfile(profile, editable);
		if (sicknessView != null) {
			this.refreshView();
		}
	}

	/**
	 * Delegates to the view's refreshLabels; profile values are reloaded by refreshView, not here.
	 */
	public void resetView() {
		sicknessView.refreshLabels();
	}

	@Override
	public boolean isComplete() {
		return this.profile != null && (!this.isFemale ||
				(!StringUtils.isEmpty(sicknessView.getMenstruationCycle())) &&
				!StringUtils.isEmpty(sicknessView.getMenstruationSituation()) &&
				!(sicknessView.getIsPregnancy() &&
						StringUtils.isEmpty(sicknessView.getPregnancyTimes())) &&
				!(sicknessView.getIsPregnancy() && StringUtils.isEmpty(sicknessView.getBearTimes())))

				&& !StringUtils.isEmpty(sicknessView.getOperationHistory())
				&& !StringUtils.isEmpty(sicknessView.getDrugAllergy())
				&& !StringUtils.isEmpty(sicknessView.getPersonalSicknessHistory())
				&& !StringUtils.isEmpty(sicknessView.getFamilyMedicalHistory());
	}

	/**
	 * Copies the profile into the view as labels. With no profile or no customer nothing happens
	 * and isFemale keeps its previous value. Each history is written only when its exist code is
	 * non-empty, so a history without an exist code leaves whatever the view showed before.
	 */
	public void refreshView() {
		String str = "";
		if (this.profile != null && this.profile.getCustomer() != null) {
			// The customer counts as female only on an exact match with element 1 of array
			// R.array.health_gender_codes; updateGenderState uses the same test.
			String femaleMatcher = this.getResources().getStringArray(R.array.health_gender_codes)[1];

			// getGender() must not be null, since equals is called on it.
			this.isFemale = this.profile.getCustomer().getGender().equals(femaleMatcher) ? true : false;

			// Visibility depends on both edit mode and gender, so it is reapplied on each refresh
			// before the fields are filled.
			sicknessView.setSectionVisibility(this.editable, this.isFemale);


			// Female fields are filled only when the profile carries a female record; each stored
			// code is shown as the label at the same index of the paired items array.
			if (this.isFemale && this.profile.getFemale() != null) {
				str = CommonUtils.findKeyByValue(getResources().getStringArray(R.array.menstruation_cycles),
						getResources().getStringArray(R.array.menstruation_cycle_codes),
						this.profile.getFemale().getCycle());

				sicknessView.setMenstruationCycle(str);

				str = CommonUtils.findKeyByValue(getResources().getStringArray(R.array.menstruation_situations),
						getResources().getStringArray(R.array.menstruation_situation_codes), this.profile
								.getFemale().getCycleSummary());
				sicknessView.setMenstruationSituation(str);

				str = CommonUtils.findKeyByValue(getResources().getStringArray(R.array.pregnancy_times_items),
						getResources().getStringArray(R.array.pregnancy_times_codes), this.profile.getFemale()
								.getPregnancyTimes());
				sicknessView.setPregnancyTimes(str);

				str = CommonUtils.findKeyByValue(getResources().getStringArray(R.array.birth_times_items),
						getResources().getStringArray(R.array.birth_times_codes), this.profile.getFemale()
								.getBirthTimes());
				sicknessView.setBearTimes(str);

				sicknessView.setIsPregnancy(this.profile.getFemale().isEverPregnant());
			}

			if (this.profile.getFamilyMedicalHistory() != null
					&& !StringUtils.isEmpty(this.profile.getFamilyMedicalHistory().getExist())) {
				// Index 0 of R.array.health_exist_codes marks a history that has entries. The view
				// then shows the chosen labels one per line with the free text on its own last
				// line. Example: codes [a, b] with labels A and B and input note display as
				// A\nB\nnote.
				if (this.profile.getFamilyMedicalHistory().getExist()
						.equals(this.getResources().getStringArray(R.array.health_exist_codes)[0])) {
					if (this.profile.getFamilyMedicalHistory() != null
							&& this.profile.getFamilyMedicalHistory().getCode() != null
							&& this.profile.getFamilyMedicalHistory().getCode().size() > 0) {
						str = this.joinChosenValues(chooseItemsSource.getChooseItem(CHOOSE_ITEM_LIST_TYPE.FAMILY_MEDICAL_HIS.toString()), this.profile
								.getFamilyMedicalHistory().getCode());
						if (StringUtils.isEmpty(this.profile.getFamilyMedicalHistory().getInput())) {
							sicknessView.setFamilyMedicalHistory(str);
						} else {
							sicknessView.setFamilyMedicalHistory(str + "\n" + this.profile.getFamilyMedicalHistory().getInput());
						}
					} else {
						// With no chosen codes only the free text is shown.
						sicknessView.setFamilyMedicalHistory(this.profile.getFamilyMedicalHistory().getInput());
					}
				} else {
					// A stored value other than index 0 of R.array.health_exist_codes is shown as its matching
					// label instead of a list.
					str = CommonUtils.findKeyByValue(
							getResources().getStringArray(R.array.health_exist_items), getResources()
									.getStringArray(R.array.health_exist_codes),
							this.profile.getFamilyMedicalHistory().getExist());
					sicknessView.setFamilyMedicalHistory(str);
				}
			}

			/* 既往史 */
			if (this.profile.getDiseaseHistory() != null
					&& !StringUtils.isEmpty(this.profile.getDiseaseHistory().getExist())) {
				// Same display rule as the family history, with labels taken from the
				// PERSONAL_MEDICAL_HIS option list.
				if (this.profile.getDiseaseHistory().getExist()
						.equals(this.getResources().getStringArray(R.array.health_exist_codes)[0])) {
					if (this.profile.getDiseaseHistory().getCode() != null
							&& this.profile.getDiseaseHistory().getCode().size() > 0) {
						str = this.joinChosenValues(chooseItemsSource.getChooseItem(CHOOSE_ITEM_LIST_TYPE.PERSONAL_MEDICAL_HIS.toString()), this.profile
								.getDiseaseHistory().getCode());
						if (StringUtils.isEmpty(this.profile.getDiseaseHistory().getInput())) {
							sicknessView.setPersonalSicknessHistory(str);
						} else {
							sicknessView.setPersonalSicknessHistory(str + "\n" + this.profile.getDiseaseHistory().getInput());
						}
					} else {
						sicknessView.setPersonalSicknessHistory(this.profile.getDiseaseHistory().getInput());
					}
				} else {
					// A stored value other than index 0 shows its matching label from
					// R.array.health_exist_items.
					str = CommonUtils.findKeyByValue(getResources().getStringArray(R.array.health_exist_items),
							getResources().getStringArray(R.array.health_exist_codes), this.profile
									.getDiseaseHistory().getExist());
					sicknessView.setPersonalSicknessHistory(str);
				}
			}

			/* 过敏史 */
			if (this.profile.getAllergyHistory() != null
					&& !StringUtils.isEmpty(this.profile.getAllergyHistory().getExist())) {
				// Same display rule again, with labels taken from the ALLERGY option list.
				if (this.profile.getAllergyHistory().getExist()
						.equals(this.getResources().getStringArray(R.array.health_exist_codes)[0])) {
					if (this.profile.getAllergyHistory().getCode() != null
							&& this.profile.getAllergyHistory().getCode().size() > 0) {
						str = this.joinChosenValues(chooseItemsSource.getChooseItem(CHOOSE_ITEM_LIST_TYPE.ALLERGY.toString()), this.profile
								.getAllergyHistory().getCode());
						if (StringUtils.isEmpty(this.profile.getAllergyHistory().getInput())) {
							sicknessView.setDrugAllergy(str);
						} else {
							sicknessView.setDrugAllergy(str + "\n" + this.profile.getAllergyHistory().getInput());
						}
					} else {
						sicknessView.setDrugAllergy(this.profile.getAllergyHistory().getInput());
					}
				} else {
					str = CommonUtils.findKeyByValue(getResources().getStringArray(R.array.health_exist_items),
							getResources().getStringArray(R.array.health_exist_codes), this.profile
									.getAllergyHistory().getExist());
					sicknessView.setDrugAllergy(str);
				}
			}

			/* 手术信息史 */
			if (this.profile.getSurgeryHistory() != null
					&& !StringUtils.isEmpty(this.profile.getSurgeryHistory().getExist())) {
				if (this.profile.getSurgeryHistory().getExist()
						.equals(this.getResources().getStringArray(R.array.health_exist_codes)[0])) {
					// Each surgery adds its name and then its date passed through
					// CommonUtils.normalizeMonth, each on its own line, with one newline between
					// entries: two surgeries give name1\ndate1\nname2\ndate2. A null surgery list
					// leaves the view unchanged.
					if (this.profile.getSurgeryHistory().getSurgery() != null) {
						StringBuffer sb = new StringBuffer();
						List<HealthProfileSurgeryBean> surgery = this.profile.getSurgeryHistory().getSurgery();
						for (int i = 0; i < surgery.size(); i++) {
							if (i > 0) {
								sb.append("\n");
							}
							sb.append(surgery.get(i).getName());
							sb.append("\n");
							sb.append(CommonUtils.normalizeMonth(surgery.get(i).getDate()));
						}
						sicknessView.setOperationHistory(sb.toString());
					}
				} else {
					// A surgery exist code other than index 0 is shown as its label, as for the
					// other histories.
					str = CommonUtils.findKeyByValue(getResources().getStringArray(R.array.health_exist_items),
							getResources().getStringArray(R.array.health_exist_codes), this.profile
									.getSurgeryHistory().getExist());
					sicknessView.setOperationHistory(str);
				}
			}
		}
	}

	/**
	 * Re-evaluates gender using the same test as refreshView. Only a change of isFemale reloads
	 * anything: on becoming female the female record's codes are loaded as labels, and either
	 * direction of the change calls notifyDataChanged. Visibility is reapplied whenever a customer
	 * is present, even if the flag is unchanged. The history fields are not touched here.
	 */
	public void updateGenderState() {
		if (this.profile != null) {
			if (this.profile.getCustomer() != null) {
				boolean shouldEnable = this.profile.getCustomer().getGender()
						.equals(this.getResources().getStringArray(R.array.health_gender_codes)[1]);
				if (this.isFemale != shouldEnable) {
					this.isFemale = shouldEnable;
					if (isFemale && this.profile.getFemale() != null) {
						String str = CommonUtils.findKeyByValue(getResources().getStringArray(R.array.menstruation_cycles),
								getResources().getStringArray(R.array.menstruation_cycle_codes),
								this.profile.getFemale().getCycle());
						sicknessView.setMenstruationCycle(str);

						str = CommonUtils.findKeyByValue(
								getResources().getStringArray(R.array.menstruation_situations),
								getResources().getStringArray(R.array.menstruation_situation_codes), this.profile
										.getFemale().getCycleSummary());
						sicknessView.setMenstruationSituation(str);

						str = CommonUtils.findKeyByValue(getResources().getStringArray(R.array.pregnancy_times_items),
								getResources().getStringArray(R.array.pregnancy_times_codes), this.profile
										.getFemale().getPregnancyTimes());
						sicknessView.setPregnancyTimes(str);

						str = CommonUtils.findKeyByValue(getResources().getStringArray(R.array.birth_times_items),
								getResources().getStringArray(R.array.birth_times_codes), this.profile
										.getFemale().getBirthTimes());
						sicknessView.setBearTimes(str);

						sicknessView.setIsPregnancy(this.profile.getFemale().isEverPregnant());

					}
					// Called for a switch to male as well as to female, after isFemale already
					// holds the new value.
					notifyDataChanged();
				}

				sicknessView.setSectionVisibility(this.editable, this.isFemale);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			Resources res = this.getResources();
			String unchosenTitle = "";
			switch (v.getId()) {
				case R.id.health_data_menstruation_cycle_item:
					unchosenTitle = this.getString(R.string.menstruation_cycle_title);
					this.startChooseItem(unchosenTitle, res.getStringArray(R.array.menstruation_cycles), null,
							10, sicknessView.getMenstruationCycle());
					break;

				case R.id.health_data_menstruation_situation_item:
					unchosenTitle = this.getString(R.string.menstruation_situation_title);
					this.startChooseItem(unchosenTitle, res.getStringArray(R.array.menstruation_situations), null,
							11, sicknessView.getMenstruationSituation());
					break;

				case R.id.health_data_pregnancy_times_item:
					unchosenTitle = this.getString(R.string.pregnancy_times_title);
					this.startChooseItem(unchosenTitle, res.getStringArray(R.array.pregnancy_times_items), null,
							12, sicknessView.getPregnancyTimes());
					break;

				case R.id.health_data_bear_times_item:
					unchosenTitle = this.getString(R.string.birth_times_title);
					this.startChooseItem(unchosenTitle, res.getStringArray(R.array.birth_times_items), null,
							13, sicknessView.getBearTimes());
					break;

				case R.id.health_data_family_history_item:
					openMultiChoose(CHOOSE_ITEM_LIST_TYPE.FAMILY_MEDICAL_HIS);
					break;

				case R.id.health_data_personal_sickness_item:
					openMultiChoose(CHOOSE_ITEM_LIST_TYPE.PERSONAL_MEDICAL_HIS);
					break;

				case R.id.health_data_drug_allergy_item:
					openMultiChoose(CHOOSE_ITEM_LIST_TYPE.ALLERGY);
					break;

				// Tapping this toggle stores no value here; it only marks the fragment dirty.
				case R.id.medicine_submit_proof_multiple_proof_toggle:
					this.setDirty(true);
					break;

				case R.id.health_data_operation_item:
					Intent intent = new Intent(this.getActivity(), SOFillOperationItemsActivity.class);
					// When a surgery result is pending, the editor is seeded with a new bean built
					// from pendingChanges, so it opens on the unsaved state instead of the saved
					// one. The surgery list in that bean can be null when the last result chose a
					// main index other than 0 or carried no bean.
					if (pendingChanges.get("getSurgeryHistory_setExist") != null) {
						HealthProfileSurgeryHistoryBean obj = new HealthProfileSurgeryHistoryBean();
						obj.setExist(pendingChanges.get("getSurgeryHistory_setExist").toString());
						obj.setSurgery((List<HealthProfileSurgeryBean>) pendingChanges.get("getSurgeryHistory_setSurgery"));
						intent.putExtra("operation_info", obj);

					} else {
						intent.putExtra("operation_info", this.profile.getSurgeryHistory());
					}
					this.startActivityForResult(intent, 18);
					break;

				default:
					break;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			String str = "";
			String originValue = data.getStringExtra("choose_value");
			int originIndex = data.getIntExtra("choose_index", 0);
			Resources res = this.getResources();
			switch (requestCode) {
				case 15:
					ChooseItemsSourceBean chooseSource = chooseItemsSource.getChooseItem(CHOOSE_ITEM_LIST_TYPE.FAMILY_MEDICAL_HIS.toString());
					// choose_main_index selects in parallel from R.array.health_exist_codes
					// (stored) and R.array.health_exist_items (shown). Example: index 1 stores
					// element 1 of the codes and shows element 1 of the items. Index 0 is the
					// state with a list: the chosen keys and extra text are put into
					// pendingChanges and shown joined. Any other index stores only the exist code;
					// earlier pending input and keys remain, but collectProfile ignores them and
					// clears that history.
					pendingChanges.put("getFamilyMedicalHistory_setExist",
							res.getStringArray(R.array.health_exist_codes)[data.getIntExtra(
									"choose_main_index", 0)]);
					if (data.getIntExtra("choose_main_index", 0) == 0) {
						List<String> chooseKeys = data.getStringArrayListExtra("choose_keys");
						String extraOthers = data.getStringExtra("extra_values");
						str = this.joinChosenValues(chooseSource, chooseKeys);
						pendingChanges.put("getFamilyMedicalHistory_setInput", extraOthers);
						if (StringUtils.isEmpty(extraOthers)) {
							sicknessView.setFamilyMedicalHistory(str);
						} else {
							sicknessView.setFamilyMedicalHistory(str + "\n" + extraOthers);
						}
						pendingChanges.put("getFamilyMedicalHistory_setCode", chooseKeys);
					} else {
						str = res.getStringArray(R.array.health_exist_items)[data.getIntExtra("choose_main_index", 0)];
						sicknessView.setFamilyMedicalHistory(str);
					}

					break;
				// Same flow as case 15, for the personal history keys.
				case 16:
					ChooseItemsSourceBean personalMedicalItems = this.chooseItemsSource.getChooseItem(CHOOSE_ITEM_LIST_TYPE.PERSONAL_MEDICAL_HIS.toString());
					pendingChanges.put("getDiseaseHistory_setExist",
							res.getStringArray(R.array.health_exist_codes)[data.getIntExtra("choose_main_index", 0)]);

					if (data.getIntExtra("choose_main_index", 0) == 0) {
						List<String> chooseKeys = data.getStringArrayListExtra("choose_keys");
						String extraOthers = data.getStringExtra("extra_values");
						pendingChanges.put("getDiseaseHistory_setInput", extraOthers);
						str = this.joinChosenValues(personalMedicalItems, chooseKeys);
						if (StringUtils.isEmpty(extraOthers)) {
							sicknessView.setPersonalSicknessHistory(str);
						} else {
							sicknessView.setPersonalSicknessHistory(str + "\n" + extraOthers);
						}

						pendingChanges.put("getDiseaseHistory_setCode", chooseKeys);
					} else {
						str = res.getStringArray(R.array.health_exist_items)[data.getIntExtra("choose_main_index", 0)];
						sicknessView.setPersonalSicknessHistory(str);
					}
					break;
				// Same flow as case 15, for the allergy keys.
				case 17:
					ChooseItemsSourceBean chooseAllergyItems = chooseItemsSource.getChooseItem(CHOOSE_ITEM_LIST_TYPE.ALLERGY.toString());
					pendingChanges.put("getAllergyHistory_setExist",
							res.getStringArray(R.array.health_exist_codes)[data.getIntExtra("choose_main_index", 0)]);
					if (data.getIntExtra("choose_main_index", 0) == 0) {
						List<String> chooseKeys = data.getStringArrayListExtra("choose_keys");
						String extraOthers = data.getStringExtra("extra_values");
						pendingChanges.put("getAllergyHistory_setInput", extraOthers);
						str = this.joinChosenValues(chooseAllergyItems, chooseKeys);
						if (StringUtils.isEmpty(extraOthers)) {
							sicknessView.setDrugAllergy(str);
						} else {
							sicknessView.setDrugAllergy(str + "\n" + extraOthers);
						}
						pendingChanges.put("getAllergyHistory_setCode", chooseKeys);
					} else {
						str = res.getStringArray(R.array.health_exist_items)[data.getIntExtra("choose_main_index", 0)];
						sicknessView.setDrugAllergy(str);
					}

					break;
				case 10:
					if (sicknessView.getMenstruationCycle() == null
							|| !sicknessView.getMenstruationCycle().equals(originValue)) {
						// The stored value and the shown label come from two arrays at the same
						// index. For example, index 2 stores element 2 of R.array.menstruation_cycle_codes and shows
						// element 2 of 2131427344. When the returned label equals the one already
						// shown, pendingChanges and the view are left as they are.
						pendingChanges.put("Cycle",
								this.getResources().getStringArray(R.array.menstruation_cycle_codes)[originIndex]);
						str = this.getResources().getStringArray(R.array.menstruation_cycles)[originIndex];
						sicknessView.setMenstruationCycle(str);
					}
					break;

				// Same index rule as case 10, with the code stored under CycleSummary.
				case 11:
					if (sicknessView.getMenstruationSituation() == null
							|| !sicknessView.getMenstruationSituation().equals(originValue)) {
						pendingChanges.put("CycleSummary",
								this.getResources().getStringArray(R.array.menstruation_situation_codes)[originIndex]);
						str = this.getResources().getStringArray(R.array.menstruation_situations)[originIndex];
						sicknessView.setMenstruationSituation(str);
					}
					break;

				// Same index rule as case 10, with the code stored under PregnancyTimes.
				case 12:
					if (sicknessView.getPregnancyTimes() == null
							|| !sicknessView.getPregnancyTimes().equals(originValue)) {
						pendingChanges.put("PregnancyTimes",
								this.getResources().getStringArray(R.array.pregnancy_times_codes)[originIndex]);
						// Unlike the other single choices, this also writes the code straight into
						// the profile's female record, which must be non-null.
						this.profile.getFemale().setPregnancyTimes(pendingChanges.get("PregnancyTimes").toString());
						str = this.getResources().getStringArray(R.array.pregnancy_times_items)[originIndex];
						sicknessView.setPregnancyTimes(str);
					}
					break;

				// Same index rule as case 10, with the code stored under BirthTimes.
				case 13:
					if (sicknessView.getBearTimes() == null || !sicknessView.getBearTimes().equals(originValue)) {
						pendingChanges.put("BirthTimes",
								this.getResources().getStringArray(R.array.birth_times_codes)[originIndex]);
						str = this.getResources().getStringArray(R.array.birth_times_items)[originIndex];
						sicknessView.setBearTimes(str);
					}
					break;

				case 18:
					// For surgeries, choose_keys carries a serialized
					// HealthProfileSurgeryHistoryBean rather than a key list. Index 0 stores its
					// surgery list and shows each name with its normalized month, entries
					// separated by a blank line: two surgeries give name1\ndate1\n\nname2\ndate2.
					// If the bean is missing, only the exist code is stored and the view is left
					// as it was.
					pendingChanges.put("getSurgeryHistory_setExist",
							res.getStringArray(R.array.health_exist_codes)[data.getIntExtra("choose_main_index", 0)]);
					if (data.getIntExtra("choose_main_index", 0) == 0) {
						Bundle item = data.getExtras();
						StringBuffer sb = new StringBuffer();
						HealthProfileSurgeryHistoryBean obj = (HealthProfileSurgeryHistoryBean) item
								.getSerializable("choose_keys");
						if (obj != null) {
							for (int i = 0; i < obj.getSurgery().size(); i++) {
								if (i > 0) {
									sb.append("\n\n");
								}
								sb.append(obj.getSurgery().get(i).getName());
								sb.append("\n").append(CommonUtils.normalizeMonth(obj.getSurgery().get(i).getDate()));
							}
							pendingChanges.put("getSurgeryHistory_setSurgery", obj.getSurgery());
							sicknessView.setOperationHistory(sb.toString());
						}
					} else {
						str = res.getStringArray(R.array.health_exist_items)[data.getIntExtra("choose_main_index", 0)];
						sicknessView.setOperationHistory(str);
					}
					break;

				default:
					break;
			}
			this.setDirty(true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		sicknessView = new HealthDataSicknessHistoryView(this.getActivity());
		sicknessView.setClickListener(this);
		chooseItemsSource = new HealthProfileApi(this.getActivity());
		this.refreshView();
		return sicknessView;
	}

	/**
	 * Copies pending edits into the profile and returns that same profile object. It returns null
	 * while there is no profile or the view has not been created. A history's free text, codes or
	 * surgery list are applied only when that history's "_setExist" entry is pending. When that
	 * entry is not index 0 of array R.array.health_exist_codes, the free text is set to "" and the list to null.
	 */
	public HealthProfileBean collectProfile() {
		if (this.profile != null && sicknessView != null) {
			// For a female customer the ever-pregnant state comes from the view itself, while
			// cycle, situation and counts are applied only when pending. When getIsPregnancy() is
			// false both counts are set to an empty string, whatever is pending.
			if (this.isFemale) {
				this.profile.getFemale().setEverPregnant(sicknessView.getIsPregnancy());
				if (pendingChanges.get("Cycle") != null) {
					this.profile.getFemale().setCycle(pendingChanges.get("Cycle").toString());
				}

				if (pendingChanges.get("CycleSummary") != null) {
					this.profile.getFemale().setCycleSummary(pendingChanges.get("CycleSummary").toString());
				}

				if (sicknessView.getIsPregnancy()) {
					if (pendingChanges.get("PregnancyTimes") != null) {
						this.profile.getFemale().setPregnancyTimes(pendingChanges.get("PregnancyTimes").toString());
					}
					if (pendingChanges.get("BirthTimes") != null) {
						this.profile.getFemale().setBirthTimes(pendingChanges.get("BirthTimes").toString());
					}
				} else {
					this.profile.getFemale().setPregnancyTimes("");
					this.profile.getFemale().setBirthTimes("");
				}
			} else {
				// For any other customer every female field is reset, so getFemale() must return a
				// record in both branches.
				this.profile.getFemale().setEverPregnant(false);
				this.profile.getFemale().setCycle("");
				this.profile.getFemale().setCycleSummary("");
				this.profile.getFemale().setPregnancyTimes("");
				this.profile.getFemale().setBirthTimes("");
			}

			// The exist code meaning the history has entries; each history compares its pending
			// exist code with this value.
			String exists = this.getResources().getStringArray(R.array.health_exist_codes)[0];

			if (pendingChanges.get("getFamilyMedicalHistory_setExist") != null) {
				this.profile.getFamilyMedicalHistory().setExist(
						pendingChanges.get("getFamilyMedicalHistory_setExist").toString());

				if (this.profile.getFamilyMedicalHistory().getExist().equals(exists)) {
					// A pending entry whose value is null, for example a result without
					// extra_values, is skipped, so the profile keeps its earlier text.
					if (pendingChanges.get("getFamilyMedicalHistory_setInput") != null) {
						this.profile.getFamilyMedicalHistory().setInput(
								pendingChanges.get("getFamilyMedicalHistory_setInput").toString());
					}

					if (pendingChanges.get("getFamilyMedicalHistory_setCode") != null) {
						List<String> obj = (List<String>) pendingChanges
								.get("getFamilyMedicalHistory_setCode");
						this.profile.getFamilyMedicalHistory().setCode(obj);
					}
				} else {
					this.profile.getFamilyMedicalHistory().setInput("");
					this.profile.getFamilyMedicalHistory().setCode(null);
				}
			}

			// Same rule as the family history: input and codes are applied only under index 0, and
			// are otherwise cleared.
			if (pendingChanges.get("getDiseaseHistory_setExist") != null) {
				this.profile.getDiseaseHistory().setExist(
						pendingChanges.get("getDiseaseHistory_setExist").toString());
				if (pendingChanges.get("getDiseaseHistory_setExist").equals(exists)) {
					if (pendingChanges.get("getDiseaseHistory_setInput") != null) {
						this.profile.getDiseaseHistory().setInput(
								pendingChanges.get("getDiseaseHistory_setInput").toString());
					}

					if (pendingChanges.get("getDiseaseHistory_setCode") != null) {
						List<String> obj = (List<String>) pendingChanges
								.get("getDiseaseHistory_setCode");
						this.profile.getDiseaseHistory().setCode(obj);
					}
				} else {
					this.profile.getDiseaseHistory().setInput("");
					this.profile.getDiseaseHistory().setCode(null);
				}
			}

			// Same rule for the allergy history.
			if (pendingChanges.get("getAllergyHistory_setExist") != null) {
				this.profile.getAllergyHistory().setExist(
						pendingChanges.get("getAllergyHistory_setExist").toString());
				if (pendingChanges.get("getAllergyHistory_setExist").equals(exists)) {
					if (pendingChanges.get("getAllergyHistory_setInput") != null) {
						this.profile.getAllergyHistory().setInput(
								pendingChanges.get("getAllergyHistory_setInput").toString());
					}

					if (pendingChanges.get("getAllergyHistory_setCode") != null) {
						List<String> obj = (List<String>) pendingChanges
								.get("getAllergyHistory_setCode");
						this.profile.getAllergyHistory().setCode(obj);
					}
				} else {
					this.profile.getAllergyHistory().setCode(null);
					this.profile.getAllergyHistory().setInput("");
				}
			}

			// The surgery list is replaced only when one is pending; a non-zero exist code sets it
			// to null.
			if (pendingChanges.get("getSurgeryHistory_setExist") != null) {
				this.profile.getSurgeryHistory().setExist(
						pendingChanges.get("getSurgeryHistory_setExist").toString());
				if (pendingChanges.get("getSurgeryHistory_setExist").equals(exists)) {
					if (pendingChanges.get("getSurgeryHistory_setSurgery") != null) {
						this.profile.getSurgeryHistory().setSurgery(
								(List<HealthProfileSurgeryBean>) pendingChanges.get("getSurgeryHistory_setSurgery"));
					}
				} else {
					this.profile.getSurgeryHistory().setSurgery(null);
				}
			}

			// Returns the fragment's own profile object, so the caller receives the same instance
			// the view was filled from.
			return this.profile;
		}
		return null;
	}
}
