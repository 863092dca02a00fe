/*
 * Stand-in backend: the person's resume (video, education, certificates, full-time and part-time
 * experience, intention tags, tags per job category, the wizard's progress), the job-seeking
 * intentions a person publishes (kept in Jobs.of(server).intentions for the job lists and the map),
 * the job-category catalogue of the resume screens and the tag catalogues of /common/tags.
 */
package server;

import static server.BackendServer.error;
import static server.BackendServer.ok;
import static server.BackendServer.page;
import static server.BackendServer.requireUser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Function;

public class ResumeApi {

	static final int NOT_FOUND = 300001;
	static final int NOT_VIEWABLE = 300092;

	/** The /common/tags catalogues by type: 1 self-evaluation, 2 company business, 11 of an employer, 12 of a worker. */
	static final String[][] TAG_TYPES = {
			{ "1", "自我评价", "勤奋,踏实,守时,细心,开朗,热情,有耐心,责任心强,沟通能力强,学习能力强,吃苦耐劳,团队合作,诚实守信,积极主动,认真负责,乐观,稳重,有礼貌" },
			{ "2", "主营业务", "餐饮服务,零售,批发,物流配送,教育培训,家政服务,广告传媒,会展活动,互联网,软件开发,设计,翻译,房地产,汽车服务,美容美发,医疗健康,旅游酒店,金融保险" },
			{ "11", "雇主评价", "准时付款,工作环境好,待遇好,态度友善,安排合理,沟通顺畅,包餐,交通方便,任务明确,守信用,有培训,氛围融洽,尊重员工,工时合理,值得推荐,管理规范,按约结算" },
			{ "12", "雇员评价", "守时,认真负责,吃苦耐劳,做事麻利,沟通能力强,有礼貌,形象好,细心,服从安排,学习快,有经验,团队合作,诚实,积极主动,效率高,值得推荐,表现出色" } };

	static final Map<BackendServer, ResumeApi> STORES = new WeakHashMap<BackendServer, ResumeApi>();

	/** One person's resume; the profile part (avatar, introduction, evaluation, images) is the Account's. */
	public static class Resume {
		public String videoUrl = "";
		/** The items as the app reads them, each with its "id". */
		public final List<JSONObject> educations = new ArrayList<JSONObject>();
		public final List<JSONObject> certs = new ArrayList<JSONObject>();
		public final List<JSONObject> fullTimeJobs = new ArrayList<JSONObject>();
		public final List<JSONObject> partTimeJobs = new ArrayList<JSONObject>();
		/** Industry tag id, then kind-of-work tag id, then the tags chosen under it ({tagId, tagName}). */
		public final Map<Integer, Map<Integer, JSONArray>> intentTags = new LinkedHashMap<Integer, Map<Integer, JSONArray>>();
		/** Job category id, then the tags chosen for it ({id, type, name}). */
		public final Map<Integer, JSONArray> categoryTags = new LinkedHashMap<Integer, JSONArray>();
	}

	final Map<Long, Resume> resumes = new LinkedHashMap<Long, Resume>();
	int nextItemId = 1;

	public static ResumeApi of(BackendServer s) {
		synchronized (STORES) {
			ResumeApi r = STORES.get(s);
			if (r == null)
				STORES.put(s, r = new ResumeApi());
			return r;
		}
	}

	/** The account's resume (an empty one until the person adds to it). */
	public static Resume resume(BackendServer s, Account a) {
		return of(s).resumes.computeIfAbsent(a.uid, uid -> new Resume());
	}

	static void install(BackendServer s) {
		s.on("/personalResume/getPersonalResumeAllInfo", r -> {
			Account me = requireUser(r);
			long uid = r.body.getLongValue("id");
			Account a = uid == 0 ? me : r.server.users.get(uid);
			if (a == null || a.role != Account.ROLE_PERSON)
				return error(NOT_FOUND, "该简历不存在");
			if (a != me && a.prefs.getIntValue(me.role == Account.ROLE_COMPANY ? "accessResumeEnterprise" : "accessResumeAnonymous") != 1)
				return error(NOT_VIEWABLE, "对方设置了简历不公开");
			return ok(allInfo(r.server, a));
		});
		s.on("/personalResume/getPersonalResumeBasicInfo", r -> ok(basicInfo(r.server, requireUser(r))));
		s.on("/personalResume/createPersonalResumeBasicInfo", ResumeApi::saveBasicInfo);
		s.on("/personalResume/modifyPersonalResumeBasicInfo", ResumeApi::saveBasicInfo);
		s.on("/personalResume/savePersonalResumeProgress", r -> {
			Account a = requireUser(r);
			int progress = r.body.getIntValue("progress");
			if (progress < 0 || progress > 4)
				return error(AccountApi.PARAM_ERROR, "简历进度无效");
			a.resumeProgress = progress;
			return ok(new JSONObject().fluentPut("resumeProgress", progress));
		});
		items(s, "EducationBackgroud", res -> res.educations, new String[] { "schoolName", "education", "startTime", "endTime" },
				new String[] { "professional" }, "startTime", "endTime");
		items(s, "Cert", res -> res.certs, new String[] { "name", "getTime" }, new String[0], null, null);
		items(s, "FullTimeExperience", res -> res.fullTimeJobs, new String[] { "companyName", "departmentName", "position",
				"workContent", "workStartTime", "workEndTime" }, new String[0], "workStartTime", "workEndTime");
		items(s, "PartTimeExperience", res -> res.partTimeJobs, new String[] { "companyName", "workContent", "workTime" },
				new String[0], null, null);
		s.on("/personalResume/saveResumeTags", r -> {
			Resume res = resume(r.server, requireUser(r));
			int industry = r.body.getIntValue("industryid"), type = r.body.getIntValue("typeId");
			if (tagName(-1, industry) == null || tagName(industry, type) == null)
				return error(AccountApi.PARAM_ERROR, "行业或工种无效");
			JSONArray chosen = new JSONArray();
			JSONArray sent = r.body.getJSONArray("tagList");
			for (int i = 0; sent != null && i < sent.size(); i++) {
				JSONObject t = sent.getJSONObject(i);
				chosen.add(new JSONObject().fluentPut("tagId", t.getIntValue("tagId")).fluentPut("tagName", t.getString("tagName")));
			}
			Map<Integer, JSONArray> kinds = res.intentTags.computeIfAbsent(industry, k -> new LinkedHashMap<Integer, JSONArray>());
			if (chosen.isEmpty())
				kinds.remove(type);
			else
				kinds.put(type, chosen);
			if (kinds.isEmpty())
				res.intentTags.remove(industry);
			return ok(new JSONObject());
		});
		s.on("/personalResume/getJobCategoryList", r -> ok(categories(resume(r.server, requireUser(r)))));
		s.on("/personalResume/getJobCategoryTagTypeList", r -> {
			Set<Integer> wanted = new LinkedHashSet<Integer>();
			JSONArray ids = r.body.getJSONArray("typeIds");
			for (int i = 0; ids != null && i < ids.size(); i++)
				wanted.add(ids.getIntValue(i));
			JSONArray groups = new JSONArray();
			for (Object o : JobApi.tags(-1)) {
				JSONObject c = (JSONObject) o;
				int id = c.getIntValue("tagId");
				if (!wanted.isEmpty() && !wanted.contains(id))
					continue;
				JSONArray kinds = new JSONArray();
				for (Object k : c.getJSONArray("tagList"))
					kinds.add(new JSONObject().fluentPut("id", ((JSONObject) k).getIntValue("tagId")).fluentPut("type", id)
							.fluentPut("name", ((JSONObject) k).getString("tagName")));
				groups.add(new JSONObject().fluentPut("id", id).fluentPut("type", id).fluentPut("name", c.getString("tagName"))
						.fluentPut("tags", kinds));
			}
			return ok(groups);
		});
		s.on("/personalResume/getJobCategorySelectedTagList", r -> {
			JSONArray tags = resume(r.server, requireUser(r)).categoryTags.get(r.body.getIntValue("id"));
			return ok(tags == null ? new JSONArray() : tags);
		});
		s.on("/personalResume/getSelectedTagList", r -> {
			Resume res = resume(r.server, requireUser(r));
			JSONArray ids = r.body.getJSONArray("typeIds");
			JSONArray list = new JSONArray();
			for (int i = 0; ids != null && i < ids.size(); i++) {
				JSONArray tags = res.categoryTags.get(ids.getIntValue(i));
				if (tags != null)
					list.add(new JSONObject().fluentPut("id", ids.getIntValue(i)).fluentPut("tagList", tags));
			}
			return ok(list);
		});
		s.on("/personalResume/saveJobCategorySelectedTagList", r -> {
			Resume res = resume(r.server, requireUser(r));
			int category = r.body.getIntValue("jobCategoryId");
			if (tagName(-1, category) == null)
				return error(AccountApi.PARAM_ERROR, "工作类别无效");
			JSONArray chosen = new JSONArray();
			JSONArray sent = r.body.getJSONArray("tagList");
			for (int i = 0; sent != null && i < sent.size(); i++) {
				JSONObject t = sent.getJSONObject(i);
				chosen.add(new JSONObject().fluentPut("id", t.getIntValue("id")).fluentPut("type", t.getIntValue("type"))
						.fluentPut("name", t.getString("name")));
			}
			if (chosen.isEmpty())
				res.categoryTags.remove(category);
			else
				res.categoryTags.put(category, chosen);
			return ok(categories(res));
		});
		s.on("/personalResume/getPracticeJobs", r -> {
			Account me = requireUser(r);
			Account a = r.server.users.get(r.body.getLongValue("systemUid"));
			List<Object> jobs = new ArrayList<Object>(Jobs.of(r.server).finishedJobs(a == null ? me : a));
			return ok(page(jobs, r));
		});
		s.on("/common/tags", r -> {
			JSONArray groups = new JSONArray();
			for (String[] t : TAG_TYPES) {
				int type = Integer.parseInt(t[0]);
				if (r.body.containsKey("type") && r.body.getIntValue("type") != type)
					continue;
				JSONArray tags = new JSONArray();
				String[] names = t[2].split(",");
				for (int i = 0; i < names.length; i++)
					tags.add(new JSONObject().fluentPut("id", type * 1000 + i + 1).fluentPut("type", type).fluentPut("name", names[i]));
				groups.add(new JSONObject().fluentPut("id", type).fluentPut("type", type).fluentPut("name", t[1]).fluentPut("tags", tags));
			}
			return ok(groups);
		});

		// ---- job-seeking intentions
		s.on("/person/personalPublishIntention", ResumeApi::publish);
		s.on("/person/personalIntentionListQuery", r -> ok(myIntentions(r.server, requireUser(r))));
		s.on("/person/personalIntentionActivation", r -> {
			Intention i = myIntention(r, requireUser(r));
			activate(r.server, i);
			return ok(new JSONObject());
		});
		s.on("/person/personalIntentionDelete", r -> {
			Account me = requireUser(r);
			Jobs.of(r.server).intentions.remove(myIntention(r, me).id);
			return ok(myIntentions(r.server, me));
		});
		s.on("/person/personalIntentionDetailsQuery", r -> {
			Jobs data = Jobs.of(r.server);
			Intention i = data.intentions.get(r.body.getLongValue("id"));
			if (i == null)
				return error(NOT_FOUND, "该求职意向不存在");
			Account a = i.person;
			int published = 0;
			for (Job j : data.jobs.values())
				published += j.owner == a ? 1 : 0;
			return ok(new JSONObject().fluentPut("id", i.id).fluentPut("systemUid", a.uid).fluentPut("name", Jobs.name(a))
					.fluentPut("gender", a.gender).fluentPut("age", Jobs.age(a)).fluentPut("imageURL", a.avatar)
					.fluentPut("descrpiton", a.introduction).fluentPut("address", i.address).fluentPut("publish", published)
					.fluentPut("join", data.jobCount(a)).fluentPut("vip", 0).fluentPut("auth", Jobs.verified(a) ? 1 : 0)
					.fluentPut("areaName", i.areaName.isEmpty() ? i.address : i.areaName)
					.fluentPut("intentionTag", tagNames(i.typeName + "," + i.workTypes))
					.fluentPut("advantageTag", tagNames(i.advantages)));
		});
		// A pin on the map: a place and what the person looks for there, in words.
		s.on("/person/JobIntents/add", r -> {
			Account me = requireUser(r);
			String description = JobApi.text(r, "description");
			if (description.isEmpty())
				return error(AccountApi.PARAM_ERROR, "请填写求职意向");
			Intention i = newIntention(r.server, me, 0);
			i.advantages = description;
			i.address = JobApi.text(r, "address");
			i.latitude = r.body.getDoubleValue("addressLat");
			i.longitude = r.body.getDoubleValue("addressLon");
			i.city = JobApi.text(r, "cityCode");
			i.locations.add(new JSONObject().fluentPut("address", i.address).fluentPut("addressLat", i.latitude)
					.fluentPut("addressLon", i.longitude).fluentPut("cityCode", i.city));
			activate(r.server, i);
			return ok(new JSONObject().fluentPut("id", i.id).fluentPut("address", i.address).fluentPut("createTime", i.createTime)
					.fluentPut("available", true).fluentPut("addressLat", i.latitude).fluentPut("addressLon", i.longitude)
					.fluentPut("description", description));
		});
		s.on("/person/JobIntents/del", r -> {
			Jobs.of(r.server).intentions.remove(myIntention(r, requireUser(r)).id);
			return ok(new JSONObject());
		});
		// the person's own intentions, as the map draws them
		s.on("/homepage/me", r -> {
			Account me = requireUser(r);
			JSONArray mine = new JSONArray();
			for (Intention i : Jobs.of(r.server).intentions.values()) {
				if (i.person == me)
					mine.add(Jobs.of(r.server).intent(i));
			}
			return ok(new JSONObject().fluentPut("myIntents", mine));
		});
	}

	// ---- resume items

	/**
	 * The list, create, update and delete endpoints of one kind of resume item: required fields
	 * must be given, a start must not lie after its end.
	 */
	static void items(BackendServer s, String name, Function<Resume, List<JSONObject>> list, String[] required,
			String[] optional, String start, String end) {
		s.on("/personalResume/get" + name + "List", r -> ok(new JSONArray(new ArrayList<Object>(list.apply(resume(r.server, requireUser(r)))))));
		s.on("/personalResume/create" + name, r -> {
			Resume res = resume(r.server, requireUser(r));
			JSONObject item = fill(new JSONObject(), r, required, optional, start, end).fluentPut("id", of(r.server).nextItemId++);
			list.apply(res).add(item);
			return ok(item);
		});
		s.on("/personalResume/update" + name, r -> {
			JSONObject item = item(list.apply(resume(r.server, requireUser(r))), r);
			JSONObject edited = fill(new JSONObject().fluentPutAll(item), r, required, optional, start, end);
			item.putAll(edited);
			return ok(item);
		});
		s.on("/personalResume/delete" + name, r -> {
			List<JSONObject> items = list.apply(resume(r.server, requireUser(r)));
			items.remove(item(items, r));
			return ok(new JSONObject());
		});
	}

	static JSONObject fill(JSONObject item, BackendServer.Request r, String[] required, String[] optional, String start,
			String end) {
		for (String key : required) {
			Object value = r.body.get(key);
			if (value == null || value.toString().trim().isEmpty() || value.toString().equals("0"))
				throw new BackendServer.Fail(AccountApi.PARAM_ERROR, "请填写完整信息");
			item.put(key, value instanceof Number ? value : value.toString().trim());
		}
		for (String key : optional)
			item.put(key, JobApi.text(r, key));
		if (start != null && item.getLongValue(start) > item.getLongValue(end))
			throw new BackendServer.Fail(AccountApi.PARAM_ERROR, "开始时间不能晚于结束时间");
		return item;
	}

	static JSONObject item(List<JSONObject> items, BackendServer.Request r) {
		int id = r.body.getIntValue("id");
		for (JSONObject item : items) {
			if (item.getIntValue("id") == id)
				return item;
		}
		throw new BackendServer.Fail(NOT_FOUND, "该记录不存在");
	}

	// ---- the resume

	static JSONObject basicInfo(BackendServer s, Account a) {
		return new JSONObject().fluentPut("personalVidioUrl", resume(s, a).videoUrl).fluentPut("avatar", a.avatar)
				.fluentPut("evaluation", a.evaluation).fluentPut("introduction", a.introduction);
	}

	/** The video and, from the resume editor, the avatar, self-evaluation and introduction, as far as they are sent. */
	static JSONObject saveBasicInfo(BackendServer.Request r) {
		Account a = requireUser(r);
		if (r.body.containsKey("personalVidioUrl"))
			resume(r.server, a).videoUrl = JobApi.text(r, "personalVidioUrl");
		if (r.body.containsKey("avatar"))
			a.avatar = JobApi.text(r, "avatar");
		if (r.body.containsKey("evaluation"))
			a.evaluation = JobApi.text(r, "evaluation");
		if (r.body.containsKey("introduction"))
			a.introduction = JobApi.text(r, "introduction");
		return ok(basicInfo(r.server, a));
	}

	/** The whole resume as the resume screen and the editor read it. */
	static JSONObject allInfo(BackendServer s, Account a) {
		Resume res = resume(s, a);
		JSONArray industries = new JSONArray();
		for (Map.Entry<Integer, Map<Integer, JSONArray>> industry : res.intentTags.entrySet()) {
			JSONArray kinds = new JSONArray();
			for (Map.Entry<Integer, JSONArray> kind : industry.getValue().entrySet())
				kinds.add(JobApi.tag(kind.getKey(), tagName(industry.getKey(), kind.getKey()), kind.getValue()));
			industries.add(JobApi.tag(industry.getKey(), tagName(-1, industry.getKey()), kinds));
		}
		JSONArray skills = new JSONArray();
		for (JSONArray tags : res.categoryTags.values()) {
			for (Object t : tags)
				skills.add(new JSONObject().fluentPut("name", ((JSONObject) t).getString("name")));
		}
		return new JSONObject().fluentPut("systemUid", a.uid).fluentPut("avatar", a.avatar)
				.fluentPut("name", a.name.isEmpty() ? Jobs.name(a) : a.name).fluentPut("lastLocation", a.address).fluentPut("gender", a.gender).fluentPut("birthday", a.birthday)
				.fluentPut("vip", 0).fluentPut("auth", Jobs.verified(a) ? 1 : 0).fluentPut("mobileNo", a.account)
				.fluentPut("introduction", a.introduction).fluentPut("personalVidioUrl", res.videoUrl)
				.fluentPut("evaluation", a.evaluation).fluentPut("images", a.images).fluentPut("industryTag", industries)
				.fluentPut("skillTags", skills).fluentPut("fullTimeExperienceList", res.fullTimeJobs)
				.fluentPut("partTimeExperienceList", res.partTimeJobs).fluentPut("certList", res.certs)
				.fluentPut("educationBackgroudList", res.educations).fluentPut("finishJobList", Jobs.of(s).finishedJobs(a));
	}

	/** The name of a child of the tag tree (parent -1: a category), or null. */
	static String tagName(int parent, int id) {
		for (Object o : JobApi.tags(parent)) {
			if (((JSONObject) o).getIntValue("tagId") == id)
				return ((JSONObject) o).getString("tagName");
		}
		return null;
	}

	/** The job categories with their kinds of work, and those the person chose tags for. */
	static JSONObject categories(Resume res) {
		JSONArray all = new JSONArray(), mine = new JSONArray();
		for (Object o : JobApi.tags(-1)) {
			JSONObject c = (JSONObject) o;
			int id = c.getIntValue("tagId");
			JSONArray kinds = new JSONArray();
			for (Object k : c.getJSONArray("tagList"))
				kinds.add(new JSONObject().fluentPut("id", ((JSONObject) k).getIntValue("tagId")).fluentPut("parentId", id)
						.fluentPut("name", ((JSONObject) k).getString("tagName")));
			all.add(new JSONObject().fluentPut("id", id).fluentPut("parentId", 0).fluentPut("name", c.getString("tagName"))
					.fluentPut("tagTypeList", kinds));
			if (res.categoryTags.containsKey(id))
				mine.add(new JSONObject().fluentPut("id", id).fluentPut("name", c.getString("tagName")));
		}
		return new JSONObject().fluentPut("allJobCategories", all).fluentPut("intentJobCategories", mine);
	}

	// ---- intentions

	static Intention newIntention(BackendServer s, Account me, int industry) {
		if (me.role != Account.ROLE_PERSON)
			throw new BackendServer.Fail(AccountApi.PARAM_ERROR, "企业账号不能发布求职意向");
		Jobs data = Jobs.of(s);
		Intention i = new Intention();
		i.id = data.newIntentionId();
		i.person = me;
		i.industryId = industry;
		i.createTime = i.updateTime = System.currentTimeMillis();
		data.intentions.put(i.id, i);
		return i;
	}

	/** Makes the intention the person's active one of its industry; the others of that industry lapse. */
	static void activate(BackendServer s, Intention i) {
		for (Intention other : Jobs.of(s).intentions.values()) {
			if (other.person == i.person && other.industryId == i.industryId)
				other.valid = other == i;
		}
		i.updateTime = System.currentTimeMillis();
	}

	static Intention myIntention(BackendServer.Request r, Account me) {
		Intention i = Jobs.of(r.server).intentions.get(r.body.getLongValue("id"));
		if (i == null || i.person != me)
			throw new BackendServer.Fail(NOT_FOUND, "该求职意向不存在");
		return i;
	}

	/** The person's intentions, newest first, as the intention list reads them. */
	static JSONArray myIntentions(BackendServer s, Account me) {
		List<Intention> mine = new ArrayList<Intention>();
		for (Intention i : Jobs.of(s).intentions.values()) {
			if (i.person == me)
				mine.add(i);
		}
		mine.sort(Comparator.comparingLong((Intention i) -> -i.createTime).thenComparingLong(i -> -i.id));
		JSONArray list = new JSONArray();
		for (Intention i : mine)
			list.add(new JSONObject().fluentPut("id", i.id).fluentPut("createTime", i.createTime)
					.fluentPut("valid", i.valid ? 1 : 0).fluentPut("intentWorkType", i.workTypes)
					.fluentPut("intentWorkDesc", i.advantages).fluentPut("locations", i.locations)
					.fluentPut("industryId", i.industryId).fluentPut("typeName", i.typeName));
		return list;
	}

	static JSONArray tagNames(String commaList) {
		JSONArray list = new JSONArray();
		for (String name : commaList.split(",")) {
			if (!name.isEmpty())
				list.add(new JSONObject().fluentPut("tagName", name));
		}
		return list;
	}

	/**
	 * A new intention in a category: the kinds of work with the tags chosen under them, the
	 * person's own tags, and where; answers the published jobs of that category, nearest first.
	 */
	static JSONObject publish(BackendServer.Request r) {
		Account me = requireUser(r);
		int industry = r.body.getIntValue("industryId");
		String category = tagName(-1, industry);
		if (category == null)
			return error(AccountApi.PARAM_ERROR, "请选择求职类别");
		Set<String> kinds = new LinkedHashSet<String>(), tags = new LinkedHashSet<String>();
		JSONArray tagList = r.body.getJSONArray("tagList");
		for (int k = 0; tagList != null && k < tagList.size(); k++) {
			JSONArray chosen = tagList.getJSONObject(k).getJSONArray("tagList");
			for (int t = 0; chosen != null && t < chosen.size(); t++)
				tags.add(chosen.getJSONObject(t).getString("tagName"));
			if (chosen != null && !chosen.isEmpty())
				kinds.add(tagList.getJSONObject(k).getString("tagName"));
		}
		JSONArray own = r.body.getJSONArray("tagNames");
		for (int t = 0; own != null && t < own.size(); t++) {
			if (!own.getString(t).trim().isEmpty())
				tags.add(own.getString(t).trim());
		}
		if (tags.isEmpty())
			return error(AccountApi.PARAM_ERROR, "还未选择标签！");
		Object sent = r.body.get("locations");
		JSONArray locations = sent instanceof JSONArray ? (JSONArray) sent
				: sent instanceof String ? JSON.parseArray((String) sent) : new JSONArray();
		JSONObject first = locations == null || locations.isEmpty() ? new JSONObject() : locations.getJSONObject(0);
		Intention i = newIntention(r.server, me, industry);
		i.typeName = category;
		i.workTypes = String.join(",", kinds);
		i.advantages = String.join(",", tags);
		i.locations = locations == null ? new JSONArray() : locations;
		i.address = first.containsKey("address") ? first.getString("address") : me.address;
		i.latitude = first.containsKey("addressLat") ? first.getDoubleValue("addressLat") : r.body.getDoubleValue("lati");
		i.longitude = first.containsKey("addressLon") ? first.getDoubleValue("addressLon") : r.body.getDoubleValue("longi");
		String city = JobApi.text(r, "cityCode");
		i.city = city.isEmpty() && first.containsKey("cityCode") ? first.getString("cityCode") : city;
		i.areaName = first.containsKey("areaName") ? first.getString("areaName") : "";
		activate(r.server, i);
		Jobs data = Jobs.of(r.server);
		List<Job> matching = new ArrayList<Job>();
		for (Job j : data.published()) {
			if (category.equals(j.typeName()))
				matching.add(j);
		}
		matching.sort(Comparator.comparingDouble((Job j) -> Jobs.distance(i.latitude, i.longitude, j.lat(), j.lon())));
		JSONArray jobs = new JSONArray();
		for (Job j : matching)
			jobs.add(data.homeJob(j, i.latitude, i.longitude));
		return ok(jobs);
	}
}
