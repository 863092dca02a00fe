/*
 * Sends job invitations to ticked seekers and checks the server state and both lists. seeker makes
 * person accounts and puts a search intention for each straight into the server's job store, so
 * the three appear in the hunter list. The test goes from the job's management to its invitations
 * to the hunter list. The invitations screen's request is captured before the hunter list opens,
 * so the hunter list's result can later be fed back to it by hand. Last, it reopens the management
 * screen on a closed job.
 */
package com.raltator.jobnowchina.ui.activity.postjob;

import static com.raltator.jobnowchina.ui.activity.postjob.JobManagerActivityTest.manager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.AppCase;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.workpartner.JobHunterListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.Account;
import server.Intention;
import server.Job;
import server.Jobs;

/** From a job's management the poster invites job seekers he ticks; his invitations list shows them waiting. */
public class MyInvitationsActivityTest extends AppCase {

	/**
	 * Logs in a person and sets the nickname. It stores an Intention with a fresh id and type "餐饮"
	 * under that session's Account, which is returned for its uid.
	 */
	static Account seeker(String phone, String name) throws Exception {
		String token = login(phone, User.ROLE_PERSON);
		post("/person/info/modify", new JSONObject().fluentPut("nickName", name), token);
		Intention i = new Intention();
		i.id = Jobs.of(server).newIntentionId();
		i.person = server.sessions.get(token);
		i.typeName = "餐饮";
		Jobs.of(server).intentions.put(i.id, i);
		return i.person;
	}

	/**
	 * Joins the name and status texts of child i, for example "张三 邀请中".
	 */
	static String row(ListView list, int i) {
		View v = list.getChildAt(i);
		return ((TextView) v.findViewById(R.id.name)).getText() + " " + ((TextView) v.findViewById(R.id.status)).getText();
	}

	@Test
	public void invitesTheTickedJobSeekers() throws Exception {
		User me = signIn("13800001351", editionRole());
		long id = publishJob(me.token, new JSONObject());
		Account a = seeker("13800001352", "张三"), b = seeker("13800001353", "李四"), c = seeker("13800001354", "王五");

		JobManagerActivity m = manager(id);
		click(m, R.id.job_invite);
		MyInvitationsActivity invitations = next(m, MyInvitationsActivity.class);
		click(invitations, R.id.invite_hunter);
		// Captured here, because the request intent is needed later to hand the result back.
		ShadowActivity.IntentForResult asked = shadowOf(invitations).getNextStartedActivityForResult();
		JobHunterListActivity hunters = next(invitations, JobHunterListActivity.class);
		ListView rows = hunters.findViewById(R.id.listView);
		// Three seekers were made, so three rows mean the list has loaded.
		waitUntil(() -> rows.getChildCount() == 3);

		// nothing ticked: nothing sent
		hunters.getTitleBar().getRightTextButton().performClick();
		assertEquals("未勾选求职者！", ShadowToast.getTextOfLatestToast());
		// Rows 0 and 1 are ticked, which are the first two seekers. The third stays unticked and
		// must get no task.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		hunters.getTitleBar().getRightTextButton().performClick();
		// Confirms in the bottom sheet.
		pickInSheet(0);
		waitForToast("邀请成功");
		// The hunter list finishes with result code 121 after a successful invite.
		assertEquals(121, shadowOf(hunters).getResultCode());
		Job j = Jobs.of(server).jobs.get(id);
		assertEquals(Job.Task.INVITED, j.task(a.uid).state);
		assertEquals(Job.Task.INVITED, j.task(b.uid).state);
		assertNull(j.task(c.uid));

		// back on the invitations, both wait for an answer
		shadowOf(invitations).receiveResult(asked.intent, 121, null);
		ListView sent = invitations.findViewById(R.id.listView);
		// Two rows appear, one for each of the two invited seekers.
		waitUntil(() -> sent.getChildCount() == 2);
		assertEquals("张三 邀请中", row(sent, 0));
		assertEquals("李四 邀请中", row(sent, 1));

		// a closed job invites no one
		Jobs.of(server).jobs.get(id).status = Job.CLOSED;
		// A new management screen is built, so it reads the closed status.
		assertFalse(manager(id).findViewById(R.id.job_invite).isEnabled());
	}
}
