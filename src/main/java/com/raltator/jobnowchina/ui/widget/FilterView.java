/*
 * A full-size, semi-transparent overlay that shows one filter menu at a time and reports the
 * picked Tag to an OnFiltListener. showWhat chooses the menu. Job, area and intent menus use a
 * three-column RecyclerView grid backed by the shared lists field. That grid is filled from a
 * server response the first time and from cached lists after that. Sort, sex and enterprise-sort
 * menus are built locally as a vertical stack of TextViews. Picking an item or touching the
 * backdrop calls hidden, which empties the overlay, resets isInitGrid so the grid is rebuilt next
 * time, and notifies the listener.
 */
package com.raltator.jobnowchina.ui.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.Tag;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FilterView extends LinearLayout{
    final String TAG = FilterView.class.getSimpleName();
    /**
     * The context is held through a WeakReference and read with cxt.get() at each use, when
     * building views or resolving resources.
     */
    WeakReference<Context> cxt;
    RecyclerView recyclerView;
    /**
     * Menu kind codes passed to showWhat as what and preWhat; curWhat keeps the latest one so late
     * responses can be routed.
     */
    public static final int FILT_JOB = 101;
    public static final int FILT_AREA = 102;
    public static final int FILT_SORT = 103;
    public static final int FILT_INTENT = 104;
    public static final int FILT_SEX = 105;
    public static final int FILT_EPSORT = 106;

    /**
     * Column count of the grid, and also the row width handlerData pads lists to.
     */
    private final int GRID_ITEM = 3;
    /**
     * True only while the RecyclerView built by gridView is attached; listView and hidden set it
     * false, so the next grid menu creates a new grid and adapter.
     */
    private boolean isInitGrid = false;
    /**
     * Compared in loadMenu's response so a late reply refreshes the grid only when the same menu
     * is still the current one.
     */
    private int curWhat;

    /**
     * Server-loaded caches; a null or empty cache makes showWhat start a fetch instead of showing
     * data.
     */
    List<Tag> mJobFiltItems;
    List<Tag> mAreaFiltItems;
    List<Tag> mIntentFiltItems;
    /**
     * Backing list of GridAdapter: the "all" header, then the items, then blank padding cells;
     * handlerData rebuilds it in place so the adapter keeps the same reference.
     */
    List<Tag> lists;
    OnFiltListener listener;
    GridAdapter adapter;

    public FilterView(Context context) {
        super(context);
        cxt = new WeakReference<Context>(context);
        setUp();
    }

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cxt = new WeakReference<Context>(context);
        setUp();
    }

    /**
     * Makes the view fill its parent over a half-transparent color; the touch listener returns
     * true, so touches on the backdrop are consumed and close the overlay.
     */
    private void setUp(){
        Logger.debug(TAG, "==== setUp  ===");
        lists = new ArrayList<Tag>();
        isInitGrid = false;
        setBackgroundColor(cxt.get().getResources().getColor(R.color.half_trans));
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOrientation(LinearLayout.VERTICAL);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hidden();
                return true;
            }
        });
    }

    /**
     * Replaces any content with a new RecyclerView and a new GridAdapter over lists; touches that
     * reach the grid's own listener hide the overlay like the backdrop does. The minimum height is
     * in pixels.
     */
    private void gridView(){
        Logger.debug(TAG, "==== gridView init  ===");
        isInitGrid = true;
        removeAllViews();
        recyclerView = new RecyclerView(cxt.get());
        GridLayoutManager lm = new GridLayoutManager(cxt.get(), GRID_ITEM);
        recyclerView.setLayoutManager(lm);
        recyclerView.setMinimumHeight(100);
        adapter = new GridAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hidden();
                return true;
            }
        });
        addView(recyclerView);
    }

    /**
     * Builds fixed local menus: type 1 is sort, type 2 is gender, type 3 is enterprise sort, and
     * any other type gives an empty list. Type 3 lists ids 0,3,1,2, so display order is not id
     * order; callers match selections by id, not by position.
     */
    private List<Tag> getDefaultData(int type) {
        List<Tag> lists = new ArrayList<Tag>();
        if (type == 1) {
            lists.add(new Tag(0, cxt.get().getString(R.string.sort_new)));
            lists.add(new Tag(1, cxt.get().getString(R.string.sort_money)));
            lists.add(new Tag(2, cxt.get().getString(R.string.sort_distance)));
        } else if (type == 2) {
            lists.add(new Tag(0, cxt.get().getString(R.string.no_limit)));
            lists.add(new Tag(1, cxt.get().getString(R.string.gender_male)));
            lists.add(new Tag(2, cxt.get().getString(R.string.gender_female)));
        } else if (type == 3) {
            lists.add(new Tag(0, cxt.get().getString(R.string.sort_all)));
            lists.add(new Tag(3, cxt.get().getString(R.string.cm_sort_item1)));
            lists.add(new Tag(1, cxt.get().getString(R.string.cm_sort_item2)));
            lists.add(new Tag(2, cxt.get().getString(R.string.cm_sort_item3)));
        }
        return lists;
    }

    /**
     * Builds a plain vertical menu with one row per Tag, each followed by a 1px divider. The row
     * stores its Tag as the view tag, so a click reports exactly that object and then hides the
     * overlay, even when no listener is set.
     */
    private void listView(List<Tag> ls) {
        Logger.debug(TAG, "==== listView init  ===");
        isInitGrid = false;
        LinearLayout listView = new LinearLayout(cxt.get());
        listView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        listView.setOrientation(LinearLayout.VERTICAL);
        listView.removeAllViews();
        for (Tag tag : ls) {
            String name = tag.name;
            Logger.debug("", " " + name);
            TextView textView = new TextView(cxt.get());
            textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) (cxt.get().getResources()
                    .getDimension(R.dimen.title_bar_and_status_hight))));
            textView.setBackgroundResource(R.drawable.filter_selector);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, cxt.get().getResources()
                    .getDimension(R.dimen.fontsize_little_large));
            textView.setGravity(Gravity.CENTER);
            textView.setText(name);
            textView.setTag(tag);
            textView.setSelected(tag.isSelected);
            textView
                    .setTextColor(tag.isSelected ? cxt.get().getResources().getColor(R.color.default_title_txt) : cxt
                            .get().getResources().getColor(R.color.common_text_light_color));
            View view = new View(cxt.get());
            view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
            view.setBackgroundResource(R.color.common_devider_color);
            listView.addView(textView);
            listView.addView(view);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onFiltResult((Tag) v.getTag());
                    }
                    hidden();
                }
            });
        }
        // Content is swapped only after all rows exist, and it replaces any grid; isInitGrid was
        // cleared above, so the next grid menu rebuilds the RecyclerView.
        removeAllViews();
        addView(listView);
    }

    /**
     * Toggles: asking for the menu that is already showing (what equals preWhat) hides the overlay
     * instead. A View starts VISIBLE, so the overlay counts as showing from construction until
     * first hidden.
     */
    public void showWhat(int what, int preWhat, Tag tag) {
        if (what == preWhat && isShowing())
            hidden();
        else {
            curWhat = what;
            switch (what) {
            case FILT_JOB:
                // The grid must exist before handlerData or a load response calls
                // adapter.notifyDataSetChanged.
                if (!isInitGrid)
                    gridView();
                if (mJobFiltItems == null
                        || mJobFiltItems.size() == 0) { // lazy load,
                    loadMenu(what);
                } else {
                    // Passing the caller's tag marks the matching cached item as selected and
                    // clears the rest.
                    handlerData(mJobFiltItems, tag);
                }
                break;
            case FILT_AREA:
                if (!isInitGrid)
                    gridView();
                // Cleared here so the area grid is empty, not showing the previous menu, while
                // loadArea is in flight.
                lists.clear();
                if (mAreaFiltItems == null
                        || mAreaFiltItems.size() == 0) { // lazy load,
                    loadArea();
                } else {
                    handlerData(mAreaFiltItems, tag);
                }
                break;
            case FILT_INTENT:
                if (!isInitGrid)
                    gridView();
                if (mIntentFiltItems == null
                        || mIntentFiltItems.size() == 0) { // lazy load,
                    loadMenu(what);
                } else {
                    handlerData(mIntentFiltItems, tag);
                }
                break;
            case FILT_SORT:
                 // A fresh list is built on every call, so only the Tag whose id matches the
                 // caller's tag is flagged; a null tag leaves all rows unselected.
                 List<Tag> ls = getDefaultData(1);
                if (tag != null) {
                    for (Tag tg : ls) {
                        if (tg.id == tag.id) {
                            tg.isSelected = true;
                            break;
                        }
                    }
                }
                listView(ls);
                break;
            case FILT_SEX:// 筛选性别
                ls = getDefaultData(2);
                if (tag != null) {
                    for (Tag tg : ls) {
                        if (tg.id == tag.id) {
                            tg.isSelected = true;
                            break;
                        }
                    }
                }
                listView(ls);
                break;
            case FILT_EPSORT:
                ls= getDefaultData(3);
                if (tag != null) {
                    for (Tag tg : ls) {
                        if (tg.id == tag.id) {
                            tg.isSelected = true;
                            break;
                        }
                    }
                }
                listView(ls);
                break;
            }
            // Runs for every menu kind, including while a fetch is still pending, so the overlay
            // can appear before its grid has data.
            show();
        }
    }

    /**
     * Copies ls into lists and puts a header Tag with id -11 at index 0. The list shares Tag
     * objects with the caches, so setting isSelected here also changes cached entries. When tag is
     * null the flags are left as they were.
     */
    final void handlerData(List<Tag> ls, Tag tag) {
        lists.clear();
        lists.addAll(ls);
        lists.add(0, new Tag(-11, cxt.get().getString(R.string.sort_all)));
        if(tag!=null) {
            for ( Tag tg : lists) {
                if(tg.id  == tag.id ){
                    tg.isSelected = true;
                    continue;
                }
                tg.isSelected = false;
            }
        }
        // pad the last grid row with empty placeholders
        int mod = lists.size() % GRID_ITEM;
        if(mod>0){
            for(int i=0;i<GRID_ITEM-mod;i++){
                lists.add(new Tag(-10, ""));
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Fetches every tag for the grid menus; appType is 0 for a person user and 1 otherwise.
     * onLoading is sent before the request.
     */
    private void loadMenu(final int what) {
        if (listener != null) {
            listener.onLoading();
        }
        int type = User.getUser().isPerson() ? 0 :1;
        JSHttp postHttp = new JSHttp();
        postHttp.putToBody("tagId", -1); //获取所有的标签
        postHttp.putToBody("appType", type);
        postHttp.post("/enterprise/base/commonTagQuery",
                Resp.NewTagListResp.class, new PostResponseListener() {

                    @Override
                    public void onPostResponse(JSHttp http, BaseResponse httpResult) {
                        // onLoadFinish is sent before the result is checked, so the listener hears
                        // it on failure as well. A failed cast or a null list throws, and the
                        // exception is only logged.
                        try {
                            if (listener != null) {
                                listener.onLoadFinish();
                            }
                            Resp.NewTagListResp entity = (Resp.NewTagListResp) httpResult;
                            if (entity.success) {
                                switch (what) {
                                case FILT_JOB:
                                    // The cache keeps its list object and only has its contents
                                    // replaced, so an existing cache gets the new response.
                                    if(mJobFiltItems==null){
                                        mJobFiltItems = new ArrayList<Tag>();
                                        mJobFiltItems.addAll(entity.list);
                                    }else {
                                        mJobFiltItems.clear();
                                        mJobFiltItems.addAll(entity.list);
                                    }
                                    if (curWhat == what) {
                                        // Uses entity.list, which holds the same Tag objects now
                                        // cached, with a null tag, so no selection is applied.
                                        handlerData(entity.list, null);
                                    }
                                    break;
                                case FILT_INTENT:
                                    if(mIntentFiltItems==null){
                                        mIntentFiltItems = new ArrayList<Tag>();
                                        mIntentFiltItems.addAll(entity.list);
                                    }else {
                                        mIntentFiltItems.clear();
                                        mIntentFiltItems.addAll(entity.list);
                                    }
                                    if (curWhat == what) {
                                        handlerData(entity.list, null);
                                    }
                                    break;
                                default:
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            Logger.debug(TAG, "tag query failed: " + e);
                        }
                    }
                });
    }

    /**
     * Loads area tags with an empty body and caches them like loadMenu. It refreshes the grid
     * without checking curWhat, so a late reply fills whatever grid is attached.
     */
    private void loadArea() {
        JSHttp postHttp = new JSHttp();
        postHttp.post("/common/systemParam",
                Resp.AreaListResp.class, new PostResponseListener() {

            @Override
            public void onPostResponse(JSHttp http, BaseResponse httpResult) {
                try {
                    if (listener != null) {
                        listener.onLoadFinish();
                    }
                    Resp.AreaListResp entity = (Resp.AreaListResp) httpResult;
                    if (entity.success) {
                        if(mAreaFiltItems==null){
                            mAreaFiltItems = new ArrayList<Tag>();
                            mAreaFiltItems.addAll(entity.list);
                        }else {
                            mAreaFiltItems.clear();
                            mAreaFiltItems.addAll(entity.list);
                        }
                        handlerData(entity.list,null);
                    }
                } catch (Exception e) {
                    Logger.debug(TAG, "area query failed: " + e);
                }
            }
        });
    }

    /**
     * Acts only while visible: hides the overlay, drops its content and grid flag, then sends
     * onFiltDismiss. Calling it twice notifies once.
     */
    final void hidden() {
        if (isShowing()) {
            ObjectAnimator oa = ObjectAnimator.ofFloat(this, "alpha",1, 0);
            setVisibility(View.GONE);
            removeAllViews();
            isInitGrid = false;
            if (listener != null) {
                listener.onFiltDismiss();
            }
        }
    }

    /**
     * Only changes visibility when the overlay is not already shown; the menu content is set up by
     * showWhat beforehand.
     */
    private void show() {
        if (!isShowing()) {
            setVisibility(View.VISIBLE);
            ObjectAnimator oa = ObjectAnimator.ofFloat(this, "alpha", 0, 1);
        }
    }

    /**
     * Visibility is the only showing state; it is read by showWhat, hidden and show.
     */
    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    public void setListener(OnFiltListener listener) {
        this.listener = listener;
    }

    /**
     * onFiltResult gets the picked Tag, which may be the grid's id -11 header. onLoading is sent
     * only by loadMenu; onLoadFinish is sent by both load responses.
     */
    public interface OnFiltListener {
        public void onFiltResult(Tag entity);

        public void onFiltDismiss();

        public void onLoading();

        public void onLoadFinish();
    }

    class GridAdapter extends RecyclerView.Adapter<GridAdapter.ViewHolder> {

        @Override
        public int getItemCount() {
            // Counts the header and padding cells too, so the grid always shows full rows after
            // handlerData.
            return lists.size();
        }
        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
                Tag tag = lists.get(i);
                viewHolder.tv.setText(tag.name);
                // Selection is drawn on the inner content layout, not on the text or the item
                // root.
                viewHolder.rl.setSelected(tag.isSelected);
                viewHolder.itemView.setTag(tag);
                // A new click listener is set on each bind because holders are recycled with a
                // different Tag. Placeholders (id -10) ignore clicks. Unlike list rows, a grid
                // click does nothing at all when no listener is set.
                viewHolder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            Tag tag = (Tag) v.getTag();
                            if (tag.id != -10) {
                                listener.onFiltResult(tag);
                                hidden();
                            }
                        }
                    }
                });
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated with no parent, so the root layout parameters from the XML are not applied
            // when the view is inflated.
            View mGridView = LayoutInflater.from(cxt.get()).inflate(R.layout.adapter_grid_dialog, null);
            return new ViewHolder(mGridView);
        }

        /**
         * Caches the title text and content container so binding does not repeat findViewById.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public RelativeLayout rl;
            public TextView tv;

            public ViewHolder(View itemView) {
                super(itemView);
                tv = (TextView) itemView.findViewById(R.id.tv_title);
                rl = (RelativeLayout) itemView.findViewById(R.id.rl_content);
            }
        }
    }
}
