/*
 * Opens BaseResultActivity as a payment-success screen for a service row, unless the row's arrow
 * is hidden. The description comes from a format string resource filled with the row title, a
 * feedback text, an empty string and a service label. The screen also receives icons, a subtitle
 * and MyServiceActivity's class name as its target.
 */
package com.solvedor.virtualclinic.view;

import android.content.Intent;
import android.view.View;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.activity.BaseResultActivity;
import com.solvedor.virtualclinic.activity.MyServiceActivity;

class ServiceInfoClickListener implements View.OnClickListener {

	final ExpandItemView arrowView;
	final MyServicesItemView itemView;
	final String title;

	ServiceInfoClickListener(MyServicesItemView itemView, ExpandItemView arrowView, String title) {
		this.itemView = itemView;
		this.arrowView = arrowView;
		this.title = title;
	}

	@Override
	public void onClick(View v) {

		if (!arrowView.getArrowVisibe()) {
			return;
		}
		Intent intent = new Intent(itemView.context, BaseResultActivity.class);
		String format = itemView.getResources().getString(R.string.feedback_description_format);
		String serviceLabel = itemView.getResources().getString(R.string.customized_medicine_service);
		String content = itemView.getResources().getString(R.string.feedback_content);
		// The arguments fill the format's placeholders in order, so reordering them, or the
		// placeholders in the string resource, changes which text lands where.
		String description = String.format(format, title, content, "", serviceLabel);
		intent.putExtra("leftImageId", R.drawable.back_btn_bg_shape);
		intent.putExtra("imageResource", R.drawable.pay_success);
		intent.putExtra("subTitle", itemView.context.getString(R.string.payment_succeeded));
		intent.putExtra("description", description);
		intent.putExtra("targetActivity", MyServiceActivity.class.getName());
		itemView.context.startActivity(intent);

	}

}
