/*
 * Lets the user pick a tag, or type a custom one, and hands it back to the calling activity as a
 * result. Each text change cancels any pending search and schedules a new one 300 ms later, so the
 * keyword search runs only once typing pauses. Search results are shown in the flow layout in
 * place of the hot-tag view. Clearing the input switches the action button back to cancel and
 * restores the hot tags and their label. A tapped tag, or the typed text, both go through addTag,
 * which ends the activity.
 */
package com.raltator.jobnowchina.ui.activity.Home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.util.DisplayUtils;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.Resp.NewTagListResp;
import com.raltator.jobnowchina.model.Tag;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.widget.FlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CustomerTagActivity extends BaseActivity implements TextWatcher, View.OnClickListener, FlowLayout.FlowLayoutItemCallBack {
    EditText input;
    TextView label;
    FlowLayout tagFlowlayout;
    private Button actionBtn;
    private View emptyView;
    private View tagView;

    // Runs the tag search for the current input once the typing delay has passed.
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            // The text is read when the message fires, not when it was posted, so the search
            // always uses the latest input.
            match(input.getText().toString());
        }
    };
    private List<String> hotTags;
    private CharSequence hotLabel;

    /**
     * Every tag returned here is marked custom, including ones tapped in the flow layout, and is
     * passed under the "tag" extra with RESULT_OK.
     */
    private void addTag(String input) {
        Tag tag = new Tag();
        tag.name = input;
        tag.isCustom = true;
        Intent backIntent = new Intent();
        backIntent.putExtra("tag", tag);
        setResult(RESULT_OK, backIntent);
        finish();
    }

    @Override
    public void onFlowLayoutItemClicked(String name) {
        addTag(name);
    }

    private void initLocalData() {
        hotTags = new ArrayList<String>();
        hotTags = Arrays.asList("我的", "v", "a33356s", "as2", "a111s", "as", "ass", "as2", "a332s", "adfgs", "as", "as", "dfdf",
                "a44444s", "as", "a3333s", "adf", "as", "我的", "dfg", "as", "aaaas", "as", "acccs", "as", "asss", "a111s");
        tagFlowlayout.addDisplayAllCustomLayout(hotTags, R.layout.view_hot_tag);
    }

    /**
     * On a successful, non-empty response, showHotView runs first to make the tag view visible,
     * then the matched names are displayed and the label becomes the results title. An empty list
     * shows the empty view instead, and an unsuccessful response leaves the views as they are. Any
     * exception, such as a failed cast or a null list, is caught and ignored.
     */
    void match(String s) {
        JSHttp jsHttp = new JSHttp();
        jsHttp.putToBody("keyword", s);
        jsHttp.post("/job/tagMatchSearch", NewTagListResp.class, new PostResponseListener() {
            @Override
            public void onPostResponse(JSHttp jsHttp, BaseResponse response) {
                try {
                    NewTagListResp resp = (NewTagListResp) response;
                    if (resp.success) {
                        if (resp.list.size() > 0) {
                            showHotView();
                            List<String> items = new ArrayList<String>();
                            for (Tag tag : resp.list) {
                                items.add(tag.getName());
                            }
                            tagFlowlayout.addDisplayAllCustomLayout(items, R.layout.view_hot_tag);
                            label.setText("搜索结果");
                        } else {
                            showEmptyView();
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        tagView.setVisibility(View.GONE);
    }

    void showHotView() {
        emptyView.setVisibility(View.GONE);
        tagView.setVisibility(View.VISIBLE);
        tagFlowlayout.addDisplayAllCustomLayout(hotTags, R.layout.view_hot_tag);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // For example, deleting the last character gives length 0, so no search is scheduled and
        // the hot view comes back at once.
        if (s.length() == 0) {
            actionBtn.setText(R.string.cancel);
            showHotView();
            label.setText(hotLabel);
        } else {
            actionBtn.setText(R.string.add);
            // onTextChanged has already removed earlier messages for this edit, so at most one
            // delayed search is pending.
            handler.sendEmptyMessageDelayed(0, 300);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onClick(View v) {
        // The button's current label decides its action: it reads cancel only while the input is
        // empty, and then it closes the screen without a result.
        if (actionBtn.getText().toString().equals(getString(R.string.cancel))) {
            onBackPressed();
        } else {
            addTag(input.getText().toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_tag);

        input = (EditText) getView(R.id.input);
        input.addTextChangedListener(this);

        tagFlowlayout = (FlowLayout) getView(R.id.tag_flowlayout);
        tagFlowlayout.setMaxLines(5);
        tagFlowlayout.setChildMargin(DisplayUtils.dp2px(8.0F));
        tagFlowlayout.setFlowLayoutItemCallBack(this);

        actionBtn = (Button) getView(R.id.actionButton3);
        actionBtn.setOnClickListener(this);

        emptyView = getView(R.id.empty);
        tagView = getView(R.id.hot_tag);

        label = getTextView(R.id.label);
        // The layout's initial label text is kept so afterTextChanged can restore it when the
        // input is cleared.
        hotLabel = label.getText();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending delayed search so match does not run after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        handler.removeCallbacksAndMessages(null);
    }
}
