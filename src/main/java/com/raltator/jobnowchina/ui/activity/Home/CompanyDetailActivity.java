/*
 * Shows one company's profile and its job postings. onCreate reads the company's userId from the
 * intent, finds the avatar view and wires the all-jobs and credit rows. load then posts that
 * userId to the enterprise detail endpoint and fills the screen from the reply. The fetched
 * company is kept in a field that both click handlers read, so they only show a toast until a
 * successful reply has set it.
 */
package com.raltator.jobnowchina.ui.activity.Home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.raltator.jobnowchina.adapter.JobListAdapter2;
import com.raltator.jobnowchina.adapter.PhotoGridAdapter;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.Company;
import com.raltator.jobnowchina.model.Constant;
import com.raltator.jobnowchina.model.NetPartTimeJob;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.activity.common.Html5Activity;
import com.raltator.jobnowchina.ui.activity.common.ImageDetailActivity;
import com.raltator.jobnowchina.ui.activity.job.QuickJobDetailActivity;
import com.raltator.jobnowchina.ui.widget.FlowLayout;
import com.raltator.jobnowchina.ui.widget.JGridView;
import com.raltator.jobnowchina.ui.widget.JListView;
import com.raltator.jobnowchina.ui.widget.URLImageView;

import java.util.ArrayList;
import java.util.List;

public class CompanyDetailActivity extends BaseActivity {
	/**
	 * Null until a successful reply sets it, and still null if that reply carries no company; both
	 * click handlers test for this.
	 */
	Company company;
	/**
	 * Taken from the "userId" intent extra and sent as the request body; it stays 0 when the extra
	 * is missing.
	 */
	private long userId = 0;
	private void load() {
		JSHttp http = new JSHttp();
		http.putToBody("userId", userId);
		// The reply is parsed as CompanyDetailResp, and the listener below runs once the post
		// finishes.
		http.post("/enterprise/info/getEnterpriseDetail", Resp.CompanyDetailResp.class,
				new PostResponseListener() {

					@Override
					public void onPostResponse(JSHttp http, BaseResponse response) {
						if (response.success) {
							Resp.CompanyDetailResp resp = (Resp.CompanyDetailResp) response;
							// Assigned before the null check, so a reply without a company leaves
							// the click handlers in their toast branch.
							company = resp.company;
							if (company != null) {
								getTextView(R.id.name).setText(company.fullName);
								FlowLayout tags = (FlowLayout) findViewById(R.id.desc);
								tags.addDisplayAll(company.tags, R.color.white);
								// Concatenating with an empty string shows a null phone or address
								// as the text "null" instead of passing null to setText.
								getTextView(R.id.tv_phone).setText(""+company.phone);
								getTextView(R.id.addr).setText(""+company.address);
								getTextView(R.id.tv_brief).setText(company.brief);
								getTextView(R.id.tv_jobcount).setText(getString(R.string.all_job_x,company.historyJobNum));
								// The vip badge is made visible only for a non-empty value, so for
								// example "2" shows "vip2"; otherwise it keeps the visibility set
								// by the layout.
								if (!TextUtils.isEmpty(company.vip)) {
									getTextView(R.id.vip).setVisibility(View.VISIBLE);
									getTextView(R.id.vip).setText("vip"+company.vip);
								}
								// avatar is assigned in onCreate, which runs before
								// onAttachedToWindow calls load.
								avatar.setUrlString(company.avatar);
								JGridView jgridView = (JGridView) findViewById(R.id.jgridview);
								// An empty photo list hides the grid, and no adapter or click
								// listener is set.
								if (company.photos.size() == 0) {
									jgridView.setVisibility(View.GONE);
								} else {
									PhotoGridAdapter imgAdapter = new PhotoGridAdapter(CompanyDetailActivity.this);
									jgridView.setAdapter(imgAdapter);
									imgAdapter.add(company.photos);
									imgAdapter.reload();
                                    jgridView.setOnItemClickListener(
                                        new AdapterView.OnItemClickListener() {
                                            public void onItemClick(android.widget.AdapterView<?> parent,
                                                                    View view, int position, long id) {
                                                Intent intent = new Intent(CompanyDetailActivity.this, ImageDetailActivity.class);
                                                // The whole photo list and the tapped index are
                                                // sent, so the image screen can open at that photo.
                                                // The cast to ArrayList lets the list go through
                                                // putExtra's Serializable overload.
                                                intent.putExtra("URLS", (ArrayList)company.photos);
                                                intent.putExtra("INDEX", position);
                                                startActivity(intent);
                                            }

                                        }
                                    );
								}
								JListView lv_company = (JListView)findViewById(R.id.listView_company);
								// The jobs are copied into a List of Object because that is the
								// type the adapter is given.
								List<Object> jobs = new ArrayList<Object>();
								for (NetPartTimeJob job : resp.jobs) {
	                                jobs.add(job);
	                            }
								final JobListAdapter2 adapter = new JobListAdapter2(CompanyDetailActivity.this, jobs);
								lv_company.setAdapter(adapter);
                                lv_company.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                                        // The adapter's item is cast back to NetPartTimeJob, and
                                        // only its id is passed on as "jobId".
                                        NetPartTimeJob item = (NetPartTimeJob) adapter.getItem(position);
                                        Intent intent = new Intent(CompanyDetailActivity.this, QuickJobDetailActivity.class);
                                        intent.putExtra("jobId", item.id);
                                        startActivity(intent);
                                    }
                                });
							}
						} else {
							// On failure the server message is shown and any company from an
							// earlier load is kept.
							toast(response.msg);
						}
					}
		});
	}
	URLImageView avatar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comany_detail);
		setTitle(R.string.company_detail);
		userId = getIntent().getLongExtra("userId", 0);
		avatar = (URLImageView) findViewById(R.id.avatar);
		findViewById(R.id.ll_all_job).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (company == null) {
					toast("数据加载失败");
				} else {
					// The listing gets the company's own uid, not the userId extra, along with
					// type "post" and title 1.
					Intent intent = new Intent(CompanyDetailActivity.this, JobPostListActivity.class);
					intent.putExtra("type", "post");
					intent.putExtra("userId", company.uid);
					intent.putExtra("title", 1);
					startActivity(intent);
				}
				
			}
		});
		findViewById(R.id.ll_credit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (company == null) {
					toast("数据加载失败");
					return;
				}
				Html5Activity.Params p = new Html5Activity.Params();				
				// The credit URL is the constant followed by "b&userId=" and the uid. The same uid
				// is also sent as a string in extraParams.
				p.url = Constant.URL_CREDIT_PAGE + "b&userId=" + company.uid;
				p.title = getString(R.string.credit);
				p.extraParams.put("userId", String.valueOf(company.uid));
				Intent intent = new Intent(CompanyDetailActivity.this, Html5Activity.class);
				intent.putExtra("Params", p);
				startActivity(intent);
			}
		});
	}
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// load runs each time the window is attached, and each time it adds new adapters and
		// listeners.
		load();
	}
}
