/*
 * Runnable that asks its ShowHTMLActivity to refresh the page, so the refresh can be posted to a
 * handler.
 */
package com.solvedor.virtualclinic.activity;

class HtmlLoadRunnable implements Runnable {

    final ShowHTMLActivity activity;

    HtmlLoadRunnable(ShowHTMLActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshPage();
    }

}
