/*
 * Shows the membership screen: avatar, name, membership state and expiry, and the join or renew
 * price. onResume starts ReloginCheckTask, and updateMemberInfo fills every field from the session
 * user. The join button starts OrderPaymentTask when a network is available. An
 * AvatarUpdateReceiver for "update_avatar" broadcasts is registered in initViews and unregistered
 * in onDestroy, so the two must stay paired.
 */
package com.solvedor.virtualclinic.activity;

import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.apache.commons.lang3.StringUtils;
import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.api.UserService;
import com.solvedor.virtualclinic.entity.UserBean;
import com.solvedor.virtualclinic.utils.CommonUtils;
import com.solvedor.virtualclinic.utils.ImageLoader;
import com.solvedor.virtualclinic.utils.OnBitmapLoadedListener;
import com.solvedor.virtualclinic.view.RoundImageView;
import com.solvedor.virtualclinic.view.TitleBar;
import com.solvedor.virtualclinic.view.YBToast.CenterToastType;

public class MyYBMemberActivity extends BaseActivity implements View.OnClickListener, OnBitmapLoadedListener {
    UserService userManager = null;

    private TitleBar titleBar = null;
    private RoundImageView avatarImage = null;
    private TextView nameText = null;
    private TextView memberText = null;
    private TextView expireText = null;
    private TextView descriptionText = null;
    private TextView priceText = null;
    private TextView listPriceText = null;
    private Button joinButton = null;
    private ImageView bannerImage = null;

    /**
     * Registered in initViews and unregistered in onDestroy; it holds a reference to this
     * activity.
     */
    private AvatarUpdateReceiver avatarReceiver = null;

    private void initViews() {
        userManager = new UserService(this);
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setClickListener(this, "back", "");
        titleBar.setButtons(getString(R.string.yb_member_title), "", R.drawable.nav_white_back_btn, "", -1);
        avatarImage = (RoundImageView) findViewById(R.id.my_profile_avatar);
        nameText = (TextView) findViewById(R.id.appointment_my_name);
        memberText = (TextView) findViewById(R.id.yb_member_info);
        expireText = (TextView) findViewById(R.id.yb_member_expire_date);
        descriptionText = (TextView) findViewById(R.id.detail_title);
        priceText = (TextView) findViewById(R.id.yb_member_purchase_price);
        listPriceText = (TextView) findViewById(R.id.yb_member_list_price);
        joinButton = (Button) findViewById(R.id.yb_member_join_btn);
        joinButton.setOnClickListener(this);
        bannerImage = (ImageView) findViewById(R.id.yb_member_banner);
        // A match on "zh" anywhere in the tag, e.g. "zh-CN" or "zh-TW", picks the Chinese banner;
        // every other language gets the English one.
        if(CommonUtils.getLanguageTag(this).contains("zh")) {
            bannerImage.setImageResource(R.drawable.yb_member_desc_cn_new);
        } else {
            bannerImage.setImageResource(R.drawable.yb_member_desc_en_new);
        }

        avatarReceiver = new AvatarUpdateReceiver(this);
        // Registering here and unregistering in onDestroy keeps the receiver bound to this
        // activity's lifetime.
        registerReceiver(avatarReceiver, new IntentFilter("update_avatar"));

    }

    /**
     * Needs a non-null session user with pricing data, since each branch reads user.getPricing().
     * With a purchase price of 199 and a list price of 299, a member sees 199 next to a
     * struck-through 299, while a non-member sees 299 and an empty list-price field.
     */
    final void updateMemberInfo() {
        UserBean user = userManager.getSessionUser();
        loadAvatar();
        // When StringUtils.isEmpty is true for the name, the username is shown instead.
        if (!StringUtils.isEmpty(user.getName())) {
            nameText.setText(user.getName());
        } else {
            nameText.setText(user.getUsername());
        }

        if (user.isMember()) {
            memberText.setVisibility(View.VISIBLE);
            // The expiry text is the label, a space, then the date passed through
            // CommonUtils.normalizeDate.
            expireText.setText(getString(R.string.yb_member_expire_date) + " " + CommonUtils.normalizeDate(user.getMemberExpireDate()));
            joinButton.setText(getString(R.string.renew));
            descriptionText.setText(getString(R.string.yb_member_desc_title2));
            priceText.setText(getString(R.string.tip_price) + user.getPricing().getPurchasePrice());
            // The flag is OR-ed into the existing paint flags, so other text styling is kept.
            listPriceText.setPaintFlags(listPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            listPriceText.setText(getString(R.string.tip_price) + user.getPricing().getListPrice());
        } else {
            memberText.setVisibility(View.GONE);
            expireText.setText(getString(R.string.yb_not_a_member));
            joinButton.setText(getString(R.string.join_now));
            descriptionText.setText(getString(R.string.yb_member_desc_title));
            priceText.setText(getString(R.string.tip_price) + user.getPricing().getListPrice());
            listPriceText.setText("");
        }
    }
    
    final void loadAvatar() {
        // Uses the same key format as the profile screen, username + "user_avatar.png", so both
        // share one cached image.
        final String fileName = userManager.getSessionUser().getUsername() + "user_avatar.png";
        ImageLoader.getInstance()
                .loadBitmap(this, fileName, fileName, this);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String url) {
        if (avatarImage != null) {
            if (bitmap != null) {
                avatarImage.setImageBitmap(bitmap);
            } else {
                // A null bitmap shows the default portrait.
                avatarImage.setImageResource(R.drawable.portrait);
            }
        }
    }

    @Override
    public void clickButtonListener(String tag) {
        super.clickButtonListener(tag);

        if (tag.equals("back")) {
            finish();
            return;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.yb_member_join_btn:
                // Without a network only a toast is shown and no order task starts.
                if (UserService.isNetworkConnected(this)) {
                    new OrderPaymentTask(this).execute();
                } else {
                    userManager.showToastWithType(getString(R.string.check_network), Toast.LENGTH_SHORT,
                            CenterToastType.ALERT);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_yb_member);

        initViews();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        unregisterReceiver(avatarReceiver);
    }

    @Override
    protected void onResume(){
        super.onResume();

        // Runs on every resume, including returns from payment, so the member state is checked
        // again each time.
        new ReloginCheckTask(this).execute();
    }

}
