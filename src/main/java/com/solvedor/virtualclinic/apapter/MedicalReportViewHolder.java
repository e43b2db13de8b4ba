/*
 * Caches the container, title, image-count and remove-button views of one MedicalReportAdapter
 * row, and keeps the adapter that built it.
 */
package com.solvedor.virtualclinic.apapter;

import android.view.View;
import android.widget.TextView;

class MedicalReportViewHolder {
	final MedicalReportAdapter adapter;
	
	MedicalReportViewHolder(MedicalReportAdapter adapter) {
		this.adapter = adapter;
	}
	
	View container;
	TextView titleText;
	TextView countText;
	View removeButton;
}
