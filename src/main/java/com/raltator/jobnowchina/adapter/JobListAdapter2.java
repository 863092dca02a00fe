/*
 * Backs a list that mixes two kinds of rows, people (JobIntent) and part-time jobs
 * (NetPartTimeJob), and picks a layout for each item by its runtime type. The adapter declares no
 * separate view types, so each row builder reuses a recycled view only when its tag holds the
 * matching holder type and otherwise inflates its own layout. Distance and time strings computed
 * on the client are written back into the model objects, so later binds of the same item reuse
 * them instead of computing them again. The shared formatDistance turns distances supplied by the
 * server in metres into text.
 */
package com.raltator.jobnowchina.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.raltator.jobnowchina.App;
import com.raltator.jobnowchina.amap.DistanceFormatter;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.JobIntent;
import com.raltator.jobnowchina.model.NetPartTimeJob;
import com.raltator.jobnowchina.ui.widget.CircularImageView;
import com.raltator.jobnowchina.ui.widget.URLImageView;
import com.raltator.jobnowchina.util.DisplayUtils;

import java.util.List;

public class JobListAdapter2 extends BaseAdapter {

	private List<Object> items;
	private Context context;

	/**
	 * Job-type icons indexed by getJobView's type comparisons, from 0 for net jobs to 7 for help,
	 * so this order must follow that if chain.
	 */
	private int[] iconIds = { R.drawable.icon_intent_netjob,R.drawable.icon_intent_sale_customer, R.drawable.icon_intent_bussiness, R.drawable.icon_intent_school, R.drawable.icon_intent_house_keeping,
			R.drawable.icon_intent_house_teaching, R.drawable.icon_intent_food,R.drawable.icon_intent_help };

	public JobListAdapter2(Context context, List<Object> jobList) {
		this.items = jobList;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object o =items.get(position);
		if(o instanceof JobIntent){
			convertView = getIntentView(convertView, (JobIntent)o);
		}else if(o instanceof NetPartTimeJob){
			convertView = getJobView(convertView, (NetPartTimeJob)o);
		}
		return convertView;
	}
	
	/**
	 * Values above 1000 are shown in kilometres with one decimal, e.g. 1534 gives "1.5km";
	 * anything up to and including 1000 stays in metres, e.g. 850 gives "850.0m" and 1000 gives
	 * "1000.0m". String.format uses the default locale for the decimal separator.
	 */
	private String formatDistance(double distance){
		double km = 1000;
		if(distance > km){
			return String.format("%.1f", 1.0 * distance/1000) + "km";
		}else{
			return String.format("%.1f", distance) + "m";
		}
	}
	
	/**
	 * Binds a person row. viewHolder stays null when there is no recycled view or when the
	 * recycled view belongs to a job row, and that is what triggers the lookup block below.
	 */
	View getIntentView(View convertView,JobIntent job){
		PersonViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.adapter_person, null);
		} else {
			if (convertView.getTag() instanceof PersonViewHolder) {
				viewHolder = (PersonViewHolder) convertView.getTag();
			} else {
				convertView = View.inflate(context, R.layout.adapter_person, null);
			}
		}
		if (viewHolder == null) {
			viewHolder = new PersonViewHolder();
			viewHolder.iconView = (URLImageView) convertView.findViewById(R.id.item_person_icon);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.item_person_name);
			viewHolder.timeView = (TextView) convertView.findViewById(R.id.item_person_timdit);
			viewHolder.jobCountView = (TextView) convertView.findViewById(R.id.item_person_jobcount);
			viewHolder.authView = (TextView) convertView.findViewById(R.id.item_person_auth);
			viewHolder.desView = (TextView) convertView.findViewById(R.id.item_person_des);
			viewHolder.ageSexView = (TextView) convertView.findViewById(R.id.item_person_agesex);
			convertView.setTag(viewHolder);
		}
		// The default avatar is set before the URL, so a recycled row starts from the placeholder
		// and not from the previous person's picture.
		viewHolder.iconView.setImageResource(R.drawable.icon_personal_avatar);
		viewHolder.iconView.setUrlString(job.avater_url);
		viewHolder.nameView.setText(job.name);
		// getGender supplies a string resource id. An age of 0 is left out; any other age follows
		// the gender text after a full-width space.
		viewHolder.ageSexView.setText(context.getString(job.getGender())+(job.age==0? "": ("　"+String.valueOf(job.age))));
		//格式化距离
		String dis = "";
		if(job.distance == 0){ //客户端外部计算
			if(TextUtils.isEmpty(job.distanceStr)){
				// Measures from the item's coordinates to the location held in App and stores the
				// result in distanceStr, so it is computed once per item; a later change of App's
				// location does not refresh it.
				dis = DistanceFormatter.formatDistance(new LatLng(job.latitude, job.longitude), new LatLng(App.getInstance().latitude, App.getInstance().longitude));
				job.distanceStr = dis;
			}else{
				dis = job.distanceStr;
			}
		}else{//服务器已计算
			dis = formatDistance(job.distance);
		}

		//格式化时间
		String time = job.lastOnlineTimeStr;
		// With no cached online time, the creation time is formatted and cached. If that also
		// yields nothing, the separator is dropped, giving just "1.2km" instead of "time | 1.2km".
		if(TextUtils.isEmpty(time)){
			time = DisplayUtils.formatTime(job.createTime);
			viewHolder.timeView.setText((TextUtils.isEmpty(time) ? "" : time + " | ") + dis);
			job.lastOnlineTimeStr = time;
		}else{
			viewHolder.timeView.setText(time + " | " + dis);
		}
		// job_count is a format string that takes the job count as its argument.
		viewHolder.jobCountView.setText(context.getString(R.string.job_count,job.jobCount));
		viewHolder.desView.setText(job.evaluation);
		viewHolder.authView.setText(job.lastLocation);
		return convertView;
	}

	/**
	 * Binds a job row the same way getIntentView binds a person row, reusing only views whose tag
	 * is a JobViewHolder2.
	 */
	View getJobView(View convertView,NetPartTimeJob job){
		JobViewHolder2 jobViewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.adapter_job, null);
		} else {
			if (convertView.getTag() instanceof JobViewHolder2) {
				jobViewHolder = (JobViewHolder2) convertView.getTag();
			} else {
				convertView = View.inflate(context, R.layout.adapter_job, null);
			}
		}
		if (jobViewHolder == null) {
			jobViewHolder = new JobViewHolder2();
			jobViewHolder.iconView = (CircularImageView) convertView.findViewById(R.id.item_job_icon);
			jobViewHolder.titleView = (TextView) convertView.findViewById(R.id.item_job_name);
			jobViewHolder.salaryView = (TextView) convertView.findViewById(R.id.item_job_sal);
			jobViewHolder.evaluationView1 = (TextView) convertView.findViewById(R.id.item_job_eva1);
			jobViewHolder.evaluationView2 = (TextView) convertView.findViewById(R.id.item_job_eva2);
			jobViewHolder.evaluationView3 = (TextView) convertView.findViewById(R.id.item_job_eva3);
			jobViewHolder.onlineTimeView = (TextView) convertView.findViewById(R.id.item_job_onlinetime);
			jobViewHolder.distanceView = (TextView) convertView.findViewById(R.id.item_job_distance);
			jobViewHolder.depositView = (TextView) convertView.findViewById(R.id.item_deposit);
			convertView.setTag(jobViewHolder);
		}
		// Cleared first, so a type that matches none of the strings below shows no icon left over
		// from a reused row.
		jobViewHolder.iconView.setImageDrawable(null);
		if(!TextUtils.isEmpty(job.getType())){
			// Types are matched against localized string resources, so the model's type text must
			// equal one of those strings exactly.
			if(job.getType().equals(context.getString(R.string.job_net))){
				jobViewHolder.iconView.setImageResource(iconIds[0]);
			}else if(job.getType().equals(context.getString(R.string.sale_customer))){
				jobViewHolder.iconView.setImageResource(iconIds[1]);
			}else if(job.getType().equals(context.getString(R.string.business_active))){
				jobViewHolder.iconView.setImageResource(iconIds[2]);
			}else if(job.getType().equals(context.getString(R.string.school_job))){
				jobViewHolder.iconView.setImageResource(iconIds[3]);
			}else if(job.getType().equals(context.getString(R.string.house_keeping))){
				jobViewHolder.iconView.setImageResource(iconIds[4]);
			}else if(job.getType().equals(context.getString(R.string.house_teaching))){
				jobViewHolder.iconView.setImageResource(iconIds[5]);
			}else if(job.getType().equals(context.getString(R.string.food))){
				jobViewHolder.iconView.setImageResource(iconIds[6]);
			}else if(job.getType().equals(context.getString(R.string.help))){
				jobViewHolder.iconView.setImageResource(iconIds[7]);
			}
		}
		jobViewHolder.titleView.setText(job.getTitle());
		// Concatenating with "" always passes a String to setText, whatever type getSallary
		// returns.
		jobViewHolder.salaryView.setText(""+job.getSallary());
		jobViewHolder.onlineTimeView.setText(DisplayUtils.formatTime(job.createTime));
		
		//格式化距离
		double dis = job.getDistance();
		String formatedDis = job.getFormatDistance();
		if(dis == 0){ //客户端外部计算
			if(TextUtils.isEmpty(formatedDis)){
				// Computed once and saved through setFormatDistance; the server value wins
				// whenever it is non-zero.
				formatedDis = DistanceFormatter.formatDistance(new LatLng(job.getLatitude(), job.getLongitude()), new LatLng(App.getInstance().latitude, App.getInstance().longitude));
				jobViewHolder.distanceView.setText( formatedDis);
				job.setFormatDistance(formatedDis);
			}else{
				jobViewHolder.distanceView.setText( formatedDis);
			}
		}else{//服务器已计算
			jobViewHolder.distanceView.setText(formatDistance(dis));
		}
		
		// All three tag views are hidden first so a reused row shows only this job's tags;
		// INVISIBLE keeps their space in the layout.
		jobViewHolder.evaluationView1.setVisibility(View.INVISIBLE);
		jobViewHolder.evaluationView2.setVisibility(View.INVISIBLE);
		jobViewHolder.evaluationView3.setVisibility(View.INVISIBLE);
		String desTag = job.getDescTag();
		if(!TextUtils.isEmpty(desTag)){
			// Tags are comma-separated and at most three are shown in order: "a,b,c,d" fills the
			// three views with a, b and c and drops d, while "a" shows only the first.
			// String.split drops trailing empty entries.
			String[] tags = desTag.split("\\,");
			int visibleCount = tags.length > 3 ? 3 : tags.length;
			for(int i=0;i<visibleCount;i++){
				if(i == 0){
					jobViewHolder.evaluationView1.setVisibility(View.VISIBLE);
					jobViewHolder.evaluationView1.setText(tags[0]);
				}else if(i == 1){
					jobViewHolder.evaluationView2.setVisibility(View.VISIBLE);
					jobViewHolder.evaluationView2.setText(tags[1]);
				}else if(i == 2){
					jobViewHolder.evaluationView3.setVisibility(View.VISIBLE);
					jobViewHolder.evaluationView3.setText(tags[2]);
				}
			}
		}
		// The deposit marker appears only for a positive deposit amount.
		jobViewHolder.depositView.setVisibility(job.deposit > 0 ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
	
}
