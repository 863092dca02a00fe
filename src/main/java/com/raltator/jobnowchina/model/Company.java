/*
 * A serializable company profile made of public fields, plus one helper that joins the major
 * businesses into a single comma-separated string.
 */
package com.raltator.jobnowchina.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Company implements Serializable {
    public long uid;
    public String address;
    public String avatar;
    public String brief;
    public int age;
    public int gender;
    public String vip;
    public String birthday;
    public int commentNum;
    public int transCount;
    public int commentGoodRate;
    public List<String> tags;
    public int isCompleted;
    public int inprocessJobNum;//处理中
    public int historyJobNum;//已完成
    public float commentScore;//评论分数
    public float rate;
    public String phone;
    public String email;
    public String registerTime;
    public String fullName;
    /**
     * These lists start empty, but the public fields can be replaced with null.
     */
    public List<String> photos = new ArrayList<String>();
    public List<String> majorBusinesses = new ArrayList<String>();
    public int transactionNum;

    public String getMajorBusinessString(){
        String majorBusiness = "";
        // A null or empty list gives "".
        if(majorBusinesses != null && (majorBusinesses.size() != 0)){
            for(int i = 0;i < majorBusinesses.size();i++){
                majorBusiness += majorBusinesses.get(i) + ",";
            }
            // Drops the trailing comma, so ["A","B"] gives "A,B".
            majorBusiness = majorBusiness.substring(0,majorBusiness.length()-1);
        }
        return majorBusiness;
    }
}
