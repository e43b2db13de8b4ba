package com.solvedor.virtualclinic.apapter;

import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Cached row views, stored as the row's tag by OrderItemAdapter.
 */
class OrderItemViewHolder {
	TextView titleText;
	TextView genderText;
	TextView relationText;
	TextView mobileText;
	TextView birthdayText;
	TextView emailText;
	TextView realPriceText;
	TextView fullPriceText;
	TextView noteText;
	TextView refundNoteText;
	ImageButton deleteButton;
}
