/*
 * Drives the inbox against the test server through one conversation. A second account registers a
 * chat with the signed-in user and sends a two-element text message, and the test waits on the
 * list's texts. It then follows the work account entry into its list and into the chat. Next it
 * checks that a destroyed work account list is gone from IMManager's private listener list. Last,
 * it taps the recommendation, invitation and header rows and checks which screen each one starts.
 */
package com.raltator.jobnowchina.ui.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.AppCase;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.imkit.IMManager;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.workpartner.ChatActivity;
import com.raltator.jobnowchina.ui.activity.workpartner.CommunicationListActivity;
import com.raltator.jobnowchina.ui.activity.workpartner.InviteListActivity;
import com.raltator.jobnowchina.ui.activity.workpartner.JobAccountListActivity;
import com.raltator.jobnowchina.ui.activity.workpartner.RecommendListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

import server.Account;

/** The inbox lists a message that another account sent, folded into the work account entry, with the recommendations and invitations entries. */
public class MessageHomeActivityTest extends AppCase {

	/** Clicks the row of the list whose texts contain text (the header when text is null). */
	private static void clickRow(ListView list, String text) throws Exception {
		// The condition is true only once a matching row has been clicked, so a list that is still
		// empty or loading just fails this check until its rows exist.
		waitUntil(() -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				// For a null text the match is the child at index header count minus one, so with
				// one header that is child 0. The position passed is the first visible position
				// plus the child index, which turns a child index into an adapter position.
				if (text == null ? i == list.getHeaderViewsCount() - 1 : textsOf(list.getChildAt(i)).contains(text))
					return list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
			}
			// No child matched yet, so the condition stays false.
			return false;
		});
	}

	@Test
	public void listsConversationsAndOpensThem() throws Exception {
		User me = signIn("13900000201", editionRole());
		startChat();
		// The Account is taken from the server's live session map, so renaming it here changes the
		// sender name that the app later shows.
		Account other = server.sessions.get(login("13900000202", User.ROLE_PERSON));
		other.name = "王师傅";
		// Posted with the other account's token, naming this user's current uid, before the inbox
		// opens.
		post("/chat/chat", new JSONObject().fluentPut("id", me.getCurUid()).fluentPut("accountType", 1), other.token);
		MessageHomeActivity home = Robolectric.buildActivity(MessageHomeActivity.class).setup().get();
		ListView list = (ListView) home.findViewById(R.id.msg_listView);
		// The recommendation row only shows once the inbox has built its entries, so its text
		// marks that the list is ready.
		waitUntil(() -> textsOf(list).contains("工作推荐"));

		// The message has two Text elements, "1" and the question, and the inbox shows the
		// question as the last message.
		JSONArray elems = new JSONArray().fluentAdd(new JSONObject().fluentPut("type", "Text").fluentPut("text", "1"))
				.fluentAdd(new JSONObject().fluentPut("type", "Text").fluentPut("text", "明天能来上班吗？"));
		im("send", other, new JSONObject().fluentPut("type", "C2C").fluentPut("peer", me.chatAcc).fluentPut("elems", elems));
		// The chat with someone who is no friend is in the work account entry, with its last message and unread count.
		waitUntil(() -> textsOf(list).contains("1\n" + home.getString(R.string.work_account) + "\n"));
		String rows = textsOf(list);
		assertTrue(rows, rows.contains("明天能来上班吗？"));
		// Asserts the work account row, carrying the message, sits above the recommendation row.
		assertTrue(rows, rows.indexOf("明天能来上班吗？") < rows.indexOf("工作推荐"));
		// Asserts the invitation entry is listed exactly when the signed-in user is a person.
		assertEquals(rows, User.getUser().isPerson(), rows.contains("工作邀请"));
		// The chat service kept it and raised a notification under the sender's name.
		NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification's tag is the sender's name and its id is 1.
		waitUntil(() -> shadowOf(nm).getNotification("王师傅", 1) != null);
		assertEquals("明天能来上班吗？", shadowOf(shadowOf(nm).getNotification("王师傅", 1)).getContentText());

		// The work account row is found by its last message, because its title alone is not tested
		// here.
		clickRow(list, "明天能来上班吗？");
		// next returns the activity that the home screen started.
		JobAccountListActivity works = next(home, JobAccountListActivity.class);
		ListView workList = (ListView) works.findViewById(R.id.msg_listView);
		clickRow(workList, "王师傅");
		ChatActivity chat = next(works, ChatActivity.class);
		// The chat's title bar shows the sender's name set on the session Account above.
		assertEquals("王师傅", chat.getTitleBar().getTextView().getText().toString());
		waitUntil(() -> textsOf(chat.findViewById(R.id.listView)).contains("明天能来上班吗？"));
		// Closed, the work account list no longer listens for messages.
		ActivityController<JobAccountListActivity> closed = Robolectric.buildActivity(JobAccountListActivity.class, works.getIntent()).setup().destroy();
		// A fresh activity built from the same intent is destroyed, then the private listeners
		// field is read by reflection to check it no longer holds that activity.
		Field listeners = IMManager.class.getDeclaredField("listeners");
		listeners.setAccessible(true);
		assertFalse(((List<?>) listeners.get(IMManager.getInstance())).contains(closed.get()));

		// The home list is still live after the chat, so its other rows can be clicked in turn.
		clickRow(list, "工作推荐");
		next(home, RecommendListActivity.class);
		if (User.getUser().isPerson()) {
			clickRow(list, "工作邀请");
			next(home, InviteListActivity.class);
		}
		// A null text clicks the header row.
		clickRow(list, null);
		// The header's target is read from the next started intent and not through next.
		assertEquals(CommunicationListActivity.class.getName(),
				shadowOf((Activity) home).getNextStartedActivity().getComponent().getClassName());
	}
}
