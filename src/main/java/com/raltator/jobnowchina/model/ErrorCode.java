/*
 * Named int error codes for API responses. Being compile-time constants, they are inlined into the
 * classes that read them, so changing one needs those classes rebuilt.
 */
package com.raltator.jobnowchina.model;

/**
 * API错误码
 */
public class ErrorCode {
    // 登录状态已失效
    public static final int LOGIN_INVALID_CODE = 100001;

    public static final int PHONE_HAS_EXISTS_CODE = 100005;  //手机号码已经注册绑定，请直接登录或使用其他手机号
    // 该手机号没有注册过
    public static final int NOT_REGISTER_CODE = 100006;

    // 工作申请失败
    public static final int CANNOT_LINE_UP_CODE = 300039;

    // 当前有提交中（待管理员确认）的工作
    public static final int CAN_LINE_UP_CODE = 300044;

    public static final int CANNOT_VIEW_RESUME = 300092;

    // 需要认证
    public static final int CANNOT_VIEW_RESUME_WITHOUT_AUTH = 400004;

}
