/*
 * Keeps an EditText inside a YBLazyScrollerView visible above the soft keyboard. bind measures the
 * screen height once, sets a bottom limit from the stored keyboard height, and installs click and
 * focus listeners. Those listeners call scrollToVisible, which pads and scrolls the view by the
 * amount the field extends past that limit.
 */
package com.solvedor.virtualclinic.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.EditText;

import com.solvedor.virtualclinic.api.UserService;
import com.solvedor.virtualclinic.view.YBLazyScrollerView;

public class InputScrollHelper {
	/**
	 * Both fields are static, so every helper shares them and the latest bind sets the limit used
	 * for all bound fields.
	 */
	private static int screenHeight = 0;
	private static int bottomLimit = 0;
	
	final void scrollToVisible(YBLazyScrollerView scrollerView,EditText editText)
    {
      if ((scrollerView != null) && (editText != null))
      {
        int[] location = new int[2];
        editText.getLocationOnScreen(location);
        int i = location[1];
        scrollerView.setIsHideInputWhenScroll(false);
        if (i + editText.getMeasuredHeight() > bottomLimit)
        {
          // Overlap in pixels. For example, a field top of 1000, a height of 100 and a limit of
          // 960 give 140. The bottom padding grows by that amount so the view has room to scroll
          // that far.
          int j = i - bottomLimit + editText.getMeasuredHeight();
          if (scrollerView.getPaddingBottom() != 0) {
            scrollerView.setPadding(0, 0, 0, j + scrollerView.getPaddingBottom());
          } else {
        	  scrollerView.setPadding(0, 0, 0, j);
          }
          scrollerView.scrollBy(0, j);
        }
        scrollerView.setIsHideInputWhenScroll(true);
      }
    }
	
    public void bind(Context context, YBLazyScrollerView scrollerView, EditText editText) {
    	if (screenHeight == 0) {
    		WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
    	    DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            screenHeight = metrics.heightPixels;
        }
        int keyboardHeight = new UserService(context).getKeyboardHeight();
        if (keyboardHeight == 0) {
            // With no known keyboard height, the lower half of the screen is treated as covered; a
            // height of 1920 gives a limit of 960.
            bottomLimit = screenHeight / 2;
        } else {
            bottomLimit = (screenHeight - keyboardHeight);
        }
        editText.setOnClickListener(new InputClickListener(this,scrollerView,editText));
        editText.setOnFocusChangeListener(new InputFocusListener(this,scrollerView,editText));
    }

}
