/*
 * Holds the nine child views of one adapter_job card, found once when the holder is created so
 * bindJob can set them directly. bindJob shows or hides the three tag views and the deposit view
 * for each job.
 */
package com.raltator.jobnowchina.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.ui.widget.CircularImageView;

public class JobViewHolder extends RecyclerView.ViewHolder {
	
	public CircularImageView iconView;
	
	public TextView nameView;
	
	public TextView salaryView;
	
	/**
	 * Tag slots are filled in order from the job's comma-separated tags.
	 */
	public TextView tag1View;
	
	public TextView tag2View;
	
	public TextView tag3View;
	
	public TextView timeView;
	
	public TextView distanceView;
	
	public TextView depositView;
	
	public JobViewHolder(View itemView) {
		super(itemView);
		iconView = (CircularImageView)itemView.findViewById(R.id.item_job_icon);
		nameView = (TextView)itemView.findViewById(R.id.item_job_name);
		salaryView = (TextView)itemView.findViewById(R.id.item_job_sal);
		tag1View = (TextView)itemView.findViewById(R.id.item_job_eva1);
		tag2View = (TextView)itemView.findViewById(R.id.item_job_eva2);
		tag3View = (TextView)itemView.findViewById(R.id.item_job_eva3);
		timeView = (TextView)itemView.findViewById(R.id.item_job_onlinetime);
		distanceView = (TextView)itemView.findViewById(R.id.item_job_distance);
		depositView = (TextView)itemView.findViewById(R.id.item_deposit);
	}
}
