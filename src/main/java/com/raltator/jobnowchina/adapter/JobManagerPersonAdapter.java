/*
 * Lists JobManagerPerson entries with avatar, name, formatted time, action description, a new-item
 * mask and an edit-mode checkbox. getView reuses the tagged holder or inflates the row. It then
 * sets the checkbox from the inherited isEditing flag together with each person's canEdit and
 * isSelected fields.
 */
package com.raltator.jobnowchina.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.JobManagerPerson;
import com.raltator.jobnowchina.ui.widget.URLImageView;
import com.raltator.jobnowchina.util.DisplayUtils;
import com.raltator.jobnowchina.util.Logger;

public class JobManagerPersonAdapter<T> extends BaseListAdapter<T> {

    public JobManagerPersonAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int postion, View convertView, ViewGroup parent) {
        JobManagerPersonViewHolder holder = null;
        if (convertView == null) {
            holder = new JobManagerPersonViewHolder();
            convertView = mInflater.inflate(R.layout.view_jobmanager_person_item, null);
            holder.nameView = (TextView)convertView.findViewById(R.id.name);
            holder.timeView = (TextView)convertView.findViewById(R.id.time);
            holder.descView = (TextView)convertView.findViewById(R.id.desc);
            holder.checkBox = (ImageView)convertView.findViewById(R.id.checkbox);
            holder.avatarView  = (URLImageView)convertView.findViewById(R.id.img);
            holder.maskView  = (ImageView)convertView.findViewById(R.id.mask);

            convertView.setTag(holder);
        } else {
            holder = (JobManagerPersonViewHolder) convertView.getTag();
        }

        
        JobManagerPerson p = (JobManagerPerson)getItem(postion);

        holder.nameView.setText(p.name);
        holder.timeView.setText(DisplayUtils.formatTime(p.time));
        holder.descView.setText(p.actionDescription);
        holder.avatarView.setUrlString(p.avatar, R.drawable.ico_avatar);
        
        Logger.debug("", "isEditing="+isEditing+"  p.canEdit="+p.canEdit);
        // The checkbox has three states. In edit mode, an editable person shows an on or off
        // checkbox, and a non-editable one gets INVISIBLE, which keeps its space. Outside edit
        // mode the checkbox is GONE.
        if(isEditing){
            if(p.canEdit){
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setImageResource(p.isSelected ? R.drawable.checkbox_on : R.drawable.checkbox_off);
            }else{
                holder.checkBox.setVisibility(View.INVISIBLE);
            }
        }else{
            holder.checkBox.setVisibility(View.GONE);
        }
        
        // The mask covers new entries and is removed otherwise, so recycled rows do not keep it.
        holder.maskView.setVisibility(p.isNew ? View.VISIBLE : View.GONE);

        return convertView;
    }
}
