/*
 * Cached row views for a service row: check icon, name, two prices.
 */
package com.solvedor.virtualclinic.apapter;

import android.widget.ImageView;
import android.widget.TextView;

class SOServiceViewHolder {// 自定义控件集合
	ImageView checkIcon;
	TextView nameText;
	TextView listPriceText;
	TextView memberPriceText;
}
