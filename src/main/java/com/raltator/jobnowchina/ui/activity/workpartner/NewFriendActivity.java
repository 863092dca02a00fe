/*
 * Lists friend requests passed in under the "data" extra. Each request can be accepted through the
 * adapter's action callback or deleted from a long-press menu. Both actions post the friend id,
 * and on success they change the in-memory Friend and redraw. A delete also removes the entry from
 * the adapter. Any success sets isChanged. On back, isChanged decides whether the adapter's
 * current list is returned under "data" with result 111, so the caller gets a result only when
 * something changed.
 */
package com.raltator.jobnowchina.ui.activity.workpartner;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raltator.jobnowchina.adapter.FriendActionListener;
import com.raltator.jobnowchina.adapter.NewFriendAdapter;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.Friend;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.ui.activity.BaseActivity;

import java.util.ArrayList;

/**
 * 新的朋友
 *
 */
public class NewFriendActivity extends BaseActivity implements AdapterView.OnItemLongClickListener,FriendActionListener{

	private ListView listView;

	NewFriendAdapter<Friend> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_friend);
		setTitle(R.string.new_friend);
		init();
	}

	private void init(){
		listView = (ListView) getView(R.id.listView);
		listView.setOnItemLongClickListener(this);
		mAdapter = new NewFriendAdapter<Friend>(this);
		// The serializable extra is cast to a raw ArrayList and added to the adapter.
		mAdapter.add((ArrayList) getIntent().getSerializableExtra("data"));
		// Registers this activity so the adapter's accept control reaches action(position).
		mAdapter.setListener(this);
		listView.setAdapter(mAdapter);
	}

	private void accept(final Friend friend){
		showLoading(getString(R.string.loading));
		JSHttp http = new JSHttp(this);
		http.putToBody("id", friend.getFriendId());
		http.post("/friend/applyAccept", Resp.FriendListResp.class, new PostResponseListener() {

			@Override
			public void onPostResponse(JSHttp http, BaseResponse response) {
				hideLoading();
				if(response.success){
					// Marks the screen as changed so onBackPressed hands the updated list back.
					isChanged = true;
					// Marks the request as accepted in memory, so the redraw shows it without
					// fetching the list again.
					friend.setTmpAgree(true);
					mAdapter.reload();
				}

			}
		});
	}

	final void deleteFriend(final Friend friend){
		showLoading(getString(R.string.loading));
		JSHttp http = new JSHttp(this);
		http.putToBody("id", friend.getFriendId());
		http.post("/friend/delete", Resp.SimpleResp.class, new PostResponseListener() {

			@Override
			public void onPostResponse(JSHttp http, BaseResponse response) {
				hideLoading();
				if(response.success){
					isChanged = true;
					// The friend is taken out of the adapter before the redraw, so the row
					// disappears and is absent from the list returned on back.
					mAdapter.remove(friend);
					friend.delete();
					mAdapter.reload();
				}

			}
		});
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		Friend friend = mAdapter.getItem(position);
		showDeleteDialog(friend);
		// Returning false leaves the long press unconsumed.
		return false;
	}

	private void showDeleteDialog(final Friend friend){
		new AlertDialog.Builder(this).setTitle("").setItems(new String[]{"删除"}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The menu has one entry, so index 0 is the delete choice.
				if(which == 0){
					deleteFriend(friend);
				}
			}
		}).show();
	}

	@Override
	public void action(int position) {//接收邀请
		Friend friend = mAdapter.getItem(position);
		accept(friend);
	}

	@Override
	public void onLeftButtonPressed() {
		// Goes through onBackPressed so the same result logic runs for the title button and the
		// system back key.
		onBackPressed();
	}

	boolean isChanged;
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// When nothing changed, no result is set, so the caller receives the default cancelled
		// result.
		if(isChanged){
			intent.putExtra("data", (ArrayList)mAdapter.getList());
			setResult(111, intent);
		}
		super.onBackPressed();
	}

}
