/*
 * A chat message row stored through LitePal's DataSupport. Each new instance takes its owning user
 * id from the current user at construction time. isInComing compares the sender with that same
 * current uid.
 */
package com.raltator.jobnowchina.model;

import org.litepal.crud.DataSupport;

public class ChatItem extends DataSupport {

    private long senderUid;
    private long receiverUid;
    private String content;
    private long createAt;
    private long userId;
    /**
     * New messages start with status 1 unless it is overwritten.
     */
    private int status = 1;

    private int id;
    private int chatId;

    public int getChatId() {
        return chatId;
    }

    public String getContent() {
        return content;
    }

    public long getCreateAt() {
        return createAt;
    }

    public int getId() {
        return id;
    }

    public long getReceiverUid() {
        return receiverUid;
    }

    public long getSenderUid() {
        return senderUid;
    }

    public int getStatus() {
        return status;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isInComing() {
       // A message counts as incoming whenever its sender differs from the current uid. The check
       // reads the current user at call time, not the stored userId.
       return User.getUser().getCurUid() != senderUid;
    }

    public void setChatId(int chatId) {
        this.chatId = chatId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setReceiverUid(long receiverUid) {
        this.receiverUid = receiverUid;
    }

    public void setSenderUid(long senderUid) {
        this.senderUid = senderUid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ChatItem() {
        // Every instance, including any the ORM creates, first gets the current uid, and a later
        // setUserId can overwrite it.
        setUserId(User.getUser().getCurUid());
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
