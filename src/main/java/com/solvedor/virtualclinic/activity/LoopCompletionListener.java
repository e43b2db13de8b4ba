/*
 * Completion listener that rewinds the finished MediaPlayer to position 0; seekTo alone does not
 * restart playback.
 */
package com.solvedor.virtualclinic.activity;

import android.media.MediaPlayer;

class LoopCompletionListener implements
        MediaPlayer.OnCompletionListener {

    final ScanBarCodeActivity activity;

    LoopCompletionListener(ScanBarCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer arg0) {
        arg0.seekTo(0);

    }

}
