/*
 * Shows a result page, with its layout set up by BaseResultActivity, that carries a two-link
 * footer. The link texts come from the "mainLink" and "subLink" extras. When online, the main link
 * opens the activity class named by "targetActivityForMainLink" and finishes this page. The sub
 * link sends "back" through clickButtonListener. PaymentActivity is one caller that fills these
 * extras.
 */
package com.solvedor.virtualclinic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.api.BaseApi;
import com.solvedor.virtualclinic.utils.CommonUtils;
import com.solvedor.virtualclinic.view.YBToast.CenterToastType;

public class ResultWithLinkActivity extends BaseResultActivity implements View.OnClickListener {

    TextView mainLinkText = null;
    TextView subLinkText = null;

    private void initViews() {
        LinearLayout subTitleLayout = (LinearLayout) findViewById(R.id.view_sub_title_footer);
        // The sub-title footer is made visible here, so only this result page shows the links.
        subTitleLayout.setVisibility(View.VISIBLE);
        String mainLink = getIntent().getStringExtra("mainLink");
        String subLink = getIntent().getStringExtra("subLink");
        mainLinkText = (TextView) findViewById(R.id.tv_main_link);
        subLinkText = (TextView) findViewById(R.id.tv_sub_link);
        mainLinkText.setText(mainLink);
        subLinkText.setText(subLink);
        mainLinkText.setOnClickListener(this);
        subLinkText.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // There is no setContentView here, so the superclass must have set the layout before
        // initViews looks up the footer views.
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_main_link:
                if (BaseApi.isNetworkConnected(this)) {
                    String targetActivityName = getIntent().getStringExtra("targetActivityForMainLink");
                    // The extra must name a loadable activity class. finish runs after the start,
                    // so this page does not stay below the target.
                    startActivity(new Intent(ResultWithLinkActivity.this, CommonUtils.loadClass(targetActivityName)));
                    finish();
                }else {
                    new BaseApi(this).showToastWithType(getString(R.string.message_no_connection), 0,
                            CenterToastType.ALERT);
                }                
                break;

            case R.id.tv_sub_link:
                // This reuses the inherited "back" handling rather than finishing here directly.
                this.clickButtonListener("back");
                break;
            default:
                break;
        }
    }
}
