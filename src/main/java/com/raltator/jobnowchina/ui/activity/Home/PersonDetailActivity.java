/*
 * Shows a profile screen for either a person or a job-intention record, chosen by the type of the
 * "person" extra, and loads its details over HTTP. onCreate picks the mode and binds click
 * handlers. onAttachedToWindow starts the matching request and sets up the send button. Each
 * response callback fills the views, overwrites uid with the server's user id and sets loadSuc.
 * onClick ignores taps until loadSuc is true, then uses uid to open other screens or to send
 * friend and chat requests.
 */
package com.raltator.jobnowchina.ui.activity.Home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.Constant;
import com.raltator.jobnowchina.model.JobIntent;
import com.raltator.jobnowchina.model.Person;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.Tag;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.activity.Login.LoginActivity;
import com.raltator.jobnowchina.ui.activity.common.Html5Activity;
import com.raltator.jobnowchina.ui.activity.postjob.JobListForInviteActivity;
import com.raltator.jobnowchina.ui.activity.resume.MyResumeActivity;
import com.raltator.jobnowchina.ui.activity.workpartner.ChatActivity;
import com.raltator.jobnowchina.ui.widget.CommonDialog;
import com.raltator.jobnowchina.ui.widget.FlowLayout;
import com.raltator.jobnowchina.ui.widget.URLImageView;
import com.raltator.jobnowchina.util.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PersonDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Status codes from /friend/status that getFriendStatus turns into the send button's text and
	 * state; a status of -1 hides the button instead.
	 */
	public static final int NOT_FRIEND = 0;
	public static final int APPLYING = 1;
	public static final int AGREED = 2;
	public static final int REFUSED = 3;
	public static final int BE_APPLYED = 4;

	URLImageView avatar;
	private LinearLayout ll_intent_view;
	/**
	 * True when the extra was a Person. It picks load() and the friend/message button; otherwise
	 * loadIntent() and the invite button are used.
	 */
	private boolean isPerson = false;
	private JobIntent jobIntent;
	Person person;
	boolean isFriend = false;
	/**
	 * Id of the viewed user. onCreate takes it from the Person extra, then each successful load
	 * replaces it with intent.uid or intent.systemUid from the response. It is sent as "id" in
	 * friend and chat requests and passed as an extra to the screens opened here.
	 */
	long uid = 0;

	/**
	 * Set by either load callback on success; onClick returns early while it is false.
	 */
	boolean loadSuc = false;

	/**
	 * Sends uid to /friend/apply. On success the send button is disabled so the same apply cannot
	 * be sent again from this screen.
	 */
	private void addFriend() {
		JSHttp http = new JSHttp();
		http.putToBody("id", uid);
		http.post("/friend/apply", Resp.SimpleResp.class,
				new PostResponseListener() {

					@Override
					public void onPostResponse(JSHttp name, BaseResponse resp) {
						if (resp.success) {
							toast("添加成功");
							getButton(R.id.btn_send).setEnabled(false);

						} else {
							toast(resp.msg);
						}
					}
				});
	}

	/**
	 * Returns true at once when logged in. Otherwise it shows a login/cancel dialog and returns
	 * false so the caller skips its action; the login button dismisses the dialog and opens
	 * LoginActivity.
	 */
	private boolean checkUserIsLogined() {
		if (!User.isLogined()) {
			final CommonDialog dialog = new CommonDialog(this,
					R.style.CommonDialogStyle);
			dialog.show();
			dialog.setMessage("请先登录");
			dialog.setTitleDrable(R.drawable.icon_sm_logo);
			dialog.setLeft_btn(R.string.login);
			dialog.setLeft_color(R.color.common_red);
			dialog.setRight_btn(R.string.cancel);
			dialog.setLeft_Ocl(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					startActivity(new Intent(PersonDetailActivity.this,
							LoginActivity.class));
				}
			});
			dialog.setRight_Ocl(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Does nothing without a person. The switch fixes what a later tap does: for 0, 3 and 4 the
	 * button stays enabled with isFriend false, so onClick calls addFriend; 1 disables it; 2 sets
	 * isFriend so onClick calls sendMsg. Any value not listed leaves the button unchanged.
	 */
	private void getFriendStatus() {
		if (person == null)
			return;
		JSHttp http = new JSHttp();
		http.putToBody("id", uid);
		http.post("/friend/status", Resp.FriendStatusResp.class,
				new PostResponseListener() {

					@Override
					public void onPostResponse(JSHttp name, BaseResponse resp) {
						if (resp.success) {
							Resp.FriendStatusResp r = (Resp.FriendStatusResp) resp;
							Button btn = getButton(R.id.btn_send);
							switch (r.status) {
							case NOT_FRIEND:
							case REFUSED:
							case BE_APPLYED:
								btn.setText(getString(R.string.add_friend));
								break;
							case APPLYING:
								btn.setText(getString(R.string.waiting_verify));
								btn.setEnabled(false);
								break;
							case AGREED:
								isFriend = true;
								btn.setText(getString(R.string.send_msg));
								break;
							case -1:
								btn.setVisibility(View.GONE);
								break;
							}
						} else {
							toast(resp.msg);
						}
					}
				});
	}

	private void initView() {
		avatar = (URLImageView) findViewById(R.id.avatar);
		ll_intent_view = (LinearLayout) findViewById(R.id.ll_intent_view);

		findViewById(R.id.btn_send).setOnClickListener(this);
		findViewById(R.id.ll_post).setOnClickListener(this);
		findViewById(R.id.ll_joinin).setOnClickListener(this);
		findViewById(R.id.ll_view_resume).setOnClickListener(this);
		findViewById(R.id.ll_view_credit).setOnClickListener(this);

		// The intention block (tags and intended location) only applies to job intents, so it is
		// hidden for a person.
		if (isPerson) {
			ll_intent_view.setVisibility(View.GONE);
		}
	}

	/**
	 * Requests details for the uid of the Person passed in the extra. person and uid are then
	 * replaced by the returned record, and the views are filled from it.
	 */
	private void load() {
		JSHttp http = new JSHttp();
		http.putToBody("userId", person.uid);
		http.post("/person/info/getPersonDetail",
				Resp.PersonDetailResp.class,
				new PostResponseListener() {

					@Override
					public void onPostResponse(JSHttp name, BaseResponse resp) {
						if (resp.success) {
							loadSuc = true;
							Resp.PersonDetailResp r = (Resp.PersonDetailResp) resp;
							Person intent = r.intent;
							// person takes the response object even when it is null; the view
							// updates below are skipped in that case.
							person = r.intent;
							if (intent != null) {
								uid = intent.uid;
								getTextView(R.id.name)
										.setText(
												TextUtils
														.isEmpty(intent.fullName) ? ""
														: intent.fullName);
								getTextView(R.id.gender_age).setText(
										getString(intent.getGender())
												+ "　"
												+ CommonUtils
														.getYearDiff(intent.l_birthday)
												+ "岁");
								getTextView(R.id.vip).setText("vip" + intent.vip);
								getTextView(R.id.auth).setVisibility(
										intent.authStatus == 1 ? View.VISIBLE
												: View.GONE);
								if (!TextUtils.isEmpty(intent.lastLocation)) {
									getTextView(R.id.local_str).setText(
											intent.lastLocation);
								} else {
									getTextView(R.id.local_str).setVisibility(
											View.GONE);
								}
								getTextView(R.id.intro).setText(
										intent.introduction);

								// Intended location is only shown for job intents, so it is hidden
								// here.
								getTextView(R.id.intentlocation).setVisibility(
										View.GONE);

								getTextView(R.id.post_job_x).setText(
										getString(R.string.post_job_x,
												intent.jobRelease));
								getTextView(R.id.join_job_x)
										.setText(
												getString(R.string.join_job_x,
														intent.jobParticipant));

								avatar.setUrlString(intent.avatar);
							}
						} else {
							toast(resp.msg);
						}
					}
				});
	}

	/**
	 * Does nothing without a jobIntent. Otherwise it fetches the intention by its id, not by a
	 * user id, and uid is taken from systemUid in the reply.
	 */
	private void loadIntent() {
		if (jobIntent == null)
			return;
		JSHttp http = new JSHttp();
		http.putToBody("id", jobIntent.id);
		http.post("/person/personalIntentionDetailsQuery",
				Resp.PersonIntentResp.class,
				new PostResponseListener() {

					@Override
					public void onPostResponse(JSHttp name, BaseResponse resp) {
						if (resp.success) {
							loadSuc = true;
							Resp.PersonIntentResp r = (Resp.PersonIntentResp) resp;
							JobIntent intent = r.intent;

							if (intent != null) {
								uid = intent.systemUid;
								avatar.setUrlString(intent.avater_url);
								getTextView(R.id.name)
										.setText(
												TextUtils
														.isEmpty(intent.fullName) ? ""
														: intent.fullName);
								getTextView(R.id.gender_age).setText(
										getString(intent.getGender()) + "　"
												+ intent.age + "岁");
								getTextView(R.id.vip).setText("vip" + intent.vip);
								// In this mode local_str shows the last-online text, while load()
								// puts the last location there.
								if (!TextUtils.isEmpty(intent.lastOnlineTimeStr)) {
									getTextView(R.id.local_str).setText(
											intent.lastOnlineTimeStr);
								} else {
									getTextView(R.id.local_str).setVisibility(
											View.GONE);
								}
								getTextView(R.id.auth).setVisibility(
										intent.authStatus == 1 ? View.VISIBLE
												: View.GONE);
								getTextView(R.id.intro).setText(
										intent.introduction);
								getTextView(R.id.intentlocation).setText(
										intent.address);

								FlowLayout flowLayout1 = (FlowLayout) PersonDetailActivity.this
										.findViewById(R.id.flowlayout1);
								List<String> description = new ArrayList<String>();
								// Tag names are collected into plain strings and shown in orange:
								// intention tags in the first flow layout, advantage tags in the
								// second.
								for (Tag t : intent.intentionTag) {
									description.add(t.getName());
								}
								flowLayout1.addDisplayAll(description,
										R.color.color_orange_text);

								FlowLayout flowLayout2 = (FlowLayout) PersonDetailActivity.this
										.findViewById(R.id.flowlayout2);
								List<String> des = new ArrayList<String>();
								for (Tag t : intent.advantageTag) {
									des.add(t.getName());
								}
								flowLayout2.addDisplayAll(des,
										R.color.color_orange_text);

								getTextView(R.id.post_job_x).setText(
										getString(R.string.post_job_x,
												intent.jobRelease));
								getTextView(R.id.join_job_x).setText(
										getString(R.string.join_job_x,
												intent.jobParticipant));
							}
						} else {
							toast(resp.msg);
						}
					}
				});
	}

	/**
	 * Asks the server for a chat item with uid (accountType 1). hideLoading runs before the
	 * success check, so the loading view closes on both outcomes.
	 */
	private void sendMsg() {
		showLoading(getString(R.string.loading));
		JSHttp http = new JSHttp();
		http.putToBody("id", uid);
		http.putToBody("accountType", 1);
		http.post("/chat/chat", Resp.ChatResp.class,
				new PostResponseListener() {

					@Override
					public void onPostResponse(JSHttp name, BaseResponse resp) {
						hideLoading();
						if (resp.success) {
							Resp.ChatResp r = (Resp.ChatResp) resp;
							Intent intent = new Intent(PersonDetailActivity.this,
									ChatActivity.class);
							intent.putExtra("MessageListItem", r.chatItem);
							intent.putExtra("avatar", r.chatItem.getAvatar());
							// The chat item is saved locally before ChatActivity opens with it and
							// its avatar.
							r.chatItem.save();
							startActivity(intent);
						} else {
							toast(resp.msg);
						}
					}
				});
	}

	/**
	 * Requests start here rather than in onCreate. The send button is hidden for logged-out users
	 * and company accounts. Only a logged-in non-company user gets the friend-status lookup, which
	 * runs while person still holds the extra's object.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!isPerson) {
			loadIntent();
			getButton(R.id.btn_send).setText(getString(R.string.invite));
		} else {
			if (User.isLogined()) {
				if (User.getUser().isCompnay()) {
					getButton(R.id.btn_send).setVisibility(View.GONE);
				} else {
					getFriendStatus();
				}
			} else {
				getButton(R.id.btn_send).setVisibility(View.GONE);
			}
			load();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_detail);
		Serializable p = getIntent().getSerializableExtra("person");
		if (p == null) {
			finish();
		}
		if (p instanceof JobIntent) {
			jobIntent = (JobIntent) p;
			setTitle(getString(R.string.intent_detail));
		} else if (p instanceof Person) {
			isPerson = true;
			person = (Person) p;
			uid = person.uid;
			setTitle(getString(R.string.person_detail));
		} else {
			finish();
			return;
		}
		initView();
	}

	@Override
	public void onClick(View v) {
		// Taps are ignored until a load has succeeded, so uid holds the server's user id before
		// any screen is opened with it.
		if (!loadSuc) {
			return;
		}
		switch (v.getId()) {
		// Posted and joined job lists share JobPostListActivity; the "type" extra ("post" or
		// "joinin") selects which list.
		case R.id.ll_post:
			Intent i = new Intent(PersonDetailActivity.this,
					JobPostListActivity.class);
			i.putExtra("userId", uid);
			i.putExtra("type", "post");
			startActivity(i);
			break;
		case R.id.ll_joinin:
			Intent i1 = new Intent(PersonDetailActivity.this,
					JobPostListActivity.class);
			i1.putExtra("userId", uid);
			i1.putExtra("type", "joinin");
			startActivity(i1);
			break;
		case R.id.ll_view_resume:
			// Opening the résumé needs a login and a non-zero uid.
			if (checkUserIsLogined() && uid != 0) {
				Intent intent = new Intent(PersonDetailActivity.this,
						MyResumeActivity.class);
				intent.putExtra("uid", uid);
				startActivity(intent);
			}
			break;
		case R.id.ll_view_credit:
			if (checkUserIsLogined()) {
				Html5Activity.Params p = new Html5Activity.Params();
				// For uid 42 the URL becomes URL_CREDIT_PAGE + "c&userId=42"; the id is also
				// passed in extraParams.
				p.url = Constant.URL_CREDIT_PAGE + "c" + "&userId=" + uid;
				p.title = getString(R.string.credit);
				p.extraParams.put("userId", String.valueOf(uid));
				Intent intent = new Intent(PersonDetailActivity.this,
						Html5Activity.class);
				intent.putExtra("Params", p);
				startActivity(intent);
			}
			break;
		case R.id.btn_send:
			// Friend-status lookups only run for a logged-in non-company user, and the button is
			// hidden for everyone else. In person mode a tap sends a chat request once the users
			// are friends and a friend request otherwise. In intent mode a logged-in user goes to
			// JobListForInviteActivity with uid.
			if (isPerson) {
				if (isFriend) {
					sendMsg();
				} else {
					addFriend();
				}
			} else {
				if (checkUserIsLogined()) {
					Intent intent = new Intent(PersonDetailActivity.this,
							JobListForInviteActivity.class);
					intent.putExtra("uid", uid);
					startActivity(intent);
				}
			}
			break;
		}

	}
}
