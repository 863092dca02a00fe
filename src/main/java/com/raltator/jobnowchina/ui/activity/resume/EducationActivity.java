/*
 * Shows a resume screen with two lists, education entries and certificates, filled from the server
 * when the window attaches and capped at 8 and 10 rows. Each row is an InputItemView whose tag
 * holds its model. Tapping a row or an add button opens an editor with request code 1 or 2, and
 * onActivityResult applies the returned add (101), delete (102) or edit (103) by matching the
 * model id. Two flags record whether each list holds no data rows; they decide whether the first
 * added row clears the container and whether continuing asks for confirmation.
 */
package com.raltator.jobnowchina.ui.activity.resume;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.Cert;
import com.raltator.jobnowchina.model.Education;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.widget.CommonDialog;
import com.raltator.jobnowchina.ui.widget.InputItemView;

public class EducationActivity extends BaseActivity implements OnClickListener {
	/**
	 * Education row cap: the loader shows at most this many entries, and ifOutEduLimit disables
	 * the add button once the container reaches it.
	 */
	public static final int EXP_MAX_NUM = 8;
	public static final int CERTIFICATE_MAX_NUM =10 ;
	private RelativeLayout addEdu, addCer;
	LinearLayout mEduContent, mCerContent;
	/**
	 * True while a container has no data rows; both start true, and a load or add with data sets
	 * them false.
	 */
	boolean isEduContentEmpty = true, isCerContentEmpty = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aducation);
		setTitle(R.string.education_exp);
		mEduContent = (LinearLayout) findViewById(R.id.edu_exp_content);
		mCerContent = (LinearLayout) findViewById(R.id.cer_content);
		addEdu = (RelativeLayout) getView(R.id.add_edu);
		addCer = (RelativeLayout) getView(R.id.add_cer);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Both lists are requested each time the window attaches; responses arrive asynchronously
		// and rows are built in the callbacks.
		loadEducationbackgroudlist();
		loadCertlist();
	}

	// 添加列表
	final void addEdu(final Education edu) {
		final InputItemView view = new InputItemView(this);
		view.setName(edu.duration);
		view.setTitle(edu.school);
		view.setLineShowOrDidden(false);
		view.setTag(edu);
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent out = new Intent(EducationActivity.this,
						AddAducationActivity.class);
				// The tag is read at click time rather than using the captured parameter, so a
				// model replaced by an edit result (103) is the one sent to the editor.
				Education edu = (Education) view.getTag();
				out.putExtra("mode", edu);
				startActivityForResult(out, 1);
			}
		});
		mEduContent.addView(view);
		ifOutEduLimit();
	}

	final void addCer(final Cert cer) {
		final InputItemView view = new InputItemView(this);
		view.setName(cer.timeStr);
		view.setTitle(cer.name);
		view.setLineShowOrDidden(false);
		view.setTag(cer);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent out = new Intent(EducationActivity.this,
						AddCertificateActivity.class);
				Cert cer = (Cert) view.getTag();
				out.putExtra("mode", cer);
				startActivityForResult(out, 2);
			}
		});
		mCerContent.addView(view);
		ifOutCerLimit();
	}

	// 通过教育经历id获得item
	private InputItemView findEduItem(int id) {
		InputItemView result = null;
		for (int i = 0, size = mEduContent.getChildCount(); i < size; i++) {
			InputItemView item = (InputItemView) mEduContent.getChildAt(i);
			Education edu = (Education) item.getTag();
			if (edu.id == id) {
				result = item;
				break;
			}
		}
		return result;
	}

	private InputItemView findCertItem(int id) {
		InputItemView result = null;
		for (int i = 0, size = mCerContent.getChildCount(); i < size; i++) {
			InputItemView item = (InputItemView) mCerContent.getChildAt(i);
			Cert cer = (Cert) item.getTag();
			if (cer.id == id) {
				result = item;
				break;
			}
		}
		return result;
	}

	/**
	 * Enables the button below 10 rows and disables it at 10 or more, so a delete below the cap
	 * re-enables it.
	 */
	private void ifOutCerLimit() {
		if (mCerContent.getChildCount() >= CERTIFICATE_MAX_NUM) {
			addCer.setEnabled(false);
		} else {
			addCer.setEnabled(true);
		}
	}

	private void ifOutEduLimit() {
		if (mEduContent.getChildCount() >= EXP_MAX_NUM) {
			addEdu.setEnabled(false);
		} else {
			addEdu.setEnabled(true);
		}
	}

	// 获取教育经历列表
	private void loadEducationbackgroudlist() {
		JSHttp http = new JSHttp();
		http.post("/personalResume/getEducationBackgroudList",
				Resp.EducationListResp.class, new PostResponseListener() {

					@Override
					public void onPostResponse(JSHttp jsHttp,
							BaseResponse response) {
						try {
							Resp.EducationListResp rep = (Resp.EducationListResp) response;
							// On failure the list and flag stay as they were; any exception in the
							// callback is ignored.
							if (rep.success) {
								int requestSize = rep.educations.size();
								isEduContentEmpty = requestSize == 0;
								// With an empty reply the container is left as is, so whatever it
								// already shows stays.
								if (!isEduContentEmpty) {
									mEduContent.removeAllViews();
								}
								// 最多显示规定的数量
								int offset = Math.min(requestSize,EXP_MAX_NUM);
								for (int i = 0; i < offset; i++) {
									Education exp = rep.educations.get(i);
									addEdu(exp);
								}
							}
						} catch (Exception e) {
						}
					}
				});

	}

	// 获取证书
	private void loadCertlist() {
		JSHttp http = new JSHttp();
		http.post("/personalResume/getCertList", Resp.CertListResp.class,
				new PostResponseListener() {
					@Override
					public void onPostResponse(JSHttp jsHttp,
							BaseResponse response) {
						try {
							Resp.CertListResp respCert = (Resp.CertListResp) response;
							if (respCert.success) {

								int requestSize = respCert.certs
										.size();
								// Same rule as education: clear only for a non-empty reply, then
								// add at most 10 rows.
								isCerContentEmpty = requestSize == 0;
								if (!isCerContentEmpty) {
									mCerContent.removeAllViews();
								}
								int offset = Math.min(requestSize,
										CERTIFICATE_MAX_NUM);
								for (int i = 0; i < offset; i++) {
									Cert cer = respCert.certs.get(i);
									addCer(cer);
								}
							}
						} catch (Exception e) {
						}

					}
				});
	}

	/**
	 * Asks for confirmation when both lists are empty; the left button only closes the dialog, the
	 * right one submits progress and opens the next screen.
	 */
	private void show() {
		final CommonDialog dlg = new CommonDialog(this,
				R.style.CommonDialogStyle);
		dlg.show();
		dlg.setMessage("您还未完善教育经历，是否跳过？");
		dlg.setLeft_Ocl(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

		dlg.setRight_Ocl(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				// The next screen opens right away without waiting for the progress request to
				// finish.
				submitProgress();
				Intent intent = new Intent(EducationActivity.this,
						JobExpActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Posts progress 1; on success the saved user's resumeProgress becomes 1, otherwise the server
	 * message is shown as a toast.
	 */
	final void submitProgress() {
		JSHttp http = new JSHttp();
		http.putToBody("progress", Integer.valueOf(1));
		http.post("/personalResume/savePersonalResumeProgress",
				Resp.SimpleResp.class, new PostResponseListener() {
					@Override
					public void onPostResponse(JSHttp jsHttp,
							BaseResponse response) {
						try {
							Resp.SimpleResp rep = (Resp.SimpleResp) response;
							if (rep.success) {
								User user = User.getUser();
								user.resumeProgress = 1;// 提交成功
								user.save();
							} else {
								EducationActivity.this.toast(rep.msg);
							}
						} catch (Exception e) {
						}
					}

				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 is education and 2 is certificate; result 101 returns an added model in
		// "mode", 102 a deleted id in "mode_id", 103 an edited model in "mode".
		switch (requestCode) {
		case 1:
			if (resultCode == 101) {
				Education edu = (Education) data.getSerializableExtra("mode");
				// While no data rows exist, the container's other content is removed before the
				// first row is added.
				if (isEduContentEmpty) {
					mEduContent.removeAllViews();
				}
				addEdu(edu);
				isEduContentEmpty = false;
			} else if (resultCode == 102) {
				// A missing "mode_id" gives 0.
				InputItemView item = findEduItem(data.getIntExtra("mode_id", 0));
				mEduContent.removeView(item);
				// After the last row goes, the empty-education layout is shown and the flag is set
				// again, so the next add clears it.
				if (mEduContent.getChildCount() == 0) {
					View view = LayoutInflater.from(this).inflate(
							R.layout.view_empty_edu, null);
					mEduContent.addView(view);
					isEduContentEmpty = true;
				}
				ifOutEduLimit();
			} else if (resultCode == 103) {
				Education edu = (Education) data.getSerializableExtra("mode");
				// The row is found by the edited model's id and its text and tag are replaced in
				// place.
				InputItemView item = findEduItem(edu.id);
				item.setName(edu.duration);
				item.setTitle(edu.school);
				item.setTag(edu);
			}
			break;
		case 2:
			if (resultCode == 101) {// 添加成功
				Cert cer = (Cert) data.getSerializableExtra("mode");
				if (isCerContentEmpty) {
					mCerContent.removeAllViews();
				}
				addCer(cer);
				isCerContentEmpty = false;
			} else if (resultCode == 102) {
				InputItemView item = findCertItem(data.getIntExtra("mode_id", 0));
				mCerContent.removeView(item);
				if (mCerContent.getChildCount() == 0) {
					View view = LayoutInflater.from(this).inflate(
							R.layout.view_empty_cer, null);
					mCerContent.addView(view);
					isCerContentEmpty = true;
				}
				ifOutCerLimit();
			} else if (resultCode == 103) {
				Cert cer = (Cert) data.getSerializableExtra("mode");
				InputItemView item = findCertItem(cer.id);
				item.setName(cer.timeStr);
				item.setTitle(cer.name);
				item.setTag(cer);
			}
			break;
		}
	}

	@Override
	public void onRightButtonPressed() {
		super.onRightButtonPressed();
		// Confirmation is asked only when both lists are empty; one non-empty list is enough to
		// move on directly.
		if (isEduContentEmpty && isCerContentEmpty) {
			show();
		} else {
			submitProgress();
			Intent intent = new Intent(EducationActivity.this,
					JobExpActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The add buttons start the editors with the same request codes as row taps but with no
		// "mode" extra.
		case R.id.add_edu:
			Intent edu_out = new Intent(EducationActivity.this,
					AddAducationActivity.class);
			startActivityForResult(edu_out, 1);
			break;
		case R.id.add_cer:
			Intent in = new Intent(EducationActivity.this,
					AddCertificateActivity.class);
			startActivityForResult(in, 2);
			break;
		default:
			break;
		}
	}
}
