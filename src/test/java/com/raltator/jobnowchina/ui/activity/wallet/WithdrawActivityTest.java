/*
 * From an empty wallet, the withdraw row only shows a toast. With 600 recorded, it opens
 * WithdrawActivity, whose amount field is capped at the balance. withdraw() drives the confirm
 * dialog, which shows the fee and takes the transaction password from WalletActivityTest.ready.
 * The expected values fit a fee of one percent: 600 costs 6.00 and is refused as more than the
 * balance, while 300 costs 3.00 and goes through.
 */
package com.raltator.jobnowchina.ui.activity.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.AppCase;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.ui.widget.ListCellEditView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import server.Account;
import server.Wallet;

/** Withdraw to Alipay from the wallet, refused under 100, above the balance with its fee and with a wrong password. */
public class WithdrawActivityTest extends AppCase {

	static EditText field(WithdrawActivity w, int id) {
		return ((ListCellEditView) w.findViewById(id)).getTextView();
	}

	/** Taps withdraw, types the password in the dialog that shows the fee, and confirms. */
	static void withdraw(WithdrawActivity w, String fee, String password) throws Exception {
		click(w, R.id.withdrawBtn);
		// The dialog appears only after the button's handler runs, so the test waits for a latest
		// dialog that is showing.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(textsOf(root), textsOf(root).contains("手续费" + fee + "元"));
		find(root, EditText.class).setText(password);
		// The confirm button is found by its text among the dialog's touchable views.
		for (View v : root.getTouchables()) {
			if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText()))
				v.performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void withdrawsToAlipay() throws Exception {
		Account a = WalletActivityTest.ready("13600000361");
		click(WalletActivityTest.openWallet("0.00元"), R.id.withdraw);
		waitForToast("余额为0，无法提现");

		Wallet.of(a).record(Wallet.INCOME, "工作收入：搬家", 500);
		Wallet.of(a).record(Wallet.INCOME, "工作收入：发传单", 100);
		WalletActivity wallet = WalletActivityTest.openWallet("600.00元");
		click(wallet, R.id.withdraw);
		WithdrawActivity w = next(wallet, WithdrawActivity.class);
		// 594.05 plus one percent is 599.9905, within 600, while 594.06 plus one percent is
		// 600.0006, just over.
		waitUntil(() -> w.getTextView(R.id.tv_tips).getText().toString().equals("本次最多可提现594.05元"));
		field(w, R.id.alipayUsername).setText("张三");
		field(w, R.id.alipayAccount).setText("zhangsan@example.com");
		field(w, R.id.amount).setText("900");
		// Typing 900 is cut back to the balance, shown as 600.0.
		assertEquals("600.0", field(w, R.id.amount).getText().toString());
		assertTrue(w.findViewById(R.id.withdrawBtn).isEnabled());

		field(w, R.id.amount).setText("50");
		click(w, R.id.withdrawBtn);
		waitForToast("最少提现100元!");

		field(w, R.id.amount).setText("600");
		withdraw(w, "6.00", "000000");
		waitForToast("交易密码错误");
		withdraw(w, "6.00", "123456");
		// 600 plus its 6.0 fee is more than the 600 balance, so nothing is recorded and the two
		// incomes remain the only transactions.
		waitForToast("余额不足（含手续费6.0元）");
		assertEquals(600, Wallet.of(a).balance, 0.001);
		assertEquals(2, Wallet.of(a).transactions.size());

		field(w, R.id.amount).setText("300");
		withdraw(w, "3.00", "123456");
		TransactionDetailActivity detail = next(w, TransactionDetailActivity.class);
		waitUntil(() -> "300.00元".equals(detail.getTextView(R.id.textAmount).getText().toString()));
		assertEquals("张三", detail.getTextView(R.id.textAsset).getText().toString());
		assertEquals("zhangsan@example.com", detail.getTextView(R.id.textRemark).getText().toString());
		assertEquals("审批中", detail.getTextView(R.id.textStatus).getText().toString());

		// 600 minus 300 and its fee of 3 leaves 297. The withdrawal is recorded as the third
		// transaction and the fee as the fourth.
		assertEquals(297, Wallet.of(a).balance, 0.001);
		List<JSONObject> t = Wallet.of(a).transactions;
		assertEquals(Wallet.WITHDRAW, t.get(2).getIntValue("businessType"));
		assertEquals("zhangsan@example.com", t.get(2).getString("acctNo"));
		assertEquals(3, t.get(3).getDoubleValue("transAmount"), 0.001);
	}
}
