/*
 * Shows the about screen by inflating its layout, with no title change, data loading or click
 * handling.
 */
package com.raltator.jobnowchina.ui.activity.setting;

import android.os.Bundle;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.ui.activity.BaseActivity;

public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
