/*
 * Shows one full-screen loading popup per process, with a spinning icon and a text, and closes it
 * after TIME_OUT ms or on dismiss. isLoading keeps repeated showLoading calls from stacking
 * animations or timeouts. dismiss cancels the pending timeout and drops the popup, so the next
 * show builds it again from the latest context.
 */
package com.raltator.jobnowchina.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;

import java.lang.ref.WeakReference;

/**
 * One shared instance per process; the popup is built when loading is shown, from the context
 * given to the latest getInstance call.
 */
public class HUD {

    /**
     * Milliseconds after which an open loading popup is dismissed automatically.
     */
    private static final int TIME_OUT = 8000;

    private PopupWindow mPop = null;

    /**
     * Bound to the looper of the thread that creates the first instance, so the timeout runs on
     * that thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Held weakly so the shared instance does not keep an Activity alive; it may be cleared by the
     * time it is read.
     */
    WeakReference<Context> mCtx;
    
    private boolean isLoading;

    private static HUD mHUD;

    private HUD(Context ctx) {
        mCtx = new WeakReference<Context>(ctx);
    }

    /**
     * Going through getInstance also replaces the stored context with ctx. Removing all handler
     * messages cancels the pending timeout.
     */
    public static void dismiss(Context ctx) {
        HUD mHUD = HUD.getInstance(ctx);
        mHUD.isLoading = false;
        mHUD.mHandler.removeCallbacksAndMessages(null);
        if (mHUD.mPop != null) {
            mHUD.mPop.dismiss();
            mHUD.mPop = null;
        }
    }

    public static HUD getInstance(Context ctx) {
        if (mHUD == null) {
            mHUD = new HUD(ctx);
        }
        // The context is replaced on every call, so the popup built next uses the most recent
        // caller's context.
        mHUD.mCtx = new WeakReference<Context>(ctx);
        return mHUD;
    }

    private void initPop(Context ctx) {
        View mPopView = LayoutInflater.from(ctx).inflate(R.layout.view_hud, null);
        mPopView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consumes every touch on the full-screen popup, so the views under it do not
				// receive input while loading.
				return true;
			}
		});
        mPop = new PopupWindow(mPopView);
        mPop.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPop.setOutsideTouchable(true);
        mPop.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPop.setFocusable(false);
    }

    public boolean isShowing() {
        return mPop != null ? mPop.isShowing() : false;
    }

    public HUD showLoading(View v) {
        return showLoading(v, null);
    }

    public HUD showLoading(View v, String text) {
    	// While a popup is already loading, the call changes nothing and only returns this
    	// instance.
    	if(!isLoading){
    		isLoading = true;
    		
    		if(mPop == null)
    			initPop(mCtx.get());
    		
    		if(mPop != null){
    			
    			((TextView)mPop.getContentView().findViewById(R.id.text)).setText(text);
    			
    			View icon = mPop.getContentView().findViewById(R.id.icon);
    			// Turns the icon about its own centre, one full turn per second at a steady speed;
    			// a repeat count of -1 repeats it without end.
    			RotateAnimation rotate  = new RotateAnimation(0, 360,
    		                Animation.RELATIVE_TO_SELF, 0.5f,
    		                Animation.RELATIVE_TO_SELF, 0.5f);
    		        rotate.setDuration(1000);
    		        rotate.setRepeatCount(-1);
    		        rotate.setInterpolator(new LinearInterpolator());
    		        icon.startAnimation(rotate);
    		        
    		        // The view supplies only the window token; the popup is centred in that
    		        // window.
    		        mPop.showAtLocation(v, Gravity.CENTER| Gravity.CENTER_HORIZONTAL, 0, 0);
    		}
    		// Starts the timeout; it calls dismiss with whatever context is stored when it fires.
    		mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    HUD.dismiss(mCtx.get());
                }
            }, TIME_OUT);
    	}
        return this;
    }
}
