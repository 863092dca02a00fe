/*
 * Screen for adding, editing or deleting one full-time work entry on a resume. onCreate builds
 * five tappable input rows and, if the launching intent carries a FullJobInfo under "mode", fills
 * them and labels the title bar's right button as delete; otherwise it starts from an empty
 * record. Text fields are edited in a separate input screen whose result comes back through
 * onActivityResult, while the period is picked in a wheel dialog that also stores start and end
 * times in mFullJobInfo. The right button's current label decides whether to add, modify or
 * delete; on success each request sets a result code, finishes and broadcasts ACTION_ADD_JOB_EXP
 * with flag 0, 1 or 2.
 */
package com.raltator.jobnowchina.ui.activity.resume;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.FullJobInfo;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.activity.common.InputForResultActivity;
import com.raltator.jobnowchina.ui.widget.CommonDialog;
import com.raltator.jobnowchina.ui.widget.DurationWheelDialog;
import com.raltator.jobnowchina.ui.widget.InputItemView;

import java.util.Calendar;

/**
 * 全职经历的添加修改删除等
 */
public class AddFullTimeJobActivity extends BaseActivity implements OnClickListener
{
	/**
	 * These five text views are assigned only inside addItemView, so onCreate must add all rows
	 * before it reads or writes them.
	 */
	private TextView mConpany;
	private TextView mDepartment;
	private TextView mDuty;
	private LinearLayout mContent;
	private TextView mJobContent;

	TextView mDuration;

	/**
	 * The record being edited; it is non-null after onCreate, and its startTime and endTime are
	 * set only by the duration dialog's callback.
	 */
	FullJobInfo mFullJobInfo;

	// 标记是否是添加新的工作经历，如果是修改，则为false
	boolean isAdd = true;
	/**
	 * Only onActivityResult sets this, so a period chosen in the wheel dialog alone does not
	 * trigger the exit prompt.
	 */
	boolean mEditted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_info_common);

		setTitle(R.string.full_time);

		mContent = (LinearLayout) findViewById(R.id.content);

		// Rows appear in call order, and each row's id is its title string resource, which onClick
		// switches on.
		addItemView(R.string.department_company, R.string.department_company_hint, true);
		addItemView(R.string.the_department, R.string.the_department_hint, true);
		addItemView(R.string.duty, R.string.duty_hint, true);
		addItemView(R.string.duration, R.string.duration_hint, true);
		addItemView(R.string.job_content, R.string.job_content_hint, false);

		mFullJobInfo = (FullJobInfo) getIntent().getSerializableExtra("mode");

		if (mFullJobInfo != null)
		{
			// An existing entry starts in delete mode; the label becomes modify as soon as any
			// field changes.
			isAdd = false;
			getTitleBar().setRightButtonText(R.string.delete);

			mConpany.setText(mFullJobInfo.company);
			mDepartment.setText(mFullJobInfo.department);
			mDuty.setText(mFullJobInfo.duty);
			mDuration.setText(mFullJobInfo.timeStr);
			mJobContent.setText(mFullJobInfo.jobContent);
		}
		else
		{
			isAdd = true;
			mFullJobInfo = new FullJobInfo();
		}

	}

	private void add()
	{
		// The fields are checked in order with their own hints as messages, and the
		// short-circuiting || stops at the first one that fails.
		if (!checkTextView(mConpany, mConpany.getHint().toString()) || !checkTextView(mDepartment, mDepartment.getHint().toString())
				|| !checkTextView(mDuty, mDuty.getHint().toString())
				|| !checkTextView(mDuration, mDuration.getHint().toString()) || !checkTextView(mJobContent, mJobContent.getHint().toString())) return;

		showLoading(getString(R.string.loading));

		mFullJobInfo.company = mConpany.getText().toString();
		mFullJobInfo.department = mDepartment.getText().toString();
		mFullJobInfo.duty = mDuty.getText().toString();
		mFullJobInfo.jobContent = mJobContent.getText().toString();

		JSHttp http = new JSHttp();
		http.putToBody("companyName", mFullJobInfo.company);
		http.putToBody("departmentName", mFullJobInfo.department);
		http.putToBody("position", mFullJobInfo.duty);
		http.putToBody("workContent", mFullJobInfo.jobContent);
		// These times come from the duration dialog callback rather than from the text shown in
		// mDuration.
		http.putToBody("workStartTime", mFullJobInfo.startTime);
		http.putToBody("workEndTime", mFullJobInfo.endTime);
		http.post("/personalResume/createFullTimeExperience", Resp.FullJobResp.class, new PostResponseListener()
		{
			@Override
			public void onPostResponse(JSHttp http, BaseResponse br)
			{
				try
				{
					hideLoading();
					// Any exception in this handler, including a failed cast, is caught and
					// ignored, and the screen stays open.
					Resp.FullJobResp resp = (Resp.FullJobResp) br;

					if (resp.success)
					{
						Intent intent = new Intent();
						// The server's copy of the entry is returned here rather than the locally
						// filled mFullJobInfo.
						intent.putExtra("mode", resp.fullJob);
						// The result codes are 101 for add, 102 for delete and 103 for modify, and
						// the broadcast flags are 0, 1 and 2 respectively, so receivers can tell
						// the outcomes apart.
						setResult(101, intent);

						// finish only schedules closing, so the broadcast below still runs.
						finish();

						intent = new Intent("ACTION_ADD_JOB_EXP");
						intent.putExtra("mode", resp.fullJob);
						intent.putExtra("flag", 0);
						intent.putExtra("type", 1);
						sendBroadcast(intent);
					}
				}
				catch (Exception e)
				{
				}
			}
		});
	}

	/**
	 * The type is the title string resource and doubles as the view id, and isnoLimit controls the
	 * row's divider line. Any type other than the first four becomes mJobContent.
	 */
	private void addItemView(int type, int hint, boolean isnoLimit)
	{
		InputItemView item = new InputItemView(AddFullTimeJobActivity.this);
		item.setNameHint(hint);
		item.setTitle(type);
		item.setNameColorAndGraviry(3);
		item.setLineShowOrDidden(isnoLimit);
		item.setOnClickListener(this);
		item.setId(type);

		if (type == R.string.department_company)
		{
			mConpany = item.getNameTextView();
		}
		else if (type == R.string.the_department)
		{
			mDepartment = item.getNameTextView();
		}
		else if (type == R.string.duty)
		{
			mDuty = item.getNameTextView();
		}
		else if (type == R.string.duration)
		{
			mDuration = item.getNameTextView();
		}
		else
		{
			mJobContent = item.getNameTextView();
		}

		mContent.addView(item);
	}

	final void delete()
	{
		showLoading(getString(R.string.loading));

		JSHttp http = new JSHttp();
		// The delete label is set only in onCreate when an existing entry was passed in, so this
		// id comes from that entry.
		http.putToBody("id", mFullJobInfo.id);
		http.putToBody("systemUid", User.getUser().getCurUid());

		http.post("/personalResume/deleteFullTimeExperience", Resp.SimpleResp.class, new PostResponseListener()
		{
			@Override
			public void onPostResponse(JSHttp http, BaseResponse br)
			{
				try
				{
					hideLoading();
					Resp.SimpleResp resp = (Resp.SimpleResp) br;

					if (resp.success)
					{
						Intent intent = new Intent();
						// Only the id is returned because the entry no longer exists.
						intent.putExtra("mode_id", mFullJobInfo.id);
						setResult(102, intent);

						finish();

						intent = new Intent("ACTION_ADD_JOB_EXP");
						intent.putExtra("flag", 2);
						intent.putExtra("type", 1);
						intent.putExtra("mode_id", mFullJobInfo.id);
						sendBroadcast(intent);
					}
				}
				catch (Exception e)
				{
				}
			}
		});
	}

	private void modify()
	{
		// The validation is the same as in add, so every field, including the job content, must be
		// filled.
		if (!checkTextView(mConpany, mConpany.getHint().toString()) || !checkTextView(mDepartment, mDepartment.getHint().toString())
				|| !checkTextView(mDuty, mDuty.getHint().toString())
				|| !checkTextView(mDuration, mDuration.getHint().toString()) || !checkTextView(mJobContent, mJobContent.getHint().toString())) return;

		showLoading(getString(R.string.loading));

		JSHttp http = new JSHttp();

		mFullJobInfo.company = mConpany.getText().toString();
		mFullJobInfo.department = mDepartment.getText().toString();
		mFullJobInfo.duty = mDuty.getText().toString();
		mFullJobInfo.jobContent = mJobContent.getText().toString();

		// Unlike add, the update carries the entry's id and the current user id.
		http.putToBody("id", mFullJobInfo.id);
		http.putToBody("systemUid", User.getUser().getCurUid());
		http.putToBody("companyName", mFullJobInfo.company);
		http.putToBody("departmentName", mFullJobInfo.department);
		http.putToBody("position", mFullJobInfo.duty);
		http.putToBody("workContent", mFullJobInfo.jobContent);
		http.putToBody("workStartTime", mFullJobInfo.startTime);
		http.putToBody("workEndTime", mFullJobInfo.endTime);

		http.post("/personalResume/updateFullTimeExperience", Resp.SimpleResp.class, new PostResponseListener()
		{
			@Override
			public void onPostResponse(JSHttp http, BaseResponse br)
			{
				try
				{
					hideLoading();
					Resp.SimpleResp resp = (Resp.SimpleResp) br;

					if (resp.success)
					{
						Intent intent = new Intent();
						// The response holds only a success flag, so the locally updated record is
						// handed back.
						intent.putExtra("mode", mFullJobInfo);
						setResult(103, intent);

						finish();

						intent = new Intent("ACTION_ADD_JOB_EXP");
						intent.putExtra("flag", 1);
						intent.putExtra("type", 1);
						intent.putExtra("mode", mFullJobInfo);
						sendBroadcast(intent);
					}
				}
				catch (Exception e)
				{
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled input screen leaves the fields and the edited flag unchanged.
		if (resultCode == RESULT_OK)
		{
			mEditted = true;

			switch (requestCode)
			{
			// Request codes 1 to 4 match those used in onClick. For an existing entry, the label
			// switches to modify so that onRightButtonPressed sends an update instead of a delete.
			case 1:
				if (!isAdd)
					getTitleBar().setRightButtonText(R.string.modify);
				
				mConpany.setText(data.getStringExtra("ed_txt"));
				return;
			case 2:
				if (!isAdd)
					getTitleBar().setRightButtonText(R.string.modify);

				mDepartment.setText(data.getStringExtra("ed_txt"));
				return;
			case 3:
				if (!isAdd)
					getTitleBar().setRightButtonText(R.string.modify);

				mDuty.setText(data.getStringExtra("ed_txt"));
				return;
			case 4:
				if (!isAdd)
					getTitleBar().setRightButtonText(R.string.modify);

				mJobContent.setText(data.getStringExtra("ed_txt"));
				return;
			default:
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();

		switch (id)
		{
		case R.string.department_company:
			Intent intent = new Intent(this, InputForResultActivity.class);
			intent.putExtra("title", getString(id));
			intent.putExtra("wordsType", 0);
			// The character limits are 20 for company and department, 10 for duty and 120 for job
			// content, and job content also uses wordsType 2 instead of 0.
			intent.putExtra("limitNum", 20);
			intent.putExtra("hastxt", mConpany.getText().toString());
			startActivityForResult(intent, 1);
			break;

		case R.string.the_department:
			intent = new Intent(this, InputForResultActivity.class);
			intent.putExtra("title", getString(id));
			intent.putExtra("wordsType", 0);
			intent.putExtra("limitNum", 20);
			intent.putExtra("hastxt", mDepartment.getText().toString());
			startActivityForResult(intent, 2);
			break;

		case R.string.duty:
			intent = new Intent(this, InputForResultActivity.class);
			intent.putExtra("title", getString(id));
			intent.putExtra("wordsType", 0);
			intent.putExtra("limitNum", 10);
			intent.putExtra("hastxt", mDuty.getText().toString());
			startActivityForResult(intent, 3);
			break;

		// The duration opens a wheel dialog instead of an input screen, so no request code is
		// involved.
		case R.string.duration:
			InputItemView iiv = (InputItemView) v;
			DurationWheelDialog durationDialog = showDurationDialog();
			String duration = iiv.getmName();

			if (TextUtils.isEmpty(duration))
			{
				Calendar t = Calendar.getInstance();

				// With an empty field, both ends default to the current month. Calendar months are
				// zero-based, so +1 turns year Y and month index M into "Y-(M+1) 至 Y-(M+1)".
				String start = t.get(Calendar.YEAR) + "-" + (t.get(Calendar.MONTH) + 1);
				start += " 至 ";
				start += t.get(Calendar.YEAR) + "-" + (t.get(Calendar.MONTH) + 1);

				duration = start;
			}

			if (!TextUtils.isEmpty(duration))
			{
				// Spaces are stripped before splitting on "至", so "A 至 B" yields ["A", "B"] for
				// the two wheels.
				duration = duration.replace(" ", "");
				String[] dates = duration.split("至");

				// Any other shape leaves the dialog at its own default selection.
				if (dates.length == 2)
				{
					durationDialog.selectDates(dates[0], dates[1]);
				}
			}

			break;

		case R.string.job_content:
			intent = new Intent(this, InputForResultActivity.class);
			intent.putExtra("title", getString(id));
			intent.putExtra("wordsType", 2);
			intent.putExtra("limitNum", 120);
			intent.putExtra("hastxt", mJobContent.getText().toString());
			startActivityForResult(intent, 4);
			break;

		default:
		}
	}

	@Override
	public void onLeftButtonPressed()
	{
		// 如果进行过编辑
		if (mEditted)
		{
			// The left button only closes the prompt, while the right button discards the edits
			// and goes back.
			final CommonDialog dialog = new CommonDialog(this, R.style.CommonDialogStyle);
			dialog.show();
			dialog.setMessage(R.string.if_exit_without_save);

			dialog.setLeft_Ocl(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					dialog.dismiss();
				}
			});

			dialog.setRight_Ocl(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					dialog.dismiss();
					onBackPressed();
				}
			});
		}
		else
		{
			onBackPressed();
		}
	}

	// 标题栏右侧按钮点击事件：删除、修改或添加
	@Override
	public void onRightButtonPressed()
	{
		super.onRightButtonPressed();
		// The label text acts as the screen's mode state: delete, modify, or anything else, which
		// means add.
		String text = getTitleBar().getRightTextButton().getText().toString();

		if (text.equals(getString(R.string.delete)))
		{
			final CommonDialog dialog = new CommonDialog(this, R.style.CommonDialogStyle);
			dialog.show();
			dialog.setMessage(R.string.if_sure_delete);

			dialog.setLeft_Ocl(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					dialog.dismiss();
				}
			});

			dialog.setRight_Ocl(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					dialog.dismiss();

					delete();
				}
			});
		}
		else if (text.equals(getString(R.string.modify)))
		{
			modify();
		}
		else
		{
			// A new entry never receives the delete or modify label, so it always ends up here.
			add();
		}
	}

	/**
	 * The dialog is shown before its title is set and is returned so that onClick can preselect
	 * the current range.
	 */
	private DurationWheelDialog showDurationDialog()
	{
		DurationWheelDialog datePicker = new DurationWheelDialog(AddFullTimeJobActivity.this, R.style.DialogAnimation);
		datePicker.setSelectedEndCallBack(new DurationWheelDialog.SelectedEndCallBack()
		{
			@Override
			public void selectedEnd(String dateStr, long start, long end)
			{
				// Like onActivityResult, a change to an existing entry switches the button to
				// modify, and both timestamps are kept for the next request.
				if (!isAdd)
					getTitleBar().setRightButtonText(R.string.modify);

				// 保存数据
				mDuration.setText(dateStr);
				mFullJobInfo.timeStr = dateStr;
				mFullJobInfo.startTime = start;
				mFullJobInfo.endTime = end;
			}
		});

		datePicker.show();
		datePicker.setTitle(R.string.duration);

		return datePicker;
	}
}
