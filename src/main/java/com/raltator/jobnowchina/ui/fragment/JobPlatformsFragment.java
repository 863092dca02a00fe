/*
 * Shows a user's practice-job history as a list of cards in an overlay fragment that dismisses
 * itself. Attaching the fragment starts the request, using the current user when uid is still 0.
 * onCreateView builds the adapter, title and back button, and the reply replaces the adapter
 * contents. Both the hardware back key and the title-bar button remove the fragment with a fade
 * and slide animation. The inner adapter binds each job to a row and hides optional parts whose
 * data is empty.
 */
package com.raltator.jobnowchina.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.raltator.jobnowchina.adapter.BaseListAdapter;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.NetPartTimeJob;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.ActivityFragment;
import com.raltator.jobnowchina.ui.widget.FlowLayout;
import com.raltator.jobnowchina.util.CommonUtils;

public class JobPlatformsFragment extends ActivityFragment {

  /**
   * 0 means no uid was set by the caller; any nonzero value set before attach selects whose jobs
   * are shown.
   */
  public long uid;
  PlatformAdapter<NetPartTimeJob> mAdapter;

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_job_platforms;
  }

  @Override
  public void onAttach(Activity context) {
    super.onAttach(context);
    // The request starts as soon as the fragment is attached; its reply arrives asynchronously and
    // writes into mAdapter, which onCreateView creates.
    loadData();
  }

  void loadData() {
    if (uid == 0) {
      uid = User.getUser().getCurUid();
    }
    showLoading(getString(R.string.loading));
    JSHttp http = new JSHttp(getContext());
    http.putToBody("systemUid", uid);
    http.post("/personalResume/getPracticeJobs", Resp.PlatformJobsResp.class,
        new PostResponseListener() {
          @Override
          public void onPostResponse(JSHttp http, BaseResponse response) {
            hideLoading();
            // A failed reply only hides the loading indicator; the list keeps whatever it already
            // showed.
            if (response.success) {
              Resp.PlatformJobsResp resp = (Resp.PlatformJobsResp) response;
              mAdapter.removeAll();
              mAdapter.add(resp.list);
              mAdapter.reload();
            }
          }
        }
    );
  }

  @Override
  public boolean onBackPressed() {
    // Returning true reports the back press as handled, so the fragment removes itself instead of
    // the activity going back.
    getFragmentManager().beginTransaction().
        setCustomAnimations(R.anim.fade_in, R.anim.slide_out_right).
        remove(this).
        commit();
    return true;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    ListView listView = (ListView)findViewById(R.id.listView);
    mAdapter = new PlatformAdapter<NetPartTimeJob>(getContext());
    listView.setAdapter(mAdapter);

    getTitleBar().getTextView().setText(R.string.job_platform);
    getTitleBar().getLeftButton().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
    // Consume all touches on the root view
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Returning true stops taps from reaching views underneath this overlay.
        return true;
      }
    });
    return view;
  }
  /**
   * Rows are recycled, so every branch that hides a view has a matching branch that shows it
   * again; without that, a reused row would keep the visibility left by an earlier job.
   */
  public class PlatformAdapter<T> extends BaseListAdapter<T> {

    public PlatformAdapter(Context context) {
      super(context);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
      if (view == null) {
        view = LayoutInflater.from(mContext.get()).inflate(R.layout.view_job_platform, null);
      }
      // The cast matches the NetPartTimeJob type argument used when onCreateView creates this
      // adapter.
      NetPartTimeJob job = (NetPartTimeJob) getItem(i);
      TextView title = (TextView) view.findViewById(R.id.title);
      // The enterprise name and the di view are shown or hidden together.
      if (TextUtils.isEmpty(job.getEnterpriseName())) {
        title.setVisibility(View.GONE);
        view.findViewById(R.id.di).setVisibility(View.GONE);
      } else {
        title.setText(job.getEnterpriseName());
        title.setVisibility(View.VISIBLE);
        view.findViewById(R.id.di).setVisibility(View.VISIBLE);
      }
      TextView title2 = (TextView) view.findViewById(R.id.title2);
      title2.setText(job.getTitle());
      TextView time = (TextView) view.findViewById(R.id.time);
      // The pattern yyyy-MM keeps only year and month, dropping day and time.
      time.setText(CommonUtils.formatDate(job.getUpdateTime(), "yyyy-MM"));
      TextView content = (TextView) view.findViewById(R.id.content);
      // role 1 selects the first label prefix, any other role the second, and the prefix is
      // followed by a colon.
      content.setText((job.role == 1 ? "个人" : "企业") + "评价:");
      FlowLayout textView1 = (FlowLayout)view.findViewById(R.id.textView1);
      textView1.addDisplayAll(job.descTagList, R.color.color_orange_text);
      // With no description tags, the tag row and its label are hidden together.
      if (CommonUtils.getSize(job.descTagList) == 0) {
        view.findViewById(R.id.textView1).setVisibility(View.GONE);
        content.setVisibility(View.GONE);
      }
      else {
        view.findViewById(R.id.textView1).setVisibility(View.VISIBLE);
        content.setVisibility(View.VISIBLE);
      }
      return view;
    }
  }
}
