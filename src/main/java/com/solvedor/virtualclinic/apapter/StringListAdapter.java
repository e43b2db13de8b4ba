/*
 * Shows a single-choice list of strings with optional subtitles and a check icon on the chosen
 * row. The choice starts as a value matched by text, so every row equal to selectedValue is
 * checked. It becomes a position once setSelectedPosition is called, which also clears the value.
 * getSelectedItem reads by position only, so setSelectedPosition must have been called first; with
 * the initial -1 it throws.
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

public class StringListAdapter extends BaseAdapter {

	private String[] items = null;
	private String[] subItems = null;

	private StringListViewHolder holder = null;
	private LayoutInflater inflater = null;
	private Context context = null;
	private int selectedPosition = -1;
	private String selectedValue = "";
	
	public StringListAdapter(Context context, String[] items, String[] subitems, String selectedValue) {
		this.context = context;
		this.items = items;
		this.subItems = subitems;
		this.inflater = LayoutInflater.from(this.context);
		this.selectedValue = selectedValue;
	}

	public String getSelectedItem() {
		return items[selectedPosition];
	}

	/**
	 * Only records the choice; the caller must redraw the list for the icon to move.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
		selectedValue = "";
	}
	
	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.string_list_item, null);

			holder = new StringListViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);

			convertView.setTag(holder);
		} else {
			holder = (StringListViewHolder) convertView.getTag();
		}

		holder.title.setText(items[position]);
		// Subtitles are optional: a missing array, a shorter array or an empty string hides the
		// subtitle. E.g. with three items and two subtitles, row 2 has none.
		if(subItems != null && subItems.length > position) {
			if(subItems[position].equals("")) {
				holder.subtitle.setVisibility(View.GONE);
			} else {
				holder.subtitle.setVisibility(View.VISIBLE);
				holder.subtitle.setText(subItems[position]);
			}
		} else {
			holder.subtitle.setVisibility(View.GONE);
		}
		
		// The position wins; the text match applies only while selectedValue is non-empty, which
		// is before any setSelectedPosition call.
		if (position == selectedPosition) {
			holder.icon.setVisibility(View.VISIBLE);
		} else {
			if (!selectedValue.equals("") && items[position].equals(selectedValue)) {
				holder.icon.setVisibility(View.VISIBLE);
			} else {
				holder.icon.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

}
