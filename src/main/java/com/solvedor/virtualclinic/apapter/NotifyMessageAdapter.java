/*
 * Lists notification messages, each row showing the text, a formatted time and a dot that appears
 * only while the message is unread. Rows are recycled through NotifyMessageViewHolder, and every
 * bind sets all three views, so a reused row never keeps another message's state. A time that is
 * not a whole number makes Long.parseLong throw while the row is bound.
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
import com.solvedor.virtualclinic.entity.notification.NotifyMessageBean;
import com.solvedor.virtualclinic.utils.CommonUtils;

import java.util.List;

public class NotifyMessageAdapter extends BaseAdapter {
	
	private List<NotifyMessageBean> messages = null;

	private NotifyMessageViewHolder holder = null;
	private LayoutInflater inflater = null;
	private Context context = null;
	private int lastPosition = -1;

	public NotifyMessageAdapter(Context context, List<NotifyMessageBean> messages) {
		this.context = context;

		this.inflater = LayoutInflater.from(this.context);
		this.messages = messages;
	}
	
	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell messages apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.notify_list_item, null);

			holder = new NotifyMessageViewHolder(this);
			holder.timeText = (TextView) convertView.findViewById(R.id.time);
			holder.contentText = (TextView) convertView.findViewById(R.id.content);

			holder.unreadDot = (ImageView) convertView.findViewById(R.id.dot);
			
			convertView.setTag(holder);
		} else {
			holder = (NotifyMessageViewHolder) convertView.getTag();
		}

		holder.contentText.setText(messages.get(position).getText());
		// The time string holds epoch milliseconds; CommonUtils.formatDateTime formats them.
		holder.timeText.setText(CommonUtils.formatDateTime(Long.parseLong(messages.get(position).getTime())));
		
		// getRead false means unread; the dot is set both ways because rows are recycled.
		if(!messages.get(position).getRead()) {
			holder.unreadDot.setVisibility(View.VISIBLE);
		} else {
			holder.unreadDot.setVisibility(View.GONE);
		}
		
		return convertView;
	}

}
