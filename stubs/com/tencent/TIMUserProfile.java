// Stand-in for the Tencent IM SDK: an account's profile as the IM relay knows it.
package com.tencent;

public class TIMUserProfile {

	final String identifier;
	final String nickName;

	TIMUserProfile(String identifier, String nickName) {
		this.identifier = identifier;
		this.nickName = nickName;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getNickName() {
		return nickName;
	}
}
