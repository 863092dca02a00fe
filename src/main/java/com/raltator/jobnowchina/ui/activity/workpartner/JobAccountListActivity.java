/*
 * Lists "work account" conversations, starting from the list passed as the "data" extra. The list
 * is refreshed from /chat/list on every resume and reordered as instant messages arrive. init
 * fills the adapter and registers this screen as a message listener, and onDestroy removes it
 * again. onMessage moves the matching conversation to the top with its newest text, time and
 * unread count, and falls back to a server reload when no row matches. Tapping a row opens
 * ChatActivity, and the right button opens CommunicationListActivity.
 */
package com.raltator.jobnowchina.ui.activity.workpartner;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.raltator.jobnowchina.adapter.MessageListAdapter;
import com.raltator.jobnowchina.adapter.MessageListViewHolder;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.db.DB;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.imkit.IMConversation;
import com.raltator.jobnowchina.imkit.IMManager;
import com.raltator.jobnowchina.imkit.IMMessage;
import com.raltator.jobnowchina.imkit.IMMessageListener;
import com.raltator.jobnowchina.model.MessageListItem;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.widget.BaseListView;
import com.raltator.jobnowchina.util.CommonUtils;
import com.raltator.jobnowchina.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作通页面
 *
 */
public class JobAccountListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        IMMessageListener {


    MessageListAdapter<MessageListItem> mAdapter;
    BaseListView mListView;

    /**
     * Taken from the "data" extra and shown until the first server reply replaces it.
     */
    public ArrayList<MessageListItem> jobAccountList;

    private void init() {

        jobAccountList = (ArrayList<MessageListItem>) getIntent().getSerializableExtra("data");
        mListView = (BaseListView) getView(R.id.msg_listView);

        // Both pull gestures are off; fresh data comes only from onResume and incoming messages.
        mListView.setPullLoadEnable(false);
        //沒有訊息不要下拉
        mListView.setPullRefreshEnable(false);

        mAdapter = new MessageListAdapter<MessageListItem>(this);
        mAdapter.workAccountMode = true;
        mAdapter.add(jobAccountList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // Registration here is paired with removeMessageListener2 in onDestroy.
        IMManager.getInstance().addMessageListener2(this);
    }

    /**
     * 从网络加载数据
     */
    private void load() {
        // Posts with no body; on success the adapter is replaced with jobAccountList, while the
        // cached rows of type "-4" are deleted and chatList, a different list, is saved to the
        // database.
        JSHttp http = new JSHttp();
        http.post("/chat/list", Resp.ChatListResp.class, new PostResponseListener() {

            @Override
            public void onPostResponse(JSHttp http, BaseResponse res) {
                try {
                    Resp.ChatListResp resp = (Resp.ChatListResp) res;
                    if (resp.success) {
                        mAdapter.removeAll();
                        mAdapter.add(resp.jobAccountList);
                        mAdapter.reload();
                        DB.deleteAllWithCondition(MessageListItem.class, " type = ? ", "-4");
                        DB.saveAll(resp.chatList);
                    }
                    // Runs on both success and failure so the list always leaves its loading
                    // state; a failed cast is caught below.
                    mListView.onLoadEnd(resp.isLastPage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 加载本地数据库数据
     */
    private void loadDataFromDB() {
        // Appends every stored conversation of the logged-in uid to whatever the adapter already
        // holds, without clearing it first.
        List<MessageListItem> list = DB.findAllWithWhere(MessageListItem.class, " userId = ? ",
                String.valueOf(User.getUser().getCurUid()));
        mAdapter.add(list);
        mAdapter.reload();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workmessage_list);
        setTitle(R.string.work_account);
        init();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        try {

            // getChildAt indexes only visible children, so the first visible position is
            // subtracted, e.g. position 7 with first visible 5 gives child 2; the unread badges
            // are hidden at once before the chat opens.
            MessageListViewHolder holder = (MessageListViewHolder) mListView
                    .getChildAt(
                            position - mListView.getFirstVisiblePosition())
                    .getTag();
            holder.unreadNumView.setVisibility(View.GONE);
            holder.xNumberView.setVisibility(View.GONE);
            // The adapter index excludes header views, so their count is subtracted from the list
            // position.
            MessageListItem data =
                    mAdapter.getItem(position
                            - mListView.getHeaderViewsCount());
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("MessageListItem", data);
            intent.putExtra("avatar", data.getAvatar());
            this.startActivity(intent);
        } catch (Exception e) {
            Logger.error("", e.getMessage());
        }
    }

    @Override
    public void onMessage(IMMessage msg) {
        boolean blFind = false;
        List<MessageListItem> list = mAdapter.getList();
        // A conversation matches when its toAccount equals the message's peer; only the first
        // match is updated.
        for (MessageListItem item : list) {
            if (msg.getPeer().equals(item.getToAccount())) {
                IMConversation chat = IMConversation.forC2C(item.getToAccount());
                if (msg != null) {
                    // Types -2 and -3 show the message's ext text, while all other types show its
                    // content.
                    if(item.getType() == -2 || item.getType() == -3){
                        item.setMsg(msg.getExt());
                    }else{
                        item.setMsg(msg.getContent());
                    }

                    item.setTime(CommonUtils.formatDate(msg.getCreatTime(), "MM-dd HH:mm"));
                }
                // The unread count comes from the IM conversation rather than being incremented
                // locally.
                item.setUnreadNum((int) chat.getUnreadCount());
                // Removing and reinserting at index 0 moves the row to the top; the break right
                // after stops the for-each over the list that was just modified.
                list.remove(item);
                list.add(0, item);
                mAdapter.reload();
                blFind = true;
                break;
            }
        }
        // A message from a peer not in the list triggers a full reload from the server.
        if (!blFind) {
            load();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the screen, including the first start after onCreate.
        this.load();
    }

    @Override
    protected void onDestroy() {
        IMManager.getInstance().removeMessageListener2(this);
        super.onDestroy();
    }

    @Override
    public void onRightButtonPressed() {

        startActivity(new Intent(this, CommunicationListActivity.class));
    }
}
