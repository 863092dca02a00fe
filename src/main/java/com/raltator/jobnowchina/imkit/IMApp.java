/*
 * Application subclass that records its own instance in a static field when constructed.
 */
package com.raltator.jobnowchina.imkit;

import com.tencent.TIMBaseApplication;

public class IMApp extends TIMBaseApplication {
    static IMApp instance;

    public IMApp() {
        instance = this;
    }
}
