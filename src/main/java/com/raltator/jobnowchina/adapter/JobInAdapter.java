/*
 * Lists NetPartTimeJob records with title, update time, action status, a new-item dot and a
 * category icon. getView reuses the row's JobInViewHolder or inflates a new one. It then picks the
 * icon by comparing the job's type text with localized category names.
 */
package com.raltator.jobnowchina.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.NetPartTimeJob;
import com.raltator.jobnowchina.ui.widget.CircularImageView;
import com.raltator.jobnowchina.util.DisplayUtils;

public class JobInAdapter<T> extends BaseListAdapter<T> {

    public JobInAdapter(Context context) {
        super(context);
    }

    /**
     * One icon per category. The index order must match the order of the string comparisons in
     * getView, because each branch picks its icon by a fixed index.
     */
    private int[] typeIconIds = {
            R.drawable.icon_intent_netjob,
            R.drawable.icon_intent_sale_customer,
            R.drawable.icon_intent_bussiness,
            R.drawable.icon_intent_school,
            R.drawable.icon_intent_house_keeping,
            R.drawable.icon_intent_house_teaching,
            R.drawable.icon_intent_food,
            R.drawable.icon_intent_help};

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
    	JobInViewHolder holder = null;
        // Inflation happens only when no row is recycled. The holder tag then lets later calls
        // skip the view lookups.
        if (convertView == null) {
        	holder = new JobInViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_jobin, null);
            
            holder.titleView = (TextView)convertView.findViewById(R.id.tv_title);
            holder.datetimeView  = (TextView)convertView.findViewById(R.id.tv_datetime);
            holder.stateView  = (TextView)convertView.findViewById(R.id.tv_state);
            holder.iconView = (CircularImageView)convertView.findViewById(R.id.img_jobin);
            holder.pointView = (ImageView)convertView.findViewById(R.id.img_point);
            
            convertView.setTag(holder);
        } else {
        	holder = (JobInViewHolder) convertView.getTag();
        }
        
        NetPartTimeJob p = (NetPartTimeJob)getItem(position);
        holder.titleView.setText(p.getTitle());
        holder.datetimeView.setText(DisplayUtils.formatTime(p.getUpdateTime()));
        holder.stateView.setText(p.getActionStr());
        // The dot is shown for new jobs and removed from the layout otherwise, so a recycled row
        // never keeps a stale dot.
        holder.pointView.setVisibility(p.getIsNew() ? View.VISIBLE : View.GONE);
        
        // The type is matched against localized string resources. A null or empty type skips the
        // match, and a text that matches none of them leaves the icon empty.
        holder.iconView.setImageDrawable(null);
        // The comparison uses String.equals, so the type must equal the resource text exactly in
        // the current locale. For example, a type equal to the food string picks typeIconIds[6].
        if(!TextUtils.isEmpty(p.getType())) {
            if(p.getType().equals(mContext.get().getString(R.string.job_net))) {
            	holder.iconView.setImageResource(typeIconIds[0]);
            }else if(p.getType().equals(mContext.get().getString(R.string.sale_customer))) {
            	holder.iconView.setImageResource(typeIconIds[1]);
            }else if(p.getType().equals(mContext.get().getString(R.string.business_active))) {
            	holder.iconView.setImageResource(typeIconIds[2]);
            }else if(p.getType().equals(mContext.get().getString(R.string.school_job))) {
            	holder.iconView.setImageResource(typeIconIds[3]);
            }else if(p.getType().equals(mContext.get().getString(R.string.house_keeping))) {
            	holder.iconView.setImageResource(typeIconIds[4]);
            }else if(p.getType().equals(mContext.get().getString(R.string.house_teaching))) {
            	holder.iconView.setImageResource(typeIconIds[5]);
            }else if(p.getType().equals(mContext.get().getString(R.string.food))) {
            	holder.iconView.setImageResource(typeIconIds[6]);
            }else if(p.getType().equals(mContext.get().getString(R.string.help))) {
            	holder.iconView.setImageResource(typeIconIds[7]);
            }
        }
        
        return convertView;
    }
    
    
}
