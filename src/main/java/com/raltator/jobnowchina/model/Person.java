/*
 * Describes a user profile in public fields, with fixed auth labels and codes, and derives two
 * values: a comma-joined evaluations string and a gender string resource id. The fixed
 * serialVersionUID keeps serialized instances readable after compatible changes to the class.
 */
package com.raltator.jobnowchina.model;

import com.raltator.jobnowchina.business.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Person implements Serializable {


	private static final long serialVersionUID = -2374559803212008245L;
	public static final String AUTHING= "认证中";
    public static final String AUTHED= "已认证";
    public static final String NOT_AUTH= "未认证";
    public static final int AUTH_PASSED= 1;
    public static final int AUTH_NOT_PASSED=0;
    
    public boolean hasInvited;
    public String avatar;
    public String birthday;
    public char alpha;
    public int age;
    public String fullName;
    public String nickName;
    public long uid;
    public String gender = "";// 性别, 1男，2女，
    public String toAccount;
    public String lastLocation;
    public int isCompleted;//是否完善资料    
    public boolean isFriend;
    public float sallary;
    public String lastOnlineTimeStr;
    public String evaluation;
    public float commentScore;
    public int commentNum;
    public String introduction;
    public int currentRole;
    public String contactPhone;
    public int jobRelease;
    public int jobParticipant;
    public boolean accessJob;
    public boolean accessResume;
    public int commentGoodRate;
    public double lati = 0.0D;
    public double longi = 0.0D;
    public long lastOnlineTime;
    public int authStatus;
    public long l_birthday;
	// 认证信息,已认证，未认证，xxxxxxx。预留错误码提示
    public String authInfo; 
    public int vip;
    public float score;
    public int workAge;//工作时间长度
    public int transactionNum ;// 交易量
    public int roleType = 0;
    public List<String> evaluations = new ArrayList<String>();
    public List<String> photos = new ArrayList<String>();
    
    /**
     * Appends each evaluation plus a comma, then drops the final comma, e.g. ["good", "fast"]
     * gives "good,fast". An empty list gives "", a null element appears as the text null, and a
     * null list throws NullPointerException.
     */
    public String getEvaluationsString() {
    	String result = "";
    	for (int i = 0; i < evaluations.size(); i++) {
			result += evaluations.get(i);
			result += ",";
		}
    	if (result.length() > 0) {
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}
	/**
	 * gender starts as "", which makes parseInt throw, so an unset gender returns secrecy. "1" and
	 * "2" give the male and female resource ids, and other numbers fall back to secrecy. JobIntent
	 * overrides this method.
	 */
	public int getGender() {
        int result = R.string.secrecy;
        try {
            int gieInt = Integer.parseInt(gender);
            if (gieInt == 2) {//1男，2女，
                result = R.string.gender_female;
            } else if(gieInt==1){
                result = R.string.gender_male;
            }
        } catch (Exception e) {
        }
        return result;
    }
}
