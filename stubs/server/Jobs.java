/*
 * Stand-in backend: the job domain's data of one running stand-in (jobs and their tasks,
 * job-seeking intentions, evaluations, talent pools, job reports, map clusters) and the forms in
 * which the app reads a job, a person and an intention. The job endpoints are JobApi,
 * JobManageApi and WorkApi.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class Jobs {

	/** The IM accounts whose messages the app shows as the invitations and the recommendations conversations. */
	public static final String INVITE_ACCOUNT = "jobinvite";
	public static final String RECOMMEND_ACCOUNT = "jobrecommend";
	static final int NOT_FOUND = 300001;
	static final int NOT_ALLOWED = 300002;
	static final int CANNOT_APPLY = 300039;

	static final Map<BackendServer, Jobs> STORES = new WeakHashMap<BackendServer, Jobs>();

	final BackendServer server;
	public final Map<Long, Job> jobs = new LinkedHashMap<Long, Job>();
	public final Map<Long, Job.Task> tasks = new HashMap<Long, Job.Task>();
	public final Map<Long, Intention> intentions = new LinkedHashMap<Long, Intention>();
	/** {jobId, taskId, fromUid, toUid, commentSrc, score, tagIds, extendsTags, createTime}. */
	public final List<JSONObject> evaluations = new ArrayList<JSONObject>();
	/** Poster uid -> the people of his talent pool, uid -> time added. */
	public final Map<Long, Map<Long, Long>> talent = new HashMap<Long, Map<Long, Long>>();
	/** {jobId, uid, reportTypeId, content, createTime}. */
	public final List<JSONObject> reports = new ArrayList<JSONObject>();
	/** The clusters the map last showed, by id: {type, ids}. */
	final Map<Long, JSONObject> clusters = new LinkedHashMap<Long, JSONObject>() {
		@Override
		protected boolean removeEldestEntry(Map.Entry<Long, JSONObject> eldest) {
			return size() > 2000;
		}
	};
	long nextJobId = 1, nextTaskId = 1, nextIntentionId = 1;

	Jobs(BackendServer server) {
		this.server = server;
	}

	public static Jobs of(BackendServer s) {
		synchronized (STORES) {
			Jobs j = STORES.get(s);
			if (j == null)
				STORES.put(s, j = new Jobs(s));
			return j;
		}
	}

	public long newIntentionId() {
		return nextIntentionId++;
	}

	// ---- lookups that answer the app's errors

	Job job(BackendServer.Request r) {
		Job j = jobs.get(r.body.getLongValue("jobId"));
		if (j == null)
			throw new BackendServer.Fail(NOT_FOUND, "该工作不存在");
		return j;
	}

	/** The job of the request, which the user must have posted. */
	Job myJob(BackendServer.Request r, Account me) {
		Job j = job(r);
		if (j.owner != me)
			throw new BackendServer.Fail(NOT_ALLOWED, "这不是您发布的工作");
		return j;
	}

	/** The user's own task in the job of the request. */
	Job.Task myTask(BackendServer.Request r, Account me) {
		Job.Task t = job(r).task(me.uid);
		if (t == null)
			throw new BackendServer.Fail(NOT_FOUND, "您没有参与该工作");
		return t;
	}

	public List<Job> published() {
		List<Job> list = new ArrayList<Job>();
		for (Job j : jobs.values()) {
			if (j.published())
				list.add(j);
		}
		return list;
	}

	public List<Intention> validIntentions() {
		List<Intention> list = new ArrayList<Intention>();
		for (Intention i : intentions.values()) {
			if (i.valid)
				list.add(i);
		}
		return list;
	}

	/** Sends a custom IM message (the app's {"type": ...} JSON) from one of the service accounts. */
	void push(String from, Account to, JSONObject content, String text) {
		ImRelay relay = ImRelay.of(server);
		if (relay == null)
			return;
		Base64.Encoder b64 = Base64.getEncoder();
		JSONObject elem = new JSONObject().fluentPut("type", "Custom")
				.fluentPut("data", b64.encodeToString(content.toJSONString().getBytes(StandardCharsets.UTF_8)))
				.fluentPut("desc", text).fluentPut("ext", b64.encodeToString(text.getBytes(StandardCharsets.UTF_8)));
		relay.send(from, "C2C", to.chatAccount(), new JSONArray().fluentAdd(elem));
	}

	// ---- people

	public static String name(Account a) {
		if (a.role == Account.ROLE_COMPANY || a.nickName.isEmpty())
			return a.name.isEmpty() ? a.account : a.name;
		return a.nickName;
	}

	public static int age(Account a) {
		if (a.birthday <= 0)
			return 0;
		Calendar from = Calendar.getInstance(), now = Calendar.getInstance();
		from.setTimeInMillis(a.birthday);
		int age = now.get(Calendar.YEAR) - from.get(Calendar.YEAR);
		return now.get(Calendar.DAY_OF_YEAR) < from.get(Calendar.DAY_OF_YEAR) ? age - 1 : age;
	}

	public static String genderText(Account a) {
		return "1".equals(a.gender) ? "男" : "2".equals(a.gender) ? "女" : "保密";
	}

	public static boolean verified(Account a) {
		return "PASSED".equals(a.authStatus);
	}

	/** How many jobs the person has been paid for. */
	public int jobCount(Account a) {
		int n = 0;
		for (Job.Task t : tasks.values()) {
			if (t.person == a && t.state == Job.Task.PAID)
				n++;
		}
		return n;
	}

	/** The average of the stars the account was given, 0 without any evaluation. */
	public double score(long uid) {
		double sum = 0;
		int n = 0;
		for (JSONObject e : evaluations) {
			if (e.getLongValue("toUid") == uid) {
				sum += e.getIntValue("score");
				n++;
			}
		}
		return n == 0 ? 0 : Wallet.round(sum / n);
	}

	/** Metres between two points. */
	public static double distance(double lat1, double lon1, double lat2, double lon2) {
		if ((lat1 == 0 && lon1 == 0) || (lat2 == 0 && lon2 == 0))
			return 0;
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
				+ Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
		return Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
	}

	/** A person as the job-seeker lists read one (the invitation list, the map's person). */
	JSONObject person(Account a) {
		return new JSONObject().fluentPut("id", a.uid).fluentPut("systemUid", a.uid).fluentPut("image", a.avatar)
				.fluentPut("avatar", a.avatar).fluentPut("name", name(a)).fluentPut("gender", a.gender)
				.fluentPut("age", age(a)).fluentPut("introduction", a.introduction).fluentPut("evaluation", a.evaluation)
				.fluentPut("latitude", a.latitude).fluentPut("longitude", a.longitude).fluentPut("lastLocation", a.address)
				.fluentPut("address", a.address).fluentPut("jobCount", jobCount(a)).fluentPut("score", score(a.uid))
				.fluentPut("authStatus", a.authStatus);
	}

	/** An intention as the map (personIntent), the invitation list and the polymer read it. */
	JSONObject intent(Intention i) {
		Account a = i.person;
		// a pin on the map has no category, only its words
		String description = i.typeName.isEmpty() ? i.advantages : i.workTypes.isEmpty() ? i.typeName : i.typeName + "：" + i.workTypes;
		return new JSONObject().fluentPut("id", i.id).fluentPut("systemUid", a.uid).fluentPut("image", a.avatar)
				.fluentPut("latitude", i.latitude).fluentPut("longitude", i.longitude).fluentPut("createTime", i.createTime)
				.fluentPut("name", name(a)).fluentPut("gender", a.gender).fluentPut("age", age(a))
				.fluentPut("description", description).fluentPut("jobCount", jobCount(a))
				.fluentPut("authStatus", verified(a) ? 1 : 0).fluentPut("address", i.address);
	}

	/** An intention as the person lists read it (HomeIntnetResp); distance from the given point. */
	JSONObject intentItem(Intention i, double lat, double lon) {
		Account a = i.person;
		return new JSONObject().fluentPut("id", i.id).fluentPut("systemUid", a.uid).fluentPut("avatar", a.avatar)
				.fluentPut("name", name(a)).fluentPut("gender", a.gender).fluentPut("evaluation", a.evaluation)
				.fluentPut("introduction", a.introduction).fluentPut("age", age(a)).fluentPut("auth", verified(a) ? 1 : 0)
				.fluentPut("vip", 0).fluentPut("updateTime", i.updateTime)
				.fluentPut("distance", distance(lat, lon, i.latitude, i.longitude))
				.fluentPut("lastLocation", i.address.isEmpty() ? a.address : i.address).fluentPut("jobtimes", jobCount(a));
	}

	// ---- jobs

	/** A job in short, as the map, recommendations, invitations and related-job lists read it. */
	public JSONObject brief(Job j) {
		return new JSONObject().fluentPut("id", j.id).fluentPut("systemUid", j.owner.uid).fluentPut("image", j.firstImage())
				.fluentPut("images", j.form.getString("images")).fluentPut("latitude", j.lat()).fluentPut("longitude", j.lon())
				.fluentPut("createTime", j.createTime).fluentPut("publishTime", j.publishTime).fluentPut("title", j.title())
				.fluentPut("salary", j.salary()).fluentPut("type", j.form.getIntValue("type"))
				.fluentPut("typeName", j.typeName()).fluentPut("workType", j.form.getString("workType"))
				.fluentPut("currentRole", j.owner.role);
	}

	/** A job as the job lists read it (HomeJobResp); distance from the given point. */
	public JSONObject homeJob(Job j, double lat, double lon) {
		return new JSONObject().fluentPut("jobId", j.id).fluentPut("industryType", j.typeName())
				.fluentPut("jobTitle", j.title()).fluentPut("salary", j.salary()).fluentPut("lat", j.lat())
				.fluentPut("lon", j.lon()).fluentPut("deposit", j.deposit)
				.fluentPut("distance", distance(lat, lon, j.lat(), j.lon())).fluentPut("publishDate", j.publishTime)
				.fluentPut("jobType", j.form.getString("workType"));
	}

	JSONObject user(Account a) {
		return new JSONObject().fluentPut("fullName", name(a)).fluentPut("avatar", a.avatar).fluentPut("systemUid", a.uid);
	}

	/** A job as JobListResp reads it; the poster's view, or with a task the worker's. */
	JSONObject listItem(Job j, Job.Task t) {
		JSONObject item = new JSONObject().fluentPutAll(j.form).fluentPut("id", j.id)
				.fluentPut("type", String.valueOf(j.form.getIntValue("type"))).fluentPut("salary", j.salary())
				.fluentPut("createTime", j.createTime).fluentPut("updateTime", j.updateTime).fluentPut("status", j.status)
				.fluentPut("jobStatus", Job.STATUS_TEXT[j.status]).fluentPut("systemUid", j.owner.uid)
				.fluentPut("participantNumber", j.count(Job.Task.WORKING) + j.count(Job.Task.FINISHED) + j.count(Job.Task.PAID))
				.fluentPut("applyNumber", j.signUps().size()).fluentPut("depositId", j.depositId)
				.fluentPut("addressList", j.addressList()).fluentPut("user", user(j.owner)).fluentPut("labelType", 0);
		if (t == null) {
			item.fluentPut("taskId", 0).fluentPut("phase", 0).fluentPut("action", "")
					.fluentPut("actionDescription", Job.STATUS_TEXT[j.status]).fluentPut("operateAction", "");
		} else {
			item.fluentPut("taskId", t.id).fluentPut("phase", t.phase()).fluentPut("action", t.action())
					.fluentPut("status", t.state == Job.Task.PAID && t.seekerRated ? 7 : Job.Task.STATUS[t.state])
					.fluentPut("actionDescription", t.state == Job.Task.PAID && t.seekerRated ? "已评价" : Job.Task.TEXT[t.state])
					.fluentPut("operateAction", WorkApi.seekerActions(t)).fluentPut("updateTime", t.updateTime);
		}
		return item;
	}

	/** The job's page (JobDetailResp) as the viewer (null for a guest) sees it. */
	JSONObject detail(Job j, Account viewer) {
		Job.Task mine = viewer == null ? null : j.task(viewer.uid);
		JSONArray signUpImage = new JSONArray();
		for (Job.Task t : j.signUps())
			signUpImage.add(t.person.avatar);
		return new JSONObject().fluentPutAll(j.form).fluentPut("id", j.id).fluentPut("salary", j.salary())
				.fluentPut("currentRole", j.owner.role).fluentPut("systemUid", j.owner.uid)
				.fluentPut("selfPublish", viewer == j.owner)
				.fluentPut("applied", mine != null && mine.state != Job.Task.CANCELLED && mine.state != Job.Task.GAVE_UP)
				.fluentPut("applyNumber", j.signUps().size()).fluentPut("openApply", j.openApply)
				.fluentPut("jobFAQNumber", j.faqs.size()).fluentPut("addressList", j.addressList())
				.fluentPut("status", j.status).fluentPut("jobStatus", Job.STATUS_TEXT[j.status])
				.fluentPut("user", user(j.owner)).fluentPut("signUpImage", signUpImage).fluentPut("readCount", j.readCount)
				.fluentPut("clickLikeCount", j.likers.size()).fluentPut("publishTime", j.publishTime)
				.fluentPut("createTime", j.createTime).fluentPut("depositId", j.depositId)
				.fluentPut("clickCheck", viewer != null && j.likers.contains(viewer.uid) ? 1 : 0)
				.fluentPut("faqResult", j.faqs);
	}

	/** Counts of the person's tasks by the tabs of queryMyJobList (and the person centre's badges). */
	public JSONObject seekerCounts(Account a) {
		int[] n = new int[6];
		for (Job.Task t : tasks.values()) {
			if (t.person == a)
				for (int type = 1; type <= 5; type++)
					n[type] += WorkApi.inSeekerTab(t, type) ? 1 : 0;
		}
		return new JSONObject().fluentPut("applying", n[1]).fluentPut("working", n[2]).fluentPut("toPay", n[3])
				.fluentPut("toEvaluated", n[4]);
	}

	/** Counts of the poster's jobs by the tabs of queryJobList (and the company centre's badges). */
	public JSONObject posterCounts(Account a) {
		int[] n = new int[5];
		for (Job j : jobs.values()) {
			if (j.owner == a)
				for (int type = 1; type <= 4; type++)
					n[type] += JobManageApi.inPosterTab(j, type) ? 1 : 0;
		}
		return new JSONObject().fluentPut("toPublish", n[1]).fluentPut("working", n[2]).fluentPut("yiguanbi", n[3])
				.fluentPut("checking", n[4]);
	}

	/** The jobs the person was paid for, as the resume's finishJobList and getPracticeJobs read them. */
	public JSONArray finishedJobs(Account a) {
		JSONArray list = new JSONArray();
		for (Job.Task t : tasks.values()) {
			if (t.person != a || t.state != Job.Task.PAID)
				continue;
			StringBuilder tags = new StringBuilder();
			for (JSONObject e : evaluations) {
				String ext = e.getString("extendsTags");
				if (e.getLongValue("taskId") == t.id && e.getLongValue("toUid") == a.uid && ext != null && !ext.isEmpty())
					tags.append(tags.length() == 0 ? "" : ",").append(ext);
			}
			list.add(new JSONObject().fluentPut("jobId", t.job.id).fluentPut("enterpriseName", name(t.job.owner))
					.fluentPut("jobType", t.job.form.getIntValue("type")).fluentPut("currentRole", t.job.owner.role)
					.fluentPut("title", t.job.title()).fluentPut("jobFinishTime", t.updateTime)
					.fluentPut("commentTags", tags.toString()));
		}
		return list;
	}
}
