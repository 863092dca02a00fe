/*
 * Shows grouped recommendations in which each item is itself a list: of RecommendJob when showJobs
 * is true, and of RecomendPerson otherwise. Each bind empties the row's content container and
 * inflates one child view per entry. Each child gets a RecommendJobClickListener or
 * RecommendPersonClickListener that opens the matching detail screen. The row's time label comes
 * from the first entry of the group.
 */
package com.raltator.jobnowchina.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.raltator.jobnowchina.App;
import com.raltator.jobnowchina.amap.DistanceFormatter;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.RecomendPerson;
import com.raltator.jobnowchina.model.RecommendJob;
import com.raltator.jobnowchina.ui.widget.URLImageView;
import com.raltator.jobnowchina.util.CommonUtils;
import com.raltator.jobnowchina.util.DisplayUtils;

import java.util.List;

/**
 * 推荐工作／推荐人才列表适配器
 * 
 */
public class RecommendListAdapter<T> extends BaseListAdapter<T> {

    /**
     * Decides how every item is cast and drawn, so it must match the element type of the lists
     * that are added, or the casts in getView fail.
     */
    public boolean showJobs = true;

    public RecommendListAdapter(Context context, boolean showJobs) {
        super(context);
        this.showJobs = showJobs;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecommendViewHolder holder;
        if (convertView == null) {
            holder = new RecommendViewHolder();
            convertView = mInflater.inflate(R.layout.view_recommand_list_item, null);
            holder.maskView = (ImageView) convertView.findViewById(R.id.mask);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.content);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (RecommendViewHolder) convertView.getTag();
        }

        // A recycled row still holds the children of its earlier group, so they are removed before
        // the new entries are added.
        holder.contentLayout.removeAllViews();
        // Stays 0 for an empty group, so that row's time label is then formatted from 0.
        long time = 0;
		if (showJobs) {

			List<RecommendJob> items = (List<RecommendJob>) getItem(position);
			if (items.size() > 0) {
				time = items.get(0).getTime();
			}
			for (RecommendJob item : items) {

				View itemView = mInflater.inflate(R.layout.view_recommand_job_list_item,
						null);
				TextView text1 = (TextView) itemView.findViewById(R.id.text1);
				TextView text2 = (TextView) itemView.findViewById(R.id.text2);

				// set job type icon

				// 获取图标
				int icon = DisplayUtils.getJobTypeIcon(item.getTypeName());
				// A non-positive result leaves the avatar as it was inflated; child views are
				// inflated fresh on each bind, so no icon from an earlier job is left behind.
				if (icon > 0) {
					URLImageView ivIcon = (URLImageView) itemView
							.findViewById(R.id.avatar);
					ivIcon.setImageResource(icon);
				}
				text1.setText(item.getTitle());

				// For example, a salary of 50 shows as the yuan sign, then 50, then the yuan_ci
				// string.
				text2.setText("￥" + item.getSalary()
						+ getString(R.string.yuan_ci));

				holder.contentLayout.addView(itemView);
                itemView.setOnClickListener(new RecommendJobClickListener(this, item));
			}
        } else {
            List<RecomendPerson> persons = (List<RecomendPerson>) getItem(position);
            if (persons.size() > 0) {
                time = persons.get(0).getTime();
            }
            for (RecomendPerson item : persons) {
                View itemView = mInflater.inflate(R.layout.view_recommend_person_list_item, null);
                URLImageView iconView = (URLImageView) itemView
                        .findViewById(R.id.item_person_icon);
                iconView.setUrlString((item.getImage()));
                TextView name = (TextView) itemView
                        .findViewById(R.id.item_person_name);
                TextView auth = (TextView) itemView
                        .findViewById(R.id.item_person_auth);
                TextView jobcount = (TextView) itemView.findViewById(R.id.item_person_jobcount);
                TextView time_distance = (TextView) itemView.findViewById(R.id.item_person_timdit);
                // The distance runs from the person's last located position to the latitude and
                // longitude held on App, and is joined to the relative located time with a
                // vertical bar.
                time_distance.setText(DisplayUtils.formatRelativeTime(item.getLastLocatedTime()) + " | " + DistanceFormatter.formatDistance(new LatLng(item.getLatitude(), item.getLongitude()), new LatLng(App.getInstance().latitude, App.getInstance().longitude)));

                name.setText(item.getName());
                auth.setVisibility(View.GONE);

                // Only an auth status of 1 shows the auth label; every other value leaves it
                // hidden as set just above.
                if (item.getAuthStatus() == 1) {
                    auth.setVisibility(View.VISIBLE);
                }
                jobcount.setText(getString(R.string.job_count, item.getJobCount()));
                holder.contentLayout.addView(itemView);
                itemView.setOnClickListener(new RecommendPersonClickListener(this, item));
            }

        }

        // The time of the first entry stands for the whole group and is formatted with the
        // month-day hour:minute pattern.
        holder.timeView.setText(CommonUtils.formatDate(time, "MM-dd HH:mm"));
        return convertView;
    }

}
