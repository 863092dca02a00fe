/*
 * A company approves two applicants for one of its jobs and adds each, from their staff page, to
 * its talent library. It then uses the library screen opened from the mine screen. The server's
 * talent map, keyed by the company's uid and holding worker uids, is checked after adding and
 * again after removing. rows flattens the library adapter into one line of section initials and
 * names, so sorting and filtering can be compared as a single string.
 */
package com.raltator.jobnowchina.ui.activity.setting;

import static com.raltator.jobnowchina.ui.activity.postjob.JobManagerActivityTest.applicant;
import static com.raltator.jobnowchina.ui.activity.postjob.JobManagerActivityTest.manager;
import static com.raltator.jobnowchina.ui.activity.postjob.JobManagerActivityTest.names;
import static com.raltator.jobnowchina.ui.activity.postjob.JobManagerActivityTest.openRow;
import static com.raltator.jobnowchina.ui.activity.postjob.JobManagerActivityTest.showTab;
import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.AppCase;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.postjob.JobManagerActivity;
import com.raltator.jobnowchina.ui.activity.postjob.StaffManagerActivity;
import com.raltator.jobnowchina.ui.widget.CommonDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import server.Jobs;

/** The company adds its workers to its talent library from their pages, finds them there by name and removes one. */
public class PersonLibraryBusinessTest extends AppCase {

	static String rows(PersonLibraryActivity lib) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lib.mAdapter.getCount(); i++) {
			PersonLibraryActivity.Item item = (PersonLibraryActivity.Item) lib.mAdapter.getItem(i);
			// Section items contribute their initial and the other items their person's full name,
			// joined by single spaces.
			sb.append(item.isSection ? item.initial : item.person.fullName).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void keepsWorkersInTheLibrary() throws Exception {
		User me = signIn("13800001381", User.ROLE_COMPANY);
		long id = publishJob(me.token, new JSONObject());
		String[] workers = { applicant("13800001382", "张三", id), applicant("13800001383", "李四", id) };
		// Approval puts both applicants on the manager's second tab, the one showTab(m, 1) opens.
		for (String w : workers)
			post("/job/apply/batchApprove", new JSONObject().fluentPut("jobId", id).fluentPut("systemIds", server.sessions.get(w).uid), me.token);

		// each worker's page offers to add him to the library
		JobManagerActivity m = manager(id);
		showTab(m, 1);
		waitUntil(() -> "张三 李四".equals(names(m)));
		for (int row = 0; row < 2; row++) {
			StaffManagerActivity s = openRow(m, row);
			waitUntil(() -> s.getTitleBar().getRightButton().isShown());
			s.getTitleBar().getRightButton().performClick();
			// The first sheet option adds the worker to the library, as the toast confirms. Toasts
			// are reset so the second worker's wait cannot be met by the first worker's toast.
			pickInSheet(0);
			waitForToast("已加入人才库");
			ShadowToast.reset();
		}
		// The keys of this map are worker uids; the last check compares its one remaining key with
		// 张三's uid.
		Map<Long, Long> pool = Jobs.of(server).talent.get(server.accounts.get(me.account).uid);
		assertEquals(2, pool.size());

		// the library, from "me": by initial, searchable by name
		PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		click(center, R.id.tallent);
		PersonLibraryActivity lib = next(center, PersonLibraryActivity.class);
		// Names are grouped under their initials L and Z, in letter order: 李四 under L comes before
		// 张三 under Z.
		waitUntil(() -> "L 李四 Z 张三".equals(rows(lib)));
		// Searching 张 keeps only 张三 with his section header, and clearing the text brings both
		// back before editing.
		lib.mSearch.setText("张");
		assertEquals("Z 张三", rows(lib));
		lib.mSearch.setText("");

		// edit, tick 李四 and delete him after the confirmation
		lib.getTitleBar().getRightTextButton().performClick();
		lib.mListView.performItemClick(null, 2, 2);
		lib.mDelete.performClick();
		((CommonDialog) ShadowDialog.getLatestDialog()).right_btn.performClick();
		// After confirming, only 张三 is listed, and the server's pool drops to one entry holding
		// his uid.
		waitUntil(() -> "Z 张三".equals(rows(lib)));
		assertEquals(1, pool.size());
		assertEquals(Long.valueOf(server.sessions.get(workers[0]).uid), pool.keySet().iterator().next());
	}
}
