/*
 * Shows a fixed option menu whose titles come from the options string array, each with an icon and
 * a check mark on the one selected row. The icon for row n is icons[n], so the options array must
 * not have more entries than icons, or getView throws. setSelectedIndex only records the index, so
 * the caller must redraw the list for the check to move.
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

public class OptionMenuAdapter extends BaseAdapter {
	
	/**
	 * Matched to titles by position.
	 */
	private final static int[] icons = {
		R.drawable.option_call_center,
		R.drawable.option_message,
		R.drawable.option_update
	};

	private String[] titles = null;
	private String[] descriptions = null;

	private OptionViewHolder holder = null;
	private LayoutInflater inflater = null;
	private Context context = null;
	/**
	 * Starts at 0, so the first option is checked until setSelectedIndex changes it.
	 */
	private int selectedIndex = 0;
	
	public OptionMenuAdapter(Context context) {
		this.context = context;
		
		titles = context.getResources().getStringArray(R.array.options);
		descriptions = context.getResources().getStringArray(R.array.option_tips);

		this.inflater = LayoutInflater.from(this.context);
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.option_list_item, null);

			holder = new OptionViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.icon = (ImageView) convertView.findViewById(R.id.option_icon);
			holder.check = (ImageView) convertView.findViewById(R.id.check);

			convertView.setTag(holder);
		} else {
			holder = (OptionViewHolder) convertView.getTag();
		}

		holder.title.setText(titles[position]);
		holder.icon.setImageResource(icons[position]);
		// Exactly one row matches selectedIndex; an index outside the list leaves every row
		// unchecked.
		if(position == selectedIndex) {
			holder.check.setImageResource(R.drawable.status_checkmark);
		} else {
			holder.check.setImageResource(R.drawable.status_unchecked);
		}
		
		return convertView;
	}

}
