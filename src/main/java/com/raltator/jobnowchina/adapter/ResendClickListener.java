/*
 * Forwards a tap on a message's resend button to the adapter's action listener, with the bind-time
 * position. The tap is ignored when no listener is set.
 */
package com.raltator.jobnowchina.adapter;

import android.view.View;

class ResendClickListener implements View.OnClickListener {
    final ChatMessageAdapter adapter;
    final int position;

    ResendClickListener(ChatMessageAdapter chatMessageAdapter, int pos) {
        adapter = chatMessageAdapter;
        position = pos;
    }

    public void onClick(View view) {
        if (adapter.actionListener != null) {
            adapter.actionListener.resend(position);
        }
    }
}
