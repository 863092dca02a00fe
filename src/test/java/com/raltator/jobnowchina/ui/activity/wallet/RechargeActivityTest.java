/*
 * bindCard binds two cards directly through the server API, and the wallet is given an income of
 * 100. The recharge screen is then driven: the default card is the first one bound, the picker
 * switches to the second, a wrong password is refused, and a correct one still fails while card
 * payments are unpaid. Only after JobManageApi.setCardPaymentsPaid(true) does the recharge go
 * through. The @After hook sets the switch back to unpaid, so no later test starts with paid card
 * payments.
 */
package com.raltator.jobnowchina.ui.activity.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.AppCase;
import com.raltator.jobnowchina.business.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import server.Account;
import server.BackendServer;
import server.JobManageApi;
import server.Wallet;

/** Recharge the wallet from a bound card; the bank's charge stays unpaid unless the test's own switch says paid. */
public class RechargeActivityTest extends AppCase {

	static void bindCard(Account a, String bank, String cardNo) throws Exception {
		// fluentPut returns the same object, so step 3 posts step 2's phone and card number along
		// with the fields it adds.
		JSONObject body = new JSONObject().fluentPut("phoneNo", "13912345678").fluentPut("cardNo", cardNo);
		post("/wallet/bindCardStep2", body, a.token);
		// The check code is read only after step 2 has been posted, as the server's latest code
		// for that phone.
		post("/wallet/bindCardStep3", body.fluentPut("name", "张三").fluentPut("bankName", bank).fluentPut("cardType", 2)
				.fluentPut("cardNumber", cardNo).fluentPut("bankMobileNo", "13912345678").fluentPut("operType", 1)
				.fluentPut("smsVerificationCode", BackendServer.lastCheckCode("13912345678")), a.token);
	}

	@After
	public void unpaid() {
		JobManageApi.setCardPaymentsPaid(false);
	}

	@Test
	public void rechargesOnlyWhenTheBankSaysPaid() throws Exception {
		Account a = WalletActivityTest.ready("13600000371");
		bindCard(a, "中国工商银行", "6222020200112233446");
		bindCard(a, "招商银行", "6214830123456789012");
		Wallet.of(a).record(Wallet.INCOME, "工作收入：搬家", 100);
		WalletActivity wallet = WalletActivityTest.openWallet("100.00元");
		click(wallet, R.id.recharge);
		RechargeActivity r = next(wallet, RechargeActivity.class);
		waitUntil(() -> "中国工商银行".equals(r.mBankView.getTextView().getText().toString()));
		// The first bound card is selected by default and masked to its last four digits. With no
		// amount entered, next is disabled.
		assertEquals("**** **** **** 3446", r.mCardView.getTextView().getText().toString());
		assertFalse(r.findViewById(R.id.next).isEnabled());

		// The other card, from the picker.
		r.mCardView.getTextView().performClick();
		ShadowActivity.IntentForResult asked = shadowOf(r).getNextStartedActivityForResult();
		shadowOf(r).getNextStartedActivity();
		CardListActivity picker = Robolectric.buildActivity(CardListActivity.class, asked.intent).setup().get();
		ListView cards = picker.findViewById(R.id.listview);
		waitUntil(() -> cards.getChildCount() == 2);
		cards.performItemClick(cards.getChildAt(1), 1, 0);
		// Clicking the second row sets the picker's result, and handing it back switches the
		// recharge screen to that card.
		shadowOf(r).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("招商银行", r.mBankView.getTextView().getText().toString());

		r.mAmountView.getTextView().setText("200");
		click(r, R.id.next);
		RecharePwdActivity pwd = next(r, RecharePwdActivity.class);
		assertEquals("200元", pwd.mAmountView.getTextView().getText().toString());
		pwd.mPasswordView.getTextView().setText("000000");
		click(pwd, R.id.buttonSubmit);
		waitForToast("交易密码错误");
		pwd.mPasswordView.getTextView().setText("123456");
		click(pwd, R.id.buttonSubmit);
		waitForToast("银行卡支付未完成");
		// A card payment that is not marked paid leaves the balance at the 100 recorded above.
		assertEquals(100, Wallet.of(a).balance, 0.001);

		JobManageApi.setCardPaymentsPaid(true);
		click(pwd, R.id.buttonSubmit);
		RechargeSucessActivity done = next(pwd, RechargeSucessActivity.class);
		assertEquals("充值金额：200.0元", done.getTextView(R.id.amount).getText().toString());
		assertEquals("支付方式：招商银行", done.getTextView(R.id.bank).getText().toString());
		// 100 plus the 200 recharge gives 300. The wallet then holds two transactions: the income
		// and the recharge.
		assertEquals(300, Wallet.of(a).balance, 0.001);
		assertEquals(2, Wallet.of(a).transactions.size());

		done.getTitleBar().getRightTextButton().performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The success screen's title button closes the whole recharge chain, leaving the wallet
		// open.
		assertTrue(done.isFinishing() && pwd.isFinishing() && r.isFinishing());
		assertFalse(wallet.isFinishing());
	}
}
