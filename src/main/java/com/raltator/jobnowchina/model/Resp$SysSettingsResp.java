package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Writes the settings into the shared SysSetting instance and saves it, rather than exposing
 * fields.
 */
public class Resp$SysSettingsResp extends Resp$SimpleResp {
	@Override
	protected void parseBody(JSON json) {
		super.parseBody(json);

		JSONObject object = (JSONObject) json;
		SysSetting sett = SysSetting.getSetting();
		sett.role = object.getIntValue("currentRole");
		// Each flag is on only for a value of exactly 1. A missing field turns it off.
		sett.pushMsgOn = object.getIntValue("pushSystemMsg") == 1;
		sett.groupChatMsgOn = object.getIntValue("pushGroupChatMsg") == 1;
		sett.resumeAllowsCompnay = object.getIntValue("accessResumeEnterprise") == 1;
		sett.resumeAllowsFriends =  object.getIntValue("accessResumeFriend") == 1;
		sett.resumeAllowsStrangers = object.getIntValue("accessResumeAnonymous") == 1;
		sett.jobAllowsCompnay = object.getIntValue("accessJobEnterprise") == 1;
		sett.jobAllowsFriends = object.getIntValue("accessJobFriend") == 1;
		sett.jobAllowsStrangers = object.getIntValue("accessJobAnonymous") == 1;
		sett.save();
	}
	
}
