/*
 * Clickable text span for the login screen that, when tapped, opens the terms page in
 * ShowHTMLActivity with a localized title. updateDrawState replaces ClickableSpan's default link
 * styling, drawing the text red with no underline.
 */
package com.solvedor.virtualclinic.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.solvedor.virtualclinic.R;

class TermsLinkSpan extends ClickableSpan {
	
	final LoginActivity activity;

	TermsLinkSpan(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View widget) {
		Intent intent = new Intent(activity, ShowHTMLActivity.class);
		intent.putExtra("path", "http://docs.example/zh/service%20terms.html");
		intent.putExtra("title", activity.getString(R.string.common_terms_and_conditions));
		activity.startActivity(intent);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(Color.RED);
		ds.setUnderlineText(false);
	}
}
