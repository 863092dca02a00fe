/*
 * Extends QuickJob with engagement counts, an FAQ list, enrolled users, an action code with its
 * text, and the posting User. Public fields are set directly, while contact email, address JSON
 * text and the action pair go through accessors.
 */
package com.raltator.jobnowchina.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 网络兼职信息
 */
public class NetPartTimeJob extends QuickJob implements Serializable {
    /**
     * Both lists start empty, so they are non-null until reassigned.
     */
    public List<String> enrolledList = new ArrayList<String>();// 已报名用户
    public List<FAQ> FAQList = new ArrayList<FAQ>();
    public int labelType;// 0:无，1-新，2-推荐
    public int likeCount;// 点赞的数量
    public int readCount;// 点击阅读的数量
    public int isClickedLike;// 是否已点赞
    public String operateAction;// getShow=1,为招聘者；show_operation!=null报名之类的
    private String contactEmail;
    /**
     * Stored as raw text; nothing here parses it.
     */
    private String addressJsonArrayText;
    private String action;// 操作码
    private String actionStr;// 操作码说明
    public User user;
    public boolean isChecked;

    public String getAction() {
        return action;
    }

    public String getActionStr() {
        return actionStr;
    }

    public String getAddressJsonArrayText() {
        return addressJsonArrayText;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    /**
     * True only when isClickedLike is exactly 1; 0 or any other value reads as not liked.
     */
    public boolean isLikeClicked() {
        return isClickedLike == 1;
    }

    public void setAction(String action) {
        this.action = action;
    }


    public void setActionStr(String actionStr) {
        this.actionStr = actionStr;
    }

    public void setAddressJsonArrayText(String addressJsonArrayText) {
        this.addressJsonArrayText = addressJsonArrayText;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }
}
