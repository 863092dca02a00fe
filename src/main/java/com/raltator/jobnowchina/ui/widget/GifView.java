/*
 * Draws a GIF decoded from a raw resource as an android.graphics.Movie and picks each frame from
 * the uptime elapsed since playback started. play decodes and calls start, which resets the start
 * time and invalidates. Each onDraw then invalidates again until stop is called or a non-repeating
 * clip has run its full length.
 */
package com.raltator.jobnowchina.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class GifView extends View{
	private boolean ifStop = true;// 播放标识
	private Movie gif;// Android movie 对象。此类封装了影片资源的解码、时长、显示等方法。
	private long gifStart;// 影片开始时间
	private boolean repeat = true;// 是否循环。
	
	@SuppressLint("NewApi")
	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}
	
	@Override  
    public void onDraw(Canvas canvas) {  
        if (!ifStop) {  
            long now = SystemClock.uptimeMillis();  
            // gifStart is reset by start(), so each playback counts from its own start time.
            if (gifStart == 0) { // 第一次播放  
                gifStart = now;  
            }  
            if (gif != null) {  
                int duration = gif.duration(); // 取得影片时间  
                // A clip that reports zero length is treated as lasting 1000 ms, which also avoids
                // a modulo by zero.
                if (duration == 0) {  
                    duration = 1000; // 设定影片时间  
                }  
  
                // The position wraps within the clip: for a duration of 800 and 2000 ms elapsed,
                // the frame shown is at 400.
                int relTime = (int) ((now - gifStart) % duration); // 取出目前时间  
                // A non-repeating clip keeps its final frame and no longer invalidates, so
                // redrawing stops.
                if (!repeat && (now - gifStart) >= duration) {
                	gif.setTime(duration); // 设置多少帧，即第几秒的时候的帧数  
                    gif.draw(canvas, 0, 0);// 画出来
                } else {
                	gif.setTime(relTime); // 设置多少帧，即第几秒的时候的帧数  
                    gif.draw(canvas, 0, 0);// 画出来
                    invalidate(); // 继续一个画面，会回调onDraw方法  
                }
            }  
        }  
    }
	
	@Override  
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);  
        // gif must be set before the first measure; its width and height are used.
        setMeasuredDimension(gif.width(), gif.height()); // 测量view的大小  
    }
	
	/**
	 * Replaces the current Movie and restarts from the first frame; the stream is closed even when
	 * decoding fails.
	 */
	public void play(int rawId, boolean repeat){
		this.repeat = repeat;
		InputStream is = getResources().openRawResource(rawId);
		try {
			gif = Movie.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		start();
	}
	
	public void start(){
		ifStop = false;
		gifStart = 0;
		invalidate();  
		setVisibility(View.VISIBLE);
	}
	
	/**
	 * Only hides the view and stops frame updates; start resumes from time zero.
	 */
	public void stop(){
		ifStop = true;
		setVisibility(View.GONE);
	}
}
