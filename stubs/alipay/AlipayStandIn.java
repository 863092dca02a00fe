// Stand-in for the Alipay payment SDK (billing, not served): every payment answers unpaid ("6001", cancelled) unless a test calls setPaid(true).
package alipay;

import java.util.HashMap;
import java.util.Map;

public final class AlipayStandIn {

	private static volatile boolean paid;

	private AlipayStandIn() {
	}

	/** For tests only: whether the payments that follow are paid ("9000"). */
	public static void setPaid(boolean value) {
		paid = value;
	}

	/** Pays the order string (blocking, off the UI thread): resultStatus, memo and result. */
	public static Map<String, String> pay(String orderInfo) {
		Map<String, String> result = new HashMap<String, String>();
		boolean ok = paid && orderInfo != null && orderInfo.contains("sign=");
		result.put("resultStatus", ok ? "9000" : "6001");
		result.put("memo", ok ? "" : "用户中途取消");
		result.put("result", ok ? orderInfo : "");
		return result;
	}
}
