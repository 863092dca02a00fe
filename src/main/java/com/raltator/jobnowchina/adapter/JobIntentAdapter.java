/*
 * Adapts a caller-supplied list of JobIntent records to rows showing address, description,
 * creation time and distance from the app's stored location. The constructor keeps the list
 * reference as passed, so the next bind sees changes the caller makes to it.
 */
package com.raltator.jobnowchina.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.raltator.jobnowchina.App;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.JobIntent;
import com.raltator.jobnowchina.util.DisplayUtils;
import com.raltator.jobnowchina.amap.DistanceFormatter;

import java.util.List;

public class JobIntentAdapter extends BaseAdapter {
    private Context context = null;
    private List<JobIntent> jobIntents = null;

    public JobIntentAdapter(Context context, List<JobIntent> jobIntents) {
        this.context = context;
        this.jobIntents = jobIntents;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return jobIntents == null ? 0 : jobIntents.size();
    }

    @Override
    public Object getItem(int arg0) {
        return jobIntents == null ? null : jobIntents.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The position doubles as the row id, so an item's id changes when items before it are
        // added or removed.
        return arg0;
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {
        JobIntentViewHolder holder = null;
        if (arg1 == null) {

            holder = new JobIntentViewHolder();
            // Inflating against the parent with attachToRoot false applies the layout root's
            // parameters without adding the view to the parent.
            arg1 = LayoutInflater.from(context).inflate(
                    R.layout.adapter_job_intent, arg2, false);
            
            holder.addressView = (TextView) arg1
                    .findViewById(R.id.job_intent_addr);
            holder.desView = (TextView) arg1.findViewById(R.id.job_intent_des);
            holder.distanceView = (TextView) arg1
                    .findViewById(R.id.job_intent_distance);
            holder.datetimeView = (TextView) arg1.findViewById(R.id.job_intent_datetime);

            arg1.setTag(holder);
        } else {
            holder = (JobIntentViewHolder) arg1.getTag();
        }

        JobIntent intent = (JobIntent) getItem(arg0);

        holder.addressView.setText(intent.address);
        
        // A createTime of 0 is treated as unset and leaves the date blank instead of formatting
        // zero.
        if(intent.createTime != 0){
            holder.datetimeView.setText(DisplayUtils.formatTime(intent.createTime));
        } else {
            holder.datetimeView.setText("");
        }
        holder.desView.setText(intent.content);
        // Distance is recomputed on every bind from App's current latitude and longitude. Nothing
        // is cached on the item.
        holder.distanceView.setText(DistanceFormatter.formatDistance(
                new LatLng(intent.latitude, intent.longitude),
                new LatLng(App.getInstance().latitude, App.getInstance().longitude)));

        return arg1;
    }
}
