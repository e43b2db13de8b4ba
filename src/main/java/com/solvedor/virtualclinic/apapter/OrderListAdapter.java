/*
 * Supplies order rows to an Android list. getView reuses a row's OrderViewHolder through the view
 * tag, fills in the code, status, date and total, and then rebuilds the nested item lines on every
 * bind. Unfinished orders get a pay action: an OrderPayClickListener is built with the listener
 * from setListener. setOrders replaces the list and tells the list view to redraw.
 */
package com.solvedor.virtualclinic.apapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.entity.OrderBean;
import com.solvedor.virtualclinic.entity.OrderItemBean;
import com.solvedor.virtualclinic.utils.ButtonClickListener;
import com.solvedor.virtualclinic.utils.CommonUtils;

import java.text.DecimalFormat;
import java.util.List;

public class OrderListAdapter extends BaseAdapter {
	/**
	 * Holds the caller's list itself rather than a copy; a null list makes getCount throw.
	 */
	private List<OrderBean> orders = null;
	
	/**
	 * A shared field that is overwritten on every getView call, so it only points at the holder of
	 * the row currently being bound.
	 */
	private OrderViewHolder holder = null;
	private LayoutInflater inflater = null;
	private Context context = null;
	
	/**
	 * Handed to each pay click listener when its row is bound, so a listener set later reaches
	 * only rows bound after that.
	 */
	private ButtonClickListener listener = null;
	
    public OrderListAdapter(Context c, List<OrderBean> orders) {
        context = c;
        inflater = LayoutInflater.from(context);
        this.orders = orders;
    }
    
    public void setOrders(List<OrderBean> orders) {
    	this.orders = orders;
    	this.notifyDataSetChanged();
    }

    public void setListener(ButtonClickListener listener) {
    	this.listener = listener;
    }
    
	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int i) {
		return orders.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0, so ids cannot tell orders apart.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		OrderBean order = orders.get(position);
		// A new row inflates the layout and caches its child views in a holder on the view's tag;
		// a recycled row takes that holder back instead of searching its views again.
		if(view == null) {
			view = inflater.inflate(R.layout.order_list_item, null);
			
			holder = new OrderViewHolder();
			holder.codeText = (TextView)view.findViewById(R.id.text_order_code);
			holder.statusText = (TextView)view.findViewById(R.id.text_order_status);
			holder.dateText = (TextView)view.findViewById(R.id.text_order_date);
			holder.actionText = (TextView)view.findViewById(R.id.text_action);
			holder.priceText = (TextView)view.findViewById(R.id.text_order_price);
			holder.itemsContainer = (LinearLayout)view.findViewById(R.id.linear_order_items);
			view.setTag(holder);
		} else {
			holder = (OrderViewHolder)view.getTag();
		}
		
		holder.codeText.setText(context.getString(R.string.order_code_label) + order.getCode());
		
		// Any status other than exactly "Completed" is shown as unfinished, with the
		// complete-payment action, which reports "pay". A null status throws here.
		if(order.getStatus().equals("Completed")) {
			holder.statusText.setTextColor(context.getResources().getColor(R.color.text_invite));
			holder.statusText.setText(context.getString(R.string.order_completed));
			holder.actionText.setText(context.getString(R.string.order_pay_again_label));
			// Clearing the listener matters for recycled rows, which may still carry a pay
			// listener from an unfinished order.
			holder.actionText.setOnClickListener(null);
		} else {
			holder.statusText.setTextColor(context.getResources().getColor(R.color.text_red));
			holder.statusText.setText(context.getString(R.string.order_unfinished));
			holder.actionText.setText(context.getString(R.string.order_complete_pay_label));
			holder.actionText.setOnClickListener(new OrderPayClickListener(listener, position, order));
		}
		
		holder.dateText.setText(context.getString(R.string.order_date_label) + " " 
				+ CommonUtils.formatDateMillis(order.getChangedTime()));
		// The total is shown with at least one integer digit and exactly two decimals: 5 becomes
		// "5.00" and 0.5 becomes "0.50".
		holder.priceText.setText(context.getString(R.string.item_price) 
				+ new DecimalFormat("#0.00").format(order.getTotalPrice()));
		
		// A recycled row still holds the item lines of the order it showed before, so they are
		// removed before one line per item is added.
		holder.itemsContainer.removeAllViews();
		for(OrderItemBean item: order.getItems()) {
			View itemView = inflater.inflate(R.layout.order_item_cell, null);
			// itemText is reassigned for each new line, so after the loop it refers only to the
			// last item's text view.
			holder.itemText = (TextView)itemView.findViewById(R.id.text_order_item);
			holder.itemsContainer.addView(itemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			
			// Items whose service type is exactly "MEMBER" show a membership title; any other item
			// joins the customer name and service name between two label strings.
			if(item.getService().getType().equals("MEMBER")) {
				holder.itemText.setText(context.getString(R.string.membership_purchase_title));
			} else {
				holder.itemText.setText(item.getCustomer().getName() + ", " + context.getString(R.string.order_item_desc) +
						item.getService().getName() + context.getString(R.string.order_item_desc1));
			}
		}
		
		return view;
	}

}
