/*
 * Stand-in backend: people and chat (friends and job contacts, conversations and job groups with
 * their notice and steps, favourite snippets, the employer's message to a job's workers, chat
 * reports, a person's and a company's public page with their jobs). Messages themselves go
 * through ImRelay; the job groups' members are joined to it here.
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class SocialApi {

	/** Friend status as the asking user sees it, the app's PersonDetailActivity codes. */
	static final int NOT_FRIEND = 0, APPLYING = 1, AGREED = 2, REFUSED = 3, BE_APPLIED = 4, NONE = -1;
	/** Chat types of the app's MessageListItem. */
	static final int PERSON_CHAT = 1, GROUP_CHAT = 2, RECOMMEND = -2, INVITE = -3, WORK_ACCOUNT = -4;
	/** The report reasons, id and text; the ids are also the reportTypeId of job reports. */
	static final String[] ILLEGAL_TYPES = { "色情低俗", "欺诈骗钱", "虚假招聘", "骚扰谩骂", "广告营销", "其他" };

	static final Map<BackendServer, SocialApi> STORES = new WeakHashMap<BackendServer, SocialApi>();

	/** A friend request from one person to another; accepted it is the friendship of both. */
	static class Friendship {
		int id;
		Account from, to;
		int state = APPLYING;
	}

	/** A conversation: between two accounts, a job's group, or a service account's with one user. */
	static class Chat {
		long id;
		Account a, b;
		Job job;
		String service;
		String announcement = "";
		long createTime = System.currentTimeMillis();
		final Set<Long> muted = new HashSet<Long>();
	}

	final BackendServer server;
	final List<Friendship> friendships = new ArrayList<Friendship>();
	/** uid -> the job contacts he removed from his list. */
	final Map<Long, Set<Long>> removedContacts = new HashMap<Long, Set<Long>>();
	final Map<String, Chat> chats = new LinkedHashMap<String, Chat>();
	/** The group notice's steps: {id, jobId, content, images, createTime, updateTime}, in the order added. */
	final List<JSONObject> steps = new ArrayList<JSONObject>();
	/** {id, uid, content, imageUrl, createTime}. */
	final List<JSONObject> favorites = new ArrayList<JSONObject>();
	/** jobId -> the poster's message to the job's workers. */
	final Map<Long, String> leaveMessages = new HashMap<Long, String>();
	/** Chat reports: {id, uid, typeId, objectType, objectId, createTime}. */
	public final List<JSONObject> reports = new ArrayList<JSONObject>();
	int nextFriendshipId = 1;
	long nextChatId = 1, nextStepId = 1, nextFavoriteId = 1;

	SocialApi(BackendServer server) {
		this.server = server;
	}

	public static SocialApi of(BackendServer s) {
		synchronized (STORES) {
			SocialApi d = STORES.get(s);
			if (d == null)
				STORES.put(s, d = new SocialApi(s));
			return d;
		}
	}

	static void install(BackendServer s) {
		s.on("/friend/status", r -> {
			Account me = requireUser(r);
			Account other = user(r, "id");
			if (other == me || other.role != Account.ROLE_PERSON || me.role != Account.ROLE_PERSON)
				return ok(new JSONObject().fluentPut("status", NONE));
			return ok(new JSONObject().fluentPut("status", of(r.server).status(me, other)));
		});
		s.on("/friend/apply", r -> of(r.server).apply(requireUser(r), user(r, "id")));
		s.on("/friend/applyAccept", r -> {
			Account me = requireUser(r);
			SocialApi d = of(r.server);
			Friendship f = d.friendship(me, user(r, "id"));
			if (f == null || f.to != me || f.state != APPLYING)
				return error(Jobs.NOT_FOUND, "没有该好友申请");
			f.state = AGREED;
			return ok(d.contacts(me));
		});
		s.on("/friend/delete", r -> {
			Account me = requireUser(r);
			Account other = user(r, "id");
			SocialApi d = of(r.server);
			Friendship f = d.friendship(me, other);
			if (f != null) {
				// A request declined by its receiver stays, for the sender to see it refused.
				if (f.to == me && f.state == APPLYING)
					f.state = REFUSED;
				else
					d.friendships.remove(f);
			} else if (d.jobContacts(me).contains(other)) {
				d.removedContacts.computeIfAbsent(me.uid, k -> new HashSet<Long>()).add(other.uid);
			} else {
				return error(Jobs.NOT_FOUND, "该联系人不存在");
			}
			return ok(new JSONObject());
		});
		s.on("/friend/list", r -> ok(of(r.server).contacts(requireUser(r))));

		s.on("/chat/chat", SocialApi::chat);
		s.on("/chat/list", r -> ok(of(r.server).chatList(requireUser(r))));
		s.on("/chat/members", r -> {
			requireUser(r);
			SocialApi d = of(r.server);
			Job j = job(r, "id");
			if (d.chats.containsKey("group:" + j.id))
				d.sync(j);
			JSONArray list = new JSONArray();
			for (Account a : members(j))
				list.add(new JSONObject().fluentPut("systemUid", a.uid).fluentPut("image", a.avatar)
						.fluentPut("name", Jobs.name(a)).fluentPut("nickName", a.nickName)
						.fluentPut("toAccount", a.chatAccount()).fluentPut("currentRole", a.role));
			return ok(list);
		});
		s.on("/chat/doNotDisturb", r -> {
			Account me = requireUser(r);
			Chat c = of(r.server).myChat(r, me);
			boolean mute = r.body.getIntValue("doNotDisturb") == 1;
			if (mute)
				c.muted.add(me.uid);
			else
				c.muted.remove(me.uid);
			ImRelay relay = ImRelay.of(r.server);
			if (c.job != null && relay != null)
				relay.mute(groupAccount(c.job), me.chatAccount(), mute);
			return ok(new JSONObject());
		});
		s.on("/chat/announce", r -> {
			Account me = requireUser(r);
			Job j = job(r, "id");
			String text = JobApi.text(r, "announcement");
			if (j.owner != me)
				return error(Jobs.NOT_ALLOWED, "只有发布者可以编辑群须知");
			if (text.isEmpty())
				return error(AccountApi.PARAM_ERROR, "请填写公告");
			of(r.server).group(j).announcement = text;
			return ok(new JSONObject());
		});
		s.on("/chat/getNoticeSteps", r -> {
			requireUser(r);
			long jobId = job(r, "jobId").id;
			JSONArray list = new JSONArray();
			for (JSONObject step : of(r.server).steps) {
				if (step.getLongValue("jobId") == jobId)
					list.add(step);
			}
			return ok(list);
		});
		s.on("/chat/addStep", r -> {
			Account me = requireUser(r);
			SocialApi d = of(r.server);
			Job j = job(r, "jobId");
			if (j.owner != me)
				return error(Jobs.NOT_ALLOWED, "只有发布者可以编辑群须知");
			if (JobApi.text(r, "content").isEmpty())
				return error(AccountApi.PARAM_ERROR, "请填写步骤内容");
			long now = System.currentTimeMillis();
			d.steps.add(new JSONObject().fluentPut("id", d.nextStepId++).fluentPut("jobId", j.id)
					.fluentPut("content", JobApi.text(r, "content")).fluentPut("images", JobApi.commaList(r.body.get("images")))
					.fluentPut("createTime", now).fluentPut("updateTime", now));
			return ok(new JSONObject());
		});
		s.on("/chat/modifyStep", r -> {
			JSONObject step = of(r.server).myStep(r, requireUser(r));
			if (JobApi.text(r, "content").isEmpty())
				return error(AccountApi.PARAM_ERROR, "请填写步骤内容");
			step.fluentPut("content", JobApi.text(r, "content")).fluentPut("images", JobApi.commaList(r.body.get("images")))
					.fluentPut("updateTime", System.currentTimeMillis());
			return ok(new JSONObject());
		});
		s.on("/chat/deleteStep", r -> {
			SocialApi d = of(r.server);
			d.steps.remove(d.myStep(r, requireUser(r)));
			return ok(new JSONObject());
		});

		s.on("/favorites/getFavoritesListByUid", r -> {
			Account me = requireUser(r);
			JSONArray list = new JSONArray();
			for (JSONObject f : of(r.server).favorites) {
				if (f.getLongValue("uid") == me.uid)
					list.add(0, f);
			}
			return ok(list);
		});
		s.on("/favorites/saveFavoritesEdit", r -> {
			Account me = requireUser(r);
			SocialApi d = of(r.server);
			String content = JobApi.text(r, "content"), images = JobApi.commaList(r.body.get("imageUrl"));
			if (content.isEmpty() && images.isEmpty())
				return error(AccountApi.PARAM_ERROR, "请填写收藏内容");
			JSONObject f;
			if (r.body.getLongValue("id") > 0) {
				f = d.myFavorite(r, me);
			} else {
				f = new JSONObject().fluentPut("id", d.nextFavoriteId++).fluentPut("uid", me.uid)
						.fluentPut("createTime", System.currentTimeMillis());
				d.favorites.add(f);
			}
			f.fluentPut("content", content).fluentPut("imageUrl", images);
			return ok(new JSONObject().fluentPut("id", f.get("id")));
		});
		s.on("/favorites/deleteFavorites", r -> {
			SocialApi d = of(r.server);
			d.favorites.remove(d.myFavorite(r, requireUser(r)));
			return ok(new JSONObject());
		});
		s.on("/favorites/saveMessageEdit", r -> {
			Account me = requireUser(r);
			Job j = Jobs.of(r.server).myJob(r, me);
			if (JobApi.text(r, "content").isEmpty())
				return error(AccountApi.PARAM_ERROR, "请填写留言");
			of(r.server).leaveMessages.put(j.id, JobApi.text(r, "content"));
			return ok(new JSONObject());
		});
		s.on("/favorites/getMessageByJobId", r -> {
			Account me = requireUser(r);
			SocialApi d = of(r.server);
			JSONArray list = new JSONArray();
			for (Job j : Jobs.of(r.server).jobs.values()) {
				// By job (the poster's settings), or the jobs of the chat partner that I work in.
				boolean wanted = r.body.containsKey("jobIds") ? j.id == r.body.getLongValue("jobIds")
						: j.owner.uid == r.body.getLongValue("toSystemUid") && member(j, me);
				if (wanted && d.leaveMessages.containsKey(j.id))
					list.add(new JSONObject().fluentPut("title", j.title()).fluentPut("content", d.leaveMessages.get(j.id))
							.fluentPut("jobId", j.id));
			}
			return ok(list);
		});

		s.on("/illegal/types", r -> {
			JSONArray list = new JSONArray();
			for (int i = 0; i < ILLEGAL_TYPES.length; i++)
				list.add(new JSONObject().fluentPut("id", i + 1).fluentPut("name", ILLEGAL_TYPES[i]));
			return ok(list);
		});
		s.on("/illegal/report", r -> {
			Account me = requireUser(r);
			SocialApi d = of(r.server);
			int type = r.body.getIntValue("typeId");
			if (type < 1 || type > ILLEGAL_TYPES.length)
				return error(AccountApi.PARAM_ERROR, "请选择举报原因");
			Chat c = d.myChat(r.body.getLongValue("objectId"), me);
			d.reports.add(new JSONObject().fluentPut("id", d.reports.size() + 1).fluentPut("uid", me.uid)
					.fluentPut("typeId", type).fluentPut("objectType", r.body.getString("objectType"))
					.fluentPut("objectId", c.id).fluentPut("createTime", System.currentTimeMillis()));
			return ok(new JSONObject());
		});

		s.on("/person/info/getPersonDetail", r -> {
			Account a = user(r, "userId");
			return ok(new JSONObject().fluentPut("systemUid", a.uid).fluentPut("name", Jobs.name(a))
					.fluentPut("gender", a.gender).fluentPut("age", Jobs.age(a)).fluentPut("birthday", a.birthday)
					.fluentPut("avatar", a.avatar).fluentPut("evaluation", a.evaluation).fluentPut("lastLocation", a.address)
					.fluentPut("jobRelease", released(r.server, a).size()).fluentPut("jobParticipant", joined(r.server, a).size())
					.fluentPut("vip", 0).fluentPut("auth", Jobs.verified(a) ? 1 : 0));
		});
		s.on("/person/info/getPersonReleaseJobs", r -> ok(page(briefs(r.server, released(r.server, user(r, "userId"))), r)));
		s.on("/person/info/getPersonJoinJobs", r -> ok(page(briefs(r.server, joined(r.server, user(r, "userId"))), r)));
		s.on("/enterprise/info/getEnterpriseDetail", r -> {
			Account a = user(r, "userId");
			List<Job> released = released(r.server, a), open = new ArrayList<Job>();
			for (Job j : released) {
				if (j.published())
					open.add(j);
			}
			return ok(ProfileApi.companyInfo(a).fluentPut("name", Jobs.name(a)).fluentPut("jobCount", released.size())
					.fluentPut("vip", "").fluentPut("jobList", briefs(r.server, open)));
		});
	}

	// ---- people

	static Account user(BackendServer.Request r, String key) {
		Account a = r.server.users.get(r.body.getLongValue(key));
		if (a == null)
			throw new BackendServer.Fail(Jobs.NOT_FOUND, "该用户不存在");
		return a;
	}

	/** The request between the two, whoever asked, or null. */
	Friendship friendship(Account x, Account y) {
		for (Friendship f : friendships) {
			if ((f.from == x && f.to == y) || (f.from == y && f.to == x))
				return f;
		}
		return null;
	}

	int status(Account me, Account other) {
		Friendship f = friendship(me, other);
		if (f == null || (f.to == me && f.state == REFUSED))
			return NOT_FRIEND;
		if (f.state == APPLYING)
			return f.from == me ? APPLYING : BE_APPLIED;
		return f.state;
	}

	boolean friends(Account x, Account y) {
		Friendship f = friendship(x, y);
		return f != null && f.state == AGREED;
	}

	/** Asks the other to be friends; when he has already asked me, we are friends at once. */
	JSONObject apply(Account me, Account other) {
		if (other == me || me.role != Account.ROLE_PERSON || other.role != Account.ROLE_PERSON)
			return error(AccountApi.PARAM_ERROR, "不能添加该用户为好友");
		Friendship f = friendship(me, other);
		if (f != null && f.state == AGREED)
			return error(AccountApi.PARAM_ERROR, "你们已经是好友了");
		if (f != null && f.from == me && f.state == APPLYING)
			return error(AccountApi.PARAM_ERROR, "已申请，请等待对方验证");
		if (f != null && f.from == other && f.state == APPLYING) {
			f.state = AGREED;
			return ok(new JSONObject());
		}
		friendships.remove(f);
		f = new Friendship();
		f.id = nextFriendshipId++;
		f.from = me;
		f.to = other;
		friendships.add(f);
		return ok(new JSONObject());
	}

	/** The posters I worked for and the workers of my jobs, but for friends and those I removed. */
	Set<Account> jobContacts(Account me) {
		Set<Account> set = new LinkedHashSet<Account>();
		for (Job j : Jobs.of(server).jobs.values()) {
			List<Account> people = members(j);
			if (j.owner == me)
				set.addAll(people.subList(1, people.size()));
			else if (people.contains(me))
				set.add(j.owner);
		}
		Set<Long> removed = removedContacts.get(me.uid);
		for (Iterator<Account> it = set.iterator(); it.hasNext();) {
			Account a = it.next();
			if (friends(me, a) || (removed != null && removed.contains(a.uid)))
				it.remove();
		}
		return set;
	}

	/** My friends and friend requests (type 1) and my job contacts (type 2), as /friend/list answers. */
	JSONArray contacts(Account me) {
		JSONArray list = new JSONArray();
		for (Friendship f : friendships) {
			if ((f.from == me || f.to == me) && !(f.to == me && f.state == REFUSED))
				list.add(contact(f.id, f.from == me ? f.to : f.from, 1, status(me, f.from == me ? f.to : f.from)));
		}
		for (Account a : jobContacts(me))
			list.add(contact(a.uid, a, 2, AGREED));
		return list;
	}

	static JSONObject contact(long id, Account a, int type, int status) {
		return new JSONObject().fluentPut("id", id).fluentPut("friendUid", a.uid).fluentPut("image", a.avatar)
				.fluentPut("name", Jobs.name(a)).fluentPut("type", type).fluentPut("status", status);
	}

	// ---- jobs

	static Job job(BackendServer.Request r, String key) {
		Job j = Jobs.of(r.server).jobs.get(r.body.getLongValue(key));
		if (j == null)
			throw new BackendServer.Fail(Jobs.NOT_FOUND, "该工作不存在");
		return j;
	}

	static boolean took(Job.Task t) {
		return t.state == Job.Task.WORKING || t.state == Job.Task.FINISHED || t.state == Job.Task.PAID;
	}

	/** The job's group: its poster and those who work or worked in it. */
	static List<Account> members(Job j) {
		List<Account> list = new ArrayList<Account>();
		list.add(j.owner);
		for (Job.Task t : j.tasks) {
			if (took(t) && !list.contains(t.person))
				list.add(t.person);
		}
		return list;
	}

	static boolean member(Job j, Account a) {
		return members(j).contains(a);
	}

	/** The jobs the account posted that others can see (recruiting or closed), newest first. */
	static List<Job> released(BackendServer s, Account a) {
		List<Job> list = new ArrayList<Job>();
		for (Job j : Jobs.of(s).jobs.values()) {
			if (j.owner == a && (j.published() || j.status == Job.CLOSED))
				list.add(0, j);
		}
		return list;
	}

	/** The jobs the person worked in, newest first. */
	static List<Job> joined(BackendServer s, Account a) {
		List<Job> list = new ArrayList<Job>();
		for (Job j : Jobs.of(s).jobs.values()) {
			Job.Task t = j.task(a.uid);
			if (t != null && took(t))
				list.add(0, j);
		}
		return list;
	}

	static List<JSONObject> briefs(BackendServer s, List<Job> jobs) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Job j : jobs)
			list.add(Jobs.of(s).brief(j));
		return list;
	}

	JSONObject myStep(BackendServer.Request r, Account me) {
		for (JSONObject step : steps) {
			if (step.getLongValue("id") == r.body.getLongValue("id")) {
				Job j = Jobs.of(server).jobs.get(step.getLongValue("jobId"));
				if (j == null || j.owner != me)
					throw new BackendServer.Fail(Jobs.NOT_ALLOWED, "只有发布者可以编辑群须知");
				return step;
			}
		}
		throw new BackendServer.Fail(Jobs.NOT_FOUND, "该步骤不存在");
	}

	JSONObject myFavorite(BackendServer.Request r, Account me) {
		for (JSONObject f : favorites) {
			if (f.getLongValue("id") == r.body.getLongValue("id") && f.getLongValue("uid") == me.uid)
				return f;
		}
		throw new BackendServer.Fail(Jobs.NOT_FOUND, "该收藏不存在");
	}

	// ---- conversations

	static String groupAccount(Job j) {
		return "job" + j.id;
	}

	Chat newChat(String key) {
		Chat c = new Chat();
		c.id = nextChatId++;
		chats.put(key, c);
		return c;
	}

	Chat privateChat(Account x, Account y) {
		String key = "c2c:" + Math.min(x.uid, y.uid) + ":" + Math.max(x.uid, y.uid);
		Chat c = chats.get(key);
		if (c == null) {
			c = newChat(key);
			c.a = x;
			c.b = y;
		}
		return c;
	}

	Chat group(Job j) {
		Chat c = chats.get("group:" + j.id);
		if (c == null) {
			c = newChat("group:" + j.id);
			c.job = j;
		}
		sync(j);
		return c;
	}

	/** Joins the job's poster and workers to its IM group, named by the job. */
	void sync(Job j) {
		ImRelay relay = ImRelay.of(server);
		if (relay != null) {
			for (Account a : members(j))
				relay.join(groupAccount(j), j.title(), a.chatAccount());
		}
	}

	Chat service(Account me, String account) {
		String key = "svc:" + account + ":" + me.uid;
		Chat c = chats.get(key);
		if (c == null) {
			c = newChat(key);
			c.a = me;
			c.service = account;
		}
		return c;
	}

	boolean mine(Chat c, Account me) {
		return c.job != null ? member(c.job, me) : c.a == me || c.b == me;
	}

	Chat myChat(long id, Account me) {
		for (Chat c : chats.values()) {
			if (c.id == id && mine(c, me))
				return c;
		}
		throw new BackendServer.Fail(Jobs.NOT_FOUND, "该会话不存在");
	}

	Chat myChat(BackendServer.Request r, Account me) {
		return myChat(r.body.getLongValue("id"), me);
	}

	/** The IM conversation of the chat, as ImRelay names its messages' peers. */
	static String peerKey(Chat c) {
		if (c.job != null)
			return groupAccount(c.job);
		return pair(c.a.chatAccount(), c.service != null ? c.service : c.b.chatAccount());
	}

	static String pair(String x, String y) {
		return x.compareTo(y) < 0 ? x + "|" + y : y + "|" + x;
	}

	/** The chat as the app's MessageListItem reads it, for the given user. */
	JSONObject item(Chat c, Account me) {
		JSONObject item = new JSONObject().fluentPut("id", c.id).fluentPut("doNotDisturb", c.muted.contains(me.uid) ? 1 : 0)
				.fluentPut("announcement", c.announcement).fluentPut("objectType", 1).fluentPut("groupId", 0)
				.fluentPut("ownerUid", 0);
		if (c.job != null) {
			// The group goes by its job: groupId and objectId are the job's id.
			item.fluentPut("type", GROUP_CHAT).fluentPut("groupId", c.job.id).fluentPut("objectId", c.job.id)
					.fluentPut("name", c.job.title()).fluentPut("image", c.job.firstImage())
					.fluentPut("toAccount", groupAccount(c.job)).fluentPut("toUID", c.job.owner.uid)
					.fluentPut("ownerUid", c.job.owner.uid);
		} else if (c.service != null) {
			boolean invite = Jobs.INVITE_ACCOUNT.equals(c.service);
			item.fluentPut("type", invite ? INVITE : RECOMMEND).fluentPut("name", invite ? "工作邀请" : "工作推荐")
					.fluentPut("image", "").fluentPut("toAccount", c.service).fluentPut("toUID", 0).fluentPut("objectId", 0);
		} else {
			// With a friend it is a chat of one's own; with anyone else it belongs to the work account.
			Account other = c.a == me ? c.b : c.a;
			item.fluentPut("type", friends(me, other) ? PERSON_CHAT : WORK_ACCOUNT).fluentPut("name", Jobs.name(other))
					.fluentPut("image", other.avatar).fluentPut("toAccount", other.chatAccount())
					.fluentPut("toUID", other.uid).fluentPut("objectId", other.uid);
		}
		return item;
	}

	static JSONObject chat(BackendServer.Request r) {
		Account me = requireUser(r);
		SocialApi d = of(r.server);
		Chat c;
		if (r.body.getIntValue("accountType") == 2) {
			Job j = job(r, "id");
			if (!member(j, me))
				return error(Jobs.NOT_ALLOWED, "您不是该工作的成员");
			c = d.group(j);
		} else {
			Account other = user(r, "id");
			if (other == me)
				return error(AccountApi.PARAM_ERROR, "不能和自己聊天");
			c = d.privateChat(me, other);
		}
		return ok(d.item(c, me));
	}

	/** My conversations, the one with the latest message first; the service accounts are always there. */
	JSONArray chatList(Account me) {
		service(me, Jobs.RECOMMEND_ACCOUNT);
		if (me.role == Account.ROLE_PERSON)
			service(me, Jobs.INVITE_ACCOUNT);
		Map<String, Long> last = new HashMap<String, Long>();
		ImRelay relay = ImRelay.of(server);
		if (relay != null) {
			for (JSONObject m : relay.messages) {
				String to = m.getString("to");
				last.put("Group".equals(m.getString("type")) ? to : pair(m.getString("sender"), to), m.getLongValue("time"));
			}
		}
		List<Chat> list = new ArrayList<Chat>();
		Map<Chat, Long> time = new HashMap<Chat, Long>();
		for (Chat c : chats.values()) {
			if (!mine(c, me))
				continue;
			if (c.job != null)
				sync(c.job);
			Long t = last.get(peerKey(c));
			// A service account's conversation moves up only with its messages.
			time.put(c, Math.max(c.service != null ? 0 : c.createTime, t == null ? 0 : t));
			list.add(c);
		}
		list.sort(Comparator.comparingLong((Chat c) -> -time.get(c)));
		JSONArray out = new JSONArray();
		for (Chat c : list)
			out.add(item(c, me));
		return out;
	}
}
