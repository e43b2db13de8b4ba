/*
 * Form section for dietary habits. Four tappable items cover eating-out frequency, water intake,
 * smoking and drinking, each set up with a title and a placeholder detail. Setters write a detail,
 * and getters return it, or "" while it still equals the placeholder. All taps go to one listener
 * from setClickListener.
 */
package com.solvedor.virtualclinic.view.health_data_mamagement;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.view.ExpandItemView;

public class HealthDataDietaryHabitView extends LinearLayout {

	private TextView titleView = null;
	private ExpandItemView frequencyItem = null;
	private ExpandItemView waterItem = null;
	private ExpandItemView smokingItem = null;
	private ExpandItemView drinkItem = null;
	private View footerView = null;
	private Context context = null;

	public HealthDataDietaryHabitView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HealthDataDietaryHabitView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		// Inflating with a null root drops the layout root's own params, so addView supplies
		// MATCH_PARENT params here.
		View view = LayoutInflater.from(context).inflate(R.layout.c_36_health_data_dietary_habit_module, null);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		titleView = (TextView) view.findViewById(R.id.medicine_submit_title);
		frequencyItem = (ExpandItemView) view.findViewById(R.id.health_data_frequency_of_eating_out_item);
		// Frequency and smoking start with hidden dividers; water joins them only when
		// setReadOnly(false) runs.
		frequencyItem.setDividerHidden(true);
		waterItem = (ExpandItemView) view.findViewById(R.id.health_data_water_intake_item);
		smokingItem = (ExpandItemView) view.findViewById(R.id.health_data_smoking_habit_item);
		smokingItem.setDividerHidden(true);
		drinkItem = (ExpandItemView) view.findViewById(R.id.health_data_drink_habit_item);
		footerView = view.findViewById(R.id.medicine_submit_footer);

		// Each getter compares against the same message resource passed here as the placeholder,
		// so a renamed resource has to change in both places.
		frequencyItem.setTitleDetailIcon(context.getString(R.string.frequency_of_eating_out), context.getString(R.string.frequency_of_eating_out_message), -1);
		waterItem.setTitleDetailIcon(context.getString(R.string.water_intake), context.getString(R.string.water_intake_message), -1);
		smokingItem.setTitleDetailIcon(context.getString(R.string.smoking_habit), context.getString(R.string.smoking_habit_message), -1);
		drinkItem.setTitleDetailIcon(context.getString(R.string.drink_habit), context.getString(R.string.drink_habit_message), -1);
	}

	public void setFrequencyOfEatingOut(String frequencyOfEatingOut) {
		frequencyItem.setDetailText(frequencyOfEatingOut);
	}

	public void setReadOnly(boolean readOnly) {
		// Passing true changes nothing. Passing false hides the title, footer and water divider,
		// and nothing in this class shows them again.
		if (!readOnly) {
			titleView.setVisibility(View.GONE);
			footerView.setVisibility(View.GONE);
			waterItem.setDividerHidden(true);
		}
	}

	public void setWaterIntake(String waterIntake) {
		waterItem.setDetailText(waterIntake);
	}

	public void setSmokingHabit(String smokingHabit) {
		smokingItem.setDetailText(smokingHabit);
	}

	public void setDrinkHabit(String drinkHabit) {
		drinkItem.setDetailText(drinkHabit);
	}

	public String getDrinkHabit() {
		// A detail equal to the placeholder given to setTitleDetailIcon counts as unset and yields "".
		return drinkItem.getDetailValue().equals(context.getString(R.string.drink_habit_message)) ? "" : drinkItem.getDetailValue();
	}

	public String getFrequencyOfEatingOut() {
		// Passing the frequency_of_eating_out_message text itself to setFrequencyOfEatingOut
		// therefore also reads back as "".
		return frequencyItem.getDetailValue().equals(context.getString(R.string.frequency_of_eating_out_message)) ? "" : frequencyItem.getDetailValue();
	}

	public String getSmokingHabit() {
		return smokingItem.getDetailValue().equals(context.getString(R.string.smoking_habit_message)) ? "" : smokingItem.getDetailValue();
	}

	public String getWaterIntake() {
		return waterItem.getDetailValue().equals(context.getString(R.string.water_intake_message)) ? "" : waterItem.getDetailValue();
	}

	/**
	 * One listener serves all four items and must tell them apart by the clicked view.
	 */
	public void setClickListener(OnClickListener listener) {
		frequencyItem.setOnClickListener(listener);
		waterItem.setOnClickListener(listener);
		smokingItem.setOnClickListener(listener);
		drinkItem.setOnClickListener(listener);
	}
}
