/*
 * Lets bind-flow fragments push the next step, set the host's title and report the flow's outcome.
 */
package com.raltator.jobnowchina.ui.activity.wallet;

import android.support.v4.app.Fragment;

import com.raltator.jobnowchina.model.PayParam;

public interface PayListener {

    void startFragment(Fragment fragment, PayParam payParam);

    void setActivityTitle(String title);

    void setBackResult(boolean hasResult);
}
