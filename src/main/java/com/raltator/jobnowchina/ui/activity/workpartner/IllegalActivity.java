/*
 * Lets the user pick one report reason from a list fetched from the server, then either submits a
 * report against a chat or moves on to a job report detail screen. When the window is attached,
 * load fetches the reasons and buildViews inflates one tappable row per reason into the content
 * container. onClick keeps a single selection, by index, in checkedPos. The isIllegalJob extra
 * chooses the path: the next button leading to IllegalDetailActivity, or the title bar's right
 * button calling submit.
 */
package com.raltator.jobnowchina.ui.activity.workpartner;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.ui.activity.BaseActivity;

import java.util.List;

public class IllegalActivity extends BaseActivity implements OnClickListener {
	private LinearLayout mContent;
	List<IllegalItem> items;
	/**
	 * Index of the selected row in both mContent and items; -1 means nothing has been selected
	 * yet.
	 */
	private int checkedPos = -1;
	private boolean isIllegalJob;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_illegal);
		
		isIllegalJob = getIntent().getBooleanExtra("isIllegalJob", false);

		setTitle(R.string.illegal);
		mContent = (LinearLayout) getView(R.id.content);
		
		if (isIllegalJob) {
			getButton(R.id.next).setVisibility(View.VISIBLE);
			getTitleBar().getRightTextButton().setVisibility(View.GONE);	
		} else {
			getButton(R.id.next).setVisibility(View.GONE);
			getTitleBar().getRightTextButton().setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onRightButtonPressed() {
		if (ifChecked()) {
			submit();
		}
	}
	
	
	/**
	 * Rows are added in list order and each is tagged with its item, so a row's child index
	 * matches its position in items. An item's isChecked only sets the first image; later taps
	 * track the choice through checkedPos. The last row's divider is hidden.
	 */
	final void buildViews(List<IllegalItem> list) {
		if (list != null) {
		IllegalItem item;
		View view;
		TextView name;
		ImageView img;
		for (int i=0; i < list.size(); i++) {
			item = list.get(i);
			view = getLayoutInflater().inflate(R.layout.view_illegallist_item, null);
			name = (TextView) view.findViewById(R.id.name);
			img = (ImageView) view.findViewById(R.id.img);
			
			name.setText(item.name);
			
			if (item.isChecked) {
				img.setImageResource(R.drawable.checkbox_red_on);
			} else {
				img.setImageResource(R.drawable.checkbox_red_off);
			}
			
			view.setTag(item);
			view.setOnClickListener(this);
			if (i == list.size() - 1) {
				view.findViewById(R.id.divider).setVisibility(View.GONE);
			}
			mContent.addView(view);
		}
		}
	}
	
	private boolean ifChecked() {
		if (checkedPos >= 0) {
			return true;
		} else {
			toast(R.string.select_illegal_reason);
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.next) {
			if (ifChecked()) {
				Intent i = new Intent(this, IllegalDetailActivity.class);
				// The job id is passed on from this screen's own intent, defaulting to 1, together
				// with the id of the chosen reason.
				i.putExtra("jobId", getIntent().getLongExtra("jobId", 1));
				i.putExtra("illegalId", items.get(checkedPos).id);
				startActivity(i);
			}
		} else {
			int i = mContent.indexOfChild(v);
			// Tapping the row that is already selected changes nothing; otherwise the old row's
			// image is switched off before the new row is marked.
			if (i != checkedPos) {
				if (checkedPos >= 0) {
					((ImageView) mContent.getChildAt(checkedPos).findViewById(R.id.img)).setImageResource(R.drawable.checkbox_red_off);
				}
				((ImageView) v.findViewById(R.id.img)).setImageResource(R.drawable.checkbox_red_on);
				checkedPos = i;
			}
		}
	}

	private void load() {
		JSHttp http = new JSHttp();
		http.post("/illegal/types", Resp.IllegalListResp.class, new PostResponseListener() {

			@Override
			public void onPostResponse(JSHttp reqeust, BaseResponse resp) {
				try {
					Resp.IllegalListResp resp2 = (Resp.IllegalListResp) resp;
					if (resp2.success) {
						// items is set before the views are built, so the checkedPos taken from
						// row indices can later be used to read it.
						items = resp2.items;
						buildViews(resp2.items);
					} else {
						toast(resp2.msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void submit() {
		// Only reached after ifChecked has passed, so checkedPos is at least 0.
		IllegalItem item = items.get(checkedPos);
		
		showLoading(getString(R.string.loading));
		JSHttp http = new JSHttp();
		http.putToBody("typeId", item.id);
		// The object type is sent as the string 1, and the object id comes from the chatId extra,
		// defaulting to 0.
		http.putToBody("objectType", "1");
		http.putToBody("objectId", getIntent().getLongExtra("chatId", 0l));
		
		http.post("/illegal/report", Resp.SimpleResp.class, new PostResponseListener() {
			
			@Override
			public void onPostResponse(JSHttp reqeust, BaseResponse resp) {
				try {
					// Loading is hidden before the cast, so it is dismissed even if the cast
					// throws.
					hideLoading();
					Resp.SimpleResp resp2 = (Resp.SimpleResp) resp;
					if (resp2.success) {
						toast(R.string.illegal_report_success);
						onBackPressed();
					} else {
						toast(resp2.msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// Reasons are fetched here and not in onCreate; the response handler adds their rows to
		// mContent.
		load();
	}
	
	
	public static class IllegalItem {
		public int id;
		public String name;
		public boolean isChecked;
	}
	
}
