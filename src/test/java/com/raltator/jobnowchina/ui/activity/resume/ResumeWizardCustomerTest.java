/*
 * Walks a person through the four-step resume wizard: schools and a certificate, jobs, intention
 * tags, then a video. It checks what the test server's resume holds afterwards, plus the
 * validation of empty fields, backward dates and a missing intention. Each step's list screen
 * opens its item forms through addItem, which fills the rows, saves the form and hands its result
 * back to the list. Pressing the title bar's right button moves on to the next step's screen.
 * pickWheel is shared with MyResumeCustomerTest for rows chosen on a wheel dialog.
 */
package com.raltator.jobnowchina.ui.activity.resume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.AppCase;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.Home.TagActivity;
import com.raltator.jobnowchina.ui.activity.setting.PersonalCenterActivity;
import com.raltator.jobnowchina.ui.widget.CommonDialog;
import com.raltator.jobnowchina.ui.widget.wheel.WheelView;
import com.raltator.jobnowchina.video.MediaRecorderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import server.ResumeApi;

/** Build the resume in its four steps, from the "me" screen's resume row. */
public class ResumeWizardCustomerTest extends AppCase {

	/** Opens the wheel dialog of a row and closes it with its "done". */
	static void pickWheel(Activity form, int row) {
		click(form, row);
		ShadowDialog.getLatestDialog().findViewById(R.id.wheel_complete).performClick();
		// Idling the main looper after done runs the dialog's posted work, so the row is updated
		// before the caller reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Adds one item in the form the button opens: a row id then its text, or a row id alone for a wheel. */
	static void addItem(Activity list, int button, Class<? extends Activity> form, Object... rows) throws Exception {
		click(list, button);
		Activity f = open(list, form);
		// Rows pair up by position. A String is typed into the row id just before it, and an id
		// that is followed by another id, or comes last, is a wheel. For (school, "北京大学",
		// aducation, duration): index 0 is skipped because a String follows it, index 1 types 北京大学
		// into school, and indexes 2 and 3 each open a wheel.
		for (int i = 0; i < rows.length; i++) {
			if (rows[i] instanceof String)
				inputFor(f, f.findViewById((Integer) rows[i - 1]), (String) rows[i]);
			else if (i + 1 == rows.length || !(rows[i + 1] instanceof String))
				pickWheel(f, (Integer) rows[i]);
		}
		pressRight(f);
		waitUntil(f::isFinishing);
		// The list screen only sees the new item once the finished form's result is given back to
		// it.
		giveBack(list, f);
	}

	@Test
	public void buildsTheResumeInFourSteps() throws Exception {
		User me = signIn("13900000131", User.ROLE_PERSON);
		post("/person/info/modify", new JSONObject().fluentPut("name", "张三").fluentPut("gender", "1"), me.token);
		me.hasCompleteInfo = true;
		me.save();
		PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		// For this fresh account, the resume row opens the wizard's first step, EducationActivity,
		// not the resume view used in MyResumeCustomerTest.
		click(center, R.id.resume);

		// Step 1: two schools and a certificate.
		EducationActivity edu = open(center, EducationActivity.class);
		addItem(edu, R.id.add_edu, AddAducationActivity.class, R.string.school, "北京大学", R.string.aducation, R.string.duration);
		addItem(edu, R.id.add_edu, AddAducationActivity.class, R.string.school, "清华大学", R.string.aducation, R.string.duration);
		addItem(edu, R.id.add_cer, AddCertificateActivity.class, R.string.certificate_name, "英语六级", R.string.certificate_time);
		ViewGroup schools = edu.findViewById(R.id.edu_exp_content);
		// No duration was dragged, so both schools carry the wheels' default range, read here as
		// 2010.09 - 2014.06.
		assertTrue(textsOf(schools), textsOf(schools).matches("(?s)北京大学\n2010.09 - 2014.06\n.*清华大学\n.*"));
		assertTrue(textsOf(edu.findViewById(R.id.cer_content)).startsWith("英语六级\n"));
		pressRight(edu);

		// Step 2: a full-time and a part-time job.
		JobExpActivity exp = open(edu, JobExpActivity.class);
		addItem(exp, R.id.add_full_job, AddFullTimeJobActivity.class, R.string.department_company, "快工公司",
				R.string.the_department, "市场部", R.string.duty, "专员", R.string.duration, R.string.job_content, "推广活动");
		addItem(exp, R.id.add_part_time_job, AddPartTimeJobActivity.class, R.string.department_company, "咖啡店",
				R.string.job_time, R.string.job_content, "周末店员");
		ViewGroup jobs = exp.findViewById(R.id.content);
		assertTrue(textsOf(jobs), textsOf(jobs).matches("(?s)快工公司\n.*咖啡店\n.*"));
		pressRight(exp);

		// Step 3: two tags of the first kind of work of the first industry.
		JobIntentActivity intent = open(exp, JobIntentActivity.class);
		ListView kinds = intent.findViewById(R.id.listview);
		// The kinds list is filled from the server, so the click waits until the adapter has
		// items.
		waitUntil(() -> kinds.getAdapter().getCount() > 0);
		kinds.performItemClick(null, 0, 0);
		TagActivity tags = open(intent, TagActivity.class);
		ViewPager pager = tags.findViewById(R.id.view_pager2);
		waitUntil(() -> pager.getChildCount() > 0);
		// The pager's first page holds the tag grid as its first child. Clicking positions 0 and 1
		// picks the two tags that the final resume check counts.
		AdapterView<?> grid = (AdapterView<?>) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 0);
		click(tags, R.id.confirm);
		giveBack(intent, tags);
		pressRight(intent);

		// Step 4: the video introduction; the recorder writes no file here, so the test leaves it.
		VedioIntroduceActivity video = open(intent, VedioIntroduceActivity.class);
		click(video, R.id.take_vedio);
		MediaRecorderActivity recorder = open(video, MediaRecorderActivity.class);
		click(recorder, R.id.record);
		// The recording runs for twelve seconds of main-looper time before the second press stops
		// it and leaves the file path in the recorder's result.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
		click(recorder, R.id.record);
		// A few bytes are written at the path from the recorder's result, so the video screen has
		// a file to upload.
		try (FileOutputStream out = new FileOutputStream(new File(shadowOf(recorder).getResultIntent().getStringExtra("path")))) {
			out.write(new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		}
		giveBack(video, recorder);
		pressRight(video);
		((CommonDialog) ShadowDialog.getLatestDialog()).right_btn.performClick();
		waitForToast(video.getString(R.string.upload_success));

		ResumeApi.Resume res = ResumeApi.resume(server, server.accounts.get(me.account));
		assertEquals(2, res.educations.size());
		assertEquals("清华大学", res.educations.get(1).getString("schoolName"));
		assertEquals("英语六级", res.certs.get(0).getString("name"));
		assertEquals("市场部", res.fullTimeJobs.get(0).getString("departmentName"));
		assertEquals("周末店员", res.partTimeJobs.get(0).getString("workContent"));
		// intentTags maps each industry to its kinds and each kind to its chosen tags. The first
		// industry's first kind holds the two tags clicked in step 3.
		assertEquals(2, res.intentTags.values().iterator().next().values().iterator().next().size());
		assertTrue(res.videoUrl.endsWith(".mp4"));
		// Progress 4 is recorded on both the server and the local user once the last step is
		// saved.
		assertEquals(4, server.accounts.get(me.account).resumeProgress);
		assertEquals(4, User.getUser().resumeProgress);
	}

	@Test
	public void refusesEmptyFieldsAndBackwardDates() throws Exception {
		User me = signIn("13900000132", User.ROLE_PERSON);
		EducationActivity edu = Robolectric.buildActivity(EducationActivity.class).setup().get();
		pressRight(edu);
		// Moving on with no schools asks whether to skip rather than moving straight on.
		assertEquals("您还未完善教育经历，是否跳过？", ((CommonDialog) ShadowDialog.getLatestDialog()).message.getText().toString());
		click(edu, R.id.add_edu);
		AddAducationActivity add = open(edu, AddAducationActivity.class);
		pressRight(add);
		// The checks run in order, school name before duration, so each toast appears only once
		// the earlier field is filled.
		waitForToast("请输入学校名称");
		inputFor(add, add.findViewById(R.string.school), "北京大学");
		pickWheel(add, R.string.aducation);
		pressRight(add);
		waitForToast("请选择起止时间");

		// a start turned past the end is pulled back to the end
		click(add, R.string.duration);
		Dialog d = ShadowDialog.getLatestDialog();
		WheelView years = d.findViewById(R.id.wheel1);
		// Dragging the start-year wheel six rows upward turns it past the end year. Done then
		// pulls the start back to the end, so both halves read 2014-06 and the stored start and
		// end times are equal.
		drag(years, -6 * years.getChildAt(0).getHeight());
		d.findViewById(R.id.wheel_complete).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2014-06 至 2014-06", add.mDuration.getText().toString());
		pressRight(add);
		waitUntil(add::isFinishing);
		JSONObject held = ResumeApi.resume(server, server.accounts.get(me.account)).educations.get(0);
		assertEquals(held.getLongValue("startTime"), held.getLongValue("endTime"));

		JobIntentActivity intent = Robolectric.buildActivity(JobIntentActivity.class).setup().get();
		waitUntil(() -> ((ListView) intent.findViewById(R.id.listview)).getAdapter().getCount() > 0);
		pressRight(intent);
		waitForToast("请选择求职意向");
		// With no intention picked, the next started activity is not the video step.
		assertNotEquals(VedioIntroduceActivity.class.getName(), shadowOf(intent).peekNextStartedActivity().getComponent().getClassName());
	}
}
