/*
 * Cached row views for an order service row: icon, title, price.
 */
package com.solvedor.virtualclinic.apapter;

import android.widget.ImageView;
import android.widget.TextView;

class OrderServiceViewHolder {// 自定义控件集合
	ImageView icon;
	TextView titleText;
	TextView priceText;
}
