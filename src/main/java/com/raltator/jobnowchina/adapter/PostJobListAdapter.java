/*
 * Lists jobs the user has posted, each item cast to NetPartTimeJob. A row shows the status text,
 * the relative update time, the title, an icon chosen by matching the job's type against eight
 * localized type strings, and three head counts for needed, joined and enrolled people. The
 * inherited isEditing flag switches every row between a checkbox that mirrors the item's isChecked
 * and a mask shown only for new jobs. Views are cached in a PostJobViewHolder kept as the row tag.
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
import com.raltator.jobnowchina.ui.widget.URLImageView;
import com.raltator.jobnowchina.util.DisplayUtils;

public class PostJobListAdapter<T> extends BaseListAdapter<T> {

    /**
     * The icon order matches the order of the type checks in getView: index 0 goes with job_net
     * and index 7 with help. Adding a type means adding it to both the array and the chain at the
     * same index.
     */
    private int[] jobTypeIcons = new int[]{
            R.drawable.icon_intent_netjob, R.drawable.icon_intent_sale_customer,
            R.drawable.icon_intent_bussiness, R.drawable.icon_intent_school,
            R.drawable.icon_intent_house_keeping, R.drawable.icon_intent_house_teaching,
            R.drawable.icon_intent_food, R.drawable.icon_intent_help};


    public PostJobListAdapter(Context context) {super(context);}

    public View getView(int position, View convertView, ViewGroup parent) {
        PostJobViewHolder holder = null;
        if (convertView == null) {
            holder = new PostJobViewHolder();
            convertView = mInflater.inflate(R.layout.view_postjob_list_item, null);
            holder.statusView = (TextView) convertView.findViewById(R.id.status);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.needView = (TextView) convertView.findViewById(R.id.need_x);
            holder.joinView = (TextView) convertView.findViewById(R.id.join_x);
            holder.enrollView = (TextView) convertView.findViewById(R.id.enroll_x);
            holder.imageView = (URLImageView) convertView.findViewById(R.id.img);
            holder.maskView = (ImageView) convertView.findViewById(R.id.mask);
            holder.checkedView = (ImageView) convertView.findViewById(R.id.checked);

            convertView.setTag(holder);
        } else {
            holder = (PostJobViewHolder) convertView.getTag();
        }
        // The item must be a NetPartTimeJob, or this cast fails.
        NetPartTimeJob item = (NetPartTimeJob) getItem(position);

        holder.statusView.setText(item.convertJobStatus(item.getStatus()));
        holder.timeView.setText(DisplayUtils.formatRelativeTime(item.getUpdateTime()));
        holder.titleView.setText(item.getTitle());
        // A null or empty type skips the lookup, and a type matching none of the eight strings
        // shows no icon.
        holder.imageView.setImageResource(0);
        // The icon is cleared before this check because rows are recycled; without that, a row
        // whose type matches nothing would keep the icon of the job it showed before.
        if (!TextUtils.isEmpty(item.getType())) {
            // Types are compared with exact equals against the strings for the current locale, so
            // a type written in another language or spelling gets no icon.
            if (item.getType().equals(mContext.get().getString(R.string.job_net))) {
                holder.imageView.setImageResource(jobTypeIcons[0]);
            } else if (item.getType().equals(mContext.get().getString(R.string.sale_customer))) {
                holder.imageView.setImageResource(jobTypeIcons[1]);
            } else if (item.getType().equals(mContext.get().getString(R.string.business_active))) {
                holder.imageView.setImageResource(jobTypeIcons[2]);
            } else if (item.getType().equals(mContext.get().getString(R.string.school_job))) {
                holder.imageView.setImageResource(jobTypeIcons[3]);
            } else if (item.getType().equals(mContext.get().getString(R.string.house_keeping))) {
                holder.imageView.setImageResource(jobTypeIcons[4]);
            } else if (item.getType().equals(mContext.get().getString(R.string.house_teaching))) {
                holder.imageView.setImageResource(jobTypeIcons[5]);
            } else if (item.getType().equals(mContext.get().getString(R.string.food))) {
                holder.imageView.setImageResource(jobTypeIcons[6]);
            } else if (item.getType().equals(mContext.get().getString(R.string.help))) {
                holder.imageView.setImageResource(jobTypeIcons[7]);
            }
        }

        // Both branches set the visibility of both views, because a recycled row may come from the
        // other mode.
        if (isEditing) {
            holder.maskView.setVisibility(View.GONE);
            holder.checkedView.setVisibility(View.VISIBLE);
            holder.checkedView.setImageResource(item.isChecked ? R.drawable.checkbox_red_on : R.drawable.checkbox_red_off);
        } else {
            holder.checkedView.setVisibility(View.GONE);
            // Outside editing the checkbox is hidden, and the mask shows only when getIsNew is
            // true.
            holder.maskView.setVisibility(item.getIsNew() ? View.VISIBLE : View.GONE);
        }

        // The counts are passed as format arguments to the need_x, join_x and enroll_x resources
        // through the inherited getString.
        holder.needView.setText(getString(R.string.need_x, item.getNeedPersons()));
        holder.joinView.setText(getString(R.string.join_x, item.getJoinedPersons()));
        holder.enrollView.setText(getString(R.string.enroll_x, item.getEnrollPersons()));

        return convertView;
    }
};
