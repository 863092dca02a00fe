/*
 * Stand-in backend: finding jobs and people (home map and lists, cities, the tag tree, job
 * details, likes, the sign-up list) and applying for a job. Every list is computed from the jobs
 * and intentions held in Jobs: filters narrow it, the map answers what lies in the visible region.
 */
package server;

import static server.BackendServer.error;
import static server.BackendServer.ok;
import static server.BackendServer.page;
import static server.BackendServer.requireUser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JobApi {

	/** The job categories (tag ids 10001-10008, the app's order and texts), their kinds of work and the tags that describe a job of them. */
	static final String[][] CATEGORIES = {
			{ "网络兼职", "网络推广,文字录入,设计制作,在线客服", "在家可做,时间自由,按件计酬,无需经验" },
			{ "促销导购", "商场促销,超市导购,派发传单,展会礼仪", "包餐,日结,形象好,周末" },
			{ "商务活动", "会议服务,活动执行,翻译陪同,主持", "商务礼仪,外语,包餐,日结" },
			{ "校园兼职", "校园代理,问卷调查,助教,社团活动", "学生优先,课余时间,可长期,日结" },
			{ "家政服务", "保洁,月嫂,护工,搬家", "有经验,细心,日结,可长期" },
			{ "家教", "小学辅导,初中辅导,高中辅导,艺术培训", "师范优先,上门,周末,可长期" },
			{ "餐饮", "服务员,传菜,收银,厨房帮工", "包餐,日结,晚班,周末" },
			{ "帮忙", "跑腿,排队,代购,宠物照看", "就近,急需,时间自由,当天结" } };
	static final int FIRST_CATEGORY = 10001;
	static final String NET_JOB = CATEGORIES[0][0];
	/** City name, AMap city code. */
	static final String[][] CITIES = { { "北京", "010" }, { "上海", "021" }, { "广州", "020" }, { "深圳", "0755" },
			{ "香港", "1852" } };
	static final int MAP_PAGE = 10;

	static void install(BackendServer s) {
		s.on("/homepage/cities", r -> {
			JSONArray list = new JSONArray();
			for (String[] c : CITIES)
				list.add(new JSONObject().fluentPut("cityName", c[0]).fluentPut("cityCode", c[1]));
			return ok(list);
		});
		s.on("/homepage/map", JobApi::map);
		s.on("/homepage/polymer", JobApi::polymer);
		s.on("/homepage/list", JobApi::list);
		s.on("/enterprise/base/jobListQuery", r -> {
			JSONObject page = page(jobs(r, r.body.containsKey("jobBussinessType") ? r.body.getIntValue("jobBussinessType") : -1), r);
			return ok(page.getJSONArray("data"));
		});
		s.on("/enterprise/base/findPersonListQuery", r -> ok(page(intents(r, r.body.getIntValue("intentionBuissnessType")), r)
				.getJSONArray("data")));
		s.on("/enterprise/base/commonTagQuery", r -> ok(tags(r.body.getIntValue("tagId"))));
		s.on("/job/tagMatchSearch", r -> {
			String key = text(r, "keyword");
			Set<String> names = new LinkedHashSet<String>();
			for (String[] c : CATEGORIES) {
				for (String part : c)
					for (String name : part.split(","))
						names.add(name);
			}
			for (Job j : Jobs.of(r.server).jobs.values()) {
				for (String name : (j.form.getString("contentTag") + "," + j.form.getString("diyTag")).split(","))
					names.add(name);
			}
			JSONArray list = new JSONArray();
			for (String name : names) {
				if (!key.isEmpty() && !name.equals("null") && name.contains(key))
					list.add(new JSONObject().fluentPut("tagId", tagId(name)).fluentPut("tagName", name));
			}
			return ok(list);
		});
		s.on("/job/systemPushNetWorks", r -> {
			Jobs data = Jobs.of(r.server);
			JSONArray list = new JSONArray();
			List<Job> all = data.published();
			for (int i = all.size() - 1; i >= 0 && list.size() < 20; i--) {
				if (NET_JOB.equals(all.get(i).typeName()))
					list.add(data.brief(all.get(i)));
			}
			return ok(list);
		});
		s.on("/job/getJobDetail", r -> {
			Account me = r.user();
			Job j = Jobs.of(r.server).job(r);
			if (j.owner != me)
				j.readCount++;
			return ok(Jobs.of(r.server).detail(j, me));
		});
		s.on("/job/jobClickLike", r -> {
			Account me = requireUser(r);
			Job j = Jobs.of(r.server).job(r);
			j.likers.add(me.uid);
			return ok(new JSONObject().fluentPut("clickLikeCount", j.likers.size()));
		});
		s.on("/job/jobFAQCountQuery", r -> ok(new JSONObject().fluentPut("count", Jobs.of(r.server).job(r).faqs.size())));
		s.on("/job/getSignUpList", r -> {
			List<JSONObject> people = new ArrayList<JSONObject>();
			for (Job.Task t : Jobs.of(r.server).job(r).signUps()) {
				Account a = t.person;
				people.add(new JSONObject().fluentPut("uid", a.uid).fluentPut("imageUrl", a.avatar).fluentPut("name", Jobs.name(a))
						.fluentPut("gender", Jobs.genderText(a)).fluentPut("age", Jobs.age(a)).fluentPut("isAuthen", a.authStatus));
			}
			return ok(page(people, r));
		});
		s.on("/job/apply/applyJob", JobApi::apply);
		s.on("/job/jobReport", r -> {
			Account me = requireUser(r);
			Job j = Jobs.of(r.server).job(r);
			if (text(r, "content").isEmpty())
				return error(AccountApi.PARAM_ERROR, "请填写举报内容");
			Jobs.of(r.server).reports.add(new JSONObject().fluentPut("jobId", j.id).fluentPut("uid", me.uid)
					.fluentPut("reportTypeId", r.body.getIntValue("reportTypeId")).fluentPut("content", text(r, "content"))
					.fluentPut("createTime", System.currentTimeMillis()));
			return ok(new JSONObject());
		});
	}

	static String text(BackendServer.Request r, String key) {
		String value = r.body.getString(key);
		return value == null ? "" : value.trim();
	}

	/** A comma list sent as text or as a JSON array. */
	static String commaList(Object value) {
		if (value instanceof JSONArray) {
			StringBuilder sb = new StringBuilder();
			for (Object o : (JSONArray) value)
				sb.append(sb.length() == 0 ? "" : ",").append(o);
			return sb.toString();
		}
		return value == null ? "" : String.valueOf(value);
	}

	// ---- the tag tree

	static int tagId(String name) {
		for (int i = 0; i < CATEGORIES.length; i++) {
			if (CATEGORIES[i][0].equals(name))
				return FIRST_CATEGORY + i;
			String[] kinds = CATEGORIES[i][1].split(","), descs = CATEGORIES[i][2].split(",");
			for (int k = 0; k < kinds.length; k++) {
				if (kinds[k].equals(name))
					return (FIRST_CATEGORY + i) * 100 + k + 1;
			}
			for (int d = 0; d < descs.length; d++) {
				if (descs[d].equals(name))
					return ((FIRST_CATEGORY + i) * 100 + 1) * 100 + d + 1;
			}
		}
		return 0;
	}

	static JSONObject tag(int id, String name, JSONArray children) {
		return new JSONObject().fluentPut("tagId", id).fluentPut("tagName", name).fluentPut("tagList", children);
	}

	/** The children of a tag, each with its own: -1 the categories, a category its kinds of work, a kind the description tags. */
	static JSONArray tags(int parent) {
		JSONArray list = new JSONArray();
		for (int i = 0; i < CATEGORIES.length; i++) {
			int category = FIRST_CATEGORY + i;
			if (parent == -1) {
				list.add(tag(category, CATEGORIES[i][0], tags(category)));
			} else if (parent == category) {
				String[] kinds = CATEGORIES[i][1].split(",");
				for (int k = 0; k < kinds.length; k++)
					list.add(tag(category * 100 + k + 1, kinds[k], tags(category * 100 + k + 1)));
			} else if (parent / 100 == category && parent % 100 >= 1 && parent % 100 <= CATEGORIES[i][1].split(",").length) {
				String[] descs = CATEGORIES[i][2].split(",");
				for (int d = 0; d < descs.length; d++)
					list.add(tag(parent * 100 + d + 1, descs[d], new JSONArray()));
			}
		}
		return list;
	}

	// ---- lists

	/** City names and AMap codes both name a city; "深圳市" is 深圳. */
	static boolean sameCity(String wanted, String city) {
		if (wanted == null || wanted.isEmpty())
			return true;
		return cityCode(wanted).equals(cityCode(city == null ? "" : city));
	}

	static String cityCode(String city) {
		String name = city.replace("特别行政区", "").replaceAll("市$", "");
		for (String[] c : CITIES) {
			if (c[0].equals(name) || c[1].equals(city))
				return c[1];
		}
		return name;
	}

	static boolean contains(String text, String key) {
		return text != null && text.contains(key);
	}

	/** The published jobs the request's filters let through, in its order (0 newest, 1 best paid, 2 nearest); kind 1 quick jobs, 0 jobs of my intentions. */
	static List<JSONObject> jobs(BackendServer.Request r, int kind) {
		Jobs data = Jobs.of(r.server);
		Account me = r.user();
		double lat = r.body.getDoubleValue("latitude"), lon = r.body.getDoubleValue("longitude");
		String city = text(r, "cityCode"), area = text(r, "cityArea"), type = text(r, "jobType"), key = text(r, "keyWord");
		Set<String> wanted = new LinkedHashSet<String>();
		for (Intention i : data.validIntentions()) {
			if (me != null && i.person == me)
				wanted.add(i.typeName);
		}
		List<Job> list = new ArrayList<Job>();
		for (Job j : data.published()) {
			JSONObject where = j.address();
			if (!NET_JOB.equals(j.typeName()) && !sameCity(city, where.getString("cityCode")))
				continue;
			if (!area.isEmpty() && !area.equals(where.getString("areaName")))
				continue;
			if (!type.isEmpty() && !type.equals(j.typeName()))
				continue;
			if (!key.isEmpty() && !(contains(j.title(), key) || contains(j.form.getString("content"), key)
					|| contains(j.form.getString("contentTag"), key) || contains(j.form.getString("workType"), key)
					|| contains(j.typeName(), key)))
				continue;
			if (kind == 1 && NET_JOB.equals(j.typeName()))
				continue;
			if (kind == 0 && !wanted.isEmpty() && !wanted.contains(j.typeName()))
				continue;
			list.add(j);
		}
		int order = kind >= 0 ? 2 : r.body.getIntValue("orderBy");
		list.sort(order == 1 ? Comparator.comparingDouble((Job j) -> -j.salary())
				: order == 2 ? Comparator.comparingDouble((Job j) -> Jobs.distance(lat, lon, j.lat(), j.lon()))
				: Comparator.comparingLong((Job j) -> -j.publishTime));
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Job j : list)
			out.add(data.homeJob(j, lat, lon));
		return out;
	}

	/** The valid intentions the request's filters let through, in its order (1 newest, 2 nearest, 3 best rated); kind 1 nearest first. */
	static List<JSONObject> intents(BackendServer.Request r, int kind) {
		Jobs data = Jobs.of(r.server);
		double lat = r.body.getDoubleValue("latitude"), lon = r.body.getDoubleValue("longitude");
		String city = text(r, "cityCode"), area = text(r, "cityArea"), intention = text(r, "intention"),
				key = text(r, "keyWord"), gender = text(r, "gender");
		List<Intention> list = new ArrayList<Intention>();
		for (Intention i : data.validIntentions()) {
			Account a = i.person;
			if (!sameCity(city, i.city) || (!area.isEmpty() && !area.equals(i.areaName)))
				continue;
			if (!gender.isEmpty() && !gender.equals("0") && !gender.equals(a.gender))
				continue;
			if (!intention.isEmpty() && !intention.equals(i.typeName) && !("," + i.workTypes + ",").contains("," + intention + ","))
				continue;
			if (!key.isEmpty() && !(contains(Jobs.name(a), key) || contains(i.typeName, key) || contains(i.workTypes, key)
					|| contains(i.advantages, key) || contains(a.introduction, key) || contains(a.evaluation, key)))
				continue;
			list.add(i);
		}
		int order = kind == 1 ? 2 : r.body.getIntValue("orderBy");
		list.sort(order == 2 ? Comparator.comparingDouble((Intention i) -> Jobs.distance(lat, lon, i.latitude, i.longitude))
				: order == 3 ? Comparator.comparingDouble((Intention i) -> -data.score(i.person.uid))
				: Comparator.comparingLong((Intention i) -> -i.updateTime));
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Intention i : list)
			out.add(data.intentItem(i, lat, lon));
		return out;
	}

	/** The list form of intentions as the cluster list reads them (updateTime as text). */
	static JSONArray polymerIntents(JSONArray items) {
		JSONArray out = new JSONArray();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		for (int i = 0; i < items.size(); i++) {
			JSONObject item = items.getJSONObject(i);
			out.add(new JSONObject().fluentPutAll(item).fluentPut("updateTime", format.format(new Date(item.getLongValue("updateTime")))));
		}
		return out;
	}

	/** A numeric filter field; -1 (or absent) is no limit. */
	static int limit(BackendServer.Request r, String key) {
		return r.body.containsKey(key) ? r.body.getIntValue(key) : -1;
	}

	static boolean within(double value, int min, int max) {
		return (min < 0 || value >= min) && (max < 0 || value <= max);
	}

	/**
	 * The home list of the city, a page at a time: published jobs for a person, narrowed by the
	 * kinds of the filter form (1 net jobs, 2 quick jobs of persons, 3 of companies) and its salary
	 * range; valid intentions for a company, narrowed by gender (1, 2; else any) and age range.
	 */
	static JSONObject list(BackendServer.Request r) {
		Jobs data = Jobs.of(r.server);
		boolean jobs = r.body.getIntValue("currentRole") != Account.ROLE_COMPANY;
		List<JSONObject> items = new ArrayList<JSONObject>();
		if (jobs) {
			String kinds = "," + text(r, "filterJobType") + ",";
			for (JSONObject item : jobs(r, -1)) {
				Job j = data.jobs.get(item.getLongValue("jobId"));
				int kind = NET_JOB.equals(j.typeName()) ? 1 : j.owner.role == Account.ROLE_PERSON ? 2 : 3;
				if ((kinds.length() == 2 || kinds.contains("," + kind + ","))
						&& within(j.salary(), limit(r, "filterJobSalaryMin"), limit(r, "filterJobSalaryMax")))
					items.add(item);
			}
		} else {
			int gender = limit(r, "filterPersonalGender");
			for (JSONObject item : intents(r, 0)) {
				if ((gender != 1 && gender != 2 || String.valueOf(gender).equals(item.getString("gender")))
						&& within(item.getIntValue("age"), limit(r, "filterPersonalMinAge"), limit(r, "filterPersonalMaxAge")))
					items.add(item);
			}
		}
		JSONObject page = page(items, r);
		return ok(new JSONObject().fluentPut("hasNextPage", page.getJSONObject("page").getBooleanValue("lastPage") ? 0 : 1)
				.fluentPut("jobs", jobs ? page.get("data") : new JSONArray())
				.fluentPut("personIntents", jobs ? new JSONArray() : polymerIntents(page.getJSONArray("data")))
				.fluentPut("persons", new JSONArray()));
	}

	// ---- the map

	/** What lies in the visible region (nearLeft to farRight): published jobs for a person, valid intentions for a company, in clusters of about 80 pixels. */
	static JSONObject map(BackendServer.Request r) {
		Jobs data = Jobs.of(r.server);
		double south = r.body.getDoubleValue("lbLatitude"), west = r.body.getDoubleValue("lbLongitude");
		double north = r.body.getDoubleValue("rtLatitude"), east = r.body.getDoubleValue("rtLongitude");
		int zoom = Math.max(1, Math.min(20, r.body.getIntValue("zoomLevel")));
		boolean jobs = r.body.getIntValue("currentRole") != Account.ROLE_COMPANY;
		double cell = 360.0 / (1 << zoom) * 80 / 256;
		Map<String, JSONObject> cells = new LinkedHashMap<String, JSONObject>();
		List<Object> items = new ArrayList<Object>();
		if (jobs)
			items.addAll(data.published());
		else
			items.addAll(data.validIntentions());
		for (Object o : items) {
			double lat = o instanceof Job ? ((Job) o).lat() : ((Intention) o).latitude;
			double lon = o instanceof Job ? ((Job) o).lon() : ((Intention) o).longitude;
			if (lat < Math.min(south, north) || lat > Math.max(south, north) || lon < Math.min(west, east)
					|| lon > Math.max(west, east) || (lat == 0 && lon == 0))
				continue;
			String key = Math.floor(lat / cell) + ":" + Math.floor(lon / cell);
			JSONObject c = cells.get(key);
			if (c == null)
				cells.put(key, c = new JSONObject().fluentPut("ids", new JSONArray()).fluentPut("lat", 0.0).fluentPut("lon", 0.0));
			c.getJSONArray("ids").add(o instanceof Job ? ((Job) o).id : ((Intention) o).id);
			c.put("lat", c.getDoubleValue("lat") + lat);
			c.put("lon", c.getDoubleValue("lon") + lon);
		}
		JSONArray polymers = new JSONArray();
		for (Map.Entry<String, JSONObject> e : cells.entrySet()) {
			JSONArray ids = e.getValue().getJSONArray("ids");
			int type = jobs ? 1 : 3;
			long id = (long) (type + ":" + zoom + ":" + e.getKey()).hashCode() & 0xffffffffL;
			data.clusters.put(id, new JSONObject().fluentPut("type", type).fluentPut("ids", ids));
			JSONObject p = new JSONObject().fluentPut("id", id).fluentPut("count", ids.size()).fluentPut("type", type)
					.fluentPut("latitude", e.getValue().getDoubleValue("lat") / ids.size())
					.fluentPut("longitude", e.getValue().getDoubleValue("lon") / ids.size());
			if (jobs) {
				Job j = data.jobs.get(ids.getLong(0));
				p.fluentPut("image", j.firstImage());
				if (ids.size() == 1)
					p.put("job", data.brief(j));
			} else {
				Intention i = data.intentions.get(ids.getLong(0));
				p.fluentPut("image", i.person.avatar);
				if (ids.size() == 1)
					p.put("personIntent", data.intent(i));
			}
			polymers.add(p);
		}
		return ok(new JSONObject().fluentPut("polymers", polymers));
	}

	/** The members of a cluster the map showed, a page at a time. */
	static JSONObject polymer(BackendServer.Request r) {
		Jobs data = Jobs.of(r.server);
		JSONObject c = data.clusters.get(r.body.getLongValue("polymerId"));
		if (c == null)
			return error(Jobs.NOT_FOUND, "该区域已更新，请刷新地图");
		Account me = r.user();
		double lat = me == null ? 0 : me.latitude, lon = me == null ? 0 : me.longitude;
		List<JSONObject> members = new ArrayList<JSONObject>();
		for (Object id : c.getJSONArray("ids")) {
			long key = ((Number) id).longValue();
			if (c.getIntValue("type") == 1 && data.jobs.containsKey(key))
				members.add(data.homeJob(data.jobs.get(key), lat, lon));
			else if (c.getIntValue("type") == 3 && data.intentions.containsKey(key))
				members.add(data.intentItem(data.intentions.get(key), lat, lon));
		}
		r.body.put("pageSize", MAP_PAGE);
		JSONObject page = page(members, r);
		boolean jobs = c.getIntValue("type") == 1;
		return ok(new JSONObject().fluentPut("hasNextPage", page.getJSONObject("page").getBooleanValue("lastPage") ? 0 : 1)
				.fluentPut("jobs", jobs ? page.get("data") : new JSONArray())
				.fluentPut("personIntents", jobs ? new JSONArray() : polymerIntents(page.getJSONArray("data")))
				.fluentPut("persons", new JSONArray()));
	}

	// ---- applying

	static JSONObject apply(BackendServer.Request r) {
		Account me = requireUser(r);
		Jobs data = Jobs.of(r.server);
		Job j = data.job(r);
		if (me.role != Account.ROLE_PERSON)
			return error(Jobs.CANNOT_APPLY, "企业账号不能报名工作");
		if (j.owner == me)
			return error(Jobs.CANNOT_APPLY, "不能报名自己发布的工作");
		if (!j.published())
			return error(Jobs.CANNOT_APPLY, "该工作暂不接受报名");
		if (j.openApply != 1)
			return error(Jobs.CANNOT_APPLY, "该工作已停止报名");
		Job.Task t = j.task(me.uid);
		if (t != null && t.state != Job.Task.CANCELLED && t.state != Job.Task.GAVE_UP)
			return error(Jobs.CANNOT_APPLY, "您已报名该工作");
		if (t == null) {
			t = new Job.Task();
			t.id = data.nextTaskId++;
			t.job = j;
			t.person = me;
			t.createTime = System.currentTimeMillis();
			j.tasks.add(t);
			data.tasks.put(t.id, t);
		}
		t.move(Job.Task.APPLIED, "报名工作", text(r, "content"), commaList(r.body.get("images")));
		if (j.approveApply == 1)
			t.move(Job.Task.WORKING, "已自动录用", "", "");
		return ok(new JSONObject().fluentPut("taskId", t.id));
	}
}
