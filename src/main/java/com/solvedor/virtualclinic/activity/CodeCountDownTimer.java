/*
 * Drives the countdown on the resend button of CodeVerificationActivity: each tick relabels the
 * button, and when the timer finishes the plain label comes back and the button is enabled again.
 */
package com.solvedor.virtualclinic.activity;

import android.os.CountDownTimer;

import com.solvedor.virtualclinic.R;

class CodeCountDownTimer extends CountDownTimer {
    final CodeVerificationActivity activity;

    CodeCountDownTimer(CodeVerificationActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.resendButton.setText(activity.getString(R.string.resend));
        activity.setButtonEnabled(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division drops the remainder, e.g. 59,500 ms left gives 59, so the label shows
        // the resend text followed by "59s".
        activity.resendButton.setText(activity.getString(R.string.resend) + (millisUntilFinished / 1000) + "s");
    }
}
