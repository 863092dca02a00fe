/*
 * Lists authentication states; each constant keeps its own name as a string, and
 * User.getAuthStatus maps stored text onto these constants with valueOf.
 */
package com.raltator.jobnowchina.model;

public enum AuthStatus {

    /**
     * 失败 已提交 初始化 同支付宝认证返回
     */
    NONE("NONE"),
    CREATED("CREATED"),
    SUBMITTED("SUBMITTED"),
    SUCCESS("SUCCESS"),
    FAILED("FAILED"),
    
    /**
     * 企业认证 审核状态的 进度信息
     */
    PASSED("PASSED"),
    NOTPASS("NOTPASS");
    
    private String mValue;

    private AuthStatus(String value) {
        mValue = value;
    }

}
