/*
 * Shows a resume's work-experience list of full-time and part-time entries and lets the user add,
 * edit, delete and move on to the next step. When the window attaches, it fetches the full-time
 * list, then (in that callback) the part-time list, and renders full-time rows before part-time
 * rows. Each row holds its model as its tag plus a kind number under R.string.app_id, so tapping
 * it reopens the matching editor with request code 1 or 2. onActivityResult then adds, removes or
 * updates a row. isEmpty records whether mContent holds a placeholder instead of rows, and
 * ifOutLimit disables both add buttons once mContent reaches MAX_NUM children.
 */
package com.raltator.jobnowchina.ui.activity.resume;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.FullJobInfo;
import com.raltator.jobnowchina.model.PartTimeJobInfo;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.widget.CommonDialog;
import com.raltator.jobnowchina.ui.widget.InputIconItemView;
import com.raltator.jobnowchina.ui.widget.InputItemView;

import java.util.ArrayList;
import java.util.List;

public class JobExpActivity extends BaseActivity implements OnClickListener {
	/**
	 * Upper bound on mContent's child count; ifOutLimit compares against it after every add and
	 * delete.
	 */
	public static final int MAX_NUM = 10;
	LinearLayout mContent;
	/**
	 * True while mContent shows placeholder content rather than job rows; the first row added
	 * clears mContent when this is set, and onRightButtonPressed uses it to decide whether to ask
	 * before skipping.
	 */
	boolean isEmpty = true;
	/**
	 * Filled only from server responses; loadPartTimelist renders rows from both lists, so nothing
	 * appears until both requests have succeeded.
	 */
	List<FullJobInfo> fullinfos = new ArrayList<FullJobInfo>();
	List<PartTimeJobInfo> partinfos = new ArrayList<PartTimeJobInfo>();
	private Button addFullJobBtn;
	private Button addPartJobBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_job_exp);
		this.setTitle(R.string.job_exp);
		mContent = (LinearLayout) this.findViewById(R.id.content);
		addFullJobBtn = getButton(R.id.add_full_job);
		addPartJobBtn = getButton(R.id.add_part_time_job);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the full-time editor and 2 the part-time one; result 101 appends a new
		// row, 102 removes the row whose id is mode_id, and 103 refreshes an existing row from the
		// returned model.
		switch (requestCode) {
		case 1:
			if (resultCode == 101) {
				FullJobInfo fullInfo = (FullJobInfo) data.getSerializableExtra("mode");
				// Clearing first leaves only job rows in mContent, which the find methods expect
				// because they cast every child to InputItemView.
				if (isEmpty) {
					mContent.removeAllViews();
				}
				isEmpty = false;
				addFullJob(fullInfo);

			} else if (resultCode == 102) {
				// mode_id falls back to 0 when the extra is absent.
				InputItemView item = findFullJobItem(data.getIntExtra("mode_id", 0));
				mContent.removeView(item);
				// Once the last row is gone, the placeholder is inflated again and isEmpty
				// restored; ifOutLimit then counts that one child and enables both buttons.
				if (mContent.getChildCount() == 0) {
					View emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty_job_exp, null);
					mContent.addView(emptyView);
					isEmpty = true;
				}
				ifOutLimit();
			} else if (resultCode == 103) {
				FullJobInfo fullInfo = (FullJobInfo) data.getSerializableExtra("mode");
				InputItemView item = findFullJobItem(fullInfo.id);
				item.setName(fullInfo.timeStr);
				item.setTitle(fullInfo.company);
				// Replacing the tag matters because the click listener and the find methods read
				// the tag, not the object the row was built from.
				item.setTag(fullInfo);
			}
			break;
		case 2:
			if (resultCode == 101) {
				PartTimeJobInfo partTimeInfo = (PartTimeJobInfo) data.getSerializableExtra("mode");
				if (isEmpty) {
					mContent.removeAllViews();
				}
				addPartJob(partTimeInfo);
				isEmpty = false;
			} else if (resultCode == 102) {
				InputItemView item = findPartJobItem(data.getIntExtra("mode_id", 0));
				mContent.removeView(item);
				if (mContent.getChildCount() == 0) {
					View emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty_job_exp, null);
					mContent.addView(emptyView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
					isEmpty = true;
				}
				ifOutLimit();
			} else if (resultCode == 103) {
				PartTimeJobInfo partTimeInfo = (PartTimeJobInfo) data.getSerializableExtra("mode");
				InputItemView item = findPartJobItem(partTimeInfo.id);
				item.setName(partTimeInfo.timeStr);
				item.setTitle(partTimeInfo.company);
				item.setTag(partTimeInfo);
			}
			break;
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Runs on every attach; the part-time request is sent only after a successful full-time
		// response.
		loadFullTimelist();
	}

	final void addFullJob(FullJobInfo info) {
		final InputIconItemView item = new InputIconItemView(this);
		item.setName(info.timeStr);
		item.setTitle(info.company);
		item.setLineShowOrDidden(false);
		item.setTag(info);
		// Kind 1 marks a full-time row, matching its request code; findFullJobItem selects rows by
		// it.
		item.setTag(R.string.app_id, 1);
		item.setIcon(R.drawable.icon_fulljob);
		item.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag is read at click time, so a row updated by result 103 opens the editor
				// with the edited data.
				FullJobInfo tagInfo = (FullJobInfo) item.getTag();
				Intent intent = new Intent();
				intent.putExtra("mode", tagInfo);
				intent.setClass(JobExpActivity.this, AddFullTimeJobActivity.class);
				JobExpActivity.this.startActivityForResult(intent, 1);
			}
		});
		mContent.addView(item);
		// Rechecked after each add; for example, adding the tenth row disables both add buttons.
		ifOutLimit();
	}

	final void addPartJob(PartTimeJobInfo info) {
		final InputIconItemView item = new InputIconItemView(this);
		item.setName(info.timeStr);
		item.setTitle(info.company);
		item.setLineShowOrDidden(false);
		item.setTag(info);
		item.setIcon(R.drawable.icon_partjob);
		item.setTag(R.string.app_id, 2);
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PartTimeJobInfo tagInfo = (PartTimeJobInfo) item.getTag();
				Intent intent = new Intent();
				intent.putExtra("mode", tagInfo);
				intent.setClass(JobExpActivity.this, AddPartTimeJobActivity.class);
				JobExpActivity.this.startActivityForResult(intent, 2);
			}
		});
		mContent.addView(item);
		ifOutLimit();
	}

	private InputItemView findFullJobItem(int id) {
		int count = mContent.getChildCount();
		for (int i = 0; i < count; i++) {
			InputItemView item = (InputItemView) mContent.getChildAt(i);
			Object app_id = item.getTag(R.string.app_id);
			// equals(1) compares with a boxed Integer 1, the value addFullJob stores; if no row
			// matches, the loop ends and null is returned.
			if (app_id.equals(1)) {
				FullJobInfo tag = (FullJobInfo) item.getTag();
				if (tag.id == id) {
					return item;
				}
			}
		}
		return null;
	}

	private InputItemView findPartJobItem(int id) {
		int count = mContent.getChildCount();
		for (int i = 0; i < count; i++) {
			InputItemView item = (InputItemView) mContent.getChildAt(i);
			Object app_id = item.getTag(R.string.app_id);
			if (app_id.equals(2)) {
				PartTimeJobInfo tag = (PartTimeJobInfo) item.getTag();
				if (tag.id == id) {
					return item;
				}
			}
		}
		return null;
	}

	private void ifOutLimit() {
		// A placeholder view also counts as a child, so an empty list gives a count of 1.
		if (mContent.getChildCount() >= MAX_NUM) {
			addFullJobBtn.setEnabled(false);
			addPartJobBtn.setEnabled(false);
		} else {
			addFullJobBtn.setEnabled(true);
			addPartJobBtn.setEnabled(true);
		}
		
	}

	/** 载入全职经历 **/
	private void loadFullTimelist() {
		new JSHttp().post("/personalResume/getFullTimeExperienceList", Resp.FullJobListResp.class, new PostResponseListener() {
			@Override
			public void onPostResponse(JSHttp http, BaseResponse respons) {
				try {
					// An unsuccessful response or any exception leaves the lists and views
					// untouched, and the part-time list is not loaded.
					Resp.FullJobListResp res = (Resp.FullJobListResp) respons;
					if (res.success) {
						if (null != res.fullJobs && res.fullJobs.size() > 0) {
							fullinfos.addAll(res.fullJobs);
						}
						loadPartTimelist();
					}
				} catch (Exception e) {
				}
			}
		});
	}

	/** 载入兼职经历 **/
	final void loadPartTimelist() {
		new JSHttp().post("/personalResume/getPartTimeExperienceList", Resp.PartJobListResp.class, new PostResponseListener() {
			@Override
			public void onPostResponse(JSHttp http, BaseResponse respons) {
				try {
					Resp.PartJobListResp res = (Resp.PartJobListResp) respons;
					if (res.success) {
						if (null != res.partJobs && res.partJobs.size() > 0) {
							partinfos.addAll(res.partJobs);
						}
						// mContent is cleared only when there are entries to show; otherwise it
						// keeps its current views and isEmpty is unchanged.
						if (partinfos.size() > 0 || fullinfos.size() > 0) {
							mContent.removeAllViews();
							isEmpty = false;
						}
						// All full-time rows come before all part-time rows, and each add runs the
						// limit check again.
						for (int i = 0; i < fullinfos.size(); i++) {
							addFullJob(fullinfos.get(i));
						}
						for (int i = 0; i < partinfos.size(); i++) {
							addPartJob(partinfos.get(i));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onRightButtonPressed() {
		super.onRightButtonPressed();
		// With no entries a confirmation dialog is shown; otherwise progress is posted and the
		// next screen opens without waiting for the save response.
		if (isEmpty) {
			show();
		} else {
			submitProgress();
			startActivity(new Intent(this, JobIntentActivity.class));
		}

	}

	private void show() {
		final CommonDialog dialog = new CommonDialog(this, R.style.CommonDialogStyle);
		dialog.show();
		// The left button only closes the dialog; the right one takes the same skip-ahead path as
		// a non-empty list.
		dialog.setMessage("您还未完善工作经历，是否跳过？");
		dialog.setLeft_Ocl(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setRight_Ocl(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				submitProgress();
				startActivity(new Intent(JobExpActivity.this, JobIntentActivity.class));
			}
		});
	}

	final void submitProgress() {
		JSHttp jsHttp = new JSHttp();
		// Step 2 is sent to the server; on success it is also stored in the local User, and on
		// failure the server's message is shown as a toast.
		jsHttp.putToBody("progress", 2);
		jsHttp.post("/personalResume/savePersonalResumeProgress", Resp.SimpleResp.class, new PostResponseListener() {
			@Override
			public void onPostResponse(JSHttp http, BaseResponse respons) {
				try {
					Resp.SimpleResp res = (Resp.SimpleResp) respons;
					if (res.success) {
						User user = User.getUser();
						user.resumeProgress = 2;
						user.save();
					} else {
						toast(respons.msg);
					}
				} catch (Exception e) {
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.add_full_job:
			// No "mode" extra is passed, so the editor opens for a new entry and its result
			// arrives in onActivityResult under request code 1.
			startActivityForResult(new Intent(this, AddFullTimeJobActivity.class), 1);
			break;
		case R.id.add_part_time_job:
			startActivityForResult(new Intent(this, AddPartTimeJobActivity.class), 2);
			break;
		}
	}
}
