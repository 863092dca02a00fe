/*
 * Stand-in backend: the worker's side of a job (my jobs by state, the timeline, join, give up,
 * cancel, report at work, finish, drop out, answer invitations), the poster's rejection of a
 * finish report, evaluations of both sides and the jobs two people share.
 */
package server;

import static server.BackendServer.error;
import static server.BackendServer.ok;
import static server.BackendServer.page;
import static server.BackendServer.requireUser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class WorkApi {

	static void install(BackendServer s) {
		s.on("/job/queryMyJobList", r -> {
			Account me = requireUser(r);
			Jobs data = Jobs.of(r.server);
			List<Job.Task> mine = new ArrayList<Job.Task>();
			for (Job.Task t : data.tasks.values()) {
				if (t.person == me && (r.body.containsKey("jobId") ? t.job.id == r.body.getLongValue("jobId")
						: inSeekerTab(t, r.body.getIntValue("type"))))
					mine.add(t);
			}
			mine.sort(Comparator.comparingLong((Job.Task t) -> -t.updateTime));
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (Job.Task t : mine)
				list.add(data.listItem(t.job, t));
			return ok(page(list, r).fluentPut("ext", data.seekerCounts(me)));
		});
		s.on("/job/queryHistoryRecord", r -> {
			Account me = requireUser(r);
			Jobs data = Jobs.of(r.server);
			if (!r.body.containsKey("employeeId"))
				return ok(data.myTask(r, me).history);
			Job.Task t = data.myJob(r, me).task(r.body.getLongValue("employeeId"));
			return ok(t == null ? new JSONArray() : t.history);
		});
		s.on("/job/apply/joinJob", r -> answer(r, Job.Task.INVITED, Job.Task.WORKING, "接受邀请，开始工作", "雇员同意"));
		s.on("/job/apply/giveUpJob", r -> answer(r, Job.Task.INVITED, Job.Task.GAVE_UP, "放弃了该工作", "雇员拒绝"));
		s.on("/job/apply/cancelApply", r -> {
			Job.Task t = Jobs.of(r.server).myTask(r, requireUser(r));
			if (t.state == Job.Task.INVITED)
				return answer(r, Job.Task.INVITED, Job.Task.GAVE_UP, "放弃了该工作", "雇员拒绝");
			return answer(r, Job.Task.APPLIED, Job.Task.CANCELLED, "取消了报名", null);
		});
		s.on("/job/task/uploadJobData", r -> {
			Job.Task t = task(r);
			String content = JobApi.text(r, "content");
			if (t.state != Job.Task.WORKING)
				return error(Jobs.NOT_ALLOWED, "工作中才能上传资料");
			if (content.isEmpty())
				return error(AccountApi.PARAM_ERROR, "请填写工作内容");
			t.move(Job.Task.WORKING, "上传了工作资料", content, JobApi.commaList(r.body.get("images")));
			return ok(new JSONObject());
		});
		s.on("/job/task/finishJobTask", r -> step(task(r), Job.Task.WORKING, Job.Task.FINISHED, "完成工作，等待雇主付款"));
		s.on("/job/task/dropOutJob", r -> step(task(r), Job.Task.WORKING, Job.Task.DROPPED, "退出了工作"));
		s.on("/job/task/rejectJobFinish", r -> {
			Account me = requireUser(r);
			Job j = Jobs.of(r.server).myJob(r, me);
			Job.Task t = j.task(r.body.getLongValue("employeeId"));
			String content = JobApi.text(r, "content");
			if (t == null || t.state != Job.Task.FINISHED)
				return error(Jobs.NOT_ALLOWED, "该人员没有待确认的完成");
			if (content.isEmpty())
				return error(AccountApi.PARAM_ERROR, "请填写驳回原因");
			t.move(Job.Task.WORKING, "雇主驳回了完成，请继续工作", content, JobApi.commaList(r.body.get("images")));
			return ok(new JSONObject());
		});
		s.on("/job/comment/commentTask", WorkApi::evaluate);
		s.on("/job/invite/agreeInvites", r -> invitations(r, true));
		s.on("/job/invite/rejectInvited", r -> invitations(r, false));
		s.on("/job/interactJobs", r -> ok(new JSONObject().fluentPut("data", shared(r))));
		s.on("/job/getChatSetUp", r -> {
			JSONArray jobs = shared(r);
			return ok(new JSONObject().fluentPut("jobCount", jobs.size()).fluentPut("jobList", jobs));
		});
	}

	/** Which tab of the worker's list a task is in: 1 applying, 2 working, 3 to be paid, 4 to evaluate, 5 exited, 0 all. */
	static boolean inSeekerTab(Job.Task t, int type) {
		switch (type) {
		case 1:
			return t.state == Job.Task.APPLIED || t.state == Job.Task.INVITED;
		case 2:
			return t.state == Job.Task.WORKING;
		case 3:
			return t.state == Job.Task.FINISHED;
		case 4:
			return t.state == Job.Task.PAID && !t.seekerRated;
		case 5:
			return !t.active() && t.state != Job.Task.PAID;
		default:
			return true;
		}
	}

	/** The worker's buttons for a task ("chat" and "quit_job" go to the menu). */
	static String seekerActions(Job.Task t) {
		switch (t.state) {
		case Job.Task.APPLIED:
			return "job_detail,cancel_apply,chat";
		case Job.Task.INVITED:
			return "job_detail,determine_participation,give_up,chat";
		case Job.Task.WORKING:
			return "discussion_group,upload_data,finish_job,job_detail,chat,quit_job";
		case Job.Task.FINISHED:
			return "discussion_group,job_detail,chat";
		case Job.Task.PAID:
			return (t.seekerRated ? "" : "evaluate,") + "job_detail,chat";
		default:
			return "job_detail";
		}
	}

	/** The user's task of the request: by taskId when sent, else by jobId. */
	static Job.Task task(BackendServer.Request r) {
		Account me = requireUser(r);
		Jobs data = Jobs.of(r.server);
		Job.Task t = data.tasks.get(r.body.getLongValue("taskId"));
		if (t == null)
			return data.myTask(r, me);
		if (t.person != me)
			throw new BackendServer.Fail(Jobs.NOT_ALLOWED, "这不是您的工作");
		return t;
	}

	static JSONObject step(Job.Task t, int from, int to, String what) {
		if (t.state != from)
			return error(Jobs.NOT_ALLOWED, "当前状态不能进行该操作");
		t.move(to, what, "", "");
		return ok(new JSONObject());
	}

	/** The worker's answer to an invitation (or the withdrawal of an application). */
	static JSONObject answer(BackendServer.Request r, int from, int to, String what, String inviteStatus) {
		Job.Task t = Jobs.of(r.server).myTask(r, requireUser(r));
		if (t.state != from)
			return error(Jobs.NOT_ALLOWED, "当前状态不能进行该操作");
		if (inviteStatus != null)
			t.inviteStatus = inviteStatus;
		t.move(to, what, "", "");
		return ok(new JSONObject());
	}

	/** Agrees to or refuses the invitations of inviteIdList (an invitation's id is its task's). */
	static JSONObject invitations(BackendServer.Request r, boolean agree) {
		Account me = requireUser(r);
		Jobs data = Jobs.of(r.server);
		int done = 0;
		for (long id : JobManageApi.ids(r.body.get("inviteIdList"))) {
			Job.Task t = data.tasks.get(id);
			if (t == null || t.person != me || t.state != Job.Task.INVITED)
				continue;
			t.inviteStatus = agree ? "雇员同意" : "雇员拒绝";
			t.move(agree ? Job.Task.WORKING : Job.Task.GAVE_UP, agree ? "接受邀请，开始工作" : "拒绝了邀请", "", "");
			done++;
		}
		if (done == 0)
			return error(Jobs.NOT_ALLOWED, "该邀请已处理或已失效");
		return ok(new JSONObject());
	}

	/** An evaluation after payment: the worker rates the poster (commentSrc 1), the poster the worker (2). */
	static JSONObject evaluate(BackendServer.Request r) {
		Account me = requireUser(r);
		Jobs data = Jobs.of(r.server);
		int score = r.body.getIntValue("score"), src = r.body.getIntValue("commentSrc");
		Job.Task t = data.tasks.get(r.body.getLongValue("taskId"));
		if (t == null) // a job opened from its page has no task id: the worker's task of the job
			t = data.job(r).task(src == 1 ? me.uid : r.body.getLongValue("userUId"));
		if (t == null || t.job.id != r.body.getLongValue("jobId"))
			return error(Jobs.NOT_FOUND, "该工作不存在");
		if (score < 1 || score > 5)
			return error(AccountApi.PARAM_ERROR, "请选择评分");
		boolean bySeeker = src == 1 && t.person == me && r.body.getLongValue("userUId") == t.job.owner.uid;
		boolean byPoster = src == 2 && t.job.owner == me && r.body.getLongValue("userUId") == t.person.uid;
		if (!bySeeker && !byPoster)
			return error(Jobs.NOT_ALLOWED, "您不能评价该用户");
		if (t.state != Job.Task.PAID || (bySeeker ? t.seekerRated : t.posterRated))
			return error(Jobs.NOT_ALLOWED, "当前不能评价");
		if (bySeeker)
			t.seekerRated = true;
		else
			t.posterRated = true;
		String tags = JobApi.text(r, "extendsTags");
		data.evaluations.add(new JSONObject().fluentPut("jobId", t.job.id).fluentPut("taskId", t.id)
				.fluentPut("fromUid", me.uid).fluentPut("toUid", r.body.getLongValue("userUId")).fluentPut("commentSrc", src)
				.fluentPut("score", score).fluentPut("tagIds", JobApi.text(r, "tagIds")).fluentPut("extendsTags", tags)
				.fluentPut("createTime", System.currentTimeMillis()));
		t.move(Job.Task.PAID, (bySeeker ? Jobs.name(me) + "评价了雇主：" : "雇主评价了" + Jobs.name(t.person) + "：") + score + "星", tags, "");
		return ok(new JSONObject());
	}

	/** The jobs one of the two people posted and the other has a task in. */
	static JSONArray shared(BackendServer.Request r) {
		requireUser(r);
		Jobs data = Jobs.of(r.server);
		long a = r.body.getLongValue("employeeId"), b = r.body.getLongValue("employerId");
		JSONArray list = new JSONArray();
		for (Job j : data.jobs.values()) {
			long owner = j.owner.uid;
			if ((owner == b && j.task(a) != null) || (owner == a && j.task(b) != null))
				list.add(data.brief(j));
		}
		return list;
	}
}
