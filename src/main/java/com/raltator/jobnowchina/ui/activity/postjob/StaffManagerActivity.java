/*
 * Presents one participant of a job, with a profile header, a state-history view and a row of
 * action buttons whose set is decided by the server. onCreate reads the person, job id, salary and
 * status from the Intent, fills the header, then refreshItem fetches this person's operateAction
 * string, which refreshAction turns into buttons and reBuildExtMenu into title-bar menu entries.
 * onClick routes a button's tag to approve or refuse requests, or to screens for rejection,
 * evaluation, chat, resume, FAQ and payment. Successful actions post handler messages that re-run
 * refreshItem and load, so buttons and history follow the new state.
 */
package com.raltator.jobnowchina.ui.activity.postjob;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.Constant;
import com.raltator.jobnowchina.model.JobManagerPerson;
import com.raltator.jobnowchina.model.NetPartTimeJob;
import com.raltator.jobnowchina.model.PayParam;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.activity.common.Html5Activity;
import com.raltator.jobnowchina.ui.activity.common.PayActivity;
import com.raltator.jobnowchina.ui.activity.jobin.EvaActivity;
import com.raltator.jobnowchina.ui.activity.jobin.FillinActivity;
import com.raltator.jobnowchina.ui.activity.resume.MyResumeActivity;
import com.raltator.jobnowchina.ui.activity.workpartner.ChatActivity;
import com.raltator.jobnowchina.ui.widget.BatchPayDialog;
import com.raltator.jobnowchina.ui.widget.StateView;
import com.raltator.jobnowchina.ui.widget.URLImageView;
import com.raltator.jobnowchina.ui.widget.dialog.ActionSheetDialog;
import com.raltator.jobnowchina.ui.widget.dialog.DialogMenuItem;
import com.raltator.jobnowchina.ui.widget.dialog.OnOperItemClickL;
import com.raltator.jobnowchina.util.DisplayUtils;
import com.raltator.jobnowchina.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class StaffManagerActivity extends BaseActivity implements View.OnClickListener, BatchPayDialog.PayCallback {
	/**
	 * These codes serve both as DialogMenuItem ids in onRightButtonPressed and as handler message
	 * values; onActivityResult posts CONFIRM_AGREE, CONFIRM_REFUSE and FORCE_PAY, which the
	 * handler maps to reloads.
	 */
	public static final int ADD_LIB = 1;
	public static final int FORCE_PAY = 2;
	public static final int CONFIRM_AGREE = 3;
	public static final int CONFIRM_REFUSE = 4;
	/**
	 * Tokens searched for inside the server's action string by reBuildExtMenu and matched exactly
	 * against extMenus when the title-bar menu is built.
	 */
	private static final String LIB = "join_talent_pool";
	private static final String PAY = "compulsory_settlement";
	private TextView state1, state2, state3, state4;
	private long jobId;
	StateView stateView;
	private int status;
	JobManagerPerson person;
	private double sallary;
	/**
	 * Rebuilt on every refreshAction call; holds LIB and/or PAY, in that order, and is read only
	 * by onRightButtonPressed.
	 */
	private List<String> extMenus = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_staff_manager);
		// The person is read first because setTitle and every request below use its uid, name or
		// taskId.
		person = (JobManagerPerson) getIntent().getSerializableExtra("person");
		setTitle(person.name);
		// Missing extras fall back to 0.
		jobId = getIntent().getLongExtra("jobId", 0);
		sallary = getIntent().getDoubleExtra("jobSallary", 0);
		status = getIntent().getIntExtra("status", 0);
		// Views must be bound before refreshItem's response reaches refreshAction, which looks up
		// action_layout.
		init();
		switchAction();
		refreshItem();
	}

	private void init() {
		int width = DisplayUtils.getScreenSize(this)[0] / 4;
		stateView = (StateView) findViewById(R.id.stateview);
		state1 = (TextView) findViewById(R.id.tv_state1);
		// The tag is a string resource id so onClick can parse it like the button tags; the switch
		// has no case for it, so a tap on this view does nothing.
		state1.setTag(R.string.discus_group);
		state2 = (TextView) findViewById(R.id.tv_state2);
		state3 = (TextView) findViewById(R.id.tv_state3);
		state4 = (TextView) findViewById(R.id.tv_state4);
		state1.setOnClickListener(this);
		state2.setOnClickListener(this);
		state3.setOnClickListener(this);
		state4.setOnClickListener(this);
		URLImageView avatar = (URLImageView) getView(R.id.avatar);
		TextView name = (TextView) getView(R.id.name);
		TextView gender = (TextView) getView(R.id.gender);
		TextView age = (TextView) getView(R.id.age);
		if (person != null) {
			avatar.setUrlString(person.avatar);
			name.setText(person.name);
			gender.setText(person.gender);
			age.setText(getString(R.string.x_age, person.age));
		}
	}

	private void switchAction() {
	}

	/**
	 * Shared only by agree and refuse, so starting either cancels the other if it is still in
	 * flight; load, refreshItem and the other requests use locals and are never cancelled.
	 */
	private JSHttp http;

	/**
	 * Requests this person's history for the job and hands r.jobState to the StateView; a failed
	 * response changes nothing and exceptions are only printed. Called on window attach and by the
	 * handler after each action.
	 */
	final void load() {
		JSHttp http = new JSHttp();
		http.putToBody("jobId", jobId);
		http.putToBody("employeeId", person.uid);
		http.post("/job/queryHistoryRecord", Resp.JobStatetResp.class,
				new PostResponseListener() {

					@Override
					public void onPostResponse(JSHttp http,
							BaseResponse response) {
						try {
							Resp.JobStatetResp r = (Resp.JobStatetResp) response;
							if (r.success) {
								stateView.setDataSource(r.jobState);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * History is first requested here, after onCreate has already started refreshItem.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		load();
	}

	/**
	 * Approves this person by sending the uid as systemIds. On success message 0 makes the handler
	 * run refreshItem and load, and refreshItem is also called directly, so the action list is
	 * requested twice.
	 */
	final void agree() {
		if (null != http) {
			http.cancel();
		}
		showLoading(getString(R.string.loading));
		http = new JSHttp();
		http.putToBody("jobId", jobId);
		http.putToBody("systemIds", person.uid);
		http.post("/job/apply/batchApprove", Resp.SimpleResp.class,
				new PostResponseListener() {

					@Override
					public void onPostResponse(JSHttp http,
							BaseResponse response) {
						try {
							hideLoading();
							Resp.SimpleResp r = (Resp.SimpleResp) response;
							if (r.success) {
								handler.sendEmptyMessage(0);
								refreshItem();
							} else {
								toast(r.msg);
							}
						} catch (Exception e) {
						}
					}
				});
	}

	/**
	 * Rejection text is entered in FillinActivity; on RESULT_OK request 0x389 leads
	 * onActivityResult to post CONFIRM_AGREE (3), which reloads history, plus a direct
	 * refreshItem.
	 */
	private void reject() {
		Intent intent = new Intent(this, FillinActivity.class);
		intent.putExtra("title", getString(R.string.reject));
		intent.putExtra("targetEmployeeId", person.uid);
		NetPartTimeJob job = new NetPartTimeJob();
		job.setJobId(jobId);
		job.setTaskId(person.taskId);
		intent.putExtra("job", job);
		startActivityForResult(intent, 0x389);
	}

	private void lookReumse() {
		Intent intent = new Intent(this, MyResumeActivity.class);
		intent.putExtra("uid", person.uid);
		startActivity(intent);
	}

	/**
	 * Mirrors agree against the reject endpoint but shows no loading indicator; success posts
	 * message 1, which reloads actions and history.
	 */
	final void refuse() {
		if (null != http) {
			http.cancel();
		}
		http = new JSHttp();
		http.putToBody("jobId", jobId);
		http.putToBody("systemIds", person.uid);
		http.post("/job/apply/batchReject", Resp.SimpleResp.class,
				new PostResponseListener() {

					@Override
					public void onPostResponse(JSHttp http,
							BaseResponse response) {
						try {
							Resp.SimpleResp r = (Resp.SimpleResp) response;
							if (r.success) {
								handler.sendEmptyMessage(1);
								refreshItem();
							} else {
								toast(r.msg);
							}
						} catch (Exception e) {
						}
					}
				});
	}

	/**
	 * Reached through payCallBack once BatchPayDialog returns a password; the password is sent
	 * encrypted together with the current user's account, and the uid goes as a string in
	 * employeeIds.
	 */
	private void pay(String tradePassword) {
		showLoading(getString(R.string.loading));
		JSHttp httpm = new JSHttp();
		httpm.putToBody("employeeIds", String.valueOf(person.uid));
		Logger.log("", "account=" + User.getUser().account);
		httpm.putToBody("tradePassword",
				DisplayUtils.encryptPassword(User.getUser().account, tradePassword));
		httpm.putToBody("jobId", jobId);
		httpm.post("/job/fund/payForJob", Resp.SimpleResp.class,
				new PostResponseListener() {

					@Override
					public void onPostResponse(JSHttp http,
							BaseResponse response) {
						try {
							hideLoading();
							Resp.SimpleResp r = (Resp.SimpleResp) response;
							if (r.success) {
								toast(R.string.payed_success);
								// Message 2 makes the handler run refreshItem and load.
								handler.sendEmptyMessage(2);
								// 刷新动作信息
								refreshItem();
							} else {
								toast(r.msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Opens the evaluation screen with type 12 and commentSrc 2; on RESULT_OK request 0x38A posts
	 * CONFIRM_REFUSE (4), which reloads actions and history.
	 */
	private void comment() {
		Intent intent = new Intent(this, EvaActivity.class);
		intent.putExtra("type", 12);
		intent.putExtra("jobId", jobId);
		intent.putExtra("taskId", person.taskId);
		intent.putExtra("targetUid", person.uid);
		intent.putExtra("commentSrc", 2);
		startActivityForResult(intent, 0x38A);
	}

	// 交谈
	private void chat() {
		showLoading(getString(R.string.loading));
		JSHttp httpm = new JSHttp();
		// accountType 1 is sent with the uid; the reply's chatItem and the person's avatar are
		// passed on to ChatActivity.
		httpm.putToBody("id", person.uid);
		httpm.putToBody("accountType", 1);

		httpm.post("/chat/chat", Resp.ChatResp.class,
				new PostResponseListener() {

					@Override
					public void onPostResponse(JSHttp http,
							BaseResponse response) {
						hideLoading();
						if (response.success) {
							Resp.ChatResp chart = (Resp.ChatResp) response;
							Intent intent = new Intent(StaffManagerActivity.this, ChatActivity.class);
							intent.putExtra("MessageListItem",chart.chatItem);
							intent.putExtra("avatar", person.avatar);
							startActivity(intent);
						} else {
							toast(response.msg);
						}
					}
				});
	}

	// 结算
	final void payMode() {
		// Pays a single person: number is 1 and ids is that one uid, with pay type PAYFOR. A
		// RESULT_OK for 0x195 posts FORCE_PAY and refreshes.
		Intent intent = new Intent(this, PayActivity.class);
		PayParam param = new PayParam();
		param.setJobId(jobId);
		param.setNumber(1);
		param.setIds(String.valueOf(person.uid));
		param.setPayType("PAYFOR");
		intent.putExtra("PayParam", param);
		startActivityForResult(intent, 0x195);
	}

	/**
	 * Every child is hidden, so buttons from an earlier action list do not
	 * linger. INVISIBLE keeps the remaining slots in place.
	 */
	private void hideActionButtons() {
		ViewGroup vgRight = (ViewGroup) findViewById(R.id.action_layout);
		for (int i = 0; i < vgRight.getChildCount(); i++) {
			View child = vgRight.getChildAt(i);
			child.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The string id goes into the tag as well as the text, because onClick switches on the tag;
	 * the icon is drawn above the text.
	 */
	private void showActionButton(View v, int stringId, int imageId) {
		TextView tv = (TextView) v;
		tv.setTag(stringId);
		tv.setText(stringId);
		tv.setCompoundDrawablePadding((int) getResources().getDimension(
				R.dimen.state_drawable_pad));
		tv.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
				.getDrawable(imageId), null, null);
		tv.setVisibility(View.VISIBLE);
	}

	/**
	 * The comma list fills action_layout slots left to right. For "resume,agree,refuse" slots 0 to
	 * 2 show resume, agree and refuse and later slots stay invisible. An unknown token still takes
	 * a slot and leaves it invisible, and tokens beyond the child count are dropped by the early
	 * return.
	 */
	final void refreshAction(String actions) {
		hideActionButtons();
		extMenus.clear();
		// For a null or empty list, all buttons stay hidden and the right title-bar button is
		// hidden.
		if (!TextUtils.isEmpty(actions)) {
			reBuildExtMenu(actions);
			ViewGroup vgRight = (ViewGroup) findViewById(R.id.action_layout);
			String[] stateStrs = actions.split(",");
			int currentIndex = 0;
			for (String item : stateStrs) {
				if (currentIndex >= vgRight.getChildCount()) {
					return;
				}
				TextView child = (TextView) vgRight.getChildAt(currentIndex);
				if (item.equalsIgnoreCase("resume")) {
					showActionButton(child, R.string.action_resume,
							R.drawable.icon_big_resume);
				} else if (item.equalsIgnoreCase("consultation")) {
					showActionButton(child, R.string.dialogue,
							R.drawable.icon_big_zixun);
				} else if (item.equalsIgnoreCase("refuse")) {
					showActionButton(child, R.string.refuse,
							R.drawable.icon_big_refuse);
				} else if (item.equalsIgnoreCase("agree")) {
					showActionButton(child, R.string.agree,
							R.drawable.icon_big_agree);
				} else if (item.equalsIgnoreCase("reject")) {
					showActionButton(child, R.string.reject,
							R.drawable.icon_big_reject);
				} else if (item.equalsIgnoreCase("settlement")) {
					showActionButton(child, R.string.jiesuan,
							R.drawable.icon_big_pay);
				} else if (item.equalsIgnoreCase("evaluate")) {
					showActionButton(child, R.string.comment,
							R.drawable.icon_big_comment);
				}
				currentIndex++;
			}
		} else {
			getTitleBar().getRightButton().setVisibility(View.GONE);
		}
	}

	/**
	 * Asks for the participant list filtered to this person with status 0 and uses only the first
	 * entry's operateAction; a failed reply, a null or empty list, or an exception leaves the
	 * current buttons as they are.
	 */
	final void refreshItem() {
		JSHttp http = new JSHttp();
		http.putToBody("jobId", jobId);
		http.putToBody("status", 0);
		http.putToBody("employeeUid", person.uid);
		http.post("/job/queryParticipantList",
				Resp.JobManagerPersonListResp.class,
				new PostResponseListener() {

					@Override
					public void onPostResponse(JSHttp http,
							BaseResponse response) {
						try {
							Resp.JobManagerPersonListResp r = (Resp.JobManagerPersonListResp) response;
							if (r.success && r.persons != null
									&& r.persons.size() != 0) {
								refreshAction(r.persons.get(0).operateAction);
							}
						} catch (Exception e) {
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// The tag is turned into text and parsed, so it must hold a resource id; both
		// showActionButton and init store Integer ids.
		int tag = Integer.valueOf(v.getTag().toString());
		switch (tag) {
		case R.string.refuse:
			showRefuseeConfirmDialog();
			break;
		case R.string.agree:
			showAgreeConfirmDialog();
			break;
		case R.string.reject:
			reject();
			break;
		case R.string.dialogue:
			chat();
			break;
		case R.string.comment:
			comment();
			break;
		case R.string.jiesuan:
			// A positive depositId means the amount is fetched and BatchPayDialog asks for a
			// password, which leads to pay; otherwise PayActivity handles payment.
			long depositId = getIntent().getLongExtra("depositId", 0);
			Logger.log("", "depositId=" + depositId);
			if(depositId > 0){
				getPayInfo();
			}else{
				payMode();
			}
			break;
		case R.string.action_resume:
			lookReumse();
			break;
		case R.string.consultation:
			// Opens the FAQ page with jobId and mode "1" as extra parameters.
			Html5Activity.Params p = new Html5Activity.Params();
			p.url = Constant.URL_JOB_FAQ_PAGE;
			p.title = getString(R.string.zixun);
			p.extraParams.put("jobId", String.valueOf(jobId));
			p.extraParams.put("mode", "1");
			Intent intent = new Intent(this, Html5Activity.class);
			intent.putExtra("Params", p);
			startActivity(intent);
			break;
		}
	}

	/**
	 * BatchPayDialog calls back payCallBack with the entered password, since this activity
	 * implements its PayCallback.
	 */
	final void showPayDialog(int number, String amount){
		new BatchPayDialog(this, number, amount).show();
	}
	
	/**
	 * 打开是否同意录用确认框
	 */
	private void showAgreeConfirmDialog() {
		// The sheet has a single confirm entry, so any item tap means agreement.
		String[] operations = { getString(R.string.confirm) };
		final ActionSheetDialog au = new ActionSheetDialog(this, operations,
				null);
		au.title(getString(R.string.if_agree_apply)).titleTextSize_SP(14.5f)
				.show();
		au.setOnOperItemClickL(new OnOperItemClickL() {
			@Override
			public void onOperItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				au.dismiss();
				agree();
			}
		});
	}
	
	/**
	 * 打开是否拒绝录用确认框
	 */
	private void showRefuseeConfirmDialog() {
		// As in the agree dialog, any item tap confirms and calls refuse.
		String[] operations = { getString(R.string.confirm) };
		final ActionSheetDialog au = new ActionSheetDialog(this, operations,
				null);
		au.title(getString(R.string.if_refuse_apply)).titleTextSize_SP(14.5f)
				.show();
		au.setOnOperItemClickL(new OnOperItemClickL() {
			@Override
			public void onOperItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				au.dismiss();
				refuse();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Canceled or failed results are ignored; each request code maps to a handler message plus
		// an immediate refreshItem.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 0x38A) {
				handler.sendEmptyMessage(CONFIRM_REFUSE);
				refreshItem();
			} else if (requestCode == 0x389) {
				handler.sendEmptyMessage(CONFIRM_AGREE);
				refreshItem();
			} else if (requestCode == 0x195) {
				toast("付款成功了");
				handler.sendEmptyMessage(FORCE_PAY);
				refreshItem();
			}
		}
	}

	@Override
	public void payCallBack(String password) {
		pay(password);
	}

	/**
	 * Message 3 reloads only the history; 0, 1, 2 and 4 reload both the action list and the
	 * history; any other value is ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3:
				load();
				break;
			case 2:
				refreshItem();
				load();
				break;
			case 1:
			case 0:
			case 4:
				refreshItem();
				load();
				break;
			}
		}
	};
	

	/**
	 * Adds this person to the talent pool, then refreshes the action list so the pool entry can
	 * drop out of the menu.
	 */
	final void addToTalentPool() {
		showLoading(getString(R.string.loading));
		JSHttp http = new JSHttp();
		http.putToBody("systemId", person.uid);
		http.post("/job/talentPool/addToTalentPool", Resp.SimpleResp.class,
				new PostResponseListener() {

					@Override
					public void onPostResponse(JSHttp http,
							BaseResponse response) {
						try {
							hideLoading();
							Resp.SimpleResp r = (Resp.SimpleResp) response;
							if (r.success) {
								refreshItem();
								toast(R.string.added_to_talentpool);
							} else {
								toast(r.msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	@Override
	public void onRightButtonPressed() {
		// Entries follow extMenus order, so list.get(position) returns the tapped entry; an
		// unknown token adds nothing.
		final ArrayList<DialogMenuItem> list = new ArrayList<DialogMenuItem>();
		for(String item : extMenus){
			if(item.equals(LIB)){
				list.add(new DialogMenuItem(ADD_LIB, getString(R.string.add_lib)));
			}else if(item.equals(PAY)){
				list.add(new DialogMenuItem(FORCE_PAY, getString(R.string.force_pay)));
			}
		}
		final ActionSheetDialog au = new ActionSheetDialog(this, list, null);
		au.titleTextSize_SP(14.5f).isTitleShow(false)
				.show();
		au.setOnOperItemClickL(new OnOperItemClickL() {
			@Override
			public void onOperItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				au.dismiss();
				DialogMenuItem item = list.get(position);
				if (item.id == ADD_LIB) {
					addToTalentPool();
				} else if (item.id == FORCE_PAY) {
					// Same payment choice as the settlement button: a deposit id leads to the
					// amount fetch and password dialog, otherwise to PayActivity.
					long depositId = getIntent().getLongExtra("depositId", 0);
					Logger.log("", "depositId=" + depositId);
					if(depositId > 0){
						getPayInfo();
					}else{
						payMode();
					}
				}
			}
		});
	}
	
	/**
	 * Fetches the amount due for one person on this job and shows it in BatchPayDialog; on failure
	 * only the server message is shown.
	 */
	void getPayInfo() {
		showLoading();
		JSHttp http = new JSHttp(this);
		http.putToBody("jobId", jobId);
		http.putToBody("number", 1);
		http.post("/job/getTotalAmount", Resp.PayResp.class,
				new PostResponseListener() {

					@Override
					public void onPostResponse(JSHttp http,
							BaseResponse response) {
						hideLoading();
						if(response.success){
							Resp.PayResp r = (Resp.PayResp) response;
							showPayDialog(1, String.valueOf(r.transAmount));
						}else{
							toast(response.msg);
						}
					}
				});
	}

	/**
	 * Uses substring tests on the raw action string. For "agree,compulsory_settlement" extMenus
	 * becomes [PAY] and the title-bar button shows; LIB is added only in the business version.
	 */
	private void reBuildExtMenu(String actions) {
		if(User.isBusinessVersion() && actions.contains(LIB)){
			extMenus.add(LIB);
		}
		if(actions.contains(PAY)){
			extMenus.add(PAY);
		}
		if(extMenus.size() == 0){
			getTitleBar().getRightButton().setVisibility(View.GONE);
		}else{
			getTitleBar().getRightButton().setVisibility(View.VISIBLE);
		}
	}
}
