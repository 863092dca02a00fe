/*
 * Shows settings for a one-to-one chat passed in as the "item" extra. These are a do-not-disturb
 * switch, the jobs the two users interacted over, clearing the local message history and a report
 * entry. After attach it posts both user ids to fetch the chat setup; it fills the job list, or
 * hides it when the request fails or returns no jobs. The switch posts its state, and the item
 * takes the new value only on success. Clearing deletes the stored messages for this peer. On back
 * the caller gets 999 after a clear, otherwise 11 with the item.
 */
package com.raltator.jobnowchina.ui.activity.workpartner;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltator.jobnowchina.adapter.JobListAdapter2;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.db.DB;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.imkit.IMMessage;
import com.raltator.jobnowchina.model.MessageListItem;
import com.raltator.jobnowchina.model.NetPartTimeJob;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.activity.job.QuickJobDetailActivity;
import com.raltator.jobnowchina.ui.widget.CommonDialog;
import com.raltator.jobnowchina.ui.widget.Switcher;
import com.raltator.jobnowchina.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 私聊详情
 */
public class PersonChatDetailActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	/**
	 * Kept as a field so a pending do-not-disturb request can be cancelled when the switch is used
	 * again.
	 */
	JSHttp http;
	ListView listView;
	/**
	 * Backing list for the job adapter; load appends each returned job to it.
	 */
	List<Object> list;
	JobListAdapter2 adapter;
	MessageListItem item;
	TextView interact_number;
	private Switcher switcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_chat_detail);
		setTitle(R.string.chat_detail);
		listView = (ListView) getView(R.id.listView);
		listView.setOnItemClickListener(this);
		list = new ArrayList<Object>();
		interact_number = (TextView) getView(R.id.interact_number);
		// Shows a count of 0 until the setup response replaces it.
		interact_number.setText(getString(R.string.interact_job_x, 0));
		item = (MessageListItem) getIntent().getSerializableExtra("item");
		switcher = (Switcher) getView(R.id.sw_distrub);
		// The item stores do-not-disturb as an int, where 1 means on.
		switcher.setOn(item.getIsNoDisturb() == 1);
	}
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		load();
	}

	private void load(){
		JSHttp http = new JSHttp();
		http.putToBody("employeeId", User.getUser().getCurUid());
		// The employee is the current user and the employer is the chat peer.
		http.putToBody("employerId", item.getToUID());//商家
		http.post("/job/getChatSetUp", Resp.NewJobPosRelListResp.class,
				new PostResponseListener() {

					@Override
					public void onPostResponse(JSHttp http,
											   BaseResponse response) {
						try {
							Resp.NewJobPosRelListResp resp = (Resp.NewJobPosRelListResp) response;
							if (resp.success) {
								// The label shows the server's jobCount, not jobs.size(). The
								// adapter is built only when at least one job came back; with an
								// empty list the list view is hidden instead.
								if (resp.jobs.size() > 0) {
									interact_number.setText(getString(R.string.interact_job_x, resp.jobCount));
									for (NetPartTimeJob job : resp.jobs) {
										list.add(job);
									}
									adapter = new JobListAdapter2(
											PersonChatDetailActivity.this, list);
									listView.setAdapter(adapter);
								}else{
									listView.setVisibility(View.GONE);
								}

							}else{
								listView.setVisibility(View.GONE);
							}

						} catch (Exception e) {
							Logger.error("", e.getMessage());
						}

					}
				});
	}
	private boolean isCleared;
	@Override
	public void onBackPressed() {
		// A clear takes priority: 999 is returned without an intent, so a do-not-disturb change
		// made during the same visit is not passed back.
		if(isCleared){
			setResult(999);
		}else{
			Intent intent = new Intent();
			intent.putExtra("item", item);
			// Result 11 carries the item, including any do-not-disturb value the server accepted.
			setResult(11, intent);
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sw_distrub:
			setDistrub();
			break;
		case R.id.interact_view:
			Intent intent = new Intent(this, InteractJobListActivity.class);
			// Passes the label's current text as the title, so the next screen shows the same
			// count string.
			intent.putExtra("title", interact_number.getText().toString());
			intent.putExtra("toUID", item.getToUID());
			startActivity(intent);
			break;
		case R.id.clear_chat_list:
			showClearRecord();
			break;
		case R.id.illegal:
			// Reuses the intent variable declared in the interact_view case, since all cases share
			// one switch scope.
			intent = new Intent(this, IllegalActivity.class);
			intent.putExtra("chatId", item.getChatId());
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	private void setDistrub(){
		// Cancels any request still in flight, so an earlier toggle's response cannot arrive after
		// the latest one.
		if(http != null){
			http.cancel();
		}
		http = new JSHttp();
		http.putToBody("id", item.getChatId());
		// Reads the switch's current position and sends it as 1 for on or 0 for off.
		final int on = switcher.getOn() ? 1 : 0;
		http.putToBody("doNotDisturb", on);

		http.post("/chat/doNotDisturb", Resp.SimpleResp.class, new PostResponseListener() {

			@Override
			public void onPostResponse(JSHttp http, BaseResponse response) {
				try {
					if (response.success) {
						// The item is returned to the caller on back, and it takes the new value
						// only after the server accepts it.
						item.setIsNoDisturb(on );
					}

				} catch (Exception e) {
					Logger.error("", e.getMessage());
				}

			}
		});
	}

	final void clearRecord() {
		// Deletes only locally stored IMMessage rows whose userId is the current user and whose
		// peer is this chat's account; no request is sent.
		DB.deleteAllWithCondition(IMMessage.class, " userId = ? and peer = ? ", String.valueOf(User.getUser().getCurUid()), item.getToAccount());
		toast(R.string.cleared);
		// Makes onBackPressed return 999 so the caller knows the history was cleared.
		isCleared = true;
	}

	private void showClearRecord(){
		final CommonDialog dialog = new CommonDialog(this,R.style.CommonDialogStyle);
		dialog.show();
		dialog.setMessage("确定清空聊天记录吗");
		dialog.setRight_btn("清空");
		dialog.setLeft_Ocl(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Only the right button, labelled for clearing, deletes the history; the left button just
		// closes the dialog.
		dialog.setRight_Ocl(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				clearRecord();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// This local item is the tapped job and hides the chat item field inside this method.
		NetPartTimeJob item = (NetPartTimeJob) adapter.getItem(position);
		Intent intent = new Intent(this, QuickJobDetailActivity.class);
		intent.putExtra("jobId", item.id);
		startActivity(intent);
	}
}
