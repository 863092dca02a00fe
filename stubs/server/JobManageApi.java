/*
 * Stand-in backend: the poster's side of a job (post and edit, the review that checks the form,
 * deposit or none, publish, cancel, settings, close), its applicants and workers (approve, refuse,
 * invite, pay from the wallet or the deposit, talent pool). Card payments are billing: they answer
 * unpaid and move no money unless a test calls setCardPaymentsPaid(true).
 */
package server;

import static server.BackendServer.error;
import static server.BackendServer.ok;
import static server.BackendServer.page;
import static server.BackendServer.requireUser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class JobManageApi {

	static final String[] FORM = { "title", "content", "contentTag", "contentTagId", "diyTag", "workType", "workTypeId",
			"typeName", "type", "salary", "startTime", "number", "contactPeople", "contactMobile", "email", "images",
			"addressList", "hide" };
	static final int UNPAID = 301100;
	static final int NOT_ENOUGH = 301101;

	static volatile boolean cardPaid;

	/** For tests: whether the bank answers card payments paid (false, the default: unpaid, no money moves). */
	public static void setCardPaymentsPaid(boolean paid) {
		cardPaid = paid;
	}

	static void install(BackendServer s) {
		s.on("/job/quickJob/create", r -> save(r, null));
		s.on("/job/networkJob/create", r -> save(r, null));
		s.on("/job/quickJob/update", r -> save(r, r.body.getLong("id")));
		s.on("/job/networkJob/update", r -> save(r, r.body.getLong("id")));
		s.on("/job/checkRecords", r -> {
			Job j = Jobs.of(r.server).myJob(r, requireUser(r));
			JSONArray list = new JSONArray();
			for (Object o : j.records) {
				if (r.body.getIntValue("checkType") != 1 || ((JSONObject) o).getIntValue("checkType") == 1)
					list.add(o);
			}
			return ok(list);
		});
		s.on("/job/noDepositProcess", r -> {
			Job j = Jobs.of(r.server).myJob(r, requireUser(r));
			if (j.status != Job.APPROVED)
				return error(Jobs.NOT_ALLOWED, "该工作当前不能选择保证金方式");
			j.status = Job.NO_DEPOSIT;
			j.record(2, "不收取保证金", "DEPOSITPAIED", "");
			return ok(new JSONObject());
		});
		s.on("/job/activate", r -> {
			Jobs data = Jobs.of(r.server);
			Job j = data.myJob(r, requireUser(r));
			if (j.status == Job.APPROVED)
				return error(Jobs.NOT_ALLOWED, "请先支付保证金或选择不收取保证金");
			if (j.status != Job.DEPOSIT_PAID && j.status != Job.NO_DEPOSIT)
				return error(Jobs.NOT_ALLOWED, "该工作当前不能发布");
			j.status = Job.PUBLISHED;
			j.publishTime = j.updateTime = System.currentTimeMillis();
			j.record(2, "已发布", "PUBLISHED", "");
			recommend(data, j);
			return ok(new JSONObject());
		});
		s.on("/job/cancelReleaseJob", r -> {
			Job j = Jobs.of(r.server).myJob(r, requireUser(r));
			if (j.status == Job.PUBLISHED || j.status == Job.CLOSED || j.status == Job.CANCELLED)
				return error(Jobs.NOT_ALLOWED, "该工作当前不能取消发布");
			refund(j);
			j.status = Job.CANCELLED;
			j.record(1, "已取消发布", "CANCELLED", "");
			return ok(new JSONObject());
		});
		s.on("/job/queryJobList", r -> {
			Account me = requireUser(r);
			Jobs data = Jobs.of(r.server);
			List<JSONObject> list = new ArrayList<JSONObject>();
			List<Job> all = new ArrayList<Job>(data.jobs.values());
			for (int i = all.size() - 1; i >= 0; i--) {
				if (all.get(i).owner == me && inPosterTab(all.get(i), r.body.getIntValue("type")))
					list.add(data.listItem(all.get(i), null));
			}
			return ok(page(list, r).fluentPut("ext", data.posterCounts(me)));
		});
		s.on("/job/queryDeposit", r -> settings(Jobs.of(r.server).myJob(r, requireUser(r))));
		s.on("/job/fund/getPayForJobList", r -> ok(new JSONObject().fluentPut("data",
				Jobs.of(r.server).myJob(r, requireUser(r)).payouts)));
		s.on("/job/openApply", r -> {
			Jobs.of(r.server).myJob(r, requireUser(r)).openApply = r.body.getIntValue("applySwitch") == 1 ? 1 : 0;
			return ok(new JSONObject());
		});
		s.on("/job/openSelfAgree", r -> {
			Jobs.of(r.server).myJob(r, requireUser(r)).approveApply = r.body.getIntValue("applySwitch") == 1 ? 1 : 0;
			return ok(new JSONObject());
		});
		s.on("/job/jobStastic", r -> {
			Job j = Jobs.of(r.server).myJob(r, requireUser(r));
			return ok(new JSONObject().fluentPut("workingNumber", j.count(Job.Task.WORKING))
					.fluentPut("depositLeft", j.depositBalance).fluentPut("needNumber", j.number())
					.fluentPut("deposit", j.deposit).fluentPut("settledNumber", j.count(Job.Task.PAID))
					.fluentPut("unsettledNumber", j.count(Job.Task.FINISHED)));
		});
		s.on("/job/closeJob", JobManageApi::close);
		s.on("/job/queryParticipantList", JobManageApi::participants);
		s.on("/job/apply/batchApprove", r -> decide(r, true));
		s.on("/job/apply/batchReject", r -> decide(r, false));
		s.on("/job/getTotalAmount", r -> {
			Account me = requireUser(r);
			Job j = Jobs.of(r.server).myJob(r, me);
			int number = r.body.containsKey("number") ? r.body.getIntValue("number") : j.number();
			return ok(new JSONObject().fluentPut("balance", Wallet.of(me).balance)
					.fluentPut("transAmount", Wallet.round(j.salary() * number)));
		});
		s.on("/job/payByWallet", r -> {
			Account me = requireUser(r);
			Job j = Jobs.of(r.server).myJob(r, me);
			checkTransPwd(me, r.body.getString("transPwd"));
			return payDeposit(j, true);
		});
		s.on("/job/payByBankcad", r -> {
			Account me = requireUser(r);
			Job j = Jobs.of(r.server).myJob(r, me);
			if (r.body.containsKey("tradePassword"))
				checkTransPwd(me, r.body.getString("tradePassword"));
			if (!cardPaid)
				return error(UNPAID, "银行卡支付未完成");
			return payDeposit(j, false);
		});
		s.on("/job/fund/payForJobByWallet", r -> {
			Account me = requireUser(r);
			Job j = Jobs.of(r.server).myJob(r, me);
			checkTransPwd(me, r.body.getString("tradePassword"));
			List<Job.Task> payees = payees(j, r.body.get("employeeIds"));
			double total = Wallet.round(j.salary() * payees.size());
			if (Wallet.of(me).balance < total)
				return error(NOT_ENOUGH, "钱包余额不足");
			Wallet.of(me).record(Wallet.PAY_FOR_JOB, "支付工资：" + j.title(), -total);
			for (Job.Task t : payees)
				pay(t, false);
			return ok(new JSONObject());
		});
		s.on("/job/fund/payForJob", r -> {
			Account me = requireUser(r);
			Job j = Jobs.of(r.server).myJob(r, me);
			checkTransPwd(me, r.body.getString("tradePassword"));
			List<Job.Task> payees = payees(j, r.body.get("employeeIds"));
			if (j.depositBalance < Wallet.round(j.salary() * payees.size()))
				return error(NOT_ENOUGH, "保证金余额不足");
			for (Job.Task t : payees)
				pay(t, true);
			return ok(new JSONObject());
		});
		s.on("/job/payByBankcard", r -> {
			Account me = requireUser(r);
			Job j = Jobs.of(r.server).myJob(r, me);
			List<Job.Task> payees = payees(j, r.body.get("employeeIds"));
			if (!cardPaid)
				return error(UNPAID, "银行卡支付未完成");
			Wallet.of(me).record(Wallet.PAY_FOR_JOB, "支付工资（银行卡）：" + j.title(), j.salary() * payees.size(), 0);
			for (Job.Task t : payees)
				pay(t, false);
			return ok(new JSONObject());
		});
		s.on("/job/payByBankcardPayRequest", r -> {
			Jobs.of(r.server).myJob(r, requireUser(r));
			return ok(new JSONObject().fluentPut("payToken", UUID.randomUUID().toString().replace("-", ""))
					.fluentPut("cardId", r.body.getLongValue("cardId")));
		});
		s.on("/job/sendCheckCode", r -> {
			Account me = requireUser(r);
			Jobs.of(r.server).myJob(r, me);
			return AccountApi.sendCode(r, me.account);
		});
		s.on("/job/invite/inviteEmployees", JobManageApi::invite);
		s.on("/job/invite/jobHunterList", r -> {
			Account me = requireUser(r);
			Jobs data = Jobs.of(r.server);
			Map<Account, JSONObject> people = new LinkedHashMap<Account, JSONObject>();
			for (Intention i : data.validIntentions()) {
				Account a = i.person;
				if (a != me)
					people.put(a, data.intent(i).fluentPut("id", a.uid).fluentPut("introduction", a.introduction)
							.fluentPut("lastLocation", a.address).fluentPut("authStatus", a.authStatus));
			}
			return ok(new JSONObject().fluentPut("data", new JSONArray(new ArrayList<Object>(people.values()))));
		});
		s.on("/job/invite/myInvitedList", r -> {
			Job j = Jobs.of(r.server).myJob(r, requireUser(r));
			JSONArray list = new JSONArray();
			for (Job.Task t : j.tasks) {
				if (t.invited)
					list.add(new JSONObject().fluentPut("employeeUid", t.person.uid)
							.fluentPut("employeeImage", t.person.avatar).fluentPut("employeeName", Jobs.name(t.person))
							.fluentPut("createTime", t.inviteTime).fluentPut("status", t.inviteStatus));
			}
			return ok(list);
		});
		s.on("/job/talentPool/addToTalentPool", r -> {
			Account me = requireUser(r);
			Account a = r.server.users.get(r.body.getLongValue("systemId"));
			if (a == null || a == me)
				return error(Jobs.NOT_FOUND, "该用户不存在");
			pool(r, me).put(a.uid, System.currentTimeMillis());
			return ok(new JSONObject());
		});
		s.on("/job/talentPool/queryTalentList", r -> {
			Account me = requireUser(r);
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (Map.Entry<Long, Long> e : pool(r, me).entrySet())
				list.add(Jobs.of(r.server).person(r.server.users.get(e.getKey())).fluentPut("addTime", e.getValue()));
			return ok(page(list, r));
		});
		s.on("/job/talentPool/delToTalentPool", r -> {
			Account me = requireUser(r);
			Object ids = r.body.containsKey("systemId") ? r.body.get("systemId") : r.body.get("systemIds");
			for (long uid : ids(ids))
				pool(r, me).remove(uid);
			return ok(new JSONObject());
		});
	}

	/** Uids sent as a number, a comma list or a JSON array. */
	static List<Long> ids(Object value) {
		List<Long> list = new ArrayList<Long>();
		for (String id : JobApi.commaList(value).split(",")) {
			if (!id.trim().isEmpty())
				list.add(Long.parseLong(id.trim()));
		}
		return list;
	}

	static Map<Long, Long> pool(BackendServer.Request r, Account me) {
		Map<Long, Map<Long, Long>> talent = Jobs.of(r.server).talent;
		if (!talent.containsKey(me.uid))
			talent.put(me.uid, new LinkedHashMap<Long, Long>());
		return talent.get(me.uid);
	}

	static void checkTransPwd(Account a, String password) {
		if (a.transPwd == null)
			throw new BackendServer.Fail(AccountApi.PASSWORD_ERROR, "您还没有设置交易密码");
		if (!a.transPwd.equals(password))
			throw new BackendServer.Fail(AccountApi.PASSWORD_ERROR, "交易密码错误");
	}

	// ---- posting

	/** Creates (id null) or updates the user's job from the form, then reviews it while it is unpublished. */
	static JSONObject save(BackendServer.Request r, Long id) {
		Account me = requireUser(r);
		Jobs data = Jobs.of(r.server);
		Job j;
		if (id == null) {
			j = new Job();
			j.id = data.nextJobId++;
			j.owner = me;
			j.createTime = System.currentTimeMillis();
		} else {
			j = data.jobs.get(id);
			if (j == null || j.owner != me)
				return error(Jobs.NOT_FOUND, "该工作不存在");
			if (j.status == Job.CANCELLED || j.status == Job.CLOSED)
				return error(Jobs.NOT_ALLOWED, "该工作已结束，不能修改");
		}
		for (String key : FORM) {
			if (r.body.containsKey(key))
				j.form.put(key, r.body.get(key));
		}
		if (r.body.containsKey("salary"))
			j.form.put("salary", Wallet.round(r.body.getDoubleValue("salary")));
		j.updateTime = System.currentTimeMillis();
		data.jobs.put(j.id, j);
		if (j.status <= Job.APPROVED)
			review(j);
		return ok(data.detail(j, me));
	}

	/** The review: a complete form passes, an incomplete one fails with what is missing. */
	static void review(Job j) {
		j.record(1, "已提交审核", "CREATED", "");
		int category = JobApi.tagId(j.typeName()) - JobApi.FIRST_CATEGORY;
		String fault = j.title().isEmpty() ? "请填写工作名称"
				: category < 0 || category >= JobApi.CATEGORIES.length ? "工作类型不正确"
				: isEmpty(j.form.getString("content")) && isEmpty(j.form.getString("contentTag")) ? "请填写工作描述"
				: j.salary() <= 0 ? "薪酬须大于0"
				: j.number() <= 0 ? "请填写所需人数"
				: !JobApi.NET_JOB.equals(j.typeName()) && j.lat() == 0 && j.lon() == 0 ? "请选择工作地址" : null;
		if (fault == null) {
			j.status = Job.APPROVED;
			j.record(1, "审核通过", "CHECKSUCCESSFULL", "");
		} else {
			j.status = Job.CHECK_FAILED;
			j.record(1, "审核未通过", "CHECKFAILED", fault);
		}
	}

	static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}

	static boolean inPosterTab(Job j, int type) {
		switch (type) {
		case 1:
			return j.status == Job.APPROVED || j.status == Job.DEPOSIT_PAID || j.status == Job.NO_DEPOSIT;
		case 2:
			return j.status == Job.PUBLISHED;
		case 3:
			return j.status == Job.CANCELLED || j.status == Job.CLOSED;
		case 4:
			return j.status == Job.CREATED || j.status == Job.CHECK_FAILED;
		default:
			return true;
		}
	}

	static JSONObject settings(Job j) {
		return ok(new JSONObject().fluentPut("deposit", j.deposit).fluentPut("depositBalance", j.depositBalance)
				.fluentPut("openApply", j.openApply).fluentPut("approveApply", j.approveApply).fluentPut("status", j.status));
	}

	/** Tells the people whose intentions fit a newly published job about it, and the poster about them. */
	static void recommend(Jobs data, Job j) {
		Set<Account> people = new LinkedHashSet<Account>();
		JSONArray intents = new JSONArray();
		for (Intention i : data.validIntentions()) {
			if (i.person == j.owner || !i.typeName.equals(j.typeName()) || !people.add(i.person)
					|| (!JobApi.NET_JOB.equals(j.typeName()) && !JobApi.sameCity(i.city, j.address().getString("cityCode"))))
				continue;
			JSONObject job = new JSONObject().fluentPut("id", j.id).fluentPut("title", j.title())
					.fluentPut("type", j.form.getIntValue("type")).fluentPut("typeName", j.typeName())
					.fluentPut("salary", j.salary()).fluentPut("image", j.firstImage());
			data.push(Jobs.RECOMMEND_ACCOUNT, i.person, new JSONObject().fluentPut("type", "JobRecommend")
					.fluentPut("jobs", new JSONArray().fluentAdd(job)), "为您推荐：" + j.title());
			intents.add(new JSONObject().fluentPut("systemUid", i.person.uid).fluentPut("name", Jobs.name(i.person))
					.fluentPut("image", i.person.avatar).fluentPut("authStatus", Jobs.verified(i.person) ? 1 : 0)
					.fluentPut("jobCount", data.jobCount(i.person)).fluentPut("latitude", i.latitude)
					.fluentPut("longitude", i.longitude).fluentPut("lastLocatedTime", i.updateTime));
		}
		if (!intents.isEmpty())
			data.push(Jobs.RECOMMEND_ACCOUNT, j.owner, new JSONObject().fluentPut("type", "IntentRecommend")
					.fluentPut("intents", intents), "为您推荐了" + intents.size() + "位求职者");
	}

	// ---- money

	/** Pays the job's deposit (salary times the people needed) from the poster's wallet, or from a card. */
	static JSONObject payDeposit(Job j, boolean fromWallet) {
		if (j.status != Job.APPROVED)
			return error(Jobs.NOT_ALLOWED, "该工作当前不能支付保证金");
		double amount = Wallet.round(j.salary() * j.number());
		Wallet w = Wallet.of(j.owner);
		if (fromWallet && w.balance < amount)
			return error(NOT_ENOUGH, "钱包余额不足");
		JSONObject t = w.record(Wallet.DEPOSIT, "工作保证金：" + j.title(), amount, fromWallet ? -amount : 0);
		w.freeze = Wallet.round(w.freeze + amount);
		j.deposit = Wallet.round(j.deposit + amount);
		j.depositBalance = Wallet.round(j.depositBalance + amount);
		j.depositId = t.getLongValue("id");
		j.status = Job.DEPOSIT_PAID;
		j.record(2, "已支付保证金", "DEPOSITPAIED", "保证金 " + amount + " 元");
		return ok(new JSONObject());
	}

	/** Gives what is left of the deposit back to the poster's wallet; returns the transaction or null. */
	static JSONObject refund(Job j) {
		if (j.depositBalance <= 0)
			return null;
		Wallet w = Wallet.of(j.owner);
		JSONObject t = w.record(Wallet.REFUND, "保证金退款：" + j.title(), j.depositBalance);
		w.freeze = Wallet.round(w.freeze - j.depositBalance);
		j.depositBalance = 0;
		return t;
	}

	/** The tasks of the listed people that can be paid: working or finished. */
	static List<Job.Task> payees(Job j, Object employeeIds) {
		List<Job.Task> list = new ArrayList<Job.Task>();
		for (long uid : ids(employeeIds)) {
			Job.Task t = j.task(uid);
			if (t != null && (t.state == Job.Task.WORKING || t.state == Job.Task.FINISHED))
				list.add(t);
		}
		if (list.isEmpty())
			throw new BackendServer.Fail(Jobs.NOT_ALLOWED, "没有可付款的人员");
		return list;
	}

	/** Pays the worker the salary, from the job's deposit or from what the poster paid already. */
	static void pay(Job.Task t, boolean fromDeposit) {
		Job j = t.job;
		double salary = j.salary();
		Wallet.of(t.person).record(Wallet.INCOME, "工作收入：" + j.title(), salary);
		if (fromDeposit) {
			j.depositBalance = Wallet.round(j.depositBalance - salary);
			Wallet.of(j.owner).freeze = Wallet.round(Wallet.of(j.owner).freeze - salary);
			j.payouts.add(new JSONObject().fluentPut("employeeName", Jobs.name(t.person)).fluentPut("amount", salary)
					.fluentPut("createTime", System.currentTimeMillis()));
		}
		t.move(Job.Task.PAID, "雇主已付款 " + salary + " 元", "", "");
	}

	static JSONObject close(BackendServer.Request r) {
		Account me = requireUser(r);
		Job j = Jobs.of(r.server).myJob(r, me);
		checkTransPwd(me, r.body.getString("password"));
		if (j.status != Job.PUBLISHED)
			return error(Jobs.NOT_ALLOWED, "该工作当前不能关闭");
		if (j.count(Job.Task.WORKING) + j.count(Job.Task.FINISHED) > 0)
			return error(Jobs.NOT_ALLOWED, "还有人员在工作或未结算，不能关闭");
		for (Job.Task t : j.tasks) {
			if (t.state == Job.Task.APPLIED || t.state == Job.Task.INVITED)
				t.move(Job.Task.REFUSED, "工作已关闭", "", "");
		}
		double refunded = j.depositBalance;
		JSONObject t = refund(j);
		j.status = Job.CLOSED;
		j.updateTime = System.currentTimeMillis();
		return ok(new JSONObject().fluentPut("transType", Wallet.TYPE_NAMES[Wallet.REFUND])
				.fluentPut("transNo", t == null ? "" : t.getString("transNo")).fluentPut("balance", refunded)
				.fluentPut("transTime", j.updateTime));
	}

	// ---- people of a job

	/** Which tab of the poster's job page a task is in: 0 applying, 1 working, 2 to pay, 3 to evaluate, 4 exited, 5 evaluated. */
	static boolean inPosterTab(Job.Task t, int status) {
		switch (status) {
		case 0:
			return t.state == Job.Task.APPLIED || t.state == Job.Task.INVITED;
		case 1:
			return t.state == Job.Task.WORKING;
		case 2:
			return t.state == Job.Task.FINISHED;
		case 3:
			return t.state == Job.Task.PAID && !t.posterRated;
		case 5:
			return t.state == Job.Task.PAID && t.posterRated;
		default:
			return !t.active() && t.state != Job.Task.PAID;
		}
	}

	/** The poster's buttons for a task. */
	static String posterActions(Job.Task t, boolean inPool) {
		String pool = inPool ? "" : ",join_talent_pool";
		switch (t.state) {
		case Job.Task.APPLIED:
			return "resume,consultation,agree,refuse";
		case Job.Task.INVITED:
			return "resume,consultation";
		case Job.Task.WORKING:
			return "resume,consultation" + pool + ",compulsory_settlement";
		case Job.Task.FINISHED:
			return "resume,consultation,reject,settlement";
		case Job.Task.PAID:
			return "resume" + (t.posterRated ? "" : ",evaluate") + pool;
		default:
			return "resume";
		}
	}

	static JSONObject participants(BackendServer.Request r) {
		Account me = requireUser(r);
		Job j = Jobs.of(r.server).myJob(r, me);
		boolean one = r.body.containsKey("employeeUid");
		int status = r.body.getIntValue("status");
		Map<Long, Long> pool = pool(r, me);
		List<JSONObject> list = new ArrayList<JSONObject>();
		int[] n = new int[6];
		for (Job.Task t : j.tasks) {
			for (int tab = 0; tab < n.length; tab++)
				n[tab] += inPosterTab(t, tab) ? 1 : 0;
			if (one ? t.person.uid != r.body.getLongValue("employeeUid") : !inPosterTab(t, status))
				continue;
			Account a = t.person;
			list.add(new JSONObject().fluentPut("employeeUid", a.uid).fluentPut("taskId", t.id)
					.fluentPut("nickName", Jobs.name(a)).fluentPut("employeeImage", a.avatar).fluentPut("action", t.action())
					.fluentPut("operateAction", posterActions(t, pool.containsKey(a.uid))).fluentPut("labelType", 0)
					.fluentPut("phase", t.phase()).fluentPut("status", t.state == Job.Task.PAID && t.posterRated ? 7 : Job.Task.STATUS[t.state])
					.fluentPut("gender", a.gender).fluentPut("birthday", a.birthday).fluentPut("updateTime", t.updateTime)
					.fluentPut("actionDescription", t.state == Job.Task.PAID && t.posterRated ? "已评价" : Job.Task.TEXT[t.state]));
		}
		return ok(page(list, r).fluentPut("ext", new JSONObject().fluentPut("appling", n[0]).fluentPut("working", n[1])
				.fluentPut("topay", n[2]).fluentPut("toEvaluated", n[3]).fluentPut("evaluated", n[5])));
	}

	/** Approves (to work) or refuses the listed applicants. */
	static JSONObject decide(BackendServer.Request r, boolean approve) {
		Job j = Jobs.of(r.server).myJob(r, requireUser(r));
		int done = 0;
		for (long uid : ids(r.body.get("systemIds"))) {
			Job.Task t = j.task(uid);
			if (t != null && t.state == Job.Task.APPLIED) {
				if (approve)
					t.move(Job.Task.WORKING, "雇主已录用，开始工作", "", "");
				else
					t.move(Job.Task.REFUSED, "雇主未录用", "", "");
				done++;
			}
		}
		if (done == 0)
			return error(Jobs.NOT_ALLOWED, "没有待处理的报名");
		return ok(new JSONObject());
	}

	/** Invites people to a published job: each gets a task waiting for his answer and an IM message. */
	static JSONObject invite(BackendServer.Request r) {
		Account me = requireUser(r);
		Jobs data = Jobs.of(r.server);
		Job j = data.myJob(r, me);
		if (!j.published())
			return error(Jobs.NOT_ALLOWED, "工作还未发布，不能邀请");
		List<Long> uids = ids(r.body.get("employeeUidList"));
		if (uids.isEmpty())
			return error(AccountApi.PARAM_ERROR, "请选择要邀请的人");
		int invited = 0;
		for (long uid : uids) {
			Account a = r.server.users.get(uid);
			Job.Task t = j.task(uid);
			if (a == null || a == me || a.role != Account.ROLE_PERSON || (t != null && t.active()))
				continue;
			if (t == null) {
				t = new Job.Task();
				t.id = data.nextTaskId++;
				t.job = j;
				t.person = a;
				t.createTime = System.currentTimeMillis();
				j.tasks.add(t);
				data.tasks.put(t.id, t);
			}
			t.invited = true;
			t.inviteStatus = "新建邀请";
			t.inviteTime = System.currentTimeMillis();
			t.move(Job.Task.INVITED, "收到" + Jobs.name(me) + "的工作邀请", "", "");
			data.push(Jobs.INVITE_ACCOUNT, a, new JSONObject().fluentPut("type", "JobInvite").fluentPut("invite",
					new JSONObject().fluentPut("id", t.id).fluentPut("job", data.brief(j))), "邀请您参加：" + j.title());
			invited++;
		}
		if (invited == 0)
			return error(Jobs.NOT_ALLOWED, "所选的人已在该工作中");
		return ok(new JSONObject().fluentPut("count", invited));
	}
}
