/*
 * Lets the user build a set of up to 20 tags, either by picking them from a paged catalogue
 * fetched from the server or by typing them, and returns that set to the caller. onCreate reads
 * the request type, the preselected tags, the category ids and the options from the intent extras.
 * onAttachedToWindow starts load, which picks the endpoint from the type and splits the reply into
 * pages; bindViewPager then shows each page as one TagView in a ViewPager. Picked tags arrive in
 * onCallBack and typed ones in appendItem, and both add to mInputTagView. notifyDataChange keeps
 * the counter and the catalogue pages in step when a selected tag changes. The title bar's right
 * button returns the selection, and its left button asks before throwing changes away.
 */
package com.raltator.jobnowchina.ui.activity.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.raltator.jobnowchina.App;
import com.raltator.jobnowchina.adapter.ViewPagerAdapter;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.Tag;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.widget.CommonDialog;
import com.raltator.jobnowchina.ui.widget.PointWidget;
import com.raltator.jobnowchina.ui.widget.TagView;
import com.raltator.jobnowchina.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class PersonEvaActivity extends BaseActivity implements TagView.onItemClickListener
{
    /**
     * 1001 and 1002 choose the job-category endpoints in load. 1, 2, 11 and 12 are sent as the
     * "type" body field to /common/tags.
     */
    public static final int TYPE_JOB_TYPES = 1001;
    public static final int TYPE_JOB_SUBTYPES = 1002;
    public static final int TYPE_PERSONAL_EVALUATE = 1; // 个人评价
    public static final int TYPE_COMPANY_BUSINESS = 2; // 公司业务
    public static final int TYPE_EMPLOYEE_EVALUATE = 11; // 对雇员评价
    public static final int TYPE_EMPLOYER_EVALUATE = 12; // 对雇主评价

    private EditText mEvaInput;
    private EditText mExtraInput;
    private Button mEvaButton;
    private TextView mSelectTxt;
    private TagView mInputTagView;
    /**
     * Shows the name of the parent tag of the catalogue page that is currently visible.
     */
    TextView mParentTagName;
    /**
     * Holds one TagView per catalogue page, in page order. It stays null when the catalogue is
     * empty.
     */
    private TagView[] cTags;
    PointWidget mPointWidget;
    private ViewPager mViewPager;
    private ViewPagerAdapter mAdapter;
    private List<View> mTagViews;
    /**
     * This default is used when the intent carries no "type" extra.
     */
    private int type = TYPE_JOB_SUBTYPES;
    /**
     * Catalogue pages built by load. The childs of each entry are the tags on one ViewPager page.
     */
    List<Tag> tags = null;
    /**
     * The most children put on one page. It is also the item limit of each page's TagView.
     */
    private int pageSize = 16;
    private String title = "";
    private List<Tag> data = null;
    /**
     * When true the "tag" result is the list of Tag objects; otherwise it is the names joined with
     * commas.
     */
    private boolean return_object = false;
    /**
     * When true the extra text field is shown, and it must be non-empty before a result is
     * returned.
     */
    private boolean needInputExtra = false;
    private int id = -1;
    /**
     * Sent as typeIds for TYPE_JOB_SUBTYPES. When only a single "id" extra is given it is wrapped
     * into this list.
     */
    private ArrayList<Integer> ids;
    private String extra;
    /**
     * Set by every add or change, so that leftButtonClick asks for confirmation before discarding.
     */
    protected boolean mModified = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_eva);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            type = bundle.getInt("type", type);
            title = bundle.containsKey("title") ? bundle.getString("title") : "";
            data = bundle.containsKey("data") ? (List<Tag>) bundle.getSerializable("data") : null;
            id = bundle.containsKey("id") ? bundle.getInt("id") : -1;
            ids = bundle.getIntegerArrayList("ids");
            // An "ids" extra wins over "id". If there is only id, for example 7, ids becomes [7];
            // with neither, ids stays null.
            if (ids == null && id != -1)
            {
                ids = new ArrayList<Integer>();
                ids.add(id);
            }

            return_object = bundle.containsKey("return_object") ? bundle.getBoolean("return_object") : false;
            needInputExtra = bundle.containsKey("needInputExtra") ? bundle.getBoolean("needInputExtra") : false;
            // Extra is read only when the field is shown; otherwise it stays null.
            if (needInputExtra)
            {
                extra = bundle.containsKey("extra") ? bundle.getString("extra") : "";
            }
        }
        // This list must exist before bindViewPager adds pages to it.
        mTagViews = new ArrayList<View>();

        initView();
        bindInput();
    }

    private void initView()
    {
        mInputTagView = (TagView) findViewById(R.id.tagview_eva);
        mInputTagView.setDefaultItemTxtColor(R.color.default_tagview_item_txt);
        mInputTagView.setEmptyView("您还没有选中标签!", 3);
        mInputTagView.setListener(this);
        // Job categories are laid out in two columns instead of the TagView's default.
        if (type == TYPE_JOB_TYPES)
        {
            mInputTagView.setNumColumns(2);
        }
        initInputTagView();
        mSelectTxt = (TextView) findViewById(R.id.txt_tag_num);
        // The counter starts at the number of preselected tags, or 0 when there are none.
        mSelectTxt.setText(getString(R.string.eva_txt_limit, data == null ? 0 : data.size()));
        mEvaInput = (EditText) findViewById(R.id.edt_eva_input);
        mExtraInput = (EditText) findViewById(R.id.extra_edit_text);
        if (needInputExtra)
        {
            mExtraInput.setVisibility(View.VISIBLE);
            mExtraInput.setText(extra);
        }
        else
        {
            mExtraInput.setVisibility(View.GONE);
        }
        mEvaButton = (Button) findViewById(R.id.btn_eva_submit);
        mParentTagName = (TextView) findViewById(R.id.txt_my_tag);
        mViewPager = (ViewPager) findViewById(R.id.viewpager_person_eva);
        mPointWidget = (PointWidget) findViewById(R.id.point_widget_person_eva);
        mPointWidget.setPointPadding(10, 0, 0, 0);
        setTitle(title);
        getTitleBar().getRightTextButton().setVisibility(View.VISIBLE);
        getTitleBar().getRightTextButton().setText("确定");
        getTitleBar().getRightTextButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                rightButtonClick();
            }
        });
        getTitleBar().getLeftButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                leftButtonClick();
            }
        });
    }

    private void bindInput()
    {
        // The button and the keyboard's done action do the same thing: hide the keyboard, then add
        // the typed text as a tag.
        mEvaButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                hiddenBord(v);
                appendItem();
            }
        });

        // 设置maxlength
        InputFilter[] filters =
        {new InputFilter.LengthFilter(5)};
        // A typed tag can be at most 5 characters long.
        mEvaInput.setFilters(filters);
        // 设置监听事件处理 键盘上的done action
        mEvaInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    hiddenBord(v);
                    appendItem();
                    return true;
                }
                // Returning false leaves every other editor action to default handling.
                return false;
            }
        });
    }

    private void initInputTagView()
    {
        if (data != null)
        {
            mInputTagView.setDataSource(data);
        }
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        load();
    }

    private void load()
    {
        // The callback hides the loader before it checks the reply, so the loader goes away on an
        // error reply too.
        showLoading(getString(R.string.loading));
        JSHttp http = new JSHttp();
        String url = "/common/tags";
        boolean isChild = false;
        // Evaluation types send their type. Job categories use their own endpoint and need no
        // body. Job subtypes send typeIds only when ids is set, which leaves the server to choose
        // when it is not.
        switch (type)
        {
            case TYPE_PERSONAL_EVALUATE:
            case TYPE_COMPANY_BUSINESS:
            case TYPE_EMPLOYEE_EVALUATE:
            case TYPE_EMPLOYER_EVALUATE:
                http.putToBody("type", type);
                break;
            case TYPE_JOB_TYPES:
                url = "/personalResume/getJobCategoryList";
                isChild = true;
                break;
            case TYPE_JOB_SUBTYPES:
                url = "/personalResume/getJobCategoryTagTypeList";
                if (ids != null)
                {
                    http.putToBody("typeIds", ids);
                }
                break;
            default:
                break;
        }

        // A final copy is made so that the anonymous listener can read the flag.
        final boolean childJoin = isChild;
        http.post(url, Resp.TagListResp.class, new PostResponseListener()
        {
            @Override
            public void onPostResponse(JSHttp http, BaseResponse resp)
            {
                hideLoading();
                try
                {
                    if (resp.success)
                    {
                        Resp.TagListResp res = (Resp.TagListResp) resp;
                        tags = new ArrayList<Tag>();
                        // The flat category list becomes the children of a single nameless Tag, so
                        // it shows as one page.
                        if (childJoin)
                        {
                            Tag tag = new Tag();
                            tag.setChilds(res.tags);
                            tags.add(tag);
                        }
                        else
                        {
                            // split tags with many children into pages of pageSize children each
                            for (Tag t : res.tags)
                            {
                                // A parent with more than 16 children is split into copies that
                                // share its name, id, parentId and type, each holding up to
                                // pageSize children. For example, 40 children give i = 0, 16 and
                                // 32, which makes pages of 16, 16 and 8.
                                if (t.getChilds().size() > 16)
                                {
                                    int count = 0;
                                    for (int i = 0; i < t.getChilds().size(); i += pageSize)
                                    {
                                        Tag tag = new Tag();
                                        tag.name = t.name;
                                        tag.id = t.id;
                                        tag.parentId = t.parentId;
                                        tag.type = t.type;
                                        tag.childs = new ArrayList<Tag>();
                                        int size = Math.min(i + pageSize, t.getChilds().size());
                                        for (int k = i; k < size; k++)
                                        {
                                            Tag c = t.getChilds().get(k);
                                            tag.childs.add(c);
                                        }
                                        tags.add(tag);
                                        count++;
                                    }
                                }
                                else
                                {
                                    tags.add(t);
                                }
                            }
                        }
                        // Pages are built only after a successful reply. A failure shows the
                        // server's message instead.
                        bindViewPager();
                    }
                    else
                    {
                        toast(resp.msg);
                    }
                }
                catch (Exception e)
                {
                    // Any exception while parsing or binding is only printed, and no pages are
                    // shown.
                    e.printStackTrace();
                }
            }
        });
    }

    final void hiddenBord(View v)
    {
        // The keyboard is hidden only while an input method is active, using the window token of
        // the given view.
        InputMethodManager inputManager = (InputMethodManager) App.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager.isActive())
        {
            inputManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    final void appendItem()
    {
        // The modified flag is set and the input cleared even when nothing gets added.
        mModified = true;
        String name = mEvaInput.getEditableText().toString();
        mEvaInput.setText("");
        List<Tag> tags = mInputTagView.getSourceData();
        int size = tags.size();
        // size is read before the append. A tag is added only when the text is non-empty and fewer
        // than 20 tags are held, and the warning shows once 20 are already held.
        if (!TextUtils.isEmpty(name) && size < 20)
        {
            Tag tag = new Tag();
            tag.setName(name);
            mInputTagView.appendItem(tag);
            mSelectTxt.setText(getString(R.string.eva_txt_limit, tags.size()));
        }
        if (size == 20)
            toast("最多只能添加20个标签");
    }

    private static final int max_select_size = 20;

    /**
     * This method has no limit or duplicate check of its own; onCallBack does both before calling
     * it. The counter is capped, so a list of 23 shows 20.
     */
    private void appendItem(Tag childTag)
    {
        if (childTag != null)
        {
            mModified = true;
            mInputTagView.appendItem(childTag);
            List<Tag> list = mInputTagView.getSourceData();
            mSelectTxt.setText(getString(R.string.eva_txt_limit, list == null ? 0 : list.size() > max_select_size ? max_select_size : list.size()));
        }
    }

    /**
     * Builds one page per entry of tags and wires the page indicator and the parent name to the
     * visible page.
     */
    final void bindViewPager()
    {
        int tagCount = tags == null ? 0 : tags.size();
        // An empty or missing catalogue still gets one page, showing the "no tags" empty view.
        // cTags stays null and the parent name is not set.
        if (tagCount == 0)
        {
            View v = LayoutInflater.from(this).inflate(R.layout.view_select_tag, null);
            TagView tagview = (TagView) v.findViewById(R.id.tagview_select_tag);
            tagview.setEmptyView("暂无标签", 17);
            mTagViews.add(v);
        }
        else
        {
            mParentTagName.setText(tags.get(0).getName());
            cTags = new TagView[tagCount];
            for (int i = 0; i < tagCount; i++)
            {
                View v = LayoutInflater.from(this).inflate(R.layout.view_select_tag, null);
                TagView tagview = (TagView) v.findViewById(R.id.tagview_select_tag);
                cTags[i] = tagview;
                tagview.setEmptyView("暂无标签", 17);
                tagview.setLimitItemCount(pageSize);
                tagview.setListener(this);
                // Each page's TagView shows only that page's children and reports taps to this
                // activity.
                tagview.setDataSource(tags.get(i).childs);
                mTagViews.add(v);
            }
        }
        mAdapter = new ViewPagerAdapter(mTagViews);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOffscreenPageLimit(1);
        mPointWidget.setDrawableRes(R.drawable.point_round_selector);
        // The indicator has one point per page, which is 1 when the catalogue is empty.
        mPointWidget.setPointCount(mTagViews.size());
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                mPointWidget.setPoint(position);
                if (tags != null && tags.size() > 0)
                {
                    // Pages are built in the order of tags, so the page position is also the index
                    // into tags.
                    mParentTagName.setText(tags.get(position).getName());
                }
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetValue)
            {
            }

            @Override
            public void onPageScrollStateChanged(int isScrolling)
            {
            }
        });
    }

    /**
     * Returns slice i of tags, pageSize entries at a time. For example, with 20 tags and i = 1, j
     * runs from 16 to 19. It returns null when tags is null.
     */
    private List<Tag> createList(int i)
    {
        List<Tag> list = null;
        if (tags != null)
        {
            list = new ArrayList<Tag>();
            int size = tags.size();
            int len = i * pageSize + pageSize;
            len = len > size ? size : len;
            Logger.debug("", "size=" + size + "  lenth=" + len + "  " + (i * pageSize + pageSize));
            for (int j = i * pageSize; j < len; j++)
            {
                Logger.debug("tag data-->", tags.get(j).getName());
                list.add(tags.get(j));
            }
        }
        return list;
    }

    public void rightButtonClick()
    {
        // When the required extra text is empty, its hint is shown as the prompt and the activity
        // stays open.
        if (needInputExtra && TextUtils.isEmpty(mExtraInput.getText().toString()))
        {
            String tips = mExtraInput.getHint().toString();
            toast(tips);
        }
        else
        {
            Intent intent = new Intent();
            Bundle b = new Bundle();
            if (return_object)
            {
                // "tag" carries either the Tag list or the comma-joined names. "tags" below always
                // carries the list.
                b.putSerializable("tag", (ArrayList<Tag>) getObjReturnData());
            }
            else
            {
                b.putString("tag", getReturnData());
            }
            b.putSerializable("tags", (ArrayList<Tag>) getObjReturnData());
            if (mExtraInput.getVisibility() == View.VISIBLE)
            {
                // "extra" is returned only when the field is shown.
                b.putString("extra", mExtraInput.getText().toString());
            }
            intent.putExtras(b);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Joins the selected names with commas and drops the trailing comma, so [A, B] gives "A,B". A
     * null or empty list gives "".
     */
    private String getReturnData()
    {
        List<Tag> list = mInputTagView.getSourceData();
        String reval = "";
        if (list != null && list.size() != 0)
        {
            for (Tag t : list)
            {
                reval += t.getName() + ",";
            }
            reval = reval.substring(0, reval.length() - 1);
        }
        return reval;
    }

    protected List<Tag> getObjReturnData()
    {
        return mInputTagView.getSourceData();
    }

    protected void leftButtonClick()
    {
        // With unsaved changes a confirmation dialog is shown, and its left button dismisses it
        // and goes back. Without changes the activity returns RESULT_CANCELED at once.
        if (mModified)
        {
            final CommonDialog dialog = showDialog(getString(R.string.abort_changes_tip), getString(R.string.confirm));
            dialog.setLeft_Ocl(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                    onBackPressed();
                }
            });
        }
        else
        {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Handles a tap on a catalogue tag.
     */
    @Override
    public void onCallBack(Tag tag, TagView view)
    {
        List<Tag> tags = mInputTagView.getSourceData();
        int count = tags.size();
        // Names are compared without regard to case, so a tag whose name is already selected is
        // refused even if it is a different object.
        for (Tag t : tags)
        {
            if (t.name.equalsIgnoreCase(tag.name))
            {
                toast("不允许选择重复的标签");
                return;
            }
        }
        // The tag is added only below the 20 limit. It is then marked selected in the page it came
        // from, unless it already is.
        if (!tags.contains(tag) && count < max_select_size)
        {
            appendItem(tag);
            if (!tag.isSelected())
            {
                view.notifyDataChanger(tag, true);
            }
        }
        // The limit warning is skipped for a tag that is already selected.
        if (count == max_select_size && !tag.isSelected())
            toast("最多只能添加20个标签");
    }

    /**
     * Called when a selected tag changes, for example when it is removed from mInputTagView. It
     * refreshes the capped counter.
     */
    @Override
    public void notifyDataChange(Tag tag)
    {
        mModified = true;
        List<Tag> list = mInputTagView.getSourceData();
        Logger.debug("", "tags size = " + list.size());
        mSelectTxt.setText(getString(R.string.eva_txt_limit, list == null ? 0 : list.size() > max_select_size ? max_select_size : list.size()));
        // Clears the selected mark of the tag in the first catalogue page that holds it. When the
        // catalogue was empty, cTags is null and this step is skipped.
        if (tag != null && cTags != null)
        {
            for (TagView view : cTags)
            {
                if (view.getSourceData().contains(tag))
                {
                    view.notifyDataChanger(tag, false);
                    break;
                }
            }
        }
    }

}
