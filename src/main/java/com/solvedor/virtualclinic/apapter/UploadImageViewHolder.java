/*
 * Cached photo and upload state icon views for a grid cell.
 */
package com.solvedor.virtualclinic.apapter;

import android.widget.ImageView;

class UploadImageViewHolder {// 自定义控件集合
	ImageView photo;
	ImageView stateIcon;
}
