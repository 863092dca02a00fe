/*
 * Covers viewing and editing a person's resume. person seeds the account straight through the
 * server API and then signs in, so each test starts from a resume built without the wizard. The
 * main test opens the resume from the mine screen and edits schools, a certificate and the
 * self-evaluation through their forms. It then saves and checks both the refreshed view and the
 * server's copy. Smaller tests cover refusing a save without an intention, a duration ending in
 * January, tag ids from the intention list, and an editor opened with no resume passed in.
 */
package com.raltator.jobnowchina.ui.activity.resume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.AppCase;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.Tag;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.common.PersonEvaActivity;
import com.raltator.jobnowchina.ui.activity.setting.PersonalCenterActivity;
import com.raltator.jobnowchina.ui.widget.CommonDialog;
import com.raltator.jobnowchina.ui.widget.FlowLayout;
import com.raltator.jobnowchina.ui.widget.wheel.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import server.ResumeApi;

/** View my resume from the "me" screen and edit it. */
public class MyResumeCustomerTest extends AppCase {

	/** A person whose resume holds two schools, a full-time job and, if asked, an intention; logged in. */
	private static User person(String phone, boolean intention) throws Exception {
		// login only yields a token for the seeding posts; the signIn at the end returns the User
		// that the activities run as.
		String token = login(phone, User.ROLE_PERSON);
		post("/person/info/modify", new JSONObject().fluentPut("name", "张三").fluentPut("gender", "1"), token);
		for (String school : new String[] { "北京大学", "清华大学" })
			post("/personalResume/createEducationBackgroud", new JSONObject().fluentPut("schoolName", school)
					.fluentPut("education", "本科").fluentPut("startTime", 1283299200000L).fluentPut("endTime", 1401580800000L), token);
		post("/personalResume/createFullTimeExperience", new JSONObject().fluentPut("companyName", "快工公司")
				.fluentPut("departmentName", "市场部").fluentPut("position", "专员").fluentPut("workContent", "推广")
				.fluentPut("workStartTime", 1401580800000L).fluentPut("workEndTime", 1433116800000L), token);
		if (intention) {
			// The tag query with tagId -1 returns the industries. The first industry and its first
			// kind become the intention, with that kind as the only tag.
			JSONObject industry = post("/enterprise/base/commonTagQuery", new JSONObject().fluentPut("tagId", -1), token)
					.getJSONArray("body").getJSONObject(0);
			JSONObject kind = industry.getJSONArray("tagList").getJSONObject(0);
			post("/personalResume/saveResumeTags", new JSONObject().fluentPut("industryid", industry.get("tagId"))
					.fluentPut("typeId", kind.get("tagId")).fluentPut("tagList", new JSONArray().fluentAdd(kind)), token);
		}
		// Progress 4 marks all four wizard steps done. With it, the mine screen's resume row opens
		// MyResumeActivity; for a new account in the wizard test, the same row opens the wizard's
		// first step.
		post("/personalResume/savePersonalResumeProgress", new JSONObject().fluentPut("progress", 4), token);
		return signIn(phone, User.ROLE_PERSON);
	}

	@Test
	public void viewsAndEditsMyResume() throws Exception {
		User me = person("13900000141", true);
		PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		click(center, R.id.resume);
		MyResumeActivity resume = open(center, MyResumeActivity.class);
		// The edit button only shows once the resume has loaded, so the text checks wait for it.
		waitUntil(() -> resume.findViewById(R.id.edit_resume).isShown());
		assertEquals("张三", resume.getTextView(R.id.name).getText().toString());
		// Schools appear in the order they were created, and (?s) lets .* run across the lines
		// between them.
		assertTrue(textsOf(resume.findViewById(R.id.edu_experience)).matches("(?s)北京大学\n.*清华大学\n.*"));
		assertTrue(textsOf(resume.findViewById(R.id.job_experience)), textsOf(resume.findViewById(R.id.job_experience)).matches("(?s)快工公司\n.*市场部\n.*"));
		assertEquals("网络兼职\n", textsOf(resume.findViewById(R.id.textView1)));

		click(resume, R.id.edit_resume);
		EditResumeActivity edit = open(resume, EditResumeActivity.class);
		// rename the first school, delete the second, add a certificate
		ViewGroup schools = edit.findViewById(R.id.edu_experience);
		schools.getChildAt(0).performClick();
		AddAducationActivity school = open(edit, AddAducationActivity.class);
		inputFor(school, school.findViewById(R.string.school), "北京师范大学");
		// An existing school's form labels its right button 修改 (edit) rather than offering to add.
		assertEquals("修改", school.getTitleBar().getRightTextButton().getText().toString());
		pressRight(school);
		waitUntil(() -> textsOf(schools).startsWith("北京师范大学\n"));
		schools.getChildAt(1).performClick();
		AddAducationActivity second = open(edit, AddAducationActivity.class);
		// Pressing right on the second school's form brings up a confirm dialog, and its right
		// button deletes the school, leaving one.
		pressRight(second);
		((CommonDialog) ShadowDialog.getLatestDialog()).right_btn.performClick();
		waitUntil(() -> schools.getChildCount() == 1);
		click(edit, R.id.add_edu_cert);
		AddCertificateActivity cert = open(edit, AddCertificateActivity.class);
		inputFor(cert, cert.findViewById(R.string.certificate_name), "会计证");
		ResumeWizardCustomerTest.pickWheel(cert, R.string.certificate_time);
		pressRight(cert);
		waitUntil(() -> textsOf(edit.findViewById(R.id.edu_cert)).startsWith("会计证\n"));

		// two words of self-evaluation
		click(edit, R.id.self_comment);
		PersonEvaActivity eva = open(edit, PersonEvaActivity.class);
		for (String word : new String[] { "踏实", "守时" }) {
			type(eva, R.id.edt_eva_input, word);
			click(eva, R.id.btn_eva_submit);
		}
		pressRight(eva);
		// giveBack hands each finished child's result to its parent: the evaluation to the editor
		// here, and the editor to the resume view below, which then shows the changes.
		giveBack(edit, eva);
		pressRight(edit);
		waitUntil(edit::isFinishing);
		giveBack(resume, edit);
		waitUntil(() -> textsOf(resume.findViewById(R.id.edu_experience)).startsWith("北京师范大学\n"));
		assertEquals("踏实\n守时\n", textsOf(resume.findViewById(R.id.intro_tag)));
		// Only the first four characters are compared, because the certificate row goes on after
		// its name.
		assertEquals("会计证\n", textsOf(resume.findViewById(R.id.edu_cert)).substring(0, 4));

		ResumeApi.Resume held = ResumeApi.resume(server, server.accounts.get(me.account));
		assertEquals(1, held.educations.size());
		assertEquals("北京师范大学", held.educations.get(0).getString("schoolName"));
		assertEquals("会计证", held.certs.get(0).getString("name"));
		// The two words are stored comma-joined in the account's evaluation.
		assertEquals("踏实,守时", server.accounts.get(me.account).evaluation);
	}

	@Test
	public void refusesToSaveWithoutIntention() throws Exception {
		person("13900000142", false);
		MyResumeActivity resume = Robolectric.buildActivity(MyResumeActivity.class).setup().get();
		waitUntil(() -> resume.findViewById(R.id.edit_resume).isShown());
		click(resume, R.id.edit_resume);
		EditResumeActivity edit = open(resume, EditResumeActivity.class);
		// The account was seeded without an intention, so the editor refuses to save and stays
		// open.
		pressRight(edit);
		waitForToast(edit.getString(R.string.fill_job_intent_please));
		assertTrue(!edit.isFinishing());
	}

	@Test
	public void endsAFullTimeJobInJanuary() throws Exception {
		AddFullTimeJobActivity job = Robolectric.buildActivity(AddFullTimeJobActivity.class).setup().get();
		click(job, R.string.duration);
		Dialog d = ShadowDialog.getLatestDialog();
		WheelView startYears = d.findViewById(R.id.wheel1), endYears = d.findViewById(R.id.wheel3);
		// h is the height of one wheel row, so dragging by n*h turns a wheel by n rows, with
		// positive drags moving toward earlier values.
		int h = startYears.getChildAt(0).getHeight();
		// from this month to this month: start two years back, end one year back in its first month
		drag(startYears, 2 * h);
		drag(endYears, h);
		// Twenty rows is more than a year's months, so the end month stops at its first, 01. For
		// month 05 of year Y, the field then reads (Y-2)-05 至 (Y-1)-01.
		drag(d.findViewById(R.id.wheel4), 20 * h);
		d.findViewById(R.id.wheel_complete).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);
		String range = (year - 2) + "-" + String.format("%02d", now.get(Calendar.MONTH) + 1) + " 至 " + (year - 1) + "-01";
		assertEquals(range, job.mDuration.getText().toString());
		// Opened again, the dialog shows the same range.
		click(job, R.string.duration);
		ShadowDialog.getLatestDialog().findViewById(R.id.wheel_complete).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(range, job.mDuration.getText().toString());
	}

	@Test
	public void intentTagsShownGiveTheirIdsBack() throws Exception {
		Tag industry = new Tag(1, "餐饮"), kind = new Tag(2, "服务员");
		industry.childs.add(kind);
		// Tag 3 has an empty name and sits ahead of 传菜, so the expected [4] holds only if ids come
		// from the tag whose name matched.
		kind.childs.addAll(Arrays.asList(new Tag(3, ""), new Tag(4, "传菜")));
		ResumeIntentListActivity list = Robolectric.buildActivity(ResumeIntentListActivity.class,
				new Intent().putExtra(ResumeIntentListActivity.TAGS, new ArrayList<>(Arrays.asList(industry)))).setup().get();
		FlowLayout tags = list.findViewById(R.id.flowlayout);
		tags.initSelected(Arrays.asList("传菜"));
		assertEquals(Arrays.asList(4), tags.getSelectedTagIds());
	}

	@Test
	public void editorOpenedWithoutAResumeLoadsIt() throws Exception {
		person("13900000143", false);
		// The intent carries only sign 1, so the editor must fetch the resume itself; the first
		// seeded school appearing shows that the fetch happened.
		EditResumeActivity edit = Robolectric.buildActivity(EditResumeActivity.class, new Intent().putExtra("sign", 1)).setup().get();
		waitUntil(() -> textsOf(edit.findViewById(R.id.edu_experience)).startsWith("北京大学\n"));
	}
}
