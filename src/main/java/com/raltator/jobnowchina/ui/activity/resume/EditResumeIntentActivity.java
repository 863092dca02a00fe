/*
 * A two-level picker for job-intent tags. The left list holds top-level categories fetched from
 * "/enterprise/base/commonTagQuery". The right list holds the selected category's sub-tags, which
 * are fetched once and then cached in that category's children. Tapping a sub-tag opens
 * TagActivity; the tags it returns replace that sub-tag's selectedTags and are posted to
 * "/personalResume/saveResumeTags" straight away. The right title button needs at least one
 * sub-tag with selections before it records progress 3 and opens VedioIntroduceActivity, while in
 * edit mode the back key returns the names of selected sub-tags instead.
 */
package com.raltator.jobnowchina.ui.activity.resume;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.adapter.BaseListAdapter;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.Resp.NewTagListResp;
import com.raltator.jobnowchina.model.Resume;
import com.raltator.jobnowchina.model.Tag;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.activity.Home.TagActivity;
import com.raltator.jobnowchina.ui.widget.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class EditResumeIntentActivity extends BaseActivity implements OnClickListener,
		OnItemClickListener {
	/**
	 * Intent extra key under which the caller passes a Resume; initView falls back to a new Resume
	 * when it is absent.
	 */
	public static final String RESUME = "RESUME";
	ListView mListView;
	ListView mCategoryListView;

	protected IntentAdapter<Tag> mAdapter;
	protected boolean isEdit;
	protected Resume mResume;
	/**
	 * The sub-tag last tapped in the right list; onActivityResult and saveSelctedTags write
	 * through it, so they rely on onItemClick having set it first.
	 */
	protected Tag mCurrIntent;

	protected CategoryAdapter<Tag> mCategoryAdapter;

	/**
	 * Returns the names of sub-tags whose isSelected flag is set as the "selected" extra with
	 * RESULT_OK, then finishes.
	 */
	private void editBack() {
		Intent intent = new Intent();
		List<Tag> tags = mAdapter.getList();
		ArrayList<String> selected = new ArrayList<String>();
		for (int i = 0; i < tags.size(); i++) {
			Tag tag = tags.get(i);
			if (tag.isSelected) {
				selected.add(tag.name);
			}
		}
		intent.putExtra("selected", selected);
		setResult(RESULT_OK, intent);
		finish();
		overrideExitTransition();
	}

	/**
	 * Posts progress 3 and, on success, mirrors it into the locally saved User; exceptions while
	 * handling the response are caught and ignored.
	 */
	private void submitProgress() {
		JSHttp http = new JSHttp();
		http.putToBody("progress", 3);
		http.post("/personalResume/savePersonalResumeProgress", Resp.SimpleResp.class,
				new PostResponseListener() {

					@Override
					public void onPostResponse(JSHttp http, BaseResponse response) {
						try {
							Resp.SimpleResp r = (Resp.SimpleResp) response;
							if (r.success) {
								User user = User.getUser();
								user.resumeProgress = 3;
								user.save();
							} else {
								toast(response.msg);
							}
						} catch (Exception e) {

						}
					}
				});
	}

	protected void initView() {
		setContentView(R.layout.activity_edit_resume_intent);
		setTitle(R.string.job_intent);
		mCategoryListView = (ListView) findViewById(R.id.category);

		mCategoryAdapter = new CategoryAdapter<Tag>(this);
		mCategoryListView.setAdapter(mCategoryAdapter);
		// The highlight moves before loading because loadSubTags reads the parent from the
		// adapter's selected row, not from the id argument.
		mCategoryListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mCategoryAdapter.selectRow(position);
				Tag t = mCategoryAdapter.getItem(position);
				loadSubTags(t.id);
			}
		});

		mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new IntentAdapter<Tag>(getApplicationContext());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		// In edit mode the right title button is hidden, so the screen is left only through
		// onBackPressed, which calls editBack.
		isEdit = getIntent().getBooleanExtra("isEdit", false);
		if (isEdit) {
			getTitleBar().getRightTextButton().setVisibility(View.GONE);
		}
		mResume = (Resume) getIntent().getSerializableExtra(RESUME);
		if (mResume == null) {
			mResume = new Resume();
		}

	}

	@Override
	public void onClick(View v) {
	}

	// Searches the preselected tags and their children recursively for a tag with the same id
	protected Tag isItemInPreselections(Tag tag, List<Tag> preselections) {
		for (Tag t : preselections) {
			// A non-matching tag is replaced by the result of searching its children, so the first
			// depth-first match is returned, or null if none matches; e.g. searching id 7 in [A(id
			// 3, children [B(id 7)])] returns B.
			if (t.getId() != tag.getId()) {
				t = isItemInPreselections(tag, t.getChilds());
			}
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Categories are requested once the window attaches, after initView has created the
		// adapters that the response fills.
		loadCategorylist();
	}

	protected void loadCategorylist() {
		JSHttp http = new JSHttp();
		// tagId "-1" requests the top level; afterwards the first category, which is also
		// CategoryAdapter's default row 0, gets its sub-tags loaded.
		http.putToBody("tagId", "-1");
		http.putToBody("appType", 0);
		http.post("/enterprise/base/commonTagQuery", NewTagListResp.class, new PostResponseListener() {

			@Override
			public void onPostResponse(JSHttp http, BaseResponse response) {
				if (!response.success) {
					toast(R.string.network_err);
					return;
				}
				NewTagListResp resp = (NewTagListResp) response;
				mCategoryAdapter.removeAll();
				mCategoryAdapter.add(resp.list);
				mCategoryAdapter.reload();
				if (resp.list.size() > 0) {
					Tag tag = (Tag) resp.list.get(0);
					loadSubTags(tag.id);
				}
			}
		});
	}

	protected void loadSelectedTags(ArrayList<Integer> tagIds) {
		if (tagIds.size() == 0) {
		}
	}

	protected void loadSubTags(int id) {
		final Tag selectedParent = mCategoryAdapter.getSelectedItem();
		// Sub-tags already fetched for this category sit in its children, so revisiting it redraws
		// them without a request.
		if (selectedParent.getChilds().size() > 0) {
			mAdapter.removeAll();
			mAdapter.add(selectedParent.getChilds());
			mAdapter.reload();
			return;
		}
		showLoading();
		JSHttp http = new JSHttp();
		http.putToBody("tagId", id);
		http.putToBody("appType", 0);
		http.post("/enterprise/base/commonTagQuery", NewTagListResp.class,
				new PostResponseListener() {

					@Override
					public void onPostResponse(JSHttp http, BaseResponse response) {
						if (!response.success) {
							hideLoading();
							toast(R.string.network_err);
							return;
						}
						NewTagListResp resp = (NewTagListResp) response;
						// Each fetched sub-tag that is also found in the resume's intentTags
						// receives the matched tag's children as selectedTags, restoring earlier
						// choices.
						for (Tag tag : resp.list) {
							Tag t = isItemInPreselections(tag, mResume.intentTags);
							if (t != null) {
								tag.getSelectedTags().addAll(t.getChilds());
							}
						}
						mAdapter.removeAll();
						mAdapter.add(resp.list);
						mAdapter.reload();
						// The captured selectedParent, not the current highlight, receives the
						// result, so a late response still caches under the category that asked
						// for it; onRightButtonPressed also scans these children.
						selectedParent.getChilds().clear();
						selectedParent.getChilds().addAll(resp.list);
						hideLoading();
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped tag is passed as the parent to load, its name as the title and its current
		// selections as "data", with CAN_EMPTY true; request code 4 is what onActivityResult
		// checks.
		mCurrIntent = mAdapter.getItem(position);
		ArrayList<Tag> parentTags = new ArrayList<Tag>();
		parentTags.add(mCurrIntent);
		Intent intent = new Intent(getApplicationContext(), TagActivity.class);
		intent.putExtra("parent_tag_need_load", parentTags);
		intent.putExtra("title", mCurrIntent.name);
		intent.putExtra("data", (ArrayList<Tag>) mCurrIntent.selectedTags);
		intent.putExtra("CAN_EMPTY", true);
		startActivityForResult(intent, 4);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result of request 4 is used: the returned "tags" replace mCurrIntent's
		// selections, the row redraws, and the new set is saved at once.
		if (requestCode == 4 && resultCode == RESULT_OK) {
			ArrayList<Tag> tags = (ArrayList<Tag>) data.getSerializableExtra("tags");
			mCurrIntent.selectedTags.clear();
			mCurrIntent.selectedTags.addAll(tags);
			mAdapter.reload();
			saveSelctedTags();
		}
	}

	@Override
	public void onBackPressed() {
		if (isEdit) {
			editBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onRightButtonPressed() {
		super.onRightButtonPressed();
		// A sub-tag counts when its selectedTags is non-empty; only categories whose children were
		// already loaded can contribute.
		boolean hasSelected = false;
		List<Tag> tags = mCategoryAdapter.getList();
		for (Tag tag : tags) {
			List<Tag> childs = tag.getChilds();
			for (Tag t : childs) {
				if (t.getSelectedTags().size() > 0) {
					hasSelected = true;
					break;
				}
			}
		}
		if (!hasSelected) {
			toast(R.string.no_select_intent);
			return;
		}
		// The progress post and the navigation both start without waiting for the server's reply.
		submitProgress();
		startActivity(new Intent(this, VedioIntroduceActivity.class));
	}

	protected void saveSelctedTags() {
		// Each selected tag becomes an object with tagName, tagId as a string and an empty
		// tagList.
		JSONArray array = new JSONArray();
		for (int i = 0; i < mCurrIntent.selectedTags.size(); i++) {
			Tag tag = mCurrIntent.selectedTags.get(i);
			JSONObject obj = new JSONObject();
			obj.put("tagName", tag.name);
			obj.put("tagId", String.valueOf(tag.id));
			obj.put("tagList", new ArrayList<String>());
			array.add(obj);
		}
		showLoading();
		final Tag selectedParent = mCategoryAdapter.getSelectedItem();
		JSHttp http = new JSHttp();
		// industryid is the highlighted category and typeId the tapped sub-tag, which matches
		// because the right list always shows the highlighted category's children.
		http.putToBody("industryid", selectedParent.getId());
		http.putToBody("typeId", mCurrIntent.getId());
		http.putToBody("tagList", array);
		http.post("/personalResume/saveResumeTags", Resp.SimpleResp.class,
				new PostResponseListener() {

					@Override
					public void onPostResponse(JSHttp http, BaseResponse response) {
						hideLoading();
						if (!response.success) {
							toast(response.msg);
						}
					}
				});
	}

	/**
	 * Right-list adapter: one row per sub-tag with its name, a check image and a flow layout of
	 * the chosen tag names.
	 */
	class IntentAdapter<T> extends BaseListAdapter<T> {

		public IntentAdapter(Context context) {
			super(context);
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.view_edit_resume_intent_item, null);
				holder.mSelect = (ImageView) convertView.findViewById(R.id.select);
				holder.mName = (TextView) convertView.findViewById(R.id.text_name);
				holder.mFlowLayout = (FlowLayout) convertView.findViewById(R.id.flowlayout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Tag item = (Tag) getItem(position);
			holder.mName.setText(item.name);
			ViewGroup.LayoutParams params = holder.mSelect.getLayoutParams();
			((ViewGroup.MarginLayoutParams) params).width = item.isSelected ? ViewGroup.LayoutParams.WRAP_CONTENT
					: 0;
			holder.mSelect.requestLayout();
			// The names are rebuilt from selectedTags on every bind and shown in R.color.blue.
			List<String> list = new ArrayList<String>();
			for (Tag t : item.selectedTags) {
				list.add(t.name);
			}
			holder.mFlowLayout.addDisplayAll(list, R.color.blue);
			return convertView;
		}

		@Override
		public void reload() {
			super.reload();
		}

		class ViewHolder {
			ImageView mSelect;
			TextView mName;
			FlowLayout mFlowLayout;
		}

	}

	/**
	 * Left-list adapter that tracks a single highlighted row, starting at 0.
	 */
	class CategoryAdapter<T> extends BaseListAdapter<T> {
		private int mSelectedRow = 0;

		public CategoryAdapter(Context c) {
			super(c);
		}

		/**
		 * Requires a non-empty list; loadSubTags calls it only after categories have arrived.
		 */
		public T getSelectedItem() {
			return getList().get(mSelectedRow);
		}

		public int getSelectedRow() {
			return mSelectedRow;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			T item = this.getItem(position);
			TextView view = null;
			if (convertView == null)
				view = (TextView) LayoutInflater.from(mContext.get()).inflate(
						android.R.layout.simple_list_item_1, null);
			else
				view = (TextView) convertView;
			view.setTextSize(13);
			view.setGravity(Gravity.CENTER);
			view.setTextColor(getResources().getColor(R.color.common_text));
			view.setText(((Tag) item).name);
			view.setCompoundDrawables(null,
					null,
					getResources().getDrawable(R.drawable.icon_checked_red),
					null);
			// The highlighted row is white and the others use view_bg; selectRow reloads the list
			// so the highlight moves.
			view.setBackgroundColor(mSelectedRow == position ? Color.WHITE : getResources()
					.getColor(R.color.view_bg));
			return view;
		}

		public void selectRow(int row) {
			mSelectedRow = row;
			reload();
		}
	}
}
