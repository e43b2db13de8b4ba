/*
 * Caches the thumbnail and check-mark views of one ImagePickerAdapter cell for reuse.
 */
package com.solvedor.virtualclinic.apapter;

import android.widget.ImageView;

class ImageViewHolder {
	ImageView thumbnail;
	ImageView checkmark;
}
