/*
 * Form section for life status. It has life state, work state and sport habit items, each with a
 * title and a placeholder detail, plus an on/off toggle icon whose state is kept in hasPat.
 * Tapping the toggle flips hasPat, swaps the icon and then forwards the click to the listener from
 * setClickListener; setIsHasPat reuses that path. Getters return "" for a detail that still equals
 * its placeholder.
 */
package com.solvedor.virtualclinic.view.health_data_mamagement;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.view.ExpandItemView;

public class HealthDataLifeStatus extends LinearLayout implements View.OnClickListener {

	private TextView titleView = null;
	private ExpandItemView lifeStateItem = null;
	private ExpandItemView workStateItem = null;
	private ExpandItemView sportHabitItem = null;
	private ImageView patToggleIcon = null;
	private View footerView = null;
	private View hiddenView = null;
	private Context context = null;
	/**
	 * A boxed Boolean, but never null here: it starts false and is only ever assigned true or
	 * false.
	 */
	private Boolean hasPat = false;
	/**
	 * Also receives toggle taps; until setClickListener runs it is null and toggle taps only
	 * update the icon and flag.
	 */
	private OnClickListener clickListener = null;

	public HealthDataLifeStatus(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HealthDataLifeStatus(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.c_36_health_data_life_module, null);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		titleView = (TextView) view.findViewById(R.id.medicine_submit_title);
		lifeStateItem = (ExpandItemView) view.findViewById(R.id.health_data_life_state_item);
		lifeStateItem.setDividerHidden(true);
		workStateItem = (ExpandItemView) view.findViewById(R.id.health_data_work_state_item);
		sportHabitItem = (ExpandItemView) view.findViewById(R.id.health_data_sport_habit_item);
		patToggleIcon = (ImageView) view.findViewById(R.id.health_data_pat_toggle_icon);

		footerView = view.findViewById(R.id.medicine_submit_footer);
		hiddenView = view.findViewById(R.id.medicine_submit_divider_299);

		lifeStateItem.setTitleDetailIcon(context.getString(R.string.life_state), context.getString(R.string.life_state_message), -1);
		workStateItem.setTitleDetailIcon(context.getString(R.string.ideologized_work_state), context.getString(R.string.ideologized_work_state_message), -1);
		sportHabitItem.setTitleDetailIcon(context.getString(R.string.sport_habit), context.getString(R.string.sport_habit_message), -1);

		patToggleIcon.setOnClickListener(this);
	}

	public void setLifeState(String lifeState) {
		lifeStateItem.setDetailText(lifeState);
	}

	public void setReadOnly(boolean readOnly) {
		// Passing true changes nothing. Passing false hides the title, the footer, the extra
		// divider and the work and sport dividers.
		if (!readOnly) {
			titleView.setVisibility(View.GONE);
			footerView.setVisibility(View.GONE);
			hiddenView.setVisibility(View.GONE);
			workStateItem.setDividerHidden(true);
			sportHabitItem.setDividerHidden(true);
		}
	}

	public void setWorkState(String workState) {
		workStateItem.setDetailText(workState);
	}

	public void setSportHabit(String sportHabit) {
		sportHabitItem.setDetailText(sportHabit);
	}

	public Boolean getIsHasPat() {
		return hasPat;
	}

	public String getLifeState() {
		// A detail equal to the setTitleDetailIcon placeholder counts as unset and yields "".
		return lifeStateItem.getDetailValue().equals(context.getString(R.string.life_state_message)) ? "" : lifeStateItem.getDetailValue();
	}

	public String getSportHabit() {
		return sportHabitItem.getDetailValue().equals(context.getString(R.string.sport_habit_message)) ? "" : sportHabitItem.getDetailValue();
	}

	public String getWorkState() {
		return workStateItem.getDetailValue().equals(context.getString(R.string.ideologized_work_state_message)) ? "" : workStateItem.getDetailValue();
	}

	@Override
	public void onClick(View v) {
		// The flag flips before the listener is called, so getIsHasPat inside the callback already
		// returns the new value.
		if (hasPat) {
			patToggleIcon.setImageResource(R.drawable.icon_toggle_off);
			hasPat = false;
		} else {
			patToggleIcon.setImageResource(R.drawable.icon_toggle_on);
			hasPat = true;
		}
		if (clickListener != null) {
			clickListener.onClick(v);
		}
	}

	public void setClickListener(OnClickListener listener) {
		// The same listener gets taps on the three items and, through onClick, toggle taps, so it
		// must tell them apart by view.
		this.clickListener = listener;
		lifeStateItem.setOnClickListener(listener);
		workStateItem.setOnClickListener(listener);
		sportHabitItem.setOnClickListener(listener);
	}

	public void setIsHasPat(Boolean isHasPat) {
		// Stores the inverse and then calls onClick to flip it back, so the icon follows. For
		// example, setIsHasPat(true) stores false, then onClick shows icon_toggle_on and stores
		// true. The forwarded click carries a null view, so the listener must accept null. A null
		// argument changes nothing.
		if (isHasPat != null) {
			hasPat = !isHasPat;
			onClick(null);
		}
	}
}
