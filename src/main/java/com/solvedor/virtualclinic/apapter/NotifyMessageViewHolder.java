/*
 * Caches the time, content and unread-dot views of one NotifyMessageAdapter row, plus the adapter
 * that built it.
 */
package com.solvedor.virtualclinic.apapter;

import android.widget.ImageView;
import android.widget.TextView;

class NotifyMessageViewHolder {
	final NotifyMessageAdapter adapter;
	
	NotifyMessageViewHolder(NotifyMessageAdapter adapter) {
		this.adapter = adapter;
	}
	
	TextView timeText;
	TextView contentText;

	ImageView unreadDot;
}
