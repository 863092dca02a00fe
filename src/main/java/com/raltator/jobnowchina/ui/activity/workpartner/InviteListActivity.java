/*
 * Shows the current user's job invitations and lets the user agree to one, refuse it or open the
 * job. The invitations are read from locally stored custom messages of type "3", newest first.
 * init reads the conversation entry passed as the "item" extra, marks that chat read and fills the
 * list by parsing each stored message's JSON into an InviteJob. Tapping a row opens an action
 * sheet that either posts to the agree or reject endpoint or starts QuickJobDetailActivity. The
 * right button opens InviteSettingActivity with request code 112, and the result either empties
 * the list (999) or updates the entry's do-not-disturb flag (112).
 */
package com.raltator.jobnowchina.ui.activity.workpartner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.adapter.InviteListAdapter;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.db.DB;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.imkit.IMConversation;
import com.raltator.jobnowchina.model.CustomMessage;
import com.raltator.jobnowchina.model.InviteJob;
import com.raltator.jobnowchina.model.MessageListItem;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.activity.job.QuickJobDetailActivity;
import com.raltator.jobnowchina.ui.widget.dialog.ActionSheetDialog;
import com.raltator.jobnowchina.ui.widget.dialog.OnOperItemClickL;
import com.raltator.jobnowchina.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 邀请列表页
 */
public class InviteListActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    /**
     * Action codes numbered 1 to 3; the sheet in onItemClick dispatches on its own positions 0 to
     * 2, not on these values.
     */
    public static final int ACTION_AGREE = 1;
    public static final int ACTION_REFUSE = 2;
    public static final int ACTION_DETAIL = 3;

    private InviteListAdapter mAdapter;
    private ListView mList;
    private int position;

    /**
     * Conversation entry taken from the "item" extra; init, onActivityResult and
     * onRightButtonPressed all dereference it, so the launching screen must supply it.
     */
    private MessageListItem item;


    /**
     * Sends a one-element inviteIdList, so one invite is handled per call, and keeps the loading
     * indicator up until the reply; the row stays in the list afterwards either way.
     */
    final void agree(long inviteId){
        this.showLoading(getString(R.string.loading));
        JSHttp http = new JSHttp();
        long[] list = new long[]{inviteId};
        http.putToBody("inviteIdList", list);
        http.post("/job/invite/agreeInvites", Resp.SimpleResp.class, new PostResponseListener() {
            @Override
            public void onPostResponse(JSHttp http, BaseResponse response) {
                try {
                    // hideLoading runs first inside the try, so the indicator is cleared even if
                    // the cast or the toast then throws.
                    hideLoading();
                    Resp.SimpleResp resp = (Resp.SimpleResp) response;
                    if(resp.success){
                        toast("同意成功！");
                    }else{
                        // On failure the server's own message is shown instead of a fixed text.
                        toast(resp.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Must run after setContentView because it looks up the list view; the chat is marked read
     * before the rows are loaded.
     */
    private void init() {
        item = (MessageListItem) getIntent().getSerializableExtra("item");
        IMConversation conversation = IMConversation.forC2C(item.getToAccount());
        conversation.markRead();
        mList = (ListView) this.getView(R.id.listView);
        mList.setOnItemClickListener(this);
        this.loadDataFromDB();
    }

    private void loadDataFromDB() {

        try {
            // Only rows with customType "3" for the logged-in uid are taken, ordered by time
            // descending so the latest invite is at the top.
            List<CustomMessage> customMsgList = DB.findAllWithWhereOrder(" time desc ", CustomMessage.class, " userId = ? and customType = ? ",
                    String.valueOf(User.getUser().getCurUid()), "3");

            List<InviteJob> inviteJobList = new ArrayList<InviteJob>();

            for (CustomMessage customMessage: customMsgList) {
                InviteJob inviteJob = new InviteJob();

                // The invite id sits at the top level and the job fields under "job"; if "job" is
                // absent the calls below raise an exception, and the outer catch then drops the
                // whole list rather than one row.
                JSONObject jobJson = JSON.parseObject(customMessage.getContent());
                inviteJob.setInviteId(jobJson.getLongValue("id"));
                inviteJob.setTime(customMessage.getTime());
                JSONObject jobDetailJson = jobJson.getJSONObject("job");
                inviteJob.setId(jobDetailJson.getLongValue("id"));
                inviteJob.setTitle(jobDetailJson.getString("title"));
                inviteJob.setSalary(jobDetailJson.getDoubleValue("salary"));
                inviteJob.setType(jobDetailJson.getIntValue("type"));
                inviteJob.setTypeName(jobDetailJson.getString("typeName"));

                // images is a comma-separated string and only its first entry is kept, e.g.
                // "a.jpg,b.jpg" gives "a.jpg"; a null or empty value leaves the image unset.
                String jobImgs = jobDetailJson.getString("images");
                if (!TextUtils.isEmpty(jobImgs)) {
                    String[] jobImgArray = jobImgs.split(",");
                    ArrayList<String> jobImgList = new ArrayList<String>(Arrays.asList(jobImgArray));
                    inviteJob.setImage(jobImgList.size() > 0 ? jobImgList.get(0) : "");
                }

                inviteJobList.add(inviteJob);
            }

            // A new adapter is built on each load, replacing any earlier one.
            mAdapter = new InviteListAdapter<InviteJob>(InviteListActivity.this);
            mAdapter.add(inviteJobList);
            mList.setAdapter(mAdapter);

        } catch (Exception e) {
            // Any failure leaves the list without an adapter, so nothing is shown.
            Logger.error("", e.getMessage());
        }
    }


    /**
     * Mirrors agree but posts to the reject endpoint with the same one-element inviteIdList body.
     */
    final void refuse(long inviteId){
        this.showLoading(getString(R.string.loading));
        JSHttp http = new JSHttp();
        long[] list = new long[]{inviteId};
        http.putToBody("inviteIdList", list);
        http.post("/job/invite/rejectInvited", Resp.SimpleResp.class, new PostResponseListener() {
            @Override
            public void onPostResponse(JSHttp http, BaseResponse response) {
                try {
                    hideLoading();
                    Resp.SimpleResp resp = (Resp.SimpleResp) response;
                    if(resp.success){
                        toast("拒绝成功！");
                    }else{
                        toast(resp.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 999 is returned by InviteSettingActivity after records were cleared, so the adapter is
        // emptied rather than re-read from the database; 112 carries the switch as 0 or 1 into the
        // entry so the next settings launch starts from it.
        if (resultCode == 999) {
            mAdapter.removeAll();
            mAdapter.reload();
        } else if(resultCode == 112){
            item.setIsNoDisturb(data.getIntExtra("isNotDistrub", 0));
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_list);
        this.setTitle(R.string.invite);
        this.init();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list has no header views, so the click position indexes the adapter directly.
        final InviteJob item = (InviteJob) mAdapter.getItem(position);
        String[] items = new String[] {
                getString(R.string.agree),
                getString(R.string.refuse),
                getString(R.string.look_detail)
        };

        final ActionSheetDialog dialog = new ActionSheetDialog(this, items, null);
        dialog.titleTextSize_SP(14.5f).isTitleShow(false).show();
        // Keeps the activity for building the Intent, since inside the anonymous listener this
        // refers to the listener.
        final Context _this = this;
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // Positions follow the items array order: 0 agree, 1 refuse, 2 detail; the detail
                // screen gets the job id, while agree and refuse use the invite id.
                switch (position) {
                    case 0://同意
                        agree(item.getInviteId());
                        break;
                    case 1://拒绝
                        refuse(item.getInviteId());
                        break;
                    case 2://查看该职位
                        Intent intent = new Intent(_this, QuickJobDetailActivity.class);
                        intent.putExtra("jobId", item.getId());
                        startActivity(intent);
                        break;
                }

            }
        });
    }

    @Override
    public void onRightButtonPressed() {
        Intent intent = new Intent(this, InviteSettingActivity.class);
        intent.putExtra("chatId", item.getChatId());
        intent.putExtra("peer", item.getToAccount());
        // Sent as a boolean, while InviteSettingActivity reports it back as the int 0 or 1.
        intent.putExtra("isNotDistrub", item.getIsNoDisturb() == 1);

        startActivityForResult(intent,112);
    }
}
