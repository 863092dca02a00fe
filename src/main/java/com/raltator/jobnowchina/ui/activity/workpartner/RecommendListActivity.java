/*
 * Shows recommendation messages stored locally for the current user in one chat conversation, and
 * opens a settings screen for that conversation. init reads the MessageListItem passed in, marks
 * its one-to-one conversation read and loads stored CustomMessage rows newest first. Each row's
 * JSON content becomes recommended jobs for a person account, or recommended people otherwise. The
 * settings screen answers through result codes: 999 makes the adapter clear and reload, while 112
 * carries the new do-not-disturb flag into the held item.
 */
package com.raltator.jobnowchina.ui.activity.workpartner;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.raltator.jobnowchina.adapter.RecommendListAdapter;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.db.DB;
import com.raltator.jobnowchina.imkit.IMConversation;
import com.raltator.jobnowchina.model.CustomMessage;
import com.raltator.jobnowchina.model.MessageListItem;
import com.raltator.jobnowchina.model.RecomendPerson;
import com.raltator.jobnowchina.model.RecommendJob;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class RecommendListActivity extends BaseActivity {

	private RecommendListAdapter mAdapter;

	/**
	 * Conversation passed by the caller as the "item" extra; init and onRightButtonPressed both
	 * read from it.
	 */
	private MessageListItem item;

	private ListView mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_recommend_list);
		setTitle(R.string.recomand_account);

		init();
	}

	@Override
	public void onRightButtonPressed() {
		Intent intent = new Intent(RecommendListActivity.this, RecommendSettingActivity.class);
		intent.putExtra("chatId", item.getChatId());
		intent.putExtra("peer", item.getToAccount());
		intent.putExtra("isNotDistrub", item.getIsNoDisturb()==1);
		// onActivityResult tells results apart by result code only, not by this request code.
		startActivityForResult(intent, 112);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 999 means the settings screen cleared the records; 112 means it closed without clearing
		// and sends isNotDistrub as 1 or 0, read here with 0 as the default.
		if (resultCode == 999) {
			mAdapter.removeAll();
			mAdapter.reload();
		} else if (resultCode == 112) {
			item.setIsNoDisturb(data.getIntExtra("isNotDistrub", 0));
		}
	}

	private void init() {

		item = (MessageListItem) getIntent().getSerializableExtra("item");

		IMConversation.forC2C(item.getToAccount()).markRead();

		mList = (ListView) getView(R.id.listView);

		loadDataFromDB();
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void loadDataFromDB() {

		try {
			List list = new ArrayList();

			// Person accounts read customType 1 and parse RecommendJob entries; all other accounts
			// read customType 2 and parse RecomendPerson entries.
			boolean isPerson = User.getUser().isPerson();

			//按userId和customType查询推荐消息
			List<CustomMessage> results = DB.findAllWithWhereOrder(" time desc ", CustomMessage.class, " userId = ? and customType = ? ", String.valueOf(User.getUser().getCurUid()), isPerson ? "1" : "2");

			for (CustomMessage message : results) {
				try {
			
				if (isPerson) {
					
					List tmp = JSON.parseArray(message.getContent(), RecommendJob.class);
					// Each message adds one inner list, so the adapter gets a list of lists in
					// descending time order, and every entry is stamped with its message's time.
					list.add(tmp);

					for (RecommendJob job : (List<RecommendJob>) tmp) {
						job.setTime(message.getTime());
					}
				} else {

					List tmp = JSON.parseArray(message.getContent(), RecomendPerson.class);
					list.add(tmp);
					
					for (RecomendPerson person : (List<RecomendPerson>) tmp) {
						person.setTime(message.getTime());
					}
				}
				} catch (Exception e) {
					// A message whose content fails to parse is logged and skipped before anything
					// is added, so the remaining messages still load.
					Logger.error("", e.getMessage());
				}
				
			}

			mAdapter = new RecommendListAdapter(this, isPerson);
			mAdapter.add(list);

			mList.setAdapter(mAdapter);

		} catch (Exception e) {
			// If the query fails, the error is logged and no adapter is set on the list.
			Logger.error("", e.getMessage());
		}
	}

}
