/*
 * Callbacks the chat adapter fires for a row's long press, tap, avatar tap and resend.
 */
package com.raltator.jobnowchina.adapter;

public interface ChatActionListener {

    void onLongPressed(int position, boolean isText);

    void onPressed(int position);

    void onAvatar(int position);

    void resend(int position);
}
