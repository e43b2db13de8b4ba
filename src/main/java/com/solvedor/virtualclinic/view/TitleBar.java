/*
 * Title bar with a title and a left and a right slot, each showing a text button, an image button
 * or nothing. setButtons chooses what each slot shows and routes clicks to this view. onClick then
 * passes leftClickValue or rightClickValue to the listener stored by setClickListener, so the two
 * setters can be called in either order. reset clears both.
 */
package com.solvedor.virtualclinic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.utils.ButtonClickListener;

public class TitleBar extends LinearLayout implements View.OnClickListener{
	/**
	 * UI views
	 */
	private TextView titleView = null;
	private Button leftTextButton = null;
	private Button rightTextButton = null;
	private ImageButton leftImageButton = null;
	private ImageButton rightImageButton = null;
	
	/**
	 * Listener plus the strings it receives for left and right clicks; while the listener is null,
	 * clicks are ignored.
	 */
	private ButtonClickListener clickListener = null;
	private String leftClickValue = "";
	private String rightClickValue = "";
	
	/**
	 * Root view of the title bar
	 */
	private View rootView = null;
	private View dividerView = null;
	
	public TitleBar(Context context) {
		super(context);
		initViews(context);
	}
	
	public TitleBar(Context context,AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		rootView = LayoutInflater.from(context).inflate(R.layout.view_common_title_bar, null);
		addView(rootView, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		titleView = (TextView) rootView.findViewById(R.id.titleText);
		
		leftTextButton = (Button) rootView.findViewById(R.id.leftButton);
		
		rightTextButton = (Button) rootView.findViewById(R.id.rightButton);
		
		leftImageButton = (ImageButton) rootView.findViewById(R.id.leftImageButton);
		
		rightImageButton = (ImageButton) rootView.findViewById(R.id.rightImageButton);
		
		dividerView = rootView.findViewById(R.id.divider);
	}
	
	/**
	 * Back to the inflated state: no title, no buttons, no click values.
	 */
	public void reset() {
		// Empty texts and -1 ids blank the title and hide all four buttons, because setButtons
		// shows an image only for ids above zero.
		setButtons("", "", -1, "", -1);
		setClickListener(null, "", "");
	}

	public void hideDivider() {
		dividerView.setVisibility(View.GONE);
	}

	public void setClickListener(ButtonClickListener listener, String leftClickValue, String rightClickValue) {
		this.clickListener = listener;
		
		this.leftClickValue = leftClickValue;
		
		this.rightClickValue = rightClickValue;
	}
	
	/**
	 * set the buttons on title bar
	 * @param titleText page title
	 * @param leftBtnText left button text
	 * @param leftBtnResId left button image id
	 * @param rightBtnText right button text
	 * @param rightBtnResId right button image id
	 */
	public void setButtons(String titleText, String leftBtnText, int leftBtnResId,
			String rightBtnText, int rightBtnResId) {
		titleView.setText(titleText);
		
		// Text wins over the image: a non-empty text shows the text button and hides the image
		// button whatever leftBtnResId is. A null text throws here, so callers pass "" for none.
		if (!leftBtnText.equals("")) {
			leftTextButton.setText(leftBtnText);
			leftTextButton.setVisibility(View.VISIBLE);
			leftImageButton.setVisibility(View.GONE);
			
			leftTextButton.setOnClickListener(this);
			// Labels longer than two characters get 16 pixels of right padding, with the other
			// sides set to 0; shorter labels keep whatever padding they already had.
			if (leftTextButton.getText().toString().length() > 2) {
				leftTextButton.setPadding(0, 0, 16, 0);
			}
		} else {
			// Resource ids count only when positive, so 0 and -1 both leave the slot empty.
			if (leftBtnResId > 0) {
				leftTextButton.setText("");
				leftTextButton.setVisibility(View.GONE);
				leftImageButton.setVisibility(View.VISIBLE);
				
				leftImageButton.setBackgroundResource(leftBtnResId);
				leftImageButton.setOnClickListener(this);
			} else {
				leftTextButton.setText("");
				leftTextButton.setVisibility(View.GONE);
				leftImageButton.setVisibility(View.GONE);
			}
		}
		
		// The right slot follows the same order as the left: text first, then image, then nothing.
		if (!rightBtnText.equals("")) {
			rightTextButton.setText(rightBtnText);
			rightTextButton.setVisibility(View.VISIBLE);
			rightImageButton.setVisibility(View.GONE);
		} else {
			if (rightBtnResId > 0) {
				rightTextButton.setText("");
				rightTextButton.setVisibility(View.GONE);
				rightImageButton.setVisibility(View.VISIBLE);
				
				rightImageButton.setBackgroundResource(rightBtnResId);
				rightImageButton.setOnClickListener(this);
			} else {
				rightTextButton.setText("");
				rightTextButton.setVisibility(View.GONE);
				rightImageButton.setVisibility(View.GONE);
			}
		}
		// Unlike the left side, the right text button gets this listener on every call, not only
		// when it has text.
		rightTextButton.setOnClickListener(this);
	}
	
	/**
	 * Acts on whichever button of the chosen side is visible, text button first; if neither is
	 * visible nothing changes. Each button keeps its own enabled state when setButtons later swaps
	 * which one is shown.
	 */
	public void setButtonsEnabled(boolean enable, boolean leftButton) {
		if (leftButton) {
			if (leftTextButton.getVisibility() == View.VISIBLE) {
				leftTextButton.setClickable(enable);
				leftTextButton.setEnabled(enable);
			} else {
				if (leftImageButton.getVisibility() == View.VISIBLE) {
					leftImageButton.setClickable(enable);
					leftImageButton.setEnabled(enable);
				}
			}
		} else {
			if (rightTextButton.getVisibility() == View.VISIBLE) {
				rightTextButton.setClickable(enable);
				rightTextButton.setEnabled(enable);
			} else {
				if (rightImageButton.getVisibility() == View.VISIBLE) {
					rightImageButton.setClickable(enable);
					rightImageButton.setEnabled(enable);
				}
			}
		}
	}
	
	/**
	 * Get the title text
	 * @return
	 */
	public String getTitle() {
		return titleView.getText().toString();
	}

	@Override
	public void onClick(View v) {
		if (clickListener != null) {
			// The side is decided by id: either left button reports leftClickValue. Every other
			// view this listener is set on, which are the right buttons, reports rightClickValue.
			if (v.getId() == R.id.leftImageButton
					|| v.getId() == R.id.leftButton) {
				clickListener.clickButtonListener(leftClickValue);
			} else {
				clickListener.clickButtonListener(rightClickValue);
			}
		}
	}
	
	/**
	 * Colours the inflated root, which fills this layout, rather than this LinearLayout itself.
	 */
	public void setBGColor(int color) {
		this.rootView.setBackgroundColor(color);
	}
	
	public void setTitleColor(int color) {
		this.titleView.setTextColor(color);
	}
}
