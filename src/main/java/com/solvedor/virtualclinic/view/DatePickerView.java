/*
 * Wraps an inflated DatePicker that opens on today and cannot go past the moment of creation, and
 * keeps a Calendar holding the last synced choice. Callers must call syncDateFromPicker before
 * getChosenDate; otherwise the Date returned is simply the Calendar's creation time.
 */
package com.solvedor.virtualclinic.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.solvedor.virtualclinic.R;

import java.util.Calendar;
import java.util.Date;

public class DatePickerView extends LinearLayout{
	private DatePicker datePicker = null;
	private Calendar calendar = null; // holds the chosen date, updated by syncDateFromPicker
	
	public DatePickerView(Context context) {
		super(context);
		
		initViews(context);
	}
	
	private void initViews(Context context) {
		View rootView = LayoutInflater.from(context).inflate(R.layout.view_date_picker, null);
		addView(rootView, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		datePicker = (DatePicker) rootView.findViewById(R.id.datePicker);
		// The cap is taken once at creation, so a view kept open past midnight still stops at the
		// earlier day.
		datePicker.setMaxDate(System.currentTimeMillis());
		
		this.calendar = Calendar.getInstance();
		int currentYear = this.calendar.get(Calendar.YEAR);
		int currentMonth = this.calendar.get(Calendar.MONTH);
		int currentDayOfMonth = this.calendar.get(Calendar.DAY_OF_MONTH);
		
		datePicker.updateDate(currentYear, currentMonth, currentDayOfMonth);
	}
	
	public void syncDateFromPicker() {
		int selectedYear = datePicker.getYear();
		int selectedMonth = datePicker.getMonth();
		int selectedDayOfMonth = datePicker.getDayOfMonth();

		if (selectedYear != this.calendar.get(Calendar.YEAR) ||
				selectedMonth != this.calendar.get(Calendar.MONTH) ||
				selectedDayOfMonth != this.calendar.get(Calendar.DAY_OF_MONTH)) {
			// Months are zero-based on both sides (January is 0), so they pass straight through.
			// set(year, month, day) keeps the hour, minute and second from creation, so the Date
			// returned carries that time of day on the chosen date.
			this.calendar.set(selectedYear, selectedMonth, selectedDayOfMonth);
		}
	}
	
	public Date getChosenDate() {
		return this.calendar.getTime();
	}
}
