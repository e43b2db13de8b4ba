/*
 * Toast that inflates one of two layouts on each call: text only, placed near the top, or with a
 * success or alert icon, centred. showCenterToast first asks canShowToast, then sets the duration,
 * content, gravity and text and shows the toast. It returns true once show is reached and false on
 * refusal or on any exception.
 */
package com.solvedor.virtualclinic.view;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvedor.virtualclinic.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class YBToast extends Toast {
	private Context context = null;
	
	private TextView messageView = null;
	private ImageView iconView = null;

	public YBToast(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * messageView and iconView are replaced on every call, so they point into the layout just set.
	 * Any type other than OPTION_SUCCEED, including null, gets the alert icon.
	 */
	private void setContentLayout(boolean isTextOnly, CenterToastType optionSucceed) {
		View contentView = null;
		if (isTextOnly) {
			contentView = LayoutInflater.from(context).inflate(R.layout.toast_text_only_content, null);
			
			messageView = (TextView) contentView.findViewById(R.id.thingDescription);
		} else {
			contentView = LayoutInflater.from(context).inflate(R.layout.toast_normal_content, null);
			
			messageView = (TextView) contentView.findViewById(R.id.thingDescription);
			
			iconView = (ImageView) contentView.findViewById(R.id.optionIcon);
			if (optionSucceed == CenterToastType.OPTION_SUCCEED) {
				iconView.setBackgroundResource(R.drawable.icon_option_succeed);
			} else {
				iconView.setBackgroundResource(R.drawable.icon_alert);
			}
		}
		
		// set the content view
		this.setView(contentView);
	}
	
	/**
	 * Check if the toast could be shown
	 * @param context
	 * @return
	 */
	public static boolean canShowToast(Context context) {
		boolean result = true;
		// Only API levels 18 through 22 are checked; every other version reports true.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
				&& Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
			AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);  
			Class cls = appOps.getClass();  
			try {
				// The app-ops check is reached through reflection on noteOpNoThrow; any reflection
				// failure is logged and treated as allowed.
				Method checkOp = cls.getDeclaredMethod(
						"noteOpNoThrow", new Class[] { int.class, int.class, String.class });  
				Object object = checkOp.invoke(appOps, new Object[] { 11, Binder.getCallingUid(), context.getPackageName() });  
				// Only a returned Integer 0 counts as allowed; any other value stops the toast.
				result = object.equals(0);  
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				result = true;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				result = true;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				result = true;
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				result = true;
			}  
 
		}
		
		return result;
	}
	
	public boolean showCenterToast(String messageText, int duration, boolean isTextOnly, CenterToastType optionSucceed) {
		// check whether the app is allowed to post toasts
		boolean shouldShow = canShowToast(context);
		try {
			if (!shouldShow) {
				return false;
			}
			
			this.setDuration(duration);
			
			// set the content of the toast layout
			this.setContentLayout(isTextOnly, optionSucceed);
			
			// gravity
			if (isTextOnly) {
				// Text-only toasts sit 180 pixels below the top, centred horizontally; icon toasts
				// sit in the screen centre.
				this.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 180);
			} else {
				this.setGravity(Gravity.CENTER, 0, 0);
			}
			
			// set the content text
			messageView.setText(messageText);
			
			// show the toast
			this.show();
			
			return true;
		} catch (final Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public enum CenterToastType {

		// Option succeed toast
		OPTION_SUCCEED, 
		// Alert toast
		ALERT
	}
}
