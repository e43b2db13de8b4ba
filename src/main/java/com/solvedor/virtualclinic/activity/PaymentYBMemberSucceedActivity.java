/*
 * Confirms a membership purchase by reusing the payment-success layout, relabeling its message and
 * both buttons. The bt_view_service button, relabeled "back", only finishes this screen, while any
 * other registered click unwinds to the main screen. As on the payment-success screen, the back
 * key's press event is swallowed.
 */
package com.solvedor.virtualclinic.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvedor.virtualclinic.R;

public class PaymentYBMemberSucceedActivity extends BaseActivity implements View.OnClickListener {
    private Button homeButton = null;
    private Button doneButton = null;
    private TextView messageText = null;

    private void initViews() {
        homeButton = (Button) findViewById(R.id.bt_home);
        homeButton.setOnClickListener(this);
        // The shared layout's bt_view_service id is used here as the "done" button. Only its text
        // changes, and onClick still keys on that id.
        doneButton = (Button) findViewById(R.id.bt_view_service);
        doneButton.setOnClickListener(this);

        messageText = (TextView) findViewById(R.id.tv_message);
        messageText.setText(getString(R.string.success_buy_membership));
        // The labels are set in code and replace whatever the shared layout shows for the general
        // payment case.
        doneButton.setText(getString(R.string.back));
        homeButton.setText(getString(R.string.return_home));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_succeed);
        initViews();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // The press event is consumed without reaching super, so only the buttons leave
                // this screen.
                return false;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View src) {
        switch (src.getId()) {
            case R.id.bt_view_service:
                // This plain finish returns to the screen below. PaymentActivity likewise just
                // finishes when this class is its origin.
                finish();
                break;
            default:
                closeAllActivityBackToMain(0);
                break;
        }
    }
}
