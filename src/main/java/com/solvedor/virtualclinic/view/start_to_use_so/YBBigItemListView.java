/*
 * Keeps rows of one YBBaseBigListItemView subclass above a single add button that stays last.
 * initList must run before addItem or any click, because rows are built by reflection from the
 * template's class and report to the listener. items holds the rows in view order, each tagged
 * with its index as a string and retagged after a removal. Deleting takes two steps: the delete
 * button only records the row, and removeSelectedItem removes it when the page calls it.
 */
package com.solvedor.virtualclinic.view.start_to_use_so;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.solvedor.virtualclinic.utils.ButtonClickListener;
import com.solvedor.virtualclinic.view.YBLazyScrollerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows made from a template's class, then an add button. A row's delete button selects it and
 * sends "delete_item"; the page confirms and calls removeSelectedItem. Adding or removing a row
 * sends "check_input".
 */
public class YBBigItemListView extends LinearLayout implements View.OnClickListener {
	private Class<? extends YBBaseBigListItemView> itemClass = null;
	private ButtonClickListener listener = null;
	private YBLazyScrollerView scrollerView = null;
	private Button addButton = null;
	private List<YBBaseBigListItemView> items = new ArrayList<YBBaseBigListItemView>();
	private YBBaseBigListItemView selectedItem = null;

	public YBBigItemListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		addButton = new Button(context);
		addButton.setOnClickListener(this);
		addView(addButton, new LinearLayout.LayoutParams(-1, -2));
	}

	/**
	 * The template itself is not shown; scroller may be null.
	 */
	public void initList(YBBaseBigListItemView template, ButtonClickListener l, YBLazyScrollerView scroller) {
		// Only the class is kept; the template instance is never added to this view.
		itemClass = template.getClass();
		listener = l;
		scrollerView = scroller;
	}

	public void setAddButtonText(String text) {
		addButton.setText(text);
	}

	public void setAddButtonClickable(boolean clickable) {
		addButton.setClickable(clickable);
		addButton.setEnabled(clickable);
	}

	public View addItem() {
		YBBaseBigListItemView item;
		try {
			// The row class needs a public constructor taking only a Context; a missing or failing
			// constructor surfaces as a RuntimeException.
			item = itemClass.getConstructor(Context.class).newInstance(getContext());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// The tag is the index the row is about to take, e.g. the third row gets "2".
		item.setTag(String.valueOf(items.size()));
		item.mainClickListener = listener;
		// The subclass constructor must already have created deleteButton, since it is used here.
		item.deleteButton.setOnClickListener(this);
		if (scrollerView != null) {
			item.setScrollerView(scrollerView);
		}
		// Inserting at items.size() places the row after the existing rows and before the add
		// button.
		addView(item, items.size(), new LinearLayout.LayoutParams(-1, -2));
		items.add(item);
		listener.clickButtonListener("check_input");
		return item;
	}

	public View getItemView(int index) {
		// An out-of-range index gives null instead of throwing.
		return index >= 0 && index < items.size() ? items.get(index) : null;
	}

	/**
	 * With no rows this returns true.
	 */
	public boolean isAllItemsFilled() {
		for (YBBaseBigListItemView item : items) {
			if (!item.isFilled()) {
				return false;
			}
		}
		return true;
	}

	public List<List<String>> getAllFilledData() {
		List<List<String>> data = new ArrayList<List<String>>();
		for (YBBaseBigListItemView item : items) {
			data.add(item.getAllFilledData());
		}
		return data;
	}

	public void removeSelectedItem() {
		if (selectedItem != null) {
			removeView(selectedItem);
			items.remove(selectedItem);
			selectedItem = null;
			// Example: removing the row tagged "1" from "0","1","2" leaves tags "0","1".
			for (int i = 0; i < items.size(); i++) {
				items.get(i).setTag(String.valueOf(i));
			}
			listener.clickButtonListener("check_input");
		}
	}

	/**
	 * Unlike removeSelectedItem, this sends no "check_input" and does not touch the add button.
	 */
	public void removeAllItems() {
		for (YBBaseBigListItemView item : items) {
			removeView(item);
		}
		items.clear();
		selectedItem = null;
	}

	@Override
	public void onClick(View v) {
		if (v == addButton) {
			addItem();
			return;
		}
		// A click that is neither the add button nor a delete button matches nothing here and is
		// ignored.
		for (YBBaseBigListItemView item : items) {
			if (item.deleteButton == v) {
				selectedItem = item;
				listener.clickButtonListener("delete_item");
			}
		}
	}
}
