/*
 * Shows the outcome of closing a job: type, amount, transaction number and time, taken from resp.
 * Rows are hidden when their data is absent.
 */
package com.raltator.jobnowchina.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.Resp;

public class CloseSucessFragment extends BaseFragment {

	/**
	 * Must be set before the view is created, since onCreateView reads it without a null check.
	 */
	public Resp.CloseJobResp resp;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_close_sucess, container, false);

		TextView tv = (TextView)view.findViewById(R.id.textView34);
		tv.setText("类型："+resp.type);
		tv = (TextView)view.findViewById(R.id.textView33);
		tv.setText("金额："+resp.amount);
		tv = (TextView)view.findViewById(R.id.textView35);
		tv.setText("交易单号："+resp.transNo);
		tv = (TextView)view.findViewById(R.id.textView36);
		tv.setText("时间："+resp.time);
		
		// Type and transaction rows hide independently on null. Amount and time rows hide together
		// only when amount is 0 and time is null or empty. For example, amount 0 with a time set
		// keeps both rows visible.
		if(resp.type ==null) view.findViewById(R.id.textView34).setVisibility(View.GONE);
		if(resp.transNo==null) view.findViewById(R.id.textView35).setVisibility(View.GONE);
		if(resp.amount == 0 && TextUtils.isEmpty(resp.time)){
			view.findViewById(R.id.textView33).setVisibility(View.GONE);
			view.findViewById(R.id.textView36).setVisibility(View.GONE);
		}
		return view;
	}

}
