/*
 * Draws one timeline marker: a vertical line through a dot with a ring, and a short branch to the
 * right ending in a smaller dot. Sizes and positions come from dimension resources read once in
 * init.
 */
package com.raltator.jobnowchina.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.raltator.jobnowchina.business.R;

public class TimeLineMarker extends View {
        private int mLineColor = getResources().getColor(R.color.cell_other);
        private int  mLineWidth;
        private int mCircleColor = getResources().getColor(R.color.cell_other);
        private int  mRadiusDot;
        int  topMargin;
        int  leftMargin;
        int  rightLinewidth;
        private Paint mPaint = new Paint();
        /**
         * When true the segment above the dot is skipped; the change shows on the next draw, since
         * setLineOne does not invalidate.
         */
        boolean line_one = false;

        public TimeLineMarker(Context context) {
                super(context);
                init();
        }

        public TimeLineMarker(Context context, AttributeSet attrs) {
                super(context, attrs);
                init();
        }

        void init(){
                mLineWidth= (int) getResources().getDimension(R.dimen.line_width);
                mRadiusDot= (int) getResources().getDimension(R.dimen.radius_dot);
                topMargin = (int) getResources().getDimension(R.dimen.topmargin);
                leftMargin = (int) getResources().getDimension(R.dimen.leftmargin);
                rightLinewidth = (int) getResources().getDimension(R.dimen.rightLinewidth);
        }

        @Override
        protected void onDraw(final Canvas canvas) {
                super.onDraw(canvas);
                //画线
                mPaint.setColor(mLineColor);
                mPaint.setAntiAlias(true);
                mPaint.setStrokeWidth(mLineWidth);
                //上部
                if (!line_one){
                        // Segments stop 6 px beyond the dot's edge, leaving 2 px clear outside the
                        // ring of radius mRadiusDot + 4.
                        canvas.drawLine(leftMargin, 0, leftMargin, (topMargin-mRadiusDot-6), mPaint);
                }


                //实心圆点
                Paint dotPaint = new Paint();
                dotPaint.setColor(mCircleColor);
                dotPaint.setAntiAlias(true);
                dotPaint.setStrokeWidth(1);
                canvas.drawCircle(leftMargin, topMargin, mRadiusDot, dotPaint);
                // reset clears the fill setup before the ring is drawn as an outline in the line
                // color.
                dotPaint.reset();
                dotPaint.setColor(mLineColor);
                dotPaint.setAntiAlias(true);
                dotPaint.setStrokeWidth(1);
                dotPaint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(leftMargin, topMargin, mRadiusDot+4, dotPaint);

                //右侧
                canvas.drawLine((leftMargin+mRadiusDot+6), topMargin, (leftMargin+mRadiusDot+rightLinewidth+mRadiusDot/2-mRadiusDot/4+4), topMargin, mPaint);
                // mPaint keeps its default fill style, so the end dot is solid.
                canvas.drawCircle(leftMargin+mRadiusDot+rightLinewidth+mRadiusDot/2+4, topMargin, mRadiusDot/2, mPaint);

                //下部
                canvas.drawLine(leftMargin, (topMargin+mRadiusDot+6), leftMargin, this.getHeight(), mPaint);
        }

        public void setCircleRedColor() {
                mCircleColor = Color.RED;
                invalidate();
        }

        public void setLineOne(boolean flag) {
                line_one = flag;
        }
}
