package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.util.CommonUtils;
import com.raltator.jobnowchina.db.DB;
import com.raltator.jobnowchina.imkit.IMMessage;
import com.raltator.jobnowchina.imkit.IMConversation;

public class Resp$ChatResp extends Resp$SimpleResp{
	public MessageListItem chatItem;
	
	@Override
	protected void parseBody(JSON data) {
		super.parseBody(data);
		
		if (data != null){
			JSONObject jo = (JSONObject) data;
			chatItem = new MessageListItem();
			chatItem.setChatId(jo.getLongValue("id"));
			
			chatItem.setType(jo.getIntValue("type"));
			chatItem.setGroupId(jo.getLongValue("groupId"));
			
			chatItem.setNoDisturb(jo.getIntValue("doNotDisturb"));
			String intro  = jo.getString("announcement");
			chatItem.setAnnouncement(intro);
			String avator = jo.getString("image");
			chatItem.setAvatar(avator);
			String chatName = jo.getString("name");
			chatItem.setTitle(chatName);
			long uid = jo.getLongValue("toUID");
			chatItem.setToUID(uid);
			String rUname = jo.getString("toAccount");
			chatItem.setToAccount(rUname);
			long objId = jo.getLongValue("objectId");
			chatItem.setObjectId(objId);
			
			long ownUid = jo.getLongValue("ownerUid");
			chatItem.setOwnerUid(ownUid);
			
			// Always looked up as a one-to-one conversation, whatever the type.
			IMConversation conv = IMConversation.forC2C(chatItem.getToAccount());
			// Unlike the chat list response, this lookup filters by peer only, not by the current
			// user.
			IMMessage msg =  DB.selectOneItem("creatTime desc",IMMessage.class, " peer = ? ", chatItem.getToAccount());
			if (msg != null){
				// Types -2 and -3 take the message's ext field instead of its content.
				if (chatItem.getType() ==-2 || chatItem.getType() ==-3)
					chatItem.setMsg(msg.getExt());
				else
					chatItem.setMsg(msg.getContent());
			}
			
			// The shown time is the moment of parsing, not the last message's time.
			long timeDetail = System.currentTimeMillis();
			String timeFz = "MM-dd HH:mm";
			String time = CommonUtils.formatDate(timeDetail,	timeFz);
			chatItem.setTime(time);
			chatItem.setTimeLong(timeDetail);
			
			chatItem.setUnreadNum((int) conv.getUnreadCount());
		}
	}
}
