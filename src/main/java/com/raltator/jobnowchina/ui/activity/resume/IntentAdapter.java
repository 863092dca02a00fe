/*
 * Renders each job category as a list row with its name, a select icon and its chosen tag names,
 * and reorders the list before each refresh. Every item is cast to JobCategory, so the adapter
 * only works when T is JobCategory. getView reuses rows through a view holder stored as the view's
 * tag. reload moves categories that have tags ahead of those without, then hands off to the base
 * class reload.
 */
package com.raltator.jobnowchina.ui.activity.resume;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltator.jobnowchina.adapter.BaseListAdapter;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.JobCategory;
import com.raltator.jobnowchina.model.Tag;

import java.util.ArrayList;
import java.util.List;

class IntentAdapter<T> extends BaseListAdapter<T> {

	final JobIntent2Activity activity;
	public IntentAdapter(JobIntent2Activity activity, Context mContext) {
		super(mContext);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IntentAdapterViewHolder holder;
		// A fresh row is inflated only when there is none to recycle. Its child views are cached
		// in the holder so later calls skip findViewById.
		if (convertView == null) {
			holder = new IntentAdapterViewHolder(this);
			convertView = mInflater.inflate(R.layout.view_job_intent2_item, null);
			holder.mSelect = (ImageView) convertView.findViewById(R.id.select);
			holder.mName = (TextView) convertView.findViewById(R.id.text_name);
			holder.mText = (TextView) convertView.findViewById(R.id.textView);
			convertView.setTag(holder);

		} else {
			holder = (IntentAdapterViewHolder) convertView.getTag();
		}
		JobCategory jobIntent = (JobCategory) getItem(position);
		holder.mName.setText(jobIntent.name);

		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.mSelect.getLayoutParams();
		// A width of 0 hides the icon but keeps it in the layout. requestLayout is needed because
		// the params object is changed in place.
		params.width = jobIntent.isSelected ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
		holder.mSelect.requestLayout();
		
		// Tags A and B build "A|B|". The trailing bar is then cut to give "A|B".
		String tagStrings = "";
		for(Tag tag : jobIntent.selectedTags) {
			tagStrings += tag.name +"|"; 
		}
		// The empty check matters: with no tags, substring(0, -1) would throw.
		holder.mText.setText(tagStrings.length() == 0 ? tagStrings : tagStrings.substring(0, tagStrings.length() - 1));
		return convertView;
	}
	
	@Override
    public void reload() {
		// Splits the list into two groups and keeps the order inside each. For example, [X(no
		// tags), Y(tags), Z(no tags)] becomes [Y, X, Z]. The list returned by getList is rewritten
		// in place.
		List<T> list = getList();
		List<T> selectedList = new ArrayList<T>();
		List<T> unselectedList = new ArrayList<T>();
		for(T t : list) {
			JobCategory jobCategory = (JobCategory) t;
			if(jobCategory.selectedTags.size() == 0) {
				unselectedList.add(t);
			} else {
				selectedList.add(t);
			}
		}
		list.clear();
		list.addAll(selectedList);
		list.addAll(unselectedList);
		super.reload();
    }
	
}
