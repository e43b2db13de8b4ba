/*
 * Binds an array of labels, with optional subtitles, to rows of simple_choice_list_item, reusing
 * each inflated row through a ViewHolder stored as its tag. choiceMode decides the trailing icon:
 * in mode 2 the chosen row shows a check mark and arrows are hidden, while any other value shows
 * an arrow on every row. A row counts as chosen when it equals selectedIndex or, failing that,
 * when its label equals the non-empty selectedValue given to the constructor.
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

public class ChoiceListAdapter extends BaseAdapter {
	private String[] labels = null;
	private String[] subLabels = null;
	private ViewHolder holder = null;// 定义一个ViewHolder类
	private LayoutInflater inflater = null;// 加载布局管理器
	private Context context = null;// 当前上下文环境
	private int selectedIndex = -1;
	private String selectedValue = "";
	private int choiceMode = 0;

	public ChoiceListAdapter(Context contex, String[] labels, String[] subLabels, String selectedValue) {
		this.context = contex;
		this.labels = labels;
		this.subLabels = subLabels;
		inflater = LayoutInflater.from(contex);// 获得LayoutInflater对象管理器
		if (selectedValue != null) {
			this.selectedValue = selectedValue;
		}
	}

	/**
	 * Clears selectedValue so only the index marks a row from now on. The list is not refreshed
	 * here, so the caller must call notifyDataSetChanged. Example: labels {"A","B"} built with
	 * value "B" check row 1; after setSelectedIndex(0), only row 0 is checked.
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		this.selectedValue = "";
	}

	public void setLabels(String[] labels) {
		this.labels = labels;
	}

	public void setChoiceMode(int choiceMode) {
		this.choiceMode = choiceMode;
	}

	@Override
	public int getCount() {
		return labels.length;
	} // 获取数据源长度

	@Override
	public Object getItem(int position) {
		return labels[position];
	} // 获取数据项

	@Override
	public long getItemId(int position) {
		return 0;
	} // id处理

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.simple_choice_list_item, null);
			// 实例化ViewHolder对象
			holder = new ViewHolder();
			holder.titleText = (TextView) convertView.findViewById(R.id.title);
			holder.subtitleText = (TextView) convertView.findViewById(R.id.subtitle);
			holder.checkIcon = (ImageView) convertView.findViewById(R.id.check_icon);
			holder.arrowIcon = (ImageView) convertView.findViewById(R.id.arrow_icon_view);
			// 设置ViewHolder对象到兑现转viewcell中
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.titleText.setText(labels[position]);
		// The subtitle hides when there is no subtitle array, the array is shorter than this
		// position, or the entry is empty, so a reused row never keeps an old subtitle.
		if (subLabels == null || subLabels.length <= position || subLabels[position].equals("")) {
			holder.subtitleText.setVisibility(View.GONE);
		} else {
			holder.subtitleText.setVisibility(View.VISIBLE);
			holder.subtitleText.setText(subLabels[position]);
		}
		if (choiceMode == 2) {
			if (position == selectedIndex) {
				holder.checkIcon.setVisibility(View.VISIBLE);
			} else {
				if (!selectedValue.equals("") && labels[position].equals(selectedValue)) {
					holder.checkIcon.setVisibility(View.VISIBLE);
				} else {
					holder.checkIcon.setVisibility(View.GONE);
				}
			}
			holder.arrowIcon.setVisibility(View.GONE);
		} else {
			holder.arrowIcon.setVisibility(View.VISIBLE);
			holder.checkIcon.setVisibility(View.GONE);
		}
		return convertView;
	}
}
