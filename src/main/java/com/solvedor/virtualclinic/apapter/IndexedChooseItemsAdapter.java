/*
 * Backs an alphabetically indexed list of choosable items with section headers, selection by key,
 * and jumps to a letter's section. The constructor reorders the given items once in buildIndex.
 * Rows whose category starts with a letter keep their order, rows with an empty or non-letter
 * category get category "#" and move to the end, and sectionIndex records where each category's
 * run begins. findSectionPosition turns a position in the SECTION_LETTERS array into a row to
 * scroll to. toggleKey and toggleItemAt change the selected keys and redraw, and getView draws a
 * header wherever the category changes.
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
import java.util.HashMap;
import java.util.List;

public class IndexedChooseItemsAdapter extends BaseAdapter {

	/**
	 * Maps a category to the first row of its run; a category that appears in two separate runs
	 * keeps the start of the later run.
	 */
	private HashMap<String, Integer> sectionIndex = null;
	/**
	 * Letters from the SECTION_LETTERS resource; findSectionPosition walks this array by index.
	 */
	private String[] sectionLetters = null;
	
	private List<ChooseItemsDetailBean> items = new ArrayList<ChooseItemsDetailBean>();

	private ArrayList<String> selectedKeys = new ArrayList<String>();

	private IndexedItemViewHolder holder = null;
	private LayoutInflater inflater = null;
	private Context context = null;
	/**
	 * Category of the previous letter-category row during buildIndex; a row adds an index entry
	 * only when its category differs from it.
	 */
	private String lastCategory = "";
	
	public IndexedChooseItemsAdapter(Context context, List<ChooseItemsDetailBean> items) {

		this.context = context;
		this.inflater = LayoutInflater.from(context);
		
		sectionLetters = context.getResources().getStringArray(R.array.SECTION_LETTERS);
		sectionIndex = new HashMap<String, Integer>();
		
		buildIndex(items);
	}

	private void buildIndex(List<ChooseItemsDetailBean> srcItems) {
		items.clear();
		List<ChooseItemsDetailBean> specialItems = new ArrayList<ChooseItemsDetailBean>();
		
		for (int i = 0; i < srcItems.size(); i++) {
			ChooseItemsDetailBean detail = srcItems.get(i);
			String category = detail.getCategory();
			
			// Only the first character is checked: e.g. "7-Up" and "" go under "#", while "Apple"
			// stays. setCategory rewrites the caller's own bean, not a copy.
			if(StringUtils.isEmpty(category) || !Character.isLetter(category.toCharArray()[0])) {
				detail.setCategory("#");
				specialItems.add(detail);
			} else {
				//is same category as previous?
				if(!category.equals(lastCategory)) {
					//not the same category, keep category name if it's a letter, or keep previous category name
					if (Character.isLetter(category.toCharArray()[0])) {
						lastCategory = category;
					}

					// items.size() is the row the new run will start at. E.g. categories A, A, B
					// give A→0 and B→2.
					sectionIndex.put(lastCategory, items.size());	//record index for new category
				}
				items.add(srcItems.get(i));
			}
		}

		//items without a letter category go last, under "#"
		if (specialItems.size() > 0) {
			// The "#" rows start after all letter rows; e.g. with three letter rows and two
			// others, "#" maps to 3.
			sectionIndex.put("#", items.size());
			items.addAll(specialItems);
		}
		
		specialItems.clear();
	}
	
	/**
	 * A row opens a section when it is row 0 or its category differs from the row above, unless
	 * StringUtils.isEmpty holds for its category.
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
	
	public ArrayList<String> getSelectedKeys() {
		return selectedKeys;
	}
	
	/**
	 * Returns true when the key ends up selected.
	 */
	public boolean toggleKey(String key) {
		boolean isSelected = true;
		
		if (selectedKeys.contains(key)) {
			selectedKeys.remove(key);
			isSelected = false;
		} else {
			selectedKeys.add(key);
			isSelected = true;
		}
		
		this.notifyDataSetChanged();

		return isSelected;
	}
	
	/**
	 * Positions refer to the reordered list built by buildIndex, not the list given to the
	 * constructor.
	 */
	public boolean toggleItemAt(int position) {
		return toggleKey(items.get(position).getKey());
	}

	/**
	 * Starting at letter index from, steps one letter forward or backward until a letter with rows
	 * is found, then returns that section's first row. The walk also halts on reaching the first
	 * or last letter. Letters are upper-cased before lookup, so sectionIndex keys must be upper
	 * case to match. If no letter with rows is reached, returns the first row when moving
	 * backward, otherwise the last row.
	 */
	public int findSectionPosition(int from, boolean moveBackward) {
		// from must be a valid index into sectionLetters, or the first lookup throws.
		while (!sectionIndex.containsKey(sectionLetters[from].toUpperCase())) {
			if(moveBackward) {
				from -= 1;
			} else {
				from += 1;
			}
			// E.g. moving backward from index 1 reaches 0 and stops there; that letter is then
			// looked up once more below.
			if(from <= 0 || from >= sectionLetters.length - 1) {
				from = Math.max(0, Math.min(from, sectionLetters.length - 1));
				break;
			}
		}
		Integer position = sectionIndex.get(sectionLetters[from].toUpperCase());
		if (position == null) {
			return moveBackward ? 0 : items.size() - 1;
		}
		return position.intValue();
	}
	
	/**
	 * Linear scan returning the first row with the key, or -1 when none matches; a null key throws
	 * on equals.
	 */
	public int indexOfKey(String key) {
		int index = -1;
		
		for(int i = 0; i < items.size(); i++) {
			if (key.equals(items.get(i).getKey())) {
				index = i;
				break;
			}
		}
		
		return index;
	}
	
	public String getCategoryAt(int index) {
		// Out-of-range indexes, including the -1 from indexOfKey, give an empty string.
		return (index < 0 || index > items.size() - 1) ? "" : items.get(index).getCategory();
	}
	
	public boolean isKeySelected(String key) {
		return selectedKeys.contains(key);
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.indexed_item, null);

			holder = new IndexedItemViewHolder();

			holder.titleText = (TextView) convertView.findViewById(R.id.title);
			holder.categoryHeader = convertView.findViewById(R.id.category_header);
			holder.categoryLabel = (TextView) convertView.findViewById(R.id.category);
			holder.categoryValue = (TextView) convertView.findViewById(R.id.category_value);

			holder.checkIcon = (ImageView) convertView.findViewById(R.id.icon);
			holder.bottomDivider = convertView.findViewById(R.id.divider);
			
			holder.descText = (TextView) convertView.findViewById(R.id.desc);
			
			convertView.setTag(holder);
		} else {
			holder = (IndexedItemViewHolder) convertView.getTag();
		}
		
		holder.titleText.setText(items.get(position).getValue());

		// The header shows only on the first row of a category run, so "#" gets a single header
		// because its rows were moved together.
		if (isFirstInCategory(position)) {
			holder.categoryLabel.setText(items.get(position).getCategory());
			holder.categoryHeader.setVisibility(View.VISIBLE);
		} else {
			holder.categoryHeader.setVisibility(View.GONE);
		}
				
		// The else branch resets icon and color, because a recycled row may carry a selected row's
		// style.
		if (selectedKeys.contains(items.get(position).getKey())) {
			holder.checkIcon.setImageResource(R.drawable.ic_checked_27_40);
			holder.titleText.setTextColor(context.getResources().getColor(R.color.COLOR_BLUE2));
		} else {
			holder.checkIcon.setImageResource(R.drawable.blank_border_27_40);
			holder.titleText.setTextColor(context.getResources().getColor(R.color.BACKGROUND_BLACK));
		}

		if (!StringUtils.isEmpty(items.get(position).getDesc())) {
			holder.descText.setVisibility(View.VISIBLE);
			holder.descText.setText(items.get(position).getDesc());
		} else {
			holder.descText.setVisibility(View.GONE);
		}
		
		// The last row has no bottom divider, and neither does a row followed by a new section,
		// whose header separates them.
		if ((position + 1) == items.size()) {
			holder.bottomDivider.setVisibility(View.GONE);
		} else {
			if (position < items.size() - 1 && isFirstInCategory(position + 1)) {
				holder.bottomDivider.setVisibility(View.GONE);
			} else {
				holder.bottomDivider.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}

}
