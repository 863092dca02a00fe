package com.raltator.jobnowchina.alipay;

import android.support.v4.app.FragmentActivity;

import com.raltator.jobnowchina.pay.AlipayParam;

import java.util.Locale;
import java.util.Map;

import alipay.AlipayStandIn;

/**
 * Pays an order with Alipay: builds the order string from the server's signed parameters, runs the
 * payment off the UI thread and reports the PayResult on the UI thread.
 */
public class AlipayHelper {

	private final FragmentActivity activity;

	private AlipayHelper(FragmentActivity activity) {
		this.activity = activity;
	}

	public static AlipayHelper getInstance(FragmentActivity activity) {
		return new AlipayHelper(activity);
	}

	public void pay(AlipayParam param, final PayResultCallback callback) {
		final String orderInfo = orderInfo(param);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Map<String, String> raw = AlipayStandIn.pay(orderInfo);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (callback != null)
							callback.onCallback(new PayResult(raw));
					}
				});
			}
		}).start();
	}

	static String orderInfo(AlipayParam p) {
		return "partner=\"" + p.partner + "\"&seller_id=\"" + p.sellerId + "\"&out_trade_no=\"" + p.outTradeNo
				+ "\"&subject=\"" + p.subject + "\"&body=\"" + p.body + "\"&total_fee=\""
				+ String.format(Locale.US, "%.2f", p.transAmount) + "\"&notify_url=\"" + p.notifyUrl + "\"&service=\"" + p.service
				+ "\"&payment_type=\"1\"&_input_charset=\"utf-8\"&sign=\"" + p.sign + "\"&sign_type=\"" + p.signType + "\"";
	}
}
