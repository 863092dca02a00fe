/*
 * Describes a saved payment card and builds masked and labelled forms of its data for display. The
 * derived getters build new strings from the raw number, type code and phone on each call and
 * never change the stored values.
 */
package com.raltator.jobnowchina.model;

import android.text.TextUtils;

import com.raltator.jobnowchina.util.AccountUtils;

import java.io.Serializable;

public class MyCard implements Serializable {

    public static final int ALIPAY = -101;
    public static final int CARDPAY = -102;
    private long id;
    private String bankNum;
    private String bankName;
    private String cardHoldName;
    private String cardTpye;
    private String mobile;
    private boolean used;
    private String color;
    private String imgUrl;
    private String identId;
    private float onceLimtAmount;
    private float dayLimitAmount;
    private boolean isSelected = false;


    public String getBankName() {
        return bankName;
    }

    public String getBankNum() {
        return bankNum;
    }

    /**
     * Returns the last four characters when the number is longer than four, e.g.
     * "1234567890123456" gives "3456". Four or fewer characters, empty or null is returned as
     * stored.
     */
    public String getBankNumEnd4() {
        String newNum = bankNum;
        if (!TextUtils.isEmpty(bankNum) && bankNum.length() > 4) {
            newNum = bankNum.substring(bankNum.length() - 4, bankNum.length());
        }
        return newNum;

    }

    /**
     * Masks all but the last four characters behind a fixed prefix, e.g. "1234567890123456" gives
     * "*** **** **** 3456". A short, empty or null number is returned unmasked.
     */
    public String getBankNumFormat() {
        String newNum = bankNum;
        if (!TextUtils.isEmpty(bankNum) && bankNum.length() > 4) {
            newNum = new StringBuffer().append("*** **** **** ").append(bankNum.substring(bankNum.length() - 4, bankNum.length())).toString();
        }
        return newNum;

    }

    public String getCardHoldName() {
        return cardHoldName;
    }


    public String getCardTpye() {
        return cardTpye;
    }

    /**
     * Only the code "0001" yields the credit card label. Any other non-empty code yields the
     * savings card label, and null or empty gives "".
     */
    public String getCardTypeStr() {
        String str = "";
        if (!TextUtils.isEmpty(cardTpye))
            str = cardTpye.equals("0001") ? "信用卡" : "储蓄卡";
        return str;
    }

    public String getColor() {
        return color;
    }

    public float getDayLimitAmount() {
        return dayLimitAmount;
    }

    public long getId() {
        return id;
    }

    public String getIdentId() {
        return identId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * Adds "00086" on read unless it is already present, e.g. "13812345678" gives
     * "0008613812345678". Null or empty is returned as is.
     */
    public String getMobile() {
        if (!TextUtils.isEmpty(mobile) && !mobile.startsWith("00086")) {
            return "00086" + mobile;
        }
        return mobile;
    }

    /**
     * Gives the first three and last four characters around "****", e.g. "13812345678" gives
     * "138****5678", only when AccountUtils.isPhoneNumber accepts the raw field; otherwise it
     * returns "". It ignores the getMobile prefix.
     */
    public String getMobileFormat() {
        return !TextUtils.isEmpty(mobile) && AccountUtils.isPhoneNumber(mobile) ? new StringBuffer().append(mobile.substring(0, 3)).append
                ("****").append(mobile.substring(mobile.length() - 4, mobile.length())).toString() : "";
    }

    public float getOnceLimtAmount() {
        return onceLimtAmount;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isUsed() {
        return used;
    }

    //0001代表信用卡

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBankNum(String bankNum) {
        this.bankNum = bankNum;
    }

    public void setCardHoldName(String cardHoldName) {
        this.cardHoldName = cardHoldName;
    }

    public void setCardTpye(String cardTpye) {
        this.cardTpye = cardTpye;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setDayLimitAmount(float dayLimitAmount) {
        this.dayLimitAmount = dayLimitAmount;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIdentId(String identId) {
        this.identId = identId;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setOnceLimtAmount(float onceLimtAmount) {
        this.onceLimtAmount = onceLimtAmount;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }


}
