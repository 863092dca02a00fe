/*
 * ChatActivity is driven against the server's chat endpoints and its IM relay. open builds the
 * screen from the /chat/chat answer with the extras its callers put. Messages the screen sends are
 * read back as the other account through fetch, and messages from the other account are sent with
 * im and appear in the adapter. Tests that need messages to arrive call startChat to log in to
 * chat; the failed-message test sends before that call and gets status 2. Photos travel through
 * the server's file store under /files/im/, and history is also kept in the local DB, so clearing
 * is checked in both.
 */
package com.raltator.jobnowchina.ui.activity.workpartner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.AppCase;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.db.DB;
import com.raltator.jobnowchina.imkit.IMMessage;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.widget.CommonDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.Account;

/** Two accounts chat both ways with texts and a photo through the IM stand-in; chat details; an empty message is refused. */
public class ChatActivityTest extends AppCase {

	/** The chat screen as its callers open it, with the conversation that /chat/chat answers. */
	private static ChatActivity open(JSONObject body) throws Exception {
		Resp.ChatResp resp = new Resp.ChatResp();
		resp.parseJson(post("/chat/chat", body, User.getUser().token).toJSONString());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		intent.putExtra("MessageListItem", resp.chatItem);
		intent.putExtra("avatar", resp.chatItem.getAvatar());
		// accountType 2 is the group case, a job's chat where id is the job; 1 is a chat with one
		// account given by its uid.
		intent.putExtra("isGroupChat", body.getIntValue("accountType") == 2);
		return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
	}

	/** Fetches what the relay holds for the other side into got; returns how many it has now. */
	private static int fetch(Account a, List<JSONArray> got) throws Exception {
		// got accumulates across calls, so the returned size counts every message fetched since
		// the list was made, not only this call's.
		for (Object m : im("fetch", a, new JSONObject()).getJSONArray("msgs"))
			got.add(((JSONObject) m).getJSONArray("elems"));
		return got.size();
	}

	/** The elements IMConversation sends: the type as text, then the payload. */
	private static JSONArray elems(int type, String key, String value) {
		// For a text (type 1), the second element is Text with its text. For any other type it is
		// Image, carrying the given key, here url.
		return new JSONArray().fluentAdd(new JSONObject().fluentPut("type", "Text").fluentPut("text", "" + type))
				.fluentAdd(new JSONObject().fluentPut("type", type == 1 ? "Text" : "Image").fluentPut(key, value));
	}

	private static JSONObject sendTo(String peer, String type, JSONArray elems) {
		return new JSONObject().fluentPut("type", type).fluentPut("peer", peer).fluentPut("elems", elems);
	}

	@Test
	public void chatsBothWaysWithTextAndPhoto() throws Exception {
		User me = signIn("13900000101", editionRole());
		startChat();
		Account other = server.sessions.get(login("13900000102", User.ROLE_PERSON));
		ChatActivity a = open(new JSONObject().fluentPut("id", other.uid).fluentPut("accountType", 1));
		List<JSONArray> got = new ArrayList<JSONArray>();

		type(a, R.id.send_edittext, "明天几点到？");
		click(a, R.id.send_btn);
		// The fetch and the status of 1 are waited on together, because delivery to the relay and
		// the screen's own update both happen asynchronously.
		waitUntil(() -> fetch(other, got) == 1 && a.mAdapter.getItem(0).getStatus() == 1);
		assertEquals(elems(1, "text", "明天几点到？"), got.get(0));
		assertEquals("", a.getTextView(R.id.send_edittext).getText().toString());

		// A photo from the gallery: uploaded to the file store, the message carries its URL.
		click(a, R.id.add_btn);
		click(a, R.id.add_img_btn);
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
		File photo = new File(a.getCacheDir(), "photo.png");
		Files.write(photo.toPath(), "photo bytes".getBytes());
		// Returning the file URI as the picker's result starts the upload. The test then waits for
		// the second message at both ends.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		waitUntil(() -> fetch(other, got) == 2 && a.mAdapter.getItem(1).getStatus() == 1);
		String url = got.get(1).getJSONObject(1).getString("url");
		assertTrue(url, url.startsWith(server.host() + "/files/im/"));
		assertEquals(url, a.mAdapter.getItem(1).getImageUri());
		// Downloading the URL gives back the written bytes, proving the file itself was stored.
		assertArrayEquals("photo bytes".getBytes(), http(url, null, null));

		// The other side answers with a text and a photo of its own.
		String auth = "IM " + other.chatAccount() + " " + other.chatSig;
		// The other side uploads directly with an IM authorization header built from its chat
		// account and signature. The server answers with JSON holding the stored file's url.
		String back = JSONObject.parseObject(new String(http(server.host() + "/files/im/back.png", auth, "back".getBytes())))
				.getString("url");
		im("send", other, sendTo(me.chatAcc, "C2C", elems(1, "text", "八点，别迟到")));
		im("send", other, sendTo(me.chatAcc, "C2C", elems(2, "url", back)));
		// There are four items, the two sent and the two received, in arrival order, so index 2 is
		// the received text and index 3 the received photo.
		waitUntil(() -> a.mAdapter.getCount() == 4);
		assertTrue(textsOf(a.mAdapter.getView(2, null, a.mListView)).contains("八点，别迟到"));
		assertTrue(a.mAdapter.getItem(3).isIncoming());
		assertEquals(back, a.mAdapter.getItem(3).getImageUri());
		assertEquals(4, DB.findAllWithWhere(IMMessage.class, " peer = ?", other.chatAccount()).size());

		// Chat details: do not disturb is kept by the server; clearing the history empties the chat.
		a.getTitleBar().getRightButton().performClick();
		ShadowActivity.IntentForResult details = shadowOf(a).getNextStartedActivityForResult();
		PersonChatDetailActivity d = Robolectric.buildActivity(PersonChatDetailActivity.class, details.intent).setup().get();
		View sw = d.findViewById(R.id.sw_distrub);
		long t = SystemClock.uptimeMillis();
		// This is the same down/up pair as SettingActivityTest.tap, without idling, since the wait
		// below polls the server instead.
		sw.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		sw.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		waitUntil(() -> post("/chat/list", null, me.token).getJSONArray("body").stream()
				.anyMatch(c -> ((JSONObject) c).getIntValue("doNotDisturb") == 1));
		click(d, R.id.clear_chat_list);
		((CommonDialog) ShadowDialog.getLatestDialog()).right_btn.performClick();
		waitForToast(d.getString(R.string.cleared));
		d.onBackPressed();
		// Handing the details screen's result back makes the chat reload, and the chat then shows
		// as empty in both adapter and DB.
		shadowOf(a).receiveResult(details.intent, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		assertEquals(0, a.mAdapter.getCount());
		assertEquals(0, DB.findAllWithWhere(IMMessage.class, " peer = ?", other.chatAccount()).size());
	}

	@Test
	public void talksInTheJobGroupAndListsItsMembers() throws Exception {
		User me = signIn("13900000105", editionRole());
		startChat();
		String worker = login("13900000106", User.ROLE_PERSON);
		Account other = server.sessions.get(worker);
		other.name = "王师傅";
		long job = publishJob(me.token, new JSONObject().fluentPut("title", "搬家帮手"));
		post("/job/apply/applyJob", new JSONObject().fluentPut("jobId", job), worker);
		// Applying and then being approved puts the worker into the job's group, next to the
		// publisher.
		post("/job/apply/batchApprove", new JSONObject().fluentPut("jobId", job).fluentPut("systemIds", other.uid), me.token);
		ChatActivity a = open(new JSONObject().fluentPut("id", job).fluentPut("accountType", 2));
		assertEquals("搬家帮手", a.getTitleBar().getTextView().getText().toString());

		// The group's IM account comes from the chat item that /chat/chat answered.
		String group = a.item.getToAccount();
		im("send", other, sendTo(group, "Group", elems(1, "text", "我到门口了")));
		waitUntil(() -> a.mAdapter.getCount() == 1);
		assertTrue(textsOf(a.mAdapter.getView(0, null, a.mListView)).contains("我到门口了"));
		type(a, R.id.send_edittext, "好的，上三楼");
		click(a, R.id.send_btn);
		List<JSONArray> got = new ArrayList<JSONArray>();
		waitUntil(() -> fetch(other, got) == 1);
		assertEquals(elems(1, "text", "好的，上三楼"), got.get(0));

		a.getTitleBar().getRightButton().performClick();
		GroupChatDetailActivity d = Robolectric.buildActivity(GroupChatDetailActivity.class,
				shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
		// The member row ends with the count in brackets; (2) covers the publisher and the
		// approved worker.
		waitUntil(() -> d.getTextView(R.id.group_member_x).getText().toString().endsWith("(2)"));
		click(d, R.id.group_member);
		GroupMemberActivity members = next(d, GroupMemberActivity.class);
		waitUntil(() -> textsOf(members.findViewById(R.id.loc_select_listview)).contains("王师傅"));
	}

	@Test
	public void resendsAFailedMessageBelowTheLeaveMessage() throws Exception {
		User me = signIn("13900000107", editionRole());
		long job = publishJob(me.token, new JSONObject().fluentPut("title", "搬家帮手"));
		post("/favorites/saveMessageEdit", new JSONObject().fluentPut("jobId", job).fluentPut("content", "带好工具"), me.token);
		ChatActivity a = open(new JSONObject().fluentPut("id", job).fluentPut("accountType", 2));
		// The saved leave message is the list's single header view.
		waitUntil(() -> a.mListView.getHeaderViewsCount() == 1);
		// Not yet logged in to chat, the message fails.
		type(a, R.id.send_edittext, "我到门口了");
		click(a, R.id.send_btn);
		waitUntil(() -> a.mAdapter.getItem(0).getStatus() == 2);
		startChat();
		waitUntil(() -> a.mListView.getChildCount() > 1);
		// Child 0 is the header, so the first message's row is child 1, while the message stays
		// item 0 in the adapter.
		a.mListView.getChildAt(1).findViewById(R.id.resend_btn).performClick();
		waitUntil(() -> a.mAdapter.getItem(0).getStatus() == 1);
	}

	@Test
	public void refusesAnEmptyMessage() throws Exception {
		signIn("13900000103", editionRole());
		Account other = server.sessions.get(login("13900000104", User.ROLE_PERSON));
		ChatActivity a = open(new JSONObject().fluentPut("id", other.uid).fluentPut("accountType", 1));
		type(a, R.id.send_edittext, "  \n ");
		// Text made only of spaces and a newline counts as empty: send stays hidden and the add
		// button shows.
		assertEquals(View.GONE, a.findViewById(R.id.send_btn).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.add_btn).getVisibility());
		type(a, R.id.send_edittext, "好");
		assertEquals(View.VISIBLE, a.findViewById(R.id.send_btn).getVisibility());
		type(a, R.id.send_edittext, "");
		assertEquals(View.GONE, a.findViewById(R.id.send_btn).getVisibility());
		assertEquals(0, a.mAdapter.getCount());
	}
}
