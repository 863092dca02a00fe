/*
 * Drives the company's favourites flow through the UI against the test server. A chat with a
 * person is built from the /chat/chat answer, and the favourites picker is opened from it. Editor
 * screens are then started, filled and closed, and each child's result is passed back by hand with
 * receiveResult. The helpers split the work: favorites opens the chat and the picker, keep
 * finishes one editor round, act taps a row and a menu entry, and texts and kept read the list as
 * the screen and the server hold it. A result is handed back only after the child is finishing, so
 * every round waits for that first.
 */
package com.raltator.jobnowchina.ui.activity.workpartner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.AppCase;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.FavoriteItem;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import server.Account;

/** A company keeps favourite snippets, edits them and sends one in a chat. */
public class FavoritesBusinessTest extends AppCase {

	/** The favourites picker, opened from the chat with the person as the company does. */
	private static FavoritesActivity favorites(ChatActivity[] chat, Account person) throws Exception {
		// accountType 1 with a person's uid asks for the one-to-one chat, and the parsed chatItem
		// is what ChatActivity reads from the MessageListItem extra.
		Resp.ChatResp resp = new Resp.ChatResp();
		resp.parseJson(post("/chat/chat", new JSONObject().fluentPut("id", person.uid).fluentPut("accountType", 1),
				User.getUser().token).toJSONString());
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("MessageListItem", resp.chatItem);
		// The chat is stored in the caller's one-element array, so the test can later hand the
		// picker's result back to this same activity while the picker itself is returned.
		chat[0] = Robolectric.buildActivity(ChatActivity.class, i).setup().get();
		click(chat[0], R.id.favorites);
		return next(chat[0], FavoritesActivity.class);
	}

	/** Types the text in the editor, confirms it in the sheet and hands the result back to the list. */
	private static void keep(FavoritesActivity fav, EditFavoritesActivity e, String text) throws Exception {
		type(e, R.id.ed_reson, text);
		e.getTitleBar().getRightTextButton().performClick();
		// The save button opens a sheet, and its first entry confirms the save.
		pickInSheet(0);
		// The editor's result is final only once it is finishing, so it is read after this wait.
		waitUntil(e::isFinishing);
		// Passes the editor's result code and intent to the list's onActivityResult, which is how
		// the list learns of the new or changed snippet.
		shadowOf(fav).receiveResult(e.getIntent(), shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
	}

	/** Taps the row and picks the action (发送, 查看, 编辑, 删除) in its menu. */
	private static void act(FavoritesActivity fav, int row, int action) throws Exception {
		RecyclerView rv = (RecyclerView) fav.findViewById(R.id.recyclerview);
		// The row must be laid out before it can be clicked, so this waits until the recycler has
		// more children than the index.
		waitUntil(() -> rv.getChildCount() > row);
		rv.getChildAt(row).performClick();
		// Action indices follow the menu order above: 0 sends, 1 views, 2 edits and 3 deletes.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
	}

	/**
	 * Reads the snippet texts from the activity's own list, in the order it holds them.
	 */
	private static List<String> texts(FavoritesActivity fav) {
		List<String> list = new ArrayList<String>();
		for (FavoriteItem f : fav.favItems)
			list.add(f.getText());
		return list;
	}

	/**
	 * Reads the favourites stored for the signed-in user straight from the list call's body, so
	 * these checks do not depend on the screen.
	 */
	private static JSONArray kept() throws Exception {
		return post("/favorites/getFavoritesListByUid", null, User.getUser().token).getJSONArray("body");
	}

	@Test
	public void keepsEditsAndSendsASnippetInChat() throws Exception {
		signIn("13800043001", User.ROLE_COMPANY);
		startChat();
		Account worker = server.sessions.get(login("13800043002", User.ROLE_PERSON));
		ChatActivity[] chat = new ChatActivity[1];
		FavoritesActivity fav = favorites(chat, worker);
		// Each pass opens a fresh editor from the title bar and saves one text.
		for (String text : new String[] { "请九点前到岗", "记得带工牌" }) {
			fav.getTitleBar().getRightTextButton().performClick();
			keep(fav, next(fav, EditFavoritesActivity.class), text);
		}
		// Newest first: the second text saved is row 0, and the first one lands at row 1.
		waitUntil(() -> texts(fav).equals(List.of("记得带工牌", "请九点前到岗")));

		// Row 1, action 2 edits the older snippet, and the editor opens already filled with its
		// text.
		act(fav, 1, 2);
		EditFavoritesActivity e = next(fav, EditFavoritesActivity.class);
		assertEquals("请九点前到岗", e.getTextView(R.id.ed_reson).getText().toString());
		keep(fav, e, "请八点半前到岗");
		waitUntil(() -> texts(fav).equals(List.of("记得带工牌", "请八点半前到岗")));
		// The edit replaces the snippet rather than adding one, so the server still holds two, and
		// the changed text is at index 1.
		assertEquals(2, kept().size());
		assertEquals("请八点半前到岗", kept().getJSONObject(1).getString("content"));

		// Picked, the snippet goes back to the chat and is sent to the person.
		act(fav, 0, 0);
		// Picking "send" closes the picker, which then carries the chosen snippet as its result.
		waitUntil(fav::isFinishing);
		shadowOf(chat[0]).receiveResult(fav.getIntent(), shadowOf(fav).getResultCode(), shadowOf(fav).getResultIntent());
		// Both the single message and its status of 1 are awaited, because the send finishes only
		// after the result has arrived.
		waitUntil(() -> chat[0].mAdapter.getCount() == 1 && chat[0].mAdapter.getItem(0).getStatus() == 1);
		assertEquals("记得带工牌", chat[0].mAdapter.getItem(0).getContent());
		// The person's own fetch shows that the text reached the server, not just the company's
		// list.
		assertTrue(im("fetch", worker, new JSONObject()).getJSONArray("msgs").toJSONString().contains("记得带工牌"));
	}

	@Test
	public void refusesBlankTextAndShowsOrDeletesASnippet() throws Exception {
		User boss = signIn("13800043003", User.ROLE_COMPANY);
		Account worker = server.sessions.get(login("13800043004", User.ROLE_PERSON));
		// Snippets are saved straight through the server API without the editor, so the test
		// starts with two kept.
		for (String text : new String[] { "到岗先签到", "工资日结" })
			post("/favorites/saveFavoritesEdit", new JSONObject().fluentPut("content", text), boss.token);
		FavoritesActivity fav = favorites(new ChatActivity[1], worker);
		waitUntil(() -> texts(fav).size() == 2);

		fav.getTitleBar().getRightTextButton().performClick();
		EditFavoritesActivity blank = next(fav, EditFavoritesActivity.class);
		// Whitespace alone counts as blank, so the editor refuses it with a toast and stays open.
		type(blank, R.id.ed_reson, "   ");
		blank.getTitleBar().getRightTextButton().performClick();
		pickInSheet(0);
		waitForToast("您可以编辑工作步骤，上传相关图片~");
		assertFalse(blank.isFinishing());

		// Row 0 is the newer snippet, so the detail page's WebView must show the second text
		// saved.
		act(fav, 0, 1);
		FavoriteDetailActivity detail = next(fav, FavoriteDetailActivity.class);
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("工资日结"));

		// Deleting row 0 leaves only the first snippet, both on screen and on the server.
		act(fav, 0, 3);
		waitUntil(() -> texts(fav).equals(List.of("到岗先签到")));
		assertEquals(1, kept().size());
	}
}
