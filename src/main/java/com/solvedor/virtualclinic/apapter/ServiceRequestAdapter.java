/*
 * Shows each SORequestBean as a row with its formatted submit time and a status label, colored one
 * way for DONE and another way for every other status. Rows are reused through a
 * ServiceRequestViewHolder kept as the view's tag. Tapping a row's click area reports the row's
 * position and request to the ButtonClickListener given at construction.
 */
package com.solvedor.virtualclinic.apapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.entity.SORequestBean;
import com.solvedor.virtualclinic.utils.ButtonClickListener;
import com.solvedor.virtualclinic.utils.CommonUtils;

import java.util.List;

public class ServiceRequestAdapter extends BaseAdapter {
	private List<SORequestBean> requests = null;
	private ServiceRequestViewHolder holder = null; // 定义一个ViewHolder类
	private LayoutInflater inflater = null;// 加载布局管理器
	private Context context = null;// 当前上下文环境
	ButtonClickListener listener = null;

	public ServiceRequestAdapter(Context contex, ButtonClickListener listener, List<SORequestBean> requests) {
		this.context = contex;
		this.requests = requests;
		this.listener = listener;
		inflater = LayoutInflater.from(contex);// 获得LayoutInflater对象管理器
	}

	@Override
	public int getCount() {
		return requests.size();
	} // 获取数据源长度

	@Override
	public Object getItem(int position) {
		return requests.get(position);
	} // 获取数据项

	@Override
	public long getItemId(int position) {
		return 0;
	} // id处理

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.service_request_item_layout, null);
			// 实例化ViewHolder对象
			holder = new ServiceRequestViewHolder(this);
			holder.timeText = (TextView) convertView.findViewById(R.id.order_time);
			holder.statusText = (TextView) convertView.findViewById(R.id.subtitle);
			holder.clickArea = convertView.findViewById(R.id.list_item_click_area);
			// 设置ViewHolder对象到兑现转viewcell中
			convertView.setTag(holder);
		} else {
			holder = (ServiceRequestViewHolder) convertView.getTag();
		}
		SORequestBean requestBean = requests.get(position);
		// The status code is turned into a display label through CommonUtils.findKeyByValue with
		// the status item and status code arrays, both read from resources on every bind.
		String submitTime = CommonUtils.formatDateMillis(requestBean.getSubmitTime());
		String statusText = CommonUtils
				.findKeyByValue(context.getResources().getStringArray(R.array.second_opinion_order_status_items), context
						.getResources().getStringArray(R.array.second_opinion_order_status_codes), requestBean
						.getStatus());
		// Text color is set in both branches so a reused row does not keep the color of an earlier
		// status.
		if (requestBean.getStatus().equals("DONE")) {
			holder.statusText.setTextColor(Color.parseColor("#459d15"));
		} else {
			holder.statusText.setTextColor(Color.parseColor("#ff5645"));
		}
		holder.timeText.setText(submitTime);
		holder.statusText.setText(statusText);
		// A new listener on each bind ties the tap to this row's current position and request, not
		// to the row the view was first built for.
		holder.clickArea.setOnClickListener(new ServiceRequestClickListener(position, requestBean));
		return convertView;
	}

	/**
	 * Passes the tag "delete" with the position and request to the adapter's listener; with no
	 * listener set, the tap is ignored.
	 */
	class ServiceRequestClickListener implements OnClickListener {
		final int position;
		final SORequestBean request;

		ServiceRequestClickListener(int position, SORequestBean request) {
			this.position = position;
			this.request = request;
		}

		@Override
		public void onClick(View v) {
			if (listener != null) {
				listener.clickListListener("delete", position, request);
			}
		}
	}
}
