/*
 * Fires on the timer's thread and posts a ScrollRunnable to the activity's UI thread, where views
 * may be scrolled.
 */
package com.solvedor.virtualclinic.fragment.so_use_step_management;

import java.util.TimerTask;

/**
 * 每次执行进行一次滚动，会定时调用直到滚动到目标位置
 *
 */
class ScrollTimerTask extends TimerTask {

    final SOUseStep6Fragment fragment;

    ScrollTimerTask(SOUseStep6Fragment sOUseStep6Fragment) {
        this.fragment = sOUseStep6Fragment;
    }

    @Override
    public void run() {
        fragment.getActivity().runOnUiThread(new ScrollRunnable(this));
    }
}
