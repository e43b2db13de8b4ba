/*
 * Slides one list row horizontally by scrolling it in fixed steps every 10 ms until it reaches the
 * target x. The first message carries the view in obj and the start and end x in arg1 and arg2.
 * Later self-sent empty messages continue from the stored fields, and reset() marks the handler
 * idle for the next slide.
 */
package com.solvedor.virtualclinic.view;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

@SuppressLint("HandlerLeak")
class SlideScrollHandler extends Handler {

	int startX;
	int endX;
	int stepSize = 0;
	private boolean running = false;
	View targetView;

	final YBSlideDeleteListView listView;

	SlideScrollHandler(YBSlideDeleteListView listView) {
		super();
		this.listView = listView;
	}

	private void reset() {
		running = false;
		stepSize = 0;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (stepSize == 0) {
			if (running) {
				return;
			}
			running = true;
			targetView = (View) msg.obj;
			startX = msg.arg1;
			endX = msg.arg2;

			// The step is one tenth of the distance, truncated. From 0 to 200 each step is 20.
			// From 0 to 105 each step is 10, and the step that would pass 105 is clamped to it.
			stepSize = (int) (10 * (endX - startX) * 1.0 / 100);

			if (stepSize < 0 && stepSize > -1) {
				stepSize = -1;
			} else if (stepSize > 0 && stepSize < 1) {
				stepSize = 1;
			}

			// Below 10 px the truncated step would be 0 and the loop would never end, so the row
			// is placed at endX at once.
			if (Math.abs(endX - startX) < 10) {
				targetView.scrollTo(endX, 0);
				reset();
				return;
			}
		}

		startX += stepSize;
		boolean stopAnimation = false;
		if ((stepSize > 0 && startX > endX) || (stepSize < 0 && startX < endX)) {
			stopAnimation = true;
		}

		if (stopAnimation) {
			startX = endX;
		}

		targetView.scrollTo(startX, 0);
		listView.invalidate();

		if (!stopAnimation) {
			sendEmptyMessageDelayed(0, 10);
		} else {
			reset();
		}
	}
}
