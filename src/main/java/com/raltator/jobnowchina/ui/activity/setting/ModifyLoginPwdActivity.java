/*
 * Changes either the login password or the transaction password, chosen by the int extra "type".
 * The value 1 gives the login title, and any other value the transaction title. onCreate checks
 * the extras, then wires the submit button to require all three fields, matching new entries and a
 * new password of at least six characters. submit encrypts the old and new passwords with the
 * current account and posts them with the type. On success it opens a state screen carrying the
 * server message; otherwise it toasts that message.
 */
package com.raltator.jobnowchina.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.util.DisplayUtils;
import com.raltator.jobnowchina.util.Logger;

public class ModifyLoginPwdActivity extends BaseActivity {
    EditText oldPwd, newPwd, newAginPwd;
    private Button submit;

    /**
     * -1 marks a missing type, and onCreate finishes the activity in that case.
     */
    int type = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_login_pwd);

        Bundle mBundle = this.getIntent().getExtras();
        // With no extras there is no type, so the screen closes and returns before any views are
        // looked up.
        if (mBundle == null) {
            finish();
            return;
        }
        type = mBundle.containsKey("type") ? mBundle.getInt("type") : -1;
        if (type == -1) {
            // finish() does not return from onCreate, so the setup below still runs while the
            // activity is finishing.
            finish();
        }
        // Only 1 selects the login title, and the 2 sent by the password menu gives the
        // transaction title.
        setTitle(type == 1 ? getString(R.string.modify_login_password)
                : getString(R.string.modify_transaction_password));
        oldPwd = (EditText) this.findViewById(R.id.old_password);
        newPwd = (EditText) this.findViewById(R.id.new_password);
        newAginPwd = (EditText) this.findViewById(R.id.new_agin_password);
        submit = (Button) this.findViewById(R.id.modify_login_Submit);
        submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String oldPwdStr = oldPwd.getText().toString();
                String newPwdStr = newPwd.getText().toString();
                String newAginPwdStr = newAginPwd.getText().toString();
                // The checks run in order and stop at the first failure. Each empty-field toast
                // builds its message from that field's hint.
                if (TextUtils.isEmpty(oldPwdStr)) {
                    toast("请输入" + oldPwd.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(newPwdStr)) {
                    toast("请输入" + newPwd.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(newAginPwdStr)) {
                    toast("请输入" + newAginPwd.getHint().toString());
                    return;
                }
                // Matching is checked before length. For example, 12345 typed twice passes this
                // step and then fails the six-character rule.
                if (!newPwdStr.equals(newAginPwdStr)) {
                    toast("两次输入的密码不匹配");
                    return;
                }
                if (newPwdStr.length() < 6) {
                    toast(getString(R.string.login_password_tips));
                    return;
                }
                submit(oldPwdStr, newPwdStr);
            }
        });
    }

    /**
     * Each password goes through encryptPassword together with the current account, and pwdType
     * carries the same type value that chose the title.
     */
    void submit(final String oldPwdStr, final String newPwdStr) {
        showLoading();
        JSHttp jsHttp = new JSHttp();
        Logger.debug("", "account=" + User.getUser().account);
        jsHttp.putToBody("oldPwd", DisplayUtils.encryptPassword(User.getUser().account, oldPwdStr));
        jsHttp.putToBody("newPwd", DisplayUtils.encryptPassword(User.getUser().account, newPwdStr));
        jsHttp.putToBody("pwdType", type);
        jsHttp.post("/user/modifyPwd", Resp.SimpleResp.class, new PostResponseListener() {

            public void onPostResponse(JSHttp http,
                                       BaseResponse response) {
                hideLoading();
                if (response.success) {
                    // The state screen gets the same title and the server's message. This activity
                    // is not finished here.
                    Intent intent = new Intent(ModifyLoginPwdActivity.this, StateActivity.class);
                    intent.putExtra("title", type == 1 ? getString(R.string.modify_login_password)
                            : getString(R.string.modify_transaction_password));
                    intent.putExtra("state_des", response.msg);
                    intent.putExtra("state", true);
                    startActivity(intent);
                } else {
                    toast(response.msg);
                }

            }
        });
    }

}
