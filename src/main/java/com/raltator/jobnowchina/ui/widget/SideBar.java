/*
 * A vertical alphabet index strip: each entry of the chars array gets an equal slice of the
 * height. Touching or dragging over a slice highlights it, reports its index to the listener and
 * shows the letter in an optional TextView. Lifting the finger clears the highlight and hides that
 * TextView.
 */
package com.raltator.jobnowchina.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;

/**
 * 右侧字母快捷导航
 */
public class SideBar extends View {

    /**
     * The field is static, so every SideBar shares one letter list, and setChars changes it for
     * all of them.
     */
    public static String[] chars = { "*", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * Index of the highlighted letter; -1 means none.
     */
    private int choose = -1;
    private Paint paint = new Paint();
    private TextView mTextDialog;

    private int textSize;

    public SideBar(Context context) {
        super(context);
        init(context);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        textSize = context.getResources().getDimensionPixelSize(R.dimen.fontsize_medium);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = choose;
        final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
        // Touch y maps to a slice: a height of 560 with 28 letters and y 100 gives 100 / 560 × 28
        // = 5, the letter E.
        final int c = (int) (y / getHeight() * chars.length);

        switch (action) {
        case MotionEvent.ACTION_UP:
            setBackgroundDrawable(new ColorDrawable(0x00000000));
            choose = -1;
            invalidate();
            // 隐藏DialogText
            if (mTextDialog != null) {
                mTextDialog.setVisibility(INVISIBLE);
            }
            break;
        default:
            setBackgroundResource(R.drawable.sidebar_background);
            // The listener is told only when the finger moves into a different slice. Indexes
            // outside the array, from touches past the bottom or well above the top, are ignored.
            if (oldChoose != c) {
                if (c >= 0 && c < chars.length) {
                    if (listener != null) {
                        listener.onTouchingLetterChanged(c);
                    }
                    if (mTextDialog != null) {
                        mTextDialog.setText(chars[c]);
                        mTextDialog.setVisibility(VISIBLE);
                    }
                    choose = c;
                    invalidate();
                }
            }
            break;
        }
        // Every event is consumed so the whole gesture, including ACTION_UP, arrives here.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();// 获取对应高度
        int width = getWidth(); // 获取对应宽度
        // Slice height is an integer, so leftover pixels stay unused at the bottom.
        int singleHeight = (chars.length == 0) ? 0 : height / chars.length;// 获取每一个字母的高度

        for (int i = 0; i < chars.length; i++) {
            paint.setColor(Color.parseColor("#858585"));
            paint.setAntiAlias(true);
            paint.setTextSize(textSize);
            // 如果这一次在选中第（i）项字母的上面，就将其改变字体颜色
            if (i == choose) {
                paint.setColor(Color.parseColor("#686866"));
                paint.setFakeBoldText(true);
            }
            // 测量字母
            float xPos = width / 2 - paint.measureText(chars[i]) / 2;
            // The text baseline sits at the bottom of slice i, so with 20 px slices letter 0 is
            // drawn at y 20.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(chars[i], xPos, yPos, paint);
            // Reset clears colour, size and bold so the highlight never carries over to the next
            // letter, which is why these settings are reapplied on each pass.
            paint.reset();
        }
    }

    public void setChars(String[] c) {
        SideBar.chars = c;
        invalidate();
    }
    
    /**
     * @description 设置右侧触摸监听
     * @param onTouchingLetterChangedListener
     *            对右侧触摸监听
     */
    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    /**
     * 事件监听
     */
    public interface OnTouchingLetterChangedListener {

        void onTouchingLetterChanged(int index);

    }

}
