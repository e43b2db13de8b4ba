/*
 * Confirms a completed payment and leaves the user two ways out. The view-service button opens
 * MyServiceActivity and finishes this screen, while any other registered click unwinds to the main
 * screen. The back key's press event is swallowed, so leaving needs one of the buttons.
 */
package com.solvedor.virtualclinic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.solvedor.virtualclinic.R;

public class PaymentSucceedActivity extends BaseActivity implements View.OnClickListener {
    private Button homeButton = null;
    private Button viewServiceButton = null;

    private void initViews() {
        homeButton = (Button) findViewById(R.id.bt_home);
        homeButton.setOnClickListener(this);
        viewServiceButton = (Button) findViewById(R.id.bt_view_service);
        viewServiceButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_succeed);
        initViews();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning false on ACTION_DOWN without calling super keeps the back key from acting. The
        // other back events still go to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                return false;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View src) {
        switch (src.getId()) {
            case R.id.bt_view_service:
                // finish runs after starting the next screen, so this confirmation is not kept on
                // the back stack.
                startActivity(new Intent(this, MyServiceActivity.class));
                finish();
                break;
            // This covers bt_home and any other view that has this listener.
            default:
                closeAllActivityBackToMain(0);
                break;
        }
    }
}
