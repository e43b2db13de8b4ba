/*
 * Clickable span that opens the phone dialer with the customer-service number from string
 * resources filled in, drawn red without an underline.
 */
package com.solvedor.virtualclinic.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.solvedor.virtualclinic.R;

/**
 * Opens the dialer with the customer-service number.
 */
public class CustomerServiceLinkSpan extends ClickableSpan {

	final Activity activity;

	public CustomerServiceLinkSpan(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View widget) {
		// ACTION_DIAL only shows the number in the dialer and leaves placing the call to the user,
		// so no call permission is needed.
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel:" + activity.getString(R.string.tel_contact_us_customer_service_phone)));
		activity.startActivity(intent);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// Red with no underline, like the terms links.
		ds.setColor(Color.RED);
		ds.setUnderlineText(false);
	}
}
