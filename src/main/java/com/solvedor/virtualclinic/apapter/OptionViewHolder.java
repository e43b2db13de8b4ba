/*
 * Caches the title, icon and check views of one OptionMenuAdapter row.
 */
package com.solvedor.virtualclinic.apapter;

import android.widget.ImageView;
import android.widget.TextView;

class OptionViewHolder {
	TextView title;
	ImageView icon;
	ImageView check;
}
