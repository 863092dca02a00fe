/*
 * Opens the points page from the mine screen, under the role editionRole returns. It checks the
 * total and the task rows, and where the task button, the title-bar button and the mall row lead.
 * The account is first given a transaction password on the server, so that task shows as done. row
 * builds list rows through the adapter, so they can be read without being on screen.
 */
package com.raltator.jobnowchina.ui.activity.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.raltator.jobnowchina.AppCase;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.PayParam;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.setting.PersonalCenterActivity;
import com.raltator.jobnowchina.ui.activity.wallet.NewCardActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The points page from the mine tab (total and tasks from the server), a task's screen, the rules and the mall. */
public class ScoreActivityTest extends AppCase {

	/** The row of the list that begins with the title. */
	private static View row(ListView list, String title) {
		// Each row is built fresh from the adapter with no recycled view, so rows below the
		// visible area are found too. A missing title fails the test with an AssertionError naming
		// it.
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (textsOf(row).startsWith(title + "\n"))
				return row;
		}
		throw new AssertionError(title + " not listed");
	}

	@Test
	public void showsTheTotalAndTasksAndOpensTaskRulesAndMall() throws Exception {
		User u = signIn("13700001701", editionRole());
		server.accounts.get(u.account).transPwd = "pay-secret";
		PersonalCenterActivity mine = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		click(mine, R.id.score);
		ScoreActivity score = next(mine, ScoreActivity.class);
		// 30 is the sum of the two finished tasks: registration at +20 and the transaction
		// password at +10.
		waitUntil(() -> "30".equals(score.getTextView(R.id.score).getText().toString()));
		ListView list = (ListView) score.findViewById(R.id.listview);
		// Persons get one more task than companies, matching the resume rule that appears only for
		// persons.
		assertEquals(u.isPerson() ? 6 : 5, list.getCount());
		assertEquals("新用户注册\n+20积分\n已完成\n", textsOf(row(list, "新用户注册")));
		assertEquals("设置交易密码\n+10积分\n已完成\n", textsOf(row(list, "设置交易密码")));
		View card = row(list, "添加银行卡");
		assertEquals("添加银行卡\n+10积分\n去完成\n", textsOf(card));

		card.findViewById(R.id.action).performClick();
		NewCardActivity newCard = next(score, NewCardActivity.class);
		// The add-card task opens the card screen with a PayParam of type NEWCARD.
		assertEquals("NEWCARD", ((PayParam) newCard.getIntent().getSerializableExtra("PayParam")).getPayType());

		score.getTitleBar().getRightTextButton().performClick();
		ScoreRuleActivity rules = next(score, ScoreRuleActivity.class);
		String shown = textsOf(rules.findViewById(R.id.content));
		assertTrue(shown, shown.startsWith("新用户注册\n+20\n完善个人信息\n+10\n"));
		assertEquals(u.isPerson(), shown.contains("完善个人简历\n+10\n"));

		click(score, R.id.mall_view);
		MallActivity mall = next(score, MallActivity.class);
		assertEquals("积分商城", mall.getTitleBar().getTextView().getText().toString());
	}
}
