/*
 * Cached time and status texts, the tappable area, and the adapter given at construction.
 */
package com.solvedor.virtualclinic.apapter;

import android.view.View;
import android.widget.TextView;

class ServiceRequestViewHolder {
	TextView timeText;
	TextView statusText;
	View clickArea;
	final ServiceRequestAdapter adapter;

	ServiceRequestViewHolder(ServiceRequestAdapter adapter) {
		this.adapter = adapter;
	}
}
