/*
 * Stand-in backend: a job as the backend stand-in holds it (the poster's form, its status, review
 * and deposit records, likes and FAQ) and its tasks: one per person who applied or was invited,
 * with its state and its timeline.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Job {

	/** status: the poster's job states, as the app's QuickJob.statusMap names them. */
	public static final int CREATED = 0, CHECK_FAILED = 1, APPROVED = 2, CANCELLED = 3, DEPOSIT_PAID = 4,
			PUBLISHED = 5, CLOSED = 6, NO_DEPOSIT = 7;
	static final String[] STATUS_TEXT = { "审核中", "审核未通过", "待发布", "已取消", "已付保证金", "招聘中", "已关闭", "待发布" };

	public long id;
	public Account owner;
	/** The fields the poster sent (title, content, contentTag(Id), diyTag, workType(Id), typeName, type, salary, startTime, number, contact*, email, images, addressList, hide). */
	public final JSONObject form = new JSONObject();
	public int status;
	public int openApply = 1;
	public int approveApply;
	public double deposit;
	public double depositBalance;
	/** The wallet transaction that paid the deposit; 0 without a deposit. */
	public long depositId;
	public long createTime, updateTime, publishTime;
	public int readCount;
	public final Set<Long> likers = new HashSet<Long>();
	/** Review and deposit records, newest first: {checkType, reason, status, reasonDetail, createTime}. */
	public final JSONArray records = new JSONArray();
	/** Payments from the deposit: {employeeName, amount, createTime}. */
	public final JSONArray payouts = new JSONArray();
	/** Questions and answers about the job, as the FAQ page keeps them. */
	public final JSONArray faqs = new JSONArray();
	public final List<Task> tasks = new ArrayList<Task>();

	/** One person's part in a job, from application or invitation to payment and evaluation. */
	public static class Task {
		public static final int APPLIED = 0, INVITED = 1, WORKING = 2, FINISHED = 3, PAID = 4, REFUSED = 5,
				CANCELLED = 6, GAVE_UP = 7, DROPPED = 8;
		// Phase 0 is the application stage, 1 work, 2 the end; action is phase and status as text
		// ("00" applied and "25" finished are the codes the poster's list lets him select).
		static final int[] PHASE = { 0, 0, 1, 2, 2, 2, 2, 2, 2 };
		static final int[] STATUS = { 0, 1, 0, 5, 6, 8, 10, 0, 11 };
		static final String[] TEXT = { "已报名，等待审核", "已邀请，等待确认", "工作中", "已完成，等待付款", "已付款", "未录用",
				"已取消报名", "已放弃", "已退出工作" };

		public long id;
		public Job job;
		public Account person;
		public int state;
		/** Set when the poster invited the person; inviteStatus is 新建邀请, 雇员同意 or 雇员拒绝. */
		public boolean invited;
		public String inviteStatus = "";
		public long inviteTime;
		public boolean seekerRated, posterRated;
		public long createTime, updateTime;
		/** The timeline both sides see, newest first. */
		public final JSONArray history = new JSONArray();

		public boolean active() {
			return state <= FINISHED;
		}

		public int phase() {
			return PHASE[state];
		}

		public String action() {
			return PHASE[state] + "" + STATUS[state];
		}

		/** Moves to state and adds what happened to the timeline. */
		void move(int state, String what, String stuff, String images) {
			this.state = state;
			updateTime = System.currentTimeMillis();
			history.add(0, new JSONObject().fluentPut("id", history.size() + 1)
					.fluentPut("employeeName", Jobs.name(person)).fluentPut("phase", String.valueOf(phase()))
					.fluentPut("action", action()).fluentPut("createTime", updateTime)
					.fluentPut("actionDescription", what).fluentPut("stuffDescription", stuff)
					.fluentPut("stuffImages", images));
		}
	}

	public String title() {
		return form.getString("title") == null ? "" : form.getString("title");
	}

	public String typeName() {
		return form.getString("typeName") == null ? "" : form.getString("typeName");
	}

	public double salary() {
		return Wallet.round(form.getDoubleValue("salary"));
	}

	public int number() {
		return form.getIntValue("number");
	}

	public JSONArray addressList() {
		JSONArray list = form.getJSONArray("addressList");
		return list == null ? new JSONArray() : list;
	}

	/** The first address, or an empty one. */
	public JSONObject address() {
		JSONArray list = addressList();
		return list.isEmpty() ? new JSONObject() : list.getJSONObject(0);
	}

	public double lat() {
		return address().getDoubleValue("addressLat");
	}

	public double lon() {
		return address().getDoubleValue("addressLon");
	}

	public String firstImage() {
		String images = form.getString("images");
		return images == null || images.isEmpty() ? "" : images.split(",")[0];
	}

	public boolean published() {
		return status == PUBLISHED;
	}

	/** The person's task in this job, or null. */
	public Task task(long uid) {
		for (Task t : tasks) {
			if (t.person.uid == uid)
				return t;
		}
		return null;
	}

	public int count(int state) {
		int n = 0;
		for (Task t : tasks) {
			if (t.state == state)
				n++;
		}
		return n;
	}

	/** Those who signed up: everyone with a task but the invited who have not joined and those who withdrew. */
	public List<Task> signUps() {
		List<Task> list = new ArrayList<Task>();
		for (Task t : tasks) {
			if (t.state != Task.INVITED && t.state != Task.CANCELLED && t.state != Task.GAVE_UP)
				list.add(t);
		}
		return list;
	}

	void record(int checkType, String reason, String status, String detail) {
		records.add(0, new JSONObject().fluentPut("checkType", checkType).fluentPut("reason", reason)
				.fluentPut("status", status).fluentPut("reasonDetail", detail)
				.fluentPut("createTime", System.currentTimeMillis()));
	}
}
