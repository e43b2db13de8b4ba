/*
 * Shows an order after a service purchase: its items, total price, and a header naming the service
 * type and membership. onCreate reads the caller's extras and starts PaidUpServiceTask when a
 * network is available. showOrderDetails reads the loaded order from OrderService, and onResume
 * calls it only when the task exists and is no longer running. The pay button passes the order and
 * the caller's extras to PaymentActivity and closes this screen. Back shows dialog 10011, and the
 * "exit_active_member" tag routes on to a result screen or the recorded target activity.
 */
package com.solvedor.virtualclinic.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.activity.second_opinion.SOCreateOrderItemActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SOIntroduceActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SOMainActivity;
import com.solvedor.virtualclinic.api.OrderService;
import com.solvedor.virtualclinic.api.UserService;
import com.solvedor.virtualclinic.apapter.OrderServiceAdapter;
import com.solvedor.virtualclinic.entity.OrderBean;
import com.solvedor.virtualclinic.view.TitleBar;
import com.solvedor.virtualclinic.view.YBToast.CenterToastType;

import java.text.DecimalFormat;

public class PaidUpMyServiceActivity extends BaseActivity implements View.OnClickListener {
	private TitleBar titleBar = null;
	private ListView listView = null;

	private Button payButton = null;

	/**
	 * Stays 0 until showOrderDetails copies the order total, and is passed to PaymentActivity as
	 * is.
	 */
	private double totalPrice = 0.0f;
	private String memberName = "";
	private String serviceName = "";
    private String serviceType = "";
    private int serviceSize = 0;

	/**
	 * Only ever set to true, when the loaded order is enrolled; it drives the header tag and the
	 * "mIsMember" extra.
	 */
	private boolean enrolled = false;

	UserService userManager = null;//用户管理类

	OrderService orderManager = null;//订单管理类

	String orderId = null;

	/**
	 * Stays null when there was no network at creation, which makes onResume skip showing details.
	 */
	private PaidUpServiceTask orderTask = null;



	private void initViews(){
		userManager = new UserService(this);
		orderManager = new OrderService(this);
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		titleBar.setClickListener(this,"back", "");
		titleBar.setButtons(getString(R.string.paid_up_my_sevice_activity_title),
				getString(R.string.fill_in_health_activity_help),-1,"",-1);

		// String extras are null when the caller leaves them out; "mSize" falls back to 0.
		memberName = getIntent().getStringExtra("mName");
		serviceName = getIntent().getStringExtra("mServiceName");
		serviceType = getIntent().getStringExtra("mServiceType");
        serviceSize = getIntent().getIntExtra("mSize", 0);
        orderId = getIntent().getStringExtra("mOrderId");
		
    	TextView nameTextView = (TextView) findViewById(R.id.paid_up_top_name);
        nameTextView.setText(memberName);

		listView = (ListView)findViewById(R.id.orders_list_view);
		payButton = (Button)findViewById(R.id.paid_up_my_service_button);
		payButton.setOnClickListener(this);
		
		TextView helpText = (TextView) findViewById(R.id.paid_up_my_sevice_help);
		helpText.setOnClickListener(this);
	}

	final void showOrderDetails(){
		// Requires the order to be loaded by PaidUpServiceTask first; enrolled is set before
		// updateHeader because the header reads it.
		OrderBean order = orderManager.getOrderWrapper().getOrder();

		if(order.isEnrolled()){
			enrolled = true;
		}
		updateHeader();
		totalPrice = order.getTotalPrice();

		OrderServiceAdapter adapter  = new OrderServiceAdapter(this,order.getItems());

		listView.setAdapter(adapter);


		TextView priceText = (TextView)findViewById(R.id.paid_up_my_service_price);
		// The "#" pattern prints a whole number using half-even rounding, e.g. 99.5 prints "100"
		// and 100.5 also prints "100".
		priceText.setText(getString(R.string.tip_price) + (new DecimalFormat("#").format(totalPrice)));
	}
	
	private void updateHeader() {
		String messageTemplate = getResources().getString(R.string.format_paid_up_my_service_header_success);	
		
		// serviceType is overwritten with the display name, so later calls no longer see "SO", and
		// the payment intent receives the display name.
		if("SO".equals(serviceType)){
			serviceType = getResources().getString(R.string.so_service_name);
		}
		String memberTag = enrolled ? getResources().getString(R.string.service_yb_member) : "";
		// The template's first placeholder is filled with an empty string; the member tag is empty
		// unless enrolled.
		String content = String.format(messageTemplate, "", serviceType, memberTag);
		TextView messageText = (TextView) findViewById(R.id.paid_up_header_message);
		messageText.setText(content);		
	}

    private void loadOrder(){
    	// Offline, no task is created and only a toast is shown.
    	if(OrderService.isNetworkConnected(this)) {
			orderTask = new PaidUpServiceTask(this);
			orderTask.execute();
		} else {
    		orderManager.showToastWithType(getString(R.string.check_network),
    				Toast.LENGTH_SHORT, CenterToastType.ALERT);
		}
    }

	@Override
	public void clickButtonListener(String tag) {
		super.clickButtonListener(tag);
		if (tag.equals("back")) {
			// Back does not close the screen directly; it shows dialog 10011.
			showNormalDialog(10011);
		} else if (tag.equals("exit_active_member")) {
			// Read from the launching intent; the flag decides between the result screen and a
			// direct return to the target.
			boolean isFirstTimeToActive = getIntent().getBooleanExtra("isFirstTimeToActive", false);
			if(isFirstTimeToActive) {
				Intent intent = new Intent(this, ResultWithLinkActivity.class);
			
				String messageTemplate = getResources().getString(R.string.result_for_fill_in_health_data_success);
				if("SO".equals(serviceType)){
					serviceType = getResources().getString(R.string.so_service_name);
				}
				
				String memberTag = getResources().getString(R.string.member);
				// A serviceSize of exactly 1 selects the family_member wording; every other size,
				// 0 included, keeps member.
				if(serviceSize == 1){
					memberTag = getResources().getString(R.string.family_member);
				}

				String description = String.format(
                        messageTemplate, memberName, memberTag, serviceName, serviceType)
						+ "\n\n" + getResources().getString(R.string.fill_in_health_data_success_message2);

				intent.putExtra("imageResource", R.drawable.pay_success);
				intent.putExtra("subTitle", getString(R.string.health_features_title));
				intent.putExtra("description", description);
                intent.putExtra("mainLink", getString(R.string.join_health_model));
                intent.putExtra("subLink", getString(R.string.complete_pay_later));
                intent.putExtra("targetActivityForMainLink", MyHealthDataManagementActivity.class.getName());
                // Reading the target also clears it; SOMainActivity is swapped for
                // SOCreateOrderItemActivity in both branches.
                Class<?> c = getTargetActivityAndClear();
				if(c != null){
					if(c.getName().equals(SOMainActivity.class.getName())) {
                        setTargetPageName(SOCreateOrderItemActivity.class.getName());
                    } else {
                        setTargetPageName(c.getName());
                    }
                }
				startActivity(intent);
			} else {
				Class<?> c = getTargetActivityAndClear();
				if(c != null){
					Intent intent = null;
					if(c.getName().equals(SOMainActivity.class.getName())) {
						intent = new Intent(this, SOCreateOrderItemActivity.class);
					} else {
						intent = new Intent(this, c);
					}					
					startActivity(intent);
				}
			}
			// Runs in both branches, so this screen never stays under the next one.
			finish();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down is consumed and routed to "back"; the key-up still goes to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) // 监控/拦截/屏蔽返回键
		{
			if (event.getAction() == KeyEvent.ACTION_DOWN) // 按键按下时
			{
				clickButtonListener("back");
				return false;
			}
		}
		return super.dispatchKeyEvent(event);
	}

    @Override
	public void onClick(View view) {
        switch (view.getId()) {
        	case R.id.paid_up_my_sevice_help: {
        		startActivity(new Intent(this, SOIntroduceActivity.class));
        		break;
        	}        	
            // Forwards the caller's extras so PaymentActivity can build the same result screen
            // afterwards; finish keeps this screen out of the back stack.
            case R.id.paid_up_my_service_button: {
                Intent intent = new Intent(this, PaymentActivity.class);
                intent.putExtra("mOrderId", orderId);
                intent.putExtra("total_price", totalPrice);
                intent.putExtra("mForwardTo", ResultWithLinkActivity.class.getName());
                intent.putExtra("mName", memberName);
                intent.putExtra("mServiceType", serviceType);
                intent.putExtra("mServiceName", serviceName);
                intent.putExtra("mSize", serviceSize);
                intent.putExtra("mIsMember", enrolled);
                intent.putExtra("isFirstTimeToActive", getIntent().getBooleanExtra("isFirstTimeToActive", false));
                startActivity(intent);

                finish();
                break;
            }
            default: {
                break;
            }

        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paid_up_my_service);
		initViews();
		loadOrder();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume follows onCreate directly, usually while the task is still running, so
		// details appear on later resumes or not at all when offline.
		if(orderTask == null) {
			return;
		}
		if(orderTask.getStatus() != AsyncTask.Status.RUNNING) {
			showOrderDetails();
		}
	}
}
