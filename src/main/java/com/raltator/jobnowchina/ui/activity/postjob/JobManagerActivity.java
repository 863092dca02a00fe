/*
 * Shows the participants of one posted job, split into status tabs, and lets the poster approve,
 * reject or pay them in batches. The job comes in as an intent extra. load() posts its id, the
 * current tab status and the page to the participant-list endpoint, then refills or appends the
 * adapter and updates each tab's badge. Tab clicks, pull-to-refresh, load-more and successful
 * approve, reject or pay replies all lead back into load(). load, batchAgree, batchRefuse and
 * batchPay share one http field, so a new request of this kind cancels the one still pending.
 * Selection is kept in each JobManagerPerson's isSelected flag and is read back by the counting
 * and id-joining helpers.
 */
package com.raltator.jobnowchina.ui.activity.postjob;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltator.jobnowchina.adapter.JobManagerPersonAdapter;
import com.raltator.jobnowchina.adapter.JobManagerPersonViewHolder;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.util.CommonUtils;
import com.raltator.jobnowchina.util.DisplayUtils;
import com.raltator.jobnowchina.util.Logger;
import com.raltator.jobnowchina.util.PreferenceUtils;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.ModelHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.Constant;
import com.raltator.jobnowchina.model.JobManagerPerson;
import com.raltator.jobnowchina.model.NetPartTimeJob;
import com.raltator.jobnowchina.model.PayParam;
import com.raltator.jobnowchina.model.RespModel;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.activity.common.Html5Activity;
import com.raltator.jobnowchina.ui.activity.common.PayActivity;
import com.raltator.jobnowchina.ui.activity.job.JobSettingActivity;
import com.raltator.jobnowchina.ui.activity.job.QuickJobDetailActivity;
import com.raltator.jobnowchina.ui.activity.workpartner.ChatActivity;
import com.raltator.jobnowchina.ui.widget.BaseListView;
import com.raltator.jobnowchina.ui.widget.BatchPayDialog;
import com.raltator.jobnowchina.ui.widget.BatchPayDialog.PayCallback;
import com.raltator.jobnowchina.ui.widget.CommonDialog;
import com.raltator.jobnowchina.ui.widget.LinearTabLayout;
import com.raltator.jobnowchina.ui.widget.TabItemView;
import com.raltator.jobnowchina.ui.widget.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Title : 工作管理
 **/
public class JobManagerActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PayCallback, XListView.IXListViewListener {
    /**
     * Status codes sent to the server and stored as tab tags; STATUS_CLOSED is instead compared
     * with the job's own status to grey out group chat and invite.
     */
    public static final int STATUS_IN_APPLY = 0;
    public static final int STATUS_IN_WORK = 1;
    public static final int STATUS_TO_PAY = 2;
    public static final int STATUS_TO_COMMENT = 3;
    public static final int STATUS_EXITED = 4;
    public static final int STATUS_COMMENTTED = 5;
    private static final int STATUS_CLOSED = 6;
    private LinearLayout filterApplying;
    private LinearLayout filterWaitPay;
    private LinearLayout filterWorking;
    private LinearLayout filterWaitComment;
    private LinearLayout filterAlready;
    private LinearLayout filterExited;
    /**
     * Status of the selected tab; as an int field it starts at 0, STATUS_IN_APPLY, so the first
     * load lists applicants.
     */
    private int status;
    LinearTabLayout tab;
    /**
     * Shared request handle for list loads and batch actions; each of those cancels it before
     * replacing it, so only the latest such request can deliver a reply.
     */
    private JSHttp http;
    BaseListView listView;
    JobManagerPersonAdapter<JobManagerPerson> mAdapter;
    NetPartTimeJob job;
    /**
     * Page to fetch next; a reply for DEFAULT_PAGE_START clears the adapter before adding, any
     * other page is appended, and onLoadMore increments it.
     */
    int pageStart = DEFAULT_PAGE_START;
    /**
     * Selected count captured when the pay button is pressed.
     */
    private int number;
    /**
     * Badge for the FAQ count, filled or hidden by loadFAQCount.
     */
    TextView numberTV;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 411 is the request code payMode uses for PayActivity; after a successful payment
                // the list reloads from the first page so it shows the new state.
                case 411:
                    toast("支付成功");
                    pageStart = DEFAULT_PAGE_START;
                    load();
                    break;
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The first list load happens here rather than in onCreate; by now initView has created
        // the list and adapter that the response handler writes to.
        load();
    }

    private View actionBar;
    /*批量操作*/
    private TextView batchAction;
    /*取消*/
    private TextView cancelAction;
    /*全选*/
    private TextView allSelectAction;
    /*同意*/
    private TextView agreeAction;
    /*拒绝*/
    private TextView refuseAction;
    /*付款*/
    private TextView payAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_manager);
        setTitle(R.string.my_post_job);
        // This extra is required: initView reads the job's status and every request reads its id.
        job = (NetPartTimeJob) getIntent().getSerializableExtra("job");
        initView();
        if (job != null) {
            setTitle(job.getTitle());
        }
        // With needLoad set, the job is refreshed from the server after the views are built; the
        // reply replaces the field, so later requests use the fresh copy.
        if (getIntent().getBooleanExtra("needLoad", false)) {
            loadJob();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The FAQ count is queried again each time the screen resumes, so the badge is refreshed
        // after returning from other screens.
        loadFAQCount();
    }

    /**
     * Fetches one page of participants for the current tab. Cancelling the earlier shared request
     * first keeps a late reply for a previous tab or page from overwriting the list.
     */
    final void load() {
        if (http != null) {
            http.cancel();
        }
        http = new JSHttp();
        http.putToBody("jobId", job.getJobId());
        http.putToBody("status", status);
        http.putToBody("pageStart", pageStart);
        http.post("/job/queryParticipantList", Resp.JobManagerPersonListResp.class, new PostResponseListener() {
            @Override
            public void onPostResponse(JSHttp jsHttp, BaseResponse response) {
                try {
                    Resp.JobManagerPersonListResp resp = (Resp.JobManagerPersonListResp) response;
                    if (resp.success) {
                        // A first-page reply replaces the list. Any other page adds to it, e.g.
                        // after onLoadMore raises pageStart by one, the new persons go after the
                        // existing ones.
                        if (pageStart == DEFAULT_PAGE_START) {
                            mAdapter.removeAll();
                        }
                        mAdapter.add(resp.persons);
                        mAdapter.reload();
                        // isLastPage tells the list whether more pages can be requested.
                        listView.onLoadEnd(resp.isLastPage);
                        // Badge counts in tab order: applying, working, to pay, to comment,
                        // commented; the sixth tab, exited, is always given 0. This order matches
                        // the statuses array in initView.
                        int[] datas = {resp.appling, resp.working, resp.topay, resp.toEvaluated, resp.evaluated, 0};
                        for (int i = 0; i < datas.length; i++) {
                            TabItemView view = (TabItemView) tab.getItemViews().get(i);
                            view.setBadgeNumber(datas[i]);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    void resetStyle() {
    }

    void initView() {
        View group = findViewById(R.id.job_group);
        View invite = findViewById(R.id.job_invite);
        // A closed job still lists its people, but group chat and invitations are disabled and
        // drawn in grey.
        if (job.getStatus() == STATUS_CLOSED) {
            group.setEnabled(false);
            invite.setEnabled(false);
            CommonUtils.setGrayscale(group, true);
            CommonUtils.setGrayscale(invite, true);
        }
        actionBar = findViewById(R.id.action_bar);
        numberTV = (TextView) getView(R.id.number);
        batchAction = getTextView(R.id.batch_action);
        batchAction.setOnClickListener(this);
        cancelAction = getTextView(R.id.cancel_action);
        cancelAction.setOnClickListener(this);
        allSelectAction = getTextView(R.id.all_select_action);
        allSelectAction.setOnClickListener(this);
        agreeAction = getTextView(R.id.agree_action);
        agreeAction.setOnClickListener(this);
        refuseAction = getTextView(R.id.refuse);
        refuseAction.setOnClickListener(this);
        payAction = getTextView(R.id.pay);
        payAction.setOnClickListener(this);
        tab = (LinearTabLayout) findViewById(R.id.tab);
        // Tab changes arrive through the tab layout's own click listener; onTabClick then reads
        // the selected index from it.
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClick((LinearTabLayout) v);
            }
        });
        // Each tab view is tagged with the status it shows, so onTabClick can map the selected
        // index to a status code; this order must stay in step with the badge array in load().
        int[] statuses = {STATUS_IN_APPLY, STATUS_IN_WORK, STATUS_TO_PAY, STATUS_TO_COMMENT, STATUS_COMMENTTED, STATUS_EXITED};
        for (int i = 0; i < statuses.length; i++) {
            View view = (View) tab.getItemViews().get(i);
            view.setTag(statuses[i]);
        }

        listView = (BaseListView) findViewById(R.id.listView);
        listView.setXListViewListener(this);
        // Load-more starts disabled; each reply passes isLastPage to onLoadEnd.
        listView.setPullLoadEnable(false);
        listView.setOnItemClickListener(this);
        mAdapter = new JobManagerPersonAdapter<>(this);
        listView.setAdapter(mAdapter);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.job_group:
                createGroupChat();
                break;
            case R.id.job_invite:
                Intent intent = new Intent(this, MyInvitationsActivity.class);
                intent.putExtra("jobId", job.getJobId());
                startActivity(intent);
                break;
            case R.id.job_detail:
                intent = new Intent(this, QuickJobDetailActivity.class);
                intent.putExtra("jobId", job.getJobId());
                startActivity(intent);
                break;
            case R.id.job_zixun:
                Html5Activity.Params o = new Html5Activity.Params();
                o.url = Constant.URL_JOB_FAQ_PAGE;
                o.title = getString(R.string.zixun);
                o.extraParams.put("jobId", String.valueOf(job.getJobId()));
                o.extraParams.put("mode", "1");
                intent = new Intent(this, Html5Activity.class);
                intent.putExtra("Params", o);
                startActivity(intent);
                break;
            case R.id.batch_action:
                // Index 0 is the applying tab and gets agree and refuse buttons. The batch button
                // is only visible on the applying and to-pay tabs (see batchAction), so any other
                // index here means the pay buttons.
                if (tab.getSelectedIndex() == 0) {
                    applyAction();
                } else {
                    payAction();
                }
                // Edit mode makes item clicks toggle selection instead of opening the person.
                mAdapter.isEditing = true;
                mAdapter.reload();
                break;
            case R.id.cancel_action:
                // Leaving edit mode restores the idle bar; the isSelected flags on the loaded
                // person objects are left as they are.
                resetAction();
                mAdapter.isEditing = false;
                mAdapter.reload();

                break;
            case R.id.all_select_action:
                // Select all skips people whose canEdit is false; item clicks apply the same rule,
                // so those people are never marked selected.
                List<JobManagerPerson> persons = mAdapter.getList();
                for (JobManagerPerson person : persons) {
                    if (person.canEdit) {
                        person.isSelected = true;
                    }
                }
                mAdapter.reload();
                break;
            case R.id.agree_action:
                // The confirmation dialog opens only when at least one person is selected, and the
                // count is shown in its text.
                int selCnt = getSelectCount();
                if (selCnt > 0) {
                    showAgreeDialog(selCnt);
                }
                break;
            case R.id.refuse:
                selCnt = getSelectCount();
                if (selCnt > 0) {
                    showRefuseDialog(selCnt);
                }
                break;
            case R.id.pay:
                number = getSelectCount();
                if (number > 0) {
                    // A positive depositId takes the server-total path: getPayInfo, then
                    // BatchPayDialog asks for a trade password that comes back through
                    // payCallBack. Otherwise PayActivity handles payment and reports back with
                    // request code 411.
                    if (job.depositId > 0) {
                        /*需要服务器获取总的*/
                        getPayInfo(number);
                    } else {
                        payMode(number);
                    }
                }
                break;
            default:
                break;

        }
    }

    private void payMode(int number) {
        /*直接获取*/
        Intent intent = new Intent(this, PayActivity.class);
        PayParam param = new PayParam();
        param.setJobId(job.getJobId());
        // getIds joins the selected people's uids with commas.
        param.setIds(getIds());
        param.setNumber(number);
        param.setPayType("PAYFOR");
        intent.putExtra("PayParam", param);
        // The result comes back to onActivityResult under 411.
        startActivityForResult(intent, 411);
    }

    /**
     * Asks the server for the job's group chat and opens ChatActivity with the returned item. It
     * uses its own local request, so it neither cancels nor is cancelled by list loads; the
     * loading indicator is hidden before the result is checked.
     */
    private void createGroupChat() {
        showLoading(getString(R.string.loading));
        JSHttp http = new JSHttp();
        http.putToBody("id", job.getJobId());
        http.putToBody("accountType", 2);
        http.post("/chat/chat", Resp.ChatResp.class, new PostResponseListener() {
            @Override
            public void onPostResponse(JSHttp jsHttp, BaseResponse response) {
                hideLoading();
                if (response.success) {
                    Resp.ChatResp resp = (Resp.ChatResp) response;
                    Intent intent = new Intent(JobManagerActivity.this, ChatActivity.class);
                    intent.putExtra("MessageListItem", resp.chatItem);
                    intent.putExtra("isGroupChat", true);
                    Logger.error(" getOwnerUid ", "" + resp.chatItem.getOwnerUid());
                    Logger.error(" uid ", "" + User.getUser().getCurUid());
                    startActivity(intent);
                } else {
                    toast(response.msg);
                }
            }
        });
    }

    /**
     * Idle batch state: the bar is visible with only the batch button.
     */
    private void resetAction() {
        actionBar.setVisibility(View.VISIBLE);
        batchAction.setVisibility(View.VISIBLE);
        cancelAction.setVisibility(View.GONE);
        allSelectAction.setVisibility(View.GONE);
        agreeAction.setVisibility(View.GONE);
        refuseAction.setVisibility(View.GONE);
        payAction.setVisibility(View.GONE);
    }

    /**
     * Picks the bar for a newly selected tab: the applying and to-pay tabs get the idle batch
     * button, and every other tab hides the bar.
     */
    private void batchAction() {
        if (status == STATUS_IN_APPLY) {
            resetAction();
        } else if (status == STATUS_TO_PAY) {
            resetAction();
        } else {
            hideAction();
        }
    }

    private void hideAction() {
        actionBar.setVisibility(View.GONE);
    }

    /**
     * Edit state for applicants: cancel, select all, agree and refuse.
     */
    private void applyAction() {
        actionBar.setVisibility(View.VISIBLE);
        batchAction.setVisibility(View.GONE);
        cancelAction.setVisibility(View.VISIBLE);
        allSelectAction.setVisibility(View.VISIBLE);
        agreeAction.setVisibility(View.VISIBLE);
        refuseAction.setVisibility(View.VISIBLE);
        payAction.setVisibility(View.GONE);
    }

    /**
     * Edit state for payment: cancel, select all and pay.
     */
    private void payAction() {
        actionBar.setVisibility(View.VISIBLE);
        batchAction.setVisibility(View.GONE);
        cancelAction.setVisibility(View.VISIBLE);
        allSelectAction.setVisibility(View.VISIBLE);
        agreeAction.setVisibility(View.GONE);
        refuseAction.setVisibility(View.GONE);
        payAction.setVisibility(View.VISIBLE);
    }

    /**
     * The dialog is shown before its message and buttons are set. The right button closes it and
     * runs batchAgree; the left button only closes it.
     */
    private void showAgreeDialog(int number) {
        final CommonDialog dialog = new CommonDialog(this, R.style.CommonDialogStyle);
        dialog.show();
        dialog.setMessage(getString(R.string.agree_apply_tip, number));
        dialog.setLeft_Ocl(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRight_Ocl(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                batchAgree();
            }
        });
    }

    /**
     * Same dialog pattern as showAgreeDialog, with the right button running batchRefuse.
     */
    private void showRefuseDialog(int number) {
        final CommonDialog dialog = new CommonDialog(this, R.style.CommonDialogStyle);
        dialog.show();
        dialog.setMessage(getString(R.string.refuse_apply_tip, number));
        dialog.setLeft_Ocl(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRight_Ocl(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                batchRefuse();
            }
        });
    }

    /*批量同意*/
    final void batchAgree() {
        // Sends the selected uids as one comma-joined systemIds string. On success it reloads from
        // the first page; on failure it shows the server message and the list stays in edit mode.
        if (http != null) {
            http.cancel();
        }
        showLoading(getString(R.string.loading));
        http = new JSHttp();
        http.putToBody("jobId", job.getJobId());
        http.putToBody("systemIds", getSelectSystemUid());
        http.post("/job/apply/batchApprove", Resp.SimpleResp.class, new PostResponseListener() {
            @Override
            public void onPostResponse(JSHttp jsHttp, BaseResponse response) {
                try {
                    hideLoading();
                    Resp.SimpleResp resp = (Resp.SimpleResp) response;
                    if (resp.success) {
                        pageStart = DEFAULT_PAGE_START;
                        load();
                    } else {
                        toast(resp.msg);
                    }
                } catch (Exception e1) {
                }
            }
        });
    }

    /**
     * Same flow as batchAgree against the reject endpoint, without the loading indicator.
     */
    final void batchRefuse() {
        if (http != null) {
            http.cancel();
        }
        http = new JSHttp();
        http.putToBody("jobId", job.getJobId());
        http.putToBody("systemIds", getSelectSystemUid());
        http.post("/job/apply/batchReject", Resp.SimpleResp.class, new PostResponseListener() {
            @Override
            public void onPostResponse(JSHttp jsHttp, BaseResponse response) {
                try {
                    Resp.SimpleResp resp = (Resp.SimpleResp) response;
                    if (resp.success) {
                        pageStart = DEFAULT_PAGE_START;
                        load();
                    } else {
                        toast(resp.msg);
                    }
                } catch (Exception e1) {
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions passed in count the list's header views, so the header count is subtracted;
        // with one header, the first person arrives at position 1 and maps to adapter index 0.
        JobManagerPerson person = mAdapter.getItem(position - listView.getHeaderViewsCount());
        if (mAdapter.isEditing) {
            // In edit mode only editable rows toggle; clicks on other rows do nothing.
            if (person.canEdit) {
                person.isSelected = !person.isSelected;
                mAdapter.reload();
            }
        } else {
            // Writing false to the preference keyed by taskId, clearing isNew and hiding the row's
            // mask through its holder marks the person as seen without a full reload.
            PreferenceUtils.putBoolean(String.valueOf(person.taskId), false);
            person.isNew = false;
            JobManagerPersonViewHolder holder = (JobManagerPersonViewHolder) view.getTag();
            holder.maskView.setVisibility(View.GONE);
            Intent intent = new Intent(this, StaffManagerActivity.class);
            intent.putExtra("jobId", job.getJobId());
            intent.putExtra("jobSallary", job.getSallary());
            intent.putExtra("depositId", job.depositId);
            intent.putExtra("person", person);
            // The commented tab opens the person with STATUS_EXITED; every other tab passes its
            // own status.
            int personStatus = status == STATUS_COMMENTTED ? STATUS_EXITED : status;
            intent.putExtra("status", personStatus);
            startActivity(intent);
        }
    }

    protected void onTabClick(LinearTabLayout tab) {
        // The selected tab's tag holds the status code set in initView.
        View view = (View) tab.getItemViews().get(tab.getSelectedIndex());
        Integer s = (Integer) view.getTag();
        // Reselecting the current tab does nothing, so no duplicate request is sent.
        if (this.status != s) {
            this.status = s;
            batchAction();
            // Switching tabs leaves edit mode, and batchAction above has already reset the bar for
            // the new tab.
            mAdapter.isEditing = false;
            pageStart = 1;
            load();
        }
    }

    /**
     * Counts selections across every page loaded into the adapter, not only the visible rows.
     */
    private int getSelectCount() {
        List<JobManagerPerson> persons = mAdapter.getList();
        int count = 0;
        for (JobManagerPerson person : persons) {
            if (person.isSelected) {
                count++;
            }
        }
        return count;
    }

    /**
     * Comma-joins the uid of each selected person and drops the trailing comma; uids 7 and 9 give
     * "7,9", and no selection gives an empty string.
     */
    private String getSelectSystemUid() {
        List<JobManagerPerson> persons = mAdapter.getList();
        String ids = "";
        for (JobManagerPerson person : persons) {
            if (person.isSelected) {
                ids += person.uid;
                ids += ",";
            }
        }
        ids = ids.length() > 0 ? ids.substring(0, ids.length() - 1) : ids;
        return ids;
    }

    private Long[] getTaskIds() {
        List<JobManagerPerson> persons = mAdapter.getList();
        List<Long> ids = new ArrayList<>();
        for (JobManagerPerson person : persons) {
            if (person.isSelected) {
                ids.add(person.taskId);
            }
        }
        return ids.toArray(new Long[ids.size()]);
    }

    /**
     * Builds the same comma-joined uid list for the payment requests. It is reached only from the
     * pay flow, which starts after at least one person was counted as selected.
     */
    private String getIds() {
        List<JobManagerPerson> persons = mAdapter.getList();
        String ids = "";
        for (JobManagerPerson person : persons) {
            if (person.isSelected) {
                ids += String.valueOf(person.uid);
                ids += ",";
            }
        }
        ids = ids.substring(0, ids.length() - 1).toString();
        return ids;

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh asks for the first page again, which replaces the list.
        pageStart = DEFAULT_PAGE_START;
        load();
    }

    @Override
    public void onLoadMore() {
        // The next page is requested and appended to the current list.
        pageStart++;
        load();
    }

    @Override
    public void payCallBack(String payPassword) {
        batchPay(payPassword);
    }

    @Override
    public void onRightButtonPressed() {
        Intent intent = new Intent(this, JobSettingActivity.class);
        intent.putExtra("jobId", job.getJobId());
        // 6 is STATUS_CLOSED, so the settings screen is told whether the job is closed.
        intent.putExtra("isClosed", job.getStatus() == 6);
        startActivity(intent);
    }

    /**
     * Asks the server for the total for number people and shows it as text in BatchPayDialog. It
     * uses a local request, so it does not cancel the shared one.
     */
    void getPayInfo(final int number) {
        showLoading();
        JSHttp http = new JSHttp(this);
        http.putToBody("jobId", job.getJobId());
        http.putToBody("number", number);
        http.post("/job/getTotalAmount", Resp.PayResp.class, new PostResponseListener() {
            @Override
            public void onPostResponse(JSHttp jsHttp, BaseResponse response) {
                hideLoading();
                if (response.success) {
                    Resp.PayResp resp = (Resp.PayResp) response;
                    showPayDialog(number, String.valueOf(resp.transAmount));
                } else {
                    toast(response.msg);
                }
            }
        });
    }

    final void showPayDialog(int number, String transAmount) {
        BatchPayDialog dialog = new BatchPayDialog(this, number, transAmount);
        dialog.show();
    }

    /**
     * Posts the selected uids, the trade password encrypted together with the account by
     * DisplayUtils.encryptPassword, and the job id; success reloads the first page and failure
     * shows the server message.
     */
    private void batchPay(String payPassword) {
        if (http != null) {
            http.cancel();
        }
        http = new JSHttp();
        http.putToBody("employeeIds", getIds());
        Logger.debug("", "account=" + User.getUser().account);
        http.putToBody("tradePassword", DisplayUtils.encryptPassword(User.getUser().account, payPassword));
        http.putToBody("jobId", job.getJobId());
        http.post("/job/fund/payForJob", Resp.SimpleResp.class, new PostResponseListener() {
            @Override
            public void onPostResponse(JSHttp jsHttp, BaseResponse response) {
                try {
                    Resp.SimpleResp resp = (Resp.SimpleResp) response;
                    if (resp.success) {
                        pageStart = DEFAULT_PAGE_START;
                        load();
                    } else {
                        toast(resp.msg);
                    }
                } catch (Exception e1) {
                }
            }
        });
    }

    /**
     * On success, replaces the job with the server's copy; on failure, the intent's copy stays in
     * use.
     */
    private void loadJob() {
        JSHttp http = new JSHttp();
        http.putToBody("jobId", job.getJobId());
        http.post("/job/getJobDetail", Resp.JobDetailResp.class, new PostResponseListener() {
            @Override
            public void onPostResponse(JSHttp jsHttp, BaseResponse response) {
                try {
                    Resp.JobDetailResp resp = (Resp.JobDetailResp) response;
                    if (resp.success) {
                        job = resp.job;
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * Queries the number of FAQ entries for this job. A positive count is shown on numberTV, zero
     * hides it, and an unsuccessful response leaves the badge unchanged.
     */
    private void loadFAQCount() {
        ModelHttp countHttp = new ModelHttp() {
            @Override
            public void onResponse(RespModel respModel) {
                if (respModel.success) {
                    // The response is parsed into Count, the class passed to post below, so this
                    // cast matches it.
                    Count count = (Count) respModel;
                    if (count.count > 0) {
                        numberTV.setVisibility(View.VISIBLE);
                        numberTV.setText("" + count.count);
                    } else {
                        numberTV.setVisibility(View.GONE);

                    }
                }

            }
        };
        countHttp.putToBody("jobId", job.getJobId());
        countHttp.post("/job/jobFAQCountQuery", Count.class);
    }

    /**
     * Response model for the FAQ count query; loadFAQCount reads its count field.
     */
    public static class Count extends RespModel {
        public int count;
    }


}
