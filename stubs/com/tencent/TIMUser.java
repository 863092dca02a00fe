// Stand-in for the Tencent IM SDK: the identity that logs in (the chat account that /user/login returned).
package com.tencent;

public class TIMUser {

	String identifier;
	String accountType;
	String appIdAt3rd;

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public void setAppIdAt3rd(String appIdAt3rd) {
		this.appIdAt3rd = appIdAt3rd;
	}
}
