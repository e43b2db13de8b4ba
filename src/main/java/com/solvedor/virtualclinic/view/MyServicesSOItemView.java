/*
 * Builds a vertical list with one row for each service of each purchase passed to bindServices.
 * bindServices clears earlier rows first, so it can be called again to rebind. Each row shows the
 * customer name, a state label taken from two status string arrays, and the service name. Inactive
 * services get no arrow and, when actions are on, an activate button, while every other state
 * makes the whole row open the customer's history. If no row is added, one text view with the
 * empty text is shown instead.
 */
package com.solvedor.virtualclinic.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;
import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.entity.PurchasedServiceBean;
import com.solvedor.virtualclinic.entity.ServiceBean;
import com.solvedor.virtualclinic.utils.ButtonClickListener;
import com.solvedor.virtualclinic.utils.CommonUtils;

import java.util.List;

/**
 * One row per customer and second-opinion service with its state (and expiry when active). Inactive
 * services get an activate button, the others open the customer's service history.
 */
public class MyServicesSOItemView extends MyServicesItemView {
	ButtonClickListener buttonClickListener = null;

	public MyServicesSOItemView(Context context) {
		super(context);
	}

	/**
	 * emptyText is shown when there is no service; showActions switches the activate buttons on.
	 */
	public void bindServices(ButtonClickListener listener, int backgroundId, String emptyText,
			List<PurchasedServiceBean> purchases, boolean showActions) {
		buttonClickListener = listener;
		removeAllViews();
		setBackgroundResource(backgroundId);
		for (PurchasedServiceBean purchase : purchases) {
			for (ServiceBean service : purchase.getServices()) {
				ExpandItemView row = new ExpandItemView(context);
				// The status items array, the status codes array and the service's status code go
				// to CommonUtils.findKeyByValue, and the result becomes the row's detail text.
				String state = CommonUtils.findKeyByValue(getResources().getStringArray(R.array.service_status_items),
						getResources().getStringArray(R.array.service_status_codes), service.getStatus());
				// Only active services get the expiry appended after two spaces, as label, two
				// spaces, the expire-date caption, one space and the normalized date.
				if (ServiceBean.STATUS_ACTIVE.equals(service.getStatus()))
					state += "  " + context.getString(R.string.yb_member_expire_date) + " " + CommonUtils.normalizeDate(service.getExpireDate());
				row.setTitleDetailIcon(purchase.getCustomer().getName(), state, -1);
				row.setSubTitle(StringUtils.defaultString(service.getServiceName()));
				if (ServiceBean.STATUS_INACTIVE.equals(service.getStatus())) {
					row.setArrowVisible(false);
					if (showActions) {
						row.setActionButton(context.getString(R.string.title_active_my_service), -1,
								new ActiveServiceClickListener(this, service));
					}
				} else {
					row.setArrowVisible(true);
					row.setOnClickListener(new SOHistoryClickListener(this, row, purchase.getCustomer().getId()));
				}
				// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height of the content.
				addView(row, new LinearLayout.LayoutParams(-1, -2));
			}
		}
		// removeAllViews ran above, so zero children means no purchase held any service, including
		// when the list was empty.
		if (getChildCount() == 0) {
			TextView empty = new TextView(context);
			empty.setText(emptyText);
			addView(empty, new LinearLayout.LayoutParams(-1, -2));
		}
	}
}
