/*
 * Carries one ImageView reference, read and written directly within the package.
 */
package com.solvedor.virtualclinic.apapter;

import android.widget.ImageView;

class ImageHolder {
	ImageView image;
}
