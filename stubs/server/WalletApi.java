/*
 * Stand-in backend: the wallet endpoints (summary, transactions, frozen funds, withdrawal to Alipay
 * or to the bound card with its fee, recharge, bank cards and their binding by SMS code, Alipay
 * orders). Charging a card is billing: it answers unpaid unless a test calls
 * JobManageApi.setCardPaymentsPaid(true); an Alipay order is paid only by a test's alipayPaid call.
 */
package server;

import static server.BackendServer.error;
import static server.BackendServer.ok;
import static server.BackendServer.page;
import static server.BackendServer.requireUser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public class WalletApi {

	static final int NO_CARD = 301006;
	static final int CARD_ERROR = 301007;
	static final int FEE_EXPENSE = 7;
	/** The fee of a withdrawal, a share of its amount; a recharge has none. */
	static final double WITHDRAW_FEE_RATE = 0.01;
	static final String[][] BANKS = { { "中国工商银行", "ICBC" }, { "中国农业银行", "ABC" }, { "中国银行", "BOC" },
			{ "中国建设银行", "CCB" }, { "交通银行", "BOCOM" }, { "招商银行", "CMB" }, { "中国邮政储蓄银行", "PSBC" } };

	/** The first six digits of the cards the stand-in knows, with their bank and type ("0002" debit, "0001" credit). */
	static final String[][] BINS = { { "622202", "中国工商银行", "0002" }, { "621226", "中国工商银行", "0002" },
			{ "622848", "中国农业银行", "0002" }, { "621661", "中国银行", "0002" }, { "621700", "中国建设银行", "0002" },
			{ "622262", "交通银行", "0002" }, { "621483", "招商银行", "0002" }, { "622575", "招商银行", "0001" },
			{ "621799", "中国邮政储蓄银行", "0002" } };

	/** Each account's bound cards: {cardID, bankName, cardType, cardNo, cardColor, imgURL, phoneNo, holderName}. */
	static final Map<Account, List<JSONObject>> CARDS = new WeakHashMap<Account, List<JSONObject>>();
	/** Each running stand-in's Alipay orders not paid yet, by outTradeNo: {uid, jobId, type, employeeIds, amount}. */
	static final Map<BackendServer, Map<String, JSONObject>> ORDERS = new WeakHashMap<BackendServer, Map<String, JSONObject>>();
	static long nextCardId = 1;

	static void install(BackendServer s) {
		s.on("/wallet/summary", r -> {
			Account me = requireUser(r);
			Wallet w = Wallet.of(me);
			return ok(new JSONObject().fluentPut("balance", w.balance).fluentPut("freeze", w.freeze)
					.fluentPut("cardBindedStatus", cards(me).isEmpty() ? 0 : 1)
					.fluentPut("transactionPasswordStatus", me.transPwd == null ? 0 : 1));
		});
		s.on("/wallet/transactionList", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>(Wallet.of(requireUser(r)).transactions);
			Collections.reverse(list);
			return ok(page(list, r));
		});
		s.on("/wallet/transactionDetail", r -> {
			for (JSONObject t : Wallet.of(requireUser(r)).transactions) {
				if (t.getLongValue("id") == r.body.getLongValue("id"))
					return ok(t);
			}
			return error(Jobs.NOT_FOUND, "该交易不存在");
		});
		s.on("/wallet/freezeList", r -> {
			Account me = requireUser(r);
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (Job j : Jobs.of(r.server).jobs.values()) {
				if (j.owner == me && j.depositBalance > 0)
					list.add(0, new JSONObject().fluentPut("freezeDesc", "工作保证金：" + j.title())
							.fluentPut("freezeTime", depositTime(j)).fluentPut("freezeAmount", j.depositBalance));
			}
			return ok(page(list, r));
		});
		s.on("/wallet/extractIndex", r -> extractIndex(requireUser(r)));
		s.on("/wallet/getPoundge", r -> {
			double amount = amount(r, "transAmount");
			return ok(new JSONObject().fluentPut("transAmount", amount).fluentPut("poundage", fee(amount)));
		});
		s.on("/wallet/extractAlipay", r -> {
			Account me = requireUser(r);
			String name = r.body.getString("alipayUsername");
			String account = r.body.getString("alipayAccount");
			if (name == null || name.isEmpty() || account == null || account.isEmpty())
				return error(AccountApi.PARAM_ERROR, "请输入支付宝姓名和账号");
			JSONObject t = withdraw(me, amount(r, "amount"), r.body.getString("bussinessPass"), "提现到支付宝", name, account);
			return ok(new JSONObject().fluentPut("id", t.getLongValue("id")));
		});
		s.on("/wallet/extract", r -> {
			Account me = requireUser(r);
			JSONObject card = card(me, 0);
			JSONObject t = withdraw(me, amount(r, "extractAmount"), r.body.getString("transactionPassword"),
					"提现到银行卡", card.getString("holderName"), card.getString("cardNo"));
			return ok(receipt(card, t));
		});
		s.on("/wallet/rechargeInfo", r -> {
			JSONObject card = card(requireUser(r), 0);
			return ok(new JSONObject().fluentPut("bankName", card.getString("bankName"))
					.fluentPut("cardNumber", card.getString("cardNo")).fluentPut("feeRate", 0));
		});
		s.on("/wallet/recharge", r -> {
			Account me = requireUser(r);
			double amount = amount(r, "rechargeAmount");
			JobManageApi.checkTransPwd(me, r.body.getString("transactionPassword"));
			JSONObject card = card(me, r.body.getLongValue("cardId"));
			if (!JobManageApi.cardPaid)
				return error(JobManageApi.UNPAID, "银行卡支付未完成");
			JSONObject t = Wallet.of(me).record(0, "银行卡充值", amount);
			t.put("transTypeName", "充值");
			return ok(receipt(card, t));
		});
		s.on("/wallet/getAlipayParam", r -> {
			Account me = requireUser(r);
			Job j = Jobs.of(r.server).myJob(r, me);
			int type = r.body.getIntValue("type");
			double amount = Wallet.round(j.salary()
					* (type == 2 ? JobManageApi.payees(j, r.body.get("employeeIds")).size() : j.number()));
			String tradeNo = UUID.randomUUID().toString().replace("-", "");
			orders(r.server).put(tradeNo, new JSONObject().fluentPut("uid", me.uid).fluentPut("jobId", j.id).fluentPut("type", type)
					.fluentPut("employeeIds", r.body.get("employeeIds")).fluentPut("amount", amount));
			String subject = (type == 2 ? "支付工资：" : "工作保证金：") + j.title();
			// Unlike a real Alipay order, whose sign is an RSA signature of its fields made with
			// the merchant's key, this order's sign is a random UUID and its partner, appId and
			// sellerId are fixed values, so the Alipay SDK could not pay it; the order stays in
			// orders until alipayPaid settles it.
			return ok(new JSONObject().fluentPut("service", "mobile.securitypay.pay").fluentPut("partner", "standin")
					.fluentPut("signType", "RSA").fluentPut("sign", UUID.randomUUID().toString()).fluentPut("appId", "standin")
					.fluentPut("outTradeNo", tradeNo).fluentPut("notifyUrl", "")
					.fluentPut("subject", subject).fluentPut("sellerId", "standin").fluentPut("body", subject)
					.fluentPut("secureKey", "").fluentPut("transAmount", amount));
		});
		s.on("/wallet/bankList", r -> {
			JSONArray list = new JSONArray();
			for (String[] bank : BANKS)
				list.add(new JSONObject().fluentPut("bankName", bank[0]).fluentPut("bankCode", bank[1]));
			return ok(list);
		});
		s.on("/wallet/bindCardStep1", r -> {
			Account me = requireUser(r);
			String cardNo = r.body.getString("cardNo");
			if (!validCardNo(cardNo))
				return error(CARD_ERROR, "请输入正确的银行卡号");
			if (find(me, cardNo) != null)
				return error(CARD_ERROR, "该银行卡已绑定");
			// the bank and type by the card's first six digits; an unknown card's are chosen in the next step
			String[] bin = { "", "", "" };
			for (String[] known : BINS) {
				if (cardNo.startsWith(known[0]))
					bin = known;
			}
			return ok(new JSONObject().fluentPut("issuer", bin[1]).fluentPut("cardType", bin[2]).fluentPut("cardNo", cardNo));
		});
		s.on("/wallet/bindCardStep2", WalletApi::sendCode);
		s.on("/wallet/sendValidCode", WalletApi::sendCode);
		s.on("/wallet/reSendBindVaildCode", WalletApi::sendCode);
		s.on("/wallet/bindCardStep3", r -> {
			Account me = requireUser(r);
			String cardNo = r.body.getString("cardNumber");
			String phone = r.body.getString("bankMobileNo");
			if (!validCardNo(cardNo) || phone == null || phone.isEmpty())
				return error(CARD_ERROR, "银行卡信息不完整");
			if (!r.server.checkCode(phone, r.body.getString("smsVerificationCode"), true))
				return error(AccountApi.CODE_ERROR, "验证码错误");
			if (find(me, cardNo) == null) {
				cards(me).add(new JSONObject().fluentPut("cardID", nextCardId++).fluentPut("bankName", r.body.getString("bankName"))
						.fluentPut("cardType", r.body.getIntValue("cardType") == 1 ? "0001" : "0002").fluentPut("cardNo", cardNo)
						.fluentPut("cardColor", "").fluentPut("imgURL", "").fluentPut("phoneNo", phone)
						.fluentPut("holderName", r.body.getString("name")));
				me.isBankCardBound = 1;
			}
			int operType = r.body.getIntValue("operType");
			if (operType == 1)
				return ok(new JSONObject());
			Job j = Jobs.of(r.server).myJob(r, me);
			List<Job.Task> payees = operType == 3 ? JobManageApi.payees(j, r.body.get("employeeIds")) : null;
			if (!JobManageApi.cardPaid)
				return error(JobManageApi.UNPAID, "银行卡已绑定，支付未完成");
			return operType == 3 ? payWorkers(j, payees) : JobManageApi.payDeposit(j, false);
		});
		s.on("/wallet/querybankCardQueryList", r -> ok(new JSONArray(new ArrayList<Object>(cards(requireUser(r))))));
		s.on("/wallet/removeBankCard", r -> {
			Account me = requireUser(r);
			List<JSONObject> cards = cards(me);
			long cardId = r.body.getLongValue("cardId");
			if (cardId == 0 || !cards.remove(card(me, cardId)))
				return error(NO_CARD, "该银行卡不存在");
			me.isBankCardBound = cards.isEmpty() ? 0 : 1;
			return ok(new JSONArray(new ArrayList<Object>(cards)));
		});
	}

	/** For tests, as Alipay's notification of a payment: pays every open Alipay order as it was ordered. */
	public static void alipayPaid(BackendServer s) {
		synchronized (s) {
			Map<String, JSONObject> orders = orders(s);
			for (JSONObject o : orders.values()) {
				Job j = Jobs.of(s).jobs.get(o.getLongValue("jobId"));
				if (j == null || j.owner.uid != o.getLongValue("uid"))
					continue;
				if (o.getIntValue("type") == 2)
					payWorkers(j, JobManageApi.payees(j, o.get("employeeIds")));
				else
					JobManageApi.payDeposit(j, false);
			}
			orders.clear();
		}
	}

	/** Pays the workers their salary, paid by the poster from outside the wallet (a card or Alipay). */
	static JSONObject payWorkers(Job j, List<Job.Task> payees) {
		Wallet.of(j.owner).record(Wallet.PAY_FOR_JOB, "支付工资：" + j.title(), j.salary() * payees.size(), 0);
		for (Job.Task t : payees)
			JobManageApi.pay(t, false);
		return ok(new JSONObject());
	}

	/** Takes amount and its fee from the balance; the withdrawal waits for approval (status 2). */
	static JSONObject withdraw(Account me, double amount, String password, String note, String acctName, String acctNo) {
		JobManageApi.checkTransPwd(me, password);
		Wallet w = Wallet.of(me);
		double fee = fee(amount);
		if (Wallet.round(amount + fee) > w.balance)
			throw new BackendServer.Fail(JobManageApi.NOT_ENOUGH, "余额不足（含手续费" + fee + "元）");
		JSONObject t = w.record(Wallet.WITHDRAW, note, -amount);
		t.fluentPut("acctName", acctName).fluentPut("acctNo", acctNo).fluentPut("status", 2);
		if (fee > 0)
			w.record(FEE_EXPENSE, "提现手续费", -fee);
		return t;
	}

	static JSONObject extractIndex(Account me) {
		double balance = Wallet.of(me).balance;
		double most = Math.floor(balance / (1 + WITHDRAW_FEE_RATE) * 100) / 100;
		while (Wallet.round(most + fee(most)) > balance)
			most = Wallet.round(most - 0.01);
		return ok(new JSONObject().fluentPut("balance", balance).fluentPut("withdrawBalance", Math.max(0, most)));
	}

	/** Issues an SMS code to the card's mobile number (the bank's step), with a token for the payment. */
	static JSONObject sendCode(BackendServer.Request r) {
		Account me = requireUser(r);
		String phone = r.body.getString("phoneNo");
		if (phone == null || !phone.replaceFirst("^00086", "").matches("1\\d{10}"))
			return error(AccountApi.PARAM_ERROR, "请输入正确的手机号");
		r.server.issueCheckCode(phone);
		JSONObject card = find(me, r.body.getString("cardNo"));
		return ok(new JSONObject().fluentPut("payToken", UUID.randomUUID().toString().replace("-", ""))
				.fluentPut("cardId", card == null ? 0 : card.getLongValue("cardID")));
	}

	static JSONObject receipt(JSONObject card, JSONObject t) {
		return new JSONObject().fluentPut("bankName", card.getString("bankName")).fluentPut("cardNumber", card.getString("cardNo"))
				.fluentPut("transAmount", t.getDoubleValue("transAmount")).fluentPut("transTime", t.getLongValue("transTime"))
				.fluentPut("transNo", t.getString("transNo"));
	}

	static long depositTime(Job j) {
		for (JSONObject t : Wallet.of(j.owner).transactions) {
			if (t.getLongValue("id") == j.depositId)
				return t.getLongValue("transTime");
		}
		return j.updateTime;
	}

	static double fee(double amount) {
		return Wallet.round(amount * WITHDRAW_FEE_RATE);
	}

	/** A positive amount in yuan (sent as text or number) from the body's key. */
	static double amount(BackendServer.Request r, String key) {
		double amount;
		try {
			amount = Wallet.round(Double.parseDouble(String.valueOf(r.body.get(key)).trim()));
		} catch (NumberFormatException e) {
			amount = 0;
		}
		if (amount <= 0)
			throw new BackendServer.Fail(AccountApi.PARAM_ERROR, "请输入正确的金额");
		return amount;
	}

	static List<JSONObject> cards(Account a) {
		synchronized (CARDS) {
			List<JSONObject> list = CARDS.get(a);
			if (list == null)
				CARDS.put(a, list = new ArrayList<JSONObject>());
			return list;
		}
	}

	static Map<String, JSONObject> orders(BackendServer s) {
		synchronized (ORDERS) {
			Map<String, JSONObject> map = ORDERS.get(s);
			if (map == null)
				ORDERS.put(s, map = new LinkedHashMap<String, JSONObject>());
			return map;
		}
	}

	/** The account's card with the id, or its first card for 0; error 301006 without one. */
	static JSONObject card(Account a, long cardId) {
		for (JSONObject c : cards(a)) {
			if (cardId == 0 || c.getLongValue("cardID") == cardId)
				return c;
		}
		throw new BackendServer.Fail(NO_CARD, cardId == 0 ? "您还没有绑定银行卡" : "该银行卡不存在");
	}

	static JSONObject find(Account a, String cardNo) {
		for (JSONObject c : cards(a)) {
			if (c.getString("cardNo").equals(cardNo))
				return c;
		}
		return null;
	}

	/** 12 to 19 digits passing the Luhn check, as banks number their cards. */
	static boolean validCardNo(String cardNo) {
		if (cardNo == null || !cardNo.matches("\\d{12,19}"))
			return false;
		int sum = 0;
		for (int i = 0; i < cardNo.length(); i++) {
			int d = cardNo.charAt(cardNo.length() - 1 - i) - '0';
			sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
		}
		return sum % 10 == 0;
	}
}
