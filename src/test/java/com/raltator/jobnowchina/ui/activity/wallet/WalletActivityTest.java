/*
 * ready prepares an account on the server and signs in again so the app sees it. The preparation
 * covers the login, a profile name, authentication, approval and a transaction password of 123456,
 * and the other wallet tests build on it. openWallet goes through the me screen and advances the
 * main looper in steps until the balance has counted up to the expected text. The test funds the
 * wallet, publishes and pays for a job, and then checks the balance, the frozen deposit, the
 * transaction list, one transaction's detail and the frozen-funds list.
 */
package com.raltator.jobnowchina.ui.activity.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.AppCase;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.AccountParam;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.setting.PersonalCenterActivity;
import com.raltator.jobnowchina.ui.widget.ListCellView;
import com.raltator.jobnowchina.util.DisplayUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import server.Account;
import server.ProfileApi;
import server.Wallet;

/** The wallet from the "me" tab: balance, frozen deposit, transactions and one's details. */
public class WalletActivityTest extends AppCase {

	/** An account of the edition with a complete profile, a verified identity and the transaction password 123456, logged in. */
	static Account ready(String phone) throws Exception {
		String token = login(phone, editionRole());
		boolean company = User.isBusinessVersion();
		post(company ? "/enterprise/info/modify" : "/person/info/modify", new JSONObject().fluentPut("name", "张三"), token);
		post(company ? "/enterprise/authentication/modify" : "/person/authentication/modify",
				new JSONObject().fluentPut("name", "张三").fluentPut("idNumber", "11010519491231002X")
						.fluentPut("enterpriseCorporation", "张三").fluentPut("enterpriseIDNumber", "11010519491231002X"), token);
		// AccountParam turns the phone into the key used by the server's account map.
		Account a = server.accounts.get(new AccountParam(phone).getValue());
		ProfileApi.review(server, a, true, "");
		// Both passwords go out encrypted for the account. secret1 is also the login password the
		// transaction password screens type.
		post("/wallet/setTransPWD", new JSONObject().fluentPut("loginPwd", DisplayUtils.encryptPassword(a.account, "secret1"))
				.fluentPut("transPwd", DisplayUtils.encryptPassword(a.account, "123456")), token);
		signIn(phone, editionRole());
		return a;
	}

	/** Opens the wallet from the "me" screen and waits until its balance has counted up to the text. */
	static WalletActivity openWallet(String balance) throws Exception {
		PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		click(center, R.id.wallet);
		WalletActivity wallet = next(center, WalletActivity.class);
		waitUntil(() -> {
			// Each poll advances the looper by 200 ms, letting the counting display step forward
			// until its text equals balance.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return balance.equals(((TextView) wallet.findViewById(R.id.balance)).getText().toString());
		});
		return wallet;
	}

	@Test
	public void showsBalanceFrozenFundsAndTransactions() throws Exception {
		Account a = ready("13600000351");
		Wallet.of(a).record(Wallet.INCOME, "工作收入：搬家", 1000);
		Wallet.of(a).record(Wallet.INCOME, "工作收入：发传单", 234.5);
		long job = post("/job/quickJob/create", new JSONObject().fluentPut("title", "服务员").fluentPut("typeName", "餐饮")
				.fluentPut("type", 10007).fluentPut("content", "午市帮忙").fluentPut("salary", 100).fluentPut("number", 2)
				.fluentPut("addressList", new JSONArray().fluentAdd(new JSONObject().fluentPut("address", "市民中心")
						.fluentPut("addressLat", 22.5431).fluentPut("addressLon", 114.0579))), a.token)
				.getJSONObject("body").getLongValue("id");
		// Paying from the wallet takes salary 100 times number 2, that is 200, from 1234.5. This
		// leaves 1034.5 and freezes 200 as the job deposit.
		post("/job/payByWallet", new JSONObject().fluentPut("jobId", job)
				.fluentPut("transPwd", DisplayUtils.encryptPassword(a.account, "123456")), a.token);
		assertEquals(1034.5, Wallet.of(a).balance, 0.001);

		// The balance is shown with a thousands separator and two decimals.
		WalletActivity wallet = openWallet("1,034.50元");
		assertEquals("200.00元", ((ListCellView) wallet.findViewById(R.id.view_freeze)).getTextView().getText().toString());

		click(wallet, R.id.view_transaction);
		TransactionListActivity list = next(wallet, TransactionListActivity.class);
		ListView rows = list.findViewById(R.id.listView);
		waitUntil(() -> textsOf(rows).contains("1000.00元"));
		String texts = textsOf(rows);
		// Rows are newest first: the deposit, then 234.50, then 1000.00.
		assertTrue(texts, texts.matches("(?s).*发布工作押金\n.*200.00元\n.*工作收入\n.*234.50元\n.*工作收入\n.*1000.00元\n.*"));

		int first = rows.getHeaderViewsCount();
		// Counting past the header views, the second row is the 234.50 income. Its number must
		// equal transactions.get(1), the second one recorded.
		rows.performItemClick(rows.getChildAt(first + 1), first + 1, 0);
		TransactionDetailActivity detail = next(list, TransactionDetailActivity.class);
		waitUntil(() -> "工作收入：发传单".equals(detail.getTextView(R.id.textRemark).getText().toString()));
		assertEquals("234.50元", detail.getTextView(R.id.textAmount).getText().toString());
		assertEquals("工作收入", detail.getTextView(R.id.textType).getText().toString());
		assertEquals(Wallet.of(a).transactions.get(1).getString("transNo"), detail.getTextView(R.id.textCode).getText().toString());

		click(wallet, R.id.view_freeze);
		FreezeFundActivity freeze = next(wallet, FreezeFundActivity.class);
		ListView frozen = freeze.findViewById(R.id.listView);
		waitUntil(() -> textsOf(frozen).contains("工作保证金：服务员\n"));
		assertTrue(textsOf(frozen).contains("200.00元"));
	}
}
