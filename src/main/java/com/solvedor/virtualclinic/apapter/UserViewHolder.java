/*
 * Caches one user row's child views on the row's tag so that a recycled row skips looking them up
 * again.
 */
package com.solvedor.virtualclinic.apapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

class UserViewHolder {
	TextView nameText;
	ImageView selectedIcon;
	TextView deleteText;
	ImageButton editButton;
	ImageView arrowIcon;
	
	View actionBar;
	View divider;
}
