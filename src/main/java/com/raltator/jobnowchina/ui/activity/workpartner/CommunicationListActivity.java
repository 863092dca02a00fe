/*
 * Shows the user's friends in an alphabetical list with pinned letter headers and a side bar of
 * letters that jumps to each section. Friends are first shown from the local database and then
 * replaced by a server fetch, which also rewrites the stored rows. Both paths split friends into
 * accepted friends, pending requests and job accounts, and rebuild the rows through initData. With
 * the "isSelect" extra, rows get checkboxes and the confirm button sends the checked friends as a
 * job invitation. Otherwise a header shows the newest request, a tap opens the person's detail and
 * a long press offers deletion.
 */
package com.raltator.jobnowchina.ui.activity.workpartner;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.raltator.jobnowchina.adapter.BaseListAdapter;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.db.DB;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.Friend;
import com.raltator.jobnowchina.model.Person;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.activity.Home.PersonDetailActivity;
import com.raltator.jobnowchina.ui.widget.CommonDialog;
import com.raltator.jobnowchina.ui.widget.PinnedSectionListView;
import com.raltator.jobnowchina.ui.widget.SideBar;
import com.raltator.jobnowchina.ui.widget.URLImageView;
import com.raltator.jobnowchina.util.DisplayUtils;
import com.raltator.jobnowchina.util.Logger;
import com.raltator.jobnowchina.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class CommunicationListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	PinnedSectionListView mListView = null;
	PersonLibraryAdapter<Item> mAdapter = null;
	private SideBar sideBar;
	private TextView dialog;
	/**
	 * Set once from the intent in onCreate. When true no header is inflated, so msg and mask stay
	 * null, and every use of them is guarded by !isSelect.
	 */
	boolean isSelect;
	View mask;
	TextView msg;
	/**
	 * Pending requests, job accounts and accepted friends. Only friendList becomes rows; the other
	 * two are handed to the request and job-account screens. loadData swaps in the server's list
	 * objects, so these references change after each fetch.
	 */
	ArrayList<Friend> newFriendList = new ArrayList<Friend>();
	ArrayList<Friend> jobAccountList = new ArrayList<Friend>();
	ArrayList<Friend> friendList = new ArrayList<Friend>();

	/**
	 * One list row: either a letter header (isSection with initial) or a friend row. A header
	 * still holds the first friend of its letter, so code that reads friend works on it too.
	 * position is set only on headers and counts the friend rows before them.
	 */
	static class Item {
		public boolean isSection;
		Friend friend;
		public boolean checked;
		public String initial;
		public int position;

		public Item(Friend friend) {
			this.friend = friend;
		}

		public Friend getFriend() {
			return friend;
		}

		@Override
		public String toString() {
			// Headers print their letter and friend rows the friend's name; the header branch of
			// getView relies on this.
			return isSection ? initial : friend.getName();
		}
	}

	static class PersonLibraryAdapter<T> extends BaseListAdapter<T> implements
			PinnedSectionListView.PinnedSectionListAdapter {
		boolean mEditing;
		String[] mLetters;

		public PersonLibraryAdapter(CommunicationListActivity outerContext,
				Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Type 1 is a header. The list recycles views per type, so a convertView passed here
			// was inflated for the same type.
			if (getItemViewType(position) == 1) {
				if (convertView == null) {
					convertView = LayoutInflater.from(this.mContext.get())
							.inflate(R.layout.city_heander_section,
									null);
				}
				((TextView) convertView.findViewById(R.id.category_name)).setText(getItem(position).toString());
				
			} else {

				if (convertView == null) {
					convertView = LayoutInflater.from(this.mContext.get())
							.inflate(R.layout.view_person_library_cell,
									null);
				}
				TextView text = (TextView) convertView.findViewById(R.id.text);
				URLImageView avatar = (URLImageView) convertView
						.findViewById(R.id.avatar);
				CheckBox checkBox = (CheckBox) convertView
						.findViewById(R.id.checkBox);
				// Not clickable, so taps reach the list's item click, which toggles checked and
				// redraws.
				checkBox.setClickable(false);
				// A +15dp margin shows the checkbox. When not editing, the box is hidden and a
				// -15dp margin pulls it out so the text sits further left.
				if (mEditing) {
					checkBox.setVisibility(View.VISIBLE);
					((ViewGroup.MarginLayoutParams) checkBox.getLayoutParams()).leftMargin = DisplayUtils
							.dpToPx(15.0F);
					checkBox.requestLayout();
				} else {
					checkBox.setVisibility(View.INVISIBLE);
					((ViewGroup.MarginLayoutParams) checkBox.getLayoutParams()).leftMargin = -DisplayUtils
							.dpToPx(15.0F);
					checkBox.requestLayout();
				}
				Item node = (Item) getItem(position);
				text.setText(node.getFriend().getName());
				avatar.setUrlString(node.getFriend().getAvatar());
				checkBox.setChecked(node.checked);
			}
			return convertView;
		}

		@Override
		public int getItemViewType(int position) {
			Item item = (Item) getItem(position);
			return item.isSection ? 1 : 0;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public boolean isItemViewTypePinned(int viewType) {
			return viewType == 1;
		}

		public String[] getLetters() {
			return mLetters;
		}

		public void setLetters(String[] mLetters) {
			this.mLetters = mLetters;
		}

		/**
		 * Returns the adapter index of the header whose initial equals letter, e.g. 3 for "B" in
		 * [A, a1, a2, B, b1]. If no header matches, it returns the list size.
		 */
		public int getSectionPosition(String letter) {
			int cnt = 0;
			for (Item item : (List<Item>) (List) getList()) {
				if (item.isSection && item.initial.equals(letter)) {
					return cnt;
				}
				cnt++;
			}
			return cnt;
		}

		public boolean getEditing() {
			return mEditing;
		}

		/**
		 * Redraws so each visible row updates its checkbox.
		 */
		public void setEditing(boolean editing) {
			mEditing = editing;
			notifyDataSetChanged();
		}
	}

	/**
	 * Posts the friend's id. hideLoading runs on every response, but rows change only on success,
	 * where the friend is dropped from friendList and all rows are rebuilt from it.
	 */
	final void deleteFriend(final Item item) {
		showLoading(getString(R.string.loading));
		JSHttp http = new JSHttp(this);
		http.putToBody("id", item.friend.getFriendId());
		http.post("/friend/delete", Resp.SimpleResp.class,
				new PostResponseListener() {

					@Override
					public void onPostResponse(JSHttp rec, BaseResponse resp) {
						hideLoading();
						if (resp.success) {
							item.friend.delete();
							friendList.remove(item.friend);
							// initData appends to the adapter, so it must be cleared first or
							// every row would appear twice.
							mAdapter.removeAll();
							initData();
							mAdapter.reload();
						}

					}
				});
	}

	final void initData() {

		// toArray given an array of exactly the list size fills and returns that same array, so
		// sorting orders sortList and leaves friendList in its order.
		Friend sortList[] = new Friend[friendList == null ? 0 : friendList
				.size()];
		Arrays.sort(friendList.toArray(sortList), new Comparator<Friend>() {

			@Override
			public int compare(Friend lhs, Friend rhs) {
				// Orders by the alpha char; subtracting two chars cannot overflow an int.
				return lhs.getAlpha() - rhs.getAlpha();
			}

		});

		int position = 0;
		char lastLetter = 0;
		ArrayList<String> letterList = new ArrayList<String>();
		// a section header is inserted before the first friend of each letter
		for (Friend friend : sortList) {
			char letter = friend.getAlpha();

			// Example: alphas a, a, b give rows [A, a1, a2, B, b1] and letters ["A","B"]. The A
			// header gets position 0 and the B header position 2.
			if (lastLetter != letter) {

				letterList.add(String.valueOf(letter).toUpperCase());
				Item item = new Item(friend);

				item.isSection = true;
				item.initial = String.valueOf(letter).toUpperCase();
				item.position = position;
				mAdapter.add(item);

				lastLetter = letter;

			}

			Item item = new Item(friend);
			mAdapter.add(item);
			position++;

		}
		String[] letters = new String[letterList.size()];
		letterList.toArray(letters);
		mAdapter.setLetters(letters);
		// The side bar shows the same array the adapter keeps, so a touched index in onCreate maps
		// to the letter at that index.
		sideBar.setChars(letters);
		mAdapter.notifyDataSetChanged();
	}

	private void loadFromDb() {
		try {
			// Type 1 with status 2 is an accepted friend, type 1 with any other status is a
			// pending request, and every other type is a job account.
			List<Friend> list = DB.findAll(Friend.class);
			for (Friend friend : list) {
				if (friend.getType() == 1) {
					if (friend.getStatus() == 2) {
						friendList.add(friend);
					} else {
						newFriendList.add(friend);
					}
				} else {
					jobAccountList.add(friend);
				}
			}
			// Only the first pending request is named; status 1 picks the new_friend_apply_2 text.
			if (!isSelect && newFriendList.size() > 0) {

				newFriendList.get(0).getName();
				msg.setVisibility(View.VISIBLE);

				if (newFriendList.get(0).getStatus() == 1) {
					msg.setText(getString(R.string.new_friend_apply_2,
							newFriendList.get(0).getName()));
				} else {
					msg.setText(getString(R.string.new_friend_apply,
							newFriendList.get(0).getName()));
				}

				// The mask follows the stored "hasNewFriend" flag, which loadData sets when
				// requests arrive and the new-friend click clears.
				mask.setVisibility(PreferenceUtils.getBooleanWithDefault(
						"hasNewFriend", false) ? View.VISIBLE : View.GONE);

			}
			initData();
		} catch (Exception e) {
			// Any failure, including one inside initData, is only logged, and rows already added
			// stay.
			Logger.error("", e.getMessage());
		}
	}

	/**
	 * i is an adapter index with the list header already subtracted. The left button only closes;
	 * the right one closes and deletes the row at i.
	 */
	final void showConfirmDialog(final int i) {
		final CommonDialog dialog = new CommonDialog(this,
				R.style.CommonDialogStyle);
		dialog.show();
		dialog.setMessage(R.string.if_sure_delete);
		dialog.setLeft_Ocl(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}

		});
		dialog.setRight_Ocl(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Item item = mAdapter.getItem(i);
				deleteFriend(item);

			}

		});

	}

	private void showDeleteDialog(final int i) {
		new AlertDialog.Builder(this)
				.setTitle("")
				.setItems(
						new String[] { "删除" },
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// The list has a single option, so index 0 is the delete choice.
								if (which == 0) {

									showConfirmDialog(i);
								}

							}

						}).show();

	}

	/**
	 * Server fetch that replaces the cached rows. The local lists are assigned the response's
	 * lists, cast to ArrayList.
	 */
	void loadData() {
		JSHttp http = new JSHttp(this);
		http.post("/friend/list", Resp.FriendListResp.class,
				new PostResponseListener() {

					@Override
					public void onPostResponse(JSHttp rec, BaseResponse resp) {
						if (resp.success) {

							try {
								Resp.FriendListResp friendResp = (Resp.FriendListResp) resp;
								mAdapter.removeAll();
								jobAccountList = (ArrayList<Friend>) friendResp.jobAccountList;
								friendList = (ArrayList<Friend>) friendResp.friendList;
								newFriendList = (ArrayList<Friend>) friendResp.newFriendList;
								// Unlike the cached path, a fresh request list always shows the
								// mask and sets "hasNewFriend", so the mask reappears on the next
								// start.
								if (!isSelect && friendResp.newFriendList.size() > 0) {
									msg.setVisibility(View.VISIBLE);
									mask.setVisibility(View.VISIBLE);

									Friend f = newFriendList.get(0);
									if (f.getStatus() == 1) {
										msg.setText(getString(
												R.string.new_friend_apply_2,
												f.getName()));
									} else {
										msg.setText(getString(
												R.string.new_friend_apply,
												f.getName()));
									}
									PreferenceUtils.putBoolean(
											"hasNewFriend", true);
								}
								initData();

								// Removes stored rows of type 2 and accepted type-1 friends before
								// saving the three server lists; pending type-1 rows are not
								// matched by this delete.
								DB.deleteAllWithCondition(Friend.class,
										" type = ? or ( type = ? and status = ?)",
										"2", "1", "2");
								DB.saveAll(friendResp.newFriendList);
								DB.saveAll(jobAccountList);
								DB.saveAll(friendList);
							} catch (Exception e) {
								Logger.error("", e.getMessage());
							}

						}

					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On result code 111 the returned request list replaces all pending rows in the database
		// (the job-account screen returns none), then the list is refetched.
		if (resultCode == 111) {
			try {
				newFriendList = (ArrayList<Friend>) data
						.getSerializableExtra("data");

				DB.deleteAllWithCondition(Friend.class,
						" type = ? and status != ?", "1", "2");
				DB.saveAll(newFriendList);
			} catch (Exception e) {
				e.printStackTrace();
			}
			loadData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_friend_view:
			// Opening the request screen counts as seeing the requests, so the mask and its stored
			// flag are cleared. Request codes 1 and 2 are not checked in onActivityResult, which
			// only reacts to result code 111.
			mask.setVisibility(View.GONE);
			PreferenceUtils.putBoolean("hasNewFriend", false);
			Intent intent = new Intent(this, NewFriendActivity.class);
			intent.putExtra("data", newFriendList);
			startActivityForResult(intent, 1);
			break;
		case R.id.job_account_view:
			Intent intent2 = new Intent(this, FriendJobAccountListActivity.class);
			intent2.putExtra("data", jobAccountList);
			startActivityForResult(intent2, 2);
			break;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_communicaton_list);
		setTitle(R.string.communication_list);
		// Must be read before the header and adapter setup below, which both branch on it.
		isSelect = getIntent().getBooleanExtra("isSelect", false);
		sideBar = (SideBar) findViewById(R.id.loc_select_sideBar);
		mListView = (PinnedSectionListView) findViewById(R.id.loc_select_listview);

		if (!isSelect) {
			View header = View.inflate(this,
					R.layout.view_communication_header, null);
			msg = (TextView) header.findViewById(R.id.msg);
			mask = header.findViewById(R.id.mask);
			mListView.addHeaderView(header);
		}
		mListView.setSelectionAfterHeaderView();
		mListView.setOnItemLongClickListener(this);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public void onTouchingLetterChanged(int index) {
				// index is a position in the side bar's chars, which initData set to the adapter's
				// letters.
				String s = mAdapter.getLetters()[index];
				int position = mAdapter.getSectionPosition(s);
				// The header view occupies list positions before the adapter rows, so its count is
				// added.
				mListView.setSelection(position + mListView.getHeaderViewsCount());
			}
		});
		// Created before loadFromDb, because initData adds rows to it and sets the side bar
		// letters.
		mAdapter = new PersonLibraryAdapter<Item>(this, this);
		if (isSelect) {
			mAdapter.setEditing(true);
			getTitleBar().setRightButtonText(R.string.confirm);
		}
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(this);
		// Cached rows are shown first; loadData later clears them and rebuilds from the server
		// answer.
		loadFromDb();
		loadData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (isSelect) {
			// List positions include the header view, so its count is subtracted to get the
			// adapter index.
			Item item = mAdapter.getItem(position - mListView.getHeaderViewsCount());
			// Headers cannot be checked, so onRightButtonPressed collects friend rows only.
			if (!item.isSection) {
				item.checked = !item.checked;
			}
			mAdapter.notifyDataSetChanged();

		} else {
			Item item = mAdapter.getItem(position - mListView.getHeaderViewsCount());
			Person person = new Person();
			person.uid = item.friend.getFriendId();
			person.isFriend = true;
			Intent intent = new Intent(this, PersonDetailActivity.class);
			intent.putExtra("person", person);
			startActivity(intent);

		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		// The index passed is already adjusted to the adapter. Returning true consumes the long
		// press so no item click follows; this runs in both modes.
		showDeleteDialog(position - mListView.getHeaderViewsCount());
		return true;
	}

	@Override
	public void onRightButtonPressed() {
		// Gathers the friend ids of checked rows; with none, it only shows a toast.
		List<Long> friendIds = new ArrayList<Long>();
		for (Item item : mAdapter.getList()) {
			if (item.checked) {
				friendIds.add(item.friend.getFriendId());
			}
		}
		if (friendIds.size() == 0) {
			toast("还未选择好友！");
		} else {
			JSHttp rec = new JSHttp(this);
			// jobId comes from the launching intent and is 0 when absent.
			rec.putToBody("jobId", getIntent()
					.getLongExtra("jobId", 0L));
			rec.putToBody("employeeUidList", friendIds);
			rec.post("/job/invite/inviteEmployees", Resp.SimpleResp.class,
					new PostResponseListener() {

						@Override
						public void onPostResponse(JSHttp rec,
								BaseResponse resp) {
							// Result 121 is set and the screen closes on any response, without
							// checking resp.success.
							setResult(121);
							finish();

						}
					});

		}
	}

}
