/*
 * Runs the close-job flow for the job whose id arrives as the "jobId" extra. On start it posts to
 * /job/jobStastic to show headcounts and deposit figures, and it enables the next button only when
 * nobody is still working or unpaid. The next button swaps a password prompt into the content
 * container. The password entered there is posted to /job/closeJob, and on success the container
 * is replaced by a success fragment holding the response. Confirm then returns to the home
 * screen's tab 2 with the posted-job list set to type 3. The two fragment fields record which step
 * is showing, for the left button.
 */
package com.raltator.jobnowchina.ui.activity.job;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.activity.HomeActivity;
import com.raltator.jobnowchina.ui.activity.common.ValueCallback;
import com.raltator.jobnowchina.ui.activity.postjob.MyPostJobListActivity.MyPostJobListFragment;
import com.raltator.jobnowchina.ui.fragment.CloseSucessFragment;
import com.raltator.jobnowchina.ui.fragment.InputPasswordFragment;
import com.raltator.jobnowchina.ui.widget.ListCellEditViewPlain;
import com.raltator.jobnowchina.ui.widget.ListCellView;
import com.raltator.jobnowchina.util.ActivityStack;
import com.raltator.jobnowchina.util.DisplayUtils;

public class CloseJobActivity extends BaseActivity {
	ViewGroup mContentView;
	InputPasswordFragment inputPasswordFragment;
	/**
	 * Taken from the statistics response and used in the password prompt's hint; it stays 0 until
	 * that response arrives.
	 */
	float mDepositLeft;
	CloseSucessFragment fragment;

	void loadData() {
		JSHttp http = new JSHttp(this);
		// A missing extra sends jobId 0.
		http.putToBody("jobId", getIntent().getLongExtra("jobId", 0));
		http.post("/job/jobStastic", Resp.CloseJobDataResp.class,
				new PostResponseListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onPostResponse(JSHttp http,
							BaseResponse response) {
						// A failed statistics request keeps the user from moving on to the
						// password step.
						if (!response.success) {
							toast(response.msg);
							findViewById(R.id.next).setEnabled(false);
							return;
						}
						Resp.CloseJobDataResp resp = (Resp.CloseJobDataResp) response;
						mDepositLeft = resp.depositLeft;
						((ListCellEditViewPlain) findViewById(R.id.view18))
								.getTextView().setText(
										resp.needNumber
												+ getString(R.string.person));
						((ListCellView) findViewById(R.id.view19))
								.getTextView().setText(
										DisplayUtils.formatMoney(resp.depositTotal)
												+ getString(R.string.yuan));
						((ListCellView) findViewById(R.id.view20))
								.getTextView().setText(
										DisplayUtils.formatMoney(resp.depositLeft)
												+ getString(R.string.yuan));

						((ListCellView) findViewById(R.id.view21))
								.getTextView().setText(
										resp.workingNumber
												+ getString(R.string.person));
						((ListCellView) findViewById(R.id.view22))
								.getTextView().setText(
										resp.paiedNumber
												+ getString(R.string.person));
						((ListCellView) findViewById(R.id.view23))
								.getTextView().setText(
										resp.unpaiedNumber
												+ getString(R.string.person));
						// Closing needs every worker finished and paid: for example, workingNumber
						// 0 with unpaiedNumber 2 still disables next.
						if (resp.unpaiedNumber > 0 || resp.workingNumber > 0) {
							findViewById(R.id.next).setEnabled(false);
						} else {
							findViewById(R.id.next).setEnabled(true);
						}
					}
				});
	}

	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.confirm:
			// Unwinds to the home activity first, then points its posted-job list and tab at the
			// closed jobs.
			ActivityStack.getInstance().popToActivity(HomeActivity.class, null);
			MyPostJobListFragment instance = MyPostJobListFragment.getInstance();
			// When no list fragment instance exists, the type is stored in the static field
			// instead of calling selectType.
			if(instance == null){
				MyPostJobListFragment.type = 3;
			}
			else{
				instance.selectType(3);
			}
			
			HomeActivity.getInstance().showTab(2);
			break;
		case R.id.next:
			// The field is kept so onLeftButtonPressed can remove this prompt later.
			inputPasswordFragment = new InputPasswordFragment();
			inputPasswordFragment.hint = getString(
					R.string.close_job_deposit_hint,
					DisplayUtils.formatMoney(mDepositLeft));
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content, inputPasswordFragment).commit();
			inputPasswordFragment.setCallback(new ValueCallback<String>() {

				@Override
				public void onDone(String password) {
					JSHttp http = new JSHttp(CloseJobActivity.this);
					http.putToBody("jobId",
							getIntent().getLongExtra("jobId", 0));
					http.putToBody("password", password);
					http.post("/job/closeJob", Resp.CloseJobResp.class,
							new PostResponseListener() {

								@Override
								public void onPostResponse(JSHttp http,
										BaseResponse response) {

									// The keyboard is hidden on every response, success or
									// failure, using the tapped view's window token; this is why v
									// is final and captured here.
									InputMethodManager manager = ((InputMethodManager) CloseJobActivity.this
											.getSystemService(Context.INPUT_METHOD_SERVICE));
									if (manager != null) {
										getWindow().setSoftInputMode(
												WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
														| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
										manager.hideSoftInputFromWindow(v
												.getWindowToken(), 0);
									}

									if (response.success) {
										((ViewGroup) findViewById(R.id.content))
												.removeAllViews();
										setTitle(R.string.close_job_sucess);
										Resp.CloseJobResp resp = (Resp.CloseJobResp) response;
										// Setting this field makes the left button leave the
										// activity instead of unwinding the prompt.
										fragment = new CloseSucessFragment();
										fragment.resp = resp;
										getSupportFragmentManager().beginTransaction()
												.replace(R.id.content, fragment).commit();
									} else {
										toast(response.msg);
									}
								}

							});
				}

				@Override
				public void onFail(String msg) {
					// Concatenating with "" turns a null message into the text "null" rather than
					// passing null to toast.
					toast("" + msg);

				}
			});
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_close_job);
		mContentView = (ViewGroup) findViewById(R.id.content);
		loadData();
	}

	/**
	 * The left button leaves the activity once the success view shows; otherwise it unwinds one
	 * layer per press: the password prompt first, then the activity itself.
	 */
	@Override
	public void onLeftButtonPressed() {
		if (fragment != null) {
			onBackPressed();
		} else if (inputPasswordFragment != null) {
			getSupportFragmentManager().beginTransaction().remove(inputPasswordFragment).commit();
			inputPasswordFragment = null;
		} else {
			onBackPressed();
		}
	}
}
