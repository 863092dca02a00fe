/*
 * Shows one job's details, fetched by the id passed in the launching intent, and lets the viewer
 * like, enroll in, share, report or ask about that job. onCreate builds the views and reads the
 * id. load() runs when the window attaches and again whenever a child activity returns; it posts
 * to /job/getJobDetail and fills the views from the response. It also stores the job and its
 * publisher in fields that the later click handlers read. Liking sends its own request and raises
 * the shown count locally with a floating "+1" popup, while enrolling first routes the logged-in
 * user through the profile and resume screens that are still unfinished.
 */
package com.raltator.jobnowchina.ui.activity.job;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.raltator.jobnowchina.App;
import com.raltator.jobnowchina.adapter.ImageGalleryAdapter;
import com.raltator.jobnowchina.adapter.ImageItemClickCallback;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.Constant;
import com.raltator.jobnowchina.model.FAQ;
import com.raltator.jobnowchina.model.NetPartTimeJob;
import com.raltator.jobnowchina.model.Person;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.SpaceItemDecoration;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.activity.Home.CompanyDetailActivity;
import com.raltator.jobnowchina.ui.activity.Home.PersonDetailActivity;
import com.raltator.jobnowchina.ui.activity.Login.LoginActivity;
import com.raltator.jobnowchina.ui.activity.common.Html5Activity;
import com.raltator.jobnowchina.ui.activity.common.ImageDetailActivity;
import com.raltator.jobnowchina.ui.activity.resume.CompanyCompleteInfoActivity;
import com.raltator.jobnowchina.ui.activity.resume.EducationActivity;
import com.raltator.jobnowchina.ui.activity.resume.JobExpActivity;
import com.raltator.jobnowchina.ui.activity.resume.JobIntentActivity;
import com.raltator.jobnowchina.ui.activity.resume.PersonalCompleteInfoActivity;
import com.raltator.jobnowchina.ui.activity.resume.VedioIntroduceActivity;
import com.raltator.jobnowchina.ui.activity.workpartner.IllegalActivity;
import com.raltator.jobnowchina.ui.widget.CircularImageView;
import com.raltator.jobnowchina.ui.widget.CommonDialog;
import com.raltator.jobnowchina.ui.widget.FlowLayout;
import com.raltator.jobnowchina.ui.widget.URLImageView;
import com.raltator.jobnowchina.ui.widget.dialog.ActionSheetDialog;
import com.raltator.jobnowchina.ui.widget.dialog.OnOperItemClickL;
import com.raltator.jobnowchina.ui.widget.xrecycler.FullyGridLayoutManager;
import com.raltator.jobnowchina.util.CommonUtils;
import com.raltator.jobnowchina.util.DisplayUtils;
import com.raltator.jobnowchina.util.Logger;
import com.raltator.jobnowchina.util.ShareHelper;

import java.util.ArrayList;
import java.util.List;

public class QuickJobDetailActivity extends BaseActivity implements OnClickListener {

    /**
     * Set from the "jobId" intent extra in onCreate, defaulting to 0 when the extra is absent, and
     * sent in the body of every like and detail request.
     */
    long jobId;
	/**
	 * Assigned by load() on a successful response and null until then, so any handler that reads
	 * it depends on the first load having finished.
	 */
	NetPartTimeJob job;
	/**
	 * Holds the job's publisher from the detail response, not the logged-in account (that comes
	 * from User.getUser()). Its uid goes to the profile screens and, as employerId, to the sign-up
	 * screen.
	 */
	User user;
	TextView title,yuan_ci,enrolled,time,address,desc,name;
	CircularImageView avatar;
	TextView good;
	FlowLayout flowlayout,typeFlowlayout;
    RecyclerView mRecyclerView;

    LinearLayout faqContent, enrolledContent;

	/**
	 * Shared with the gallery adapter and the image click handler. load() replaces this reference
	 * with the job's photo list, and the click handler reads the field at click time, so it passes
	 * the newest list.
	 */
	List<String> urls = new ArrayList<>();
    ImageGalleryAdapter mAdapter;


    /**
     * 增加1的动画展示和发起点赞的请求
     */
    private void animateAddOne() {

        // The request is sent before the local update and its response is ignored, so the
        // displayed count is raised even if the server call fails.
        like();

        // Tints the icon and makes the view unclickable at once, so a second tap cannot start
        // another request during the animation.
        disableLike(true);

        // Works from the text set by load() (the server's likeCount); for example, "12" becomes
        // "13".
        int count = Integer.parseInt(good.getText().toString());
        good.setText(String.valueOf(count + 1));

        // showAsDropDown puts the popup below the anchor, so a y offset of minus the anchor's
        // height lifts the popup to the anchor's top edge.
        final int startY = -good.getHeight();
        // The popup rises a further height plus 10 px. For a 40 px tall view, startY is -40 and
        // endY is -90, a 50 px climb.
        final int endY = startY * 2 - 10;
        final int width = good.getWidth();

        final TextView textView = new TextView(QuickJobDetailActivity.this);
        final String text = "+1";
        textView.setText(text);
        textView.setTextColor(getResources().getColor(R.color.common_red));
        final Rect bounds = new Rect();
        textView.getPaint().getTextBounds(text, 0, text.length(), bounds);

        final PopupWindow window = new PopupWindow(textView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The x offset centres the "+1" text over the view. For a 100 px wide view and a 20 px
        // wide text, the offset is 50 - 10 = 40.
        window.showAsDropDown(good, width / 2 - bounds.width() / 2, startY);

        // Each animated value is passed to window.update with the same x offset, so the popup
        // moves straight up at a constant speed over 300 ms. The popup is dismissed when the
        // animation ends or is cancelled.
        ValueAnimator animator = ValueAnimator.ofInt(startY, endY);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int y = (Integer) animation.getAnimatedValue();
                window.update(good,width / 2 - bounds.width() / 2,y,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                window.dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                window.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(300);
        animator.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after any child activity returns, whatever the request or result code, so counts
        // changed on the FAQ page or sign-up screen are shown here.
        load();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The first load happens here rather than in onCreate. By this point onCreate has already
        // set jobId and created the views that the callback fills.
        load();
    }

    /**
     * true时将点赞图标染红并禁止再次点击，false时清除染色
     */
    final void disableLike(boolean dis) {
        if (dis) {
            // Index 0 of getCompoundDrawables is the left drawable; the layout must give this view
            // one, or this call fails.
            good.getCompoundDrawables()[0].setColorFilter(getResources().getColor(R.color.common_red), PorterDuff.Mode.SRC_ATOP);
            // Only the true branch changes clickability; the false branch removes the tint and
            // leaves clickability as it is.
            good.setClickable(false);
        } else {
            good.getCompoundDrawables()[0].clearColorFilter();
        }
    }

    private void initRecyclerView() {
        mRecyclerView = ((RecyclerView) findViewById(R.id.recyclerview));
        // Four columns, matching the division by 4 used for the item size below.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dp2px(2.0F)));
        mAdapter = new ImageGalleryAdapter(this, urls);
        // Splits the first value from DisplayUtils.getScreenSize, less 115 dp, into four. For
        // example, with 1080 px and 345 px for 115 dp, 735 / 4 gives 183 px by integer division.
        mAdapter.itemSize = (DisplayUtils.getScreenSize(this)[0] - DisplayUtils.dp2px(115.0F)) / 4;
        mAdapter.setItemClickListener(new ImageItemClickCallback() {
            @Override
            public void onItemClick(View v, int position) {
                Intent intent = new Intent(QuickJobDetailActivity.this, ImageDetailActivity.class);
                // The image viewer receives the whole list plus the tapped index, so it can open
                // at the tapped picture.
                intent.putExtra("URLS", (ArrayList<String>) urls);
                intent.putExtra("INDEX", position);
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initView() {
        faqContent = (LinearLayout) getView(R.id.zixun_content);
        enrolledContent = (LinearLayout) getView(R.id.enrolled_content);

        good = (TextView) getView(R.id.good);
        good.setOnClickListener(this);
        title = getTextView(R.id.title);

        yuan_ci = getTextView(R.id.yuan_ci);
        enrolled = getTextView(R.id.enrolled);
        time = getTextView(R.id.time);
        address = getTextView(R.id.address);
        desc = getTextView(R.id.desc);

        name = getTextView(R.id.name);
        flowlayout = (FlowLayout) findViewById(R.id.flowlayout);
        flowlayout.setMaxLines(5);
        typeFlowlayout = (FlowLayout) findViewById(R.id.type_flowlayout);
        avatar = (CircularImageView)findViewById(R.id.avatar);

        // The enroll button is hidden for guests and company accounts; load() can also hide it
        // later, but nothing in this file shows it again.
        if (!User.isLogined() || User.getUser().isCompnay()) {
            findViewById(R.id.enroll_view).setVisibility(View.GONE);
        }

        findViewById(R.id.enroll_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final User user = User.getUser();
                Logger.debug("","complete="+user.hasCompleteInfo);
                // The gates are checked in order: an incomplete profile leads to the profile
                // screen for the account type; otherwise an unfinished resume (resumeProgress not
                // 4) leads to its next step; only when both are complete does the sign-up screen
                // open.
                if (!user.hasCompleteInfo) {
                    CommonDialog dialog = showAlert(R.string.alert_info_title);
                    final CommonDialog dlg = dialog;
                    dialog.setLeft_Ocl(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dlg.dismiss();
                            if (user.isCompnay()) {
                                startActivity(new Intent(QuickJobDetailActivity.this, CompanyCompleteInfoActivity.class));
                            } else {
                                startActivity(new Intent(QuickJobDetailActivity.this, PersonalCompleteInfoActivity.class));
                            }
                        }
                    });
                } else if (user.resumeProgress != 4){
                    // The user reaches this dialog only with a complete profile, so the remaining
                    // gate is the resume progress.
                    CommonDialog dialog = showAlert(R.string.alert_resume_title);
                    final CommonDialog dlg = dialog;
                    dialog.setLeft_Ocl(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dlg.dismiss();
                            // pendingCount is set before the resume step screen opens, so the
                            // state is in place for the screen that starts.
                            App.getInstance().pendingCount = 1;
                            // resumeProgress values 0 to 3 select the next resume step. Any other
                            // value only dismisses the dialog and opens nothing.
                            switch(user.resumeProgress) {
                                case 0:
                                    startActivity(new Intent(QuickJobDetailActivity.this, EducationActivity.class));
                                    break;
                                case 1:
                                    startActivity(new Intent(QuickJobDetailActivity.this, JobExpActivity.class));
                                    break;
                                case 2:
                                    startActivity(new Intent(QuickJobDetailActivity.this, JobIntentActivity.class));
                                    break;
                                case 3:
                                    startActivity(new Intent(QuickJobDetailActivity.this, VedioIntroduceActivity.class));
                                    break;
                            }
                        }
                    });
                } else {
                    // jobId and employerId are sent as strings, and each is an empty string when
                    // job or the publisher has not loaded yet.
                    Intent jobIntent = new Intent(QuickJobDetailActivity.this, SignInJobActivity.class);
                    jobIntent.putExtra("jobId", (job != null) ? ("" + job.getJobId()) : "");
                    jobIntent.putExtra("job", job);
                    jobIntent.putExtra("employerId", (QuickJobDetailActivity.this.user != null) ? ("" + QuickJobDetailActivity.this.user.uid) : "");
                    startActivity(jobIntent);
                }
            }
        });

        findViewById(R.id.ll_user).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!User.isLogined()) {
                    final CommonDialog dialog=new CommonDialog(QuickJobDetailActivity.this,R.style.CommonDialogStyle);
                    dialog.show();
                    dialog.setMessage("请先登录");
                    dialog.setTitleDrable(R.drawable.icon_sm_logo);
                    dialog.setLeft_btn(R.string.login);
                    dialog.setLeft_color(R.color.common_red);
                    dialog.setRight_btn(R.string.cancel);
                    dialog.setLeft_Ocl(new OnClickListener() {
                        public void onClick(View view) {
                            dialog.dismiss();
                            startActivity(new Intent(QuickJobDetailActivity.this, LoginActivity.class));
                        }
                    });
                    dialog.setRight_Ocl(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    // Before a load, role and uid fall back to 0, so the person profile opens with
                    // uid 0.
                    int role = job == null ? 0 : job.role;
                    long uid = user == null ? 0 : user.uid;
                    // Role 2 opens the company page with the uid as a long extra. Any other role
                    // opens the person page with a Person that carries only the uid.
                    if (role == 2) {
                        Intent intent = new Intent(QuickJobDetailActivity.this, CompanyDetailActivity.class);
                        intent.putExtra("userId", uid);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(QuickJobDetailActivity.this, PersonDetailActivity.class);
                        Person item = new Person();
                        item.uid = uid;
                        intent.putExtra("person", item);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * 向服务器提交一次点赞请求
     */
    private void like() {
        JSHttp http = new JSHttp();
        http.putToBody("jobId", Long.valueOf(jobId));
        // Fire and forget: the response callback is empty, so the view keeps the optimistic count
        // and tint from animateAddOne.
        http.post("/job/jobClickLike", Resp.SimpleResp.class, new PostResponseListener() {
            @Override
            public void onPostResponse(JSHttp http, BaseResponse resp) {

            }
        });
    }

	private void load() {

        // hideLoading is the first step in the callback, so the indicator is dismissed even when
        // the response reports failure.
        showLoading(getString(R.string.loading));

        JSHttp http = new JSHttp();
        http.putToBody("jobId", Long.valueOf(jobId));
        http.post("/job/getJobDetail", Resp.JobDetailResp.class, new PostResponseListener() {
            @Override
            public void onPostResponse(JSHttp http, BaseResponse resp) {
                try {
                    // The whole callback is wrapped in a try block. Any exception, such as a
                    // missing publisher, stops the remaining view updates and is only logged.
                    hideLoading();
                    Resp.JobDetailResp r = (Resp.JobDetailResp) resp;
                    if (r.success) {
                        job = r.job;
                        user = r.user;

                        // Fields are read from r.job here and from the job field further down;
                        // both refer to the same object once it has been assigned above.
                        getTextView(R.id.post_time).setText(DisplayUtils.formatDateTime(r.job.publishTime, "yyyy-MM-dd HH:mm"));
                        getTextView(R.id.read_times).setText("" + r.job.readCount);
                        getTextView(R.id.good).setText("" + r.job.likeCount);

                        title.setText(r.job.getTitle());
                        yuan_ci.setText(""+r.job.getSallary());

                        // With no photos the gallery is hidden and the adapter keeps its previous
                        // list. Otherwise the adapter is given the new list.
                        urls = r.job.photoList;
                        if (urls == null || urls.size() == 0) {
                            mRecyclerView.setVisibility(View.GONE);
                        } else {
                            mAdapter.setImageUrls(r.job.photoList);
                        }

                        // Counts how many of the three info rows (address/date, contact person,
                        // phone) are hidden, so the divider below can be hidden when all three are
                        // gone.
                        int finishInit = 0;

                        // The address/date row is hidden only when the work type string equals the
                        // job_net resource text.
                        if (!TextUtils.isEmpty(r.job.getWorkTypeStr()) && r.job.getWorkTypeStr().equals(getString(R.string.job_net))) {
                            finishInit++;
                            getView(R.id.ll_ad_dt).setVisibility(View.GONE);
                        }

                        // 联系人和手机号可能会为空
                        if (TextUtils.isEmpty(r.job.getContact())) {
                            finishInit++;
                            getView(R.id.contact_view).setVisibility(View.GONE);
                        } else {
                            getTextView(R.id.job_need_person).setText(job.getContact());
                        }

                        if (TextUtils.isEmpty(job.getContactPhone())) {
                            finishInit++;
                            getView(R.id.phone_view).setVisibility(View.GONE);
                        } else {
                            getTextView(R.id.contact_phone).setText(job.getContactPhone());
                        }

                        // 如果这三项都隐藏了，就不用显示这个分割线了
                        if (finishInit == 3) {
                            // finishInit reaches 3 only when the job type matches job_net and both
                            // contact fields are empty.
                            findViewById(R.id.middle_divider).setVisibility(View.GONE);
                        }

                        time.setText(r.job.getWorkTime());
                        String address2 = r.job.getDetailAddress();
                        // The detail address is added directly after the location with no
                        // separator, and an empty detail adds nothing.
                        address.setText(r.job.getLocation()+(TextUtils.isEmpty(address2) ? "" : address2));
                        desc.setText(r.job.getDesc());
                        // descTagList and typeTagList are used without a null check; a null list
                        // goes to the catch block and skips the rest of the update.
                        if (r.job.descTagList.size() > 0) {
                            flowlayout.addDisplayAll(r.job.descTagList, R.color.color_selfcomment_tag);
                            flowlayout.setVisibility(View.VISIBLE);
                        } else {
                            flowlayout.setVisibility(View.GONE);
                        }

                        if (r.job.typeTagList.size() > 0) {
                            typeFlowlayout.addDisplayAll(r.job.typeTagList, R.color.color_selfcomment_tag);
                            typeFlowlayout.setVisibility(View.VISIBLE);
                        } else {
                            typeFlowlayout.setVisibility(View.GONE);
                        }

                        name.setText(r.user.fullName);

                        ImageLoader.getInstance().displayImage(r.user.avatar, avatar, App.getInstance().imageOptions);

                        // Hides the enroll button when the viewer published the job, has already
                        // applied, or when applications are closed.
                        if (job.isSelfPublish() || job.isApplied() || !job.isOpenApply()) {
                            findViewById(R.id.enroll_view).setVisibility(View.GONE);
                        }

                        // 处理是否点赞
                        disableLike(job.isLikeClicked());

                        // 更新我要报名的人群和头像
                        int size = CommonUtils.getSize(job.enrolledList);
                        // The enrolled label counts the avatar URLs in the list (0 when the list
                        // is null). The FAQ label below uses getJobFAQNumber instead, so it can
                        // differ from the number of FAQ rows built.
                        getTextView(R.id.enrolled).setText(getString(R.string.enrolled_x, size));
                        int fqscize = CommonUtils.getSize(job.FAQList);
                        getTextView(R.id.zixun).setText(getString(R.string.zixun_x, job.getJobFAQNumber()));

                        // The FAQ and avatar views are cleared before being rebuilt, so repeated
                        // loads after returning from child screens do not add duplicate rows.
                        faqContent.removeAllViews();
                        for (int i = 0; i < fqscize; i++) {
                            FAQ item = job.FAQList.get(i);
                            View itemView = getLayoutInflater().inflate(R.layout.view_jobdetail_faq_item, null);
                            ((URLImageView) itemView.findViewById(R.id.zixun_avatar)).setUrlString(item.imageUrl);
                            ((TextView) itemView.findViewById(R.id.zixun_name)).setText(item.userName);
                            ((TextView) itemView.findViewById(R.id.zixun_faq)).setText(item.content);

                            faqContent.addView(itemView);
                        }

                        // With no enrollees the avatar strip is only hidden; this method never
                        // makes it visible again.
                        if (size == 0) enrolledContent.setVisibility(View.GONE);
                        enrolledContent.removeAllViews();
                        for (int i = 0; i < size; ++i) {
                            String url = job.enrolledList.get(i);
                            View itemView = getLayoutInflater().inflate(R.layout.view_enrolled_avatar_item, null);
                            ((URLImageView)itemView.findViewById(R.id.avatar)).setUrlString(url);
                            enrolledContent.addView(itemView);
                        }

                    }
                } catch (Exception e) {
                    // Only the exception message is logged, with an empty tag.
                    Logger.error("",e.getMessage());
                }
            }
        });

    }

    final CommonDialog showAlert(int resId) {
        // Returns a dialog that is already showing, with a red confirm button and a cancel button
        // that dismisses it. The caller must attach the confirm action with setLeft_Ocl.
        final CommonDialog dialog=new CommonDialog(this);
        dialog.show();
        dialog.setMessage(resId);
        dialog.setLeft_btn(R.string.alert_left_str);
        dialog.setLeft_color(R.color.common_red);
        dialog.setRight_btn(R.string.cancel);
        dialog.setRight_Ocl(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quick_job_detail);
        setTitle(R.string.job_detail);
        // The gallery is created before initView; neither method depends on the other. load()
        // later relies on both having set up mRecyclerView, mAdapter and the text views.
        initRecyclerView();

		initView();

        // jobId is read after the views are built. It is used only by later network calls, the
        // first of which runs when the window attaches.
        jobId = getIntent().getLongExtra("jobId", 0);
	}
	
	@Override
	public void onRightButtonPressed() {
		if (job == null) {
			return;
		}
		// The share link is the fixed job URL prefix followed by the job id. Nothing happens until
		// the detail has loaded.
		String jobUrl = Constant.URL_JOB_SHOW_URL + job.getJobId();
		ShareHelper.share(this, jobUrl, null);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
            // The report sheet has one item; choosing it opens the report screen, flagged as a job
            // report, with this job's id.
            case R.id.illegal: {
                String[] items = {getString(R.string.illegal)};
                final ActionSheetDialog sheet = new ActionSheetDialog(this, items, null);
                sheet.titleTextSize_SP(14.5F).isTitleShow(false).show();
                sheet.setOnOperItemClickL(new OnOperItemClickL() {
                    @Override
                    public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                        sheet.dismiss();
                        Intent intent = new Intent(QuickJobDetailActivity.this, IllegalActivity.class);
                        intent.putExtra("isIllegalJob", true);
                        intent.putExtra("jobId", jobId);
                        startActivity(intent);
                    }
                });
            }break;
			// Only the like view gets this activity as its click listener in this file, and
			// disableLike turns that listener off once a like is recorded.
			case R.id.good:
                animateAddOne();
                break;
            case R.id.enrolled_view: {
                // The enrolled-list branch and the FAQ branch read job.getJobId(), so job must
                // have loaded before they run.
                Intent intent = new Intent(this, EnrolledActivity.class);
                intent.putExtra("jobId", job.getJobId());
                startActivity(intent);
            }break;
            case R.id.zixun_content:
            case R.id.zixun_title: {
                //跳转到职位咨询(H5页面)
                Html5Activity.Params arg = new Html5Activity.Params();
                // The FAQ web page receives the job id as an extra parameter, and receives mode
                // "0" only for a logged-in user on the customer version.
                arg.url = Constant.URL_JOB_FAQ_PAGE;
                arg.title = getString(R.string.zixun);
                arg.extraParams.put("jobId", String.valueOf(job.getJobId()));
                if (User.isLogined() && User.isCustomerVersion()) {
                    arg.extraParams.put("mode", "0");
                }
                Intent it = new Intent(this, Html5Activity.class);
                it.putExtra("Params", arg);
                // A result is requested so that onActivityResult reloads the detail and the FAQ
                // count and rows refresh when the page closes.
                startActivityForResult(it, 11);
            }
        }

	}


}
