/*
 * Forwards a remove tap on one report row to the owning adapter's ButtonClickListener, passing the
 * action name "remove_medical_report_item", the row position and the report captured at bind time;
 * with no listener set, the tap does nothing.
 */
package com.solvedor.virtualclinic.apapter;

import android.view.View;

import com.solvedor.virtualclinic.entity.so_use_data.MedicalReportBean;

class RemoveReportItemClickListener implements View.OnClickListener {
	final MedicalReportAdapter adapter;
	final int position;
	final MedicalReportBean report;
	
	RemoveReportItemClickListener(MedicalReportAdapter adapter, int position, MedicalReportBean report) {
		this.adapter = adapter;
		this.position = position;
		this.report = report;
	}
	
	@Override
	public void onClick(View v) {
		if (adapter.clickListener != null) {
			adapter.clickListener.clickListListener("remove_medical_report_item", position, report);
		}
	}
}
