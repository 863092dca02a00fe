/*
 * Lists Friend requests with avatar, name, request message, and either an accept button or a
 * status label. getView chooses between them from the friend's numeric status and its
 * temporary-agree flag. An accept click is routed through NewFriendAcceptListener to the
 * FriendActionListener set here.
 */
package com.raltator.jobnowchina.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.Friend;
import com.raltator.jobnowchina.ui.widget.URLImageView;

public class NewFriendAdapter<T> extends BaseListAdapter<T> {

    public NewFriendAdapter(Context context) {
        super(context);
    }

    /**
     * Package-private so NewFriendAcceptListener can read it at click time. It may stay null.
     */
    FriendActionListener listener = null;
    public void setListener(FriendActionListener listener){
        this.listener = listener;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        NewFriendViewHolder holder = null;
        if (convertView == null) {
            holder = new NewFriendViewHolder();
            convertView = mInflater.inflate(R.layout.view_new_friend_item, null);
            holder.statusView = (TextView) convertView.findViewById(R.id.status);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.msgView = (TextView) convertView.findViewById(R.id.msg);
            holder.acceptButton = (Button)convertView.findViewById(R.id.accept);
            holder.avatarView  = (URLImageView)convertView.findViewById(R.id.avatar);

            convertView.setTag(holder);
        } else {
            holder = (NewFriendViewHolder) convertView.getTag();
        }

        Friend f = (Friend)getItem(position);
        holder.nameView.setText(f.getName());
        
        // Status 1 uses the new_friend_apply_2 message and any other status uses new_friend_apply.
        // Both are formatted with the name.
        if(f.getStatus() == 1) {
            holder.msgView.setText(getString(R.string.new_friend_apply_2, f.getName()));
        }else{
            holder.msgView.setText(getString(R.string.new_friend_apply, f.getName()));
        }
        
        holder.avatarView.setUrlString(f.getAvatar());
        
        // Only status 4 that is not yet agreed locally gets the button. A fresh listener is
        // attached on each bind, so a recycled row reports its current position.
        if(f.getStatus() == 4 && !f.isTmpAgree()){
            holder.acceptButton.setVisibility(View.VISIBLE);
            holder.statusView.setVisibility(View.GONE);
            
            holder.acceptButton.setOnClickListener(new NewFriendAcceptListener(
                    NewFriendAdapter.this, position));
        }else{
            holder.acceptButton.setVisibility(View.GONE);
            holder.statusView.setVisibility(View.VISIBLE);
            
            // Label precedence: status 2 or a local agreement shows added, status 1 shows a fixed
            // literal, and any other status shows refused.
            if(f.getStatus() == 2 || f.isTmpAgree()) {
                holder.statusView.setText(R.string.added);
            }else if(f.getStatus() == 1) {
                holder.statusView.setText("申请中");
            }else {
                holder.statusView.setText(R.string.refused);
            }
        }

        return convertView;
    }

}
