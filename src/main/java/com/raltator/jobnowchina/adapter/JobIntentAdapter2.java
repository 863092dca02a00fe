/*
 * Binds job-intent candidates to person rows in a RecyclerView. Each bind fills the avatar, name,
 * gender and age, a time-and-distance line, the job count, the introduction and the location. It
 * also stores the item in the row's tag so JobIntentClickListener can hand it to
 * itemClickListener. The derived distance and time strings are written back into the JobIntent, so
 * later binds reuse them instead of recomputing.
 */
package com.raltator.jobnowchina.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.model.LatLng;
import com.raltator.jobnowchina.App;
import com.raltator.jobnowchina.amap.DistanceFormatter;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.JobIntent;
import com.raltator.jobnowchina.ui.widget.xrecycler.XRecyclerView;
import com.raltator.jobnowchina.util.DisplayUtils;

import java.util.List;

public class JobIntentAdapter2 extends RecyclerView.Adapter<JobIntentViewHolder2> {
	public List<JobIntent> jobIntents = null;
	private Context context;
	/**
	 * Rows always get a click listener, but taps do nothing while this field is null.
	 */
	public XRecyclerView.OnItemClickListener<JobIntent> itemClickListener;

	public JobIntentAdapter2(Context context, List<JobIntent> currencyList) {
		this.context = context;
		this.jobIntents = currencyList;
	}
	
	public JobIntentAdapter2(Context context, List<JobIntent> currencyList, 
			XRecyclerView.OnItemClickListener<JobIntent> clickListener) {
		this(context, currencyList);
		this.itemClickListener = clickListener;
	}
	
	private String formatDistance(double distance) {
		// Distances above 1000 are shown in km with one decimal, e.g. 2345 gives "2.3km".
		// Distances of 1000 and below keep the raw unit, e.g. "1000.0m". The decimal separator
		// follows the default locale.
		if (distance > 1000) {
			return String.format("%.1f", 1.0 * distance / 1000) + "km";
		} else {
			return String.format("%.1f", distance) + "m";
		}
	}

    public JobIntentViewHolder2 createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_person, parent, false);
        return new JobIntentViewHolder2(view);
    }

    public void bindItemViewHolder(JobIntentViewHolder2 holder, int position) {
		JobIntent jobIntent = jobIntents.get(position);
		holder.avatarView.setImageResource(R.drawable.ico_avatar);
		holder.avatarView.setUrlString(jobIntent.avater_url);
		holder.nameView.setText(jobIntent.name);
		// getGender returns a string resource id. An age of 0 is omitted; otherwise the age
		// follows a full-width space.
		holder.ageSexView.setText(context.getString(jobIntent.getGender()) + 
				(jobIntent.age == 0 ? "" : "　" + String.valueOf(jobIntent.age)));
		String distanceStr;
		double distance = jobIntent.distance;
		// A distance of 0 means none was supplied. The distance is then computed from the item's
		// coordinates and the app's current position, and cached in distanceStr.
		if (distance == 0) {
			if(TextUtils.isEmpty(jobIntent.distanceStr)){
				LatLng latlng = new LatLng(jobIntent.latitude, jobIntent.longitude);
				LatLng currentLatlng = new LatLng(App.getInstance().latitude, App.getInstance().longitude);
				distanceStr = DistanceFormatter.formatDistance(latlng, currentLatlng);
				jobIntent.distanceStr = distanceStr;
			} else {
				distanceStr = jobIntent.distanceStr;
			}
		} else {
			distanceStr = formatDistance(distance);
		}
		String timeStr = jobIntent.lastOnlineTimeStr;
		// Without a cached time, the creation time is formatted and cached. If that also gives
		// nothing, the line shows only the distance.
		if(TextUtils.isEmpty(timeStr)){
			timeStr = DisplayUtils.formatCreateTime(jobIntent.createTime);
			holder.timeView.setText((TextUtils.isEmpty(timeStr) ? "" : timeStr + " | ") + distanceStr);
			jobIntent.lastOnlineTimeStr = timeStr;
		} else {
			holder.timeView.setText(timeStr + " | " + distanceStr);
		}
		holder.jobCountView.setText(context.getString(R.string.job_count, jobIntent.jobCount));
		holder.introView.setText(TextUtils.isEmpty(jobIntent.introduction) ? 
				context.getString(R.string.intro_tip) : jobIntent.introduction);
		holder.authView.setText(jobIntent.lastLocation);

		holder.itemView.setTag(jobIntent);
		holder.itemView.setOnClickListener(new JobIntentClickListener(this, position));
    }

	@Override
	public int getItemCount() {
		return jobIntents.size();
	}

	@Override
	public void onBindViewHolder(JobIntentViewHolder2 holder, int position) {
		bindItemViewHolder(holder, position);
	}

	@Override
	public JobIntentViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemViewHolder(parent, viewType);
	}

}
