/*
 * Login result handler for IMManager.login2; it ignores both success and failure.
 */
package com.raltator.jobnowchina.imkit;

import com.tencent.TIMCallBack;

class LoginCallback implements TIMCallBack {
    final IMManager owner;

    LoginCallback(IMManager owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError(int code, String s) {
    }
}
