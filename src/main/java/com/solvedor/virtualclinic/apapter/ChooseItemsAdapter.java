/*
 * Backs a list of choosable items. Each row can show a category header or an inline category, a
 * check icon for selected keys, an optional description and dividers. Selection is a list of item
 * keys: the constructor seeds it, and toggleSelection or clearSelection change it and then call
 * notifyDataSetChanged, so getView redraws every row from that list. displayMode is fixed in the
 * constructor and picks the category style. multiSelect only controls whether titles wrap, and
 * only rows inflated after setMultiSelect is called pick it up.
 */
package com.solvedor.virtualclinic.apapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;
import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.entity.ChooseItemsDetailBean;

import java.util.ArrayList;
import java.util.List;

public class ChooseItemsAdapter extends BaseAdapter {

	private List<ChooseItemsDetailBean> items = null;
	/**
	 * Selection is tracked by item key rather than position, so two items that share a key are
	 * checked together.
	 */
	private ArrayList<String> selectedKeys = new ArrayList<String>();

	/**
	 * Reassigned on every getView call; it only refers to the row being bound at that moment.
	 */
	private ChooseItemsViewHolder holder = null;
	private LayoutInflater inflater = null;
	private Context context = null;
	private int displayMode = 1; //2 - category header on the first item of each category, 3 - category value on every item, other - no category
	private boolean multiSelect = false;
	
	public ChooseItemsAdapter(Context context, List<ChooseItemsDetailBean> items, int displayMode, List<String> initialSelectedKeys) {

		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);

		// A null or empty initial list leaves the selection empty.
		if (initialSelectedKeys != null && initialSelectedKeys.size() > 0) {
			selectedKeys.addAll(initialSelectedKeys);
		}
		
		this.displayMode = displayMode;
	}

	/**
	 * A row starts a category when it is row 0 or its category differs from the row above, unless
	 * StringUtils.isEmpty holds for its category. The list must already be grouped by category, or one category
	 * gets several headers.
	 */
	private boolean isFirstInCategory(int position) {
		boolean is_first = false;
		
		if (StringUtils.isEmpty(items.get(position).getCategory())) {
			is_first = false;
		} else {
			if (position == 0) {
				return true;
			} else {
				String last_category = items.get(position - 1).getCategory();
				if (!items.get(position).getCategory().equals(last_category)) {
					is_first = true;
				}
			}
		}

		return is_first;
	}
	
	public void clearSelection() {
		selectedKeys.clear();
		this.notifyDataSetChanged();
	}
	
	/**
	 * Adds the row's key if absent, otherwise removes it, then redraws; a position outside items
	 * throws from List.get.
	 */
	public void toggleSelection(int position) {
		String key = items.get(position).getKey();
		if (selectedKeys.contains(key)) {
			selectedKeys.remove(key);
		} else {
			selectedKeys.add(key);
		}
		
		this.notifyDataSetChanged();
	}

	public void setMultiSelect(boolean isMultiSelectMode) {
		multiSelect = isMultiSelectMode;
	}
	
	/**
	 * Returns the live list, not a copy, so a caller's edits change which rows show as checked on
	 * the next redraw.
	 */
	public ArrayList<String> getSelectedKeys() {
		return selectedKeys;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.indexed_list_item, null);

			holder = new ChooseItemsViewHolder();

			holder.titleText = (TextView) convertView.findViewById(R.id.title);
			// Wrapping is set only when the row is inflated; a recycled row keeps the setting it
			// was built with.
			holder.titleText.setSingleLine(!multiSelect);
			
			holder.categoryHeader = convertView.findViewById(R.id.category_header);
			holder.topDivider = convertView.findViewById(R.id.top_divider);

			holder.categoryLabel = (TextView) convertView.findViewById(R.id.category);
			holder.categoryValue = (TextView) convertView.findViewById(R.id.category_value);

			holder.checkIcon = (ImageView) convertView.findViewById(R.id.icon);
			holder.bottomDivider = convertView.findViewById(R.id.divider);
			
			holder.descText = (TextView) convertView.findViewById(R.id.desc);
			
			convertView.setTag(holder);
		} else {
			holder = (ChooseItemsViewHolder) convertView.getTag();
		}
		
		holder.titleText.setText(items.get(position).getValue());

		// Mode 3 shows each row's category inline and never shows a header.
		if(displayMode == 3) {
			holder.categoryHeader.setVisibility(View.GONE);
			
			holder.categoryValue.setVisibility(View.VISIBLE);
			holder.categoryValue.setText(items.get(position).getCategory());
		} else if(displayMode == 2) {
			// Mode 2 hides the inline category and shows the header only on rows that start a
			// category run.
			holder.categoryValue.setVisibility(View.GONE);
			
			if (isFirstInCategory(position)) {
				holder.categoryLabel.setText(items.get(position).getCategory());
				holder.categoryHeader.setVisibility(View.VISIBLE);
			} else {
				holder.categoryHeader.setVisibility(View.GONE);
			}
		
			// Row 0 has nothing above it, so its top divider is hidden.
			if (position == 0) {
				holder.topDivider.setVisibility(View.GONE);
			} else {
				holder.topDivider.setVisibility(View.VISIBLE);
			}
		} else {
			// Any other mode hides both category views.
			holder.categoryHeader.setVisibility(View.GONE);
			holder.categoryValue.setVisibility(View.GONE);
		}
		
		// Selected rows get the checked icon and blue title text; the else branch resets both,
		// because a recycled row may carry a previous row's style.
		if (selectedKeys.contains(items.get(position).getKey())) {
			holder.checkIcon.setImageResource(R.drawable.ic_checked_27_40);
			holder.titleText.setTextColor(context.getResources().getColor(R.color.COLOR_BLUE2));
		} else {
			holder.checkIcon.setImageResource(R.drawable.blank_border_27_40);
			holder.titleText.setTextColor(context.getResources().getColor(R.color.BACKGROUND_BLACK));
		}

		// StringUtils.isEmpty treats null and "" alike, so either hides the description.
		if (!StringUtils.isEmpty(items.get(position).getDesc())) {
			holder.descText.setVisibility(View.VISIBLE);
			holder.descText.setText(items.get(position).getDesc());
		} else {
			holder.descText.setVisibility(View.GONE);
		}
		
		// The last row never shows a bottom divider. In mode 2 the divider is also hidden above a
		// row that opens a new category, because that row's header separates them. E.g. with
		// categories A, A, B, row 1 hides its divider because row 2 starts B.
		if ((position + 1) == items.size()) {
			holder.bottomDivider.setVisibility(View.GONE);
		} else {
			if (displayMode == 2 && (position < items.size() - 1 && isFirstInCategory(position + 1))) {
				holder.bottomDivider.setVisibility(View.GONE);
			} else {
				holder.bottomDivider.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}

}
