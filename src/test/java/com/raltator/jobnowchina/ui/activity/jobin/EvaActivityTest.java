/*
 * Tests mutual evaluation after a paid job, seen from whichever side the app's edition signs in
 * as. `paidJob` takes a job through apply, approve, finish and wallet payment. This only works
 * after the test has given the poster wallet money and a trade password of "123456". `page` opens
 * the screen from which the current user evaluates: a worker's job page or the poster's page for
 * the worker. `evaluate` opens the evaluation screen, enters a tag and stars and confirms. When
 * stars were given it waits for the page to drop its evaluate action. The test then checks the
 * stored evaluations, the averaged score and the points shown by `ScoreActivity`.
 */
package com.raltator.jobnowchina.ui.activity.jobin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.AppCase;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.postjob.JobManagerActivity;
import com.raltator.jobnowchina.ui.activity.postjob.StaffManagerActivity;
import com.raltator.jobnowchina.ui.activity.score.ScoreActivity;
import com.raltator.jobnowchina.util.DisplayUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import server.Account;
import server.Job;
import server.Jobs;
import server.Wallet;

/** After a paid job the worker evaluates the poster (customer app), the poster the worker (business app); stars are needed. */
public class EvaActivityTest extends AppCase {

	/** A job that the worker did and the poster paid for from his wallet. */
	static long paidJob(String poster, String worker, String title) throws Exception {
		// Each step below is sent under the token of the side that performs it: apply and finish
		// by the worker, approve and pay by the poster.
		long job = publishJob(poster, new JSONObject().fluentPut("title", title));
		long uid = server.sessions.get(worker).uid;
		post("/job/apply/applyJob", new JSONObject().fluentPut("jobId", job).fluentPut("content", "我能做"), worker);
		post("/job/apply/batchApprove", new JSONObject().fluentPut("jobId", job).fluentPut("systemIds", new JSONArray().fluentAdd(uid)), poster);
		post("/job/task/finishJobTask", new JSONObject().fluentPut("jobId", job), worker);
		Account p = server.sessions.get(poster);
		// The trade password is encrypted with the poster's account name. It must match the one
		// set through `/wallet/setTransPWD` before this runs, or the payment step fails.
		post("/job/fund/payForJobByWallet", new JSONObject().fluentPut("jobId", job).fluentPut("employeeIds", new JSONArray().fluentAdd(uid))
				.fluentPut("tradePassword", DisplayUtils.encryptPassword(p.account, "123456")), poster);
		return job;
	}

	/** The screen from which the app's user evaluates the other side of the job: his job's page, or the worker's page of the poster. */
	static Activity page(long job, User me) throws Exception {
		// A person builds the page from his own job list entry for this job. The poster builds it
		// from the job's participants who are waiting for a comment, taking the first.
		if (me.isPerson()) {
			Resp.JobListResp list = new Resp.JobListResp();
			list.parseJson(post("/job/queryMyJobList", new JSONObject().fluentPut("jobId", job), me.token).toJSONString());
			return Robolectric.buildActivity(JobInDetailActivity.class, new Intent().putExtra("job", list.jobs.get(0))).setup().get();
		}
		Resp.JobManagerPersonListResp list = new Resp.JobManagerPersonListResp();
		list.parseJson(post("/job/queryParticipantList", new JSONObject().fluentPut("jobId", job).fluentPut("status",
				JobManagerActivity.STATUS_TO_COMMENT), me.token).toJSONString());
		return Robolectric.buildActivity(StaffManagerActivity.class, new Intent().putExtra("jobId", job).putExtra("jobSallary", 100.0)
				.putExtra("person", list.persons.get(0)).putExtra("status", JobManagerActivity.STATUS_TO_COMMENT)).setup().get();
	}

	/** Opens the evaluation from the page, adds an own tag, gives the stars (none when 0) and confirms. */
	static EvaActivity evaluate(Activity page, int stars, String tag) throws Exception {
		// The action's label differs by role: `R.string.eva` for a person and `R.string.comment`
		// otherwise.
		String label = page.getString(User.getUser().isPerson() ? R.string.eva : R.string.comment);
		waitUntil(() -> textsOf(page.findViewById(R.id.action_layout)).contains(label));
		clickText(page, label);
		ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
		EvaActivity eva = Robolectric.buildActivity(EvaActivity.class, asked.intent).setup().get();
		type(eva, R.id.edt_eva_input, tag);
		// The typed tag is added by this button. The evaluation is only sent by the title bar's
		// right button below.
		click(eva, R.id.btn_eva_submit);
		if (stars > 0) {
			// A tap on the stars' row lights the stars up to the one tapped.
			View row = eva.findViewById(R.id.ratingview);
			// One star takes its drawable's width plus 2 dp of spacing. Touching at `unit * (stars
			// - 0.5)` hits the middle of the star wanted. For example, a 40 px star at density 2
			// gives `unit` 44, so 4 stars touch at x = 154, inside the span 132–176.
			float unit = eva.getResources().getDrawable(R.drawable.star_off).getMinimumWidth()
					+ 2 * eva.getResources().getDisplayMetrics().density;
			long t = SystemClock.uptimeMillis();
			row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, unit * (stars - 0.5f), 10, 0));
			row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, unit * (stars - 0.5f), 10, 0));
		}
		eva.getTitleBar().getRightTextButton().performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Only a rated evaluation closes the screen. Its result is then handed to the page, which
		// reloads and no longer offers the action.
		if (stars > 0) {
			waitUntil(eva::isFinishing);
			shadowOf(page).receiveResult(asked.intent, shadowOf(eva).getResultCode(), null);
			shadowOf(Looper.getMainLooper()).idle();
			waitUntil(() -> !textsOf(page.findViewById(R.id.action_layout)).contains(label));
		}
		return eva;
	}

	static String points() throws Exception {
		ScoreActivity s = Robolectric.buildActivity(ScoreActivity.class).setup().get();
		// The layout shows 0 until the reply, which also fills the list of tasks.
		waitUntil(() -> ((ListView) s.findViewById(R.id.listview)).getCount() > 0);
		return ((TextView) s.findViewById(R.id.score)).getText().toString();
	}

	@Test
	public void evaluatesTheOtherSideOfEachJob() throws Exception {
		boolean person = editionRole() == User.ROLE_PERSON;
		String posterToken = login("13900001420", User.ROLE_COMPANY);
		Account poster = server.sessions.get(posterToken);
		// 1000 of wallet income pays for both jobs.
		Wallet.of(poster).record(Wallet.INCOME, "工作收入：搬家", 1000);
		post("/wallet/setTransPWD", new JSONObject().fluentPut("loginPwd", DisplayUtils.encryptPassword(poster.account, "secret1"))
				.fluentPut("transPwd", DisplayUtils.encryptPassword(poster.account, "123456")), posterToken);
		String workerToken = login("13900001421", User.ROLE_PERSON);
		Account worker = server.sessions.get(workerToken);
		long[] jobs = { paidJob(posterToken, workerToken, "展会礼仪"), paidJob(posterToken, workerToken, "发传单") };
		User me = signIn(person ? "13900001421" : "13900001420", editionRole());
		// The evaluated side is the poster when the edition is the person app and the worker
		// otherwise.
		long other = person ? poster.uid : worker.uid;
		String before = points();

		Activity first = page(jobs[0], me);
		// With no stars the server is not asked, a toast asks for a score, and the screen stays
		// open.
		EvaActivity refused = evaluate(first, 0, "守时");
		waitForToast("请选择评分");
		assertFalse(refused.isFinishing());
		// The same page is used again, since the refused attempt left its evaluate action in
		// place.
		evaluate(first, 4, "很专业");
		evaluate(page(jobs[1], me), 5, "");

		// The server holds both evaluations, the stars average on the other side, and the points shown grow by one each.
		JSONObject e = Jobs.of(server).evaluations.get(0);
		// The first stored evaluation is the one given 4 stars with the tag "很专业", from the
		// signed-in side to the other.
		assertEquals(me.uid + ">" + other + " 4 很专业", e.getLongValue("fromUid") + ">" + e.getLongValue("toUid") + " "
				+ e.getIntValue("score") + " " + e.getString("extendsTags"));
		assertEquals(2, Jobs.of(server).evaluations.size());
		// (4 + 5) / 2 = 4.5 over the two evaluations received.
		assertEquals(4.5, Jobs.of(server).score(other), 0.001);
		Job.Task t = Jobs.of(server).jobs.get(jobs[1]).task(worker.uid);
		// The rated flag on the second job's task belongs to the side that evaluated:
		// `seekerRated` for the worker, `posterRated` for the poster.
		assertEquals(true, person ? t.seekerRated : t.posterRated);
		// Each of the two evaluations adds one point.
		assertEquals(String.valueOf(Integer.parseInt(before) + 2), points());
	}
}
