/*
 * Drives the RecordProgressView timer on the main looper by re-posting a message every 50 ms and
 * writing elapsed time straight into the view's package-private fields.
 */
package com.raltator.jobnowchina.ui.widget;

import android.os.Handler;
import android.os.Message;

class RecordProgressHandler extends Handler {

    final RecordProgressView view;

    RecordProgressHandler(RecordProgressView view) {
        this.view = view;
    }

    // Ticks every 50 ms; notifies the callback once after 10 s and stops at 20 s.
    @Override
    public void dispatchMessage(Message msg) {
        if (msg.what == 1) {
            view.passTime += 50;
        }
        if (view.passTime >= 10000 && view.callBack != null) {
            view.callBack.onRecordValid();
            // Clearing the callback makes the notice fire only once per registration.
            view.callBack = null;
        }

        if (view.passTime >= 20000) {
            removeCallbacksAndMessages(null);
        } else {
            sendEmptyMessageDelayed(1, 50);
            view.invalidate();
            super.dispatchMessage(msg);
        }
    }
    
}
