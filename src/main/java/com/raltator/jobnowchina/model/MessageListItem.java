/*
 * Holds one message-list entry as a LitePal entity that is also Serializable, so the same object
 * can be saved locally and written whole to an object stream. The type field takes PERSON_CHAT or
 * GROUP_CHAT for chats and the negative constants for the other entry kinds. Each entry records
 * the owning user, the peer or group, the unread count, the mute state and the latest message
 * text.
 */
package com.raltator.jobnowchina.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class MessageListItem extends DataSupport implements Serializable {

    /**
     * Chat kinds are positive and the remaining kinds negative; all six values are distinct.
     */
    public static final int PERSON_CHAT = 1;
    public static final int GROUP_CHAT = 2;

    public static final int SYSTEM_MSG = -1;
    public static final int RECOMAND_ACCOUNT = -2;
    public static final int MSG_INVATIE = -3;
    public static final int WORK_ACCOUNT = -4;
    /**
     * ownerUid is kept apart from userId and starts at 0; nothing here links the two.
     */
    private long ownerUid;
    /**
     * The initializer runs on every construction, so building an instance calls User.getUser() and
     * stamps the current uid; setUserId replaces it afterwards.
     */
    private long userId = User.getUser().getCurUid();//聊天消息归属者id
    private long objectId;//聊天对象
    /**
     * timeLong and the time string are separate fields, so setting one leaves the other unchanged.
     */
    private long timeLong;
    private int isNoDisturb;//0:接收消息；1：免打扰
    private int unreadNum;
    private int type;// 1- 私聊; 2- 群聊; -1- 一般通知;
    private String avatar;
    private String title;
    private String time;
    private String msg;
    private int objectType;// 1-小头像; 2-大头像;
    private String announcement;//群公告
    private long groupId;// 群ID
    private String toAccount;// 融云ID
    private long toUID;// 对方ID
    private long chatId;

    public MessageListItem() {
    }

    public String getAnnouncement() {
        return announcement;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getChatId() {
        return chatId;
    }

    public long getGroupId() {
        return groupId;
    }

    /**
     * getIsNoDisturb and getNoDisturb read the same field, and setIsNoDisturb and setNoDisturb
     * write it, so the two pairs are interchangeable.
     */
    public int getIsNoDisturb() {
        return isNoDisturb;
    }

    public String getMsg() {
        return msg;
    }

    public int getNoDisturb() {
        return isNoDisturb;
    }

    public long getObjectId() {
        return objectId;
    }

    public int getObjectType() {
        return objectType;
    }

    public long getOwnerUid() {
        return ownerUid;
    }

    public String getTime() {
        return time;
    }

    public long getTimeLong() {
        return timeLong;
    }

    public String getTitle() {
        return title;
    }

    public String getToAccount() {
        return toAccount;
    }

    public long getToUID() {
        return toUID;
    }

    public int getType() {
        return type;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public long getUserId() {
        return userId;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setIsNoDisturb(int isNoDisturb) {
        this.isNoDisturb = isNoDisturb;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setNoDisturb(int isNoDisturb) {
        this.isNoDisturb = isNoDisturb;
    }

    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

    public void setObjectType(int objectType) {
        this.objectType = objectType;
    }

    public void setOwnerUid(long ownerUid) {
        this.ownerUid = ownerUid;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTimeLong(long timeLong) {
        this.timeLong = timeLong;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToAccount(String toAccount) {
        this.toAccount = toAccount;
    }

    public void setToUID(long toUID) {
        this.toUID = toUID;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
