/*
 * Click handler that remembers a row position and, on click, passes it to the adapter's listener
 * as read at click time. With no listener set, the click does nothing.
 */
package com.raltator.jobnowchina.adapter;

import android.view.View;

class NewFriendAcceptListener implements View.OnClickListener{  
    final NewFriendAdapter owner;
    final int position;
    NewFriendAcceptListener(NewFriendAdapter owner, int position) {  
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if(owner.listener != null){
            owner.listener.action(position);
        }
    }  
}
