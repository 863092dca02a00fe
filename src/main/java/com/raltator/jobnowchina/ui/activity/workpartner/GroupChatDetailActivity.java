/*
 * Shows the settings screen for one group chat, which arrives as a serialized MessageListItem in
 * the "item" extra. Once the window is attached it loads the member list from "/chat/members". Its
 * controls toggle do-not-disturb through "/chat/doNotDisturb", clear this peer's stored IM
 * messages after a confirm dialog, and open the member, job, notice and report screens. The
 * do-not-disturb callback and an "announcement" broadcast receiver both update item, and
 * onBackPressed returns it to the caller with result code 11, or returns code 999 with no data
 * once history was cleared.
 */
package com.raltator.jobnowchina.ui.activity.workpartner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.db.DB;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.imkit.IMMessage;
import com.raltator.jobnowchina.model.MessageListItem;
import com.raltator.jobnowchina.model.NetPartTimeJob;
import com.raltator.jobnowchina.model.Person;
import com.raltator.jobnowchina.model.Resp.PersonListResp;
import com.raltator.jobnowchina.model.Resp.SimpleResp;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.activity.jobin.JobInDetailActivity;
import com.raltator.jobnowchina.ui.activity.postjob.JobManagerActivity;
import com.raltator.jobnowchina.ui.widget.CommonDialog;
import com.raltator.jobnowchina.ui.widget.Switcher;
import com.raltator.jobnowchina.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;

public class GroupChatDetailActivity extends BaseActivity implements OnClickListener {
	/**
	 * Set only by a successful load() response and null before that, so a member tap made too
	 * early fails inside onClick's try block and opens nothing.
	 */
	public Person[] list;
	MessageListItem item;
	private Switcher switcher;
	BroadcastReceiver announcementReceiver;

	/**
	 * Set by clearRecord; onBackPressed uses it to choose between the two result codes.
	 */
	private boolean isCleared;

	/**
	 * Deletes IMMessage rows only where both the current user's id and item's toAccount as peer
	 * match, so other accounts' history with the same peer is kept.
	 */
	final void clearRecord() {
		DB.deleteAllWithCondition(IMMessage.class, " userId = ? and peer = ? ", String.valueOf(User.getUser().getCurUid()),
				item.getToAccount());

		toast(R.string.cleared);
		isCleared = true;
	}

	/**
	 * Posts the group id. On success it stores the members and appends the count to the label, for
	 * example five members gives "(5)". An unsuccessful response leaves both list and label
	 * unchanged.
	 */
	private void load() {
		JSHttp http = new JSHttp();
		http.putToBody("id", item.getGroupId());
		http.post("/chat/members", PersonListResp.class, new PostResponseListener() {

			@Override
			public void onPostResponse(JSHttp http, BaseResponse response) {
				try {
					PersonListResp resp = (PersonListResp) response;
					if (resp.success) {

						list = resp.list;
						TextView textView = getTextView(R.id.group_member_x);
						textView.setText(getString(R.string.group_member) + "(" + resp.list.length + ")");
					}

				} catch (Exception e1) {
					Logger.error("", e1.getMessage());
				}
			}
		});
	}

	/**
	 * Kept as a field so a still-pending do-not-disturb request can be cancelled before the next
	 * one is sent.
	 */
	JSHttp http;

	private void setDistrub() {

		if (http != null)
			http.cancel();
		http = new JSHttp();
		http.putToBody("id", item.getChatId());
		// Declared final so the callback records exactly the flag that was sent: 1 when the
		// switcher is on, 0 when it is off.
		final int disturbFlag = switcher.getOn() ? 1 : 0;
		http.putToBody("doNotDisturb", disturbFlag);
		http.post("/chat/doNotDisturb", SimpleResp.class, new PostResponseListener() {

			@Override
			public void onPostResponse(JSHttp http, BaseResponse response) {
				try {
					if (response.success) {
						// item changes only on success, so the item returned on back holds the
						// last confirmed flag even if the switcher shows something else.
						item.setIsNoDisturb(disturbFlag);
					}
				} catch (Exception e1) {
					Logger.error("", e1.getMessage());
				}
			}

		});
	}

	private void showClearRecord() {
		final CommonDialog dialog = new CommonDialog(this, R.style.CommonDialogStyle);
		dialog.show();
		dialog.setMessage("确定清空聊天记录吗");
		dialog.setRight_btn("清空");
		dialog.setLeft_Ocl(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});
		// Only the right button clears; the left button just closes the dialog.
		dialog.setRight_Ocl(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				clearRecord();
			}
		});
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Member loading starts here rather than in onCreate.
		load();
	}

	@Override
	public void onBackPressed() {
		// Code 999 carries no data; code 11 returns item with its latest do-not-disturb flag and
		// announcement.
		if (isCleared) {
			setResult(999);
		} else {
			Intent data = new Intent();
			data.putExtra("item", item);
			setResult(11, data);
		}

		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.group_member:
			try {
				Intent intent = new Intent(this, GroupMemberActivity.class);
				// A null list makes Arrays.asList throw, and the empty catch then skips opening
				// the member screen.
				intent.putExtra("persons", new ArrayList<Person>(Arrays.asList(list)));
				startActivity(intent);
			} catch (Exception e) {
			}

			break;
		case R.id.clear_chat_list:
			showClearRecord();
			break;

		case R.id.sw_distrub:
			setDistrub();
			break;
		case R.id.job_manager:
			// Users who do not own the group's job see its detail page, while the owner gets the
			// manager screen with needLoad set. Both screens receive a NetPartTimeJob holding only
			// the title and the job id.
			if (item.getOwnerUid() != User.getUser().getCurUid()) {
				Intent intent = new Intent(this, JobInDetailActivity.class);
				NetPartTimeJob job = new NetPartTimeJob();
				job.setTitle(item.getTitle());
				job.setJobId(item.getObjectId());
				intent.putExtra("job", job);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, JobManagerActivity.class);
				NetPartTimeJob job = new NetPartTimeJob();
				job.setTitle(item.getTitle());
				job.setJobId(item.getObjectId());
				intent.putExtra("job", job);
				intent.putExtra("needLoad", true);
				startActivity(intent);
			}
			break;
		case R.id.group_need_known:
			Intent intent = new Intent(GroupChatDetailActivity.this, GroupChatNoticeActivity.class);
			intent.putExtra("jobId", item.getObjectId());
			intent.putExtra("groupId", item.getGroupId());
			intent.putExtra("announcement", item.getAnnouncement());
			Logger.error(" getOwnerUid ", item.getOwnerUid() + "");
			Logger.error(" uid ", User.getUser().getCurUid() + "");
			// Editing is offered only when the current user owns the job.
			intent.putExtra("canEdit", item.getOwnerUid() == User.getUser().getCurUid() ? true : false);
			startActivity(intent);
			break;
		case R.id.illegal:
			Intent intent_illegal = new Intent(this, IllegalActivity.class);
			intent_illegal.putExtra("chatId", item.getChatId());
			startActivity(intent_illegal);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_detail);
		setTitle(R.string.chat_detail);
		// Every handler below dereferences item, so the caller must supply this extra.
		item = (MessageListItem) getIntent().getSerializableExtra("item");
		switcher = (Switcher) getView(R.id.sw_distrub);
		// A stored value of 1 means do-not-disturb is on.
		switcher.setOn(item.getIsNoDisturb() == 1);
		getTextView(R.id.job_manager_text).setText(item.getTitle());

		// Keeps item's announcement current, so later notice screens and the back result carry the
		// edited text.
		IntentFilter filter = new IntentFilter("announcement");
		announcementReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				item.setAnnouncement(intent.getStringExtra("announcement"));
			}
		};
		registerReceiver(announcementReceiver, filter);

	}
}
