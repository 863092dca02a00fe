/*
 * Shows the bind-success page; on creation it sets the stored user's hasBindedCard flag and saves
 * it, and onClick just goes back.
 */
package com.raltator.jobnowchina.ui.activity.wallet;

import android.os.Bundle;
import android.view.View;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.BaseActivity;

public class BindSucessActivity extends BaseActivity {


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_sucess);

        User user = User.getUser();
        user.hasBindedCard = true;
        user.save();
    }


    public void onClick(View view) {
        onBackPressed();
    }
}
