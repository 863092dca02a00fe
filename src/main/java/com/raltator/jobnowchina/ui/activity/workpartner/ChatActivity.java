/*
 * Runs one chat screen for a single peer or a group, and for a read-only system list. init reads
 * the MessageListItem from the intent, opens an IMConversation, registers for incoming messages
 * and loads stored messages from DB into the adapter. An outgoing message passes through onSend to
 * buildMessage, then to DB and the adapter, then to send, and its callback ends in onDoneAction,
 * which records the result. Incoming messages arrive through onMessage and are filtered by peer
 * account. The touch, ResizeView and keyboard callbacks share mShowSoftInput and the visibility of
 * toolView to switch between the soft keyboard and the tool panel.
 */
package com.raltator.jobnowchina.ui.activity.workpartner;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.adapter.ChatActionListener;
import com.raltator.jobnowchina.adapter.ChatItemHolder;
import com.raltator.jobnowchina.adapter.ChatMessageAdapter;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.util.CommonUtils;
import com.raltator.jobnowchina.util.DisplayUtils;
import com.raltator.jobnowchina.util.Logger;
import com.raltator.jobnowchina.util.PreferenceUtils;
import com.raltator.jobnowchina.db.DB;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.imkit.Callback;
import com.raltator.jobnowchina.imkit.IMConversation;
import com.raltator.jobnowchina.imkit.IMManager;
import com.raltator.jobnowchina.imkit.IMMessage;
import com.raltator.jobnowchina.imkit.IMMessageListener;
import com.raltator.jobnowchina.imkit.IMService;
import com.raltator.jobnowchina.model.FavoriteItem;
import com.raltator.jobnowchina.model.GroupMember;
import com.raltator.jobnowchina.model.LeaveMsg;
import com.raltator.jobnowchina.model.MessageListItem;
import com.raltator.jobnowchina.model.Person;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.activity.Home.CompanyDetailActivity;
import com.raltator.jobnowchina.ui.activity.Home.PersonDetailActivity;
import com.raltator.jobnowchina.ui.activity.common.ImageDetailActivity;
import com.raltator.jobnowchina.ui.widget.ResizeView;
import com.raltator.jobnowchina.upload.ImagePickCallback;
import com.raltator.jobnowchina.upload.ImagePicker;
import com.raltator.jobnowchina.video.LocalFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatActivity extends BaseActivity implements TextWatcher, View.OnClickListener, ChatActionListener, IMMessageListener, ResizeView.OnKeyBoardChangeListener {

	private EditText msgET;

	ListView mListView;

	private Button sendBtn;
	private ImageButton addBtn;
	private View toolView;
	private TextView addImgBtn;
	boolean mShowSoftInput;

	private ImagePicker picker;

	private int sendFlag;

	ChatMessageAdapter<IMMessage> mAdapter;

	private IMConversation conversation;

	MessageListItem item;

	private boolean isGroupChat;

	private boolean isSystemMsg;

	private boolean canSendMsg;

	private int yOff;

	/**
	 * Copied into every built message as the receiver uid.
	 */
	private long bodyId;

	/**
	 * These values only choose a branch in buildMessage; the stored message type differs, e.g.
	 * SEND_CUSTOM yields type 9 and SEND_URL_IMAGE yields type 22.
	 */
	private final static int SEND_TEXT = 1;
	private final static int SEND_IMAGE = 2;
	private final static int SEND_CUSTOM = 3;
	private final static int SEND_URL_IMAGE = 4;
	private View bottomView;
	private String mAvatar;

	/**
	 * Returns null when the branch lacks its input, so onSend saves and sends nothing: no
	 * favoriteItem for the custom or URL-image branches, or an empty imageLocalUri for the image
	 * branch.
	 */
	private IMMessage buildMessage(int type) {

		IMMessage item = new IMMessage();

		IMMessage lastItem = DB.findLastItem(IMMessage.class);

		// The new id continues from the last stored message, e.g. a last id of 41 gives 42; an
		// empty table gives 1.
		int lastId = lastItem == null ? 1 : lastItem.getId() + 1;

		item.setId(lastId);

		if (type == SEND_TEXT) {
			item.setContent(msgET.getText().toString());
			item.setType(1);
		} else {

			if (type == SEND_CUSTOM) {

				if (favoriteItem == null) {
					return null;
				}

				JSONObject json = new JSONObject();
				json.put("type", "Favorite");
				json.put("text", "工作引导");
				json.put("id", favoriteItem.getId());
				json.put("imageUrl", favoriteItem.getImages());
				json.put("content", favoriteItem.getText());
				item.setCustomString(json.toJSONString());
				item.setTitle("工作引导");
				if (!TextUtils.isEmpty(favoriteItem.getImages())) {
					// Only the first comma-separated image becomes the preview, e.g. "a.jpg,b.jpg"
					// gives "a.jpg"; the full list is kept by setImageUriList.
					String[] split = favoriteItem.getImages().split(",");
					item.setImageUri(split[0]);

				}
				item.setContent(favoriteItem.getText());
				item.setImageUriList(favoriteItem.getImages());
				item.setType(9);

			} else if (type == SEND_URL_IMAGE) {

				if (favoriteItem == null) {
					return null;
				}

				// If reading or splitting the images throws, the error is only printed and the
				// message is still returned without an image uri.
				try {

					item.setContent("[图片]");
					item.setType(22);
					String[] split = favoriteItem.getImages().split(",");
					item.setImageUri(split[0]);

				} catch (Exception e) {

					e.printStackTrace();
				}

			} else {

				// This branch covers SEND_IMAGE and any other value, and reads the path fields
				// that LoadImgThread filled in.
				item.setContent("[图片]");
				item.setType(2);

				if (LocalFileUtils.isEmptyPath(imageLocalUri)) {
					return null;
				}

				item.setLocalImageUri(imageLocalUri);
				item.setImageAbsPath(imageLocalAbsPath);
			}

		}

		item.setCreatTime(System.currentTimeMillis());

		item.setSenderUid(User.getUser().getCurUid());
		item.setReceiverUid(this.bodyId);

		item.setPeer(this.item.getToAccount());
		// Status 0 marks the message as pending until onDoneAction sets 1 for success or 2 for
		// failure.
		item.setStatus(0);

		return item;

	}

	/**
	 * Switches to the read-only system layout: the input bar is hidden and the list fills from the
	 * top, which suits the reversed order used by loadDataFromDB.
	 */
	private void changeSystemMsgView() {

		bottomView.setVisibility(View.GONE);
		mListView.setStackFromBottom(false);
		mAdapter.isCircleAvatar = false;

		getTitleBar().getRightButton().setVisibility(View.GONE);

	}

	/**
	 * Written by LoadImgThread on a worker thread and read by buildMessage when the handler
	 * triggers an image send.
	 */
	String imageLocalUri, imageLocalAbsPath;
	/**
	 * Built with the no-argument constructor during construction, so it runs on the thread that
	 * created the activity; any message hides the loading dialog and sends the image.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);

			showOrHiddenLoading(false);
			onSend(SEND_IMAGE);
		};
	};

	/**
	 * Runs on a new thread started from the picker callback, turns the picked path into a file uri
	 * and an absolute path, and hands off to handler.
	 */
	public class LoadImgThread implements Runnable {
		String path;
		Bitmap bm;

		public LoadImgThread(String path, Bitmap bm) {
			this.path = path;
			this.bm = bm;
		}

		@Override
		public void run() {
			showOrHiddenLoading(true);

			try {

				File file = new File(path);

				imageLocalUri = Uri.fromFile(file).toString();
				imageLocalAbsPath = file.getAbsolutePath();
				// The fields must be set before this message is posted, because the handler's
				// onSend reads them immediately.
				handler.obtainMessage(0).sendToTarget();

			} catch (Exception e) {

				e.printStackTrace();
			}

		};
	};

	/**
	 * Posts the message to the favorites save endpoint; an image message (type 2) sends blank
	 * content and its single image uri instead of the image list, and the result is shown as a
	 * toast.
	 */
	final void favorit(final IMMessage item) {

		showLoading();

		JSHttp http = new JSHttp();

		String content = item.getContent();
		String imageUriList = item.getImageUriList();

		if (item.getType() == 2) {
			content = "";

			imageUriList = item.getImageUri();
		}

		http.putToBody("content", content);
		http.putToBody("imageUrl", imageUriList);

		http.post("/favorites/saveFavoritesEdit", Resp.SimpleResp.class, new PostResponseListener() {

			@Override
			public void onPostResponse(JSHttp http, BaseResponse r) {

				hideLoading();

				if (r.success) {
					toast("收藏成功!");
				} else {
					toast(r.msg);
				}

			}
		});

	}

	private void getLeaveMsg() {

		// A zero target uid means there is nothing to fetch, so no request is made.
		if (item.getToUID() == 0) {
			return;
		}

		JSHttp http = new JSHttp();
		http.putToBody("toSystemUid", item.getToUID());

		http.post("/favorites/getMessageByJobId", Resp.LeaveMsgListResp.class, new PostResponseListener() {

			@Override
			public void onPostResponse(JSHttp http, BaseResponse r) {

				try {
					Resp.LeaveMsgListResp resp = (Resp.LeaveMsgListResp) r;
					if (resp.success) {
						List<LeaveMsg> list = resp.leaveMsgList;

						// The same 10 dp radius fills all eight values, an x and a y radius for
						// each of the four corners.
						int radius = DisplayUtils.dpToPx(10);

						if (!CommonUtils.isEmpty(list)) {
							for (LeaveMsg m : list) {

								View view = getLayoutInflater().inflate(R.layout.view_leave_msg_ring_item, null);
								View content = view.findViewById(R.id.content);
								TextView title = (TextView) view.findViewById(R.id.title);
								TextView msg = (TextView) view.findViewById(R.id.msg);
								content.setBackgroundDrawable(CommonUtils.createCornerGradient(getResources().getColor(R.color.white), new float[] { radius, radius, radius,
										radius, radius, radius, radius, radius }));

								title.setText(m.title);
								msg.setText(m.content);

								// Each leave message becomes a list header, which shifts adapter
								// positions against visible children; resend accounts for this.
								mListView.addHeaderView(view);

							}

						}

					}
				} catch (Exception e) {
					Logger.error("", e.getMessage());
				}

			}
		});

	}

	private int getLocalKeyBoardHeight() {

		return PreferenceUtils.getInt2("", 0);
	}

	/**
	 * Picks the document action on KitKat and newer and the older content action otherwise; picker
	 * is created here, so the fallback branch of onActivityResult only handles results after this
	 * has run.
	 */
	private void goToGallary() {

		final Intent intent = new Intent();

		intent.setType("image/*");

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {

			intent.setAction(Intent.ACTION_OPEN_DOCUMENT);

		} else {

			intent.setAction(Intent.ACTION_GET_CONTENT);

		}

		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.putExtra("same", "same1");

		startActivityForResult(intent, ImagePicker.pickRequestCode);
		picker = new ImagePicker(this);

	}

	private void init() {

		bottomView = getView(R.id.bottom);

		mListView = (ListView) findViewById(R.id.listView);

		View footView = LayoutInflater.from(this).inflate(R.layout.view_foot, null);

		Intent intent = getIntent();
		// item must be read first, because the conversation, the adapter setup, the DB query and
		// onMessage all depend on its target account.
		item = (MessageListItem) intent.getSerializableExtra("MessageListItem");

		IMService.setCurrentOpenAccount(item.getToAccount());

		this.isGroupChat = intent.getBooleanExtra("isGroupChat", false);
		this.isSystemMsg = intent.getBooleanExtra("isSystemMsg", false);
		this.canSendMsg = intent.getBooleanExtra("canSendMsg", true);

		// An existing conversation is reused; send rebuilds one the same way if it is still null.
		if (conversation == null) {
			if (this.isGroupChat) {
				conversation = IMConversation.forGroup(item.getToAccount());
			} else {
				conversation = IMConversation.forC2C(item.getToAccount());
			}
		}

		conversation.markRead();

		setTitle(item.getTitle());
		mAvatar = intent.getStringExtra("avatar");

		mListView.addFooterView(footView);


		mAdapter = new ChatMessageAdapter<IMMessage>(this);
		mAdapter.setActionListener(this);

		// A single chat shows the avatar passed in the intent; a group chat sets the adapter flag
		// instead and refreshes its members through matchAvatar.
		if (!isGroupChat) {

			mAdapter.avatarUrl = mAvatar;

		} else {
			mAdapter.isGroupChat = true;
		}

		mListView.setAdapter(mAdapter);

		msgET = (EditText) findViewById(R.id.send_edittext);
		msgET.addTextChangedListener(this);

		msgET.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View view, MotionEvent ev) {

				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					showSoftInputAndDismissMenu();
				}
				// Returning false lets the EditText still handle the touch, so focus and the
				// cursor work normally.
				return false;
			}});

		sendBtn = (Button) findViewById(R.id.send_btn);
		sendBtn.setOnClickListener(this);

		addBtn = (ImageButton) getView(R.id.add_btn);
		addBtn.setOnClickListener(this);

		toolView = getView(R.id.tool_view);

		addImgBtn = (TextView) getView(R.id.add_img_btn);
		addImgBtn.setOnClickListener(this);

		getView(R.id.favorites).setOnClickListener(this);

		// Person users cannot open favorites; for the other users the button starts
		// FavoritesActivity with request code 65535.
		if (User.getUser().isPerson()) {
			getView(R.id.favorites).setVisibility(View.GONE);
		}

		ResizeView resizeView = (ResizeView) getView(R.id.resizeView);

		resizeView.setListener(new ResizeView.Listener() {

			@Override
			public void onSoftKeyboardShown(int l, int t, int oldL, int oldT) {

				// The view top moves up by the keyboard height, e.g. oldT 1800 and t 1000 give
				// 800, which is above 300, so it is treated as a keyboard and saved; smaller moves
				// count as no keyboard.
				int realHeight = oldT - t;

				if (realHeight > 300) {

					mShowSoftInput = true;
					Logger.error("", "softKeyboardHeight  =  " + realHeight);
					PreferenceUtils.setSoftKeyboardHeight(realHeight);
					setToolViewHeight(realHeight);

				} else {
					mShowSoftInput = false;
				}

			}
		});
		resizeView.setOnKbdStateListener(this);

		// Uses the last saved keyboard height; setToolViewHeight ignores 0, so the layout height
		// stays until a height has been measured.
		setToolViewHeight(PreferenceUtils.getSoftKeyboardHeight());

		if (isSystemMsg) {
			changeSystemMsgView();
		}

		if (!canSendMsg) {
			bottomView.setVisibility(View.GONE);
		}

		IMManager.getInstance().addMessageListener2(this);
		loadDataFromDB();

		addKeyboardObserverOnView(mListView);

		if (this.isGroupChat) {
			matchAvatar();
		}

	}

	/**
	 * Loads only rows for the current uid and this peer; system messages are reversed, and on any
	 * exception the error is logged and the adapter is left as it was.
	 */
	private void loadDataFromDB() {
		List<IMMessage> list = null;

		try {

			list = DB.findAllWithWhere(IMMessage.class, " userId = ? and peer = ?", String.valueOf(User.getUser().getCurUid()), item.getToAccount());

			if (isSystemMsg) {
				Collections.reverse(list);
			}

			mAdapter.add(list);
			mAdapter.reload();

		} catch (Exception e) {

			Logger.error("", e.getMessage());
		}

	}

	/**
	 * Replaces the cached members of this group with the server list, tags each one with the group
	 * account, saves them, and reloads the adapter.
	 */
	private void matchAvatar() {

		JSHttp http = new JSHttp();
		http.putToBody("id", item.getGroupId());
		http.post("/chat/members", Resp.MemberListResp.class, new PostResponseListener() {

			@Override
			public void onPostResponse(JSHttp http, BaseResponse r) {
				try {
					Resp.MemberListResp resp = (Resp.MemberListResp) r;
					if (resp.success) {
					
						DB.deleteAllWithCondition(GroupMember.class, " groupAccount = ? ", item.getToAccount());
						
						for (GroupMember m : resp.list) {
							m.setGroupAccount(item.getToAccount());
						}
						
						
						DB.saveAll(resp.list);
						
						mAdapter.reload();

					}
				} catch (Exception e) {
					Logger.error("", e.getMessage());
				}

			}
		});

	}

	/**
	 * The send callback may arrive off the UI thread, so the status is saved here and the list
	 * refresh is posted with runOnUiThread; only status 1 lets showCopyDialog offer the favorite
	 * entry.
	 */
	final void onDoneAction(boolean isSuccess, final IMMessage msg) {

		try {

			if (isSuccess) {
				msg.setStatus(1);
			} else {
				msg.setStatus(2);
			}

			msg.save();

			this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mAdapter.notifyDataSetChanged();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The message is saved and shown with status 0 before sending, so the row appears at once and
	 * the callback only changes its status.
	 */
	final void onSend(int what) {

		try {

			final IMMessage msg = buildMessage(what);

			if (msg != null) {

				DB.saveItem(msg);

				mAdapter.add(msg);
				mAdapter.notifyDataSetChanged();

				send(msg);

				// Clearing the input fires afterTextChanged, which swaps the send button back to
				// the add button; this also happens after image and favorite sends.
				msgET.setText("");
			}

		} catch (Exception e) {
			Logger.error("", e.getMessage());
		}

	}

	private void send(final IMMessage msg) {

		if (conversation == null) {

			if (this.isGroupChat) {
				conversation = IMConversation.forGroup(item.getToAccount());
			} else {
				conversation = IMConversation.forC2C(item.getToAccount());
			}

		}

		conversation.sendMessage(msg, new Callback<String>() {

			@Override
			public void onDone(String response, String info) {
				// A null info string counts as success; anything else marks the message as failed.
				onDoneAction(info == null, msg);
			}
		});
	}

	final void setToolViewHeight(int height) {
		// A zero height is ignored; otherwise the existing layout params object is changed in
		// place.
		if (height != 0) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) toolView.getLayoutParams();
			layoutParams.height = height;
		}
	}

	/**
	 * Builds the menu entries in order, so the meaning of the tapped index depends on which
	 * entries exist: e.g. a sent, non-text message for a company user has only the favorite entry,
	 * so index 0 calls favorit.
	 */
	private void showCopyDialog(int index, final boolean isText) {

		final IMMessage item = mAdapter.getItem(index);
		List<String> list = new ArrayList<String>();

		if (isText) {
			list.add("复制");

		}

		if (item.getStatus() == 1 && User.getUser().isCompnay()) {

			list.add("收藏");
		}

		if (list.size() != 0) {
			final String[] array = list.toArray(new String[0]);
			new AlertDialog.Builder(ChatActivity.this).setTitle("").setItems(array, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int index) {
					if (index == 0) {
						if (isText) {
							CommonUtils.copyToClipboard(item.getContent(), ChatActivity.this);
						} else {
							favorit(item);
						}

					} else {

						favorit(item);
					}

				}
			}).show();
		}

	}

	/**
	 * 显示对话框
	 * 
	 * @param show
	 *            显示如果为true ,否则如果为false
	 */
	final void showOrHiddenLoading(final boolean show) {

		// Shows or hides the dialog directly on the main thread and posts to it from any other
		// thread, as LoadImgThread needs.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			// UI Thread
			if (show) {
				showLoading("读取图片信息,请稍等...");
			} else {
				hideLoading();
			}

		} else {

			this.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					if (show) {
						showLoading("读取图片信息,请稍等...");
					} else {
						hideLoading();
					}
				}
			});

		}

	}

	/**
	 * 显示软键盘 并且隐藏菜单
	 */
	final void showSoftInputAndDismissMenu() {

		// Acts only while the tool panel is open: it switches to pan mode, clears mShowSoftInput,
		// focuses the input, forces the keyboard and makes the panel INVISIBLE rather than GONE.
		if (toolView.getVisibility() == View.VISIBLE) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			mShowSoftInput = false;
			msgET.requestFocus();

			final InputMethodManager manager = (InputMethodManager) ChatActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);

			if (manager != null) {
				manager.showSoftInput(msgET, InputMethodManager.SHOW_FORCED);
			}

			invibleBottomMenu();
		}

	}

	@Override
	public void afterTextChanged(Editable s) {

		// Whitespace-only text counts as empty, so the send button only appears once there is real
		// text.
		if (s.toString().trim().length() == 0) {
			sendBtn.setVisibility(View.GONE);
			addBtn.setVisibility(View.VISIBLE);
		} else {

			sendBtn.setVisibility(View.VISIBLE);
			addBtn.setVisibility(View.GONE);

		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/**
	 * Only ACTION_DOWN goes through the custom handling: it closes the panel when the touch is
	 * outside the bottom bar, and it hides the keyboard when the focused input is touched outside.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {

			if (toolView.getVisibility() == View.VISIBLE) {

				if (!CommonUtils.isPointInView(bottomView, ev.getX(), ev.getY())) {

					showBottomMenu(false);
				}

			}

			View v = getCurrentFocus();
			// The empty branches keep the keyboard when the touch lands on the send button, the
			// add button or the tool panel.
			if (CommonUtils.isPointInView(sendBtn, ev.getX(), ev.getY())) {
			} else if (isShouldHideInput(v, ev)) {

				if (CommonUtils.isPointInView(addBtn, ev.getX(), ev.getY())) {

				} else if (CommonUtils.isPointInView(toolView, ev.getX(), ev.getY())) {

				} else {
					final InputMethodManager imm = (InputMethodManager) ChatActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
						getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						mShowSoftInput = false;
						showBottomMenu(false);
					}
				}

			}

			// 必不可少，否则所有的组件都不会有TouchEvent了
			return super.dispatchTouchEvent(ev);
		}
		// Events other than ACTION_DOWN go to the window first and then to onTouchEvent.
		return getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
	}

	public void focusToInput(boolean gotoInput) {

		if (gotoInput) {
			msgET.requestFocus();
		} else {
			addBtn.requestFocusFromTouch();
		}
	}

	public void invibleBottomMenu() {

		toolView.setVisibility(View.INVISIBLE);
	}

	public boolean isShouldHideInput(View v, MotionEvent event) {
		// Returns true only when the focused view is an EditText and the touch is outside it; a
		// null or non-EditText focus gives false.
		if (v != null && (v instanceof EditText)) {

			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();

			if (CommonUtils.isPointInView(v, event.getX(), event.getY())) {

				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Set from the FavoritesActivity result and read by buildMessage for the custom and URL-image
	 * branches.
	 */
	private FavoriteItem favoriteItem;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// 65535 is the request code used by the favorites button. A favorite without images is
		// sent as plain text through msgET; one with images is sent as a custom message, with
		// empty text replaced by the image placeholder first.
		if (resultCode == RESULT_OK && requestCode == 65535) {
			favoriteItem = (FavoriteItem) data.getSerializableExtra("Favorite");

			// for工作引导
			if (TextUtils.isEmpty(favoriteItem.getImages())) {

				// 文字
				msgET.setText(favoriteItem.getText());
				onSend(SEND_TEXT);

			} else {

				if (TextUtils.isEmpty(favoriteItem.getText())) {
					favoriteItem.setText("[图片]");
					onSend(SEND_CUSTOM);

				} else {

					onSend(SEND_CUSTOM);

				}

			}

		} else if (resultCode == 999) {

			// Result code 999 empties the adapter and reloads it.
			mAdapter.removeAll();
			mAdapter.reload();
		} else if (resultCode == 11) {

			// Result code 11 comes back from the chat detail screen started in
			// onRightButtonPressed and replaces the current item.
			item = (MessageListItem) data.getSerializableExtra("item");

		} else {

			// Any other result goes to the picker, whose callback starts LoadImgThread with the
			// picked path.
			if (picker != null) {

				picker.onActivityResult(requestCode, resultCode, data, new ImagePickCallback() {

					@Override
					public void onImagePicked(final Bitmap bm, final String path) {
						new Thread(new LoadImgThread(path, bm)).start();
					}
				});
			}
		}
	}


	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Leave messages are fetched each time the window is attached, and they are added as list
		// headers.
		getLeaveMsg();
	}

	@Override
	public void onAvatar(int index) {
		try {

			// Only group chats respond. The member is found by the sender account; role 1 opens
			// the person detail screen and any other role opens the company detail screen, and any
			// lookup failure is only logged.
			if (this.isGroupChat) {

				IMMessage item = mAdapter.getItem(index);
				GroupMember groupMember = DB.selectOneItem("", GroupMember.class, " toAccount = ? ", item.getSender());
				if (groupMember.getCurrentRole() == 1) {

					Intent intent = new Intent(this, PersonDetailActivity.class);
					Person person = new Person();
					person.uid = groupMember.getUid();
					intent.putExtra("person", person);
					startActivity(intent);
				} else {
					Intent intent = new Intent(this, CompanyDetailActivity.class);
					intent.putExtra("userId", groupMember.getUid());
					startActivity(intent);
				}

			}

		} catch (Exception e) {

			Logger.error("", e.getMessage());
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.add_img_btn:

			goToGallary();

			break;

		case R.id.send_btn:

			onSend(SEND_TEXT);

			break;

		case R.id.add_btn:

			// Shows the tool panel in place of the keyboard; pan mode with a hidden state keeps
			// the window from resizing while the keyboard closes.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			showBottomMenu(true);
			final InputMethodManager manager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

			if (manager != null) {
				manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}

			break;
		case R.id.favorites:

			Intent intent = new Intent(this, FavoritesActivity.class);
			startActivityForResult(intent, 65535);// 工作收藏 公司身份才能查看

			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		// init runs before the receiver is registered, because the receiver writes the
		// announcement into item.
		init();
		IntentFilter intentFilter = new IntentFilter("announcement");
		registerReceiver(new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				String msg = intent.getStringExtra("announcement");
				item.setAnnouncement(msg);

			}
		}, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops receiving messages and resets the open account that init set.
		IMManager.getInstance().removeMessageListener2(this);
		IMService.setCurrentOpenAccount("");
	}

	@Override
	public void onKeyBoardStateChange(int state) {

		switch (state) {
		case -1:

			final InputMethodManager manager = (InputMethodManager) ChatActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);

			if (manager != null) {
				manager.isActive();
			}

			// Closes the panel when it was only made INVISIBLE by showSoftInputAndDismissMenu, or
			// when it is GONE and no keyboard was measured, and restores resize mode.
			if (toolView.getVisibility() == View.INVISIBLE || !mShowSoftInput && toolView.getVisibility() == View.GONE) {

				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				toolView.setVisibility(View.GONE);

			}

			break;
		}

	}

	@Override
	public void onKeyboardHide(int keyboardHeight) {
		super.onKeyboardHide(keyboardHeight);

		// yOff holds the current keyboard height: 0 while hidden, or the value from CommonUtils
		// while shown.
		yOff = 0;

	}

	@Override
	public void onKeyboardShow(int keyboardHeight) {
		super.onKeyboardShow(keyboardHeight);

		yOff = CommonUtils.getKeyboardHeight(ChatActivity.this);
	}

	@Override
	public void onLongPressed(int index, boolean isText) {
		showCopyDialog(index, isText);
	}

	@Override
	public void onMessage(IMMessage message) {

		// Messages for other peers are ignored; a matching one marks the conversation read, is
		// flagged incoming, and is appended.
		if (item.getToAccount().equals(message.getPeer())) {

			if (conversation != null) {
				conversation.markRead();
			}

			message.setIncoming(true);
			mAdapter.add(message);
			mAdapter.reload();
		}

	}

	@Override
	public void onPressed(int index) {

		try {

			IMMessage item = mAdapter.getItem(index);

			// Type 2 opens the image viewer, preferring the local uri over the remote one; type 9
			// opens the favorite detail rebuilt from the stored image list and content; other
			// types do nothing.
			if (item.getType() == 2) {

				Intent intent = new Intent(ChatActivity.this, ImageDetailActivity.class);

				intent.putExtra("showIndex", false);

				ArrayList<String> list = new ArrayList<String>();

				if (LocalFileUtils.isEmptyPath(item.getLocalImageUri())) {
					list.add(item.getImageUri());
				} else {
					list.add(item.getLocalImageUri());
				}

				intent.putExtra("URLS", list);
				startActivity(intent);

			} else if (item.getType() == 9) {

				Intent intent = new Intent(ChatActivity.this, FavoriteDetailActivity.class);

				FavoriteItem favoriteItem = new FavoriteItem();

				favoriteItem.setImages(item.getImageUriList());
				favoriteItem.setText(item.getContent());

				intent.putExtra("item", favoriteItem);
				startActivity(intent);

				return;

			}

		} catch (Exception e) {
			Logger.error("", e.getMessage());
		}

	}

	@Override
	public void onRightButtonPressed() {

		// Request code 11 matches result code 11 in onActivityResult, which reads back the updated
		// item.
		Intent intent = new Intent(ChatActivity.this, isGroupChat ? GroupChatDetailActivity.class : PersonChatDetailActivity.class);
		intent.putExtra("item", item);
		startActivityForResult(intent, 11);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void resend(int index) {

		// The index is an adapter position, but getChildAt counts only visible rows, leave-message
		// headers included, so the headers are added and the first visible position is subtracted;
		// for example, position 12 below 1 header with row 10 first on screen gives child 3.
		ChatItemHolder holder = (ChatItemHolder) mListView.getChildAt(index + mListView.getHeaderViewsCount() - mListView.getFirstVisiblePosition()).getTag();

		// The visible row switches to its sending state; onDoneAction later sets the final status
		// and refreshes the list.
		holder.sendingProgress.setVisibility(View.VISIBLE);
		holder.resendButton.setVisibility(View.GONE);

		send(mAdapter.getItem(index));

	}

	/**
	 * 是否显示菜单
	 * 
	 * @param bshow
	 */
	public void showBottomMenu(boolean bshow) {

		// Hiding uses GONE, while showSoftInputAndDismissMenu uses INVISIBLE;
		// onKeyBoardStateChange treats the two states differently.
		toolView.setVisibility(bshow ? View.VISIBLE : View.GONE);
	}

}
