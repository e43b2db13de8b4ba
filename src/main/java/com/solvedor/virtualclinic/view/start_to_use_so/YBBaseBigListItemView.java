/*
 * Abstract row for YBBigItemListView. Subclasses supply the delete button and fields, and report
 * whether the row is filled and what it holds. textWatcher, wherever a subclass attaches it, sends
 * "check_input" after every edit through mainClickListener. The list sets that listener when it
 * adds the row, so edits made earlier send nothing.
 */
package com.solvedor.virtualclinic.view.start_to_use_so;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.solvedor.virtualclinic.utils.ButtonClickListener;
import com.solvedor.virtualclinic.view.YBLazyScrollerView;

import java.util.List;

/**
 * One row of YBBigItemListView. Typing in a row sends "check_input"; the tag is the row index.
 */
public abstract class YBBaseBigListItemView extends LinearLayout implements View.OnClickListener {
	/**
	 * Set by the subclass; YBBigItemListView makes it send "delete_item".
	 */
	protected Button deleteButton = null;
	/**
	 * Package-private because YBBigItemListView.addItem assigns it directly.
	 */
	ButtonClickListener mainClickListener = null;

	protected TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (mainClickListener != null) {
				mainClickListener.clickButtonListener("check_input");
			}
		}
	};

	public YBBaseBigListItemView(Context context) {
		super(context);
	}

	public YBBaseBigListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract boolean isFilled();

	public abstract List<String> getAllFilledData();

	/**
	 * Called by the list only when it was given a scroller.
	 */
	abstract void setScrollerView(YBLazyScrollerView scrollerView);
}
