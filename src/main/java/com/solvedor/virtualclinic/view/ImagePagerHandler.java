/*
 * Drives the image pager's auto-play: a message whose what is 1001 advances one page, but only
 * while the pager's autoPlay flag is on; any other message is ignored.
 */
package com.solvedor.virtualclinic.view;

import android.os.Handler;
import android.os.Message;

class ImagePagerHandler extends Handler {

	final ImagePagerView pagerView;

	ImagePagerHandler(ImagePagerView pagerView) {
		super();
		this.pagerView = pagerView;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1001:
			if (pagerView.autoPlay) {
				pagerView.nextPage();
			}
			break;
		}
	}
}
