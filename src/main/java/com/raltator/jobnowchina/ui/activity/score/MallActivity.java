/*
 * Shows a static mall screen: it inflates its layout and sets the title, with no data loading or
 * click handling of its own.
 */
package com.raltator.jobnowchina.ui.activity.score;

import android.os.Bundle;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.ui.activity.BaseActivity;

public class MallActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall);
        setTitle(R.string.mall);
    }
}
