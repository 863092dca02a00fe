package com.raltator.jobnowchina.alipay;

import java.util.Map;

/**
 * The result of an Alipay payment: resultStatus "9000" is paid; anything else (e.g. "6001", the
 * user cancelled) is not.
 */
public class PayResult {
	private String resultStatus;

	public PayResult(Map<String, String> raw) {
		if (raw != null)
			resultStatus = raw.get("resultStatus");
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
