/*
 * Shows the conversation list in a fragment placed in the activity's content area. The fragment
 * fetches /chat/list each time it resumes and each time the IM manager reports a message, and
 * replaces all of the adapter's rows with the reply. The work-account conversations from the reply
 * are kept aside and passed on when their single combined row is tapped. The fragment registers as
 * an IM listener when its view is first built and unregisters in onDestroy.
 */
package com.raltator.jobnowchina.ui.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.raltator.jobnowchina.adapter.MessageListAdapter;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.imkit.IMManager;
import com.raltator.jobnowchina.imkit.IMMessage;
import com.raltator.jobnowchina.imkit.IMMessageListener;
import com.raltator.jobnowchina.model.MessageListItem;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.ActivityFragment;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.activity.workpartner.ChatActivity;
import com.raltator.jobnowchina.ui.activity.workpartner.CommunicationListActivity;
import com.raltator.jobnowchina.ui.activity.workpartner.InviteListActivity;
import com.raltator.jobnowchina.ui.activity.workpartner.JobAccountListActivity;
import com.raltator.jobnowchina.ui.activity.workpartner.RecommendListActivity;
import com.raltator.jobnowchina.ui.widget.BaseListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen that shows the conversation list fragment, the one the home screen's message tab shows.
 */
public class MessageHomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The value returned by showBack(true) is the fragment that gets added.
		addFragment(android.R.id.content, new MessageListFragment().showBack(true));
	}

	/**
	 * The conversations from /chat/list, the work-account ones folded into one row; the header
	 * opens the contacts. Each row opens the screen of its type.
	 */
	public static class MessageListFragment extends ActivityFragment implements AdapterView.OnItemClickListener,
			IMMessageListener {

		MessageListAdapter<MessageListItem> mAdapter;
		BaseListView mListView;
		/**
		 * Replaced by each successful /chat/list reply and copied into the intent when the
		 * work-account row is tapped.
		 */
		List<MessageListItem> mJobAccountList;

		@Override
		protected int getLayoutId() {
			return R.layout.activity_message_home;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = super.onCreateView(inflater, container, savedInstanceState);
			// Setup runs only while isFirstLoad is true, so the header, the adapter and the IM
			// listener are not added a second time when the view is created again.
			if (isFirstLoad) {
				getTitleBar().getTextView().setText(R.string.title_activity_message_home);
				mListView = (BaseListView) findViewById(R.id.msg_listView);
				// Both pull gestures are off, so the list changes only through load().
				mListView.setPullLoadEnable(false);
				mListView.setPullRefreshEnable(false);
				// The header takes list position 0 and shifts every adapter row by one, which
				// onItemClick undoes.
				mListView.addHeaderView(inflater.inflate(R.layout.view_msg_list_header, mListView, false));
				mAdapter = new MessageListAdapter<MessageListItem>(getActivity());
				mListView.setAdapter(mAdapter);
				mListView.setOnItemClickListener(this);
				// Registered here once and removed in onDestroy, and each incoming message
				// triggers onMessage.
				IMManager.getInstance().addMessageListener2(this);
			}
			return view;
		}

		/**
		 * A logged-out user gets an empty list and no request is made. A failed reply leaves the
		 * current rows and mJobAccountList as they were.
		 */
		private void load() {
			if (!User.isLogined()) {
				mAdapter.removeAll();
				mAdapter.reload();
				return;
			}
			new JSHttp().post("/chat/list", Resp.ChatListResp.class, new PostResponseListener() {
				@Override
				public void onPostResponse(JSHttp http, BaseResponse res) {
					if (res.success) {
						Resp.ChatListResp resp = (Resp.ChatListResp) res;
						mJobAccountList = resp.jobAccountList;
						// The unread count for the combined work-account row is kept on the
						// adapter and shown on its next reload.
						mAdapter.workAccountUnreadNum = resp.unreadJobAccCount;
						mAdapter.removeAll();
						mAdapter.add(resp.chatList);
						mAdapter.reload();
					}
				}
			});
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Turns the list position into an adapter index. With one header, a tap on position 0
			// gives -1 and opens the contacts, and a tap on position 3 opens adapter item 2.
			position -= mListView.getHeaderViewsCount();
			if (position < 0) {
				startActivity(new Intent(getActivity(), CommunicationListActivity.class));
				return;
			}
			MessageListItem item = mAdapter.getItem(position);
			Intent intent;
			switch (item.getType()) {
			case MessageListItem.WORK_ACCOUNT:
				intent = new Intent(getActivity(), JobAccountListActivity.class);
				// putExtra takes a Serializable, so the List is copied into an ArrayList first.
				intent.putExtra("data", new ArrayList<MessageListItem>(mJobAccountList));
				break;
			case MessageListItem.RECOMAND_ACCOUNT:
				intent = new Intent(getActivity(), RecommendListActivity.class);
				intent.putExtra("item", item);
				break;
			case MessageListItem.MSG_INVATIE:
				intent = new Intent(getActivity(), InviteListActivity.class);
				intent.putExtra("item", item);
				break;
			// Ordinary chats, group chats and system messages all go to ChatActivity, and the two
			// boolean extras tell it which one it is.
			default:
				intent = new Intent(getActivity(), ChatActivity.class);
				intent.putExtra("MessageListItem", item);
				intent.putExtra("avatar", item.getAvatar());
				intent.putExtra("isGroupChat", item.getType() == MessageListItem.GROUP_CHAT);
				intent.putExtra("isSystemMsg", item.getType() == MessageListItem.SYSTEM_MSG);
				break;
			}
			startActivity(intent);
		}

		@Override
		public void onMessage(IMMessage msg) {
			// Any message reloads the whole list instead of updating a single row.
			load();
		}

		@Override
		public void onResume() {
			super.onResume();
			// Reloading on every resume shows the state as it is after coming back from a chat or
			// list screen.
			load();
		}

		@Override
		public void onDestroy() {
			// The listener is removed before the fragment is torn down, so later messages no
			// longer call load().
			IMManager.getInstance().removeMessageListener2(this);
			super.onDestroy();
		}
	}
}
