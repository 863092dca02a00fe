/*
 * Shows the review progress of the part-time job passed in the "job" extra and offers its next
 * action. Each load posts the job id and the current checkType to /job/checkRecords, rebuilds the
 * timeline from the returned records, then reads the first record's status to choose which of
 * three steps is highlighted and which bottom buttons appear. Clicks pay the deposit through
 * PayActivity (request 407), skip the deposit, cancel, edit or activate the job. Both deposit
 * paths end by reloading with flag 3, which forces the third step. checkType is shared state that
 * every load sends and several paths switch to 2.
 */
package com.raltator.jobnowchina.ui.activity.job;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.model.PayParam;
import com.raltator.jobnowchina.model.QuickJob;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.model.VerifyStatus;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.activity.common.PayActivity;
import com.raltator.jobnowchina.ui.activity.wallet.SetTransPwdActivity;
import com.raltator.jobnowchina.ui.activity.workpartner.RecommendPersonListActivity;
import com.raltator.jobnowchina.ui.widget.dialog.ActionSheetDialog;
import com.raltator.jobnowchina.ui.widget.dialog.OnOperItemClickL;
import com.raltator.jobnowchina.util.DisplayUtils;
import com.raltator.jobnowchina.util.Logger;

import java.util.List;

/**
 * 兼职审核Activity
 * 
 */
public class JobVerifyActivity extends BaseActivity implements View.OnClickListener, OnOperItemClickL {

	/**
	 * Parallel per-step arrays indexed 0 to 2, filled in initView; setVerifySelection walks
	 * mSteps' length and indexes mOks and mNums with it.
	 */
	private TextView[] mNums;
	private View[] mSteps;
	private ImageView[] mOks;

	/**
	 * Copied from the job in onCreate only to choose the starting checkType.
	 */
	private int status; // 兼职状态

	// 审核状态
	private static final String CREATED = "CREATED"; // 审核新建
	/**
	 * These strings are compared against the status of the first record returned by
	 * /job/checkRecords to pick the step and buttons.
	 */
	private static final String DEPOSITPAIED = "DEPOSITPAIED"; // 已收保证金
	private static final String CHECKSUCCESSFULL = "CHECKSUCCESSFULL"; // 审核成功，待支付
	private static final String CHECKFAILED = "CHECKFAILED"; // 审核失败

	/**
	 * Sent with every checkRecords request; onCreate sets it to 2 for job statuses 2, 4 or 7 and
	 * to 1 otherwise, and the deposit paths, onNewIntent and a DEPOSITPAIED result switch it to 2.
	 */
	int checkType = 1;

	private boolean isFromPost; // 是否从发布页进入
	/**
	 * Set in onPause so that onResume reloads only when returning to the screen, not on the first
	 * start.
	 */
	boolean shouldRefreshOnResume = false;

	private TextView jobTitle; // 兼职名称
	private TextView jobDesc; // 兼职描述
	private ImageView jobIcon; // 兼职图标

	LinearLayout ll_verify;
	View bottomTool;
	/**
	 * The buttons' labels also act as their mode: onClick compares the current text with string
	 * resources to choose pay versus modify and no-pay versus cancel.
	 */
	Button leftBtn; // 立即支付/修改兼职
	Button rightBtn; // 不支付/取消发布
	LinearLayout releaseBtn; // 立即发布
	/**
	 * Read from the "job" extra in onCreate, which calls getStatus on it right after initView, so
	 * the extra is required.
	 */
	QuickJob job;


	/**
	 * Posts /job/activate; on success it marks the local copy with status 5, hands it to
	 * RecommendPersonListActivity and closes this screen, while on failure only the loading
	 * indicator is hidden.
	 */
	final void active() {
		showLoading(getString(R.string.loading));
		JSHttp http = new JSHttp();
		http.putToBody("jobId", job.getJobId());
		http.post("/job/activate", Resp.SimpleResp.class, new PostResponseListener() {

			@Override
			public void onPostResponse(JSHttp http, BaseResponse response) {
				try {
					hideLoading();
					if (((Resp.SimpleResp) response).success) {
						job.setStatus(5);
						Intent intent = new Intent(JobVerifyActivity.this, RecommendPersonListActivity.class);
						intent.putExtra("job", job);
						startActivity(intent);
						finish();
					}
				} catch (Exception e) {
					Logger.error("", e.getMessage());
				}
			}
		});
	}

	/**
	 * Posts /job/cancelReleaseJob; success closes the screen, failure shows the server's message.
	 */
	final void cancelReleaseJob() {
		showLoading(getString(R.string.loading));
		JSHttp http = new JSHttp();
		http.putToBody("jobId", job.getJobId());
		http.post("/job/cancelReleaseJob", Resp.SimpleResp.class, new PostResponseListener() {

			@Override
			public void onPostResponse(JSHttp http, BaseResponse response) {
				try {
					hideLoading();
					Resp.SimpleResp result = (Resp.SimpleResp) response;
					if (result.success) {
						finish();
					} else {
						toast(result.msg);
					}
				} catch (Exception e) {
					Logger.error("", e.getMessage());
				}
			}
		});
	}

	/**
	 * Binds views and sets the pre-response state: step one selected, steps two and three disabled
	 * until load calls setVerifySelection.
	 */
	private void initView() {

		ll_verify = (LinearLayout) findViewById(R.id.ll_verify);
		bottomTool = findViewById(R.id.bottom_tool);

		leftBtn = (Button) getView(R.id.modify_job);
		rightBtn = (Button) getView(R.id.cancel_post);
		releaseBtn = (LinearLayout) getView(R.id.post_now);

		// setVerifyFlow
		mSteps = new View[3];
		mNums = new TextView[3];
		mOks = new ImageView[3];

		mOks[0] = getImageView(R.id.ok1);
		mOks[1] = getImageView(R.id.ok2);
		mOks[2] = getImageView(R.id.ok3);
		mNums[0] = getTextView(R.id.number1);
		mNums[1] = getTextView(R.id.number2);
		mNums[2] = getTextView(R.id.number3);
		mSteps[0] = findViewById(R.id.step1);
		mSteps[1] = findViewById(R.id.step2);
		mSteps[2] = findViewById(R.id.step3);

		mSteps[0].setSelected(true);
		mSteps[1].setEnabled(false);
		mSteps[2].setEnabled(false);

		jobTitle = getTextView(R.id.job_title);
		jobDesc = getTextView(R.id.job_desc);
		jobIcon = getImageView(R.id.job_icon);

		if (job != null) {
			jobTitle.setText(job.getTitle());
			jobDesc.setText(job.getDesc());
			int iconId = DisplayUtils.getJobTypeIcon(job.getType());
			// The icon background is set only when a positive resource id comes back for the job
			// type.
			if (iconId > 0) {
				jobIcon.setBackgroundResource(iconId);
			}
		}
	}

	/**
	 * Only flag 3 has an effect inside the callback: it overrides the step chosen from the records
	 * with step three; other flag values just appear in the log.
	 */
	final void load(final int flag) {
		Logger.debug("", "--- load flag = --- " + flag);
		showLoading(getString(R.string.loading));

		JSHttp http = new JSHttp();
		http.putToBody("jobId", job.getJobId());
		http.putToBody("checkType", checkType);
		http.post("/job/checkRecords", Resp.VerifyStatusListResp.class, new PostResponseListener() {

			@Override
			public void onPostResponse(JSHttp http, BaseResponse response) {
				try {
					hideLoading();
					Resp.VerifyStatusListResp result = (Resp.VerifyStatusListResp) response;
					if (result.success) {
						List<VerifyStatus> records = result.statuses;
						// An empty or missing list returns early, leaving the previous timeline
						// and buttons as they were.
						if (records == null || records.size() == 0) {
							return;
						}
						final int size = records.size();

						// Cleared first because load runs repeatedly (attach, resume, new intent,
						// after payment) and rows would otherwise stack up.
						ll_verify.removeAllViews();

						for (int i = 0; i < size; i++) {

							View view = LayoutInflater.from(JobVerifyActivity.this).inflate(R.layout.adapter_auth_status, null);
							TextView tv_auth_status_name = (TextView) view.findViewById(R.id.txt_auth_status_name);
							TextView tv_auth_status_datetime = (TextView) view.findViewById(R.id.txt_auth_status_datetime);
							TextView tv_auth_status_reason = (TextView) view.findViewById(R.id.txt_auth_status_reason);
							ImageView img_auth_status = (ImageView) view.findViewById(R.id.img_auth_status);
							View view_line_top = view.findViewById(R.id.view_line_top);
							View view_line_bt = view.findViewById(R.id.view_line_bt);

							VerifyStatus status = records.get(i);
							// Only the first row hides its top connector and gets a fail or
							// success dot; the others keep the layout's default image.
							if (i == 0) { // first
								view_line_top.setVisibility(View.GONE);
								img_auth_status.setBackgroundResource(status.status.equals(CHECKFAILED) ? R.drawable.icon_point_fail : R.drawable.icon_point_suc);
							}
							// INVISIBLE rather than GONE keeps the bottom line's space in the last
							// row.
							if (i == size - 1) { // last
								view_line_bt.setVisibility(View.INVISIBLE);
							}
							tv_auth_status_name.setText(status.reason);
							tv_auth_status_datetime.setText(status.time);
							if (TextUtils.isEmpty(status.reasonDetail)) {
								tv_auth_status_reason.setVisibility(View.GONE);
							} else {
								tv_auth_status_reason.setText(status.reasonDetail);
							}
							// Measuring with spec 0 (UNSPECIFIED) yields the row's natural height,
							// used with width -1 (MATCH_PARENT) in the params.
							view.measure(0, 0);
							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, view.getMeasuredHeight());
							if (i != 0) {
								// A negative 2dp top margin overlaps each row with the previous
								// one, presumably so the connector lines meet.
								layoutParams.topMargin = DisplayUtils.dip2px(-2.0f);
							}
							ll_verify.addView(view, layoutParams);
						}
						// Always true here, since an empty list already returned.
						if (result.statuses.size() > 0) {
							int selection = 0;
							// Index 0 is treated as the current status.
							VerifyStatus status = result.statuses.get(0); // 0: current
							// CREATED keeps step one and hides the bottom tool while keeping its
							// space; CHECKSUCCESSFULL selects step two with pay/no-pay labels;
							// CHECKFAILED stays on step one with modify/cancel labels;
							// DEPOSITPAIED selects step three and shows the release button. Any
							// other status leaves selection 0 and the buttons untouched.
							if (status.status.equals(CREATED)) {
								bottomTool.setVisibility(View.INVISIBLE);
							} else if (status.status.equals(CHECKSUCCESSFULL)) {
								selection = 1;
								bottomTool.setVisibility(View.VISIBLE);
								leftBtn.setText(getString(R.string.pay_now));
								rightBtn.setText(getString(R.string.no_pay));

							} else if (status.status.equals(CHECKFAILED)) {
								selection = 0;
								bottomTool.setVisibility(View.VISIBLE);
								leftBtn.setText(getString(R.string.modify_job));
								rightBtn.setText(getString(R.string.cancel_post));

							} else if (status.status.equals(DEPOSITPAIED)) {
								selection = 2;
								checkType = 2;
								bottomTool.setVisibility(View.GONE);
								releaseBtn.setVisibility(View.VISIBLE);

							}
							setVerifySelection(selection);

							// Applied after the status mapping so it wins; e.g. a CHECKSUCCESSFULL
							// record first gives step two, then flag 3 moves to step three and
							// swaps the bottom tool for the release button.
							if (flag == 3) { // 保证金步骤已完成
								setVerifySelection(2);
								checkType = 2;
								bottomTool.setVisibility(View.GONE);
								releaseBtn.setVisibility(View.VISIBLE);
							}

						}
					}
				} catch (Exception e) {
					Logger.error("", e.getMessage());
				}
			}
		});
	}

	/**
	 * Posts /job/noDepositProcess; on success it moves to checkType 2 and reloads with flag 3 so
	 * step three shows even before the records say so.
	 */
	final void noDeposit() {
		showLoading(getString(R.string.loading));
		JSHttp http = new JSHttp();
		http.putToBody("jobId", job.getJobId());
		http.post("/job/noDepositProcess", Resp.SimpleResp.class, new PostResponseListener() {

			@Override
			public void onPostResponse(JSHttp http, BaseResponse response) {
				try {
					hideLoading();
					Resp.SimpleResp result = (Resp.SimpleResp) response;
					if (result.success) {
						checkType = 2;
						load(3);
					} else {
						toast(result.msg);
					}
				} catch (Exception e) {
					Logger.error("", e.getMessage());
				}
			}
		});
	}

	/**
	 * 设置流程可选择状态
	 * 
	 * @param selection
	 *            当前选择
	 */
	final void setVerifySelection(int selection) {
		// Example, selection 1: step one is enabled with its check icon shown and number hidden,
		// step two is selected, and step three is disabled.
		int size = mSteps.length;
		for (int i = 0; i < size; i++) {
			if (i == selection) {
				mSteps[i].setSelected(true);
			} else {
				mSteps[i].setSelected(false);
			}
		}

		// 禁用后面步骤
		for (int i = selection + 1; i < mSteps.length; i++) {
			mSteps[i].setEnabled(false);
		}

		// 设置前面步骤为已完成
		for (int i = 0; i < selection; i++) {
			mSteps[i].setEnabled(true);
			mOks[i].setVisibility(View.VISIBLE);
			mNums[i].setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// 407 is the request code used when starting PayActivity for the deposit.
			if (requestCode == 407) {
				// 支付成功
				toast("支付成功......");
				checkType = 2;
				load(3);
			}
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Logger.debug("", "--- onAttachedToWindow --- ");
		// The first load happens here with the "flag" extra, defaulting to 0.
		int flag = getIntent().getIntExtra("flag", 0);
		load(flag);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("job", job);
		// Result code 111 returns the job, including any status changed here, to the caller.
		setResult(111, intent);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.job_view:
			Intent intent = new Intent(this, QuickJobDetailActivity.class);
			intent.putExtra("jobId", job.getJobId());
			startActivity(intent);
			break;
		case R.id.cancel_post:
			if(((Button) v).getText().toString().equals(getString(R.string.no_pay))){
				// Without a transaction password the user is sent to set one and no dialog
				// appears; the same gate guards paying.
				if (User.getUser().hasSetTransactionPwd) {
					// 不收取保证金
					String[] akData = new String[] { getString(R.string.confirm) };
					// The sheet has a single confirm item, so any item click dismisses it and
					// proceeds.
					final ActionSheetDialog dialog = new ActionSheetDialog(JobVerifyActivity.this, akData, null);
					dialog.title(getString(R.string.verify_tips)).titleTextSize_SP(14.5f).show();
					dialog.setOnOperItemClickL(new OnOperItemClickL() {
						@Override
						public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
							dialog.dismiss();
							noDeposit();
						}
					});
				}else{
					startActivity(new Intent(JobVerifyActivity.this, SetTransPwdActivity.class));
					toast(getString(R.string.hasSetTransactionPwd));
				}
			}else{
				// 取消发布兼职
				String[] akData = new String[] { getString(R.string.confirm) };
				final ActionSheetDialog dialog = new ActionSheetDialog(JobVerifyActivity.this, akData, null);
				dialog.title(getString(R.string.verify_tips1)).titleTextSize_SP(14.5f).show();
				dialog.setOnOperItemClickL(new OnOperItemClickL() {
					@Override
					public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
						dialog.dismiss();
						cancelReleaseJob();
					}
				});
			}
			break;
		case R.id.modify_job:
			if(((Button) v).getText().toString().equals(getString(R.string.pay_now))){
				// 支付保证金
				if (User.getUser().hasSetTransactionPwd) {
					Intent intent2 = new Intent(JobVerifyActivity.this, PayActivity.class);
					PayParam param = new PayParam();
					param.setJobId(job.getJobId());
					// PAYDEPO marks a deposit payment; success comes back through onActivityResult
					// with request 407.
					param.setPayType("PAYDEPO");
					intent2.putExtra("PayParam", param);
					startActivityForResult(intent2, 407);
				}else{
					startActivity(new Intent(JobVerifyActivity.this, SetTransPwdActivity.class));
					toast(getString(R.string.hasSetTransactionPwd));
				}
			}else{
				// The job's type is compared with the job_net string to choose which editor opens.
				if (!TextUtils.isEmpty(job.getType()) && job.getType().equals(getString(R.string.job_net))) {
					Intent myIntent = new Intent(this, PostNetPartTimeJobActivity.class);
					myIntent.putExtra("job", job);
					startActivity(myIntent);
				} else {
					Intent myIntent = new Intent(this, PostQuickJobActivity.class);
					myIntent.putExtra("job", job);
					startActivity(myIntent);
				}
			}
			break;
		case R.id.post_now:
		// The release area and its button share this handler.
		case R.id.post_now_btn:
			// 立即发布兼职
			String[] akData = new String[] { getString(R.string.release_now) };
			final ActionSheetDialog dialog = new ActionSheetDialog(JobVerifyActivity.this, akData, null);
			dialog.title(getString(R.string.release_tips)).titleTextSize_SP(14.5f).show();
			dialog.setOnOperItemClickL(new OnOperItemClickL() {
				@Override
				public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
					dialog.dismiss();
					active();
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_verify);
		setTitle(R.string.job_verify);
		job = (QuickJob) getIntent().getSerializableExtra("job");
		isFromPost = getIntent().getBooleanExtra("isFromPost", false);
		initView();

		// Statuses 2, 4 and 7 start at the second check type; everything else starts at 1.
		status = job.getStatus(); // 兼职状态
		if (status == 2
				|| status == 4
		|| status == 7) {
			checkType = 2;
		} else {
			checkType = 1;
		}
	}

	@Override
	public void onLeftButtonPressed() {
		onBackPressed();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent is treated as past the deposit step: checkType becomes 2 and the local
		// status 4 before loading with this intent's flag. Without setIntent, getIntent() still
		// returns the original intent, which onResume reads.
		checkType = 2;
		job.setStatus(4);
		int flag = intent.getIntExtra("flag", 0);
		load(flag);
	}

	/**
	 * Required by the implemented interface; each dialog in onClick installs its own anonymous
	 * listener instead.
	 */
	@Override
	public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	protected void onPause() {
		super.onPause();
		shouldRefreshOnResume = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.debug("", "--- onResume --- ");
		int flag = getIntent().getIntExtra("flag", 0);
		// Reloads only after a pause and only when the starting intent carried a positive flag.
		if (shouldRefreshOnResume) {
			if (flag > 0) {
				load(flag);
			}
		}
		shouldRefreshOnResume = false;
	}
}
