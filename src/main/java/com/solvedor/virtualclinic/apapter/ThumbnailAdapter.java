/*
 * Shows a grid of thumbnails, one per path. Each bind tags the image view with its path and
 * records it in imageCache. It then asks the shared ImageLoader for a bitmap keyed by "thumb_"
 * plus the path, passing an ImageLoadCallback built from this adapter and the path. When no bitmap
 * comes back at once, a default picture is shown.
 */
package com.solvedor.virtualclinic.apapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.utils.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class ThumbnailAdapter extends BaseAdapter {

	private ArrayList<String> paths = null;

	private ImageHolder holder = null;
	private LayoutInflater inflater = null;
	private Context context = null;
	
	/**
	 * Maps each path to the image view that last showed it; entries are only added, so a recycled
	 * view also stays listed under the paths it showed earlier.
	 */
	HashMap<String, ImageView> imageCache = new HashMap<String, ImageView>();
	
	GridView gridView = null;
	
	public ThumbnailAdapter(Context c, ArrayList<String> paths, GridView grid) {
		context = c;
		this.paths = paths;
		this.gridView = grid;
		
		inflater = LayoutInflater.from(context);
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
	public View getView(int index, View view, ViewGroup viewGroup) {
		if(view == null) {
			view = inflater.inflate(R.layout.thumb_image, null);

			holder = new ImageHolder();
			holder.image = (ImageView) view.findViewById(R.id.thumb_image);
			view.setTag(holder);
		} else {
			holder = (ImageHolder)view.getTag();
		}
		
		// Set Tag for later reference
		holder.image.setTag(paths.get(index));
		imageCache.put(paths.get(index), holder.image);
		
		// A null result means no bitmap is ready yet, so the slot shows the default picture
		// instead.
		Bitmap bitmap = loadThumbnail(paths.get(index));
		if(bitmap == null) {
			holder.image.setImageResource(R.drawable.photo_default);
		} else {
			holder.image.setImageBitmap(bitmap);
		}
		
		return view;
	}
	
	private Bitmap loadThumbnail(String photoPath) {
		ImageLoadCallback loadCallback = new ImageLoadCallback(this, photoPath);
		// The cache key prefixes the path, e.g. "/a.jpg" is looked up as "thumb_/a.jpg", while the
		// bare path is passed as the source.
		return ImageLoader.getInstance().loadBitmap(context, "thumb_" + photoPath, photoPath, loadCallback);
	}
}
