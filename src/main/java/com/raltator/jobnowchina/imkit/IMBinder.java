/*
 * Binder that only holds the IMService it was created for.
 */
package com.raltator.jobnowchina.imkit;

import android.os.Binder;

/**
 * @brief 此类是Service的Bind方法返回的Binder。
 */
public class IMBinder extends Binder {
    final IMService service;

    public IMBinder(IMService s) {
        service = s;
    }
}
