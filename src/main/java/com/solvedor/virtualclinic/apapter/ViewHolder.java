/*
 * Cached check, arrow, title and subtitle views for a choice row.
 */
package com.solvedor.virtualclinic.apapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {// 自定义控件集合
	ImageView checkIcon;
	ImageView arrowIcon;
	TextView titleText;
	TextView subtitleText;

}
