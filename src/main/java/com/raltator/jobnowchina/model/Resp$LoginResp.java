package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.util.DisplayUtils;
import com.raltator.jobnowchina.util.Logger;

/**
 * Fills the shared User object from the login payload and persists it, so every field set here
 * outlives this response.
 */
public class Resp$LoginResp extends Resp$SimpleResp {
	@Override
	protected void parseBody(JSON value) {
		super.parseBody(value);
		JSONObject loginInfo = (JSONObject) value;
		JSONObject userPreJSON = loginInfo.getJSONObject("userPre");
		JSONObject userJSON = loginInfo.getJSONObject("user");
		JSONObject tokenJSON = loginInfo.getJSONObject("token");
		// The "token" and "userPre" objects are read outside the try block, so if either is absent
		// the method throws before anything is saved.
		User user = User.getUser();
		user.token = tokenJSON.getString("token");
		user.role = userPreJSON.getIntValue("currentRole");
		// isSetTransPWD is 1 for true; any other value, or a missing key, gives false.
		user.hasSetTransactionPwd = loginInfo.getIntValue("isSetTransPWD") == 1 ? true
				: false;
		user.chatAcc = loginInfo.getString("chatUserAccount");
		user.chatSig = loginInfo.getString("chatUserSig");
		user.chatAppId = loginInfo.getString("chatAppId");
		user.chatAccountType = loginInfo.getString("chatAccountType");

		Logger.debug("", "token received");
		try {
			// A missing birthday is passed as 0 rather than null.
			user.birthday = DisplayUtils.safeFormatDate(userJSON
					.getLong("birthday") == null ? 0 : userJSON
					.getLong("birthday"), "yyyy-MM-dd");
			// Only one of "enterprise" or "person" is read. If it is absent, uid keeps the value
			// the User already held, and that value is what saveCurUid stores.
			if (user.isCompnay()) {
				JSONObject enterpriseInfo = loginInfo
						.getJSONObject("enterprise");
				if (enterpriseInfo != null) {
					user.hasAuthorized = enterpriseInfo
							.getString("authenticationStatus");
					user.hasBindedCard = enterpriseInfo
							.getIntValue("isBankCardBound") == 1 ? true : false;
					user.hasCompleteInfo = enterpriseInfo
							.getIntValue("isCompleted") == 1 ? true : false;
					user.username = enterpriseInfo.getString("name");
					user.avatar = enterpriseInfo.getString("logo");
					user.gender = enterpriseInfo.getString("gender");
					user.uid = enterpriseInfo.getLongValue("systemUid");
					user.isOnline = enterpriseInfo.getBooleanValue("online");
				}
			} else {
				JSONObject personInfo = loginInfo.getJSONObject("person");
				if (personInfo != null) {
					user.hasAuthorized = personInfo
							.getString("authenticationStatus");
					user.hasBindedCard = personInfo
							.getIntValue("isBankCardBound") == 1 ? true : false;
					user.hasCompleteInfo = personInfo
							.getIntValue("isCompleted") == 1 ? true : false;
					user.resumeProgress = personInfo
							.getIntValue("resumeProgress");
					user.username = personInfo.getString("name");
					user.nickname = personInfo.getString("nickName");
					user.avatar = personInfo.getString("avatar");
					user.gender = personInfo.getString("gender");
					user.uid = personInfo.getLongValue("systemUid");
					user.isOnline = personInfo.getBoolean("online");
					user.authedName = personInfo.getString("authedName");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		user.saveCurUid(user.uid);
		user.save();
	}
}
