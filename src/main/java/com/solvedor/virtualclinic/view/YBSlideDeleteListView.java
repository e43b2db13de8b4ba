/*
 * ListView whose rows can be swiped left to uncover a hidden area of rightViewWidth pixels (200 by
 * default) by scrolling the row's content. onInterceptTouchEvent records the pressed row on
 * ACTION_DOWN and keeps the one before it. onTouchEvent fixes a direction once per gesture, drags
 * the row while the gesture is horizontal, and opens or closes the row on release. Opening and
 * closing are posted to a SlideScrollHandler with the view, its current scrollX and the target.
 * The touch handlers, openRightView and closeAllItems all share hasOpenedRightView and the two row
 * fields.
 */
package com.solvedor.virtualclinic.view;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class YBSlideDeleteListView extends ListView {
	private final int maxSlideOffset = 100;
	private final int minSlideOffset = 10;
	
	private View currentItemView;
	private View previousItemView;
	
	private float downX;
	private float downY;
	private int rightViewWidth;
	private int touchedPosition = -1;
	private boolean slideDisabled = false;// whether the slide feature is disabled
	private boolean hasOpenedRightView;
	
	/**
	 * Null until the current gesture's direction is decided; reset on every ACTION_DOWN.
	 */
	private Boolean swipeDirection; // true = horizontal, false = vertical
	
	/**
	 * When true, onMeasure asks for the full height, and opening or closing resets every visible
	 * row instead of only the tracked ones.
	 */
	private boolean isInScrollView = false;

	public YBSlideDeleteListView(Context context) {
		this(context, null);
	}

	public YBSlideDeleteListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public YBSlideDeleteListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		rightViewWidth = 200;
	}

	/**
	 * Check whether x lies left of the right view area
	 * @param x
	 * @return
	 */
	private boolean isPastSlideThreshold(float x) {
		// For a 1080 pixel wide list with a 200 pixel right area, any x below 880 counts.
		return x < getWidth() - rightViewWidth;
	}
	
	/**
	 * Determine the slide direction
	 * @param offsetX
	 * @param offsetY
	 * @return
	 */
	private boolean resolveSlideDirection(float offsetX, float offsetY) {
		// A direction is fixed only after more than 30 pixels of travel along an axis that is more
		// than twice the other. dx -40 with dy 15 is horizontal; dx -40 with dy 25 leaves the
		// direction undecided.
		if (Math.abs(offsetX) > 30 && Math.abs(offsetX) > Math.abs(offsetY) * 2) {
			swipeDirection = true;
			return true;
		} else {
			if (Math.abs(offsetY) > 30 && Math.abs(offsetY) > Math.abs(offsetX) * 2) {
				swipeDirection = false;
				return true;
			} else {
				return false;
			}
		}
	}
	
	/**
	 * Remove the pressed state of the listView
	 */
	private void resetPressedState() {
		if (currentItemView != null) {
			currentItemView.setPressed(false);
		}
		
		this.setPressed(false);
		this.refreshDrawableState();
	}
	
	/**
	 * Slide the item open
	 * @param listItemView
	 */
	private void startOpenAnimation(View listItemView) {
		if (isInScrollView) {
			// Inside a scroll view every visible row snaps shut at once before the chosen row
			// animates open.
			for (int i = 0; i < this.getChildCount(); i++) {
				if (getChildAt(i) != null) {
					getChildAt(i).scrollTo(0, 0);
				}
			}
		}
		
		// A new handler is made for each call; arg1 carries the start scrollX and arg2 the target,
		// here the full right width.
		Message msg = new SlideScrollHandler(this).obtainMessage();
		msg.obj = listItemView;
		msg.arg1 = listItemView.getScrollX();
		msg.arg2 = this.rightViewWidth;
		msg.sendToTarget();
		
		hasOpenedRightView = true;
	}

	/**
	 * Slide the item closed
	 * @param view
	 */
	private void startCloseAnimation(View view) {
		// Does nothing until some row has been touched, even when view itself is non-null.
		if (currentItemView == null || view == null) {
			return;
		}
		
		Message msg = new SlideScrollHandler(this).obtainMessage();
		msg.obj = view;
		msg.arg1 = view.getScrollX();
		msg.arg2 = 0;
		msg.sendToTarget();
		
		hasOpenedRightView = false;
	}
	
	/**
	 * Close all the opened views
	 */
	public void closeAllItems() {
		resetPressedState();

		if (isInScrollView) {
			for (int i = 0; i < this.getChildCount(); i++) {
				if (getChildAt(i) != null) {
					getChildAt(i).scrollTo(0, 0);
				}
			}
		} else {
			if (currentItemView != null) {
				currentItemView.scrollTo(0, 0);
			}
			
			if (previousItemView != null) {
				previousItemView.scrollTo(0, 0);
			}
		}
	}
	
	/**
	 * Open the right view of the given item
	 * @param rightView
	 */
	public void openRightView(View rightView) {
		// Runs only when no horizontal swipe is under way, that is, while the direction is
		// undecided or vertical.
		if (swipeDirection == null || !swipeDirection) {
			if (previousItemView != null) {
				startCloseAnimation(previousItemView);
			}
			startOpenAnimation(rightView);
		}
	}
	
	/**
	 * Get the width of the rightView
	 * @return
	 */
	public int getRightViewWidth() {
		return rightViewWidth;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Slide disabled: default handling
		if (slideDisabled) {
			return super.onInterceptTouchEvent(ev);
		}
		
		float x = ev.getX();
		float y = ev.getY();
		
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				swipeDirection = null;
				
				downX = x;
				downY = y;
				
				// A touch on a header, a footer or no row at all clears touchedPosition, so
				// onTouchEvent falls back to default handling. pointToPosition gives -1 for no
				// row, which is below any header count.
				int tmpPosition = pointToPosition((int) downX, (int) downY);
				int count = getCount();
				int footers = getFooterViewsCount();
				
				if (tmpPosition < getHeaderViewsCount() || tmpPosition >= count - footers) {
					touchedPosition = -1;
					break;
				}
				
				touchedPosition = tmpPosition;
				
				// Child indices count only visible rows, so the adapter position is offset by the
				// first visible position.
				View currentView = getChildAt(touchedPosition - getFirstVisiblePosition());
				// The row touched before becomes previousItemView, so a row left open elsewhere
				// can be closed.
				previousItemView = currentItemView;
				currentItemView = currentView;
				
				break;
			}
				
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP: {
				// On release, an open row is closed when the touch moved to another row or lifted
				// left of the right area. A tap inside the open row's right area leaves the row
				// open and reaches the children.
				if (hasOpenedRightView && (previousItemView != currentItemView
						|| isPastSlideThreshold(x))) {
					startCloseAnimation(previousItemView);
				}
				break;
			}
					
			case MotionEvent.ACTION_MOVE: {
				float dx = x - downX;
				float dy = y - downY;
				
				// Movement of at least 5 pixels on both axes takes the gesture from the children
				// so onTouchEvent receives it; otherwise the case falls through to default.
				if (Math.abs(dx) >= 5 && Math.abs(dy) >= 5) {
					return true;
				}
			}
				
			default:
				break;
		}
		
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (isInScrollView) {
			// A very large AT_MOST height makes the list measure all its rows, so it can sit fully
			// expanded inside a scroll view.
			int heightSpec = MeasureSpec.makeMeasureSpec(
					Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, heightSpec);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// touch is not on a list item
		if (touchedPosition < getHeaderViewsCount()) {
			return super.onTouchEvent(ev);
		}
		
		float x = ev.getX();
		float y = ev.getY();
		
		switch (ev.getAction()) {
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP: {
				resetPressedState();
				
				// Without a horizontal swipe, release goes to default ListView handling, so item
				// clicks still work.
				if (swipeDirection == null || !swipeDirection) {
					return super.onTouchEvent(ev);
				}
				
				if (hasOpenedRightView && previousItemView != currentItemView) {
					startCloseAnimation(previousItemView);
				}
				
				// A leftward drag of more than half the width opens the row: with 200 pixels,
				// ending 101 pixels left of the down point opens it, and 100 closes it.
				if ((downX - x) > rightViewWidth / 2) {
					startOpenAnimation(currentItemView);
				} else {
					startCloseAnimation(currentItemView);
				}
				
				return true;
			}
				
			case MotionEvent.ACTION_MOVE: {
				float dx = x - downX;
				float dy = y - downY;
				
				// The direction is resolved only once per gesture; until it is, moves get default
				// handling.
				if (swipeDirection == null) {
					if (!resolveSlideDirection(dx, dy)) {
						break;
					}
				}

				if (swipeDirection) {// horizontal
					if (hasOpenedRightView && previousItemView != currentItemView) {
						startCloseAnimation(previousItemView);
					}

					// Dragging a row that is already open starts from its open offset. A 50 pixel
					// drag to the right on a 200 pixel area gives dx -150 and scrollX 150.
					if (hasOpenedRightView && previousItemView == currentItemView) {
						dx -= rightViewWidth;
					}
					
					// Offsets are applied only strictly between closed and fully open; moves past
					// either end keep the last position.
					if (dx < 0 && dx > -rightViewWidth) {
						currentItemView.scrollTo((int) -dx, 0);
					}
					return true;
				} else {
					// A vertical gesture closes the previously tracked row if one is open.
					if (hasOpenedRightView) {
						startCloseAnimation(previousItemView);
					}
				}
				
				break;
			}
				
			default:
				break;
		}
		
		return super.onTouchEvent(ev);
	}

	/**
	 * Set whether the listView is in the scrollView
	 * @param isInScrollView
	 */
	public void setIsInScrollView(boolean isInScrollView) {
		this.isInScrollView = isInScrollView;
	}

	/**
	 * Set whether the slide feature is disabled
	 * @param disable
	 */
	public void setListViewSlideIsDisable(boolean disable) {
		this.slideDisabled = disable;
	}
	
	/**
	 * Set the width of the slide view, the length of the slide stroke
	 * @param rightViewWidth
	 */
	public void setRightViewWidth(int rightViewWidth) {
		this.rightViewWidth = rightViewWidth;
	}
}
