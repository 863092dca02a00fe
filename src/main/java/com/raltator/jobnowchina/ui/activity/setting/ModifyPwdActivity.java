/*
 * Password management menu with three entries: change the login password, change the transaction
 * password and recover the transaction password. The login entry always opens the change screen
 * with type 1. Both transaction entries branch on whether the user has a transaction password. If
 * so, they open the change screen with type 2 or the recovery screen. If not, checkAuth decides
 * between opening the set-password screen and showing a dialog that leads to identity
 * verification.
 */
package com.raltator.jobnowchina.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.model.AuthStatus;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.activity.auth.AuthIntroActivity;
import com.raltator.jobnowchina.ui.activity.wallet.SetTransPwdActivity;
import com.raltator.jobnowchina.ui.widget.CommonDialog;

/*修改密码*/

public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Shows the dialog before setting its message and buttons. The right button only dismisses it.
     * The left button's action is left to the caller, which is why the dialog is returned.
     */
    private CommonDialog showAlert(int msg) {
        final CommonDialog dialog = new CommonDialog(this, R.style.CommonDialogStyle);
        dialog.show();
        dialog.setMessage(msg);
        dialog.setLeft_btn(R.string.alert_left_str);
        dialog.setLeft_color(R.color.common_red);
        dialog.setRight_btn(R.string.cancel);
        dialog.setRight_Ocl(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    protected boolean checkAuth() {
        // With status NONE the user must verify first. The left button closes the dialog and opens
        // the verification intro, and returning false stops the caller from going on.
        if (User.getUser().getAuthStatus() == AuthStatus.NONE) {
            final CommonDialog alertDialog = showAlert(R.string.alert_auth_title);
            alertDialog.setLeft_Ocl(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    startActivity(new Intent(ModifyPwdActivity.this, AuthIntroActivity.class));
                }
            });
            return false;
        }
        // Any status other than NONE lets the caller continue straight away.
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.modify_login_password:
                Intent intentPwdLog = new Intent(ModifyPwdActivity.this, ModifyLoginPwdActivity.class);
                intentPwdLog.putExtra("type", 1);
                startActivity(intentPwdLog);
                break;
            case R.id.modify_transaction_password:
                if (User.getUser().hasSetTransactionPwd) {
                    Intent intentPwd = new Intent(ModifyPwdActivity.this, ModifyLoginPwdActivity.class);
                    intentPwd.putExtra("type", 2);
                    startActivity(intentPwd);
                } else {
                    // Without a transaction password there is nothing to change, so the user is
                    // sent to set one, but only once checkAuth passes.
                    if (checkAuth()) {
                        toast(getString(R.string.trade_tips));
                        Intent intent = new Intent(ModifyPwdActivity.this, SetTransPwdActivity.class);
                        startActivity(intent);
                    }
                }
                break;

            case R.id.find_transaction_password:
                // Mirrors the change branch: recovery needs an existing transaction password, and
                // otherwise the same setup path applies.
                if (User.getUser().hasSetTransactionPwd) {
                    startActivity(new Intent(ModifyPwdActivity.this, TrantPasswordActivity.class));
                } else {
                    if (checkAuth()) {
                        toast(getString(R.string.trade_tips));
                        Intent intent = new Intent(ModifyPwdActivity.this, SetTransPwdActivity.class);
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        // All three entries share this activity's onClick, which dispatches on the view id.
        findViewById(R.id.modify_login_password).setOnClickListener(this);
        findViewById(R.id.modify_transaction_password).setOnClickListener(this);
        findViewById(R.id.find_transaction_password).setOnClickListener(this);
        setTitle(getString(R.string.title_password_manager));
    }
}
