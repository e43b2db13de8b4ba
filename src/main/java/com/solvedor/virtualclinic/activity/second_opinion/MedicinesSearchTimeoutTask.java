/*
 * Timer callback that asks the medicine search activity to show dialog 10003, calling it from the
 * timer's thread.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

import java.util.TimerTask;

class MedicinesSearchTimeoutTask extends TimerTask {

    final SOMedicinesNameQuickSearchActivity activity;

    MedicinesSearchTimeoutTask(SOMedicinesNameQuickSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showNormalDialog(10003);
    }
}
