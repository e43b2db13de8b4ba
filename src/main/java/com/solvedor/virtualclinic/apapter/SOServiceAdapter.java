/*
 * Lists SOServiceBean entries with name, list price and member price, and a check icon on the
 * chosen row. A row is chosen when it equals selectedIndex or, before any index is set, when its
 * name matches the selectedName given to the constructor. showStrikePrice, fixed at construction,
 * crosses out the list price and shrinks the member price.
 */
package com.solvedor.virtualclinic.apapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.entity.SOServiceBean;

import java.util.List;

public class SOServiceAdapter extends BaseAdapter {
	private List<SOServiceBean> services = null;
	private SOServiceViewHolder holder = null;// 定义一个ViewHolder类
	private LayoutInflater inflater = null;// 加载布局管理器
	private Context context = null;// 当前上下文环境
	private int selectedIndex = -1;
	private String selectedName = "";
	private boolean showStrikePrice = false;

	public SOServiceAdapter(Context context, List<SOServiceBean> services, String selectedName, boolean showStrikePrice) {
		this.context = context;
		this.showStrikePrice = showStrikePrice;
		this.services = services;
		inflater = LayoutInflater.from(context);// 获得LayoutInflater对象管理器
		this.selectedName = selectedName;
	}

	/**
	 * Needs a valid index from setSelectedIndex first; with the initial -1, List.get throws
	 * IndexOutOfBoundsException.
	 */
	public SOServiceBean getSelectedService() {
		return services.get(selectedIndex);
	}

	/**
	 * Drops the name match so only the index marks a row; the list is not refreshed here. Example:
	 * built with name "Basic", the row named Basic is checked until setSelectedIndex(1), after
	 * which only row 1 is checked.
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		this.selectedName = "";
	}

	@Override
	public int getCount() {
		return services.size();
	} // 获取数据源长度

	@Override
	public Object getItem(int position) {
		return services.get(position);
	} // 获取数据项

	@Override
	public long getItemId(int position) {
		return 0;
	} // id处理

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SOServiceBean service = services.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.so_service_item_layout, null);
			// 实例化ViewHolder对象
			holder = new SOServiceViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.title);
			holder.listPriceText = (TextView) convertView.findViewById(R.id.full_price);
			holder.memberPriceText = (TextView) convertView.findViewById(R.id.off_price);
			holder.checkIcon = (ImageView) convertView.findViewById(R.id.check_icon);
			// 设置ViewHolder对象到兑现转viewcell中
			convertView.setTag(holder);
		} else {
			holder = (SOServiceViewHolder) convertView.getTag();
		}
		holder.nameText.setText(service.getName());
		// Strike-through is added and the member price size set to 14 sp only when the flag is on.
		// The flag never changes after construction, so every row gets the same look.
		if (showStrikePrice) {
			holder.listPriceText.setPaintFlags(holder.listPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.memberPriceText.setTextSize(14);
		}
		holder.listPriceText.setText(context.getString(R.string.rmb) + service.getListPrice());
		holder.memberPriceText.setText(context.getString(R.string.member_price) + " "
				+ context.getString(R.string.rmb) + service.getMemberPrice());

		if (position == selectedIndex) {
			holder.checkIcon.setVisibility(View.VISIBLE);
		} else {
			if (!selectedName.equals("") && service.getName().equals(selectedName)) {
				holder.checkIcon.setVisibility(View.VISIBLE);
			} else {
				holder.checkIcon.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

}
