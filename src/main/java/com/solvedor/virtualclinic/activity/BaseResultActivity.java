/*
 * Shows a result screen whose title bar, image, subtitle and description all come from intent
 * extras. Any title-bar button, or the back key, moves on and finishes this screen. The next
 * screen is the "targetActivity" extra when present; otherwise it is the target page stored in
 * BaseActivity. When neither exists the screen just closes.
 */
package com.solvedor.virtualclinic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.utils.CommonUtils;
import com.solvedor.virtualclinic.view.TitleBar;

public class BaseResultActivity extends BaseActivity {
    private TitleBar titleBar = null;

    private void initViews() {
        // Missing text extras default to empty strings, and missing button image ids default to
        // -1.
        String titleString = getIntent().getStringExtra("title");
        if (titleString == null) {
            titleString = "";
        }
        String leftString = getIntent().getStringExtra("leftBtnText");
        if (leftString == null) {
            leftString = "";
        }
        int leftRes = getIntent().getIntExtra("leftImageId", -1);
        String rightString = getIntent().getStringExtra("rightBtnText");
        if (rightString == null) {
            rightString = "";
        }
        int rightRes = getIntent().getIntExtra("rightImageId", -1);
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        // The title bar is reset before the listener and buttons are configured from the extras.
        titleBar.reset();
        titleBar.setClickListener(this, "back", "next");
        titleBar.setButtons(titleString, leftString, leftRes, rightString, rightRes);
        // A missing image extra passes resource id 0 to setImageResource.
        int imageId = getIntent().getIntExtra("imageResource", 0);
        String title = getIntent().getStringExtra("subTitle");
        String content = getIntent().getStringExtra("description");
        ImageView imageShow = (ImageView) findViewById(R.id.image);
        imageShow.setImageResource(imageId);
        TextView tc = (TextView) findViewById(R.id.title);
        tc.setText(title);
        TextView dc = (TextView) findViewById(R.id.description);
        dc.setText(content);
    }

    @Override
    public void clickButtonListener(String tag) {
        super.clickButtonListener(tag);
        String targetActivityName = getIntent().getStringExtra("targetActivity");
        Intent intent = null;
        // The explicit extra takes precedence, and in that case the stored target page is left in
        // place for later use.
        if (targetActivityName != null) {
            intent = new Intent(this, CommonUtils.loadClass(targetActivityName));
        } else {
            @SuppressWarnings("rawtypes")
            Class targetActivityClass = getTargetActivityAndClear();
            if (targetActivityClass != null) {
                intent = new Intent(this, targetActivityClass);
            }
        }
        if (intent != null) {
            startActivity(intent);
        }
        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // A back key-down routes through the same navigation, and the event is still passed to
            // super afterwards.
            clickButtonListener("back");
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_result_layout);
        initViews();
    }

}
