package com.raltator.jobnowchina.ui.activity.workpartner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.AppCase;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Job;
import server.Jobs;

/** The poster keeps a job group's notice and steps; the group then shows what was saved. */
public class GroupNoticeTest extends AppCase {

	/** The job group as /chat/chat answers it for the user. */
	private static Resp.ChatResp group(long job) throws Exception {
		Resp.ChatResp r = new Resp.ChatResp();
		r.parseJson(post("/chat/chat", new JSONObject().fluentPut("id", job).fluentPut("accountType", 2), User.getUser().token)
				.toJSONString());
		return r;
	}

	/** The group's notice page, opened from the group chat's details as the user does. */
	private static GroupChatNoticeActivity notice(long job) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GroupChatDetailActivity.class).putExtra("item", group(job).chatItem);
		GroupChatDetailActivity d = Robolectric.buildActivity(GroupChatDetailActivity.class, i).setup().get();
		click(d, R.id.group_need_known);
		return next(d, GroupChatNoticeActivity.class);
	}

	/** Opens the fill-in screen from the given row, types the text (if any) and confirms in the sheet. */
	private static FillNoticeActivity fill(EditGroupNoticeActivity e, View row, String text) throws Exception {
		row.performClick();
		FillNoticeActivity f = next(e, FillNoticeActivity.class);
		if (text != null)
			type(f, R.id.ed_reson, text);
		f.getTitleBar().getRightTextButton().performClick();
		pickInSheet(0);
		return f;
	}

	/** Waits until the fill-in screen closes and hands its result back to the edit list. */
	private static void saved(EditGroupNoticeActivity e, FillNoticeActivity f) throws Exception {
		waitUntil(f::isFinishing);
		shadowOf(e).receiveResult(f.getIntent(), shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
	}

	private static View row(EditGroupNoticeActivity e, int i) {
		return ((ViewGroup) e.findViewById(R.id.ll_edit)).getChildAt(i);
	}

	private static JSONArray steps(long job) throws Exception {
		return post("/chat/getNoticeSteps", new JSONObject().fluentPut("jobId", job), User.getUser().token).getJSONArray("body");
	}

	@Test
	public void savedNoticeAndStepsAreWhatTheGroupShows() throws Exception {
		User poster = signIn("13800042001", editionRole());
		long job = publishJob(poster.token, new JSONObject().fluentPut("title", "周末搬家"));
		GroupChatNoticeActivity n = notice(job);
		n.getTitleBar().getRightTextButton().performClick();
		EditGroupNoticeActivity e = next(n, EditGroupNoticeActivity.class);

		saved(e, fill(e, e.titleNotice, "带好身份证"));
		assertEquals("带好身份证", n.getTextView(R.id.tv_notice).getText().toString());
		saved(e, fill(e, e.findViewById(R.id.ll_add_step), "九点到门口集合"));
		saved(e, fill(e, e.findViewById(R.id.ll_add_step), "搬完拍照发群里"));
		waitUntil(() -> textsOf(e.findViewById(R.id.ll_edit)).equals("公告\n带好身份证\n步骤 1\n九点到门口集合\n步骤 2\n搬完拍照发群里\n"));
		assertEquals("带好身份证", group(job).chatItem.getAnnouncement());
		assertEquals("九点到门口集合", steps(job).getJSONObject(0).getString("content"));
		assertEquals(2, steps(job).size());

		// A worker of the job opens the group's notice and reads what was saved, with no edit button.
		User worker = signIn("13800042002", User.ROLE_PERSON);
		Job.Task t = new Job.Task();
		t.job = Jobs.of(server).jobs.get(job);
		t.person = server.users.get(worker.getCurUid());
		t.state = Job.Task.WORKING;
		t.job.tasks.add(t);
		GroupChatNoticeActivity read = notice(job);
		waitUntil(() -> textsOf(read.findViewById(R.id.ll_group_container)).equals("1\n九点到门口集合\n2\n搬完拍照发群里\n"));
		assertEquals("带好身份证", read.getTextView(R.id.tv_notice).getText().toString());
		assertNotEquals("编辑", read.getTitleBar().getRightTextButton().getText().toString());
	}

	@Test
	public void refusesEmptyTextAndModifiesOrDeletesAStep() throws Exception {
		User poster = signIn("13800042003", editionRole());
		long job = publishJob(poster.token, new JSONObject().fluentPut("title", "仓库理货"));
		for (String step : new String[] { "八点签到", "领手套" })
			post("/chat/addStep", new JSONObject().fluentPut("jobId", job).fluentPut("content", step), poster.token);
		GroupChatNoticeActivity n = notice(job);
		n.getTitleBar().getRightTextButton().performClick();
		EditGroupNoticeActivity e = next(n, EditGroupNoticeActivity.class);
		waitUntil(() -> ((ViewGroup) e.findViewById(R.id.ll_edit)).getChildCount() == 3);

		// An empty announcement or step is refused with the field's hint, and the screen stays.
		FillNoticeActivity empty = fill(e, e.titleNotice, null);
		waitForToast("请输入内容");
		assertFalse(empty.isFinishing());
		ShadowToast.reset();
		empty = fill(e, e.findViewById(R.id.ll_add_step), null);
		waitForToast("请输入内容");
		assertFalse(empty.isFinishing());
		assertEquals("", group(job).chatItem.getAnnouncement());

		// A changed step is saved as modified; an unchanged one is offered for deletion.
		FillNoticeActivity f = fill(e, row(e, 1), "八点半签到");
		assertEquals("修改", f.getTitleBar().getRightTextButton().getText().toString());
		saved(e, f);
		f = fill(e, row(e, 2), null);
		assertEquals("删除", f.getTitleBar().getRightTextButton().getText().toString());
		saved(e, f);
		waitUntil(() -> ((ViewGroup) e.findViewById(R.id.ll_edit)).getChildCount() == 2);
		assertEquals("八点半签到", ((TextView) row(e, 1).findViewById(R.id.tv_contant)).getText().toString());
		assertEquals(1, steps(job).size());
		assertEquals("八点半签到", steps(job).getJSONObject(0).getString("content"));
	}
}
