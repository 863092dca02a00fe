/*
 * Shows the details of one part-time job fetched from the server and routes the viewer to
 * enrolment, resume completion, login or the publisher's profile. onCreate builds the image
 * gallery, binds the views and click handlers, and then reads the job id from the launching
 * intent. onAttachedToWindow runs later and posts that id to the job-detail endpoint. The response
 * fills the text fields, tag layouts, photo list and avatar, and stores the job and its publisher
 * in fields that the click handlers read when clicked. Clicks made before the response arrives
 * therefore see null and fall back to empty strings or zero ids.
 */
package com.raltator.jobnowchina.ui.activity.job;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.raltator.jobnowchina.App;
import com.raltator.jobnowchina.adapter.ImageGalleryAdapter;
import com.raltator.jobnowchina.adapter.ImageItemClickCallback;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.NetPartTimeJob;
import com.raltator.jobnowchina.model.Person;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.SpaceItemDecoration;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.activity.Home.CompanyDetailActivity;
import com.raltator.jobnowchina.ui.activity.Home.PersonDetailActivity;
import com.raltator.jobnowchina.ui.activity.Login.LoginActivity;
import com.raltator.jobnowchina.ui.activity.common.ImageDetailActivity;
import com.raltator.jobnowchina.ui.activity.resume.EducationActivity;
import com.raltator.jobnowchina.ui.activity.resume.JobExpActivity;
import com.raltator.jobnowchina.ui.activity.resume.JobIntentActivity;
import com.raltator.jobnowchina.ui.activity.resume.VedioIntroduceActivity;
import com.raltator.jobnowchina.ui.widget.CircularImageView;
import com.raltator.jobnowchina.ui.widget.CommonDialog;
import com.raltator.jobnowchina.ui.widget.FlowLayout;
import com.raltator.jobnowchina.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class NetPartTimeJobDetailActivity extends BaseActivity{

    RecyclerView mRecyclerView;
    ImageGalleryAdapter mAdapter;
    /**
     * Image URLs for the gallery; starts empty and is replaced by the job's photo list when the
     * detail loads.
     */
    List<String> urls=new ArrayList<>();
    TextView name;
    FlowLayout flowlayout;
    CircularImageView avatar;
    FlowLayout typeFlowLayout;
    /**
     * Job id from the intent extra jobId, set in onCreate before loadJob sends it to the server.
     */
    private long jobId;
    TextView title,yuan_ci,enrolled,desc,contact,contactPhone;
    /**
     * Set from the detail response and null until it arrives; the click handlers check for that.
     */
    NetPartTimeJob job;
    /**
     * Publisher of the job from the detail response, not the signed-in viewer returned by
     * User.getUser(); its uid is sent as the employer id or the profile id.
     */
    User user;


    /**
     * Sets up a horizontal image strip with 2dp spacing between items; tapping an item opens the
     * full-screen viewer at that position with the whole list.
     */
    private void initRecyclerView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dipToPx(2.0F)));
        mAdapter = new ImageGalleryAdapter(this,urls);
        mAdapter.setItemClickListener(new ImageItemClickCallback() {
            @Override
            public void onItemClick(View v, int pos) {
                Intent i =new Intent(NetPartTimeJobDetailActivity.this,ImageDetailActivity.class);

                // The field is read when the item is tapped, so the viewer gets the list loaded
                // from the server rather than the empty initial one; the cast selects the
                // ArrayList overload of putExtra.
                i.putExtra("URLS",(ArrayList<String>)urls);
                i.putExtra("INDEX",pos);
                startActivity(i);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Binds the text and tag views and wires the enrol and publisher-area clicks; the handlers
     * read job and user only when clicked, so they use whatever loadJob has stored by then.
     */
    private void initView(){
        title = getTextView(R.id.title);
        yuan_ci = getTextView(R.id.yuan_ci);
        enrolled = getTextView(R.id.enrolled);
        desc = getTextView(R.id.desc);
        name = getTextView(R.id.name);
        contact= getTextView(R.id.contact);
        contactPhone = getTextView(R.id.contact_phone);
        flowlayout = (FlowLayout) findViewById(R.id.flowlayout);
        avatar = (CircularImageView) findViewById(R.id.avatar);
        typeFlowLayout=(FlowLayout) findViewById(R.id.type_flowlayout);
        /*
        if the user is a company , or has not login, then this is view should be hide;
         */
        if(User.getUser().isCompnay()|| !User.isLogined()){
            findViewById(R.id.enroll_view).setVisibility(View.GONE);
        }

        findViewById(R.id.enroll_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final User user = User.getUser();
                // 4 means the resume is complete
                if(user.resumeProgress!= 4){
                    final CommonDialog dialog = showAlert(R.string.alert_resume_title);
                    dialog.setLeft_Ocl(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            App.getInstance().pendingCount=1;
                            switch (user.resumeProgress){
                                case 0:
                                    startActivity(new Intent(NetPartTimeJobDetailActivity.this, EducationActivity.class));
                                    break;
                                case 1:
                                    startActivity(new Intent(NetPartTimeJobDetailActivity.this, JobExpActivity.class));
                                    break;
                                case 2:
                                    startActivity(new Intent(NetPartTimeJobDetailActivity.this, JobIntentActivity.class));
                                    break;
                                case 3:
                                    startActivity(new Intent(NetPartTimeJobDetailActivity.this, VedioIntroduceActivity.class));
                                    break;
                            }
                        }
                    });
                }else{
                    // Both ids travel as strings and are empty when the detail has not loaded yet;
                    // this.user is qualified because the local user above, the signed-in viewer,
                    // shadows the field that holds the publisher.
                    Intent mIntent = new Intent(NetPartTimeJobDetailActivity.this,SignInJobActivity.class);
                    String jobStr = job==null?"":""+job.getJobId();
                    mIntent.putExtra("jobId",jobStr);
                    jobStr = NetPartTimeJobDetailActivity.this.user==null?"":""+NetPartTimeJobDetailActivity.this.user.uid;
                    mIntent.putExtra("employerId",jobStr);
                    startActivity(mIntent);
                }

            }
        });

        findViewById(R.id.ll_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //未登录
                if(!User.isLogined()){
                    // Logged-out viewers get a prompt whose left button opens the login screen and
                    // whose right button only closes it.
                    final CommonDialog dialog = new CommonDialog(NetPartTimeJobDetailActivity.this,R.style.CommonDialogStyle);
                    dialog.show();
                    dialog.setMessage("请先登录");
                    dialog.setTitleDrable(R.drawable.icon_sm_logo);
                    dialog.setLeft_btn(R.string.login);
                    dialog.setLeft_color(R.color.common_red);
                    dialog.setRight_btn(R.string.cancel);

                    dialog.setLeft_Ocl(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            startActivity(new Intent(NetPartTimeJobDetailActivity.this, LoginActivity.class));
                        }
                    });
                    dialog.setRight_Ocl(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }else{
                    //登录状态 跳转到用户个人资料
                    int role = job==null?0: job.role;
                    // Role 2 marks a company publisher and opens the company page with the uid as
                    // a long extra; any other role, including 0 before the detail loads, opens the
                    // person page with a Person carrying only the uid.
                    long uid = user==null?0:user.uid;
                    if(role==2){
                        Intent i = new Intent(NetPartTimeJobDetailActivity.this, CompanyDetailActivity.class);
                        i.putExtra("userId",uid);
                        startActivity(i);
                    }else{
                        Intent i = new Intent(NetPartTimeJobDetailActivity.this, PersonDetailActivity.class);
                        Person p = new Person();
                        p.uid=uid;
                        i.putExtra("person",p);
                        startActivity(i);
                    }
                }
            }
        });


    }

    /**
     * Shows a dialog with the given message, a red left button and a cancel button that only
     * dismisses it; the dialog is returned so the caller can attach its own left-button action, as
     * the enrol handler does.
     */
    final CommonDialog showAlert(int message) {
        final CommonDialog dialog = new CommonDialog(this);
        dialog.show();
        dialog.setMessage(message);
        dialog.setLeft_btn(R.string.alert_left_str);
        dialog.setLeft_color(R.color.common_red);
        dialog.setRight_btn(R.string.cancel);
        dialog.setRight_Ocl(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }


    /**
     * Shows the loading indicator, posts jobId to /job/getJobDetail and fills the screen from the
     * JobDetailResp; an unsuccessful response only hides the indicator and leaves the views as
     * they were.
     */
    private void loadJob(){
        this.showLoading(getString(R.string.loading));
        JSHttp mJSHttp = new JSHttp();
        mJSHttp.putToBody("jobId",jobId);
        mJSHttp.post("/job/getJobDetail", Resp.JobDetailResp.class, new PostResponseListener(){

            @SuppressWarnings("ConstantConditions")
            @Override
            public void onPostResponse(JSHttp jsHttp, BaseResponse resp) {
                // Any exception while filling the views is caught and printed, so the views after
                // the failing step keep their previous content.
                try{
                    NetPartTimeJobDetailActivity.this.hideLoading();
                    Resp.JobDetailResp response = (Resp.JobDetailResp) resp;
                    if(response.success){
                        job = response.job;
                        user = response.user;
                        title.setText(response.job.getTitle());
                        // The salary is converted to text and inserted into the num_yuanci format
                        // string.
                        yuan_ci.setText(String.format(getString(R.string.num_yuanci),
                                String.valueOf(response.job.getSallary())));
                        urls = response.job.photoList;
                        // A null or empty photo list hides the gallery; otherwise the adapter is
                        // handed the new list, because it was built with the initial empty one.
                        if(urls==null || urls.size()==0){
                            mRecyclerView.setVisibility(View.GONE);
                        }else{
                            mAdapter.setImageUrls(response.job.photoList);
                        }

                        desc.setText(response.job.getDesc());
                        contact.setText(response.job.getContact());
                        contactPhone.setText(response.job.getContactPhone());
                        enrolled.setText(getString(R.string.enroll_x, response.job.getEnrollPersons()));
                        name.setText(response.job.getDesc());
                        //job message
                        if(response.job.descTagList.size() > 0){
                            // Description tags are drawn with the tag colour resource, and the
                            // layout is hidden when the list is empty.
                            flowlayout.addDisplayAll(response.job.descTagList, R.color.color_selfcomment_tag);
                            flowlayout.setVisibility(View.VISIBLE);
                        }else{
                            flowlayout.setVisibility(View.GONE);
                        }

                        if(response.job.typeTagList.size() > 0){
                            // Type tags are inflated from the view_job_type_tag item layout
                            // instead of being coloured.
                            typeFlowLayout.addDisplayAllCustomLayout(response.job.typeTagList, R.layout.view_job_type_tag);
                            typeFlowLayout.setVisibility(View.VISIBLE);
                        }else{
                            typeFlowLayout.setVisibility(View.GONE);
                        }

                        //user message
                        name.setText(response.user.fullName);
                        // Loads the publisher's avatar with the app-wide image options.
                        ImageLoader.getInstance().displayImage(response.user.avatar,avatar, App.getInstance().imageOptions);

                        // Hides enrolment when the viewer published this job or has already
                        // applied, in addition to the company and logged-out check in initView.
                        if(job.isSelfPublish() || job.isApplied()){
                            findViewById(R.id.enroll_view).setVisibility(View.GONE);
                        }
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Loading here rather than in onCreate means the request runs after onCreate has read
        // jobId from the intent.
        loadJob();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_parttime_job_detail);
        setTitle(null);
        initRecyclerView();
        initView();

        // A missing extra yields 0, which loadJob still sends to the server.
        jobId=getIntent().getLongExtra("jobId",0);

    }

}
