/*
 * Caches the title, subtitle and check-icon views of one StringListAdapter row.
 */
package com.solvedor.virtualclinic.apapter;

import android.widget.ImageView;
import android.widget.TextView;

class StringListViewHolder {
	TextView title;
	TextView subtitle;
	ImageView icon;
}
