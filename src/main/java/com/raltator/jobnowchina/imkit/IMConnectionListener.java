/*
 * Callbacks that IMManager forwards when the server connection drops or comes back.
 */
package com.raltator.jobnowchina.imkit;

/**
 * @brief 网络连接监听器。
 */
public interface IMConnectionListener {
    void onDisconnected(String string);

    void onConnected();
}
