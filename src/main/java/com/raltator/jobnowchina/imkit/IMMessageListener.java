/*
 * Receives each incoming message, already decoded, from IMManager.
 */
package com.raltator.jobnowchina.imkit;

/**
 * @brief 消息监听器
 */
public interface IMMessageListener {
    void onMessage(IMMessage message);
}
