package com.solvedor.virtualclinic.view.start_to_use_so;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvedor.virtualclinic.R;

/**
 * One page of the photo guide: number, text, the normal and the active example picture, and a
 * back button (button_back) that is hidden until the activity shows it.
 */
public class GuidePageView extends LinearLayout {
	private TextView numberText = null;
	private TextView contentText = null;
	private ImageView normalImage = null;
	private ImageView activeImage = null;

	public GuidePageView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		numberText = new TextView(context);
		addView(numberText);
		contentText = new TextView(context);
		addView(contentText);
		LinearLayout images = new LinearLayout(context);
		normalImage = new ImageView(context);
		images.addView(normalImage);
		activeImage = new ImageView(context);
		images.addView(activeImage);
		addView(images);
		Button backButton = new Button(context);
		backButton.setId(R.id.button_back);
		backButton.setBackgroundResource(R.drawable.back_btn);
		backButton.setVisibility(View.GONE);
		addView(backButton);
	}

	/**
	 * A drawable id of -1 hides that picture.
	 */
	public void setPageContent(String number, String text, int normalDrawable, int activeDrawable) {
		numberText.setText(number);
		contentText.setText(text);
		setImage(normalImage, normalDrawable);
		setImage(activeImage, activeDrawable);
	}

	private void setImage(ImageView image, int drawable) {
		if (drawable == -1) {
			image.setVisibility(View.GONE);
		} else {
			image.setImageResource(drawable);
		}
	}
}
