/*
 * Collects feedback text, a contact value and a feedback type, then posts them to the feedback
 * endpoint. The title bar's send button starts disabled. checkInput enables it only when the text
 * is non-empty and a type has been picked from a wheel dialog. Typing updates a character counter
 * and rechecks the state. Sending shows a loading indicator, and the screen closes when the reply
 * reports success.
 */
package com.raltator.jobnowchina.ui.activity.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.widget.ListCellView;
import com.raltator.jobnowchina.ui.widget.WheelDialog;
import com.raltator.jobnowchina.util.DisplayUtils;

public class FeedbackActivity extends BaseActivity implements TextWatcher {
    EditText mEditText;
    TextView mTextView;
    ListCellView mEmailView, mTypeView;
    /**
     * 0 means no type has been chosen yet. A choice stores the dialog position plus one, so the
     * first entry gives 1.
     */
    int mType = 0;


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {


    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /*检测输入内容是否可以点击发送按钮*/
    void checkInput() {
        // Both conditions are needed to send. For example, if text is typed but mType is still 0,
        // the button stays disabled.
        if (mEditText.length() == 0 || mType == 0) {
            getTitleBar().getRightTextButton().setEnabled(false);
        } else {
            getTitleBar().getRightTextButton().setEnabled(true);
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.type:
                // Opens a wheel of the feedback type strings. The callback records the pick and
                // rechecks the send button.
                WheelDialog wd = new WheelDialog(this, R.style.DialogAnimation,
                        this.getResources().getStringArray(R.array.feedback_type));
                wd.show();
                wd.setSelectedEndCallBack(new WheelDialog.SelectedEndCallBack() {
                    @Override
                    public void selectedEnd(String selectedContent, int position) {
                        // The offset of one keeps position 0 apart from the unset value 0.
                        mType = position + 1;
                        mTypeView.getTextView().setText(selectedContent);
                        checkInput();
                    }
                });
                wd.setTitle(R.string.feedback_type);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        getTitleBar().setRightButtonText(R.string.send);
        mEmailView = (ListCellView) findViewById(R.id.email);
        mTypeView = (ListCellView) findViewById(R.id.type);
        mTypeView.setArrowVisible(View.VISIBLE);

        mTextView = (TextView) findViewById(R.id.textView);
        mEditText = (EditText) findViewById(R.id.editText);
        mEditText.addTextChangedListener(this);
        // The button stays disabled until checkInput finds both text and a type.
        getTitleBar().getRightTextButton().setEnabled(false);
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // Shows the current length against 140; for example, 12 characters displays 12/140. This
        // method only displays the 140 and does not check it.
        mTextView.setText(text.length() + "/140");
        checkInput();
    }

    /*发送按钮点击事件*/
    @Override
    public void onRightButtonPressed() {
        // Loading is hidden in the listener whatever the outcome. The activity closes only on
        // success, so after a failure the typed input stays for another try.
        showLoading();
        JSHttp http = new JSHttp(this);
        http.putToBody("appName", "GoJobNow");
        http.putToBody("deviceType", 1);
        http.putToBody("fullVer", DisplayUtils.getVersionName(this));
        http.putToBody("feedback", mEditText.getText().toString());
        http.putToBody("contact", mEmailView.getTextView().getText());
        http.putToBody("type", mType);
        http.post("/appversion/feedback", Resp.SimpleResp.class, new PostResponseListener() {
            @Override
            public void onPostResponse(JSHttp jsHttp, BaseResponse response) {
                hideLoading();
                if (response.success) {
                    onBackPressed();
                }
            }
        });
    }
}
