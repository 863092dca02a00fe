/*
 * A card is taken from the wallet's card list through the bind flow and back out. The list's title
 * button starts NewCardActivity for a result; its steps are fragments stacked in one container,
 * and its number field opens a separate number input screen. The helpers asked and answer carry
 * out the result round trip by hand: asked consumes the start and builds the requested screen with
 * its intent, and answer feeds that screen's result code and data back to the caller. The
 * account's bound flag and the server's card list are checked after binding and again after
 * unbinding.
 */
package com.raltator.jobnowchina.ui.activity.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.raltator.jobnowchina.AppCase;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.fragment.BindBasicFragment;
import com.raltator.jobnowchina.ui.fragment.BindCardCaptchaFragment;
import com.raltator.jobnowchina.ui.fragment.BindCardFragment;
import com.raltator.jobnowchina.ui.widget.CommonDialog;
import com.raltator.jobnowchina.ui.widget.ListCellEditView;
import com.raltator.jobnowchina.ui.widget.ListCellView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import server.Account;
import server.BackendServer;

/** Bind a bank card in three steps from the wallet's card list, see it listed, and unbind it. */
public class CardManagerActivityTest extends AppCase {

	/** The shown step's view (the steps are stacked in one container). */
	static View step(NewCardActivity a, Class<? extends Fragment> type) throws Exception {
		// The newest fragment is the last in the manager's list. Waiting until it has the wanted
		// type and a view covers the step switch that follows a button click.
		waitUntil(() -> {
			List<Fragment> all = a.getSupportFragmentManager().getFragments();
			return type.isInstance(all.get(all.size() - 1)) && all.get(all.size() - 1).getView() != null;
		});
		List<Fragment> all = a.getSupportFragmentManager().getFragments();
		return all.get(all.size() - 1).getView();
	}

	/** Follows the screen's last start for a result and builds the screen asked for. */
	static <T extends Activity> T asked(Activity from, Class<T> screen, ShadowActivity.IntentForResult[] asked) {
		// Robolectric records a start for result both as a result request and as a plain start.
		// Taking the plain one as well keeps it out of later reads of started activities.
		asked[0] = shadowOf(from).getNextStartedActivityForResult();
		shadowOf(from).getNextStartedActivity();
		// Checking the component class stops the test at a start of the wrong screen before that
		// screen is built.
		assertEquals(screen.getName(), asked[0].intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, asked[0].intent).setup().get();
	}

	/** Hands the result of the screen asked for back to the one that asked. */
	static void answer(Activity from, Activity to, ShadowActivity.IntentForResult asked) {
		shadowOf(from).receiveResult(asked.intent, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
	}

	@Test
	public void bindsListsAndUnbindsACard() throws Exception {
		Account a = WalletActivityTest.ready("13600000381");
		WalletActivity wallet = WalletActivityTest.openWallet("0.00元");
		click(wallet, R.id.view_card);
		CardManagerActivity manager = next(wallet, CardManagerActivity.class);
		ListView cards = manager.findViewById(R.id.listview);

		// The first step is one shared fragment; a screen of an earlier test, never destroyed, may still hold it.
		Field shared = BindBasicFragment.class.getDeclaredField("fragment");
		shared.setAccessible(true);
		// Clearing the static field makes the bind screen create its first step afresh for this
		// test.
		shared.set(null, null);
		ShadowActivity.IntentForResult[] add = new ShadowActivity.IntentForResult[1];
		manager.getTitleBar().getRightButton().performClick();
		NewCardActivity bind = asked(manager, NewCardActivity.class, add);
		assertEquals("添加银行卡", bind.getTitleBar().getTextView().getText().toString());
		EditText holder = ((ListCellEditView) bind.findViewById(R.id.cardHolder)).getTextView();
		if (User.getUser().isPerson())
			assertTrue("张三".contentEquals(holder.getText()) && !holder.isEnabled());
		EditText number = ((ListCellEditView) bind.findViewById(R.id.amount)).getTextView();
		assertFalse(bind.findViewById(R.id.next).isEnabled());
		number.performClick();
		ShadowActivity.IntentForResult[] typed = new ShadowActivity.IntentForResult[1];
		NumberInputActivity input = asked(bind, NumberInputActivity.class, typed);
		((EditText) input.findViewById(R.id.editText)).setText("6222020200112233445");
		// The input screen groups the digits in fours for display. The field on the bind screen
		// receives the plain digits once the result is answered.
		assertEquals("6222 0202 0011 2233 445", input.getTextView(R.id.textView).getText().toString());
		input.onBackPressed();
		answer(bind, input, typed[0]);
		assertEquals("6222020200112233445", number.getText().toString());
		// A company types the holder's name after the number.
		if (!User.getUser().isPerson())
			holder.setText("张三");
		assertTrue(bind.findViewById(R.id.next).isEnabled());
		click(bind, R.id.next);
		// This number is refused. The next one differs only in its last digit, is accepted, and
		// reaches the card step.
		waitForToast("请输入正确的银行卡号");
		number.setText("6222020200112233446");
		click(bind, R.id.next);

		View card = step(bind, BindCardFragment.class);
		// Only the last four digits are shown, after the holder name and two spaces. Bank and card
		// type are filled in for the accepted number.
		assertEquals("张三  *** **** **** 3446", ((TextView) card.findViewById(R.id.tv_cardnum)).getText().toString());
		assertEquals("中国工商银行|储蓄卡", ((ListCellView) card.findViewById(R.id.bank)).getTextView().getText() + "|"
				+ ((ListCellView) card.findViewById(R.id.card_type)).getTextView().getText());
		((ListCellEditView) card.findViewById(R.id.mobile)).getTextView().setText("13912345678");
		card.findViewById(R.id.next).performClick();
		waitForToast("验证码已发送");

		View code = step(bind, BindCardCaptchaFragment.class);
		assertEquals("验证码已发送至手机139****5678", ((TextView) code.findViewById(R.id.tv_tips)).getText().toString());
		EditText captcha = code.findViewById(R.id.captcha);
		assertFalse(code.findViewById(R.id.btn_confirm).isEnabled());
		String sent = BackendServer.lastCheckCode("0008613912345678");
		// The wrong code always differs from the sent one: 111111 when the sent code happens to be
		// 000000, otherwise 000000.
		captcha.setText("000000".equals(sent) ? "111111" : "000000");
		code.findViewById(R.id.btn_confirm).performClick();
		waitForToast("验证码错误");
		captcha.setText(sent);
		code.findViewById(R.id.btn_confirm).performClick();
		next(bind, BindSucessActivity.class);
		assertTrue(bind.isFinishing() && User.getUser().hasBindedCard);
		assertEquals(1, a.isBankCardBound);
		// Handing the bind screen's result to the manager makes it reload the list, which then
		// shows the new card.
		answer(manager, bind, add[0]);
		waitUntil(() -> textsOf(cards).contains("中国工商银行\n"));
		assertTrue(textsOf(cards), textsOf(cards).contains("储蓄卡\n*** **** **** 3446\n"));

		cards.performItemClick(cards.getChildAt(0), 0, 0);
		// add is reused to hold this second request; its first entry was already consumed by
		// answer above.
		CardInfoActivity info = asked(manager, CardInfoActivity.class, add);
		assertEquals("*** **** **** 3446", info.getTextView(R.id.tv_cardnum).getText().toString());
		click(info, R.id.btn_unbind);
		CommonDialog sure = (CommonDialog) ShadowDialog.getLatestDialog();
		assertEquals("确定解除绑定这张银行卡吗？", sure.message.getText().toString());
		sure.left_btn.performClick();
		waitUntil(info::isFinishing);
		answer(manager, info, add[0]);
		// After the info screen's result reaches the manager, the list, the account flag and the
		// server's card list must all be empty.
		waitUntil(() -> cards.getCount() == 0);
		assertEquals(0, a.isBankCardBound);
		assertTrue(post("/wallet/querybankCardQueryList", null, a.token).getJSONArray("body").isEmpty());
	}
}
