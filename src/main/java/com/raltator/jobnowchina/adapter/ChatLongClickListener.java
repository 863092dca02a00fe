/*
 * Reports a long press on a chat bubble to the adapter's action listener.
 */
package com.raltator.jobnowchina.adapter;

import android.view.View;

class ChatLongClickListener implements View.OnLongClickListener {
    final ChatMessageAdapter adapter;
    final int position;
    final int viewType;

    ChatLongClickListener(ChatMessageAdapter chatMessageAdapter, int pos, int vType) {
        adapter = chatMessageAdapter;
        position = pos;
        viewType = vType;
    }

    public boolean onLongClick(View view) {
        if (adapter.actionListener != null) {
            // Rows of view type 0 or 1 count as text, so incoming messages of any unrecognised
            // type also arrive as text.
            adapter.actionListener.onLongPressed(position, viewType == 0 || viewType == 1);
        }
        // Returns true even when there is no listener, so the long press is always consumed.
        return true;
    }
}
