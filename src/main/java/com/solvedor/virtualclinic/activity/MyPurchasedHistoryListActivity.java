/*
 * Lists the user's orders, or an empty-state placeholder when there are none. The adapter is built
 * on the list that OrderService.getOrders() returns, and LoadPurchaseHistoryTask is started to
 * fill it. refreshList switches between the list and the placeholder. Tapping an order opens
 * PaymentActivity for it, and the title bar's call button opens the dialer. onDestroy detaches the
 * adapter and empties that shared list.
 */
package com.solvedor.virtualclinic.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.api.OrderService;
import com.solvedor.virtualclinic.apapter.OrderListAdapter;
import com.solvedor.virtualclinic.entity.Model;
import com.solvedor.virtualclinic.entity.OrderBean;
import com.solvedor.virtualclinic.view.TitleBar;

public class MyPurchasedHistoryListActivity extends BaseActivity {
	private TitleBar titleBar = null;
	private ListView listView = null;

	private OrderListAdapter adapter = null;

	private View contentView = null;

	private View emptyView = null;

	OrderService purchaseManager = null;

	private void initViews(){
		purchaseManager = new OrderService(this);
		contentView = findViewById(R.id.content_view);
		emptyView = findViewById(R.id.info_empty_container);

		titleBar = (TitleBar)findViewById(R.id.titleBar);
		// The "back" and "call" tags come back through clickButtonListener.
		titleBar.setClickListener(this,"back", "call");
		titleBar.setButtons(getString(R.string.my_purchased_history_title),"",R.drawable.nav_white_back_btn,"",R.drawable.nav_phone_icon);

		listView = (ListView)findViewById(R.id.orders_list_view);

		adapter = new OrderListAdapter(this,purchaseManager.getOrders());

		adapter.setListener(this);
		listView.setAdapter(adapter);

		new LoadPurchaseHistoryTask(this).execute();
		
	}

	final void refreshList(){
		// The adapter gets the list only when it is non-empty; with zero orders just the
		// visibility changes.
		if (purchaseManager.getOrders().size() > 0) {
			emptyView.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);
			adapter.setOrders(purchaseManager.getOrders());
		} else {
			emptyView.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.GONE);
		}
	}

	@Override
	public void clickButtonListener(String tag) {
		super.clickButtonListener(tag);
		if (tag.equals("back")) {
			finish();
		} else if (tag.equals("call")) {
			// ACTION_DIAL only fills in the number in the dialer and places no call.
			Intent intent = new Intent(Intent.ACTION_DIAL);
			Uri data = Uri.parse("tel:" + "400-555-0100");
			intent.setData(data);
			startActivity(intent);
		}
	}

	@Override
	public void clickListListener(String tag, int position, Model model) {
		// "pay" on an unfinished order opens its payment.
		Intent intent = new Intent(this, PaymentActivity.class);
		intent.putExtra("mOrderId", model.getId());
		// The model is cast to OrderBean, so every list item must be one.
		intent.putExtra("total_price", ((OrderBean) model).getTotalPrice());
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_purchased_history_list);
		initViews();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// The adapter is detached before the list it shows is cleared.
		listView.setAdapter(null);

		// Clears the list held by OrderService, the same one the adapter was built on.
		purchaseManager.getOrders().clear();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

}
