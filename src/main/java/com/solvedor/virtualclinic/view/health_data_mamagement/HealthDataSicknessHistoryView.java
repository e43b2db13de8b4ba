/*
 * Form section for medical history. It has family history, drug allergy, operation and personal
 * sickness items, plus menstruation cycle, menstruation situation, pregnancy times and bear times
 * items, each given a title and a placeholder detail. A toggle icon flips the pregnant flag and
 * shows or hides the pregnancy items; setIsPregnancy drives the same path. Setters write details,
 * getters return "" while a detail equals its placeholder, and one listener from setClickListener
 * gets taps on every item and on the toggle.
 */
package com.solvedor.virtualclinic.view.health_data_mamagement;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.utils.CommonUtils;
import com.solvedor.virtualclinic.view.ExpandItemView;

public class HealthDataSicknessHistoryView extends LinearLayout implements View.OnClickListener {

	/** 子家族病史 选项 **/
	private TextView titleView = null;
	private ExpandItemView familyHistoryItem = null;
	private ExpandItemView drugAllergyItem = null;
	private ExpandItemView operationItem = null;
	private ExpandItemView personalSicknessItem = null;

	/** 女性专属 选项 **/
	private Context context = null;
	/**
	 * Starts false, but init does not touch the pregnancy items. Until the toggle or
	 * setIsPregnancy runs, their visibility is whatever the layout declares.
	 */
	private boolean pregnant = false;
	/**
	 * Shown or hidden by setSectionVisibility's second argument.
	 */
	private View detailsContainer = null;
	/**
	 * onClick shows and hides this container together with the pregnancy-times and bear-times
	 * items.
	 */
	private View pregnancyContainer = null;
	private ImageView toggleIcon = null;

	private ExpandItemView menstruationCycleItem = null;
	private ExpandItemView menstruationSituationItem = null;
	private ExpandItemView pregnancyTimesItem = null;
	private ExpandItemView bearTimesItem = null;
	/**
	 * Null until setClickListener runs; toggle taps before that only update the view state.
	 */
	private OnClickListener clickListener = null;

	private TextView situationLabel = null;
	private TextView familyLabel = null;
	private TextView drugLabel = null;
	private TextView operationLabel = null;
	private TextView personalLabel = null;

	public HealthDataSicknessHistoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HealthDataSicknessHistoryView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.c_36_health_data_sickness_history, null);
		// A null inflate root drops the layout root's params, so addView supplies MATCH_PARENT
		// params here.
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		titleView = (TextView) view.findViewById(R.id.medicine_submit_title);
		// 子家族病史
		familyHistoryItem = (ExpandItemView) findViewById(R.id.health_data_family_history_item);
		familyHistoryItem
				.setTitleDetailIcon(this.context.getString(R.string.family_history), this.context.getString(R.string.family_history_message), -1);
		// These lookups go through this view and find the inflated children only because addView
		// has already run.
		drugAllergyItem = (ExpandItemView) findViewById(R.id.health_data_drug_allergy_item);
		drugAllergyItem.setTitleDetailIcon(this.context.getString(R.string.drug_allergy), this.context.getString(R.string.drug_allergy_message), -1);
		operationItem = (ExpandItemView) findViewById(R.id.health_data_operation_item);
		operationItem
				.setTitleDetailIcon(this.context.getString(R.string.operation_arr0w), this.context.getString(R.string.operation_arr0w_message), -1);
		personalSicknessItem = (ExpandItemView) findViewById(R.id.health_data_personal_sickness_item);
		personalSicknessItem.setTitleDetailIcon(this.context.getString(R.string.personal_sickness),
				this.context.getString(R.string.personal_sickness_message), -1);
		// 女性专属
		detailsContainer = findViewById(R.id.medicine_submit_edit_container);
		pregnancyContainer = findViewById(R.id.medicine_submit_divider_2);
		toggleIcon = (ImageView) findViewById(R.id.medicine_submit_proof_multiple_proof_toggle);
		menstruationCycleItem = (ExpandItemView) findViewById(R.id.health_data_menstruation_cycle_item);
		menstruationSituationItem = (ExpandItemView) findViewById(R.id.health_data_menstruation_situation_item);
		pregnancyTimesItem = (ExpandItemView) findViewById(R.id.health_data_pregnancy_times_item);
		bearTimesItem = (ExpandItemView) findViewById(R.id.health_data_bear_times_item);

		menstruationCycleItem.setTitleDetailIcon(this.context.getString(R.string.menstruation_cycle),
				this.context.getString(R.string.menstruation_cycle_message), -1);
		// Dividers are hidden on the cycle, situation and pregnancy-times items but left on the
		// bear-times item.
		menstruationCycleItem.setDividerHidden(true);
		menstruationSituationItem.setTitleDetailIcon(this.context.getString(R.string.menstruation_situation),
				this.context.getString(R.string.menstruation_situation_message), -1);
		menstruationSituationItem.setDividerHidden(true);
		pregnancyTimesItem.setTitleDetailIcon(this.context.getString(R.string.pregnancy_times),
				this.context.getString(R.string.pregnancy_times_message), -1);
		pregnancyTimesItem.setDividerHidden(true);
		bearTimesItem.setTitleDetailIcon(this.context.getString(R.string.bear_times), this.context.getString(R.string.bear_times_message), -1);

		// The toggle is the only child this view listens to itself; item taps go straight to the
		// listener from setClickListener.
		toggleIcon.setOnClickListener(this);

		// These five labels are used only by refreshLabels and setSectionVisibility.
		situationLabel = (TextView) view.findViewById(R.id.health_data_menstruation_situation_label);
		familyLabel = (TextView) view.findViewById(R.id.health_data_family_history_label);
		drugLabel = (TextView) view.findViewById(R.id.health_data_drug_allergy_label);
		operationLabel = (TextView) view.findViewById(R.id.health_data_operation_label);
		personalLabel = (TextView) view.findViewById(R.id.health_data_personal_sickness_label);
	}

	/** 刷新标签的高度 **/
	public void refreshLabels() {
		// Resets each of the five labels to its item's title text, then fixes each label's height
		// at 36 dp as converted by CommonUtils.dipToPx.
		situationLabel.setText(context.getString(R.string.menstruation_situation));
		familyLabel.setText(context.getString(R.string.family_history));
		drugLabel.setText(context.getString(R.string.drug_allergy));
		operationLabel.setText(context.getString(R.string.operation_arr0w));
		personalLabel.setText(context.getString(R.string.personal_sickness));

		// setLayoutParams is called again after the height changes so the view is laid out anew;
		// changing the field alone does not trigger that.
		ViewGroup.LayoutParams params = situationLabel.getLayoutParams();
		params.height = CommonUtils.dipToPx(context, 36.0F);
		situationLabel.setLayoutParams(params);

		ViewGroup.LayoutParams params2 = familyLabel.getLayoutParams();
		params2.height = CommonUtils.dipToPx(context, 36.0F);
		familyLabel.setLayoutParams(params2);

		ViewGroup.LayoutParams params3 = drugLabel.getLayoutParams();
		params3.height = CommonUtils.dipToPx(context, 36.0F);
		drugLabel.setLayoutParams(params3);

		ViewGroup.LayoutParams params4 = operationLabel.getLayoutParams();
		params4.height = CommonUtils.dipToPx(context, 36.0F);
		operationLabel.setLayoutParams(params4);

		ViewGroup.LayoutParams params5 = personalLabel.getLayoutParams();
		params5.height = CommonUtils.dipToPx(context, 36.0F);
		personalLabel.setLayoutParams(params5);

	}

	/** 设置家族病史信息 **/
	public void setFamilyMedicalHistory(String familyMedicalHistory) {
		familyHistoryItem.setDetailText(familyMedicalHistory);
	}

	/**
	 * 设置界面显示状态
	 * 
	 * @param titleVisible
	 *            是否显示标题
	 * @param detailsVisible
	 *            是否显示条目
	 */
	public void setSectionVisibility(boolean titleVisible, boolean detailsVisible) {
		// Passing true leaves the title as it is, so a hidden title is never shown again here.
		if (!titleVisible) {
			titleView.setVisibility(GONE);
		}
		if (detailsVisible) {
			detailsContainer.setVisibility(View.VISIBLE);
		} else {
			// Hiding the details also hides the situation label, which passing true later does not
			// show again.
			detailsContainer.setVisibility(View.GONE);
			situationLabel.setVisibility(View.GONE);
		}
		detailsContainer.invalidate();
	}

	/** 设置药物过敏信息 **/
	public void setDrugAllergy(String drugAllergy) {
		drugAllergyItem.setDetailText(drugAllergy);
	}

	/** 设置手术信息 **/
	public void setOperationHistory(String operationHistory) {
		operationItem.setDetailText(operationHistory);
	}

	/** 设置个人既往病史信息 **/
	public void setPersonalSicknessHistory(String personalSicknessHistory) {
		personalSicknessItem.setDetailText(personalSicknessHistory);
	}

	/** 设置月经周期信息 **/
	public void setMenstruationCycle(String menstruationCycle) {
		menstruationCycleItem.setDetailText(menstruationCycle);
	}

	/** 设置月经期状况 **/
	public void setMenstruationSituation(String menstruationSituation) {
		menstruationSituationItem.setDetailText(menstruationSituation);
	}

	/** 设置怀孕次数 **/
	public void setPregnancyTimes(String pregnancyTimes) {
		pregnancyTimesItem.setDetailText(pregnancyTimes);
	}

	/** 设置生育次数 **/
	public void setBearTimes(String bearTimes) {
		bearTimesItem.setDetailText(bearTimes);
	}

	public String getBearTimes() {
		// A detail equal to the placeholder given to setTitleDetailIcon counts as unset and yields "".
		return bearTimesItem.getDetailValue().equals(context.getString(R.string.bear_times_message)) ? "" : bearTimesItem
				.getDetailValue();
	}

	public String getDrugAllergy() {
		// Passing the drug_allergy_message text itself to setDrugAllergy also reads back as "".
		return drugAllergyItem.getDetailValue().equals(context.getString(R.string.drug_allergy_message)) ? "" : drugAllergyItem
				.getDetailValue();
	}

	public String getFamilyMedicalHistory() {
		return familyHistoryItem.getDetailValue().equals(context.getString(R.string.family_history_message)) ? "" : familyHistoryItem
				.getDetailValue();
	}

	public Boolean getIsPregnancy() {
		// Boxed on return, and never null because the field is a primitive.
		return pregnant;
	}

	public String getMenstruationCycle() {
		return menstruationCycleItem.getDetailValue().equals(context.getString(R.string.menstruation_cycle_message)) ? ""
				: menstruationCycleItem.getDetailValue();
	}

	public String getMenstruationSituation() {
		return menstruationSituationItem.getDetailValue().equals(context.getString(R.string.menstruation_situation_message)) ? ""
				: menstruationSituationItem.getDetailValue();
	}

	public String getOperationHistory() {
		return operationItem.getDetailValue().equals(context.getString(R.string.operation_arr0w_message)) ? "" : operationItem
				.getDetailValue();
	}

	public String getPersonalSicknessHistory() {
		return personalSicknessItem.getDetailValue().equals(context.getString(R.string.personal_sickness_message)) ? ""
				: personalSicknessItem.getDetailValue();
	}

	public String getPregnancyTimes() {
		// There is no check of pregnant here, so with the toggle off the hidden item's detail is
		// still returned.
		return pregnancyTimesItem.getDetailValue().equals(context.getString(R.string.pregnancy_times_message)) ? "" : pregnancyTimesItem
				.getDetailValue();
	}

	@Override
	public void onClick(View v) {
		// Off hides the pregnancy-times and bear-times items and their container; on shows all
		// three. The flag changes before the listener is called, so getIsPregnancy inside the
		// callback returns the new value.
		if (pregnant) {
			toggleIcon.setImageResource(R.drawable.icon_toggle_off);
			pregnant = false;
			pregnancyTimesItem.setVisibility(View.GONE);
			bearTimesItem.setVisibility(View.GONE);
			pregnancyContainer.setVisibility(View.GONE);
		} else {
			toggleIcon.setImageResource(R.drawable.icon_toggle_on);
			pregnant = true;
			pregnancyTimesItem.setVisibility(View.VISIBLE);
			bearTimesItem.setVisibility(View.VISIBLE);
			pregnancyContainer.setVisibility(View.VISIBLE);
		}
		// v is null when this is reached from setIsPregnancy, so the listener must handle a null
		// view.
		if (clickListener != null) {
			clickListener.onClick(v);
		}
	}

	public void setClickListener(OnClickListener listener) {
		// The listener is stored for toggle forwarding and also set on all eight items, so it must
		// tell the items and the toggle apart by view.
		this.clickListener = listener;

		familyHistoryItem.setOnClickListener(listener);
		drugAllergyItem.setOnClickListener(listener);
		operationItem.setOnClickListener(listener);
		personalSicknessItem.setOnClickListener(listener);
		menstruationCycleItem.setOnClickListener(listener);
		menstruationSituationItem.setOnClickListener(listener);
		pregnancyTimesItem.setOnClickListener(listener);
		bearTimesItem.setOnClickListener(listener);
	}

	public void setIsPregnancy(Boolean isPregnancy) {
		if (isPregnancy != null) {
			// Stores the inverse and lets onClick flip it back so the views follow. For example,
			// setIsPregnancy(false) stores true, then onClick hides the pregnancy items and stores
			// false. A null argument changes nothing.
			pregnant = !isPregnancy;
			onClick(null);
		}
	}
}
