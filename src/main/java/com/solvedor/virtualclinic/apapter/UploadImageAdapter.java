/*
 * Shows captured photos in a grid where the last bitmap slot is drawn as an add tile rather than
 * as an image. Once startUploading is called, each photo also shows an upload state icon taken
 * from the state list at the same position. The state list is a static field, so every instance
 * reads the list passed to the most recent constructor.
 */
package com.solvedor.virtualclinic.apapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.activity.second_opinion.SOMedicalReportUploadImageActivity.UpLoadStateBean;

import java.util.ArrayList;
import java.util.List;

public class UploadImageAdapter extends BaseAdapter {
	private ArrayList<Bitmap> bitmaps;
	private static List<UpLoadStateBean> uploadStates;
	private UploadImageViewHolder holder = null;// 定义一个ViewHolder类
	private LayoutInflater inflater = null;// 加载布局管理器
	private Context context = null;// 当前上下文环境
	private int selectedIndex = -1;
	private String selectedName = "";
	private boolean uploadStarted = false;
	private boolean maxReached = false;

	public UploadImageAdapter(Context context, ArrayList<Bitmap> bitmaps, List<UpLoadStateBean> uploadStates) {
		this.context = context;
		this.bitmaps = bitmaps;
		inflater = LayoutInflater.from(context);// 获得LayoutInflater对象管理器
		UploadImageAdapter.uploadStates = uploadStates;
	}

	/**
	 * Switches the adapter into upload mode and refreshes so that the state icons appear.
	 */
	public void startUploading() {
		this.uploadStarted = true;
		notifyDataSetChanged();
	}
	/**
	 * Only stores the flag; it takes effect on the next refresh.
	 */
	public void setMaxReached(boolean maxReached){
		this.maxReached = maxReached;
	}

	@Override
	public int getCount() {
		return bitmaps.size();
	} // 获取数据源长度

	@Override
	public Object getItem(int position) {
		return bitmaps.get(position);
	} // 获取数据项

	@Override
	public long getItemId(int position) {
		return 0;
	} // id处理

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.captured_photo_item_layout, null);
			// 实例化ViewHolder对象
			holder = new UploadImageViewHolder();
			holder.photo = (ImageView) convertView.findViewById(R.id.imageView);
			holder.stateIcon = (ImageView) convertView.findViewById(R.id.state_icon);
			// 设置ViewHolder对象到兑现转viewcell中
			convertView.setTag(holder);
		} else {
			holder = (UploadImageViewHolder) convertView.getTag();
		}
		// 设置imageview
		if (position == bitmaps.size() - 1) {
			holder.photo.setImageBitmap(null);
			holder.stateIcon.setVisibility(View.GONE);
			holder.photo.setBackgroundColor((context.getResources().getColor(R.color.gray_background_color)));
			holder.photo.setScaleType(ScaleType.FIT_XY);
			
			// The alternate tile shows once nine or more photos sit before the tile or the max
			// flag is set. Example: 10 bitmaps give 9 photos, so the alternate tile is used.
			if((bitmaps.size() - 1) >= 9 || this.maxReached) {
				holder.photo.setBackgroundResource(R.drawable.image_add_tip_bg_2);
			}else{
				holder.photo.setBackgroundResource(R.drawable.image_add_tip_bg);
			}
		} else {
			holder.photo.setBackgroundColor((context.getResources().getColor(R.color.third_primary_color)));
			holder.photo.setScaleType(ScaleType.CENTER_CROP);
			holder.photo.setImageBitmap(bitmaps.get(position));
			if (uploadStarted) {
				// With no state list, or for photos beyond its end, no icon is shown. UPLOADED and
				// FAILED get their own icons, and every other state gets the uploading icon.
				if (uploadStates == null || position >= uploadStates.size()) {
					holder.stateIcon.setVisibility(View.GONE);
				} else {
					UpLoadStateBean uploadState = uploadStates.get(position);
					holder.stateIcon.setVisibility(View.VISIBLE);
					switch (uploadState.getState()) {
					case UPLOADED:
						holder.stateIcon.setImageResource(R.drawable.upload_state_uploaded);
						break;

					case FAILED:
						holder.stateIcon.setImageResource(R.drawable.upload_state_failed);
						break;

					default:
						holder.stateIcon.setImageResource(R.drawable.upload_state_uploading);
						break;
					}
				}
			} else {
				holder.stateIcon.setVisibility(View.GONE);
			}

		}
		return convertView;
	}
}
