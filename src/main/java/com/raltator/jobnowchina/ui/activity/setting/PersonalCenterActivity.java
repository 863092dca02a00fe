/*
 * Shows a user's personal centre screen through an activity that only hosts one fragment, which
 * does all the work. The fragment fetches counts and profile fields from one of two server paths,
 * picked by account type, and renders them. It also rebuilds a row of four badge buttons whose
 * labels, icons, ids and counts depend on User.isBusinessVersion(). Most taps go through one
 * onClick: logged-out users are sent to login, badges are turned into a numeric list type before
 * the home tab switches, and other rows open profile, auth, resume, web, wallet or posting
 * screens. Data reloads on each onResume while logged in and whenever the user-state broadcast
 * arrives.
 */
package com.raltator.jobnowchina.ui.activity.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.ModelHttp;
import com.raltator.jobnowchina.model.Constant;
import com.raltator.jobnowchina.model.AuthStatus;
import com.raltator.jobnowchina.model.CenterInfo;
import com.raltator.jobnowchina.model.RespModel;
import com.raltator.jobnowchina.model.Tag;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.ActivityFragment;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.activity.HomeActivity;
import com.raltator.jobnowchina.ui.activity.Login.LoginActivity;
import com.raltator.jobnowchina.ui.activity.auth.AuthIntroActivity;
import com.raltator.jobnowchina.ui.activity.auth.AuthStatusActivity;
import com.raltator.jobnowchina.ui.activity.common.Html5Activity;
import com.raltator.jobnowchina.ui.activity.job.PostQuickJobActivity;
import com.raltator.jobnowchina.ui.activity.jobin.JobInActivity;
import com.raltator.jobnowchina.ui.activity.postjob.MyPostJobListActivity;
import com.raltator.jobnowchina.ui.activity.resume.CompanyCompleteInfoActivity;
import com.raltator.jobnowchina.ui.activity.resume.EducationActivity;
import com.raltator.jobnowchina.ui.activity.resume.JobExpActivity;
import com.raltator.jobnowchina.ui.activity.resume.JobIntentActivity;
import com.raltator.jobnowchina.ui.activity.resume.MyResumeActivity;
import com.raltator.jobnowchina.ui.activity.resume.PersonalCompleteInfoActivity;
import com.raltator.jobnowchina.ui.activity.resume.VedioIntroduceActivity;
import com.raltator.jobnowchina.ui.activity.score.ScoreActivity;
import com.raltator.jobnowchina.ui.activity.wallet.WalletActivity;
import com.raltator.jobnowchina.ui.fragment.JobTabFragment;
import com.raltator.jobnowchina.ui.widget.BadgeButton;
import com.raltator.jobnowchina.ui.widget.CommonDialog;
import com.raltator.jobnowchina.ui.widget.ListCellView;
import com.raltator.jobnowchina.ui.widget.URLImageView;

/**
 * Shell activity: it sets a layout with a fragment container and adds a new PersonalCenterFragment
 * to it, keeping a reference in mFragment.
 */
public class PersonalCenterActivity extends BaseActivity {
    PersonalCenterFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        mFragment = new PersonalCenterFragment();
        addFragment(R.id.fragment_container, mFragment);
    }

    /**
     * Implements OnClickListener so that the rows wired in onCreateView and every badge built in
     * reloadJobNumbers share the single onClick dispatcher.
     */
    public static class PersonalCenterFragment extends ActivityFragment implements View.OnClickListener {
        URLImageView mAvatarView;
        ViewGroup    mJobManageView;
        TextView     mVipView;
        /**
         * Set from the last successful centre response; for accounts that are not companies it
         * replaces the username shown in the name view.
         */
        String       mNickname  = "";
        /**
         * Holds the alert last built by checkUser through showAlert, so the left-button listeners
         * created there can dismiss it; the logged-out branch uses its own local dialog instead.
         */
        CommonDialog dialog     = null;

        /**
         * Returns true only when the user may go on: logged in, profile complete, and either not a
         * personal account or a personal account whose auth status is PASSED. Every false path
         * first gives feedback: a login dialog, a complete-info alert, an auth alert for NONE, or
         * a toast plus opening the auth status screen.
         */
        private boolean checkUser() {
            if (!User.isLogined()) {
                final CommonDialog dialog = new CommonDialog(getActivity(),R.style.CommonDialogStyle);
                // The dialog is shown first and then filled in; its left button dismisses and
                // opens login, its right button only dismisses.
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
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                });
                dialog.setRight_Ocl(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            } else {
                final User user = User.getUser();
                // The completeness check comes before any auth check, so a user with missing info
                // is sent to fill it in first.
                if (!user.hasCompleteInfo) {
                    dialog = showAlert(R.string.alert_info_title);
                    dialog.setLeft_Ocl(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // The completion screen is chosen by account type when the button is
                            // pressed.
                            if (user.isCompnay()) {
                                startActivity(new Intent(getActivity(), CompanyCompleteInfoActivity.class));
                            }else {
                                startActivity(new Intent(getActivity(), PersonalCompleteInfoActivity.class));
                            }
                        }
                    });
                } else if (user.isPerson()) {
                    AuthStatus authStatus = user.getAuthStatus();
                    if (authStatus == AuthStatus.NONE) {
                        dialog = showAlert(R.string.alert_auth_title);
                        dialog.setLeft_Ocl(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                startActivity(new Intent(getActivity(), AuthIntroActivity.class));
                            }
                        });
                    } else if (authStatus != AuthStatus.PASSED) {
                        toast(R.string.alert_auth_pending_title);
                        Intent intent = new Intent(getActivity(), AuthStatusActivity.class);
                        intent.putExtra("sign", 0);
                        startActivity(intent);
                    } else {
                        return true;
                    }
                } else {
                    // Accounts that are not personal pass as soon as their info is complete, with
                    // no auth check.
                    return true;
                }
            }
            return false;
        }


        /**
         * Called from the title bar's right-button listener set up in onCreateView; opens the
         * settings screen.
         */
        final void onRightButtonPressed() {
            startActivity(new Intent(getContext(), SettingActivity.class));
        }

        /**
         * Builds and shows a two-button alert with the given message; only the right (cancel)
         * button is wired here, so callers must attach the left listener to the returned dialog
         * themselves.
         */
        private CommonDialog showAlert(int resourceId) {
            final CommonDialog dialog = new CommonDialog(getActivity());
            dialog.show();
            dialog.setMessage(resourceId);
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

        @Override
        protected int getLayoutId() {
            return R.layout.activity_personal_center;
        }

        /**
         * Logged-out users only get the badges rebuilt from a freshly constructed CenterInfo;
         * otherwise the company or person query path is posted and the views are updated in the
         * callback.
         */
        protected void loadData() {
            if (!User.isLogined()) {
                reloadJobNumbers(new CenterInfo());
                return;
            }

            String url;
            if (User.getUser().isCompnay()) {
                url = "/person/enterpriseCenterInfoQuery";
            } else {
                url = "/person/personCenterInfoQuery";
            }

            new ModelHttp() {
                @Override
                public void onResponse(RespModel response) {
                    // A failed response leaves the screen as it was, including badge counts.
                    if (!response.success) {
                        return;
                    }
                    // The cast matches the CenterInfo.class passed to post below.
                    CenterInfo info = (CenterInfo) response;
                    reloadJobNumbers(info);
                    mNickname = info.nickName;

                    User user = User.getUser();
                    // Swaps the logged-out placeholder for the profile layout.
                    findViewById(R.id.text_not_login).setVisibility(View.INVISIBLE);
                    findViewById(R.id.layout_logined).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.name)).setText(user.username);
                    ((TextView) findViewById(R.id.mobile)).setText(user.simpleAccount());
                    // An empty avatar keeps whatever image the view already shows.
                    if (!TextUtils.isEmpty(user.avatar)) {
                        mAvatarView.setUrlString(user.avatar);
                    }
                    // Companies see the talent row and lose the resume and post-job rows; everyone
                    // else gets the reverse, and the name view is overwritten with the nickname.
                    if (User.getUser().isCompnay()) {
                        findViewById(R.id.tallent).setVisibility(View.VISIBLE);
                        findViewById(R.id.resume).setVisibility(View.GONE);
                        findViewById(R.id.post_job).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.tallent).setVisibility(View.GONE);
                        findViewById(R.id.resume).setVisibility(View.VISIBLE);
                        findViewById(R.id.post_job).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.name)).setText(mNickname);
                    }
                }
            }.post(url, CenterInfo.class);
        }

        @Override
        public void onClick(View v) {
            // Logs the clicked view id in hexadecimal.
            Log.i("id", "id=" + String.format("%x", v.getId()));
            // The login check runs before any routing, so badges and every row lead to login while
            // logged out.
            if (!User.isLogined()) {
                startActivity(new Intent(getContext(), LoginActivity.class));
            } else if (v instanceof BadgeButton) {
                onJobBadgeClick(v);
            } else {
                switch (v.getId()) {
                    case R.id.header:
                        if (User.getUser().isCompnay()) {
                            startActivity(new Intent(getContext(), CompanyCompleteInfoActivity.class));
                        } else {
                            startActivity(new Intent(getContext(), PersonalCompleteInfoActivity.class));
                        }
                        break;
                    // Both rows share the completeness check; only with complete info do they
                    // branch into auth or resume handling.
                    case R.id.auth:
                    case R.id.resume: {
                        User user = User.getUser();
                        if (!user.hasCompleteInfo) {
                            if (user.isCompnay()) {
                                startActivity(new Intent(getContext(), CompanyCompleteInfoActivity.class));
                            } else {
                                startActivity(new Intent(getContext(), PersonalCompleteInfoActivity.class));
                            }
                        } else {
                            // NONE opens the auth intro; any other status, including PASSED, opens
                            // the status screen with "sign" 0.
                            if (R.id.auth == v.getId()) {
                                AuthStatus status = user.getAuthStatus();
                                if (status == AuthStatus.NONE) {
                                    startActivity(new Intent(getContext(), AuthIntroActivity.class));
                                } else {
                                    Intent intent = new Intent(getContext(), AuthStatusActivity.class);
                                    intent.putExtra("sign", 0);
                                    startActivity(intent);
                                }
                            } else {
                                if (user.isPerson()){
                                    // resumeProgress picks the next resume step: 0 to 3 open the
                                    // matching step screen and 4 opens the finished resume; any
                                    // other value, or an account that is not personal, starts
                                    // nothing.
                                    switch (user.resumeProgress) {
                                    case 0:
                                        startActivity(new Intent(getActivity(), EducationActivity.class));
                                        break;
                                    case 1:
                                        startActivity(new Intent(getActivity(), JobExpActivity.class));
                                        break;
                                    case 2:
                                        startActivity(new Intent(getActivity(), JobIntentActivity.class));
                                        break;
                                    case 3:
                                        startActivity(new Intent(getActivity(), VedioIntroduceActivity.class));
                                        break;
                                    case 4:
                                        startActivity(new Intent(getContext(), MyResumeActivity.class));
                                        break;
                                    }
                                }
                            }
                        }
                    }
                        break;
                    case R.id.vip_memeber: {
                        Html5Activity.Params params = new Html5Activity.Params();
                        params.url = Constant.URL_VIP_PAGE;
                        params.title = getString(R.string.vip);
                        Intent intent = new Intent(getContext(), Html5Activity.class);
                        intent.putExtra("Params", params);
                        startActivity(intent);
                    }
                    break;
                    case R.id.credit: {
                        Html5Activity.Params params = new Html5Activity.Params();
                        // The page URL is the base plus "b" or "c" by business version, then the
                        // user id; for uid 42 on the business version it ends in "b&userId=42".
                        params.url = Constant.URL_CREDIT_PAGE + (User.isBusinessVersion() ? "b" : "c") + "&userId=" + User.getUser().uid;
                        params.title = getString(R.string.credit);
                        Intent intent = new Intent(getContext(), Html5Activity.class);
                        intent.putExtra("Params", params);
                        startActivity(intent);
                    }
                    break;
                    case R.id.score: {
                        startActivity(new Intent(getContext(), ScoreActivity.class));
                    }
                    break;
                    case R.id.my_job:
                        // Switches the home activity to tab index 2.
                        HomeActivity.getInstance().showTab(2);
                        break;
                    case R.id.wallet:
                        startActivity(new Intent(getContext(), WalletActivity.class));
                        break;
                    case R.id.tallent:
                        startActivity(new Intent(getContext(),PersonLibraryActivity.class));
                        break;
                    case R.id.post_job:{
                        // Posting continues only when checkUser returns true; otherwise checkUser
                        // has already shown why. The job screen gets a Tag with fixed id and name
                        // under "parentTag".
                        if (checkUser()){
                            Intent intent = new Intent(getContext(), PostQuickJobActivity.class);
                            Tag t = new Tag();
                            t.id = 10008;
                            t.name = "帮忙";
                            intent.putExtra("parentTag",t);
                            startActivity(intent);
                        }
                    }
                }
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The setup below runs only while isFirstLoad is true, so the listeners and the
            // broadcast receiver are attached in that pass only.
            View rootView = super.onCreateView(inflater, container, savedInstanceState);
            if (isFirstLoad) {
                mAvatarView = (URLImageView) findViewById(R.id.avatar);

                getTitleBar().getTextView().setText(R.string.title_activity_personal_center);
                getTitleBar().getLeftButton().setVisibility(View.INVISIBLE);
                ViewGroup linearLayout = (ViewGroup) findViewById(R.id.linearLayout);
                // Every direct child of linearLayout gets this listener; the explicit calls after
                // it also cover named rows that may sit outside that layout.
                for (int i = 0; i < linearLayout.getChildCount(); ++i) {
                    View child = linearLayout.getChildAt(i);
                    child.setOnClickListener(this);
                }
                getTitleBar().getRightButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRightButtonPressed();
                    }
                });
                findViewById(R.id.header).setOnClickListener(this);
                findViewById(R.id.my_job).setOnClickListener(this);
                findViewById(R.id.wallet).setOnClickListener(this);
                findViewById(R.id.auth).setOnClickListener(this);
                findViewById(R.id.resume).setOnClickListener(this);
                findViewById(R.id.tallent).setOnClickListener(this);
                findViewById(R.id.post_job).setOnClickListener(this);
                findViewById(R.id.vip_memeber).setOnClickListener(this);
                findViewById(R.id.credit).setOnClickListener(this);
                findViewById(R.id.score).setOnClickListener(this);
                // mJobManageView must be assigned before reloadJobNumbers runs, because that
                // method clears and refills it.
                mVipView = (TextView) findViewById(R.id.vip);
                mJobManageView = (ViewGroup) findViewById(R.id.job_manager);
                reloadJobNumbers(new CenterInfo());

                // Any broadcast with action "ACTION_USER_STATE_CHANGE" reloads the centre data
                // through loadData.
                getActivity().registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        PersonalCenterFragment.this.loadData();
                    }
                }, new IntentFilter("ACTION_USER_STATE_CHANGE"));
            }
            return rootView;
        }

        @Override
        public void onHiddenChanged(boolean hidden) {
            super.onHiddenChanged(hidden);
        }

        /**
         * Maps a badge id to a list type number; ids that match no case keep 0. If the target list
         * fragment has no instance yet, the type is stored in its static field, otherwise
         * selectType is called; then tab 2 is shown. For example, in_review gives 4 on the
         * business version and person_being_pay gives 3 otherwise.
         */
        protected void onJobBadgeClick(View v) {
            BadgeButton buttonView = (BadgeButton) v;
            if (User.isBusinessVersion()) {
                int type = 0;
                switch (buttonView.getId()) {
                    case R.id.in_review:
                        type = 4;
                        break;
                    case R.id.being_post:
                        type = 1;
                        break;
                    case R.id.in_work:
                        type = 2;
                        break;
                    case R.id.closed:
                        type = 3;
                        break;
                }
                MyPostJobListActivity.MyPostJobListFragment fragment = MyPostJobListActivity.MyPostJobListFragment.getInstance();
                if (fragment == null) {
                    MyPostJobListActivity.MyPostJobListFragment.type = type;
                } else {
                    fragment.selectType(type);
                }
                HomeActivity.getInstance().showTab(2);
            } else {
                int type = 0;
                switch (buttonView.getId()) {
                    case R.id.person_in_apply:
                        type = 1;
                        break;
                    case R.id.person_in_work:
                        type = 2;
                        break;
                    case R.id.person_being_comment:
                        type = 4;
                        break;
                    case R.id.person_being_pay:
                        type = 3;
                        break;
                }
                JobInActivity.JobInFragment fragment = JobInActivity.JobInFragment.getInstance();
                if (fragment == null) {
                    JobInActivity.JobInFragment.type = type;
                } else {
                    fragment.selectType(type);
                }
                // The personal path also sets this static flag before switching to tab 2.
                JobTabFragment.showJobInFragment = true;
                HomeActivity.getInstance().showTab(2);
            }
        }

        /**
         * While logged in the data is reloaded on every resume; otherwise the screen is reset to
         * the logged-out look with the default avatar and the resume row hidden.
         */
        @Override
        public void onResume() {
            super.onResume();
            if (User.isLogined()) {
                loadData();
            } else {
                findViewById(R.id.text_not_login).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_logined).setVisibility(View.INVISIBLE);
                findViewById(R.id.resume).setVisibility(View.GONE);
                mAvatarView.setImageResource(R.drawable.ico_avatar);
            }
        }

        /**
         * Rebuilds the four badges from four parallel arrays read at the same index, so their
         * orders must stay aligned. For example, index 2 on the business version pairs the third
         * title with R.id.in_work and info.working. It also writes the auth status text and, for
         * the personal version, the resume-completion text.
         */
        protected void reloadJobNumbers(CenterInfo info) {
            // Clearing first is needed because each call adds four new buttons; without it, every
            // reload would append duplicates.
            mJobManageView.removeAllViews();
            if (User.isBusinessVersion()) {
                final String titles[] = {"审核中", "待发布", "工作中", "已关闭"};
                final int icons[] = {R.drawable.ico_shenhezhong, R.drawable.ico_daifubu,
                        R.drawable.ico_gongzuozhong, R.drawable.ico_yiguanbi};
                final int ids[] = {R.id.in_review, R.id.being_post, R.id.in_work, R.id.closed};
                int numbers[] = {info.checking, info.toPublish, info.working, info.yiguanbi};
                for (int i = 0; i < titles.length; ++i) {
                    BadgeButton view = new BadgeButton(getContext());
                    view.title(titles[i]).icon(icons[i]);
                    // The fixed id lets onJobBadgeClick tell the badges apart.
                    view.setId(ids[i]);
                    view.setClickable(true);
                    // Each badge routes to onClick, which sends BadgeButton instances on to
                    // onJobBadgeClick.
                    view.setOnClickListener(this);
                    view.number(numbers[i]);
                    mJobManageView.addView(view, BadgeButton.defaultLinearLayoutParams());
                }
                ListCellView authWidget = (ListCellView) findViewById(R.id.auth);
                authWidget.getTextView().setText(info.status);
                authWidget.setEditRightAligned(true);
            } else {
                // Personal-version labels; their ids and counts follow the same index order in the
                // arrays below.
                final String titles[] = {"申请中", "工作中", "待付款", "待评价"};
                final int icons[] = {R.drawable.ico_shenqingzhong,
                        R.drawable.ico_gongzuozhong, R.drawable.ico_daifukuan, R.drawable.ico_daipingjia};
                final int ids[] = {R.id.person_in_apply, R.id.person_in_work, R.id.person_being_pay, R.id.person_being_comment};
                int numbers[] = {info.applying, info.working, info.toPay, info.toEvaluated};
                for (int i = 0; i < titles.length; ++i) {
                    BadgeButton view = new BadgeButton(getContext());
                    view.title(titles[i]).icon(icons[i]);
                    view.setId(ids[i]);
                    view.setClickable(true);
                    view.setOnClickListener(this);
                    view.number(numbers[i]);
                    mJobManageView.addView(view, BadgeButton.defaultLinearLayoutParams());
                }
                ListCellView resumeWidget = (ListCellView) findViewById(R.id.resume);
                resumeWidget.getTextView().setText(info.resumeComplete);
                resumeWidget.setEditRightAligned(true);
                ListCellView authWidget = (ListCellView) findViewById(R.id.auth);
                authWidget.getTextView().setText(info.status);
                authWidget.setEditRightAligned(true);
            }
        }
    }
}
