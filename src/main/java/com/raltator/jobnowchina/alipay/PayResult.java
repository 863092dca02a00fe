package com.raltator.jobnowchina.alipay;

import java.util.Map;

/**
 * The result of an Alipay payment: resultStatus "9000" is paid; anything else (e.g. "6001", the
 * user cancelled) is not.
 */
public class PayResult {
	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(Map<String, String> raw) {
		if (raw != null) {
			resultStatus = raw.get("resultStatus");
			result = raw.get("result");
			memo = raw.get("memo");
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	public String getMemo() {
		return memo;
	}

	@Override
	public String toString() {
		return "resultStatus=" + resultStatus + ";memo=" + memo + ";result=" + result;
	}
}
