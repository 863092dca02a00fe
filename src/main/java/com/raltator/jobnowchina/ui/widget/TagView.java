/*
 * Shows Tag models in a grid and lets the host either receive clicks or remove tags by tapping
 * them. The view owns tagModels and the settings fields; TagViewAdapter reads them directly, so
 * list changes reach the screen only after the adapter is notified, as setDataSource and
 * notifyDataChanger do. Clicks reach the host through onItemClickListener, with behavior set by
 * type.
 */
package com.raltator.jobnowchina.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.Tag;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签组件. <br>
 */
public class TagView extends LinearLayout {
	private final static String TAG = TagView.class.getSimpleName();
	/**
	 * Held so the anonymous click listener can hand this TagView to the callback.
	 */
	TagView thisTag = null;
	
	/** 用以显示标签项 */
	private JGridView mGridView  = null;
	/** Activity上下文内容 */
	Context context = null;

	
	/** 网格列数. */
	private int numColumns = 4;
	/** 垂直间距(默认对象). */
	private int  verticalSpacing = 0;
	/** 水平间距. */
	private int horizontalSpacing = 0;
	private int cacheColorHint = 0;
	private int listSelector = 0;
	
	/** 类型(0-默认-不可点击删除,1-可删除).*/
	int type = 1;
	
	/** 默认显示项的文本色. */
	private int default_item_txt_color = R.color.common_text_color;
	
	/** 标签项数量限制.*/
	int limitItemCount = 20;
	
	/** 显示的数据源. */
	List<Tag> tagModels = null;
	
	/** 标签列表数据适配器. */
	TagViewAdapter adapter = null;
	
	/** 点击项回调方法对象. */
	onItemClickListener listener = null;
	
	public TagView(Context context) {
		super(context);
		init(context, null);
	}

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs) {
		this.context = context;
		thisTag = this;
		
		tagModels = new ArrayList<Tag>();
		
		mGridView = new JGridView(context);
		mGridView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagView);

		// Attribute indexes: 0 columns (default 4), 5 column width (default 40 px), 1 spacing, 6
		// type (default 1).
		mGridView.setNumColumns(a.getInt(0, numColumns));
		mGridView.setColumnWidth((int)a.getDimension(5, 40f));
		mGridView.setStretchMode( GridView.STRETCH_COLUMN_WIDTH);
		
		mGridView.setVerticalSpacing((int)a.getDimension(1, verticalSpacing));
		mGridView.setHorizontalSpacing((int)a.getDimension(1, horizontalSpacing));
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		mGridView.setGravity(Gravity.CENTER);
		
		type = a.getInt(6, 1);
		
		a.recycle();
		
		adapter = new TagViewAdapter(this);
		mGridView.setAdapter(adapter);
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Nothing happens without a listener. For any type other than 1 the tapped tag
				// goes to onCallBack; for type 1 it is removed first and then reported through
				// notifyDataChange.
				if(listener != null && type != 1){ // 默认处理.
					Tag item = (Tag)adapter.getItem(position);
					listener.onCallBack(item, thisTag);
				}
				
				if(listener != null && type == 1){ // 可删除
					Tag item = (Tag)adapter.getItem(position);
					adapter.removeItem(item);
					listener.notifyDataChange(item);
				}
			}
		});
		
		removeAllViews();
		addView(mGridView);
	}
	
	public void appendItem(Tag model){
		if(adapter != null){
			adapter.appendItem(model);
		}
	}
	
	/**
	 * Filters the whole source list, including items past limitItemCount that the grid does not
	 * show; returns a new list, empty when none match.
	 */
	public List<Tag> getSelectedTags(){
		List<Tag> list = new ArrayList<Tag>();
		
		if(tagModels != null){
			for (Tag tag : tagModels) {
				if(tag.isSelected){
					list.add(tag);
				}
			}
		}
		
		return list;
	}
	
	/**
	 * Returns the live list the adapter reads, not a copy, so edits made through it show only
	 * after a refresh.
	 */
	public List<Tag> getSourceData(){
		return tagModels;
	}
	
	/**
	 * Matches by id and updates only the first match; a null model returns without a redraw.
	 */
	public void notifyDataChanger(Tag model,boolean isSelected){
		if(model != null && adapter != null && tagModels != null){
			for (Tag tag : tagModels) {
				if(model.getId() == tag.getId()){
					tag.setIsSelected(isSelected);
					break;
				}
			}
		} else {
			return;
		}
		adapter.notifyDataSetChanged();
	}
	
	public void recyle(){
		removeAllViews();
	}
	
	/**
	 * Copies the given tags into tagModels, so the caller's list is not shared; a null list leaves
	 * the current data in place.
	 */
	public void setDataSource(List<Tag> _listTags){
		if (_listTags != null) {
			tagModels.clear();
			tagModels.addAll(_listTags);
			
			if(adapter == null){
				adapter = new TagViewAdapter(this);
				mGridView.setAdapter(adapter);
				
				return;
			}
			
			adapter.notifyDataSetChanged();
		}
	}	
	
	public void setDataSource(List<Tag> _listTags, List<Tag> selTags){
		if (_listTags != null) {
			// Marks each tag in _listTags whose name equals a selected tag's name, changing the
			// caller's objects; flags already set are kept, so this never clears a selection.
			if(selTags != null && selTags.size() > 0){
				for (Tag selModel : selTags) {
					for (Tag model : _listTags) {
						if(selModel.name.equals(model.name)){
							model.setIsSelected(true);
							break;
						}
					}
				}
			}
			
			tagModels.clear();
			tagModels.addAll(_listTags);
			
			if(adapter == null){
				adapter = new TagViewAdapter(this);
				mGridView.setAdapter(adapter);
				
				return;
			}
			
			adapter.notifyDataSetChanged();
		}
	}
	
	public void setDefaultItemTxtColor(int _itemTxtColor){
		this.default_item_txt_color = _itemTxtColor;
	}

	/**
	 * 设置提示视图.
	 */
	public void setEmptyView(String _content, int _resource){
		final View view = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_tag, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  LinearLayout.LayoutParams.MATCH_PARENT));
		// The hint is added hidden to this layout; GridView shows it and hides itself while the
		// adapter is empty.
		view.setVisibility(View.GONE);

		ViewGroup parent = ((ViewGroup) mGridView.getParent());
		parent.addView(view);
		
		//无数据提示
		mGridView.setEmptyView(view);
	}
	
	/**
	 * 设置列项限制数量(默认20个).
	 */
	public void setLimitItemCount(int _limitItemCount){
		// Takes effect on the next append or redraw; nothing is refreshed here.
		this.limitItemCount = _limitItemCount;
	}
	
	public void setListener(onItemClickListener listener) {
		this.listener = listener;
	}
	/** 用以设置标签项的列数. */
	public void setNumColumns(int numColumns) {
		this.numColumns = numColumns;
		mGridView.setNumColumns(this.numColumns);
	}

	/** 设置标签项的展示形式(0-不可删除的默认项；1-可进行删除的项). */
	public void setType(int _type) {
		// The adapter reads type while binding rows, so existing rows change only when they are
		// next bound.
		this.type = _type;
	}

	/**
	 * 标签项点击回调接口规范.
	 */
	public interface onItemClickListener {
		
		/**
		 * 标签项点击回调方法.
		 * @param model 点击项对应的模型.
		 * @param view 标签视图.
		 */
		void onCallBack(Tag model, TagView view);
		
		/**
		 * Called after a tag has been removed from the list, by a tap in type 1 or by the
		 * adapter's delete button.
		 */
		void notifyDataChange(Tag item);
	}
}
