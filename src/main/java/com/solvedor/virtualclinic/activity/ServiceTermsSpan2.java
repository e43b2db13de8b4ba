/*
 * A clickable text span for FastLoginActivity. A tap opens ShowHTMLActivity with a fixed terms
 * page under "path" and the service-terms title under "title". The span is drawn in red without
 * the default link underline.
 */
package com.solvedor.virtualclinic.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.solvedor.virtualclinic.R;

class ServiceTermsSpan2 extends ClickableSpan {
    final FastLoginActivity activity;

    ServiceTermsSpan2(FastLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(activity, ShowHTMLActivity.class);
        intent.putExtra("path", "http://appweb.terms-host.example/zh/service%20terms.html");
        intent.putExtra("title", activity.getString(R.string.fast_login_tips_service_terms));
        activity.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Overrides the default link styling of ClickableSpan: the color becomes red and the
        // underline is turned off.
        ds.setColor(Color.RED);
        ds.setUnderlineText(false);
    }
}
