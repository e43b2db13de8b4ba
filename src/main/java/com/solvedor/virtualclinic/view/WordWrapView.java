/*
 * Lays out children left to right in rows like wrapped words, starting a new row when the next
 * child would pass the width. onMeasure pads each child, measures it without limits and estimates
 * the total height from the row count. onLayout then places the children with a fixed 10 pixel
 * gap, computing each row's bottom from the current child's height.
 */
package com.solvedor.virtualclinic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class WordWrapView extends ViewGroup{
	/**
	 * Spacing between every keywords
	 */
	private final int itemSpacing = 10;

	public WordWrapView(Context context) {
		super(context);
	}
	
	public WordWrapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public WordWrapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
		
		int lineHeight = itemSpacing;

		final int width = r - l;
		int xPos = itemSpacing;
		
		int lineController = 1;
		
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
            final int childw = child.getMeasuredWidth();
            final int childh = child.getMeasuredHeight();
            
            // xPos is the right edge after this child plus one gap, and past the width the child
            // starts a new row. For width 300 and children 120 wide: the first child ends at xPos
            // 140, the second at 270, and the third would reach 400, so it wraps to xPos 130 on
            // row 2.
            xPos += childw + itemSpacing;
            if (xPos > width) {
            	xPos = childw + itemSpacing;
            	lineController++;
			}
            // A row's bottom is (gap + child height) × row number; 40 pixel children on row 2 span
            // 60 to 100.
            lineHeight = (itemSpacing + childh) * lineController;
            // The first child sits one gap in from the left edge. Later children end exactly at
            // xPos, so their gap lies before them, and a wrapped child at xPos 130 also starts at
            // 10.
            if (i == 0) {
            	child.layout(xPos - childw - itemSpacing, lineHeight - childh, 
            			xPos - itemSpacing, lineHeight);
            } else {
            	child.layout(xPos - childw, lineHeight - childh, 
    					xPos, lineHeight);
            }
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The reported width is the spec size minus two gaps; a 320 spec gives 300.
		int width = MeasureSpec.getSize(widthMeasureSpec) - 2 * itemSpacing;

        int lineWidth = 0;
        int lineController = 1, height = 0;
        
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            
            // Every child's padding is overwritten to 10 horizontally and 5 vertically before it
            // is measured.
            child.setPadding(itemSpacing, itemSpacing / 2, itemSpacing, itemSpacing / 2);
            // Children are measured with no size limit, so a child wider than a row still keeps
            // its full width.
            child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);

            final int childw = child.getMeasuredWidth();
            final int childh = child.getMeasuredHeight();

            lineWidth = lineWidth + (childw + itemSpacing);
            if (lineWidth + itemSpacing > width) {
                lineController++;
                lineWidth = childw;
            }
            height = (childh + itemSpacing) * lineController;
        }

        setMeasuredDimension(width, height);
	}
}
