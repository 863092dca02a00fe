/*
 * Shows one job the user has joined and the actions the server currently allows on it. The job
 * comes from the launching intent; refreshItem asks the server for its live entry, and
 * refreshAction turns that entry's comma-separated action list into labelled buttons in the action
 * row, plus an overflow menu behind the title bar's right button. Every action is tagged with a
 * string resource id, so onClick, the confirm dialogs and the overflow menu send it to the
 * matching request. After a request succeeds, the local phase and status are updated, the handler
 * reloads the state history shown in the state view, and refreshItem redraws the buttons.
 */
package com.raltator.jobnowchina.ui.activity.jobin;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.Constant;
import com.raltator.jobnowchina.model.NetPartTimeJob;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.activity.common.Html5Activity;
import com.raltator.jobnowchina.ui.activity.job.QuickJobDetailActivity;
import com.raltator.jobnowchina.ui.activity.workpartner.ChatActivity;
import com.raltator.jobnowchina.ui.widget.StateView;
import com.raltator.jobnowchina.ui.widget.dialog.ActionSheetDialog;
import com.raltator.jobnowchina.ui.widget.dialog.DialogMenuItem;
import com.raltator.jobnowchina.ui.widget.dialog.OnOperItemClickL;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for clicks on all action buttons itself; onClick chooses the action from the view's tag,
 * not from its id.
 */
public class JobInDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Job passed in under the "job" extra; its ids are sent with every request.
     */
    NetPartTimeJob job;
    /**
     * Local progress phase: seeded from the job, set after successful actions, and overwritten by
     * refreshItem. A value of 0 makes the exit action cancel the application instead.
     */
    int phase;
    /**
     * Local status, seeded from the job and set after successful actions. refreshItem does not
     * update it.
     */
    int status;
    /**
     * Overflow actions ("chat" and "quit_job") collected by refreshAction, read by
     * onRightButtonPressed.
     */
    private List<String> extMenus = new ArrayList<>();
    private TextView state1;
    private TextView state2;
    private TextView state3;
    private TextView state4;
    StateView stateView;
    /**
     * Job-type icons, indexed by the order of the type checks in initView.
     */
    private int[] imgs = {R.drawable.icon_intent_netjob, R.drawable.icon_intent_sale_customer
            , R.drawable.icon_intent_bussiness, R.drawable.icon_intent_school
            , R.drawable.icon_intent_house_keeping, R.drawable.icon_intent_house_teaching
            , R.drawable.icon_intent_food,R.drawable.icon_intent_help};

    /**
     * Ids for confirm types and overflow menu entries. FORCE_PAY is the exit-or-cancel entry and
     * ADD_LIB the chat entry in onRightButtonPressed.
     */
    public static final int JOIN = 1;//参与
    public static final int GIVE_UP = 2;//放弃
    public static final int COMPLETE = 3;//完成任务
    public static final int FORCE_PAY = 4;
    public static final int ADD_LIB = 5;//对话

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jobin_detail);
        // The launching intent must carry a serializable NetPartTimeJob under "job"; without it
        // this line throws before anything is shown.
        job = (NetPartTimeJob) (getIntent().getExtras().getSerializable("job"));
        setTitle(job.getTitle());
        initView();
    }


    private void initView() {
        ImageView iv = getView(R.id.job_icon);
        // The type label comes from workTypeStr, or from type when that is empty. For example, an
        // empty workTypeStr and a type equal to the food string select imgs[6].
        String state = TextUtils.isEmpty(job.getWorkTypeStr()) ? job.getType() : job.getWorkTypeStr();
        if (!TextUtils.isEmpty(state)) {
            // Compares against localized string resources, so it only matches when the server text
            // is in the same language as the app's strings. If nothing matches, the layout's own
            // image stays.
            if (state.equals(getString(R.string.job_net))) {
                iv.setImageResource(imgs[0]);
            } else if (state.equals(getString(R.string.sale_customer))) {
                iv.setImageResource(imgs[1]);
            } else if (state.equals(getString(R.string.business_active))) {
                iv.setImageResource(imgs[2]);
            } else if (state.equals(getString(R.string.school_job))) {
                iv.setImageResource(imgs[3]);
            } else if (state.equals(getString(R.string.house_keeping))) {
                iv.setImageResource(imgs[4]);
            } else if (state.equals(getString(R.string.house_teaching))) {
                iv.setImageResource(imgs[5]);
            } else if (state.equals(getString(R.string.food))) {
                iv.setImageResource(imgs[6]);
            }else if (state.equals(getString(R.string.help))) {
                iv.setImageResource(imgs[7]);
            }
        }
        TextView jobTitle =  getView(R.id.job_title);
        jobTitle.setText(job.getTitle());
        // Opens the full job description screen for this job id.
        findViewById(R.id.job_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent eIntent = new Intent(JobInDetailActivity.this, QuickJobDetailActivity.class);
                eIntent.putExtra("jobId", job.getJobId());
                startActivity(eIntent);
            }
        });
        stateView = (StateView) findViewById(R.id.stateview);
        state1 = (TextView) findViewById(R.id.tv_state1);
        // Gives the first button an Integer tag before any server data arrives, so onClick does
        // not drop its clicks at the null-tag check.
        state1.setTag(R.string.discus_group);
        state2 = (TextView) findViewById(R.id.tv_state2);
        state3 = (TextView) findViewById(R.id.tv_state3);
        state4 = (TextView) findViewById(R.id.tv_state4);
        state1.setOnClickListener(this);
        state2.setOnClickListener(this);
        state3.setOnClickListener(this);
        state4.setOnClickListener(this);
        // Copies the job's phase and status into the fields that the actions later update.
        if (job != null) {
            phase = job.getPhase();
            status = job.getStatus();
            initHeaderView();
        }
        // Buttons and the overflow menu stay as laid out until this asynchronous request returns.
        refreshItem();
    }

    /**
     * Called after each handler message; the body is currently empty.
     */
    final void initHeaderView() {


    }

    //获取工作日志
    final void load() {
        // Fetches the job's history records and hands them to the state view. Called when the
        // window attaches and after every successful action, through the handler. Failures are
        // only printed.
        JSHttp jsHttp = new JSHttp();
        jsHttp.putToBody("jobId", job.getJobId());
        jsHttp.post("/job/queryHistoryRecord", Resp.JobStatetResp.class, new PostResponseListener() {
            @Override
            public void onPostResponse(JSHttp jsHttp, BaseResponse baseResponse) {
                try {
                    Resp.JobStatetResp resp = (Resp.JobStatetResp) baseResponse;
                    if (resp.success) {
                        stateView.setDataSource(resp.jobState);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    //隐藏动作按钮
    private void hideActionButtons() {
        // Makes every child of the action row except tv_state1 INVISIBLE, not GONE, so the row
        // keeps its spacing while refreshAction fills slots again.
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.action_layout);
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View v = viewGroup.getChildAt(i);
            //跳过讨论组按钮
            if (v.getId() == R.id.tv_state1) {
                continue;
            } else {
                v.setVisibility(View.INVISIBLE);
            }
        }
    }

    //动态生成动作按钮
    private TextView showActionButton(int id, int action, int res) {
        // Returns the existing view with this id if there is one. Otherwise it builds a weighted,
        // centered TextView in the action row, with this activity as its click listener and the
        // action string id as its tag. The res drawable is placed above the text.
        View v = findViewById(id);
        if (v == null) {
            ViewGroup viewGroup = (ViewGroup) findViewById(R.id.action_layout);
            TextView tv = new TextView(this);
            tv.setTextSize(14);
            tv.setGravity(Gravity.CENTER);
            tv.setClickable(true);
            tv.setOnClickListener(this);
            // A weight of 1.0 makes the new button share the row width equally with its siblings.
            viewGroup.addView(tv, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));

            tv.setTag(action);
            tv.setText(action);
            tv.setTextColor(getResources().getColor(R.color.detail));
            tv.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.state_drawable_pad));
            Drawable detailDrawable = getResources().getDrawable(res);
            tv.setCompoundDrawablesWithIntrinsicBounds(null, detailDrawable, null, null);
            tv.setVisibility(View.VISIBLE);
            v = tv;
        }
        return (TextView) v;
    }

    //设置动作按钮属性
    private void showActionButton(View v, int action, int res) {
        // Reuses an existing slot view: the tag and text both become the action string id, so
        // onClick can switch on it, and the view is shown again after hideActionButtons.
        TextView tv = (TextView) v;
        tv.setTag(action);
        tv.setText(action);
        tv.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.state_drawable_pad));
        Drawable detailDrawable = getResources().getDrawable(res);
        tv.setCompoundDrawablesWithIntrinsicBounds(null, detailDrawable, null, null);
        tv.setVisibility(View.VISIBLE);
    }


    /**
     * 确认操作
     * type:1参与 2：放弃 3:完成任务
     */
    private void showConfirmDialog(final int type) {
        // Asks for confirmation before a state-changing action. Types 1 to 3 have their own prompt
        // titles, and any other type uses the generic one. The chosen type is read again in the
        // confirm callback.
        String title;
        switch (type) {
            case 1:
                title = getString(R.string.if_submit_tips1);
                break;
            case 2:
                title = getString(R.string.if_submit_tips2);
                break;
            case 3:
                title = getString(R.string.if_submit_tips3);
                break;
            default:
                title = getString(R.string.if_submit);
        }

        String[] items = new String[]{getString(R.string.confirm)};
        final ActionSheetDialog dialog =
                new ActionSheetDialog(this, items, null);
        dialog.title(title)
                .titleTextSize_SP(14.5f)
                .show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // Type 2 passes 0, not GIVE_UP. joinInOrGiveUp treats any value other than JOIN as
                // giving up, so the result is the same.
                switch (type) {
                    case 1:
                        joinInOrGiveUp(JOIN);
                        break;
                    case 2:
                        joinInOrGiveUp(0);
                        break;
                    case 3:
                        finishJob();
                        break;
                    case 4:
                        // Type 4 follows the same rule as the overflow exit item: phase 0 cancels
                        // the application, any other phase drops out of the job.
                        if (phase == 0) {
                            canclApply();
                            break;
                        }
                        exitJob();
                        break;
                    case 5:
                        chat();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    //参与or放弃
    final void joinInOrGiveUp(final int type) {
        showLoading();
        JSHttp jsHttp = new JSHttp();
        jsHttp.putToBody("jobId", job.getJobId());
        jsHttp.putToBody("employerId", job.getSystemUid());
        jsHttp.post(type == JOIN ? "/job/apply/joinJob" : "/job/apply/giveUpJob", Resp.SimpleResp.class, new PostResponseListener() {
            @Override
            public void onPostResponse(JSHttp jsHttp, BaseResponse baseResponse) {
                hideLoading();
                try {
                    Resp.SimpleResp resp = (Resp.SimpleResp) baseResponse;
                    if (resp.success) {
                        toast("操作成功!");
                        // Must test the value callers pass for giving up; showConfirmDialog passes
                        // 0 here.
                        if (type == 0) {
                            phase = 2;
                            status = 0;
                        } else {
                            phase = 0;
                            status = 5;
                        }
                        // Triggers load() through the handler, and refreshItem then re-reads the
                        // allowed actions from the server.
                        handler.sendEmptyMessage(0);
                        refreshItem();
                    } else {
                        toast(resp.msg);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    //确认完成任务
    final void finishJob() {
        showLoading();
        JSHttp jsHttp = new JSHttp();
        jsHttp.putToBody("jobId", job.getJobId());
        jsHttp.putToBody("taskId", job.getTaskId());
        jsHttp.post("/job/task/finishJobTask", Resp.SimpleResp.class, new PostResponseListener() {
            @Override
            public void onPostResponse(JSHttp jsHttp, BaseResponse baseResponse) {
                hideLoading();
                try {
                    Resp.SimpleResp resp = (Resp.SimpleResp) baseResponse;
                    if (resp.success) {
                        toast("操作成功!");
                        phase = 2;
                        status = 2;
                        handler.sendEmptyMessage(0);
                        refreshItem();
                    } else {
                        toast(resp.msg);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    //同意邀请
    private void agree(long inviteId) {
        showLoading(getString(R.string.loading));
        JSHttp jsHttp = new JSHttp();
        // Wrapping a single id in an array matches the list-shaped field the endpoint takes.
        jsHttp.putToBody("inviteIdList", new long[]{inviteId});
        jsHttp.post("/job/invite/agreeInvites", Resp.SimpleResp.class, new PostResponseListener() {
            @Override
            public void onPostResponse(JSHttp jsHttp, BaseResponse baseResponse) {
                try {
                    hideLoading();
                    Resp.SimpleResp resp = (Resp.SimpleResp) baseResponse;
                    if (resp.success) {
                        toast("同意成功！");
                        refreshItem();
                    } else {
                        toast(resp.msg);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    //拒绝邀请
    private void refuse(long inviteId) {
        showLoading(getString(R.string.loading));
        JSHttp jsHttp = new JSHttp();
        jsHttp.putToBody("inviteIdList", new long[]{inviteId});
        jsHttp.post("/job/invite/rejectInvited", Resp.SimpleResp.class, new PostResponseListener() {
            @Override
            public void onPostResponse(JSHttp jsHttp, BaseResponse baseResponse) {
                try {
                    hideLoading();
                    Resp.SimpleResp resp = (Resp.SimpleResp) baseResponse;
                    if (resp.success) {
                        toast("拒绝成功！");
                        refreshItem();
                    } else {
                        toast(resp.msg);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    //刷新当前信息
    final void refreshItem() {
        JSHttp jsHttp = new JSHttp();
        jsHttp.putToBody("type", 0);
        jsHttp.putToBody("jobId", job.getJobId());
        jsHttp.post("/job/queryMyJobList", Resp.JobListResp.class, new PostResponseListener() {
            @Override
            public void onPostResponse(JSHttp jsHttp, BaseResponse baseResponse) {
                try {
                    Resp.JobListResp resp = (Resp.JobListResp) baseResponse;
                    if (resp.success) {
                        if (resp.jobs != null && resp.jobs.size() > 0) {
                            NetPartTimeJob j = resp.jobs.get(0);
                            // Only phase is taken from the server; status keeps whatever the last
                            // local action set.
                            phase = j.getPhase();
                            refreshAction(j.operateAction);
                        }
                    }
                } catch (Exception ex) {
                }
            }
        });
    }

    //退出工作
    final void exitJob() {
        showLoading();
        JSHttp jsHttp = new JSHttp();
        jsHttp.putToBody("jobId", job.getJobId());
        // taskId is only sent when it is positive, so a job with no task sends jobId alone.
        if (job.getTaskId() > 0) {
            jsHttp.putToBody("taskId", job.getTaskId());
        }
        jsHttp.post("/job/task/dropOutJob", Resp.SimpleResp.class, new PostResponseListener() {
            @Override
            public void onPostResponse(JSHttp jsHttp, BaseResponse baseResponse) {
                hideLoading();
                try {
                    Resp.SimpleResp resp = (Resp.SimpleResp) baseResponse;
                    if (resp.success) {
                        toast("操作成功!");
                        phase = 2;
                        status = 10;
                        handler.sendEmptyMessage(0);
                        refreshItem();
                    } else {
                        toast(resp.msg);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    //取消报名
    final void canclApply() {
        showLoading();
        JSHttp jsHttp = new JSHttp();
        jsHttp.putToBody("jobId", job.getJobId());
        jsHttp.putToBody("employerId", job.getSystemUid());

        jsHttp.post("/job/apply/cancelApply", Resp.SimpleResp.class, new PostResponseListener() {
            @Override
            public void onPostResponse(JSHttp jsHttp, BaseResponse baseResponse) {
                hideLoading();
                try {
                    Resp.SimpleResp resp = (Resp.SimpleResp) baseResponse;
                    if (resp.success) {
                        toast("操作成功!");
                        phase = 2;
                        status = 10;
                        handler.sendEmptyMessage(0);
                        refreshItem();
                    } else {
                        toast(resp.msg);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    //开始聊天
    final void chat() {
        showLoading(getString(R.string.loading));
        JSHttp jsHttp = new JSHttp();
        jsHttp.putToBody("id", job.getSystemUid());
        jsHttp.putToBody("accountType", 1);
        jsHttp.post("/chat/chat", Resp.ChatResp.class, new PostResponseListener() {
            @Override
            public void onPostResponse(JSHttp jsHttp, BaseResponse baseResponse) {
                hideLoading();
                if (baseResponse.success) {
                    Resp.ChatResp resp = (Resp.ChatResp) baseResponse;
                    Intent intent = new Intent(JobInDetailActivity.this, ChatActivity.class);
                    intent.putExtra("MessageListItem", resp.chatItem);
                    intent.putExtra("avatar", resp.chatItem.getAvatar());
                    startActivity(intent);
                } else {
                    toast(baseResponse.msg);
                }
            }
        });
    }

    //刷新动作按钮
    final void refreshAction(String action) {
        // Clearing first keeps overflow entries from piling up across repeated refreshes.
        extMenus.clear();
        hideActionButtons();
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.action_layout);

        int i = 0;
        // Tokens are matched case-insensitively, and their order decides the slot each button
        // lands in.
        String actul[] = action.split(",");
        for (String actu : actul) {
            // These two tokens never use a row slot; they only feed the overflow menu.
            if (actu.equalsIgnoreCase("chat")) {
                extMenus.add("对话");
            } else if (actu.equalsIgnoreCase("quit_job")) {
                extMenus.add("退出工作");
            } else {
                // Tokens beyond the number of existing children are skipped, because this path
                // only reuses views and never adds new ones.
                if (i >= viewGroup.getChildCount()) {
                    continue;
                }
                TextView tv = (TextView) viewGroup.getChildAt(i);
                if (actu.equalsIgnoreCase("discussion_group")) {
                    showActionButton(tv, R.string.dis_group, R.drawable.icon_job_group);
                } else if (actu.equalsIgnoreCase("job_detail")) {
                    showActionButton(tv, R.string.detail, R.drawable.icon_detail);
                } else if (actu.equalsIgnoreCase("consultation")) {
                    showActionButton(tv, R.string.dialogue, R.drawable.icon_big_chat);
                } else if (actu.equalsIgnoreCase("give_up")) {
                    showActionButton(tv, R.string.abando, R.drawable.icon_abandon);
                } else if (actu.equalsIgnoreCase("determine_participation")) {
                    showActionButton(tv, R.string.joinin, R.drawable.icon_join);
                } else if (actu.equalsIgnoreCase("finish_job")) {
                    showActionButton(tv, R.string.complete_job, R.drawable.icon_job_finish);
                } else if (actu.equalsIgnoreCase("upload_data")) {
                    showActionButton(tv, R.string.upload_info, R.drawable.icon_upload_info);
                } else if (actu.equalsIgnoreCase("evaluate")) {
                    showActionButton(tv, R.string.eva, R.drawable.icon_big_comment);
                } else if (actu.equalsIgnoreCase("cancel_apply")) {
                    showActionButton(tv, R.string.cancel_apply, R.drawable.icon_big_cancel_apply);
                }
                // The slot index advances for unrecognized tokens too, so such a token leaves its
                // slot hidden.
                i++;
            }
        }

        // The title bar's right button is only shown when there is at least one overflow entry to
        // list.
        if (extMenus.size() == 0) {
            getTitleBar().getRightButton().setVisibility(View.GONE);
        } else {
            getTitleBar().getRightButton().setVisibility(View.VISIBLE);
        }
    }

    //创建讨论组聊天
    private void createGroupChat() {
        showLoading(getString(R.string.loading));
        JSHttp jsHttp = new JSHttp();
        jsHttp.putToBody("id", job.getJobId());
        jsHttp.putToBody("accountType", 2);
        jsHttp.post("/chat/chat", Resp.ChatResp.class, new PostResponseListener() {
            @Override
            public void onPostResponse(JSHttp jsHttp, BaseResponse baseResponse) {
                hideLoading();
                if (baseResponse.success) {
                    Resp.ChatResp resp = (Resp.ChatResp) baseResponse;
                    Intent intent = new Intent(JobInDetailActivity.this, ChatActivity.class);
                    intent.putExtra("MessageListItem", resp.chatItem);
                    intent.putExtra("isGroupChat",true);
                    // Reads the status on the job object from the intent, not the status field
                    // that later actions change. Status 5 opens the group with sending turned off.
                    if(job.getStatus()==5){
                        intent.putExtra("canSendMsg",false);
                    }
                    startActivity(intent);
                } else {
                    toast(baseResponse.msg);
                }
            }
        });
    }

    /**
     * Dispatches on the Integer tag set by showActionButton or initView. Views without a tag, or
     * with a non-Integer tag, do nothing. State-changing actions go through a confirm dialog, and
     * navigation actions start their screens directly.
     */
    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        if (tag == null) {
            return;
        }
        if (tag instanceof Integer) {
            Log.i("onClick", "" + tag + "|2131099847");
            // The tag holds a string resource id, so the cases are resource ids rather than the
            // action tokens from the server.
            switch (Integer.valueOf(tag.toString())) {
                case R.string.detail:
                    Intent eIntent = new Intent(this, QuickJobDetailActivity.class);
                    eIntent.putExtra("jobId", job.getJobId());
                    startActivity(eIntent);
                    break;
                case R.string.joinin:
                    showConfirmDialog(1);
                    break;
                case R.string.abando:
                    showConfirmDialog(2);
                    break;
                case R.string.cancel_apply:
                    String[] items = new String[]{getString(R.string.confirm)};
                    final ActionSheetDialog dialog =
                            new ActionSheetDialog(this, items, null);
                    dialog.title(getString(R.string.if_cancel_apply))
                            .titleTextSize_SP(14.5f)
                            .show();
                    dialog.setOnOperItemClickL(new OnOperItemClickL() {
                        @Override
                        public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                            dialog.dismiss();
                            canclApply();
                        }
                    });
                    break;
                // Both invite cases send the job's task id as the invite id.
                case R.string.agree:
                    agree(job.getTaskId());
                    break;
                case R.string.refuse:
                    refuse(job.getTaskId());
                    break;
                case R.string.complete_job:
                    showConfirmDialog(3);
                    break;
                case R.string.dialogue:
                    chat();
                    break;
                // Opens the job FAQ web page and passes jobId and mode "1" as extra parameters for
                // the page.
                case R.string.consultation: {
                    Html5Activity.Params params = new Html5Activity.Params();
                    params.url = Constant.URL_JOB_FAQ_PAGE;
                    params.title = getString(R.string.zixun);
                    params.extraParams.put("jobId", String.valueOf(job.getJobId()));
                    params.extraParams.put("mode", "1");
                    Intent intent2 = new Intent(this, Html5Activity.class);
                    intent2.putExtra("Params", params);
                    startActivity(intent2);
                    break;
                }
                case R.string.dis_group:
                    createGroupChat();
                    break;
                case R.string.upload_info: {
                    Intent fIntent = new Intent(this, FillinActivity.class);
                    fIntent.putExtra("job", job);
                    fIntent.putExtra("title",getString(R.string.title_fiilin));
                    // Request code 909 is matched in onActivityResult to reload after the form is
                    // filled in.
                    startActivityForResult(fIntent, 909);
                    break;
                }

                case R.string.eva: {
                    Intent intent = new Intent(this, EvaActivity.class);
                    intent.putExtra("jobId", job.getJobId());
                    intent.putExtra("taskId", job.getTaskId());
                    intent.putExtra("targetUid", job.getSystemUid());
                    intent.putExtra("type", 11);
                    intent.putExtra("commentSrc",1);
                    // Request code 908 is matched in onActivityResult. The extras identify the
                    // job, the task and the person being rated.
                    startActivityForResult(intent, 908);
                    break;
                }

            }
        }
    }

    /**
     * Acts only on RESULT_OK, so a cancelled form or rating changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 909) {
                handler.sendEmptyMessage(0);
                refreshItem();
            } else if (requestCode == 908) {
                // A finished rating sets phase 2 and status 7 locally before the reload; a
                // finished upload keeps the current values.
                phase = 2;
                status = 7;
                handler.sendEmptyMessage(0);
                refreshItem();
            }
        }
    }

    /**
     * The first history load happens here rather than in onCreate. By this point initView has
     * already found the state view.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        load();
    }

    /**
     * Each message, whatever its what value, reloads the history and reruns initHeaderView; the
     * actions send it after they update phase and status.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            load();
            initHeaderView();
        }
    };

    /**
     * Builds the overflow sheet from extMenus. The labels are matched exactly, so they must stay
     * the same as the strings refreshAction adds. Each label is turned into a menu item with a
     * numeric id, and that id drives the switch below.
     */
    @Override
    public void onRightButtonPressed() {

        final ArrayList<DialogMenuItem> list = new ArrayList<>();
        for (String menu : extMenus) {
            if (menu.equals("对话")) {
                list.add(new DialogMenuItem(ADD_LIB, getString(R.string.dialogue)));
            } else if (menu.equals("退出工作")) {
                list.add(new DialogMenuItem(FORCE_PAY, getString(R.string.exit_job)));
            }
        }

        final ActionSheetDialog dialog = new ActionSheetDialog(this, list, null);
        dialog.titleTextSize_SP(14.5f)
                .isTitleShow(false).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // The clicked position indexes the same list the sheet was built from, so the id
                // matches the item that was tapped.
                switch (list.get(position).id) {
                    case FORCE_PAY:
                        // While phase is 0 the exit item cancels the application; in any other
                        // phase it drops out of the job.
                        if (phase == 0) {
                            canclApply();
                            break;
                        }
                        exitJob();
                        break;
                    case ADD_LIB:
                        chat();
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
