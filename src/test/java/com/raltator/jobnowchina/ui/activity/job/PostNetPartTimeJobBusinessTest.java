/*
 * Posts a net part-time job as a company from the centre menu, then changes it after a refused
 * review. The form is submitted repeatedly, and each refusal names the next field still missing or
 * invalid. This runs until the type, description, salary, head count and one address are valid.
 * The server job is then checked field by field. Its status is set to CHECK_FAILED with a refusal
 * record, and it is modified from the review page; the change goes back to APPROVED.
 */
package com.raltator.jobnowchina.ui.activity.job;

import static com.raltator.jobnowchina.ui.activity.job.PostQuickJobActivityTest.onlyJob;
import static com.raltator.jobnowchina.ui.activity.job.PostQuickJobActivityTest.pickTag;
import static com.raltator.jobnowchina.ui.activity.job.PostQuickJobActivityTest.submitRefused;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.AppCase;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.Home.HomeCenterActivity;
import com.raltator.jobnowchina.ui.activity.postjob.MyPostJobListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import server.Job;

/** Post a net part-time job from the centre menu, and modify one the review refused. */
public class PostNetPartTimeJobBusinessTest extends AppCase {

	@Test
	public void postsANetJobAndModifiesIt() throws Exception {
		User me = signIn("13800001311", User.ROLE_COMPANY);
		HomeCenterActivity center = Robolectric.buildActivity(HomeCenterActivity.class).setup().get();
		GridView menu = center.findViewById(R.id.grid_view);
		// The menu fills asynchronously; once all 8 items are there, item 0 opens the net
		// part-time form.
		waitUntil(() -> menu.getAdapter().getCount() == 8);
		menu.performItemClick(null, 0, 0);
		PostNetPartTimeJobActivity form = next(center, PostNetPartTimeJobActivity.class);

		inputFor(form, form.findViewById(R.id.job_title_name), "网店客服");
		submitRefused(form, "请选择工作类型");
		// With no text passed, only the first tag is ticked, which gives the type checked on the
		// next line.
		pickTag(form, R.id.job_type_name, null);
		assertEquals("网络推广", ((TextView) form.findViewById(R.id.job_type_name)).getText().toString());
		submitRefused(form, "请填写工作描述");
		inputFor(form, form.findViewById(R.id.job_desc), "在线回复顾客咨询");
		// A lone dot is not a valid salary, so the form still asks for one.
		type(form, R.id.price_name, ".");
		submitRefused(form, "请填写薪资");
		type(form, R.id.price_name, "80");
		// Zero people counts as not given.
		type(form, R.id.need_person, "0");
		submitRefused(form, "请填写招聘人数");
		type(form, R.id.need_person, "3");

		// one address, shown to the seekers
		click(form, R.id.job_address_name);
		// The address screen is started for a result; it is answered below with one place.
		ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
		JSONArray places = new JSONArray().fluentAdd(new JSONObject().fluentPut("address", "海岸城").fluentPut("addressLat", 22.5172)
				.fluentPut("addressLon", 113.9355).fluentPut("cityCode", "0755").fluentPut("areaName", "南山区"));
		// One place in the data extra, passed as JSON text, gives the single-address label checked
		// next.
		shadowOf(form).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("data", places.toJSONString()).putExtra("hide", 2));
		assertEquals("已添加1个地址", ((TextView) form.findViewById(R.id.job_address_name)).getText().toString());
		// The plain started-activities queue is drained too, so that the next call finds the
		// success screen.
		shadowOf(form).getNextStartedActivity();
		click(form, R.id.button);
		next(form, JobPostSuccessActivity.class);
		assertEquals(true, form.isFinishing());

		Job j = onlyJob(me);
		assertEquals("网络兼职", j.typeName());
		assertEquals("网络推广", j.form.getString("workType"));
		assertEquals("在线回复顾客咨询", j.form.getString("content"));
		assertEquals(80, j.salary(), 0);
		assertEquals(3, j.number());
		assertEquals("海岸城", j.address().getString("address"));
		assertEquals(Job.APPROVED, j.status);

		// the review refuses it: the poster modifies it from its review page
		j.status = Job.CHECK_FAILED;
		j.records.add(0, new JSONObject().fluentPut("checkType", 1).fluentPut("reason", "审核未通过")
				.fluentPut("status", "CHECKFAILED").fluentPut("reasonDetail", "薪资过低"));
		MyPostJobListActivity list = Robolectric.buildActivity(MyPostJobListActivity.class).setup().get();
		// The fragment is switched to the list of all jobs so that the refused one is shown.
		MyPostJobListActivity.MyPostJobListFragment.getInstance().selectType(MyPostJobListActivity.TYPE_ALL);
		ListView rows = MyPostJobListActivity.MyPostJobListFragment.getInstance().getView().findViewById(R.id.home_list_listView);
		waitUntil(() -> textsOf(rows).contains("网店客服"));
		// The job is the row at position 1.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		JobVerifyActivity verify = next(list, JobVerifyActivity.class);
		waitUntil(() -> textsOf(verify.findViewById(R.id.ll_verify)).contains("薪资过低"));
		assertEquals("修改职位", ((TextView) verify.findViewById(R.id.modify_job)).getText().toString());
		click(verify, R.id.modify_job);
		form = next(verify, PostNetPartTimeJobActivity.class);
		assertEquals("网络推广", ((TextView) form.findViewById(R.id.job_type_name)).getText().toString());
		// Only the salary is changed; the type and the address stay as loaded from the job.
		type(form, R.id.price_name, "150");
		click(form, R.id.button);
		PostNetPartTimeJobActivity edited = form;
		waitUntil(edited::isFinishing);
		assertEquals(150, j.salary(), 0);
		assertEquals("网络推广", j.form.getString("workType"));
		// The edit keeps the single address instead of adding another.
		assertEquals(1, j.addressList().size());
		// Saving the modified job leaves it APPROVED again.
		assertEquals(Job.APPROVED, j.status);
	}
}
