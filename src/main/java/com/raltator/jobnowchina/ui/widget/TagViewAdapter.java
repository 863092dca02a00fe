/*
 * Binds TagView's tagModels to grid cells, never exposing more than limitItemCount of them. It
 * holds no data itself: count, items, type and listener are all read through the owning TagView,
 * and removals edit that shared list and then notify the grid.
 */
package com.raltator.jobnowchina.ui.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.Tag;

/**
 * 标签组件适配器. <br>
 */
class TagViewAdapter extends BaseAdapter {

	/** 公用标签组件.*/
	final TagView tagView;
	
	
	TagViewAdapter(final TagView tagView) {
		super();
		this.tagView = tagView;
	}

	/**
	 * 项追加到数据源数据集中(超过指定数量则不添加).
	 * @param model 插入的项.
	 */
	final void appendItem(Tag model){
		// Adds while the size is below limitItemCount, so the list holds at most limitItemCount
		// items. getCount still caps what is shown.
		if(model != null && this.tagView.tagModels.size() < this.tagView.limitItemCount){
			this.tagView.tagModels.add(model);
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * 根据项的位置从数据集中移除项.
	 * @param position 项的位置.
	 */
	private void removeItem(int position) {
		// Private: used by the delete button, which removes the object at the position stored in
		// its tag.
		this.tagView.tagModels.remove(getItem(position));
		this.notifyDataSetChanged();
	}
	
	/**
	 * 根据项从数据集中移除项.
	 * @param model 待移除的项.
	 */
	void removeItem(Tag model) {
		if(model != null){
			this.tagView.tagModels.remove(model);
			this.notifyDataSetChanged();
		}
	}

	
	@Override
	public int getCount() {
		// For example, 25 tags with a limit of 20 shows 20; the extra five stay in the list.
		return this.tagView.tagModels == null ? 0 : this.tagView.tagModels.size() > this.tagView.limitItemCount ? this.tagView.limitItemCount : this.tagView.tagModels.size();
	}

	@Override
	public Object getItem(int index) {
		return this.tagView.tagModels == null ? null : this.tagView.tagModels.get(index);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when an earlier tag is removed.
		return position;
	}

	
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		TagViewAdapterViewHolder holder = null;
		
		if (view == null) {
			// A new row has its views looked up once and stored in the holder; recycled rows reuse
			// that holder.
			holder = new TagViewAdapterViewHolder(this);
			view = LayoutInflater.from(tagView.context).inflate(R.layout.adapter_tagview, parent, false);
			holder.ll = (LinearLayout) view.findViewById(R.id.tagview_root);
			holder.mName = (TextView) view.findViewById(R.id.txt_tagview_name);
			holder.mDelete = (ImageButton) view.findViewById(R.id.txt_tagview_del);
			
			view.setTag(holder);
			
		} else {
			holder = (TagViewAdapterViewHolder) view.getTag();
		}
		
		// 设置与更新数据
		final Tag item = (Tag) getItem(position);
		
		// Custom tags get the red color list, others a selector that follows selection; type 0
		// overrides this below.
		holder.mName.setTextColor(item.isCustom?tagView.getResources().getColorStateList(R.color.common_red):tagView.getResources().getColorStateList(R.color.color_selector_black_white_text));
		
		holder.mName.setText( item.getName());
		// The position is read from the button at click time, so a recycled row deletes the tag it
		// now shows; the captured item is what the listener receives.
		holder.mDelete.setTag(position);
		
		holder.mDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int p = (Integer)v.getTag();
				removeItem(p);
				if(tagView.listener != null){
					tagView.listener.notifyDataChange(item);
				}
			}
		});
		
		if(tagView.type==0){
			holder.mDelete.setVisibility(View.GONE);
			// In type 0 selection shows through the background and a plain text color, which
			// setSelected below cannot change.
			if(item.isSelected()){
				holder.ll.setBackgroundResource(R.drawable.tag_default_pressed);
				holder.mName.setTextColor(tagView.getResources().getColor(R.color.white));
			} else {
				holder.ll.setBackgroundResource(R.drawable.tag_default_normal);
				holder.mName.setTextColor(tagView.getResources().getColor(R.color.text_dark_black_color));
			}
		}else{
			holder.mDelete.setVisibility(View.GONE);
		}
		
		holder.mName.setSelected(item.isSelected());
			
		return view;
	}
	
}
