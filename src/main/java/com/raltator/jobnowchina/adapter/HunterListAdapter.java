/*
 * Renders JobIntent items as person rows with avatar, name, age and gender, a time or distance
 * line, job count, evaluation, last location and an optional checkbox. getView casts the item and
 * hands it to bindView, which reuses or inflates the row and fills a HunterViewHolder. The public
 * flags showCheckbox and showCreateTime are read on every bind. Distance and online-time strings
 * are computed once and written back onto the JobIntent, so later binds of the same item reuse
 * them.
 */
package com.raltator.jobnowchina.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.raltator.jobnowchina.App;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.JobIntent;
import com.raltator.jobnowchina.amap.DistanceFormatter;
import com.raltator.jobnowchina.ui.widget.URLImageView;
import com.raltator.jobnowchina.util.DisplayUtils;

public class HunterListAdapter<T> extends BaseListAdapter<T> {
    /**
     * When true, each row shows a checkbox image that reflects item.isChecked. When false, the
     * image is removed from the layout.
     */
    public boolean showCheckbox = true;
    /**
     * When true, the time line shows only the formatted createTime and skips the distance and
     * online-time text.
     */
    public boolean showCreateTime = false;

    public HunterListAdapter(Context context) {
        super(context);
    }
    
    /**
     * Formats metres with one decimal place. 1500 gives "1.5km", while exactly 1000 is not over
     * the limit and gives "1000.0m".
     */
    private String formatDistance(double distance){
        if(distance > 1000){
            double km = (double)distance/1000.0;
            return String.format("%.1f", km)+"km";
        }
        return String.format("%.1f", distance)+"m";
    }

    View bindView(View contentView, JobIntent item) {
        HunterViewHolder holder = null;

        // A recycled view is reused only if its tag is a HunterViewHolder. A null view, or one
        // tagged with another type, gets a fresh inflate, and holder stays null so the views are
        // looked up and cached below.
        if (contentView == null) {
            contentView = View.inflate(mContext.get(), R.layout.view_hunter_list_item, null);
        } else if (contentView.getTag() instanceof HunterViewHolder) {
            holder = (HunterViewHolder) contentView.getTag();
        } else {
            contentView = View.inflate(mContext.get(), R.layout.view_hunter_list_item, null);
        }

        if (holder == null) {
            holder = new HunterViewHolder();
            holder.iconView = (URLImageView) contentView.findViewById(R.id.item_person_icon);
            holder.nameView = (TextView) contentView.findViewById(R.id.item_person_name);
            holder.timeView = (TextView) contentView.findViewById(R.id.item_person_timdit);
            holder.jobCountView = (TextView) contentView.findViewById(R.id.item_person_jobcount);
            holder.authView = (TextView) contentView.findViewById(R.id.item_person_auth);
            holder.desView = (TextView) contentView.findViewById(R.id.item_person_des);
            holder.ageSexView = (TextView) contentView.findViewById(R.id.item_person_agesex);
            holder.checkedView = (ImageView) contentView.findViewById(R.id.checked);
            contentView.setTag(holder);
        }

        holder.iconView.setUrlString(item.avater_url, R.drawable.icon_personal_avatar);
        holder.nameView.setText(item.name);

        // 年龄与性别
        String ageSexStr = mContext.get().getString(item.getGender())
                + (item.age == 0 ? "" : "　" + String.valueOf(item.age));
        // The gender string resource is followed by a full-width space and the age. The age part
        // is dropped when age is 0.
        holder.ageSexView.setText(ageSexStr);

        // 距离
        if (showCreateTime) {
            holder.timeView.setText(DisplayUtils.formatTime(item.createTime));
        } else {
            String distanceStr = "";
            // A zero distance is computed from the item's coordinates and the app's current
            // location, then cached in distanceStr. Later binds reuse that cache even if the app
            // location has changed since.
            if (item.distance == 0) {
                if (TextUtils.isEmpty(item.distanceStr)) {
                    distanceStr = DistanceFormatter.formatDistance(
                            new LatLng(item.latitude, item.longitude),
                            new LatLng(App.getInstance().latitude, App
                                    .getInstance().longitude));
                    item.distanceStr = distanceStr;
                } else {
                    distanceStr = item.distanceStr;
                }
            } else {
                distanceStr = formatDistance(item.distance);
            }

            String lastOnlineTimeStr = item.lastOnlineTimeStr;
            // With no cached online time, createTime is formatted and stored back on the item, so
            // the next bind takes the else branch. Both branches produce "time | distance", or
            // only the distance when the formatted time is empty.
            if (TextUtils.isEmpty(lastOnlineTimeStr)) {
                // 更新时间
                lastOnlineTimeStr = "";
                String updateTime = DisplayUtils.formatTime(item.createTime);
                if (!TextUtils.isEmpty(updateTime)) {
                    lastOnlineTimeStr = updateTime + " | ";
                }
                holder.timeView.setText(lastOnlineTimeStr + distanceStr);
                item.lastOnlineTimeStr = updateTime;
            } else {
                holder.timeView.setText(lastOnlineTimeStr
                        + " | " + distanceStr);
            }

        }

        String internStr = mContext.get().getString(R.string.job_count,
                item.jobCount);
        holder.jobCountView.setText(internStr);

        // 评语
        String desStr = TextUtils.isEmpty(item.evaluation) ? mContext.get()
                .getString(R.string.intro_tip) : item.evaluation;
        // An empty evaluation falls back to the intro_tip text.
        holder.desView.setText(desStr);

        // 位置
        holder.authView.setText(item.lastLocation);

        // checked
        if (showCheckbox) {
            holder.checkedView.setVisibility(View.VISIBLE);
            holder.checkedView
                    .setImageResource(item.isChecked ? R.drawable.checkbox_on
                            : R.drawable.checkbox_off);
        } else {
            holder.checkedView.setVisibility(View.GONE);
        }

        return contentView;
    }

    @Override
    public View getView(int postion, View convertView, ViewGroup parent) {
        JobIntent item = (JobIntent)getItem(postion);
        return bindView(convertView, item);
    }
}
