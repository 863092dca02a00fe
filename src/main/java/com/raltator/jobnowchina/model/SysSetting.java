/*
 * Process-wide user settings held in one eagerly created instance returned by getSetting.
 * Visibility and notification switches live in public fields, and toRequestParams turns some of
 * them into request parameters.
 */
package com.raltator.jobnowchina.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SysSetting implements Serializable {

	private static SysSetting s_instance = new SysSetting();

	public boolean jobAllowsStrangers;
	public boolean jobAllowsFriends;
	public boolean jobAllowsCompnay;

	public boolean resumeAllowsStrangers;
	public boolean resumeAllowsFriends;
	public boolean resumeAllowsCompnay;

	public boolean pushMsgOn;
	public boolean groupChatMsgOn;

	public int role;

	public static SysSetting getSetting() {
		return s_instance;
	}

	public void save() {
	}

	/**
	 * Only five entries are sent: the push and group chat switches and the three resume visibility
	 * switches. The job visibility switches and role are left out, and each true becomes 1 and
	 * each false 0.
	 */
	public Map<String, Object> toRequestParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pushSystemMsg", pushMsgOn == true ? 1 : 0);
		params.put("pushGroupChatMsg", groupChatMsgOn == true ? 1 : 0);
		params.put("accessResumeEmterprise", resumeAllowsCompnay == true ? 1 : 0);
		params.put("accessResumePersonal", resumeAllowsFriends == true ? 1 : 0);
		params.put("accessResumeAnonymous", resumeAllowsStrangers == true ? 1 : 0);
		return params;
	}

}
