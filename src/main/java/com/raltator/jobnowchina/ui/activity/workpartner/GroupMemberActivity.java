/*
 * Shows the people passed in the launching intent, sorted by their alpha character and grouped
 * under pinned letter headers, and opens a detail screen for the person tapped. onCreate copies
 * the intent's list into the array, attaches a PersonLibraryAdapter to the PinnedSectionListView
 * and then calls initData. initData sorts the array and fills the adapter with header and person
 * Items. The adapter draws header Items with the section layout and person Items with the avatar
 * row, and onItemClick maps the tapped row back to its Item to choose the person or company detail
 * screen.
 */
package com.raltator.jobnowchina.ui.activity.workpartner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.TextView;

import com.raltator.jobnowchina.adapter.BaseListAdapter;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.Person;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.activity.Home.CompanyDetailActivity;
import com.raltator.jobnowchina.ui.activity.Home.PersonDetailActivity;
import com.raltator.jobnowchina.ui.widget.PinnedSectionListView;
import com.raltator.jobnowchina.ui.widget.PinnedSectionListView.PinnedSectionListAdapter;
import com.raltator.jobnowchina.ui.widget.URLImageView;
import com.raltator.jobnowchina.util.DisplayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class GroupMemberActivity extends BaseActivity implements  OnItemClickListener {

	private PinnedSectionListView mListView = null;
	private PersonLibraryAdapter<Item> mAdapter = null;
	public Person[] list;

	
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_member);
		setTitle(R.string.member_manager);

		// The extra may be missing; then the array stays empty and initData adds no rows.
		List<Person> li = (ArrayList<Person>) getIntent().getSerializableExtra("persons");
		int size = li == null ? 0 : li.size();
		
		list = new Person[size];
		if (li != null) {
			// toArray fills the array allocated above, because its length already equals the list
			// size.
			list = li.toArray(list);
		}
		
		mListView = (PinnedSectionListView) findViewById(R.id.loc_select_listview);
		mListView.setSelectionAfterHeaderView();

		mAdapter = new PersonLibraryAdapter<Item>(this, this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		
		// Runs after the adapter is attached, so the notifyDataSetChanged at the end of initData
		// refreshes the list on screen.
		initData();
	}


	private void initData() {
		// Sorting by the alpha char in ascending order puts people with the same letter next to
		// each other, and the header loop below depends on that; subtracting two chars cannot
		// overflow an int.
		Arrays.sort(list, new Comparator<Person>() {
			@Override
			public int compare(Person lhs, Person rhs) {
				int result = lhs.alpha - rhs.alpha;
				return result;
			}
		});
		
		int position = 0;
		
		char last = 0;
		List<String> al = new ArrayList<String>();
		Item header = null;
		// Example: alphas b, a, a sort to a, a, b and give the rows header A (position 0), a, a,
		// header B (position 2), b, with letters A and B.
		for (Person p : list) {
			// last starts at char zero, so the first person always opens a new section.
			if (last != p.alpha) {
				last = p.alpha;
				al.add(String.valueOf(last).toUpperCase());
				header = new Item(p);
				header.isSection = true;
				header.initial = String.valueOf(last).toUpperCase();
				// position counts only the person rows added before this header, not earlier
				// headers.
				header.position = position;
				mAdapter.add(header);
			}
			
			Item item = new Item(p);
			mAdapter.add(item);
			position++;
		}
		
		String[] s = new String[al.size()];
		al.toArray(s);
		mAdapter.setLetters(s);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// List positions include header views, so their count is subtracted to index the adapter.
		// A section header Item holds the person it was created from, so tapping a header opens
		// that person's detail.
		Item item = (Item) mAdapter.getItem(arg2 - mListView.getHeaderViewsCount());
		
		// A role of 1 opens the person detail with a new Person that carries only the uid; any
		// other role opens the company detail keyed by userId.
		if (item.getPerson().currentRole == 1) {
			Person p = new Person();
			p.uid = item.friend.uid;
			Intent i = new Intent(this, PersonDetailActivity.class);
			i.putExtra("person", p);
			startActivity(i);
		} else {
			Intent i = new Intent(this, CompanyDetailActivity.class);
			i.putExtra("userId", item.friend.uid);
			startActivity(i);
		}
	}

	/**
	 * Wraps one Person as a list row; with isSection set it is a letter header, and its text is
	 * initial instead of the person's full name.
	 */
	static class Item {

		Person friend;
		public boolean checked;

		public Item(Person p) {
			friend = p;
		}

		public Person getPerson() {
			return friend;
		}

		@Override
		public String toString() {
			if (isSection) {
				return initial;
			} else {
				return friend.fullName;
			}
		}

		public boolean isSection;
		public String initial;
		public int position;

	}

	/**
	 * Adapter with two row types, where type 1 is a section header that the pinned list keeps at
	 * the top while scrolling.
	 */
	static class PersonLibraryAdapter<T> extends BaseListAdapter<T> implements PinnedSectionListAdapter {

		boolean mEditing;
		final GroupMemberActivity activity;
		String[] mLetters;

		public boolean getEditing() {
			return mEditing;
		}

		public PersonLibraryAdapter(GroupMemberActivity activity, Context context) {
			super(context);
			this.activity = activity;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// This method and getViewTypeCount must agree, so that getView only receives recycled
			// views inflated from the layout that matches the row.
			return ((Item) getItem(position)).isSection ? 1 : 0;
		}

		@Override
		public boolean isItemViewTypePinned(int viewType) {
			return viewType == 1;
		}

		public String[] getLetters() {
			return mLetters;
		}

		public void setLetters(String[] letters) {
			mLetters = letters;
		}

		/**
		 * Walks the rows in order and returns the index of the header whose initial equals letter;
		 * when no header matches, the loop runs out and the result equals the row count.
		 */
		@SuppressWarnings("unchecked")
		public int getSectionPosition(String letter) {
			int position = 0;
			for (Item item : (List<Item>) getList()) {
				if (item.isSection && item.initial.equals(letter)) {
					break;
				}
				position++;
			}
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (getItemViewType(position) == 1) {
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext.get()).inflate(R.layout.city_heander_section, null);
				}
				TextView tv = (TextView) convertView.findViewById(R.id.category_name);
				Item item = (Item) getItem(position);
				tv.setText(item.toString());
			} else {
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext.get()).inflate(R.layout.view_person_library_cell, null);
				}

				TextView textView = (TextView) convertView.findViewById(R.id.text);
				URLImageView avatar = (URLImageView) convertView.findViewById(R.id.avatar);
				CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
				// The checkbox is made non-clickable, so it only displays state and does not
				// handle taps.
				checkBox.setClickable(false);

				// The margin is set on every bind because a recycled row keeps its previous
				// margin. When editing, the checkbox shows with a 15dp left margin; otherwise it
				// is invisible but still takes space, and a -15dp margin pulls it 15dp to the
				// left.
				if (mEditing) {
					checkBox.setVisibility(View.VISIBLE);
					ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) checkBox.getLayoutParams();
					lp.leftMargin = DisplayUtils.dip2px(15.0F);
					checkBox.requestLayout();
				} else {
					checkBox.setVisibility(View.INVISIBLE);
					ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) checkBox.getLayoutParams();
					lp.leftMargin = -DisplayUtils.dip2px(15.0F);
					checkBox.requestLayout();
				}

				Item item = (Item) getItem(position);
				textView.setText(item.getPerson().fullName);
				avatar.setUrlString(item.getPerson().avatar);
			}

			return convertView;
		}

		/**
		 * Rows already on screen only pick up the new checkbox state when notifyDataSetChanged
		 * rebinds them.
		 */
		public void setEditing(boolean editing) {
			mEditing = editing;
			notifyDataSetChanged();
		}

	}

}
