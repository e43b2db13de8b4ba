/*
 * Shows the payment chooser for one order, whose id and total price arrive as intent extras. The
 * user can pick a payment option, and only the first one is accepted. The user can also apply a
 * coupon through a screen that returns a result, and can start a PaymentPrepareTask when the
 * device is online. The title bar close button and the back key both only open confirmation dialog
 * 10007. The actual exit runs when clickButtonListener receives "close_by_dialog": it resets the
 * enrollment and chooses where to go from the "mForwardTo" extra. totalPrice is read once in
 * initViews, and every coupon deduction starts from it.
 */
package com.solvedor.virtualclinic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.activity.second_opinion.SOCouponActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SOCreateOrderItemActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SOMainActivity;
import com.solvedor.virtualclinic.api.OrderService;
import com.solvedor.virtualclinic.api.PaymentService;
import com.solvedor.virtualclinic.api.SecondOpinionServiceApi;
import com.solvedor.virtualclinic.apapter.OptionMenuAdapter;
import com.solvedor.virtualclinic.view.TitleBar;
import com.solvedor.virtualclinic.view.YBToast.CenterToastType;

import java.text.DecimalFormat;

public class PaymentActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TitleBar titleBar = null;
    private Button payButton = null;
    String orderId = null;
    private TextView priceText = null;
    private TextView totalText = null;
    /**
     * Read from the "total_price" extra and defaults to 0 when the extra is absent. Later coupon
     * results are always subtracted from this value, never from an earlier discounted price.
     */
    private double totalPrice = 0;
    /**
     * Set only in onActivityResult, so it stays 0 until a coupon result with data arrives.
     */
    private double finalPrice = 0;
    private ListView paymentList = null;
    private OptionMenuAdapter paymentAdapter = null;
    /**
     * Updated only for position 0, because onItemClick returns early for every other position.
     */
    private int selectedPosition = 0;
    PaymentService paymentManager = null;
    OrderService orderManager = null;
    SecondOpinionServiceApi serviceManager = null;

    /**
     * The services are created before any view is bound, because the click and item handlers use
     * them. Both price labels start with the same total, and only tv_price is later replaced by
     * the coupon-adjusted amount.
     */
    private void initViews() {
        paymentManager = new PaymentService(this);
        orderManager = new OrderService(this);
        serviceManager = new SecondOpinionServiceApi(this);
        orderId = getIntent().getStringExtra("mOrderId");
        totalPrice = getIntent().getDoubleExtra("total_price", 0);
        priceText = (TextView) findViewById(R.id.tv_total_price);
        // The pattern "#0.00" keeps at least one integer digit and exactly two decimals: 5 becomes
        // "5.00" and 0.5 becomes "0.50".
        priceText.setText(getString(R.string.currency_sign) + new DecimalFormat("#0.00").format(totalPrice));
        totalText = (TextView) findViewById(R.id.tv_price);
        totalText.setText(getString(R.string.currency_sign) + new DecimalFormat("#0.00").format(totalPrice));
        payButton = (Button) findViewById(R.id.button);
        payButton.setOnClickListener(this);
        paymentList = (ListView) findViewById(R.id.listView1);
        paymentList.setOnItemClickListener(this);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        // The right-hand button carries the tag "close", which clickButtonListener turns into the
        // confirmation dialog.
        titleBar.setClickListener(this, "", "close");
        titleBar.setButtons(getString(R.string.payment_title), "", -1, "", R.drawable.button_close);
        paymentAdapter = new OptionMenuAdapter(this);
        paymentList.setAdapter(paymentAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_chooser);
        initViews();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On ACTION_DOWN the dialog is shown and false is returned without calling super, so the
        // press does not get the default handling. Every other event, including the matching
        // ACTION_UP, goes to super.dispatchKeyEvent.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                this.showNormalDialog(10007);
                return false;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // only the first payment option is supported
        if (position > 0) {
            // A rejected position leaves selectedPosition and the adapter's highlight unchanged,
            // so the previous choice stays marked.
            paymentManager.showToastWithType(getString(R.string.prompt_unsupport_payment_tip), 0,
                    CenterToastType.ALERT);
            return;
        }
        selectedPosition = position;
        // The adapter is told the new index and then redrawn so the row shows as selected.
        paymentAdapter.setSelectedIndex(position);
        paymentAdapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_apply) {
            // Request code 0 is the only code onActivityResult acts on.
            Intent i = new Intent(this, SOCouponActivity.class);
            i.putExtra("mOrderId", orderId);
            startActivityForResult(i, 0);
        } else if (v.getId() == R.id.button) {
            // A new task is built on each click because an AsyncTask instance can be executed only
            // once.
            if (PaymentService.isNetworkConnected(this)) {
                PaymentPrepareTask mTask = new PaymentPrepareTask(this);
                mTask.execute();
            } else {
                paymentManager.showToastWithType(getString(R.string.message_no_connection), 0,
                        CenterToastType.ALERT);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the presence of data is checked. A null intent leaves both labels and finalPrice as
        // they were.
        if (data != null) {
            switch (requestCode) {
                case 0:
                    // With a total of 100 and a "coupon" of 15.5, finalPrice is 84.5 and is shown
                    // as "84.50". A missing "coupon" extra deducts 0.
                    finalPrice = totalPrice - data.getDoubleExtra("coupon", 0);
                    totalText.setText(getString(R.string.currency_sign) + new DecimalFormat("#0.00").format(finalPrice));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void clickButtonListener(String position) {
        super.clickButtonListener(position);
        if (position.equals("close")) {
            showNormalDialog(10007);
            return;
        }
        if (position.equals("close_by_dialog")) {
            orderManager.resetEnroll();
            // The page that led here decides the exit. A ResultWithLinkActivity origin shows or
            // skips a result page, a PaymentYBMemberSucceedActivity origin just finishes, and
            // anything else, including no extra at all, returns to main.
            String mORiginPageName = getIntent().getStringExtra("mForwardTo");
            if (mORiginPageName != null) {
                if (mORiginPageName.equals(ResultWithLinkActivity.class.getName())) {
                    // Only on a first-time activation is a result page built, describing the
                    // consultant and the service.
                    boolean firstTimeToActivity = getIntent().getBooleanExtra("isFirstTimeToActive", false);
                    if (firstTimeToActivity) {
                        Intent intent = new Intent(this, ResultWithLinkActivity.class);
                        int consultantSize = getIntent().getIntExtra("mSize", 0);
                        String mName = getIntent().getStringExtra("mName");
                        String serviceType = getIntent().getStringExtra("mServiceType");
                        String mServiceName = getIntent().getStringExtra("mServiceName");

                        String template_2 = getResources().getString(R.string.prompt_normal_active_consultant_with_link_first);
                        String consultant_type = getResources().getString(R.string.prompt_plural_show_doctor);
                        // Only the code "SO" is replaced by the localized second-opinion name. Any
                        // other value, including null, is passed to the template unchanged.
                        if ("SO".equals(serviceType)) {
                            serviceType = getResources().getString(R.string.option_second_opinion_service);

                        }
                        // The singular wording is used only when the size is exactly 1. The
                        // default size of 0 gets the plural.
                        if (consultantSize == 1) {
                            consultant_type = getResources().getString(R.string.prompt_singular_show_doctor);
                        }
                        String consultant_notify = getResources().getString(R.string.prompt_notify_add_health_information);
                        // The template is filled positionally with the name, the consultant
                        // wording, an empty string and the service type, and the
                        // health-information notice is then appended after a blank line.
                        String consultant_info_msg = String.format(template_2, mName, consultant_type, "", serviceType);
                        consultant_info_msg = consultant_info_msg + "\n\n" + consultant_notify;
                        intent.putExtra("imageResource", R.drawable.result_second_opinion_img);
                        intent.putExtra("subTitle", getString(R.string.title_second_opinion));
                        intent.putExtra("description", consultant_info_msg);
                        intent.putExtra("mainLink", getString(R.string.title_health_information));
                        intent.putExtra("subLink", getString(R.string.success));
                        // ResultWithLinkActivity reads these extras. The main link opens the class
                        // named here, and the sub link text is shown as the second link.
                        intent.putExtra("targetActivityForMainLink", MyHealthDataManagementActivity.class.getName());

                        // The stored target is read and cleared at once. A SOMainActivity target
                        // is saved as SOCreateOrderItemActivity instead, so the flow continues at
                        // order item creation later. A null target saves nothing.
                        Class<?> targetClazz = getTargetActivityAndClear();
                        if (targetClazz != null) {
                            if (targetClazz.getName().equals(SOMainActivity.class.getName())) {
                                setTargetPageName(SOCreateOrderItemActivity.class.getName());
                            } else {
                                setTargetPageName(targetClazz.getName());
                            }
                        }
                        startActivity(intent);
                    } else {
                        // Without a first-time activation the stored target is opened directly,
                        // with the same SOMainActivity substitution. A null target starts nothing,
                        // and the screen just finishes.
                        Class<?> targetClazz = getTargetActivityAndClear();
                        if (targetClazz != null) {
                            Intent intent = null;
                            if (targetClazz.getName().equals(SOMainActivity.class.getName())) {
                                intent = new Intent(this, SOCreateOrderItemActivity.class);
                            } else {
                                intent = new Intent(this, targetClazz);
                            }
                            startActivity(intent);
                        }
                    }
                    // This runs in both sub-branches, so the payment screen never stays under the
                    // page started here.
                    finish();

                } else if (mORiginPageName.equals(PaymentYBMemberSucceedActivity.class.getName())) {
                    finish();
                } else {
                    // An origin other than the two known result pages unwinds all activities back
                    // to main.
                    closeAllActivityBackToMain(0);
                }
            } else {
                closeAllActivityBackToMain(0);
            }
        }
    }
}
