/*
 * Shows each OrderItemBean as an order row with the customer and service names, the customer's
 * relation, gender and contact details, an optional note, the paid price, the service's list price
 * when it differs, and an optional refund note. Rows are inflated once and reused through an
 * OrderItemViewHolder kept as the view's tag, so every field is set again on each bind. The delete
 * button on each row reports its position and item to the ButtonClickListener given at
 * construction, and setItems swaps the backing list and refreshes.
 */
package com.solvedor.virtualclinic.apapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.entity.OrderItemBean;
import com.solvedor.virtualclinic.utils.ButtonClickListener;
import com.solvedor.virtualclinic.utils.CommonUtils;

import java.util.List;

public class OrderItemAdapter extends BaseAdapter {
	private List<OrderItemBean> items = null;
	private OrderItemViewHolder holder = null;// 定义一个ViewHolder类
	private LayoutInflater inflater = null;// 加载布局管理器
	private Context context = null;// 当前上下文环境
	private String[] genderLabels = null;
	private String[] relationLabels = null;
	ButtonClickListener listener = null;

	public OrderItemAdapter(Context contex, ButtonClickListener listener, List<OrderItemBean> items) {
		this.context = contex;
		this.items = items;
		this.listener = listener;
		inflater = LayoutInflater.from(contex);// 获得LayoutInflater对象管理器
		// These two label arrays are read once here; their partner arrays are read again on every
		// getView call.
		relationLabels = context.getResources().getStringArray(R.array.relation_items);
		genderLabels = context.getResources().getStringArray(R.array.gender_text_items);
	}

	public void setItems(List<OrderItemBean> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	} // 获取数据源长度

	@Override
	public Object getItem(int position) {
		return items.get(position);
	} // 获取数据项

	@Override
	public long getItemId(int position) {
		return 0;
	} // id处理

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final OrderItemBean item = items.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.order_item_layout, null);
			// 实例化ViewHolder对象
			holder = new OrderItemViewHolder();
			holder.titleText = (TextView) convertView.findViewById(R.id.item_title);
			holder.genderText = (TextView) convertView.findViewById(R.id.customerGender);
			holder.relationText = (TextView) convertView.findViewById(R.id.customerRelation);
			holder.mobileText = (TextView) convertView.findViewById(R.id.customerMobile);
			holder.birthdayText = (TextView) convertView.findViewById(R.id.customerBirthDay);
			holder.emailText = (TextView) convertView.findViewById(R.id.customerEmail);
			holder.realPriceText = (TextView) convertView.findViewById(R.id.realPrice);
			holder.fullPriceText = (TextView) convertView.findViewById(R.id.full_price);
			holder.noteText = (TextView) convertView.findViewById(R.id.note);
			holder.deleteButton = (ImageButton) convertView.findViewById(R.id.deleteBtn);
			holder.refundNoteText = (TextView) convertView.findViewById(R.id.refundNote);
			// 设置ViewHolder对象到兑现转viewcell中
			convertView.setTag(holder);
		} else {
			holder = (OrderItemViewHolder) convertView.getTag();
		}
		holder.titleText.setText(item.getCustomer().getName() + ",  " + item.getService().getName());
		// Relation passes relation_items then relation_text_items, while gender below passes
		// gender_text_items then gender_items; keep this order in mind when editing either
		// resource array.
		String relation = CommonUtils.findKeyByValue(relationLabels,
				context.getResources().getStringArray(R.array.relation_text_items), item.getCustomer().getRelation());
		holder.relationText.setText(relation);
		String gender = CommonUtils.findKeyByValue(genderLabels,
				context.getResources().getStringArray(R.array.gender_items), item.getCustomer().getGender());
		holder.genderText.setText(gender);
		holder.mobileText.setText(item.getCustomer().getMobile());
		holder.birthdayText.setText(item.getCustomer().getBirthday());
		holder.emailText.setText(item.getCustomer().getEmail());
		// The note is cleared as well as hidden so a reused row never shows a previous item's
		// note.
		if (!org.apache.commons.lang3.StringUtils.isEmpty(item.getNote())) {
			holder.noteText.setVisibility(View.VISIBLE);
			holder.noteText.setText(item.getNote());
		} else {
			holder.noteText.setVisibility(View.GONE);
			holder.noteText.setText("");
		}
		holder.realPriceText.setText(context.getString(R.string.rmb) + item.getPrice());
		// When the paid price differs from the list price, the list price is shown struck through
		// after the market-price label; for example, price 199 against list 299 shows the rmb
		// string plus 299 crossed out. When they match, the text is emptied but the view stays
		// visible.
		if (item.getService().getListPrice() != item.getPrice()) {
			holder.fullPriceText.setPaintFlags(holder.fullPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.fullPriceText.setText(context.getString(R.string.market_price) + " "
					+ context.getString(R.string.rmb) + item.getService().getListPrice());
		} else {
			holder.fullPriceText.setText("");
		}
		// A fresh listener is attached on each bind so a reused button reports this row's position
		// and item, not those of the row it was first built for.
		holder.deleteButton.setOnClickListener(new OrderItemClickListener(position, item));
		if (!org.apache.commons.lang3.StringUtils.isEmpty(item.getService().getRefundNote())) {
			holder.refundNoteText.setText(item.getService().getRefundNote());
			holder.refundNoteText.setVisibility(View.VISIBLE);
		} else {
			holder.refundNoteText.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Forwards a delete-button tap to the adapter's listener with an empty tag string, the row
	 * position and its item; with no listener set, the tap does nothing.
	 */
	class OrderItemClickListener implements OnClickListener {
		final int position;
		final OrderItemBean item;

		OrderItemClickListener(int position, OrderItemBean item) {
			this.position = position;
			this.item = item;

		}

		@Override
		public void onClick(View v) {
			if (listener != null) {
				listener.clickListListener("", position, item);
			}
		}
	}

}
