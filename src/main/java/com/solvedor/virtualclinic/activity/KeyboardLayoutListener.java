/*
 * On each global layout pass of LoginActivity, this estimates the keyboard height as the screen
 * height minus the visible window frame height. It reports that height to userManager only when it
 * exceeds a third of the screen.
 */
package com.solvedor.virtualclinic.activity;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final LoginActivity activity;

    KeyboardLayoutListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        //获取当前根视图在屏幕上显示的大小
        Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = new DisplayMetrics();
        //拿到屏幕高度.直接得到屏幕的高度的方法
        ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        //计算出键盘的高度
        int keyboardHeight = screenHeight - (r.bottom - r.top);
        // For example, a 1920 px screen with a visible frame of 1100 px gives 820, which is above
        // 640, so it is reported; a gap of 600 would be ignored.
        if (keyboardHeight > screenHeight / 3) {
            activity.userManager.onKeyboardHeightChanged(keyboardHeight);
        }
    }
}
