/*
 * Form section for a person's basic health data. It has editable name, stature and weight fields,
 * plus gender, age and blood-type items whose taps all go to one listener set by setClickListener.
 * Setters fill the fields, and getters read them back either trimmed or with the item placeholder
 * treated as empty. Every text change in the three edit fields is reported to the main callback as
 * "data_changed". setReadOnly, hideOptionalFields and setName change which parts show and how.
 */
package com.solvedor.virtualclinic.view.health_data_mamagement;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.utils.ButtonClickListener;
import com.solvedor.virtualclinic.utils.InputScrollHelper;
import com.solvedor.virtualclinic.view.ExpandItemView;
import com.solvedor.virtualclinic.view.YBLazyScrollerView;

public class HealthDataBasicView extends LinearLayout {

	private TextView titleView = null;
	private EditText nameEdit = null;
	private EditText statureEdit = null;
	private EditText weightEdit = null;
	private ExpandItemView genderItem = null;
	private ExpandItemView ageItem = null;
	private ExpandItemView bloodTypeItem = null;
	private View footerView = null;
	private Context context = null;
	private View sectionView = null;
	private YBLazyScrollerView scrollerView;

	/**
	 * Receives "data_changed" on every text change in the name, stature and weight fields; while
	 * it is null, changes are not reported.
	 */
	ButtonClickListener mainClickCallback = null;

	public HealthDataBasicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HealthDataBasicView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		// Inflating with a null root drops the layout root's own layout params, which is why
		// addView supplies MATCH_PARENT params here.
		View view = LayoutInflater.from(context).inflate(R.layout.c_36_health_data_basic_module, null);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The search goes through this view rather than the inflated one; it finds the same
		// children only because addView has already run.
		scrollerView = (YBLazyScrollerView) findViewById(R.id.hsv_base);
		titleView = (TextView) view.findViewById(R.id.medicine_submit_title);
		nameEdit = (EditText) view.findViewById(R.id.tv_name);
		statureEdit = (EditText) view.findViewById(R.id.tv_stature);
		weightEdit = (EditText) view.findViewById(R.id.tv_weight);
		sectionView = findViewById(R.id.medicine_submit);
		genderItem = (ExpandItemView) view.findViewById(R.id.health_data_gender_item);
		ageItem = (ExpandItemView) view.findViewById(R.id.health_data_age_item);
		bloodTypeItem = (ExpandItemView) view.findViewById(R.id.health_data_blood_type_item);
		footerView = view.findViewById(R.id.medicine_submit_footer);

		genderItem.setTitleDetailIcon(context.getString(R.string.gender), context.getString(R.string.gender_message), -1);
		ageItem.setTitleDetailIcon(context.getString(R.string.age), context.getString(R.string.age_message), -1);
		bloodTypeItem.setTitleDetailIcon(context.getString(R.string.blood_type), context.getString(R.string.blood_type_message), -1);

		// textWatcher is a field initializer, so it runs before the constructor body calls init()
		// and is already set here. Programmatic setText also fires it, so setName, setStature and
		// setWeight report "data_changed" as well.
		nameEdit.addTextChangedListener(textWatcher);
		weightEdit.addTextChangedListener(textWatcher);
		statureEdit.addTextChangedListener(textWatcher);

	}

	/**
	 * Blood type, name, stature and weight stay visible.
	 */
	public void hideOptionalFields() {
		sectionView.setVisibility(View.GONE);
		genderItem.setVisibility(View.GONE);
		ageItem.setVisibility(View.GONE);
	}

	public void setGender(String gender) {
		genderItem.setDetailText(gender);
	}

	/**
	 * Every call also recolors the section background. Passing clickable false both blocks clicks
	 * and disables editing.
	 */
	public void setName(String name, boolean clickable) {
		nameEdit.setText(name);
		nameEdit.setClickable(clickable);
		nameEdit.setEnabled(clickable);
		sectionView.setBackgroundColor(getResources().getColor(R.color.wheat));
	}

	/**
	 * Passing false hides the title, footer and age divider; the gender divider is hidden
	 * whichever value is passed.
	 */
	public void setReadOnly(boolean readOnly) {
		genderItem.setDividerHidden(true);
		if (!readOnly) {
			titleView.setVisibility(View.GONE);
			footerView.setVisibility(View.GONE);
			ageItem.setDividerHidden(true);
		}
	}

	public void setAge(String age) {
		ageItem.setDetailText(age);
	}

	public void setBloodType(String bloodType) {
		bloodTypeItem.setDetailText(bloodType);
	}

	public String getAge() {
		// A detail equal to the placeholder given to setTitleDetailIcon counts as unset and yields "".
		return ageItem.getDetailValue().equals(context.getString(R.string.age_message)) ? "" : ageItem.getDetailValue();
	}

	public String getBloodType() {
		// A caller who passes the blood_type_message text itself to setBloodType also gets ""
		// back.
		return bloodTypeItem.getDetailValue().equals(context.getString(R.string.blood_type_message)) ? "" : bloodTypeItem.getDetailValue();
	}

	public String getGender() {
		return genderItem.getDetailValue().equals(context.getString(R.string.gender_message)) ? "" : genderItem.getDetailValue();
	}

	public String getName() {
		// Leading and trailing spaces are dropped, so a name of only spaces reads as "".
		return nameEdit.getText().toString().trim();
	}

	public String getStature() {
		return statureEdit.getText().toString().trim();
	}

	public String getWeight() {
		return weightEdit.getText().toString().trim();
	}

	/**
	 * One listener serves all three items and must tell them apart by the view it receives; the
	 * edit fields are not affected.
	 */
	public void setClickListener(OnClickListener listener) {
		genderItem.setOnClickListener(listener);
		ageItem.setOnClickListener(listener);
		bloodTypeItem.setOnClickListener(listener);
	}

	public void setMainClickListener(ButtonClickListener mainClickCallback) {
		this.mainClickCallback = mainClickCallback;
	}

	public void setScrollerView(YBLazyScrollerView scrollerView) {
		// A null argument falls back to the scroller inside this view's own layout.
		if (scrollerView == null) {
			scrollerView = this.scrollerView;
		}
		// Only weight and stature are bound; the name field gets no scroll helper.
		new InputScrollHelper().bind(context, scrollerView, weightEdit);
		new InputScrollHelper().bind(context, scrollerView, statureEdit);
	}

	public void setStature(String stature) {
		statureEdit.setText(stature);
	}

	public void setWeight(String weight) {
		weightEdit.setText(weight);
	}

	/** 输入文字改变监听器 **/
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// All three fields send the same event with no field name, so the callback has to
			// re-read the getters to see what changed.
			if (mainClickCallback != null)
				mainClickCallback.clickButtonListener("data_changed");
		}
	};
}
