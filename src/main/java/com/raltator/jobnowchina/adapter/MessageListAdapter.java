/*
 * Renders MessageListItem conversations with time, title, last message, avatar, an unread badge
 * and a do-not-disturb marker. The numeric item type chooses a fixed icon or a URL avatar. The
 * public fields workAccountUnreadNum and workAccountMode let the caller override the type -4 row.
 * getView reuses the tagged holder, then applies the count, badge and avatar in that order.
 */
package com.raltator.jobnowchina.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.MessageListItem;
import com.raltator.jobnowchina.ui.widget.URLImageView;

public class MessageListAdapter<T> extends BaseListAdapter<T> {

    public MessageListAdapter(Context context) {
        super(context);
    }

    /**
     * Unread count shown on a type -4 row in place of the item's own count while workAccountMode
     * is false.
     */
    public int workAccountUnreadNum = 0;
    /**
     * When true, type -4 rows are shown like ordinary chats, with their own count, title and URL
     * avatar.
     */
    public boolean workAccountMode = false;
    
    @Override
    public View getView(int postion, View convertView, ViewGroup parent) {
        MessageListViewHolder holder = null;
        if (convertView == null) {
            holder = new MessageListViewHolder();
            convertView = mInflater.inflate(R.layout.view_msglist_item, null);
            holder.avatarView  = (URLImageView)convertView.findViewById(R.id.img);
            holder.timeView = (TextView)convertView.findViewById(R.id.time);
            holder.titleView = (TextView)convertView.findViewById(R.id.title);
            holder.xNumberView = (TextView)convertView.findViewById(R.id.x_number);
            holder.msgView = (TextView)convertView.findViewById(R.id.msg);
            holder.noDisturbView = (ImageView)convertView.findViewById(R.id.no_disturb);
            holder.unreadNumView  = (TextView)convertView.findViewById(R.id.unread_num);
            
            convertView.setTag(holder);
        } else {
            holder = (MessageListViewHolder) convertView.getTag();
        }
        
        MessageListItem p = (MessageListItem)getItem(postion);
        
        holder.timeView.setText(p.getTime());
        holder.titleView.setText(p.getTitle());
        holder.msgView.setText(p.getMsg());
        
        // Example: a type -4 item with unread 0, outside workAccountMode and with
        // workAccountUnreadNum 3, shows 3.
        int unreadCount = p.getUnreadNum();
        if(-4 == p.getType() && !workAccountMode){
            unreadCount = workAccountUnreadNum;
        }
        
        // With do-not-disturb set to 1, the count moves from the badge to the x_number text beside
        // the marker. Any other value shows the plain badge.
        if(p.getNoDisturb() == 1) {
            holder.noDisturbView.setVisibility(View.VISIBLE);
            holder.unreadNumView.setVisibility(View.GONE);
            holder.xNumberView.setVisibility(View.VISIBLE);
            holder.unreadNumView.setVisibility(View.GONE);
            holder.xNumberView.setText(getString(R.string.x_number, unreadCount));
        }else {
            holder.noDisturbView.setVisibility(View.GONE);
            holder.unreadNumView.setVisibility(View.VISIBLE);
            holder.xNumberView.setVisibility(View.GONE);
            holder.unreadNumView.setVisibility(View.VISIBLE);
            holder.unreadNumView.setText(String.valueOf(unreadCount));
        }
        
        // A zero count hides both count views after the branch above, whichever one it made
        // visible.
        if (unreadCount == 0) {
            holder.unreadNumView.setVisibility(View.GONE);
            holder.xNumberView.setVisibility(View.GONE);
        }
        
        // The title was already set from the item, and only the -4 case outside workAccountMode
        // replaces it with work_account. Types -3, -2, -1 and 2 get fixed icons, and every other
        // type loads the item's avatar URL.
        switch (p.getType()) {
        case -4:
            if(!workAccountMode){
                holder.titleView.setText(R.string.work_account);
                holder.avatarView.setImageResource(R.drawable.icon_msg_jobaccount);
            } else {
                holder.avatarView.setUrlString(p.getAvatar(), R.drawable.ico_avatar);
            }
            break;
        case -3:
            holder.avatarView.setImageResource(R.drawable.icon_msg_invite);
            break;
        case -2:
            holder.avatarView.setImageResource(R.drawable.icon_msg_recomand);
            break;
        case -1:
            holder.avatarView.setImageResource(R.drawable.icon_system_msg);
            break;
        case 2:
            holder.avatarView.setImageResource(R.drawable.icon_msg_groupchat);
            break;
        default:
            holder.avatarView.setUrlString(p.getAvatar(), R.drawable.ico_avatar);
            break;
        }

        return convertView;
    }
}
