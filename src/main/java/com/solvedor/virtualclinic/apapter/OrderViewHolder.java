/*
 * Caches one order row's child views so that a recycled row skips the lookups; itemText follows
 * the latest item line.
 */
package com.solvedor.virtualclinic.apapter;

import android.widget.LinearLayout;
import android.widget.TextView;

class OrderViewHolder {
	TextView codeText;
	TextView statusText;
	TextView priceText;
	TextView dateText;
	TextView actionText;
	LinearLayout itemsContainer;

	TextView itemText;
}
