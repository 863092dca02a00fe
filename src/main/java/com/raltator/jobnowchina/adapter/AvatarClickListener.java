/*
 * Forwards an avatar tap to the chat adapter's action listener, with the row position captured at
 * bind time. It does nothing when no listener is set.
 */
package com.raltator.jobnowchina.adapter;

import android.view.View;

class AvatarClickListener implements View.OnClickListener {
    final ChatMessageAdapter adapter;
    final int position;

    AvatarClickListener(ChatMessageAdapter chatMessageAdapter, int pos) {
        adapter = chatMessageAdapter;
        position = pos;
    }

    public void onClick(View view) {
        if (adapter.actionListener != null) {
            adapter.actionListener.onAvatar(position);
        }
    }
}
