/*
 * Callback that receives the list position of the row whose action was triggered.
 */
package com.raltator.jobnowchina.adapter;

public interface FriendActionListener {
    public void action(int position);
}
