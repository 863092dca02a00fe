/*
 * Lets the user pick job categories and the tags for each one. After the window attaches, it loads
 * the category list into the adapter and fetches the saved tags of categories already marked
 * selected. Tapping a row records it in currJobCategory and opens PersonEvaActivity with request
 * code 4. The tags that come back are saved to the server and copied into that category. In edit
 * mode, back returns the selected names. Otherwise the title bar's right button needs at least one
 * selection, records resume progress 3 and moves on to VedioIntroduceActivity.
 */
package com.raltator.jobnowchina.ui.activity.resume;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.JobCategory;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.Tag;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.activity.common.PersonEvaActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:选择工作意向及其标签
 *
 */
public class JobIntent2Activity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * The last tapped row. onActivityResult and saveSelctedTags both depend on onItemClick having
	 * set it first.
	 */
	protected JobCategory currJobCategory;
	/**
	 * Tags returned by the tag screen, which saveSelctedTags sends to the server.
	 */
	protected ArrayList<Tag> tags;
	protected boolean isEdit;

	/**
	 * Returns the names of every category with isSelected set, as the "selected" string list extra
	 * with RESULT_OK.
	 */
	private void editBack() {
		Intent intent = new Intent();

		List<JobCategory> categoryList = mAdapter.getList();
		ArrayList<String> datas = new ArrayList<String>();

		for (int i = 0; i < categoryList.size(); i++) {
			JobCategory jobCategory = categoryList.get(i);
			if (jobCategory.isSelected) {
				datas.add(jobCategory.name);
			}
		}

		intent.putExtra("selected", datas);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void loadCategorylist() {
		new JSHttp().post("/personalResume/getJobCategoryList", Resp.JobCategoryListResp.class, new PostResponseListener() {

			@Override
			public void onPostResponse(JSHttp http, BaseResponse response) {
				try {
					Resp.JobCategoryListResp resp = (Resp.JobCategoryListResp) response;
					if (resp.success) {
						// Categories go into the adapter before loadSelectedTags runs, because
						// that callback matches tag ids against the adapter's list.
						mAdapter.add(resp.allJobCategorys);
						mAdapter.reload();
						// For example, categories 1 (selected), 2 and 3 (selected) produce [1, 3].
						ArrayList<Integer> typeIds = new ArrayList<Integer>();
						for (JobCategory category : resp.allJobCategorys) {
							if (category.isSelected) {
								typeIds.add(category.id);
							}
						}
						loadSelectedTags(typeIds);
					}
				} catch (Exception e) {

				}
			}
		});
	}

	private void submitProgress() {
		JSHttp http = new JSHttp();
		http.putToBody("progress", 3);
		http.post("/personalResume/savePersonalResumeProgress", Resp.SimpleResp.class, new PostResponseListener() {
			@Override
			public void onPostResponse(JSHttp http, BaseResponse response) {
				try {
					Resp.SimpleResp resp = (Resp.SimpleResp) response;
					if (resp.success) {
						User user = User.getUser();
						// Copies the new progress into the locally saved User so it matches the
						// server.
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
		setContentView(R.layout.activity_job_intent2);
		setTitle(R.string.job_intent);
		mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new IntentAdapter<JobCategory>(this, getApplicationContext());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		// The assignment inside the condition stores the flag. Edit mode also hides the right
		// button.
		if (isEdit = getIntent().getBooleanExtra("isEdit", false)) {
			getTitleBar().getRightTextButton().setVisibility(View.GONE);
		}
	}

	protected IntentAdapter<JobCategory> mAdapter;
	ListView mListView;

	/**
	 * Fetches the saved tags of one category, then opens the tag screen with them as "data". The
	 * extras come from currJobCategory, not from the id argument.
	 */
	protected void loadSelectedTags(int id) {

		JSHttp http = new JSHttp();
		http.putToBody("id", id);
		http.post("/personalResume/getJobCategorySelectedTagList", Resp.TagListResp.class, new PostResponseListener() {

			@Override
			public void onPostResponse(JSHttp http, BaseResponse response) {
				try {
					Resp.TagListResp resp = (Resp.TagListResp) response;
					if (resp.success) {
						Intent intent = new Intent(getApplicationContext(), PersonEvaActivity.class);
						intent.putExtra("id", currJobCategory.id);
						intent.putExtra("title", currJobCategory.name);
						intent.putExtra("return_object", true);
						intent.putExtra("data", (ArrayList<Tag>) resp.tags);
						startActivityForResult(intent, 4);
					}
				} catch (Exception e) {
				}
			}
		});
	}

	protected void loadSelectedTags(ArrayList<Integer> typeIds) {
		// No request is sent when nothing is selected.
		if (typeIds.size() == 0) {
			return;
		}
		JSHttp http = new JSHttp();

		http.putToBody("typeIds", typeIds);
		http.post("/personalResume/getSelectedTagList", Resp.SelectedTagsResp.class, new PostResponseListener() {

			@Override
			public void onPostResponse(JSHttp http, BaseResponse response) {
				Resp.SelectedTagsResp resp = (Resp.SelectedTagsResp) response;
				if (resp.success) {
					// A returned tag whose id equals a category id gives its childs as that
					// category's tags, replacing any earlier ones.
					for (Tag tag : resp.tags) {
						for (JobCategory category : mAdapter.getList()) {
							if (category.id == tag.id) {
								category.selectedTags.clear();
								category.selectedTags.addAll(tag.childs);
								break;
							}
						}
					}
					// Reloading sorts categories that now have tags to the top.
					mAdapter.reload();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both tag screen launches use request code 4.
		if (requestCode == 4 && resultCode == RESULT_OK) {
			if (tags != null) {
				tags.clear();
			}
			tags = (ArrayList<Tag>) data.getSerializableExtra("tag");
			// Local tags change at once, but isSelected changes only once the server save
			// succeeds.
			saveSelctedTags();
			currJobCategory.selectedTags.clear();
			currJobCategory.selectedTags.addAll(tags);
			mAdapter.reload();
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		loadCategorylist();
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		JobCategory jobIntent = mAdapter.getItem(position);
		currJobCategory = jobIntent;
		// A selected category first fetches its saved tags so the tag screen opens filled in. An
		// unselected one opens right away with type 1002 and no "data".
		if (jobIntent.isSelected) {// 从服务器获取数据
			loadSelectedTags(jobIntent.id);

		} else {// 针对未选工作意向
			Intent intent = new Intent(this, PersonEvaActivity.class);
			intent.putExtra("id", currJobCategory.id);
			intent.putExtra("title", currJobCategory.name);
			intent.putExtra("return_object", true);
			intent.putExtra("type", 1002);
			startActivityForResult(intent, 4);
		}

	}

	@Override
	public void onRightButtonPressed() {
		super.onRightButtonPressed();
		boolean hasChoice = false;
		int count = mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			JobCategory category = mAdapter.getItem(i);
			if (category.isSelected) {
				hasChoice = true;
				break;
			}
		}
		if (!hasChoice) {
			toast(R.string.no_select_intent);
		} else {
			// Progress is saved asynchronously, and the next screen starts without waiting for it.
			submitProgress();
			startActivity(new Intent(this, VedioIntroduceActivity.class));
		}
	}

	protected void saveSelctedTags() {
		// A null list becomes empty, so an empty tagList is sent and the category ends up
		// unselected.
		if (tags == null) {
			tags = new ArrayList<Tag>();
		}
		showLoading(getString(R.string.loading));

		JSHttp http = new JSHttp();

		JSONArray array = new JSONArray();
		for (int i = 0; i < tags.size(); i++) {
			Tag tag = tags.get(i);
			JSONObject json = new JSONObject();
			// id and type are sent as strings.
			json.put("id", String.valueOf(tag.id));
			json.put("type", String.valueOf(tag.type));
			json.put("name", tag.name);
			array.add(json);
		}
		http.putToBody("tagList", array);
		http.putToBody("jobCategoryId", currJobCategory.id);

		// For example, 2 tags give true and 0 tags give false.
		final boolean isSelected = tags.size() > 0 ? true : false;

		http.post("/personalResume/saveJobCategorySelectedTagList", Resp.JobCategoryListResp.class,
				new PostResponseListener() {

					@Override
					public void onPostResponse(JSHttp http, BaseResponse response) {
						// The loading indicator is hidden on every response, success or failure.
						hideLoading();
						try {
							Resp.JobCategoryListResp qualityListResp = (Resp.JobCategoryListResp) response;
							if (qualityListResp.success) {
								currJobCategory.isSelected = isSelected;
								mAdapter.reload();
							} else {
								toast(response.msg);
							}
						} catch (Exception e) {
						}
					}
				});
	}
}
