/*
 * Cached name text and check icon for a row, plus the adapter passed at construction.
 */
package com.solvedor.virtualclinic.apapter;

import android.widget.ImageView;
import android.widget.TextView;

class QuickSearchViewHolder {
	TextView nameText;
	ImageView checkIcon;
	final QuickSearchDocsAdapter adapter;

	QuickSearchViewHolder(QuickSearchDocsAdapter adapter) {
		this.adapter = adapter;
	}
}
