/*
 * Forwards a click to the owning ExpandItemAddDeleteView's main listener as a "delete" action with
 * index -1 and the view's model.
 */
package com.solvedor.virtualclinic.view;

import android.view.View;

class ExpandItemDeleteListener implements View.OnClickListener {
	final ExpandItemAddDeleteView owner;

	ExpandItemDeleteListener(ExpandItemAddDeleteView view) {
		owner = view;
	}

	@Override
	public void onClick(View v) {
		if (owner.mainClickListener != null) {
			owner.mainClickListener.clickListListener("delete", -1,
					owner.model);
		}
	}
}
