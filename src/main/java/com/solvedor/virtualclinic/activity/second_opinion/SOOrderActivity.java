/*
 * Shows the current second-opinion order from OrderService as a cart, with its item list, an
 * add-item footer, the total price, the saving and a membership fee row. onCreate builds the views
 * through initViews. onResume then either reruns SOOrderSubmitTask when the order has no items, or
 * reloads the adapter and the prices. The title-bar close, the back key and item taps open
 * numbered BaseActivity dialogs, and clickButtonListener handles the codes "close_by_dialog" and
 * "delete_order_item". Paying sends the order id and total to PaymentActivity and closes this
 * screen.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.activity.BaseActivity;
import com.solvedor.virtualclinic.activity.PaymentActivity;
import com.solvedor.virtualclinic.api.OrderService;
import com.solvedor.virtualclinic.api.UserService;
import com.solvedor.virtualclinic.apapter.OrderItemAdapter;
import com.solvedor.virtualclinic.entity.Model;
import com.solvedor.virtualclinic.entity.OrderItemBean;
import com.solvedor.virtualclinic.view.TitleBar;

import java.text.DecimalFormat;

/**
 * Use to review order &amp; payment
 * 
 */
public class SOOrderActivity extends BaseActivity implements View.OnClickListener {

	private TitleBar titleBar = null;

	private Button payButton = null;

	/**
	 * Created in initViews and read by every later method, so nothing may use it before onCreate
	 * has run.
	 */
	OrderService orderController = null;
	UserService memberSession = null;

	private TextView totalPriceText = null;
	private TextView savingText = null;

	private ListView itemList = null;
	OrderItemAdapter itemAdapter = null;
	private View addItemFooter = null;

	private CheckBox checkBox = null;
	private View memberFeeLayout = null;
	private TextView memberFeeText = null;

	/**
	 * Set by clickListListener so that a later "delete_order_item" code knows which item to
	 * cancel; it stays null until an item is tapped.
	 */
	OrderItemBean selectedItem = null;

	/**
	 * Init view
	 */
	private void initViews() {
		// Title bar
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setClickListener(this, "", "close");
		titleBar.setButtons(getString(R.string.page_title_cart), "", -1, "",
				R.drawable.cart_no);

		itemList = (ListView) findViewById(R.id.item_list);
		totalPriceText = (TextView) findViewById(R.id.so_total_price);
		savingText = (TextView) findViewById(R.id.so_total_saving);

		// Checkbox
		checkBox = (CheckBox) findViewById(R.id.is_member_check);
		checkBox.setOnClickListener(this);

		// Membership part
		memberFeeLayout = findViewById(R.id.so_member_fee_layout);
		memberFeeText = (TextView) findViewById(R.id.so_member_fee);

		// Add new item footer
		addItemFooter = LayoutInflater.from(this).inflate(
				R.layout.footer_add_item, null);
		// The field is replaced by the button inside the inflated footer, so clicks arrive with
		// the add_item_btn id that onClick switches on.
		addItemFooter = addItemFooter.findViewById(R.id.add_item_btn);
		addItemFooter.setOnClickListener(this);

		// Payment button
		payButton = (Button) findViewById(R.id.so_pay_btn);
		payButton.setOnClickListener(this);

		// Init items
		orderController = new OrderService(this);
		memberSession = new UserService(this);

		// Members never see the fee row. For non-members the fee is cast to int before display, so
		// a fee of 99.5 shows as 99.
		if (memberSession.getUser().isMember()) {
			// Don't show member part
			memberFeeLayout.setVisibility(View.GONE);
		} else {
			memberFeeLayout.setVisibility(View.VISIBLE);
			memberFeeText.setText(getString(R.string.fee_member) + " "
					+ getString(R.string.currency_dollar)
					+ (int) orderController.getCurrentOrder().getMemberFee());
		}

		// The adapter starts with the order's SO items, and onResume later swaps in a fresh list
		// through setItems.
		itemAdapter = new OrderItemAdapter(this, this, orderController.getCurrentOrder()
				.getSOItems());
		itemList.setAdapter(itemAdapter);
		itemList.addFooterView(addItemFooter);
	}

	/**
	 * Reload total price
	 */
	final void refreshPrices() {
		// The "#0.00" pattern always prints two decimals and at least one integer digit, so 5
		// shows as "5.00" and 0.5 as "0.50".
		totalPriceText
				.setText(getString(R.string.currency_dollar)
						+ new DecimalFormat("#0.00").format(orderController
								.getCurrentOrder().getTotalPrice()));
		savingText
				.setText(getString(R.string.currency_dollar)
						+ new DecimalFormat("#0.00").format(orderController
								.getCurrentOrder().getTotalSaving()));
	}

	@Override
	public void clickButtonListener(String code) {
		super.clickButtonListener(code);
		// "close" only asks for confirmation with dialog 10006. "close_by_dialog" discards the
		// order and returns to the main screen. A delete runs only if an item was selected first.
		if (code.equals("close")) {
			// Show dialog
			showNormalDialog(10006);
		} else if (code.equals("close_by_dialog")) {
			orderController.removeOrder();
			closeAllActivityBackToMain(0);

		} else if (code.equals("delete_order_item") && selectedItem != null) {
			new SOOrderCancelTask(this).execute();
		}
	}

	@Override
	public void clickListListener(String code, int position, Model obj) {
		// The tapped item is remembered first. When it is the last item in the order, dialog 10009
		// is shown instead of the delete confirmation 10008.
		selectedItem = (OrderItemBean) obj;
		// Judge how many item
		if (orderController.getCurrentOrder().getSOItems().size() == 1) {
			// Show message
			showNormalDialog(10009);
		} else {
			// Display dialog
			showNormalDialog(10008);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent dispatcherEvent) {

		// Deal with back button
		if (dispatcherEvent.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& dispatcherEvent.getAction() == KeyEvent.ACTION_DOWN) {
			// Returning false without calling super means the default back handling never finishes
			// the activity, so leaving always goes through the close dialog.
			showNormalDialog(10006);
			return false;
		} else {
			return super.dispatchKeyEvent(dispatcherEvent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_item_btn:
			// Go to SO item add page
			startActivity(new Intent(this, SOCreateOrderItemActivity.class));
			break;

		// The checkbox state goes to the submit task as the string "true" or "false".
		case R.id.is_member_check:
			// Change the membership state
			new SOOrderSubmitTask(this).execute(checkBox.isChecked() + "");
			break;

		case R.id.so_pay_btn:
			// The user is marked as a member locally only when the box is checked at the moment of
			// paying.
			if (checkBox.isChecked()) {
				memberSession.markAsMember();
			}

			// Go to payment page
			Intent paymentIntent = new Intent(this, PaymentActivity.class);
			paymentIntent.putExtra("mOrderId", orderController.getCurrentOrder().getId());
			paymentIntent.putExtra("total_price", orderController.getCurrentOrder()
					.getTotalPrice());
			startActivity(paymentIntent);
			// Finishing removes the cart from the back stack, so returning from payment does not
			// land here again.
			finish();

			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_so_place_order);

		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// If the item list is empty, run the order task again.
		if (orderController.getCurrentOrder().getItems().size() == 0) {
			// An order with no items is rebuilt by the submit task using the current checkbox
			// state. Otherwise the list and prices are refreshed, for example after returning from
			// the add-item page.
			new SOOrderSubmitTask(this).execute(checkBox.isChecked() + "");
		} else {
			itemAdapter.setItems(orderController.getCurrentOrder().getSOItems());
			refreshPrices();
		}
	}

}
