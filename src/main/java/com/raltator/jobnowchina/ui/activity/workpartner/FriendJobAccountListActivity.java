/*
 * Shows the friend list passed in the "data" intent extra as a sorted list with pinned letter
 * headers and a letter side bar, and lets the user open a chat with a friend or delete one.
 * loadData sorts the friends and fills PersonLibraryAdapter with Item rows, adding a section row
 * before each new letter. It gives the same letter array to the adapter and the side bar, so
 * side-bar index s names the s-th section. A tap posts to the chat endpoint and opens
 * ChatActivity. A long press leads through a one-entry menu and a confirm dialog to a delete
 * request that removes the row and sets isChanged.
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
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.Friend;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.widget.CommonDialog;
import com.raltator.jobnowchina.ui.widget.PinnedSectionListView;
import com.raltator.jobnowchina.ui.widget.SideBar;
import com.raltator.jobnowchina.ui.widget.URLImageView;
import com.raltator.jobnowchina.util.DisplayUtils;
import com.raltator.jobnowchina.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class FriendJobAccountListActivity extends BaseActivity implements AdapterView.OnItemLongClickListener {
    PinnedSectionListView mListView = null;
    PersonLibraryAdapter<Item> mAdapter = null;

    private TextView dialog;
    private SideBar sideBar;

    /**
     * Replaced in onCreate by the "data" extra before loadData reads it.
     */
    private ArrayList<Friend> accountFriendList = new ArrayList<>();
    /**
     * Set only after the server confirms a delete; onBackPressed turns it into result code 111.
     */
    boolean isChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_communicaton_list);
        setTitle(R.string.work_account);

        Intent intent = getIntent();
        accountFriendList = (ArrayList<Friend>) intent.getSerializableExtra("data");

        sideBar = (SideBar) findViewById(R.id.loc_select_sideBar);
        mListView = (PinnedSectionListView) findViewById(R.id.loc_select_listview);
        mListView.setSelectionAfterHeaderView();
        mListView.setOnItemLongClickListener(this);

        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onTouchingLetterChanged(int s) {
                // s indexes the letters array built by loadData. Example: letters {A, B} with rows
                // [A, friend, friend, B, friend] maps index 1 to "B", and getSectionPosition("B")
                // returns 3.
                String letter = mAdapter.getLetters()[s];
                int position = mAdapter.getSectionPosition(letter);

                // Adding the header count turns the adapter index back into a list-view position,
                // the reverse of the subtraction in the click handlers.
                mListView.setSelection(position + mListView.getHeaderViewsCount());
            }
        });
        mAdapter = new PersonLibraryAdapter<Item>(this);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
                // A section row also wraps a Friend (the first of its letter), so tapping a header
                // opens a chat with that friend.
                final Item item = (Item) mAdapter.getItem(paramInt - mListView.getHeaderViewsCount());
                chat(item);
            }
        });

        loadData();
    }

    /**
     * Posts the friend's id with accountType 1 while a loading indicator shows. The listener hides
     * the indicator on every response, then opens ChatActivity with the returned chat item and the
     * friend's avatar on success, or toasts the server message.
     */
    final void chat(final Item item) {
        showLoading(getString(R.string.loading));
        JSHttp http = new JSHttp();
        http.putToBody("id", item.getFriend().getFriendId());
        http.putToBody("accountType", 1);
        http.post("/chat/chat", Resp.ChatResp.class, new PostResponseListener() {
            @Override
            public void onPostResponse(JSHttp http, BaseResponse response) {
                hideLoading();

                if (response.success) {
                    // The cast relies on the response being built from the Resp.ChatResp class
                    // passed to post.
                    Resp.ChatResp resp = (Resp.ChatResp) response;

                    Intent intent = new Intent(FriendJobAccountListActivity.this, ChatActivity.class);
                    intent.putExtra("MessageListItem", resp.chatItem);
                    intent.putExtra("avatar", item.getFriend().getAvatar());
                    startActivity(intent);
                } else {
                    toast(response.msg);
                }
            }
        });
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes an adapter index, not a list-view position; returning true consumes the long
        // press so the item click does not fire as well.
        showDeleteDialog(position - mListView.getHeaderViewsCount());
        return true;
    }

    /**
     * On success the flag is set and the row is removed from the adapter. On failure only the
     * loading indicator is hidden and the row stays.
     */
    final void deleteFriend(final Item item) {
        showLoading(getString(R.string.loading));
        JSHttp http = new JSHttp(this);
        http.putToBody("id", item.getFriend().getFriendId());
        http.post("/friend/delete", Resp.SimpleResp.class, new PostResponseListener() {
            @Override
            public void onPostResponse(JSHttp http, BaseResponse response) {
                hideLoading();
                if (response.success) {
                    isChanged = true;
                    mAdapter.remove(item);
                    mAdapter.reload();
                }
            }
        });
    }

    /**
     * Index i is the adapter index captured at the long press; the left button only dismisses, the
     * right button resolves and deletes the row.
     */
    final void showConfirmDialog(final int i) {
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

                // The row is looked up again when the user confirms, using the index captured at
                // the long press. A section row maps to the friend row that follows it.
                Item item = (Item) mAdapter.getItem(i);
                if (item.isSection)
                    item = (Item) mAdapter.getItem(i + 1);
                deleteFriend(item);
            }
        });
    }

    /**
     * The menu has a single entry, so which == 0 is the only choice that leads on to the confirm
     * dialog with the same index.
     */
    private void showDeleteDialog(final int i) {
        new AlertDialog.Builder(this)
                .setTitle("")
                .setItems(new String[]{"删除"}, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            showConfirmDialog(i);
                        }
                    }
                }).show();
    }

    /**
     * Builds the rows once from accountFriendList: sorted friends, a section row before each new
     * alpha, and the letter array shared by the adapter and the side bar.
     */
    void loadData() {
        try {
            //先排序
            Friend[] friends = new Friend[accountFriendList == null ? 0 : accountFriendList.size()];
            friends = accountFriendList.toArray(friends);
            Arrays.sort(friends, new Comparator<Friend>() {
                @Override
                public int compare(Friend lhs, Friend rhs) {
                    // Subtracting chars orders by code value, so friends with equal alpha end up
                    // adjacent; a char difference always fits in an int.
                    return lhs.getAlpha() - rhs.getAlpha();
                }
            });

            List<String> letters = new ArrayList<>();
            int position = 0;

            // Starts at 0 so the first friend opens a section unless its alpha is char 0.
            char lastAlpha = 0;
            for (Friend item : friends) {
                char alpha = item.getAlpha();
                // Because the array is sorted, each distinct alpha opens one section. Example:
                // alphas a, a, b add section A, two friends, section B, one friend.
                if (lastAlpha != alpha) {
                    letters.add(String.valueOf(alpha).toUpperCase());

                    lastAlpha = alpha;

                    Item _item = new Item(item);
                    _item.isSection = true;
                    _item.initial = String.valueOf(alpha).toUpperCase();
                    // position counts friend rows only, so section B in the example gets 2, not
                    // its adapter index 3.
                    _item.position = position;

                    mAdapter.add(_item);
                }

                Item _item = new Item(item);
                mAdapter.add(_item);
                position++;
            }

            String[] words = new String[letters.size()];
            words = letters.toArray(words);
            mAdapter.setLetters(words);

            sideBar.setChars(words);
            mAdapter.notifyDataSetChanged();
        } catch (Exception err) {
            Logger.error("", err.getMessage());
        }
    }

    /**
     * One list row, either a section header (isSection, initial, position) or a friend; section
     * rows also keep the friend that opened them.
     */
    static class Item {
        public String initial;
        public int position;

        Friend friend;

        public boolean checked;
        public boolean isSection;

        public Item(Friend friend) {
            this.friend = friend;
        }

        public Friend getFriend() {
            return friend;
        }

        @Override
        public String toString() {
            // getView uses this to label header rows with their uppercase initial.
            if (isSection) {
                return initial;
            } else {
                return friend.getName();
            }
        }
    }

    /**
     * Serves two view types, friend rows (0) and pinned section headers (1); mLetters holds the
     * side-bar letters in section order, and mEditing switches the row checkboxes.
     */
    class PersonLibraryAdapter<T> extends BaseListAdapter<T> implements PinnedSectionListView.PinnedSectionListAdapter {
        String[] mLetters;
        boolean mEditing;

        public boolean getEditing() {
            return mEditing;
        }

        public void setEditing(boolean val) {
            mEditing = val;
            // Redraws every row so the checkbox visibility and margin follow the new mode.
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // With getViewTypeCount returning 2, the list view recycles header and friend views
            // separately, so convertView in getView matches the row's type.
            Item item = (Item) getItem(position);
            return item.isSection ? 1 : 0;
        }

        /**
         * Scans the rows in order for the section whose initial equals sectionName; if none
         * matches, the count reaches and returns the list size.
         */
        public int getSectionPosition(String sectionName) {
            int position = 0;
            for (Item item : (List<Item>) (List) getList()) {
                if (item.isSection && item.initial.equals(sectionName))
                    break;
                position++;
            }
            return position;
        }

        public void setLetters(String[] letters) {
            mLetters = letters;
        }

        public String[] getLetters() {
            return mLetters;
        }

        public PersonLibraryAdapter(Context context) {
            super(context);
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public boolean isItemViewTypePinned(int viewType) {
            // Only section headers stick to the top while scrolling.
            return viewType == 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            int type = getItemViewType(position);
            if (type == 1) {
                if (convertView == null) {
                    view = LayoutInflater.from(mContext.get()).inflate(R.layout.city_heander_section, null);
                } else
                    view = convertView;

                TextView category_name = (TextView) view.findViewById(R.id.category_name);
                category_name.setText(getItem(position).toString());
            } else {
                if (convertView == null) {
                    view = LayoutInflater.from(mContext.get()).inflate(R.layout.view_person_library_cell, null);
                } else
                    view = convertView;

                TextView text = (TextView) view.findViewById(R.id.text);
                URLImageView avatar = (URLImageView) view.findViewById(R.id.avatar);

                CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
                // The checkbox only mirrors item.checked; taps go to the row's listeners.
                checkBox.setClickable(false);

                if (mEditing) {
                    checkBox.setVisibility(View.VISIBLE);

                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) checkBox.getLayoutParams();
                    lp.leftMargin = DisplayUtils.dipToPx(15.0F);
                    checkBox.requestLayout();
                } else {
                    // INVISIBLE keeps the checkbox's space, and the same 15dp as a negative margin
                    // offsets it; in editing mode the margin is positive instead.
                    checkBox.setVisibility(View.INVISIBLE);

                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) checkBox.getLayoutParams();
                    lp.leftMargin = -DisplayUtils.dipToPx(15.0F);
                    checkBox.requestLayout();
                }

                Item item = (Item) getItem(position);
                text.setText(item.getFriend().getName());
                avatar.setUrlString(item.getFriend().getAvatar());

                // Set on every bind because recycled views carry the previous row's state.
                checkBox.setChecked(item.checked);
            }
            return view;
        }


    }


    @Override
    public void onLeftButtonPressed() {
        onBackPressed();
    }


    @Override
    public void onBackPressed() {
        // Holds the adapter rows, section rows included, under the key onCreate reads.
        Intent intent = new Intent();
        intent.putExtra("data", (ArrayList) mAdapter.getList());
        // Result code 111 is set only after at least one successful delete.
        if (isChanged)
            setResult(111);
        super.onBackPressed();
    }
}
