/*
 * Tests friend requests between persons, sent from profile pages and handled on the contacts
 * screen, and checks each step against the friend list the server answers. Users are created
 * through sign-in and given a nickname on the server. Each later sign-in switches the current
 * user, so every screen acts as whoever signed in last. A request goes out from a profile, the
 * receiver accepts it in the new-friend list reached from contacts, and that list's result is
 * handed back to contacts by hand. Friends and job contacts are both deleted through a long-press
 * menu followed by a confirm dialog.
 */
package com.raltator.jobnowchina.ui.activity.workpartner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.AppCase;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.Person;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.Home.PersonDetailActivity;
import com.raltator.jobnowchina.ui.widget.CommonDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.Job;
import server.Jobs;

/** Persons ask each other to be friends from a profile, accept in contacts and delete there. */
public class FriendsCustomerTest extends AppCase {

	/**
	 * Signs the phone in as a person and sets the nickname on the server's user, so any screen
	 * that loads the profile shows that name; this user stays signed in afterwards.
	 */
	private static User person(String phone, String nick) throws Exception {
		User u = signIn(phone, User.ROLE_PERSON);
		server.users.get(u.getCurUid()).nickName = nick;
		return u;
	}

	/**
	 * Builds a profile screen with only the uid set; the page loads everything else itself.
	 */
	private static PersonDetailActivity profile(long uid) {
		Person p = new Person();
		p.uid = uid;
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PersonDetailActivity.class).putExtra("person", p);
		return Robolectric.buildActivity(PersonDetailActivity.class, i).setup().get();
	}

	private static String send(Activity a) {
		return ((Button) a.findViewById(R.id.btn_send)).getText().toString();
	}

	/** Waits until the page is loaded (clicks count only then) and the button reads the status. */
	private static void loaded(Activity a, String button) throws Exception {
		// Both conditions must hold at once, so a matching button text on a page whose name is
		// still empty does not count.
		waitUntil(() -> ((TextView) a.findViewById(R.id.name)).length() > 0 && button.equals(send(a)));
	}

	/** Taps "add friend" on a loaded page and waits for the answer. */
	private static void apply(PersonDetailActivity p) throws Exception {
		loaded(p, "加为好友");
		// Clears older toasts, so the wait below can only be met by the answer to this request.
		ShadowToast.reset();
		click(p, R.id.btn_send);
		waitForToast("添加成功");
		// After a request is sent the button is disabled, so the same request can't be sent twice
		// from this page.
		assertFalse(p.findViewById(R.id.btn_send).isEnabled());
	}

	/**
	 * Skips section header items, so the result compares directly with a list of names.
	 */
	private static List<String> contacts(CommunicationListActivity c) {
		List<String> names = new ArrayList<String>();
		for (CommunicationListActivity.Item item : c.mAdapter.getList())
			if (!item.isSection)
				names.add(item.toString());
		return names;
	}

	/** The contacts the stand-in answers to the account's current session. */
	private static JSONArray friendList(long uid) throws Exception {
		// Uses the token stored for that uid, so the list is seen as that account even while
		// another user is signed in.
		return post("/friend/list", null, server.users.get(uid).token).getJSONArray("body");
	}

	@Test
	public void requestReachesTheOtherAndOnceAcceptedBothSeeEachOther() throws Exception {
		// The last person call leaves the third user signed in, so the loop signs in each
		// requester before applying on that user's profile.
		long zhang = person("13800041002", "张三").getCurUid();
		person("13800041003", "李四");
		long wang = person("13800041001", "王五").getCurUid();
		for (String phone : new String[] { "13800041002", "13800041003" }) {
			signIn(phone, User.ROLE_PERSON);
			apply(profile(wang));
		}

		signIn("13800041001", User.ROLE_PERSON);
		CommunicationListActivity c = Robolectric.buildActivity(CommunicationListActivity.class).setup().get();
		// The notice row appears once a request is pending, and the assertion expects it to name
		// the first requester.
		waitUntil(() -> c.msg.getVisibility() == View.VISIBLE);
		assertEquals("张三请求加你为好友", c.msg.getText().toString());
		((View) c.msg.getParent()).performClick();
		NewFriendActivity n = next(c, NewFriendActivity.class);
		ListView rows = (ListView) n.findViewById(R.id.listView);
		// Both requests are listed; each row is accepted in turn, and its accept button hides as
		// its status text changes.
		waitUntil(() -> rows.getChildCount() == 2);
		for (int i = 0; i < 2; i++) {
			View row = rows.getChildAt(i);
			row.findViewById(R.id.accept).performClick();
			waitUntil(() -> row.findViewById(R.id.accept).getVisibility() == View.GONE);
			assertEquals("已添加", ((TextView) row.findViewById(R.id.status)).getText().toString());
		}
		// Going back finishes the list, and its result is then passed to contacts, which lists
		// both new friends.
		n.onBackPressed();
		shadowOf(c).receiveResult(n.getIntent(), shadowOf(n).getResultCode(), shadowOf(n).getResultIntent());
		waitUntil(() -> contacts(c).size() == 2);
		// The expected order puts the second requester before the first.
		assertEquals("[李四, 张三]", contacts(c).toString());
		// After acceptance, the requester's entry has status 2 and points at the accepter as
		// friendUid.
		assertEquals(2, friendList(zhang).getJSONObject(0).getIntValue("status"));
		assertEquals(wang, friendList(zhang).getJSONObject(0).getLongValue("friendUid"));

		// Long-press, "删除", then confirm: the friendship ends for both.
		int li = c.mAdapter.getList().size() - 1;
		// List positions count the header views, so their number is added to the adapter index of
		// the last item.
		c.onItemLongClick(c.mListView, null, li + c.mListView.getHeaderViewsCount(), 0);
		// Item 0 of the long-press menu is delete, and the confirm dialog's right button confirms
		// it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		((CommonDialog) ShadowDialog.getLatestDialog()).right_btn.performClick();
		waitUntil(() -> contacts(c).size() == 1);
		assertEquals("[李四]", contacts(c).toString());
		// The removed friend's list is now empty, while the accepter still has one friend left.
		assertTrue(friendList(zhang).isEmpty());
		assertEquals(1, friendList(wang).size());
	}

	@Test
	public void buttonFollowsTheStatusAndIsHiddenWhereNoRequestCanBeMade() throws Exception {
		long zhao = person("13800041011", "赵六").getCurUid();
		long qian = person("13800041012", "钱七").getCurUid();
		// The second person call left that user signed in, so the request goes from the second
		// user to the first.
		apply(profile(zhao));
		CommunicationListActivity sent = Robolectric.buildActivity(CommunicationListActivity.class).setup().get();
		waitUntil(() -> "已请求加赵六为好友".equals(sent.msg.getText().toString()));

		// A pending request can't be sent twice; one's own page and guests offer no request at all.
		PersonDetailActivity again = profile(zhao);
		loaded(again, "等待验证");
		assertFalse(again.findViewById(R.id.btn_send).isEnabled());
		PersonDetailActivity own = profile(qian);
		// On one's own profile the button is hidden once the page has loaded.
		waitUntil(() -> own.findViewById(R.id.btn_send).getVisibility() == View.GONE);
		User.logout();
		PersonDetailActivity guest = profile(zhao);
		// After logging out the button is already hidden before the name has loaded, which the
		// wait below then confirms.
		assertEquals(View.GONE, guest.findViewById(R.id.btn_send).getVisibility());
		waitUntil(() -> "赵六".equals(((TextView) guest.findViewById(R.id.name)).getText().toString()));
	}

	@Test
	public void jobContactsOpenAChatAndCanBeRemoved() throws Exception {
		// The value returned is a session token for a company account that is not the signed-in
		// user, and its session name is what the job contact shows.
		String shop = login("13800041021", User.ROLE_COMPANY);
		server.sessions.get(shop).name = "快工物流";
		long job = publishJob(shop, new JSONObject().fluentPut("title", "分拣员"));
		long me = person("13800041022", "周八").getCurUid();
		// A task in the working state ties the person to the job directly on the server, which
		// puts the company among the person's job contacts.
		Job.Task t = new Job.Task();
		t.job = Jobs.of(server).jobs.get(job);
		t.person = server.users.get(me);
		t.state = Job.Task.WORKING;
		t.job.tasks.add(t);

		CommunicationListActivity c = Robolectric.buildActivity(CommunicationListActivity.class).setup().get();
		waitUntil(() -> c.jobAccountList.size() == 1);
		((View) c.msg.getParent().getParent()).findViewById(R.id.job_account_view).performClick();
		FriendJobAccountListActivity f = next(c, FriendJobAccountListActivity.class);
		// Adapter index 1 holds the company row, and the list position adds the header count to
		// it.
		int row = f.mListView.getHeaderViewsCount() + 1;
		assertEquals("快工物流", f.mAdapter.getItem(row - f.mListView.getHeaderViewsCount()).toString());
		// Clicking that row opens a chat titled with the company's name.
		f.mListView.performItemClick(null, row, row);
		assertEquals("快工物流", next(f, ChatActivity.class).getTitleBar().getTextView().getText().toString());

		f.onItemLongClick(f.mListView, null, row, row);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		((CommonDialog) ShadowDialog.getLatestDialog()).right_btn.performClick();
		// After the deletion one adapter item is left, and the person's friend list on the server
		// is empty.
		waitUntil(() -> f.mAdapter.getCount() == 1);
		assertTrue(friendList(me).isEmpty());
		f.onBackPressed();
		// Contacts receive the list's result and drop the job contact.
		shadowOf(c).receiveResult(f.getIntent(), shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
		waitUntil(() -> c.jobAccountList.isEmpty());
	}
}
