/*
 * Edits a single line of text for a calling screen and returns it in the result under KEY_EDIT.
 * Intent extras set the title, hint, prefilled text (KEY_TEXT), input style (wordsType), length
 * limit (limitNum) and validation rule (pattern). The Done key and the right title-bar button both
 * go through back(). back() shows a message and keeps the screen open when a non-empty entry fails
 * its rule. Otherwise it finishes with RESULT_OK.
 */
package com.raltator.jobnowchina.ui.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.util.AccountUtils;

public class InputForResultActivity extends BaseActivity {

    public static final String KEY_TEXT = "hastxt";
    public static final String KEY_EDIT = "ed_txt";
    /**
     * A limit of 0 means no limit, and the counter is then hidden.
     */
    int limitNum = 0;
    /**
     * 1 gives a number keypad, 2 gives a framed multi-line box, and any other value keeps the
     * layout's default.
     */
    private int wordsType = 0;
    private String title = "";
    private String edhint = "";
    /**
     * -1 means no check; 0 to 4 select the mobile, email, ID card, exact-length and telephone
     * checks in back().
     */
    private int pattern = -1;
    private String hastxt = "";
    private int minLines = 3;
    private boolean param = false;

    class LimitTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable editable) {
            // The counter shows current length against the limit, for example "5/20". If the text
            // goes over the limit, it is cut to the limit. That setText fires this watcher again
            // with the shorter text, which then passes.
            mLimit.setText(editable.length() + "/" + limitNum);
            if (limitNum > 0 && editable.length() > limitNum) {
                mInput.setText(editable.subSequence(0, limitNum));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {


        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    TextView mLimit;
    EditText mInput;
    private TextWatcher textWatcher = new LimitTextWatcher();

    final void back() {

        String text = mInput.getEditableText().toString();
        // An empty entry skips every check and is returned as the empty string, so callers must
        // accept a cleared field.
        if (pattern == 0 && !TextUtils.isEmpty(text) && !AccountUtils.isMobile(text)) {
            toast("请输入正确手机号!");
        } else if (pattern == 1 && !TextUtils.isEmpty(text) && !AccountUtils.isEmail(text)) {
            toast("请输入正确邮箱!");
        } else if (pattern == 2 && !TextUtils.isEmpty(text) && !AccountUtils.isIdCard(text)) {
            toast("身份证号码格式不正确，请重新输入!");
        } else if (pattern == 3 && !TextUtils.isEmpty(text) && text.length() != limitNum) {
            toast("请输入" + limitNum + "位注册号!");
        } else if (pattern == 4 && !TextUtils.isEmpty(text) && !AccountUtils.isTelephone(text)) {
            toast("请输入正确电话号码!");
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString(KEY_EDIT, text);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
            overrideExitTransition();
        }
    }


    private void initView() {

        mLimit = (TextView) findViewById(R.id.input_result_edittext_lenth);
        mInput = (EditText) findViewById(R.id.input_result_edittext);
        if (wordsType == 1) {
            mInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (wordsType == 2) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = (int) getResources().getDimension(R.dimen.common_margin_top);
            params.leftMargin = (int) getResources().getDimension(R.dimen.common_margin_top);
            params.rightMargin = (int) getResources().getDimension(R.dimen.common_margin_top);
            mInput.setLayoutParams(params);
            mInput.setPadding(10, 10, 10, 10);
            mInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            mInput.setGravity(Gravity.LEFT | Gravity.TOP);
            mInput.setSingleLine(false);
            // Setting the same value for min and max lines gives the box a fixed height of
            // minLines rows, which then scrolls.
            mInput.setMinLines(minLines);
            mInput.setMaxLines(minLines);
            mInput.setVerticalScrollBarEnabled(true);

        }
        int currentNum = 0;
        if (!TextUtils.isEmpty(hastxt)) {
            currentNum = hastxt.length();
            mInput.setText(hastxt);
            // Puts the cursor after the prefilled text.
            mInput.setSelection(currentNum);
        }
        mInput.addTextChangedListener(textWatcher);


        mInput.setHint(edhint);
        if (limitNum > 0) {
            // The LengthFilter stops typing or pasting past the limit, and the watcher truncates
            // any text that still exceeds it.
            mInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(limitNum)});
        }
        if (limitNum == 0) {
            mLimit.setVisibility(View.GONE);
        }
        mLimit.setText(currentNum + "/" + limitNum);
        mInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    back();
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_for_result);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Each extra falls back to its default when it is absent. Without any extras, every
            // field keeps its initial value.
            limitNum = bundle.containsKey("limitNum") ? bundle.getInt("limitNum") : 0;
            wordsType = bundle.containsKey("wordsType") ? bundle.getInt("wordsType") : 0;
            title = bundle.containsKey("title") ? bundle.getString("title") : "";
            edhint = bundle.containsKey("edhint") ? bundle.getString("edhint") : "";
            pattern = bundle.containsKey("pattern") ? bundle.getInt("pattern") : -1;
            hastxt = bundle.containsKey(KEY_TEXT) ? bundle.getString(KEY_TEXT) : "";
            if (pattern == 0) {

                // The mobile pattern always forces an 11-character limit, whatever limitNum was
                // passed.
                limitNum = 11;
            }
        }
        initView();
        setTitle(title);
    }

    @Override
    public void onRightButtonPressed() {
        back();
    }


}
