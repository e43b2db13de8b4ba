/*
 * Lists the service of each OrderItemBean with a title chosen by service type and its list price
 * inside a formatted description. Rows come from order_service_layout and are reused through an
 * OrderServiceViewHolder set as the view's tag.
 */
package com.solvedor.virtualclinic.apapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.entity.OrderItemBean;
import com.solvedor.virtualclinic.entity.SOServiceBean;

import java.util.List;

public class OrderServiceAdapter extends BaseAdapter {
	private List<OrderItemBean> items = null;
	private OrderServiceViewHolder holder = null;// 定义一个ViewHolder类
	private LayoutInflater inflater = null;// 加载布局管理器
	private Context context = null;// 当前上下文环境
	private int selectedIndex = -1;

	public OrderServiceAdapter(Context context, List<OrderItemBean> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);// 获得LayoutInflater对象管理器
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
		// Every row reports id 0, so ids do not tell rows apart.
		return 0;
	} // id处理

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The item is read before the row is built or reused; the title and price come only from
		// its service.
		OrderItemBean item = items.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.order_service_layout, null);
			// 实例化ViewHolder对象
			holder = new OrderServiceViewHolder();
			holder.titleText = (TextView) convertView.findViewById(R.id.title);
			holder.priceText = (TextView) convertView.findViewById(R.id.full_price);
			holder.icon = (ImageView) convertView.findViewById(R.id.check_icon);
			// 设置ViewHolder对象到兑现转viewcell中
			convertView.setTag(holder);
		} else {
			holder = (OrderServiceViewHolder) convertView.getTag();
		}
		SOServiceBean service = item.getService();
		String type = service.getType();
		// Types starting with SO get prefix, name and postfix, and MEMBER gets a fixed title.
		// Other types show the service name.
		if (type.startsWith("SO")) {
			String prefix = context.getResources().getString(R.string.second_opinion_service_title_prefix);
			holder.titleText.setText(prefix + service.getName()
					+ context.getResources().getString(R.string.second_opinion_service_title_postfix));
		} else if (type.equals("MEMBER")) {
			holder.titleText.setText(context.getResources().getString(R.string.membership_service_title));
		} else {
			holder.titleText.setText(service.getName());
		}
		// The list price is turned into a String before formatting, so the placeholder in
		// second_opinion_service_price_desc must accept a string argument, since String.format
		// throws on a mismatched conversion such as %d.
		String listPrice = String.format(context.getResources().getString(R.string.second_opinion_service_price_desc),
				"" + service.getListPrice());
		holder.priceText.setText(listPrice);
		return convertView;
	}
}
