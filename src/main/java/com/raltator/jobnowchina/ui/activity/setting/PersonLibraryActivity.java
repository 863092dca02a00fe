/*
 * Fetches the whole talent pool page by page into persons, then builds a flat list of Item rows in
 * which a letter header comes before each group of people. Searching, loading and deleting all end
 * by rebuilding the rows with initData from persons, so persons holds the data and the adapter
 * only displays it. Edit mode lives in the adapter; checkedIds holds the uids ticked in that mode
 * and is what the delete request sends. A successful delete empties both collections and reloads
 * from the first page.
 */
package com.raltator.jobnowchina.ui.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.raltator.jobnowchina.adapter.BaseListAdapter;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.JobIntent;
import com.raltator.jobnowchina.model.Person;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.activity.Home.PersonDetailActivity;
import com.raltator.jobnowchina.ui.activity.common.Pinyin;
import com.raltator.jobnowchina.ui.widget.CommonDialog;
import com.raltator.jobnowchina.ui.widget.PinnedSectionListView;
import com.raltator.jobnowchina.ui.widget.URLImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The company's talent library: the people it saved from its jobs, under pinned letter headers,
 * with a name search above them. A tap opens the person; in edit mode (right button) taps tick
 * people and the delete button removes them from the library.
 */
public class PersonLibraryActivity extends BaseActivity implements AdapterView.OnItemClickListener, TextWatcher {

	PinnedSectionListView mListView;
	PersonLibraryAdapter<Item> mAdapter;
	EditText mSearch;
	View mDelete;
	/**
	 * Every loaded person, unfiltered. It is cleared before each full reload because load only
	 * appends.
	 */
	List<Person> persons = new ArrayList<Person>();
	/**
	 * Uids ticked in edit mode. As a set it cannot hold the same uid twice, and a second tap on a
	 * person removes it.
	 */
	Set<Long> checkedIds = new HashSet<Long>();

	/**
	 * One list row: either a section header, which has isSection and an initial and also keeps the
	 * first person of its group, or a person row.
	 */
	static class Item {
		Person person;
		boolean isSection;
		String initial;

		Item(Person p) {
			person = p;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_library);
		setTitle(R.string.title_activity_person_library);
		getTitleBar().setRightButtonText(R.string.edit);
		mListView = (PinnedSectionListView) findViewById(R.id.loc_select_listview);
		View header = View.inflate(this, R.layout.view_person_library_search, null);
		mSearch = (EditText) header.findViewById(R.id.search_text);
		mSearch.addTextChangedListener(this);
		mListView.addHeaderView(header);
		mAdapter = new PersonLibraryAdapter<Item>(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mDelete = findViewById(R.id.delete);
		mDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkedIds.size() > 0) {
					showConfirmDialog();
				}
			}
		});
		persons.clear();
		load(DEFAULT_PAGE_START);
	}

	/**
	 * Loads every page of the library, one after another, then shows the whole list.
	 */
	final void load(final int pageStart) {
		JSHttp http = new JSHttp();
		http.putToBody("pageStart", pageStart);
		http.post("/job/talentPool/queryTalentList", Resp.JobHunterListResp.class, new PostResponseListener() {

			@Override
			public void onPostResponse(JSHttp http, BaseResponse response) {
				if (!response.success) {
					toast(response.msg);
					return;
				}
				Resp.JobHunterListResp resp = (Resp.JobHunterListResp) response;
				// Each row's id is the person's uid.
				for (JobIntent row : resp.myJobIntent) {
					Person p = new Person();
					p.uid = row.id;
					p.fullName = row.name;
					p.avatar = row.avater_url;
					// The initial letter drives both the sort and the headers in initData.
					p.alpha = Pinyin.getPinyinAlpha(p.fullName);
					persons.add(p);
				}
				// The chain ends when the server marks the last page. A failed page stops it with
				// a toast, and the rows are not rebuilt.
				if (resp.isLastPage) {
					initData();
				} else {
					load(pageStart + 1);
				}
			}
		});
	}

	/**
	 * Rebuilds the rows from the people whose name holds the search text, a header before the first
	 * person of each initial.
	 */
	final void initData() {
		String key = mSearch.getText().toString().trim();
		List<Person> list = new ArrayList<Person>();
		for (Person p : persons) {
			// Matching is a case-sensitive substring test on the full name; a person with no name
			// appears only while the search is empty.
			if (TextUtils.isEmpty(key) || (p.fullName != null && p.fullName.contains(key))) {
				list.add(p);
			}
		}
		Collections.sort(list, new Comparator<Person>() {
			@Override
			public int compare(Person lhs, Person rhs) {
				// Sorted by initial letter only. Collections.sort is stable, so people with the
				// same letter keep their load order.
				return lhs.alpha - rhs.alpha;
			}
		});
		mAdapter.removeAll();
		char last = 0;
		for (Person p : list) {
			// A header is added for the first person and whenever the letter changes; e.g.
			// initials a, a, b give rows A, person, person, B, person.
			if (mAdapter.getCount() == 0 || last != p.alpha) {
				last = p.alpha;
				Item header = new Item(p);
				header.isSection = true;
				header.initial = String.valueOf(last).toUpperCase();
				mAdapter.add(header);
			}
			mAdapter.add(new Item(p));
		}
		mAdapter.reload();
	}

	private void showConfirmDialog() {
		final CommonDialog dialog = new CommonDialog(this, R.style.CommonDialogStyle);
		dialog.show();
		dialog.setMessage(R.string.if_sure_delete);
		dialog.setLeft_Ocl(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setRight_Ocl(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				delete();
			}
		});
	}

	final void delete() {
		showLoading(getString(R.string.loading));
		JSHttp http = new JSHttp();
		// Ids are joined with commas, e.g. 12 and 40 become "12,40"; a HashSet has no fixed order,
		// so the order of the ids may vary.
		http.putToBody("systemIds", TextUtils.join(",", checkedIds));
		http.post("/job/talentPool/delToTalentPool", Resp.SimpleResp.class, new PostResponseListener() {

			@Override
			public void onPostResponse(JSHttp http, BaseResponse response) {
				hideLoading();
				if (response.success) {
					// Ticks are cleared and the library is reloaded from scratch, so deleted
					// people disappear and no stale uid stays checked.
					checkedIds.clear();
					persons.clear();
					load(DEFAULT_PAGE_START);
				} else {
					toast(response.msg);
				}
			}
		});
	}

	@Override
	public void onRightButtonPressed() {
		// Only the mode, the button text and the delete button change; ticks already in checkedIds
		// survive the toggle.
		mAdapter.setEditing(!mAdapter.getEditing());
		getTitleBar().setRightButtonText(mAdapter.getEditing() ? R.string.complete : R.string.edit);
		mDelete.setVisibility(mAdapter.getEditing() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions include the search header, so its count is subtracted. A tap on the
		// header (index below 0) or on a letter row does nothing.
		int index = position - mListView.getHeaderViewsCount();
		if (index < 0 || mAdapter.getItem(index).isSection) {
			return;
		}
		Person p = mAdapter.getItem(index).person;
		if (mAdapter.getEditing()) {
			// remove returns false when the uid was not ticked, so this single test toggles it.
			if (!checkedIds.remove(p.uid)) {
				checkedIds.add(p.uid);
			}
			mAdapter.reload();
		} else {
			// Only the uid is copied into a fresh Person for the detail screen.
			Person person = new Person();
			person.uid = p.uid;
			Intent intent = new Intent(this, PersonDetailActivity.class);
			intent.putExtra("person", person);
			startActivity(intent);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		initData();
	}

	/**
	 * Not static, because getView reads the activity's checkedIds. Its two view types, header 1
	 * and person 0, keep the list recycling rows within one kind and pinning only headers.
	 */
	class PersonLibraryAdapter<T> extends BaseListAdapter<T> implements PinnedSectionListView.PinnedSectionListAdapter {

		boolean mEditing;

		public PersonLibraryAdapter(Context context) {
			super(context);
		}

		public boolean getEditing() {
			return mEditing;
		}

		public void setEditing(boolean editing) {
			mEditing = editing;
			notifyDataSetChanged();
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return ((Item) getItem(position)).isSection ? 1 : 0;
		}

		@Override
		public boolean isItemViewTypePinned(int viewType) {
			return viewType == 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Item item = (Item) getItem(position);
			if (item.isSection) {
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext.get()).inflate(R.layout.city_heander_section, null);
				}
				((TextView) convertView.findViewById(R.id.category_name)).setText(item.initial);
			} else {
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext.get()).inflate(R.layout.view_person_library_cell, null);
				}
				CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
				// Taps go to the row, which ticks the person.
				checkBox.setClickable(false);
				// Visibility and tick state are set on every bind because rows are recycled
				// between people.
				checkBox.setVisibility(mEditing ? View.VISIBLE : View.GONE);
				checkBox.setChecked(checkedIds.contains(item.person.uid));
				((TextView) convertView.findViewById(R.id.text)).setText(item.person.fullName);
				((URLImageView) convertView.findViewById(R.id.avatar)).setUrlString(item.person.avatar);
			}
			return convertView;
		}
	}
}
