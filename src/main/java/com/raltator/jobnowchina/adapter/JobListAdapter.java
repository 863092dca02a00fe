/*
 * RecyclerView adapter for part-time job cards. onCreateViewHolder inflates adapter_job into a
 * JobViewHolder, and onBindViewHolder fills it through bindJob from the public jobs list. bindJob
 * caches the formatted time and distance strings on each job so later binds reuse them. Each bound
 * row carries its job as the item view's tag, plus a JobClickListener for its position that
 * forwards to itemClickListener.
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
import com.raltator.jobnowchina.model.NetPartTimeJob;
import com.raltator.jobnowchina.ui.widget.xrecycler.XRecyclerView;
import com.raltator.jobnowchina.util.DisplayUtils;

import java.util.List;

public class JobListAdapter extends RecyclerView.Adapter {
	
	private Context context;
	public List<NetPartTimeJob> jobs = null;

	public JobListAdapter(Context context, List<NetPartTimeJob> jobs) {
		this.context = context;
		this.jobs = jobs;
	}
	
	public JobListAdapter(Context context, List<NetPartTimeJob> jobs,
			XRecyclerView.OnItemClickListener<NetPartTimeJob> clickListener) {
		this(context, jobs);
		this.itemClickListener = clickListener;
	}
	
	/**
	 * Same order as the type comparisons in bindJob.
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
	 * Values above 1000 are shown in km to one decimal, others in metres: 1534 gives "1.5km", 1000
	 * gives "1000.0m" and 850.26 gives "850.3m". String.format uses the default locale, so the
	 * decimal separator follows it.
	 */
	private String formatDistance(double distance) {
		String newDistance = "";
		if (distance > 1000) {
			newDistance = String.format("%.1f", 1d * distance / 1000d) + "km";
		} else {
			newDistance = String.format("%.1f", distance) + "m";
		}
		return newDistance;
	}
	
	public JobViewHolder createJobViewHolder(ViewGroup parent, int position) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		// attachToRoot is false because RecyclerView attaches the view itself.
		View view = inflater.inflate(R.layout.adapter_job, parent, false);  
		return new JobViewHolder(view);
	}
	
	public void bindJob(JobViewHolder holder, int position) {
		NetPartTimeJob job = jobs.get(position);
		// Cleared first, so a recycled row whose type matches none of the strings shows no icon
		// rather than the previous one.
		holder.iconView.setImageDrawable(null);
		if (!TextUtils.isEmpty(job.getType())) {
			if (job.getType().equals(context.getString(R.string.job_net))) {
				holder.iconView.setImageResource(typeIcons[0]);
			} else if (job.getType().equals(context.getString(R.string.sale_customer))) {
				holder.iconView.setImageResource(typeIcons[1]);
			} else if (job.getType().equals(context.getString(R.string.business_active))) {
				holder.iconView.setImageResource(typeIcons[2]);
			} else if (job.getType().equals(context.getString(R.string.school_job))) {
				holder.iconView.setImageResource(typeIcons[3]);
			} else if (job.getType().equals(context.getString(R.string.house_keeping))) {
				holder.iconView.setImageResource(typeIcons[4]);
			} else if (job.getType().equals(context.getString(R.string.house_teaching))) {
				holder.iconView.setImageResource(typeIcons[5]);
			} else if (job.getType().equals(context.getString(R.string.food))) {
				holder.iconView.setImageResource(typeIcons[6]);
			} else if (job.getType().equals(context.getString(R.string.help))) {
				holder.iconView.setImageResource(typeIcons[7]);
			}
		}
		holder.nameView.setText(job.getTitle());
		holder.salaryView.setText(job.getSallary() + "");
		
		String diffTime = job.getDiffTime();
		String formatDistance = job.getFormatDistance();
		
		// The relative time is computed once from createTime and stored on the job; later binds
		// show the stored text without recomputing it.
		if (TextUtils.isEmpty(diffTime)) {
			diffTime = DisplayUtils.formatDiffTime(job.createTime);
			holder.timeView.setText(diffTime);
			job.setDiffTime(diffTime);
		} else {
			holder.timeView.setText(diffTime);
		}
		
		double distance = job.getDistance();
		// When distance is 0, the text comes from the cached string or is computed from the job's
		// coordinates to App's current latitude and longitude and then cached; a nonzero distance
		// goes through formatDistance.
		if (distance == 0) {
			if (TextUtils.isEmpty(formatDistance)) {
				String distanceText = DistanceFormatter.formatDistance(new LatLng(job.getLatitude(), job.getLongitude()),
						new LatLng(App.getInstance().latitude, App.getInstance().longitude));
				holder.distanceView.setText(distanceText);
				job.setFormatDistance(distanceText);
			} else {
				holder.distanceView.setText(formatDistance);
			}
		} else {
			holder.distanceView.setText(formatDistance(distance));
		}
		// All three tag views are made invisible first, keeping their space, so recycled rows drop
		// old tags.
		holder.tag1View.setVisibility(View.INVISIBLE);
		holder.tag2View.setVisibility(View.INVISIBLE);
		holder.tag3View.setVisibility(View.INVISIBLE);
		String tagStr = job.getDescTag();
		if (!TextUtils.isEmpty(tagStr)) {
			// Splits on commas and fills at most three tags: "a,b" shows tag1 and tag2 and leaves
			// tag3 hidden, and split drops trailing empty entries.
			String[] tags = tagStr.split("\\,");
			int loops = tags.length > 3 ? 3 : tags.length;
			for (int i = 0; i < loops; ++i) {
				if (i == 0) {
					holder.tag1View.setVisibility(View.VISIBLE);
					holder.tag1View.setText(tags[0]);
				} else if (i == 1) {
					holder.tag2View.setVisibility(View.VISIBLE);
					holder.tag2View.setText(tags[1]);
				} else if (i == 2) {
					holder.tag3View.setVisibility(View.VISIBLE);
					holder.tag3View.setText(tags[2]);
				}
			}
		}
		holder.depositView.setVisibility(job.deposit > 0 ? View.VISIBLE : View.INVISIBLE);
		
		// JobClickListener reads this tag back as the clicked job.
		holder.itemView.setTag(job);
		holder.itemView.setOnClickListener(new JobClickListener(this, position));
	}

	@Override
	public int getItemCount() {
		return jobs.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		bindJob((JobViewHolder)viewHolder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createJobViewHolder(parent, viewType);
	}
	
   /**
    * Set by the three-argument constructor or assigned directly; while it is null, clicks are
    * ignored.
    */
   public XRecyclerView.OnItemClickListener<NetPartTimeJob> itemClickListener;
}
