/*
 * Lets the user pick tags: tapping a parent tag in a horizontal strip loads its child tags, from a
 * cache on the parent or from a POST, into the lower pager, and tapping a child adds it to or
 * removes it from the selected list shown in the upper pager. The selected list is capped at
 * max_select_size and the counter shows "selected/max". Custom tags come back from
 * CustomerTagActivity through onActivityResult. On confirm, the selection is either returned to
 * the caller with setResult or posted to the server as a publish intention, depending on the
 * confirm button's text.
 */
package com.raltator.jobnowchina.ui.activity.Home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.App;
import com.raltator.jobnowchina.adapter.ViewPagerAdapter;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.Tag;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.widget.PointWidget;
import com.raltator.jobnowchina.ui.widget.TagView;
import com.raltator.jobnowchina.util.CommonUtils;
import com.raltator.jobnowchina.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class TagActivity extends BaseActivity implements View.OnClickListener {

	public static final String EXTRA = "extra";
	public static final String PARENT_TAG_NEED_LOAD = "parent_tag_need_load";
	public static final String TAGS = "tags";
	public static final String CANCUSTOMER = "canCustomer";
	public static final String TAGS_STRING = "tag";
	public static final String HEADERTAG = "headerTag";
	public static final String ISINTENT = "isintent";
	public static final String NEED_INPUT_EXTRA = "needInputExtra";
	public static final String DATA = "data";
	public static final String DIY_TAG_STRING = "diy_tag_string";

	public static final String CAN_EMPTY = "CAN_EMPTY";

	public static final String MAX_SELECT_SIZE = "MAX_SELECT_SIZE";
	TextView mNumber;

	List<Tag> tags1 = null;
	private List<Tag> tags2 = null;
	/**
	 * Number of tags per pager page; it is also the item limit given to each TagView.
	 */
	private int pageSize = 12;

	private List<View> mTagViews1;
	List<View> mTagViews2;
	private ViewPagerAdapter mAdapter1;
	private ViewPagerAdapter mAdapter2;

	private ViewPager viewPager1;
	private PointWidget pointWdg1;
	private ViewPager viewPager2;
	private PointWidget pointWdg2;

	List<Tag> parentTags;
	private Button confirm;
	private LinearLayout horizontalScroll;
	/**
	 * Used when the launching intent carries no MAX_SELECT_SIZE extra.
	 */
	private final int default_max_select_size = 20;
	int max_select_size;
	private boolean isIntent;
	private boolean needInputExtra = false;
	private EditText mExtraInput;
	private String extra;
	int currSelectedParentTagId;
	private Tag headerTag;
	/**
	 * Ids of the preselected tags, filled by setExistsData; child pages bound with type 0 mark
	 * matching tags as selected.
	 */
	List<Integer> exitsids = new ArrayList<Integer>();
	private boolean mCanEmpty = false;

	// type 1 binds the selected tags pager, any other type the child tags of the current parent tag
	final void bindViewPager(int type) {
		List<Tag> data = null;
		List<View> views = null;
		ViewPager vp = null;
		final PointWidget pointWdg;
		TagView.onItemClickListener lis = null;
		if (type == 1) {
			data = tags1;
			views = mTagViews1;
			vp = viewPager1;
			pointWdg = pointWdg1;
			lis = lis1;
		} else {
			data = tags2;
			views = mTagViews2;
			vp = viewPager2;
			pointWdg = pointWdg2;
			lis = lis2;
		}

		views.clear();
		int size = data.size();

		// Page count is size rounded up to whole pages, e.g. 25 tags give 25 / 12 = 2 plus 1 for
		// the remainder, so 3 pages.
		int pageCount = 0;
		if (data == null) {
			pageCount = 0;
		} else if (size % pageSize == 0) {

			pageCount = size / pageSize;
		} else {
			pageCount = (size / pageSize) + 1;
		}

		if (pageCount == 0 || pageCount == 1) {
			pointWdg.setVisibility(View.GONE);
		} else {
			pointWdg.setVisibility(View.VISIBLE);
		}

		// With no tags a single placeholder page is shown, so the pager always has at least one
		// view.
		if (pageCount == 0) {
			TagView tagView = (TagView) LayoutInflater.from(this).inflate(
					R.layout.view_select_tag, null);
			tagView.setEmptyView("您还没选择标签~", Gravity.CENTER);
			views.add(tagView);
		} else {
			for (int i = 0; i < pageCount; i++) {
				// Slices are [0,12), [12,24) and [24,25) for 25 tags; the last page takes whatever
				// remains.
				int fromIndex = i * pageSize;
				int toIndex = 0;
				if (data.size() - fromIndex > pageSize) {
					toIndex = fromIndex + pageSize;
				} else {
					toIndex = fromIndex + (data.size() - fromIndex);
				}

				List<Tag> mList = data.subList(fromIndex, toIndex);

				// Only child pages are marked from exitsids; the selected pager shows tags1 as it
				// is.
				if (type == 0 && exitsids.size() > 0) {
					for (int k = 0; k < mList.size(); k++) {
						Tag t = mList.get(k);
						if (exitsids.contains(t.id)) {
							t.isSelected = true;
						}
					}

				}

				TagView tagView = (TagView) LayoutInflater.from(this).inflate(
						R.layout.view_select_tag, null);
				tagView.setEmptyView("暂无标签", Gravity.CENTER);
				tagView.setLimitItemCount(pageSize);
				tagView.setListener(lis);
				tagView.setDataSource(mList);
				tagView.setType(type);
				views.add(tagView);
			}
		}

		if (type == 1) {
			mAdapter1 = new ViewPagerAdapter(views);
			vp.setAdapter(mAdapter1);
		} else {
			mAdapter2 = new ViewPagerAdapter(views);
			vp.setAdapter(mAdapter2);
		}

		// Dot count follows the page views, including the single placeholder page.
		vp.setOffscreenPageLimit(1);

		pointWdg.setDrawableRes(R.drawable.point_round_selector);
		pointWdg.setPointCount(views.size());

		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				pointWdg.setPoint(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		});
	}

	/**
	 * Joins selected tag names with commas and drops the trailing comma, e.g. "a,b," becomes
	 * "a,b"; returns "" when nothing is selected.
	 */
	private String getReturnData() {

		if (tags1 == null || tags1.size() == 0) {
			return "";
		} else {
			String tag = "";
			for (Tag t : tags1) {
				tag += t.getName() + ",";
			}
			return tag.substring(0, tag.length() - 1);
		}

	}

	/**
	 * Setting the button text to the confirm string makes onRightButtonPressed return tags instead
	 * of submitting.
	 */
	private void goneIntentView() {
		getView(R.id.text_middle).setVisibility(View.GONE);
		confirm.setText(R.string.confirm);
	}

	/**
	 * The first strip item is clicked before it is added, so the first parent is highlighted and
	 * its children are loaded as soon as the view is built; parentTags must be non-null here.
	 */
	private void initParentTagView() {
		horizontalScroll = (LinearLayout) getView(R.id.horizontalSc);
		int size = parentTags.size();
		for (int i = 0; i < size; i++) {
			Tag t = parentTags.get(i);
			TextView tv = (TextView) getLayoutInflater().inflate(
					R.layout.view_hscroll_item, null);
			tv.setText(t.name);
			tv.setTag(t);
			tv.setOnClickListener(parentTagClickListener);
			if (i == 0) {
				tv.performClick();
			}
			horizontalScroll.addView(tv);
		}
	}

	/**
	 * Caches the children on the parent so later taps on it skip the request.
	 */
	final void initTags(Tag parentTag, List<Tag> childs, int type) {
		tags2 = childs;
		parentTag.childs = childs;
		bindViewPager(type);
	}

	private void initWidget() {
		mNumber = (TextView) getView(R.id.number);
		viewPager1 = (ViewPager) findViewById(R.id.view_pager1);
		pointWdg1 = (PointWidget) findViewById(R.id.point1);
		pointWdg1.setPointPadding(10, 0, 0, 0);
		viewPager2 = (ViewPager) findViewById(R.id.view_pager2);
		pointWdg2 = (PointWidget) findViewById(R.id.point2);
		pointWdg2.setPointPadding(10, 0, 0, 0);

		pointWdg1.setPointSize(17, 17);
		pointWdg2.setPointSize(17, 17);
	}

	/**
	 * Uses cached children when present; otherwise it requests them, with appType 0 for a person
	 * user and 1 for any other user.
	 */
	final void loadMenu(final Tag parentTag, final int type) {

		if (CommonUtils.getSize(parentTag.childs) > 0) {
			initTags(parentTag, parentTag.childs, type);
		} else {
			int appType = 1;
			if (User.getUser().isPerson()) {
				appType = 0;
			}
			JSHttp http = new JSHttp();
			http.putToBody("tagId", parentTag.getId());
			http.putToBody("appType", appType);
			http.post("/enterprise/base/commonTagQuery", Resp.NewTagListResp.class,
					new PostResponseListener() {

						@Override
						public void onPostResponse(final JSHttp http,
								BaseResponse response) {
							try {
								final Resp.NewTagListResp resp = (Resp.NewTagListResp) response;
								if (resp.success) {
									for (Tag childTag : resp.list) {
										// Child tags record their parent so the selection can be
										// traced back to it.
										childTag.parentId = parentTag.id;
									}
									// If the user has moved to another parent before the reply
									// arrives, the children are only cached, so a late reply does
									// not replace the pager the user is viewing.
									if (parentTag.getId() == currSelectedParentTagId) {
										initTags(parentTag, resp.list, type);
									} else {
										parentTag.childs = resp.list;
									}
								}
							} catch (Exception e) {
							}
						};

					});
		}
	}

	/**
	 * Highlights the tapped parent in red at size 18 after resetting all items to size 15, records
	 * it as current, and loads its children into the child pager.
	 */
	private View.OnClickListener parentTagClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			resetHScroll();
			final TextView text = (TextView) v;
			final Tag parentTag = (Tag) v.getTag();
			currSelectedParentTagId = parentTag.getId();
			text.setTextColor(getResources().getColor(R.color.common_red));
			text.setTextSize(18);
			loadMenu(parentTag, 0);
		}

	};

	final void resetHScroll() {
		int count = horizontalScroll.getChildCount();
		for (int i = 0; i < count; i++) {
			TextView text = (TextView) horizontalScroll.getChildAt(i);
			text.setTextColor(getResources().getColor(R.color.text_light_color));
			text.setTextSize(15);
		}
	}

	private void returnTags() {
		// When extra input is required, an empty field shows its hint as a toast and the activity
		// stays open.
		if (needInputExtra) {
			if (TextUtils.isEmpty(mExtraInput.getText().toString())) {
				toast(mExtraInput.getHint().toString());
				return;
			}

		}
		Intent data = new Intent();
		Bundle b = new Bundle();
		// The cast relies on tags1 being an ArrayList, which holds both for the intent value and
		// the default created in onCreate.
		b.putSerializable(TAGS, (ArrayList<Tag>) tags1);

		// The extra text is returned only when the field is shown, which happens only if
		// needInputExtra is set.
		if (mExtraInput.getVisibility() == View.VISIBLE) {
			b.putString(EXTRA, mExtraInput.getText().toString());
		}
		data.putExtras(b);
		setResult(RESULT_OK, data);
		finish();
	}

	private void setExistsData() {
		if (CommonUtils.getSize(tags1) > 0) {
			for (Tag t : tags1) {
				exitsids.add(t.id);
			}
		}
		bindViewPager(1);
	}

	/**
	 * Sends custom tags by name only, and sends built-in tags grouped under every parent tag.
	 */
	private void submit() {
		showLoading(getString(R.string.loading));
		int size = tags1.size();
		List<String> tagNames = new ArrayList<String>();
		for (int i = 0; i < size; i++) {
			Tag t = tags1.get(i);
			if (t.isCustom) {
				tagNames.add(t.getName());
			}
		}

		JSONArray previousTagArr = new JSONArray();
		for (int i = 0; i < parentTags.size(); i++) {
			Tag parentTag = parentTags.get(i);
			JSONArray childTagArr = new JSONArray();
			// Parents whose children were never loaded have null childs and are sent with an empty
			// tagList.
			if (parentTag.childs != null) {
				for (int j = 0; j < parentTag.childs.size(); j++) {
					Tag childTag = parentTag.childs.get(j);
					if (childTag.isSelected) {
						JSONObject tagObj = new JSONObject();
						tagObj.put("tagId", childTag.id);
						tagObj.put("tagName", childTag.name);
						childTagArr.add(tagObj);
					}
				}
			}
			JSONObject parentTagObj = new JSONObject();
			parentTagObj.put("tagId", parentTag.id);
			parentTagObj.put("tagName", parentTag.name);
			parentTagObj.put("tagList", childTagArr);
			previousTagArr.add(parentTagObj);
		}

		JSHttp http = new JSHttp();
		// headerTag must be supplied by the launching intent, because its id is the industryId.
		http.putToBody("industryId", headerTag.getId());
		http.putToBody("tagList", previousTagArr);
		http.putToBody("lati", App.getInstance().latitude);
		http.putToBody("longi", App.getInstance().longitude);
		http.putToBody("cityCode", App.getInstance().cityName);
		http.putToBody("locations", getIntent().getSerializableExtra("locations"));
		http.putToBody("tagNames", tagNames);

		http.post("/person/personalPublishIntention", Resp.HomeJobResp.class,
				new PostResponseListener() {

					@Override
					public void onPostResponse(JSHttp http,
							BaseResponse response) {
						try {
							// Loading is hidden before branching, so it closes on both success and
							// failure.
							hideLoading();
							if (response.success) {
								final Resp.HomeJobResp resp = (Resp.HomeJobResp) response;
								// On success the returned jobs go to HomePostSuccActivity, and
								// this screen closes.
								startActivity(new Intent(TagActivity.this,
										HomePostSuccActivity.class).putExtra(
										TagActivity.DATA,
										(ArrayList) resp.jobs));
								finish();
							} else {
								toast(response.msg);
							}

						} catch (Exception e) {
						}
					};

				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result is treated as a custom tag under TAGS_STRING; request code 1 is the only
		// one started here.
		if (resultCode == RESULT_OK) {
			if (tags1.size() >= max_select_size) {
				toast("最多只能添加" + max_select_size + "个标签");
				return;
			}
			Tag t = (Tag) data.getSerializableExtra(TAGS_STRING);
			// New tags go to the front, so the newest selection appears on the first page.
			tags1.add(0, t);
			mNumber.setText(tags1.size() + "/" + max_select_size);
			bindViewPager(1);
		}
	}

	private TagView.onItemClickListener lis1 = new TagView.onItemClickListener() {

		@Override
		public void onCallBack(Tag tag, TagView tagView) {
		}

		@Override
		public void notifyDataChange(Tag t) {

			// The Integer cast calls remove(Object); with an int it would remove by index instead.
			tags1.remove(t);
			exitsids.remove((Integer) t.id);
			if (t != null) {
				// Clears the selection mark on any loaded child page that shows a tag with the
				// same id.
				for (View v : mTagViews2) {
					TagView tagView = (TagView) v;
					List<Tag> mTags = tagView.getSourceData();
					for (Tag temp : mTags) {
						if (temp.id == t.id) {
							tagView.notifyDataChanger(t, false);
							break;
						}
					}
				}
			}

			// Children of other cached parents are unmarked by id, so they show as unselected when
			// that parent is bound again.
			for (Tag parentTag : parentTags) {
				if (currSelectedParentTagId != parentTag.getId() && parentTag.childs != null) {

					for (Tag childTag : parentTag.childs) {
						if (childTag.id == t.id) {
							childTag.isSelected = false;
							break;
						}
					}
				}
			}

			mNumber.setText(tags1.size() + "/" + max_select_size);
		}
	};

	/**
	 * Child pager listener: a tap toggles the tag in or out of tags1 and refreshes the selected
	 * pager and the counter.
	 */
	private TagView.onItemClickListener lis2 = new TagView.onItemClickListener() {

		@Override
		public void notifyDataChange(Tag t) {

		}

		@Override
		public void onCallBack(Tag tag, TagView tagView) {

			boolean tagCount = tags1.contains(tag);
			int sizeTag = tags1.size();
			if (tag.isSelected()) {
				Tag found = null;
				// The match is by id rather than by identity, because a preselected tag from the
				// intent can be a different object from the child tag.
				for (Tag t : tags1) {
					if (t.id == tag.id) {
						found = t;
						break;
					}
				}
				if (found != null) {
					tags1.remove(found);
					exitsids.remove((Integer) tag.id);
					bindViewPager(1);
					tagView.notifyDataChanger(found, false);
				}
			} else {
				// At the cap a new selection is refused with a toast, e.g. a 21st tag when the
				// maximum is 20.
				if (sizeTag >= max_select_size && !tag.isSelected()) {
					toast("最多只能添加" + max_select_size + "个标签");
					return;
				}
				// contains uses equals, so a tag already in tags1 is not added twice.
				if (!tagCount && sizeTag < max_select_size) {
					tags1.add(0, tag);
					bindViewPager(1);
					if (!tag.isSelected()) {
						tagView.notifyDataChanger(tag, true);
					}
				}
			}

			Logger.debug("", "sel tag size=" + sizeTag);

			mNumber.setText(tags1.size() + "/" + max_select_size);
		}
	};

	@Override
	public void onClick(View v) {

		Intent intent = null;
		switch (v.getId()) {
		case R.id.confirm:
			onRightButtonPressed();
			break;
		case R.id.customer:
			intent = new Intent(this, CustomerTagActivity.class);
			// Request code 1 leads to onActivityResult, which adds the returned custom tag.
			startActivityForResult(intent, 1);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tag);
		Intent intent = getIntent();
		// Extras that are missing leave these fields null; tags1 falls back to an empty list
		// below.
		parentTags = (List<Tag>) intent.getSerializableExtra(PARENT_TAG_NEED_LOAD);
		headerTag = (Tag) intent.getSerializableExtra(HEADERTAG);
		isIntent = intent.getBooleanExtra(ISINTENT, false);
		needInputExtra = intent.getBooleanExtra(NEED_INPUT_EXTRA, false);
		tags1 = (List<Tag>) intent.getSerializableExtra(DATA);
		max_select_size = intent.getIntExtra(MAX_SELECT_SIZE,
				default_max_select_size);
		Logger.debug("", " max select size is " + max_select_size);
		String title = intent.getStringExtra("title");
		setTitle(title);

		if (needInputExtra) {
			extra = intent.getStringExtra(EXTRA);
		}
		if (tags1 == null) {
			tags1 = new ArrayList<Tag>();
		}
		// These lists must exist before initParentTagView, because its first click can bind the
		// child pager at once when children are cached.
		tags2 = new ArrayList<Tag>();
		mTagViews1 = new ArrayList<View>();
		mTagViews2 = new ArrayList<View>();
		initWidget();
		initParentTagView();
		mNumber.setText(tags1.size() + "/" + max_select_size);
		// The button text becomes the confirm string only when isIntent is false, and that text
		// decides between returning and submitting.
		confirm = getButton(R.id.confirm);
		if (!isIntent) {
			goneIntentView();
		}
		mExtraInput = (EditText) findViewById(R.id.extra_edit_text);

		if (needInputExtra) {
			mExtraInput.setVisibility(View.VISIBLE);
			mExtraInput.setText(extra);
		} else {
			mExtraInput.setVisibility(View.GONE);
		}

		// Runs after the parent strip is built, so preselected ids take effect for child pages
		// bound after this point.
		setExistsData();
		// The custom tag button is shown unless the caller passes false.
		boolean customer = intent.getBooleanExtra(CANCUSTOMER, true);
		if (!customer) {
			getView(R.id.customer).setVisibility(View.GONE);
		}

		mCanEmpty = intent.getBooleanExtra(CAN_EMPTY, mCanEmpty);
	}

	@Override
	public void onRightButtonPressed() {
		// An empty selection is refused unless CAN_EMPTY was passed as true.
		if (CommonUtils.getSize(tags1) == 0 && !mCanEmpty) {
			toast("还未选择标签！");
		} else {
			final String text = confirm.getText().toString();
			if (getString(R.string.confirm).equals(text)) {
				returnTags();
			} else {
				submit();
			}
		}
	}
}
