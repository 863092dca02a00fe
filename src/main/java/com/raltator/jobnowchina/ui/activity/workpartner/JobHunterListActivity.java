/*
 * Shows a tickable list of job seekers and invites the chosen ones to the job whose id arrives in
 * the launching intent. After the window is attached, a request fills the adapter. Tapping a row
 * toggles that entry's checked flag. The right title button collects the checked ids, asks for
 * confirmation in an action sheet and posts them. A successful invite sets result 121 and closes
 * the screen. The adapter's list is the shared state: the tap handler writes the flags and the id
 * collection reads them.
 */
package com.raltator.jobnowchina.ui.activity.workpartner;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raltator.jobnowchina.adapter.HunterListAdapter;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.JobIntent;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.widget.dialog.ActionSheetDialog;
import com.raltator.jobnowchina.ui.widget.dialog.OnOperItemClickL;
import com.raltator.jobnowchina.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请求职
 * 
 */
public class JobHunterListActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private ListView mListView;
	
	HunterListAdapter<JobIntent> mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_job_hunter_list);
		setTitle(R.string.home_filter_jober);
		mListView = (ListView) getView(R.id.listView);
		mListView.setOnItemClickListener(this);
		mAdapter = new HunterListAdapter<JobIntent>(this);
		mAdapter.showCreateTime = true;
		mListView.setAdapter(mAdapter);
	}
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Loading starts only once the window is attached, after onCreate has built the adapter
		// that the response fills.
		load();
	}
	
	
	/**
	 * Walks the adapter's list in order and keeps the id of each checked entry. With nothing
	 * checked it returns an empty list, which onRightButtonPressed treats as no selection.
	 */
	private List getSelectedIds(){
		List<JobIntent> list = mAdapter.getList();
		List ids = new ArrayList();
		for(int i=0;i<list.size();i++){
			JobIntent intent = list.get(i);
			if(intent.isChecked){
				ids.add(intent.id);
			}
		}
		return ids;
	}
	
	/**
	 * If the launching intent has no jobId extra, 0 is sent. The loading indicator is hidden first
	 * in the callback, so it goes away whether the invite succeeds or fails.
	 */
	final void invite(List list){
		showLoading(getString(R.string.loading));
		JSHttp http = new JSHttp();
		http.putToBody("jobId", getIntent().getLongExtra("jobId", 0));
		http.putToBody("employeeUidList", list);
		http.post("/job/invite/inviteEmployees", Resp.SimpleResp.class, new PostResponseListener() {
			
			@Override
			public void onPostResponse(JSHttp http, BaseResponse response) {
				try {
					hideLoading();
					if(response.success){
						toast(R.string.invite_success);
						// Result code 121 tells the caller that an invite was sent.
						setResult(121);
						finish();
						
					}else{
						// On failure the server message is shown and the screen stays open, so the
						// user can try again.
						toast(response.msg);
					}
					
				} catch (Exception e) {
					Logger.error("", e.getMessage());
				}
			}
		});
	}
	
	private void load(){
		JSHttp http = new JSHttp();
		http.post("/job/invite/jobHunterList",Resp.JobHunterListResp.class, new PostResponseListener() {
			
			@Override
			public void onPostResponse(JSHttp http, BaseResponse response) {
				try {
					if(response.success){
						Resp.JobHunterListResp resp = (Resp.JobHunterListResp) response;
						mAdapter.add(resp.myJobIntent);
						// Redraws the list after the response has been added to the adapter.
						mAdapter.reload();
					}
					
				} catch (Exception e) {
					Logger.error("", e.getMessage());
				}
			}
		});
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		JobIntent model = mAdapter.getItem(position);
		// The flag is flipped on the adapter's own object, so getSelectedIds sees it; reload
		// redraws the row's check state.
		model.isChecked = !model.isChecked;
		mAdapter.reload();
	}

	@Override
	public void onRightButtonPressed() {
		// The ids are fixed when the button is pressed, so toggling rows while the sheet is open
		// does not change what gets sent.
		final List selectedIds = getSelectedIds();
		if(selectedIds.size() == 0){
			toast("未勾选求职者！");
		}else{
			String[] items = new String[] {getString(R.string.confirm)};
	        final ActionSheetDialog dialog =new ActionSheetDialog(this, items, null);
	        dialog.title(getString(R.string.verify_tips2))
	                .titleTextSize_SP(14.5f)
	                .show();
	        // The sheet holds a single confirm item, so any item click dismisses the sheet and
	        // sends the invite.
	        dialog.setOnOperItemClickL(new OnOperItemClickL() {
	            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
	                dialog.dismiss();
	                invite(selectedIds);
	            }
	        });
		}
	}
	
}
