/*
 * Settings screen that routes each row's click either to its own screen or to work done here: a
 * cache clear on a worker thread, a version check against the server, or a confirmed logout.
 * onCreate hides the rows that need a signed-in user and labels the update row with the installed
 * version. The title bar's right button opens a dialog that switches the API server address at
 * runtime.
 */
package com.raltator.jobnowchina.ui.activity.setting;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.raltator.jobnowchina.App;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.imkit.IMManager;
import com.raltator.jobnowchina.model.Constant;
import com.raltator.jobnowchina.model.Resp.CheckVersionResp;
import com.raltator.jobnowchina.model.Resp.SimpleResp;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.widget.CommonDialog;
import com.raltator.jobnowchina.ui.widget.ListCellView;
import com.raltator.jobnowchina.util.DisplayUtils;
import com.raltator.jobnowchina.util.PreferenceUtils;

public class SettingActivity extends BaseActivity {

	/**
	 * Asks the server for this app's latest version and offers the store page when it differs. The
	 * loading indicator shown here is hidden in the callback whether or not the request succeeded.
	 */
	private void checkVersion() {

		showLoading();

		JSHttp http = new JSHttp();
		http.putToBody("appName", getPackageName());
		http.putToBody("deviceType", 1);

		String fullVer = DisplayUtils.getFullVersion(getApplicationContext());
		http.putToBody("fullVer", fullVer);

		http.post("/appversion/check", CheckVersionResp.class,
				new PostResponseListener() {
					@Override
					public void onPostResponse(JSHttp request, BaseResponse res) {
						hideLoading();

						if (res.success) {
							CheckVersionResp resp = (CheckVersionResp) res;

							String fullVer = DisplayUtils
									.getFullVersion(getApplicationContext());
							// Any difference counts as an update, compared ignoring case. An
							// installed "1.2.0" against a reply of "1.3.0" shows the dialog, while
							// "1.2.0" against "1.2.0" shows the up-to-date toast.
							if (!fullVer.equalsIgnoreCase(resp.newFullVer)) {

								final CommonDialog dialog = new CommonDialog(
										SettingActivity.this,
										R.style.CommonDialogStyle);
								dialog.show();
								dialog.setMessage(R.string.find_new_version);
								dialog.setLeft_btn(R.string.say_nexttime);
								dialog.setRight_btn(R.string.go_to_update);

								dialog.setLeft_Ocl(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										dialog.cancel();
									}
								});

								dialog.setRight_Ocl(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// The store link uses the fixed package id
										// com.raltator.jobnow, not getPackageName().
										Uri uri = Uri
												.parse("http://play.google.com/store/apps/details?id=com.raltator.jobnow");
										Intent intent = new Intent(
												Intent.ACTION_VIEW);
										intent.setData(uri);
										startActivity(intent);
									}
								});

							} else {
								toast(R.string.current_is_latest);
							}
						} else
							Log.w("", res.msg);
					}
				});

	}

	public void onClick(View v) {
		// Five rows only open their own screens. Clean, update and logout do their work here, and
		// any other id does nothing.
		switch (v.getId()) {
		case R.id.password:
			startActivity(new Intent(this, ModifyPwdActivity.class));

			break;
		case R.id.notice:
			startActivity(new Intent(this, NoticeSettingActivity.class));

			break;
		case R.id.privacy:
			startActivity(new Intent(this, PrivacyActivity.class));

			break;
		case R.id.feedback:
			startActivity(new Intent(this, FeedbackActivity.class));

			break;
		case R.id.about:
			startActivity(new Intent(this, AboutActivity.class));

			break;
		case R.id.clean: {

			showLoading(getString(R.string.cleaning));
			// Clearing runs on a new thread to keep the UI thread free. The result is posted back
			// with runOnUiThread because hideLoading and toast touch views.
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {

						DisplayUtils.clearCache(SettingActivity.this);

						// The half-second pause keeps the cleaning indicator visible even when the
						// clear finishes at once.
						Thread.sleep(500L);

						runOnUiThread(new Runnable() {

							@Override
							public void run() {

								hideLoading();
								toast(R.string.clean_done);
							}

						});

					} catch (Exception e) {

					}
				}
			}).start();

			break;
		}

		case R.id.update:
			checkVersion();

			break;
		case R.id.logout: {

			final CommonDialog dialog = new CommonDialog(this,
					R.style.CommonDialogStyle);
			dialog.show();
			dialog.setMessage(R.string.logout_alert);
			// Here the left button confirms and the right button, tinted red, cancels, which is
			// the reverse of the update dialog's order.
			dialog.setLeft_btn(R.string.confirm);
			dialog.setRight_btn(R.string.cancel);
			dialog.setRight_color(R.color.common_red);

			dialog.setLeft_Ocl(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Steps run in order: close the dialog, sign out of messaging, notify the
					// server, clear the local user, broadcast the change, leave this screen and
					// remove shown notifications.
					dialog.dismiss();

					// Logout Im.
					IMManager.getInstance().logout2();

					// Logout API.
					JSHttp http = new JSHttp(getApplicationContext());
					// The reply is ignored, and the local logout below does not wait for it, so
					// the user is signed out locally even if this request fails.
					http.post("/user/logout", SimpleResp.class,
							new PostResponseListener() {
								@Override
								public void onPostResponse(JSHttp request,
										BaseResponse response) {
									// Nothing todo.
								}
							});
					User.logout();

					Intent intent = new Intent("ACTION_USER_STATE_CHANGE");
					sendBroadcast(intent);

					onBackPressed();

					((NotificationManager) App
							.getInstance()
							.getSystemService(Context.NOTIFICATION_SERVICE))
							.cancelAll();
				}
			});

			dialog.setRight_Ocl(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					dialog.dismiss();

				}
			});
			
			break;
		}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_setting);

		// Signed-out users lose every row that needs an account, including notice, privacy and
		// feedback as well as the two named below.
		if (!User.isLogined()) {

			/* hidden change password and logout if not logined. */
			this.findViewById(R.id.password).setVisibility(View.GONE);
			this.findViewById(R.id.notice).setVisibility(View.GONE);
			this.findViewById(R.id.privacy).setVisibility(View.GONE);

			this.findViewById(R.id.logout).setVisibility(View.GONE);
			this.findViewById(R.id.feedback).setVisibility(View.GONE);
			
		}

		if (User.getUser().isCompnay()) {
			this.findViewById(R.id.privacy).setVisibility(View.GONE);
		}

		ListCellView cellView = (ListCellView) findViewById(R.id.update);
		cellView.getTextView().setText(
				"当前v" + DisplayUtils.getFullVersion(this));
	}
	
	/**
	 * Address field of the server dialog, shared by the spinner listener and both dialog buttons.
	 * It is set when the dialog is built and cleared by either button.
	 */
	EditText mServerText;
	
	/**
	 * Shows a field prefilled with the current API domain above a spinner of preset addresses.
	 * Picking a preset copies it into the field, and OK stores and applies whatever the field
	 * holds.
	 */
	@Override
	public void onRightButtonPressed() {

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        
        mServerText = new EditText(this);
        layout.addView(mServerText);
        
        Spinner spinner = new Spinner(this);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        // Position 0 is a placeholder, so the listener skips it and the field keeps what was typed
        // or prefilled.
        adapter.add("预选项");
        adapter.add("http://gateway.example/api");
        adapter.add("http://203.0.113.26:8080/app-gateway/api");
        spinner.setAdapter(adapter);
        layout.addView(spinner);
        
        spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0)
                    mServerText.setText((String) (parent.getAdapter().getItem(position)));
            }

            @Override public void onNothingSelected(AdapterView<?> parent) {
            }
            
        });
        
        mServerText.setText(Constant.getApiDomain());
        new AlertDialog.Builder(this)
                .setTitle("请输入服务器地址")
                .setView(layout)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The address goes both to the "server" preference and to Constant at
                        // once. No format check is made, so an empty field is saved as is.
                        PreferenceUtils.putString("server", mServerText.getText().toString());
                        Constant.setApiDomain(mServerText.getText().toString());
                        mServerText = null;
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mServerText = null;
                    }
                }).show();
    }
	
}
