/*
 * Hosts the card-binding flow as a stack of fragments and implements PayListener so those
 * fragments can drive it. BindBasicFragment is added only on a fresh start. Each later step
 * arrives through startFragment, which puts the PayParam in the fragment's arguments and pushes it
 * onto the back stack. setBackResult ends the flow.
 */
package com.raltator.jobnowchina.ui.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.PayParam;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.fragment.BindBasicFragment;

public class NewCardActivity extends BaseActivity implements PayListener {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        // On recreation the fragment manager restores the existing fragments, so adding again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, BindBasicFragment.newInstance())
                    .commitAllowingStateLoss();
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override public void setActivityTitle(String title) {
        // A null or empty title leaves the current title unchanged.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
    }

    @Override public void setBackResult(boolean hasResult) {
        // With a result the card is bound: the bound page opens and the activity closes with
        // RESULT_OK; without one it only records RESULT_CANCELED and stays open.
        setResult(hasResult ? RESULT_OK : RESULT_CANCELED);
        if (hasResult) {
            startActivity(new Intent(this, BindSucessActivity.class));
            finish();
        }
    }

    @Override public void startFragment(Fragment fragment, PayParam payParam) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putSerializable("PayParam", payParam);     // for fragment
        fragment.setArguments(bundle);

        transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.fade_out);
        transaction.add(R.id.fragment_container, fragment);
        // Each step is added on top rather than replacing the one below, and the back-stack entry
        // named after its class lets back pop one step at a time.
        transaction.addToBackStack(fragment.getClass().getSimpleName());     // for back
        transaction.commitAllowingStateLoss();
    }
}
