/*
 * Runs on the UI thread once a medicine row is chosen. It cancels any running name search, returns
 * the chosen row's index, code and single-line name with result code 1, and finishes the screen.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

import android.content.Intent;
import android.os.AsyncTask;

class MedicinesSearchResultRunnable implements Runnable {

    final MedicinesSearchResultTask task;

    MedicinesSearchResultRunnable(MedicinesSearchResultTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.activity.searchTask != null && task.activity.searchTask.getStatus() == AsyncTask.Status.RUNNING) {
            task.activity.searchTask.cancel(true);
        }
        // An index of -1 or lower skips setting a result, so the screen simply closes.
        if (task.index > -1) {
            Intent intent = new Intent();
            intent.putExtra("choose_index", task.index);
            intent.putExtra("choose_key", task.activity.results.get(task.index).getCode());
            // Newlines are stripped from the name before it is returned.
            intent.putExtra("choose_value",
                    task.activity.results.get(task.index).getName().replaceAll("\n", ""));
            task.activity.setResult(1, intent);
        }
        task.activity.finish();
    }
}
