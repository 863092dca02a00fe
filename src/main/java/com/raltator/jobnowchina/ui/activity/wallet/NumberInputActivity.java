/*
 * Edits a number string passed in under the key from R.string.ed_txt and returns it under the same
 * key with RESULT_OK when the user presses back. A text watcher mirrors the input into a separate
 * TextView, and the card-number type groups the digits in fours. The type constants choose the
 * title and the mirroring rule.
 */
package com.raltator.jobnowchina.ui.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.ui.activity.BaseActivity;

public class NumberInputActivity extends BaseActivity {
    public static final int TYPE_CARD_NUMBER = 1;
    public static final int TYPE_RECHARGE = 2;
    public static final int TYPE_WITHDRAW = 3;
    public static final String TYPE = "TYPE";
    TextView mTextView;
    EditText mEditView;

    /**
     * mType starts at TYPE_CARD_NUMBER and is read for both the title and the text watcher.
     */
    int mType = 1;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_input);
        switch (mType) {
        case TYPE_CARD_NUMBER:
            setTitle(R.string.title_activity_card_input);
            break;
        case TYPE_RECHARGE:
            setTitle(R.string.title_activity_card_input);
            break;
        case TYPE_WITHDRAW:
            setTitle(R.string.title_activity_card_input);
            break;
        default:
            break;
        }

        mTextView = (TextView) findViewById(R.id.textView);
        mEditView = (EditText) findViewById(R.id.editText);
        mEditView.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    switch (mType) {
                    case TYPE_CARD_NUMBER:
                        // group card digits by four
                        String str = "";
                        // A space goes before each index that is a positive multiple of four, so
                        // "1234567890" is shown as "1234 5678 90".
                        for (int i = 0; i < s.length(); i++) {
                            if (i > 0 && i % 4 == 0) {
                                str += " ";
                            }
                            str += s.charAt(i);
                        }
                        mTextView.setText(str);
                        break;

                    // The recharge and withdraw types leave the mirrored text unchanged, while any
                    // other type copies the input as it is.
                    case TYPE_RECHARGE:
                        break;
                    case TYPE_WITHDRAW:
                        break;
                    default:
                        mTextView.setText(s);
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override public void afterTextChanged(Editable s) {
            }
        });

        // The watcher is attached before this setText, so the initial value already appears
        // formatted.
        String oldValue = getIntent().getStringExtra(getString(R.string.ed_txt));
        mEditView.setText(oldValue);
    }

    @Override public void onBackPressed() {
        Intent data = new Intent();
        // Back returns RESULT_OK with the current text even when it is empty or unchanged.
        data.putExtra(getString(R.string.ed_txt), mEditView.getText().toString());
        setResult(RESULT_OK, data);
        finish();
    }
}
