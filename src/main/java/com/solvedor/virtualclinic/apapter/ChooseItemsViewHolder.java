/*
 * Caches the views of one ChooseItemsAdapter row so getView can rebind a recycled row without
 * looking each view up again.
 */
package com.solvedor.virtualclinic.apapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ChooseItemsViewHolder {
	View categoryHeader;
	View topDivider;
	
	TextView categoryLabel;
	TextView categoryValue;
	
	TextView titleText;
	TextView descText;
	
	ImageView checkIcon;
	View bottomDivider;
}
