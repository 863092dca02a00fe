/*
 * Holds one enterprise authentication record. It maps the raw status text to an AuthStatus value,
 * masks the corporation name and ID number for display, and orders records by id.
 */
package com.raltator.jobnowchina.model;

import android.text.TextUtils;

import com.raltator.jobnowchina.util.Logger;

public class AuthStatusModel implements Comparable<AuthStatusModel> {
    private Integer id;
    private String reason;
    private String status;
    private String name;
    private String enterpriseIDNumber;
    private String enterpriseCorporation;
    private String code;
    private long datetime;

    @Override
    public int compareTo(AuthStatusModel another) {
        // Both this id and the other id must be non-null, or unboxing or compareTo throws
        // NullPointerException.
        return this.id.compareTo(another.getId());
    }

    public AuthStatus getAuthStatus(){
        AuthStatus authStatus;
        Logger.debug(AuthStatusModel.class.getSimpleName(),"auth status = "+status);
        try {
            // A null or empty status is written back into the field as "NONE", so getStatus
            // returns "NONE" after this call.
            if(TextUtils.isEmpty(status))
                status = "NONE";
            // valueOf is case-sensitive, and an unmatched name throws, which the catch turns into
            // NONE.
            authStatus = AuthStatus.valueOf(status);
        }catch(Exception ex){
            authStatus = AuthStatus.NONE;
        }
        return authStatus;
    }

    public String getCode() {
        return code;
    }

    public long getDatetime() {
        return datetime;
    }

    public String getEnterpriseCorporation() {
        return enterpriseCorporation;
    }

    /*
        姓名第一个字替换为“*”，其余保留
     */
    public String getEnterpriseCorporationStr() {
        // Values of two characters or fewer come back unmasked, while "ABC" becomes "*BC".
        if(!TextUtils.isEmpty(enterpriseCorporation) && enterpriseCorporation.length() > 2){
            StringBuffer buffer = new StringBuffer();
            buffer.append("*")
                    .append(enterpriseCorporation.substring(1,enterpriseCorporation.length()));
            return buffer.toString();
        }else{
            return enterpriseCorporation;
        }
    }

    public String getEnterpriseIDNumber() {
        return enterpriseIDNumber;
    }

    /*
        只显示第一个字符和最后一个字符，中间显示“＊”11个
     */
    public String getEnterpriseIDNumberStr() {
        // The star count does not depend on the input length, so any value longer than two
        // characters gives 13 characters: "A1234B" becomes "A***********B". Shorter values are
        // returned unmasked.
        if(!TextUtils.isEmpty(enterpriseIDNumber) && enterpriseIDNumber.length() > 2){
            StringBuffer buffer = new StringBuffer();
            buffer.append(enterpriseIDNumber.substring(0,1))
                    .append("***********")
                    .append(enterpriseIDNumber.substring(enterpriseIDNumber.length()-1,enterpriseIDNumber.length()));
            return buffer.toString();
        }else{
            return enterpriseIDNumber;
        }
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getReason() {
        return reason;
    }

    public String getStatus() {
        return status;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDatetime(long datetime) {
        this.datetime = datetime;
    }

    public void setEnterpriseCorporation(String enterpriseCorporation) {
        this.enterpriseCorporation = enterpriseCorporation;
    }

    public void setEnterpriseIDNumber(String enterpriseIDNumber) {
        this.enterpriseIDNumber = enterpriseIDNumber;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
