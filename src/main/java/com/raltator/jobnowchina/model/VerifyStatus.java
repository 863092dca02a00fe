package com.raltator.jobnowchina.model;

public class VerifyStatus {
	/**
	 * Raw text; these MANUALVERIFY values are not among the AuthStatus constants.
	 */
	public String status; // 认证状态：
	// • MANUALVERIFYCHECKInit：审核中
	// • MANUALVERIFYCHECKPASS：审核通过;
	// • MANUALVERIFYCHECKNOTPASS：审核拒绝;
	public String reason; // 审核通过或拒绝的原因。
	public String reasonDetail; // reason中selfIntroducation，
								// certifications，educationalBackground，fullTimeJob，fullTimePartjob，cardVerify的详细拒绝原因
	public String time; // 审核结果提交时间
}
