/*
 * Detects the soft keyboard by watching the layout's bottom edge. The tallest bottom seen so far
 * is kept as the full height, and a smaller bottom is read as the keyboard showing. These changes
 * go to an OnKeyBoardChangeListener as state codes, while raw size changes go unchanged to a
 * separate Listener.
 */
package com.raltator.jobnowchina.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ResizeView extends RelativeLayout {
    public final static byte KEYBOARD_STATE_INIT = -1;
    public final static byte KEYBOARD_STATE_HIDE = -2;
    public final static byte KEYBOARD_STATE_SHOW = -3;
    private boolean mHasInit;
    private boolean mHasKeybord;
    private int mHeight;
    private OnKeyBoardChangeListener mKeyboardListener;
    private Listener mListener;

    public ResizeView(Context context) {
        super(context);
    }

    public ResizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!mHasInit) {
            mHasInit = true;
            // The first layout's bottom becomes the full-height baseline.
            mHeight = b;
            if (mKeyboardListener != null) {
                mKeyboardListener.onKeyBoardStateChange(KEYBOARD_STATE_INIT);
            }
        } else {
            if(mKeyboardListener != null) 
                mKeyboardListener.onKeyBoardStateChange(KEYBOARD_STATE_INIT);
            // The baseline only grows: a later bottom of 1900 over a baseline of 1800 becomes the
            // new full height.
            mHeight = mHeight < b ? b : mHeight;
        }
        // With a baseline of 1800, a layout ending at 1000 reports SHOW, and a later layout back
        // at 1800 reports HIDE; INIT is reported earlier in the same pass.
        if (mHasInit && mHeight > b) {
            mHasKeybord = true;
            if (mKeyboardListener != null) {
                mKeyboardListener.onKeyBoardStateChange(KEYBOARD_STATE_SHOW);
            }
        }
        // mHasKeybord makes HIDE fire only after a SHOW, not on every full-height layout.
        if (mHasInit && mHasKeybord && mHeight == b) {
            mHasKeybord = false;
            if (mKeyboardListener != null) {
                mKeyboardListener.onKeyBoardStateChange(KEYBOARD_STATE_HIDE);
            }
        }
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mListener != null) {
            // Forwarded on every size change, not only ones caused by the keyboard.
            mListener.onSoftKeyboardShown(w, h, oldw, oldh);
        }
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    public void setOnKbdStateListener(OnKeyBoardChangeListener listener) {
        this.mKeyboardListener = listener;
    }

    public interface Listener {
        void onSoftKeyboardShown(int w, int h, int oldw, int oldh);
    }

    public interface OnKeyBoardChangeListener {
        void onKeyBoardStateChange(int state);
    }
}
