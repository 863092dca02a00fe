/*
 * Holds one chat group member as a LitePal entity. Because it extends DataSupport, instances can
 * be saved to and queried from the local database, and each private field maps to a column that is
 * reached only through its getter and setter.
 */
package com.raltator.jobnowchina.model;

import org.litepal.crud.DataSupport;

public class GroupMember extends DataSupport {
	private String fullName;
    private String toAccount;
    /**
     * A primitive long, so a member whose uid was never set reads back as 0, not null.
     */
    private long uid;
    private String groupAccount;
    private int currentRole;
    private String avatar;
	public String getAvatar() {
		return avatar;
	}
	public int getCurrentRole() {
		return currentRole;
	}
	public String getFullName() {
		return fullName;
	}
	public String getGroupAccount() {
		return groupAccount;
	}
	public String getToAccount() {
		return toAccount;
	}
	public long getUid() {
		return uid;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setCurrentRole(int currentRole) {
		this.currentRole = currentRole;
	}
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
	public void setGroupAccount(String groupAccount) {
		this.groupAccount = groupAccount;
	}

	public void setToAccount(String toAccount) {
		this.toAccount = toAccount;
	}
	public void setUid(long uid) {
		this.uid = uid;
	}
}
