package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.util.CommonUtils;
import com.raltator.jobnowchina.db.DB;
import com.raltator.jobnowchina.imkit.IMMessage;
import com.raltator.jobnowchina.imkit.IMConversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds chat rows, adding the latest local message and the unread count to each.
 */
public class Resp$ChatListResp extends Resp$SimpleResp{
	public List<MessageListItem> chatList;
	public List<MessageListItem> jobAccountList;
	public int unreadCount;
	public int unreadJobAccCount=0;
	
	@Override
	protected void parseBody(JSON data) {
		super.parseBody(data);
		
		if (data != null){
			JSONArray ja = (JSONArray) data;
			chatList = new ArrayList<MessageListItem>();
			jobAccountList = new ArrayList<MessageListItem>();
			
			boolean hasAddJobAcc = false; 
			for (int i=0;i<ja.size();i++){
				JSONObject jo = ja.getJSONObject(i);
				MessageListItem item = new MessageListItem();
				item.setChatId(jo.getLongValue("id"));
				item.setObjectId(jo.getLongValue("objectId"));
				item.setType(jo.getIntValue("type"));
				item.setObjectType(jo.getIntValue("objectType"));
				item.setGroupId(jo.getLongValue("groupId"));
				item.setToUID(jo.getLongValue("toUID"));
				item.setOwnerUid(jo.getLongValue("ownerUid"));
				
				
				item.setNoDisturb(jo.getIntValue("doNotDisturb"));
				String intro  = jo.getString("announcement");
				item.setAnnouncement(intro);
				String avator = jo.getString("image");
				item.setAvatar(avator);
				String chatName = jo.getString("name");
				item.setTitle(chatName);

				String rUname = jo.getString("toAccount");
				item.setToAccount(rUname);
				
				IMConversation conv;
				// Type 2 is looked up as a group conversation; every other type as one-to-one.
				if (item.getType() == 2)
					conv = IMConversation.forGroup(item.getToAccount());
				else
					conv = IMConversation.forC2C(item.getToAccount());
				
				// Newest stored message for this peer and current user; without one the row gets
				// no message or time.
				IMMessage msg =  DB.selectOneItem("creatTime desc",IMMessage.class, " peer = ? and userId = ? ", item.getToAccount(), String.valueOf(User.getUser().getCurUid()));
				if (msg != null){
					// Types -2 and -3 show the message's ext instead of its content.
					if (item.getType() ==-2 || item.getType() ==-3)
						item.setMsg(msg.getExt());
					else
						item.setMsg(msg.getContent());
					
					item.setTime(CommonUtils.formatDate(msg.getCreatTime(), "MM-dd HH:mm"));
					item.setTimeLong(msg.getCreatTime());
				}
		
				final int unRead = (int) conv.getUnreadCount();
				item.setUnreadNum(unRead);
				// unreadCount sums every row, job account rows included.
				unreadCount += unRead;
				
				//the special chat: job account
				if (item.getType() ==-4){
					// Only the first type -4 row enters chatList; every one goes to jobAccountList
					// with its own unread total.
					if (!hasAddJobAcc)
						chatList.add(item);
					
					jobAccountList.add(item);
					unreadJobAccCount += item.getUnreadNum();
					hasAddJobAcc = true;
				}else
					chatList.add(item);
					
			}
		}
	}
}
