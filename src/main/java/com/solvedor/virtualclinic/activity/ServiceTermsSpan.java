/*
 * Clickable text span on the registration screen that opens the service terms in ShowHTMLActivity,
 * passing a fixed page path and the localized terms title as extras.
 */
package com.solvedor.virtualclinic.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.solvedor.virtualclinic.R;

class ServiceTermsSpan extends ClickableSpan {

    final RegisterActivity activity;

    ServiceTermsSpan(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        Intent intent = new Intent(activity, ShowHTMLActivity.class);
        intent.putExtra("path",
                "http://web.example/zh/service%20terms.html");
        intent.putExtra("title",
                activity.getString(R.string.register_terms_of_services));
        activity.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Overrides the default link styling by drawing the span text in red.
        ds.setColor(Color.RED);
        ds.setUnderlineText(false); // 去掉下划线
    }

}
