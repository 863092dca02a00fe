/*
 * Holds the account string, password, captcha and role for an account request. The constructor
 * derives mValue once: an email account is used as is, any other account gets an area-code prefix.
 * getSrcValue works on the raw account rather than mValue, and valid accepts an account that
 * passes either the email or the mobile check.
 */
package com.raltator.jobnowchina.model;

import android.text.TextUtils;

import com.raltator.jobnowchina.util.AccountUtils;

import java.io.Serializable;

public class AccountParam implements Serializable {
    String account;
    String mPassword;
    String mCaptcha;
    int mRole;

    String mValue;
    String mAreaCode;

    /**
     * Passing a null area code makes a non-email account get the default prefix.
     */
    public AccountParam(String account) {
        this(account, null);
    }

    public AccountParam(String account, String areaCode) {
        this.account=account;
        mAreaCode = areaCode;
        // mValue is fixed here, so setting other fields later never changes it.
        if (isEmail()) {
            mValue=this.account;
        }
        else {
            // mobile numbers get the area code prefix, "00086" when none is given
            mValue = areaCode == null ? "00086" + this.account : areaCode + this.account;
        }
    }

    public String getCaptcha() {
        return mCaptcha;
    }

    public String getPassword() {
        return mPassword;
    }

    public int getRole() {
        return mRole;
    }

    public String getSrcValue(){
        // The length check returns exactly "00086" unchanged, and "00086123" gives "123".
        if (!TextUtils.isEmpty(account) && account.startsWith("00086") && account.length()>5) {
            return account.substring(5, account.length());
        }else{
            return account;
        }

    }

    public String getValue() {
        return mValue;
    }

    public boolean isEmail() {
        return AccountUtils.isEmail(account);
    }

    public boolean isMobile() {
        return AccountUtils.isMobile(account);
    }

    public void setCaptcha(String captcha) {
        mCaptcha = captcha;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public void setRole(int role) {
        mRole = role;
    }

    public boolean valid() {
        return isEmail() || isMobile();
    }
}
