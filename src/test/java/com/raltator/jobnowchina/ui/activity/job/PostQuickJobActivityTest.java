/*
 * Posts a quick job from the posted-jobs list in whichever edition is under test. A company goes
 * through the centre menu to the 餐饮 form, while a person reaches the 帮忙 form directly. The form is
 * submitted again and again, and each toast names the next required field. Tags, the address and
 * the agreement are then set, and the saved server job is checked against what the edition picks.
 * A second test writes a refusal onto a job and edits its title from the review page. The helpers
 * are shared with the net part-time job test.
 */
package com.raltator.jobnowchina.ui.activity.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.AppCase;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.Home.HomeCenterActivity;
import com.raltator.jobnowchina.ui.activity.Home.TagActivity;
import com.raltator.jobnowchina.ui.activity.common.LocationSearchActivity.LocationResult;
import com.raltator.jobnowchina.ui.activity.postjob.MyPostJobListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.Job;
import server.Jobs;

/** Post a quick job from the posted-jobs list (a 餐饮 job of a company, a 帮忙 job of a person), and edit one the review refused. */
public class PostQuickJobActivityTest extends AppCase {

	/**
	 * Submits and expects the latest toast to be the given refusal.
	 */
	static void submitRefused(Activity form, String toast) {
		click(form, R.id.button);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** Opens the tag screen of the row, ticks its first tag (and types the text it asks for) and hands the choice back. */
	static void pickTag(Activity form, int row, String text) throws Exception {
		click(form, row);
		// The tag screen is started for a result; the same start is also taken off the plain queue
		// so that a later next call doesn't see it.
		ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
		shadowOf(form).getNextStartedActivity();
		TagActivity tags = Robolectric.buildActivity(TagActivity.class, handedOver(asked.intent)).setup().get();
		ViewPager pager = tags.findViewById(R.id.view_pager2);
		waitUntil(() -> pager.getChildCount() > 0);
		((AdapterView<?>) ((ViewGroup) pager.getChildAt(0)).getChildAt(0)).performItemClick(null, 0, 0);
		if (text != null)
			type(tags, R.id.extra_edit_text, text);
		click(tags, R.id.confirm);
		// The tag screen's result goes back to the form as the system would deliver it, and the
		// looper is run so the form shows the choice.
		shadowOf(form).receiveResult(asked.intent, shadowOf(tags).getResultCode(), handedOver(shadowOf(tags).getResultIntent()));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the address and hands the form the place the location picker returns. */
	static void pickPlace(Activity form) {
		// Answers the location picker with a fixed place in city code 0755 and district 福田区, which
		// the tests later read back from the job.
		click(form, R.id.job_address_name);
		ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
		shadowOf(form).getNextStartedActivity();
		LocationResult place = new LocationResult();
		place.address = "市民中心";
		place.lati = 22.5431;
		place.longi = 114.0579;
		place.cityCode = "0755";
		place.district = "福田区";
		shadowOf(form).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra(LocationResult.NAME, place));
	}

	/**
	 * Returns the last job owned by this account in the map's iteration, or null if there is none,
	 * so it is only exact when the account owns one job.
	 */
	static Job onlyJob(User me) {
		Job found = null;
		for (Job j : Jobs.of(server).jobs.values())
			if (j.owner.account.equals(me.account))
				found = j;
		return found;
	}

	@Test
	public void postsAJobOnceEveryFieldIsGiven() throws Exception {
		User me = signIn("13800001301", editionRole());
		// The edition decides both the route to the form and the values the job must end up with.
		boolean company = User.isBusinessVersion();
		MyPostJobListActivity list = Robolectric.buildActivity(MyPostJobListActivity.class).setup().get();
		MyPostJobListActivity.MyPostJobListFragment.getInstance().getView().findViewById(R.id.post_job).performClick();
		PostQuickJobActivity form;
		if (company) {
			// the company picks the kind of job in the centre menu
			HomeCenterActivity center = next(list, HomeCenterActivity.class);
			GridView menu = center.findViewById(R.id.grid_view);
			waitUntil(() -> menu.getAdapter().getCount() == 8);
			// Item 6 of the 8 menu items opens the quick-job form.
			menu.performItemClick(null, 6, 6);
			form = next(center, PostQuickJobActivity.class);
		} else {
			form = next(list, PostQuickJobActivity.class);
		}
		assertEquals(company ? "餐饮" : "帮忙", form.getTitleBar().getTextView().getText().toString());

		// each required field is asked for in turn
		submitRefused(form, "请填写职位名称");
		inputFor(form, form.findViewById(R.id.job_title_name), "午市服务员");
		submitRefused(form, "请选择工作类型");
		click(form, R.id.job_desc);
		// The description is a tag screen that depends on the work type, so it refuses to open
		// before one is picked.
		assertEquals("请先选择工作类型！", ShadowToast.getTextOfLatestToast());
		pickTag(form, R.id.work_type_view, null);
		submitRefused(form, "请填写工作描述");
		// This time the tag screen also asks for free text, which becomes the job's content.
		pickTag(form, R.id.job_desc, "上午十点到下午两点");
		// A salary of 0 counts as not given.
		type(form, R.id.price_name, "0");
		submitRefused(form, "请填写薪资");
		type(form, R.id.price_name, "120.5");
		submitRefused(form, "请填写招聘人数");
		// a person asks for 10 people at most
		type(form, R.id.need_person, "20");
		// The person form caps the head count: 20 typed becomes 10, while a company keeps 20.
		assertEquals(company ? "20" : "10", ((TextView) form.findViewById(R.id.need_person)).getText().toString());
		submitRefused(form, "请先选择工作地址！");
		pickPlace(form);
		// the agreement unticked, nothing can be sent
		click(form, R.id.c_image);
		assertFalse(form.findViewById(R.id.button).isEnabled());
		click(form, R.id.c_image);
		click(form, R.id.button);

		JobVerifyActivity verify = next(form, JobVerifyActivity.class);
		assertEquals("午市服务员", ((TextView) verify.findViewById(R.id.job_title)).getText().toString());
		Job j = onlyJob(me);
		assertEquals(company ? "餐饮" : "帮忙", j.typeName());
		assertEquals(company ? "服务员" : "跑腿", j.form.getString("workType"));
		// The first tag of each edition's lists gives these work types and content tags.
		assertEquals(company ? "包餐" : "就近", j.form.getString("contentTag"));
		assertEquals("上午十点到下午两点", j.form.getString("content"));
		assertEquals(120.5, j.salary(), 0);
		assertEquals(company ? 20 : 10, j.number());
		assertEquals("0755", j.address().getString("cityCode"));
		// A freshly posted job comes out APPROVED and goes on to the review screen.
		assertEquals(Job.APPROVED, j.status);
	}

	@Test
	public void editsAJobTheReviewRefused() throws Exception {
		User me = signIn("13800001302", editionRole());
		long id = publishJob(me.token, new JSONObject());
		Job j = Jobs.of(server).jobs.get(id);
		// The refusal is set straight on the server job, with the newest record at index 0, where
		// the review page reads it.
		j.status = Job.CHECK_FAILED;
		j.records.add(0, new JSONObject().fluentPut("checkType", 1).fluentPut("reason", "审核未通过")
				.fluentPut("status", "CHECKFAILED").fluentPut("reasonDetail", "职位名称不合规"));

		// from the posted-jobs list to its review page, which offers to modify it
		MyPostJobListActivity list = Robolectric.buildActivity(MyPostJobListActivity.class).setup().get();
		MyPostJobListActivity.MyPostJobListFragment.getInstance().selectType(MyPostJobListActivity.TYPE_ALL);
		ListView rows = MyPostJobListActivity.MyPostJobListFragment.getInstance().getView().findViewById(R.id.home_list_listView);
		// The list loads asynchronously; the job appears once its text is in the rows.
		waitUntil(() -> textsOf(rows).contains("服务员"));
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		JobVerifyActivity verify = next(list, JobVerifyActivity.class);
		waitUntil(() -> textsOf(verify.findViewById(R.id.ll_verify)).contains("职位名称不合规"));
		assertEquals("修改职位", ((TextView) verify.findViewById(R.id.modify_job)).getText().toString());
		click(verify, R.id.modify_job);
		PostQuickJobActivity form = next(verify, PostQuickJobActivity.class);
		// The form opens filled from the job, so only the title has to be changed.
		assertEquals("服务员", ((TextView) form.findViewById(R.id.job_title_name)).getText().toString());

		inputFor(form, form.findViewById(R.id.job_title_name), "传菜员");
		click(form, R.id.button);
		waitUntil(form::isFinishing);
		// Only the title changed; the work type and the address are kept, and the job goes back to
		// APPROVED.
		assertEquals("传菜员", j.title());
		assertEquals("服务员", j.form.getString("workType"));
		assertEquals("0755", j.address().getString("cityCode"));
		assertEquals("福田区", j.address().getString("areaName"));
		assertEquals(Job.APPROVED, j.status);
	}
}
