/*
 * Stand-in backend: an account's wallet (available balance, the part frozen as job deposits, and
 * its transactions in the form /wallet/transactionList answers them). Shared by the job and the
 * wallet endpoints.
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class Wallet {

	/** businessType: 1 job income, 2 withdrawal, 3 job deposit, 4 paying for a job, 5 deposit refund, 6/7 fee income/expense, 8 deposit freeze. */
	public static final int INCOME = 1, WITHDRAW = 2, DEPOSIT = 3, PAY_FOR_JOB = 4, REFUND = 5;
	static final String[] TYPE_NAMES = { "", "工作收入", "提现", "工作保证金", "支付工资", "保证金退款", "手续费收入", "手续费支出",
			"保证金冻结" };

	static final Map<Account, Wallet> WALLETS = new WeakHashMap<Account, Wallet>();
	static long nextId = 1;

	public double balance;
	/** Money of the account's deposits not yet paid out or refunded. */
	public double freeze;
	/** Oldest first: {id, transNote, transTime, businessType, transNo, transAmount, transEndingBalance, transTypeName, acctNo, acctName, status}. */
	public final List<JSONObject> transactions = new ArrayList<JSONObject>();

	public static Wallet of(Account a) {
		synchronized (WALLETS) {
			Wallet w = WALLETS.get(a);
			if (w == null)
				WALLETS.put(a, w = new Wallet());
			return w;
		}
	}

	public static double round(double amount) {
		return Math.round(amount * 100) / 100.0;
	}

	/** Adds change to the balance (negative to take) and keeps it as a succeeded transaction of the type. */
	public JSONObject record(int businessType, String note, double change) {
		return record(businessType, note, Math.abs(change), change);
	}

	/** A transaction of amount of which change passed through the balance (0 when paid from elsewhere, e.g. a card). */
	public JSONObject record(int businessType, String note, double amount, double change) {
		long id;
		synchronized (WALLETS) {
			id = nextId++;
		}
		long now = System.currentTimeMillis();
		balance = round(balance + change);
		JSONObject t = new JSONObject().fluentPut("id", id).fluentPut("transNote", note).fluentPut("transTime", now)
				.fluentPut("businessType", businessType)
				.fluentPut("transNo", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + String.format("%06d", id))
				.fluentPut("transAmount", round(amount)).fluentPut("transEndingBalance", balance)
				.fluentPut("transTypeName", TYPE_NAMES[businessType]).fluentPut("acctNo", "").fluentPut("acctName", "")
				.fluentPut("status", 1);
		transactions.add(t);
		return t;
	}
}
