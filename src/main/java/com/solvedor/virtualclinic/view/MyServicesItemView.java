package com.solvedor.virtualclinic.view;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Base of the service blocks on the my-service page; its row listeners start screens from context.
 */
public class MyServicesItemView extends LinearLayout {
	Context context = null;

	public MyServicesItemView(Context context) {
		super(context);
		this.context = context;
		setOrientation(VERTICAL);
	}
}
