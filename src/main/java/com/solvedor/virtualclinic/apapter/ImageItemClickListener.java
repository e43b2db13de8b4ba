/*
 * On tap, flips the fixed picker position by asking ImagePickerAdapter whether it is selected and
 * calling deselectImage or selectImage with the tapped view.
 */
package com.solvedor.virtualclinic.apapter;

import android.view.View;

class ImageItemClickListener implements View.OnClickListener {

	final ImagePickerAdapter adapter;
	final int position;
	
	ImageItemClickListener(ImagePickerAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		if (adapter.isSelected(position)) {
			adapter.deselectImage(v, position);
		} else {
			adapter.selectImage(v, position);
		}
	}
}
