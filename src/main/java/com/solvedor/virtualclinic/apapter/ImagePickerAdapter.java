/*
 * Backs a grid of image paths for picking, showing a thumbnail and a check mark per cell and
 * tracking chosen cells by position. getView asks BitmapCache for the thumbnail and shows a
 * loading image when the load returns null. ThumbnailCallback later sets the bitmap, finding the
 * target view by its path tag or through imageViewsByPath. Check-mark taps go through
 * ImageItemClickListener to selectImage or deselectImage, which keep the count within the
 * activity's maxCount and refresh the activity's count view. setSelected changes the selection
 * from outside and redraws the whole grid, and getSelectedPaths maps the chosen positions back to
 * paths in the order they were picked.
 */
package com.solvedor.virtualclinic.apapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.activity.ImagePickerActivity;
import com.solvedor.virtualclinic.utils.BitmapCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImagePickerAdapter extends BaseAdapter {

	private List<String> paths;
	private ImageViewHolder holder = null;
	private LayoutInflater inflater = null;
	private Context context = null;
	private int lastIndex = -1;
	/**
	 * Positions in the order they were chosen; they index into paths, so paths must keep its order
	 * while a selection exists.
	 */
	private List<Integer> selectedPositions;
	private BitmapCache imageLoader;
	/**
	 * The thumbnail view last bound to each path; ThumbnailCallback falls back to it when no view
	 * in the grid carries the path as its tag.
	 */
	HashMap<String, ImageView> imageViewsByPath = new HashMap<String, ImageView>();
	ImagePickerActivity activity;
	
	public ImagePickerAdapter(ImagePickerActivity c, List<String> paths) {
		this.context = c;

		this.paths = paths;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = new BitmapCache();
		selectedPositions = new ArrayList<Integer>();
		activity = c;
	}

	private Bitmap loadThumbnail(String path) {
		ThumbnailCallback cb = new ThumbnailCallback(this, path);
		return imageLoader.load(path, cb, 128);
	}

	void selectImage(View v, int position) {
		// When the count has reached the activity's maxCount, nothing is added and the activity
		// shows a dialog instead.
		if (selectedPositions.size() >= activity.maxCount) {
			activity.showNormalDialog(10019);
		} else {
			selectedPositions.add(position);
			int resId = R.drawable.image_checked_29_40;
			// v is the tapped check mark, so changing its background gives instant feedback
			// without redrawing the grid.
			v.setBackgroundResource(resId);
			updateSelectedCount();
		}
	}

	private void updateSelectedCount() {
		// Plays the grow animation on the counter each time it is updated.
		Animation a = AnimationUtils.loadAnimation(context, R.anim.grow_from_middle);
		activity.countView.startAnimation(a);
		activity.countView.setText("" + selectedPositions.size());
	}

	final void deselectImage(View v, int position) {
		if (selectedPositions.contains(position)) {
			// The Integer cast makes remove drop that value rather than the element at that index.
			selectedPositions.remove((Integer) position);
			int resId = R.drawable.image_unchecked_29_40;
			v.setBackgroundResource(resId);
		}
		// The count refreshes even when the position was not selected.
		updateSelectedCount();
	}

	public ArrayList<String> getSelectedPaths() {
		ArrayList<String> selectedPaths = new ArrayList<String>();
		for (Integer position : selectedPositions) {
			selectedPaths.add(paths.get(position));
		}
		return selectedPaths;
	}
	
	/**
	 * Unlike selectImage, this ignores maxCount and skips duplicates, then redraws every cell.
	 */
	public void setSelected(boolean selected, int position) {
		if (selected) {
			if(!isSelected(position)) {
				selectedPositions.add(position);
			}
		} else {
			if(isSelected(position)) {
				selectedPositions.remove((Integer) position);
			}
		}

		updateSelectedCount();
		this.notifyDataSetChanged();
	}

	public boolean isSelected(int position) {
		return selectedPositions.contains(position);
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.image_picker_list_item, null);

			holder = new ImageViewHolder();
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
			holder.checkmark = (ImageView) convertView.findViewById(R.id.checkmark);

			convertView.setTag(holder);
		} else {
			holder = (ImageViewHolder) convertView.getTag();
		}
		// The path tag lets ThumbnailCallback find this view through findViewWithTag when the
		// bitmap arrives.
		holder.thumbnail.setTag(paths.get(position));
		imageViewsByPath.put(paths.get(position), holder.thumbnail);

		Bitmap imageBitmap = loadThumbnail(paths.get(position));
		if(imageBitmap == null) {
			holder.thumbnail.setImageResource(R.drawable.ic_loading_40_40);
		} else {
			holder.thumbnail.setImageBitmap(imageBitmap);
		}
		
		// Both branches set the check background, because a recycled cell may carry another
		// position's state.
		if (selectedPositions.contains(position)) {
			holder.checkmark.setBackgroundResource(R.drawable.image_checked_29_40);
		} else {
			holder.checkmark.setBackgroundResource(R.drawable.image_unchecked_29_40);
		}

		// A new listener per bind captures the current position, so a recycled cell never acts on
		// the row it showed before.
		holder.checkmark.setOnClickListener(new ImageItemClickListener(this, position));

		return convertView;
	}

}
