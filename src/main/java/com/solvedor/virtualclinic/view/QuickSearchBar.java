/*
 * Letter index that draws the SECTION_LETTERS array in equal cells down its height and turns
 * touches into cell indexes. A touch reports only an index that differs from the last one, with a
 * flag for whether it lies above it. Lifting or cancelling the touch clears the last index.
 */
package com.solvedor.virtualclinic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.solvedor.virtualclinic.R;

/**
 * 字母索引条：触摸第 i 个字母时回调 onItemChecked(i, 是否向上移动)
 */
public class QuickSearchBar extends View {
	private String[] letters;
	private Paint paint = new Paint();
	private OnItemCheckedListener searchListener = null;
	private int lastIndex = -1;

	public QuickSearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		letters = context.getResources().getStringArray(R.array.SECTION_LETTERS);
		paint.setAntiAlias(true);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setSearchListener(OnItemCheckedListener l) {
		searchListener = l;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (letters.length == 0) {
			return;
		}
		// Example: height 540 with 27 letters gives 20 px cells, and each baseline sits 4 px above
		// the bottom of its cell.
		float cell = getHeight() * 1.0f / letters.length;
		paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < letters.length; i++) {
			canvas.drawText(letters[i], getWidth() / 2f, cell * (i + 1) - cell * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			lastIndex = -1;
			return true;
		}
		if (letters.length == 0) {
			return true;
		}
		// Example: height 540, 27 letters, y 95 gives 95*27/540 = 4.75, so 4; a y outside the view
		// is clamped to 0 or 26.
		int index = (int) (event.getY() * letters.length / getHeight());
		index = Math.max(0, Math.min(letters.length - 1, index));
		if (index != lastIndex && searchListener != null) {
			// Right after a reset lastIndex is -1, so the first index of a new touch always
			// reports false.
			searchListener.onItemChecked(index, index < lastIndex);
		}
		lastIndex = index;
		return true;
	}
}
