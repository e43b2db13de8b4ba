/*
 * Lists the names of QuickSearchDocsBean entries in simple_list_item rows and shows a check icon
 * on the single selected row. Rows are reused through a QuickSearchViewHolder stored as the view's
 * tag.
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
import com.solvedor.virtualclinic.entity.quick_search_data.QuickSearchDocsBean;

import java.util.List;

public class QuickSearchDocsAdapter extends BaseAdapter {
	private List<QuickSearchDocsBean> docs;
	private QuickSearchViewHolder holder = null;// 定义一个ViewHolder类
	private LayoutInflater inflater = null;// 加载布局管理器
	private Context context = null;// 当前上下文环境
	private int selectedIndex = -1;

	public QuickSearchDocsAdapter(Context context, List<QuickSearchDocsBean> docs) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);// 获得LayoutInflater对象管理器
		this.docs = docs;
	}

	/**
	 * Stores the index and refreshes at once. The starting value -1 matches no row, so nothing is
	 * checked until this is called. Example: setSelectedIndex(2) shows the icon on row 2 and hides
	 * it on every other row.
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return docs.size();
	} // 获取数据源长度

	@Override
	public Object getItem(int position) {
		return docs.get(position);
	} // 获取数据项

	@Override
	public long getItemId(int position) {
		return 0;
	} // id处理

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.simple_list_item, null);
			// 实例化ViewHolder对象
			holder = new QuickSearchViewHolder(this);
			holder.nameText = (TextView) convertView.findViewById(R.id.title);
			holder.checkIcon = (ImageView) convertView.findViewById(R.id.check_icon);
			// 设置ViewHolder对象到兑现转viewcell中
			convertView.setTag(holder);
		} else {
			holder = (QuickSearchViewHolder) convertView.getTag();
		}
		holder.nameText.setText(docs.get(position).getName());
		// The icon is hidden explicitly on other rows because a reused row may still show the icon
		// from a former selection.
		if (position == selectedIndex) {
			holder.checkIcon.setVisibility(View.VISIBLE);
		} else {
			holder.checkIcon.setVisibility(View.GONE);
		}
		return convertView;
	}
}
