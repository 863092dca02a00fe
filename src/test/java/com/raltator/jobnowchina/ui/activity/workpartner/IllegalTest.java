/*
 * Checks that reports can be filed from a chat's details page and from a job's detail page. It
 * also checks that each report reaches the server's list with its reason, reporter and object.
 * Both paths end on the same reason screen, which is used only after its six reason views exist;
 * the job path then goes on to a description form. Each test records the report counts first, so
 * it can prove that exactly one report, or none, was added.
 */
package com.raltator.jobnowchina.ui.activity.workpartner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.AppCase;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.job.QuickJobDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Account;
import server.Jobs;
import server.SocialApi;

/** Report a chat (from its details) and a job (from its detail page); the reports are kept. */
public class IllegalTest extends AppCase {

	/** The report screen, opened from the details of the chat with the account. */
	private static IllegalActivity fromChat(Account other) throws Exception {
		// accountType 1 with the other account's uid gives the one-to-one chat whose details page
		// holds the report entry.
		Resp.ChatResp r = new Resp.ChatResp();
		r.parseJson(post("/chat/chat", new JSONObject().fluentPut("id", other.uid).fluentPut("accountType", 1),
				User.getUser().token).toJSONString());
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PersonChatDetailActivity.class).putExtra("item", r.chatItem);
		Activity d = Robolectric.buildActivity(PersonChatDetailActivity.class, i).setup().get();
		click(d, R.id.illegal);
		return reasons(next(d, IllegalActivity.class));
	}

	/** The report screen, opened from the job's detail page through its menu. */
	private static IllegalActivity fromJob(long job) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), QuickJobDetailActivity.class).putExtra("jobId", job);
		Activity d = Robolectric.buildActivity(QuickJobDetailActivity.class, i).setup().get();
		click(d, R.id.illegal);
		// The job page opens a sheet first, and its first entry leads to the report screen.
		pickInSheet(0);
		return reasons(next(d, IllegalActivity.class));
	}

	/**
	 * Waits for all six reason rows, because clicks need the views to exist.
	 */
	private static IllegalActivity reasons(IllegalActivity a) throws Exception {
		waitUntil(() -> ((ViewGroup) a.findViewById(R.id.content)).getChildCount() == 6);
		return a;
	}

	/**
	 * The reason index is the child's position in the content layout.
	 */
	private static void choose(IllegalActivity a, int reason) {
		((ViewGroup) a.findViewById(R.id.content)).getChildAt(reason).performClick();
	}

	/** Taps 提交, the last view of the description form. */
	private static void submit(IllegalDetailActivity d) {
		// The submit view is found as the last child of the text field's parent, not by its own
		// id.
		ViewGroup form = (ViewGroup) d.findViewById(R.id.input_result_edittext).getParent();
		form.getChildAt(form.getChildCount() - 1).performClick();
	}

	@Test
	public void reportsAChatAndAJob() throws Exception {
		User me = signIn("13800044001", editionRole());
		Account other = server.sessions.get(login("13800044002", User.ROLE_PERSON));
		// Counts taken before acting let the checks find the one new report by index.
		int chats = SocialApi.of(server).reports.size(), jobs = Jobs.of(server).reports.size();
		IllegalActivity chat = fromChat(other);
		assertTrue(textsOf(chat.findViewById(R.id.content)).startsWith("色情低俗\n欺诈骗钱\n"));
		// Choosing the view at index 3 stores typeId 4, so the type is one more than the position.
		choose(chat, 3);
		chat.getTitleBar().getRightTextButton().performClick();
		waitForToast("举报成功");
		assertEquals(chats + 1, SocialApi.of(server).reports.size());
		// The new report sits at the old count's index, as the first one added.
		JSONObject kept = SocialApi.of(server).reports.get(chats);
		assertEquals(4, kept.getIntValue("typeId"));
		assertEquals(me.getCurUid(), kept.getLongValue("uid"));
		// objectId is the chat id that /chat/chat answers for the same pair of accounts.
		assertEquals(post("/chat/chat", new JSONObject().fluentPut("id", other.uid).fluentPut("accountType", 1), me.token)
				.getJSONObject("body").getLongValue("id"), kept.getLongValue("objectId"));

		long job = publishJob(login("13800044003", User.ROLE_COMPANY), new JSONObject().fluentPut("title", "发传单"));
		IllegalActivity a = fromJob(job);
		choose(a, 2);
		click(a, R.id.next);
		IllegalDetailActivity d = next(a, IllegalDetailActivity.class);
		type(d, R.id.input_result_edittext, "要先交押金");
		// The counter shows the typed length over the limit: five characters of 50.
		assertEquals("5/50", d.getTextView(R.id.input_result_edittext_lenth).getText().toString());
		ShadowToast.reset();
		submit(d);
		waitForToast("举报成功");
		assertEquals(jobs + 1, Jobs.of(server).reports.size());
		JSONObject report = Jobs.of(server).reports.get(jobs);
		assertEquals(job, report.getLongValue("jobId"));
		// Position 2 gives reportTypeId 3, the same one-higher rule as for chats.
		assertEquals(3, report.getIntValue("reportTypeId"));
		assertEquals("要先交押金", report.getString("content"));
	}

	@Test
	public void refusesAReportWithoutReasonOrDescription() throws Exception {
		signIn("13800044011", editionRole());
		int chats = SocialApi.of(server).reports.size(), jobs = Jobs.of(server).reports.size();
		IllegalActivity chat = fromChat(server.sessions.get(login("13800044012", User.ROLE_PERSON)));
		// Submitting with no reason chosen only shows a toast.
		chat.getTitleBar().getRightTextButton().performClick();
		waitForToast("请选择举报原因");

		long job = publishJob(login("13800044013", User.ROLE_COMPANY), new JSONObject().fluentPut("title", "理货员"));
		IllegalActivity a = fromJob(job);
		ShadowToast.reset();
		click(a, R.id.next);
		waitForToast("请选择举报原因");
		choose(a, 0);
		click(a, R.id.next);
		IllegalDetailActivity d = next(a, IllegalDetailActivity.class);
		// A reason alone is not enough, since an empty description is refused.
		submit(d);
		waitForToast("请填写举报内容");
		// Neither list grew, so no refused attempt was stored.
		assertEquals(chats, SocialApi.of(server).reports.size());
		assertEquals(jobs, Jobs.of(server).reports.size());
	}
}
