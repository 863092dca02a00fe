package com.raltator.jobnowchina.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * A contact kept in the local database: a friend, a friend request (type 1; status 2 is accepted)
 * or a job account (other types). alpha is the pinyin initial the contact list groups by.
 */
public class Friend extends DataSupport implements Serializable {

	private int id;
	private long friendId;
	private String name;
	private String avatar;
	private int type;
	private int status;
	private char alpha;
	/**
	 * Accepted on the new-friend screen but not yet sent back to the list.
	 */
	private boolean tmpAgree;

	public void setId(int id) {
		this.id = id;
	}

	public long getFriendId() {
		return friendId;
	}

	public void setFriendId(long friendId) {
		this.friendId = friendId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public char getAlpha() {
		return alpha;
	}

	public void setAlpha(char alpha) {
		this.alpha = alpha;
	}

	public boolean isTmpAgree() {
		return tmpAgree;
	}

	public void setTmpAgree(boolean tmpAgree) {
		this.tmpAgree = tmpAgree;
	}
}
