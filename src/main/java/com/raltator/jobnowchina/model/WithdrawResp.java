/*
 * Withdrawal response that reuses Resp.RechargeResp unchanged, with no fields or parsing of its
 * own.
 */
package com.raltator.jobnowchina.model;

public class WithdrawResp extends Resp.RechargeResp{
}
