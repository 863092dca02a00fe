/*
 * Runs on its own thread after a disconnect. It waits five seconds, then logs in again through
 * IMManager only if the app user is still logged in.
 */
package com.raltator.jobnowchina.imkit;

import android.util.Log;

import com.raltator.jobnowchina.model.User;

class ReconnectTask implements Runnable {
    final IMService service;

    ReconnectTask(IMService service) {
        this.service = service;
    }

    @Override
    public void run() {
        try {
            Log.i(service.TAG, "Try to reconnect after 5s...");
            Thread.sleep(1000 * 5);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (User.isLogined()) {
            service.manager.login2();
        }
    }
}
