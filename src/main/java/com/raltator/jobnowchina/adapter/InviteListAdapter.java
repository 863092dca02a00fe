/*
 * List adapter for recommended-job invitations. getView uses InviteViewHolder for row reuse and
 * fills in the title, salary, time and a type icon. getTypeIconRes picks the icon by comparing the
 * job's type name with localised string resources.
 */
package com.raltator.jobnowchina.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.RecommendJob;
import com.raltator.jobnowchina.ui.widget.URLImageView;
import com.raltator.jobnowchina.util.CommonUtils;

public class InviteListAdapter<T> extends BaseListAdapter<T>{
	
	public InviteListAdapter(Context context) {
		super(context);
	}
	
	/**
	 * The icon order must match the order of the comparisons in getTypeIconRes.
	 */
	private int[] typeIcons = new int[] {
			R.drawable.icon_intent_netjob,
			R.drawable.icon_intent_sale_customer,
			R.drawable.icon_intent_bussiness,
			R.drawable.icon_intent_school,
			R.drawable.icon_intent_house_keeping,
			R.drawable.icon_intent_house_teaching,
			R.drawable.icon_intent_food,
			R.drawable.icon_intent_help
	};
	
	/**
	 * Compares in order and returns the first match; an empty type name, or one matching none of
	 * the eight strings, falls back to icon_list_netjob.
	 */
	private int getTypeIconRes(RecommendJob job) {
		if (!TextUtils.isEmpty(job.getTypeName())) {
			if (job.getTypeName().equals(getString(R.string.job_net))) {
				return  typeIcons[0];
			} else if (job.getTypeName().equals(getString(R.string.sale_customer))) {
				return  typeIcons[1];
			} else if (job.getTypeName().equals(getString(R.string.business_active))) {
				return  typeIcons[2];
			} else if (job.getTypeName().equals(getString(R.string.school_job))) {
				return  typeIcons[3];
			} else if (job.getTypeName().equals(getString(R.string.house_keeping))) {
				return  typeIcons[4];
			} else if (job.getTypeName().equals(getString(R.string.house_teaching))) {
				return  typeIcons[5];
			} else if (job.getTypeName().equals(getString(R.string.food))) {
				return  typeIcons[6];
			} else if (job.getTypeName().equals(getString(R.string.help))) {
				return  typeIcons[7];
			}
		}
		return R.drawable.icon_list_netjob;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InviteViewHolder holder;
		if (convertView == null) {
			holder = new InviteViewHolder();
			convertView = mInflater.inflate(R.layout.view_invite_list_item, null);
			holder.titleView = (TextView)convertView.findViewById(R.id.text1);
			holder.salaryView = (TextView)convertView.findViewById(R.id.text2);
			holder.timeView = (TextView)convertView.findViewById(R.id.time);
			holder.avatarView = (URLImageView)convertView.findViewById(R.id.avatar);
			convertView.setTag(holder);
		} else {
			holder = (InviteViewHolder)convertView.getTag();
		}
		
		RecommendJob job = (RecommendJob)getItem(position);
		holder.titleView.setText(job.getTitle());
		// The salary is prefixed with the yuan sign and followed by the yuan_ci text, so 50
		// becomes "￥50" plus that text.
		holder.salaryView.setText("￥" +  job.getSalary() + getString(R.string.yuan_ci));
		holder.avatarView.setImageResource(getTypeIconRes(job));
		// The "MM-dd HH:mm" pattern shows month, day, hour and minute, with no year.
		holder.timeView.setText(CommonUtils.formatDate(job.getTime(), "MM-dd HH:mm"));
		return convertView;
	}
}
