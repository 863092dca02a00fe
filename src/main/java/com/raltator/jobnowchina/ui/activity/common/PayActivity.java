/*
 * Runs the payment flow as a stack of fragments in one container. onCreate places a PayFragment
 * first. The fragments then call back through the listener methods to set the title, push more
 * fragments that carry a PayParam, and hand the outcome to whoever started this activity.
 */
package com.raltator.jobnowchina.ui.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.PayParam;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.activity.wallet.PayListener;
import com.raltator.jobnowchina.ui.fragment.PayFragment;

public class PayActivity extends BaseActivity implements PayListener
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        PayFragment fragment = PayFragment.newInstance();
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the earlier fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null)
        {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setActivityTitle(String name)
    {
        // A null or empty name keeps the title that is already shown.
        if (!TextUtils.isEmpty(name))
        {
            setTitle(name);
        }
    }

    @Override
    public void setBackResult(boolean result)
    {
        // The result code is set either way. When result is false the activity stays open with
        // RESULT_CANCELED pending, so leaving it later reports a cancel.
        setResult(result ? RESULT_OK : RESULT_CANCELED);
        if (result)
        {
            finish();
        }
    }

    @Override
    public void startFragment(Fragment fragment, PayParam param)
    {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Bundle args = new Bundle();
        // The pushed fragment reads its PayParam from its arguments under this key. Any arguments
        // set on it before are replaced.
        args.putSerializable("PayParam", param);
        fragment.setArguments(args);
        ft.setCustomAnimations(R.anim.slide_in_left, R.anim.fade_out);
        // The fragment is added rather than replaced, and the back-stack entry is named after its
        // class. A back press pops it and shows the fragment underneath again.
        ft.add(R.id.fragment_container, fragment, fragment.getClass().getSimpleName());
        ft.addToBackStack(fragment.getClass().getSimpleName());
        ft.commitAllowingStateLoss();
    }
}
