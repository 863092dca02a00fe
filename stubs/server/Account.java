/*
 * Stand-in backend: one registered account as the backend stand-in holds it (login, role, session,
 * profile flags, preferences). Passwords are the hashes the app sent, compared as they are.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class Account {

	public static final int ROLE_PERSON = 1;
	public static final int ROLE_COMPANY = 2;

	public long uid;
	/** mobileNoOrEmail / loginId as the app normalises it ("00086" + phone, or the e-mail). */
	public String account;
	public String password;
	/** Transaction password, null until set. */
	public String transPwd;
	public int role;
	/** Current session token and IM signature, null when logged out. */
	public String token;
	public String chatSig;
	public boolean online;
	public double latitude;
	public double longitude;
	public String address = "";

	public String name = "";
	public String nickName = "";
	public String avatar = "";
	public String gender = "";
	public long birthday;
	public String authStatus = "NONE";
	public String authedName = "";
	/** Identity as submitted for verification, null until then. */
	public String idName;
	public String idNumber;
	public int isCompleted;
	public int resumeProgress;
	public int isBankCardBound;
	/** The rest of the profile (person or company: the logo is avatar, the company name is name). */
	public String introduction = "";
	public String evaluation = "";
	public String images = "";
	public String companyAddress = "";
	public String phone = "";
	public String busunessScope = "";
	/** The verification as last submitted (the fields the app sent) and its history, oldest first. */
	public JSONObject verification;
	public final JSONArray verificationLog = new JSONArray();

	/** The user preferences of /user/getUserPreference, 1 = on. */
	public final JSONObject prefs = new JSONObject();

	public Account(long uid, String account, String password, int role) {
		this.uid = uid;
		this.account = account;
		this.password = password;
		this.role = role;
		for (String key : AccountApi.PREFS)
			prefs.put(key, 1);
	}

	/** The IM identity of this account. */
	public String chatAccount() {
		return "u" + uid;
	}
}
