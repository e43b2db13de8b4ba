/*
 * Runs on the UI thread and advances the fragment's scrollOffset by 48, scrolling to it and
 * rescheduling itself until the offset reaches 480, then resets the offset to 0.
 */
package com.solvedor.virtualclinic.fragment.so_use_step_management;

/**
 * 装有滚动UI操作的Runnable，用于TimerTask的run调用
 *
 */
class ScrollRunnable implements Runnable {

    final ScrollTimerTask timerTask;

    ScrollRunnable(ScrollTimerTask scrollTimerTask) {
        this.timerTask = scrollTimerTask;
    }

    @Override
    public void run() {
        // Eleven runs from 0: ten scroll steps up to 480, then one reset.
        if (timerTask.fragment.scrollOffset < 480) {
            timerTask.fragment.scrollOffset = timerTask.fragment.scrollOffset + 48;
            timerTask.fragment.scrollerView.scrollTo(0, timerTask.fragment.scrollOffset);

            // 连续滚动
            timerTask.fragment.scheduleScroll();
        } else {
            timerTask.fragment.scrollOffset = 0;
        }
    }
}
