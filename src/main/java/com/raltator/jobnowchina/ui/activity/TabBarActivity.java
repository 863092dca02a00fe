/*
 * Base activity for tabbed screens that hold a FragmentTabHost plus an optional back fragment
 * shown over the tab content in the same container. Subclasses must call setupTabHost before the
 * index getters and setters, since mTabHost is null until then. setBackFragment stores the
 * fragment, toggleBackFragment adds or shows it and later hides it, and removeBackFragment
 * detaches it.
 */
package com.raltator.jobnowchina.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.widget.TabHost;

import com.raltator.jobnowchina.util.Logger;

public class TabBarActivity extends BaseActivity implements TabHost.OnTabChangeListener  {
    /**
     * Container id given to setupTabHost; toggleBackFragment adds the back fragment into it.
     */
    private int mContentViewId = 0;
    private FragmentTabHost mTabHost;
    private Fragment mBackFragment;
    
    protected Fragment getBackFragment() {
        return mBackFragment;
    } 
    protected Fragment getFragment(int pos) {
        // Returns null here; subclasses may override it to supply per-tab fragments.
        return null;
    }
    protected int getSelectedTabIndex() {
        return mTabHost.getCurrentTab();
    }
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
    @Override
    public void onTabChanged(String tabId) {
    } 
    protected void removeBackFragment() {
        // Only an added fragment is removed and cleared; a stored but never-shown fragment keeps
        // its reference.
        if (mBackFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(mBackFragment).commitAllowingStateLoss();
            mBackFragment = null;
        }
    }
    protected void setBackFragment(Fragment fragment) {
        mBackFragment = fragment;
    } 
    protected void setSelectedTabIndex(int index) {
        Logger.debug("Tab", "===setSelectedTabIndex===" + index);
        mTabHost.setCurrentTab(index);
    }
    protected void setupTabHost(FragmentTabHost tabhost, int framelayoutId) {
        mTabHost = tabhost;
        mContentViewId = framelayoutId;
        // The tab host shares the support fragment manager with the back fragment, and this
        // activity receives tab changes, which onTabChanged ignores here.
        mTabHost.setup(this, this.getSupportFragmentManager(), framelayoutId);
        mTabHost.setOnTabChangedListener(this);
    }
    protected FragmentTabHost tabHost() {
        return mTabHost;
    } 
    protected void toggleBackFragment() {
        if (mBackFragment != null) {
            final FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
            // commitAllowingStateLoss lets the hide commit even after state has been saved, at the
            // cost of it not being restored.
            if (mBackFragment.isAdded() && !mBackFragment.isHidden()) {//显示状态则隐藏
                tran.hide(mBackFragment).commitAllowingStateLoss();
            } else {//不显示则加载
                // The fragment is added only the first time, so later toggles just show the
                // existing instance rather than adding it twice.
                if (!mBackFragment.isAdded()) {
                    tran.add(mContentViewId, mBackFragment);
                }
                tran.show(mBackFragment).commitAllowingStateLoss();
            }
        }
    }
}
