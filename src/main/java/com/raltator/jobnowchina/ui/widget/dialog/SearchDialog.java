/*
 * Full-width search dialog that shows saved search history until the user types, and can hand a
 * chosen term to a SearchResultListenter. setUiBeforShow wires the views, picks the hint by
 * whether the current user is a company, creates the adapter and then calls setUpHistory, which
 * needs that adapter. Typing updates keyWord through afterTextChanged, and clearing the text
 * rebuilds the history list. Submitting a term or tapping a history row saves it through DB. Only
 * when a listener was given does it then dismiss and pass the title on. The history rows, header
 * label and clear-all footer are rebuilt from the database on each setUpHistory call.
 */
package com.raltator.jobnowchina.ui.widget.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltator.jobnowchina.adapter.BaseListAdapter;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.db.DB;
import com.raltator.jobnowchina.model.SearchHistory;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class SearchDialog extends BaseDialog implements Handler.Callback, View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher {

    Context context;

    EditText mSearch;
    View view;
    ImageButton actionButton1;
    ListView listView;
    SimpleAdapter adapter;
    LinearLayout footerView;
    View headerView;
    String keyWord;
    /**
     * Last text seen by afterTextChanged; null or empty means there is no search term.
     */
    List<SearchHistory> historyList;
    
    /**
     * Optional; without it, submitting or picking a row still saves to DB but the dialog stays
     * open.
     */
    private SearchResultListenter listenter = null;

    public SearchDialog(Context context) {
        super(context);
        this.context = context;
    }

    public SearchDialog(Context context,SearchResultListenter listenter) {
        this(context);
        this.listenter = listenter;
    }

    private void load() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!TextUtils.isEmpty(keyWord)) {
                    List<SearchHistory> list = new ArrayList<SearchHistory>();
                    for (int i = 0; i < 10; i++) {
                        SearchHistory h = new SearchHistory();
                        if (i == 0)
                            h.setTitle(keyWord);
                        else
                            h.setTitle(keyWord + i);
                        list.add(h);
                    }
                    adapter.removeAll();
                    if (footerView != null)
                        listView.removeFooterView(footerView);
                    if (headerView != null)
                        listView.removeHeaderView(headerView);
                    adapter.add(list);
                    adapter.notifyDataSetChanged();
                } else {
                    setUpHistory();
                }
            }
        }, 100);

    }

    /**
     * Replaces the list with every SearchHistory row in the database. With none, the list is
     * emptied and no header or footer is added. Otherwise it adds a header row labelled as history
     * and a footer that clears all history, both inflated from the same row layout.
     */
    final void setUpHistory() {
        historyList = DB.findAll(SearchHistory.class);
        if (historyList == null || historyList.size() == 0) {
            adapter.removeAll();
            adapter.reload();
        } else {
            // drop the header and footer of an earlier call before adding new ones
            if (footerView != null)
                listView.removeFooterView(footerView);
            if (headerView != null)
                listView.removeHeaderView(headerView);
            adapter.removeAll();
            adapter.add(historyList);
            adapter.reload();
            headerView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.adapter_search_history, null);
            TextView tv = (TextView) headerView.findViewById(R.id.tv_title);
            tv.setText(context.getString(R.string.history_type_txt));
            tv.setTextColor(context.getResources().getColor(R.color.default_title_txt));
            headerView.findViewById(R.id.view_line).setVisibility(View.VISIBLE);
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            listView.addHeaderView(headerView);
            footerView = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.adapter_search_history, null);
            TextView text = (TextView) footerView.findViewById(R.id.tv_title);
            text.setText(context.getString(R.string.history_clear_txt));
            footerView.setBackgroundColor(0xFFFBFBFB);
            footerView.setGravity(Gravity.CENTER);
            footerView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Empties the stored table first, then removes both extra rows and clears the
                    // adapter so the screen matches the empty table.
                    DB.deleteAll(SearchHistory.class);
                    if (footerView != null)
                        listView.removeFooterView(footerView);
                    if (headerView != null)
                        listView.removeHeaderView(headerView);
                    adapter.removeAll();
                    adapter.reload();
                }

            });
            listView.addFooterView(footerView);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        keyWord = s.toString();
        // The button is enabled only while text is present: typing "a" enables it, and deleting
        // back to empty disables it and shows the history again.
        actionButton1.setEnabled(s.length() > 0);
        if (TextUtils.isEmpty(keyWord)) {
            setUpHistory();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Binds each SearchHistory to one row of the search history layout, reusing recycled rows
     * through ViewHolder tags.
     */
    class SimpleAdapter extends BaseListAdapter<SearchHistory> {

        public SimpleAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            Logger.debug("", "position=" + position);
            // A null convertView means there is no recycled row, so a new row is inflated and its
            // views are cached in the tag; otherwise the cached holder is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.adapter_search_history, null);
                holder.title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.lineMargin = convertView.findViewById(R.id.view_line_margin);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Any exception while binding is printed, and the row is returned still showing
            // whatever text it had before.
            try {
                SearchHistory n = getItem(position);

                holder.title.setText(n.getTitle());
                holder.lineMargin.setVisibility(View.VISIBLE);
            } catch (Exception exe) {
                exe.printStackTrace();
            }

            return convertView;
        }

        public class ViewHolder {

            TextView title;
            View lineMargin;

            public ViewHolder() {
            	
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void init() {
        // Sets the window to full width and to a height of maxHeight truncated to int, read after
        // heightScale(1.0f) runs, then applies the search background colour.
        heightScale(1.0f);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = (int) maxHeight;
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawableResource(R.color.search_bg);
    }

    @Override
    public void onClick(View v) {

        // actionButton1 only closes the dialog. actionButton0 submits. With no keyword it shows
        // the field's hint as a toast instead of searching. Otherwise it saves a new SearchHistory
        // and, if a listener exists, closes before reporting the title.
        switch (v.getId()) {
            case R.id.actionButton1: {
                dismiss();
                break;
            }
            case R.id.actionButton0: {
                if (TextUtils.isEmpty(keyWord)) {
                    Toast.makeText(context, mSearch.getHint().toString(), Toast.LENGTH_SHORT).show();
                } else {
                    SearchHistory history = new SearchHistory(keyWord);
                    DB.saveItem(history);
                    if(listenter != null){
                    	this.dismiss();
                    	listenter.OnSearchResult(history.getTitle());
                    }
                }
                break;
            }
        }
    }

    @Override
    public View onCreateView() {
        view = LayoutInflater.from(context).inflate(R.layout.fragment_search, null, false);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter != null) {
            // position counts header rows. With the history header present, the first history row
            // arrives as position 1 and maps to adapter index 0. The item is saved again and
            // reported only if a listener is set.
            SearchHistory n = adapter.getItem(position - listView.getHeaderViewsCount());
            DB.saveItem(n);
            if(listenter != null){
            	this.dismiss();
            	listenter.OnSearchResult(n.getTitle());
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void setUiBeforShow() {
        // Returning true consumes every touch on ll_control_height, so those events go no further.
        ll_control_height.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        actionButton1 = (ImageButton) findViewById(R.id.actionButton1);
        actionButton1.setOnClickListener(this);
        findViewById(R.id.actionButton0).setOnClickListener(this);
        mSearch = (EditText) findViewById(R.id.tv_search);
        // Company users get the company hint; the hint is also the toast text shown when an empty
        // search is submitted.
        if(User.getUser().isCompnay()){
            mSearch.setHint(context.getString(R.string.cm_home_search_hint));
        }else{
        	mSearch.setHint(context.getString(R.string.home_search_hint));
        }
        mSearch.addTextChangedListener(this);
        listView = (ListView) findViewById(R.id.ListView);
        // The adapter must exist before setUpHistory below fills it; the text listener added above
        // fires only on later edits.
        adapter = new SimpleAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        setUpHistory();
    }

	/**
	 * Receives the chosen search title after the dialog has been dismissed.
	 */
	public interface SearchResultListenter{
		void OnSearchResult(String result);
	}
}
