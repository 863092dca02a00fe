package com.raltator.jobnowchina.ui.activity.jobin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.AppCase;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.model.UploadImg;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** A worker reports at work from his job's page with text and photos; the report is in the timeline that both sides read. */
public class FillinCustomerTest extends AppCase {

	/** The worker's page of a job, built with the job as his list hands it on. */
	static JobInDetailActivity page(long job, User me) throws Exception {
		Resp.JobListResp list = new Resp.JobListResp();
		list.parseJson(post("/job/queryMyJobList", new JSONObject().fluentPut("jobId", job), me.token).toJSONString());
		JobInDetailActivity d = Robolectric.buildActivity(JobInDetailActivity.class,
				new Intent().putExtra("job", list.jobs.get(0))).setup().get();
		waitUntil(() -> textsOf(d.findViewById(R.id.action_layout)).contains(d.getString(R.string.upload_info)));
		return d;
	}

	/** Types the report, confirms it in the sheet and hands the page the result when the screen closes. */
	static void report(JobInDetailActivity d, String text, boolean photo) throws Exception {
		clickText(d, d.getString(R.string.upload_info));
		ShadowActivity.IntentForResult asked = shadowOf(d).getNextStartedActivityForResult();
		FillinActivity fill = Robolectric.buildActivity(FillinActivity.class, asked.intent).setup().get();
		assertEquals(d.getString(R.string.title_fiilin), fill.getTitleBar().getTextView().getText().toString());
		if (photo) {
			pickPhoto(fill, R.id.photo1);
			waitUntil(() -> fill.findViewById(R.id.photo1).getTag() instanceof UploadImg
					&& ((UploadImg) fill.findViewById(R.id.photo1).getTag()).status == 1);
		}
		fill.getTitleBar().getRightTextButton().performClick();
		pickInSheet(0);
		if (text.isEmpty()) {
			// A report without text is refused with the field's hint, and the screen stays.
			waitForToast(((EditText) fill.findViewById(R.id.ed_reson)).getHint().toString());
			assertTrue(!fill.isFinishing());
			return;
		}
		type(fill, R.id.ed_reson, text);
		fill.getTitleBar().getRightTextButton().performClick();
		pickInSheet(0);
		waitUntil(fill::isFinishing);
		shadowOf(d).receiveResult(asked.intent, shadowOf(fill).getResultCode(), null);
		shadowOf(Looper.getMainLooper()).idle();
		waitUntil(() -> textsOf(d.findViewById(R.id.stateview)).contains(text));
	}

	@Test
	public void reportsWithTextAndPhotosOnEachJob() throws Exception {
		String poster = login("13900001410", User.ROLE_COMPANY);
		User me = signIn("13900001411", User.ROLE_PERSON);
		long[] jobs = { publishJob(poster, new JSONObject().fluentPut("title", "展会礼仪")),
				publishJob(poster, new JSONObject().fluentPut("title", "发传单")) };
		for (long job : jobs) {
			post("/job/apply/applyJob", new JSONObject().fluentPut("jobId", job).fluentPut("content", "我能做"), me.token);
			post("/job/apply/batchApprove", new JSONObject().fluentPut("jobId", job)
					.fluentPut("systemIds", new JSONArray().fluentAdd(me.uid)), poster);
		}

		JobInDetailActivity d = page(jobs[0], me);
		report(d, "", false);
		report(d, "已到岗签到，开始布置展台", true);
		report(page(jobs[1], me), "上午发完五百份", false);

		// The poster reads the same reports in the worker's timeline, the photo served from the file store.
		JSONArray first = post("/job/queryHistoryRecord", new JSONObject().fluentPut("jobId", jobs[0])
				.fluentPut("employeeId", me.uid), poster).getJSONArray("body");
		assertEquals("已到岗签到，开始布置展台", first.getJSONObject(0).getString("stuffDescription"));
		String photo = first.getJSONObject(0).getString("stuffImages");
		assertTrue(photo, photo.startsWith(server.host() + "/files/"));
		assertTrue(http(photo, null, null).length > 0);
		JSONArray second = post("/job/queryHistoryRecord", new JSONObject().fluentPut("jobId", jobs[1])
				.fluentPut("employeeId", me.uid), poster).getJSONArray("body");
		assertEquals("上午发完五百份|", second.getJSONObject(0).getString("stuffDescription") + "|"
				+ second.getJSONObject(0).getString("stuffImages"));
		assertEquals(3, first.size());
	}
}
