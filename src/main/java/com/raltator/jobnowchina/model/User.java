/*
 * The signed-in user, kept as a lazily loaded singleton that getUser restores from JSON stored in
 * shared preferences under "_user" and that save writes back the same way. Login state depends
 * only on a non-empty token, and logout wipes the token and most fields before saving. Role checks
 * combine the stored role with the build's versionRole string resource, and the current uid can
 * fall back to a separate "_userId" preference.
 */
package com.raltator.jobnowchina.model;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.raltator.jobnowchina.App;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.util.Logger;
import com.raltator.jobnowchina.util.PreferenceUtils;

import java.io.Serializable;

public class User implements Serializable {

    private static final long serialVersionUID = -3073676315323330577L;

    public final static int ROLE_PERSON = 1;
    public final static int ROLE_COMPANY = 2;

    /**
     * Null only until the first getUser call; logout clears fields on this same object rather than
     * resetting it, so later calls keep returning it.
     */
    private static User s_user = null;

    public long uid;
    public boolean hasBindedCard;
    public boolean hasSetTransactionPwd;
    /**
     * Holds an AuthStatus constant name as text, parsed by getAuthStatus.
     */
    public String hasAuthorized = "";
    /**
     * Defaults to ROLE_PERSON, while clear sets it to 0, which matches neither role constant.
     */
    public int role = User.ROLE_PERSON;
    public String account = "";
    public String username = "";
    public String nickname = "";
    public String authedName;
    public String avatar;
    public double latitude = 0;
    public double longitude = 0;
    public String fullName;
    public String gender;
    public String birthday;
    public String introduction;
    public boolean hasCompleteInfo;
    public int resumeProgress; // 捞工简历完成大段时捞工返回信息的字段
    public boolean isOnline;
    public int vip;// 1 是 0 非
    public String token;

    // tls login
    public String chatAcc;
    public String chatSig;
    public String chatAppId;
    public String chatAccountType;

    /**
     * Resets identity, location, flags and chat credentials; nickname, authedName, introduction,
     * vip and token are not touched here, which is why logout nulls the token itself.
     */
    private void clear() {
        uid = 0;
        role = 0;
        gender = "";

        account = "";
        avatar = "";
        birthday = "";
        fullName = "";
        username = "";
        latitude = 0;
        longitude = 0;
        hasAuthorized = "";
        hasBindedCard = false;
        hasSetTransactionPwd = false;
        isOnline = false;
        hasCompleteInfo = false;
        resumeProgress = 0;

        chatAcc = "";
        chatSig = "";
        chatAppId = "";
        chatAccountType = "";
    }

    public static User getUser() {
        if (s_user == null) {
            // A missing entry falls back to "{}", an empty JSON object; if parsing yields null a
            // fresh User is used instead.
            String userJsonStr = PreferenceUtils.getPreferences().getString("_user", "{}");

            User t = Jser.parseJson(userJsonStr, User.class);
            s_user = t == null ? new User() : t;
        }
        return s_user;
    }

    public static boolean isBusinessVersion() {
        // Compares the resource case-insensitively, so "Business" also matches, and each call
        // reads the resource again.
        return App.getInstance().getResources().getString(R.string.versionRole).equalsIgnoreCase("business");
    }

    public static boolean isCustomerVersion() {
        return App.getInstance().getResources().getString(R.string.versionRole).equalsIgnoreCase("customer");
    }

    public static boolean isLogined() {
        User user = User.getUser();
        // getUser never returns null, so in practice this checks for a non-null, non-empty token.
        return user != null && (user.token != null && user.token.length() > 0);
    }

    public static void logout() {
        User user = User.getUser();
        user.token = null;
        // Clearing comes before save, so the stored JSON holds the cleared state and the next
        // getUser after a restart sees a logged-out user.
        user.clear();
        user.save();
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    public AuthStatus getAuthStatus() {
        Logger.debug("", "auth status = " + hasAuthorized);
        try {
            // A null or empty value is replaced by "NONE" on the object itself, so the field stays
            // rewritten after this call.
            if (TextUtils.isEmpty(hasAuthorized))
                hasAuthorized = "NONE";
            // Names must match exactly: "passed" in lower case makes valueOf throw, and the catch
            // returns NONE.
            return AuthStatus.valueOf(hasAuthorized);
        } catch (Exception exp) {
            return AuthStatus.NONE;
        }
    }

    public long getCurUid() {
        // A uid of 0 or less triggers a read of "_userId" (default "0") that is also stored into
        // uid; a non-numeric stored value makes parseLong throw NumberFormatException.
        return uid > 0 ? uid
                : (uid = Long.parseLong(PreferenceUtils.getStringWithDefault("_userId", "0")));
    }

    public boolean isCompnay() {
        // A business build makes this true for every user, so with role ROLE_PERSON in such a
        // build both isCompnay and isPerson return true.
        return role == User.ROLE_COMPANY || isBusinessVersion();
    }

    public boolean isPerson() {
        return role == User.ROLE_PERSON || isCustomerVersion();
    }

    public void save() {
        SharedPreferences.Editor editor = PreferenceUtils.getPreferences().edit();

        String tempJsonStr = Jser.toJson(this);

        editor.putString("_user", tempJsonStr);
        // commit writes synchronously; its boolean result is ignored, so a failed write goes
        // unnoticed.
        editor.commit();
    }

    /**
     * Only the preference is written; the uid field is unchanged, so getCurUid keeps returning an
     * already positive uid.
     */
    public void saveCurUid(long uid) {
        PreferenceUtils.putString("_userId", String.valueOf(uid));
    }

    public String simpleAccount() {
        if (isCompnay()) {
            // Companies lose the first five characters only when the account starts with "00086":
            // "0008612345" becomes "12345", while "12345678" is returned whole. Other users lose
            // the first five characters of any account longer than five, whatever they are.
            return account.startsWith("00086") && account.length() > 5 ? account.substring(5) : account;
        }
        return account.length() > 5 ? account.substring(5) : account;
    }

}
