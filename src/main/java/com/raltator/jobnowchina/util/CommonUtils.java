package com.raltator.jobnowchina.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

/**
 * Dates, collections, bitmaps and views.
 */
public class CommonUtils {

	// ---- dates

	public static String formatDate(long time, String pattern) {
		return DisplayUtils.formatDate(time, pattern);
	}

	public static String safeFormatDate(long time, String pattern) {
		return DisplayUtils.safeFormatDate(time, pattern);
	}

	/**
	 * The date of the text, or the unset time 0 when it does not match the pattern.
	 */
	public static Date parseDate(String text, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(text);
		} catch (Exception e) {
			return new Date(0);
		}
	}

	/**
	 * "2012.09 - 2016.07"; an unset end reads "至今".
	 */
	public static String formatDateRange(long start, long end) {
		return formatDate(start, "yyyy.MM") + " - " + (end <= 0 ? "至今" : formatDate(end, "yyyy.MM"));
	}

	/**
	 * Whole years from the time to now, e.g. an age from a birthday; 0 for an unset time.
	 */
	public static int getYearDiff(long time) {
		if (time <= 0) {
			return 0;
		}
		Calendar from = Calendar.getInstance();
		from.setTimeInMillis(time);
		Calendar now = Calendar.getInstance();
		int years = now.get(Calendar.YEAR) - from.get(Calendar.YEAR);
		if (now.get(Calendar.MONTH) < from.get(Calendar.MONTH) || (now.get(Calendar.MONTH) == from.get(Calendar.MONTH) && now.get(Calendar.DAY_OF_MONTH) < from.get(Calendar.DAY_OF_MONTH))) {
			years--;
		}
		return Math.max(years, 0);
	}

	/**
	 * "1" is 男 and "2" is 女; an empty value is 保密, and any other text is shown as it is.
	 */
	public static String getGenderText(String gender) {
		if (TextUtils.isEmpty(gender) || "0".equals(gender)) {
			return "保密";
		} else if ("1".equals(gender)) {
			return "男";
		} else if ("2".equals(gender)) {
			return "女";
		}
		return gender;
	}

	// ---- collections and characters

	public static int getSize(Collection<?> c) {
		return c == null ? 0 : c.size();
	}

	public static boolean isEmpty(Collection<?> c) {
		return c == null || c.isEmpty();
	}

	public static boolean isLetter(char c) {
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
	}

	// ---- sizes

	public static int dpToPx(float dp) {
		return DisplayUtils.dpToPx(dp);
	}

	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/**
	 * The height of the window that the soft keyboard covers.
	 */
	public static int getKeyboardHeight(Activity activity) {
		View root = activity.getWindow().getDecorView();
		Rect visible = new Rect();
		root.getWindowVisibleDisplayFrame(visible);
		return Math.max(root.getRootView().getHeight() - visible.bottom, 0);
	}

	/**
	 * Whether window coordinates, as an activity's touch events carry them, fall in the view.
	 */
	public static boolean isPointInView(View v, float x, float y) {
		if (v == null) {
			return false;
		}
		int[] l = { 0, 0 };
		v.getLocationInWindow(l);
		return x >= l[0] && x < l[0] + v.getWidth() && y >= l[1] && y < l[1] + v.getHeight();
	}

	// ---- bitmaps and drawables

	public static Drawable createCornerGradient(int color, float[] radii) {
		return DrawableUtils.createCornerGradient(color, radii);
	}

	/**
	 * The image file scaled down by a power of two to about the size asked for (0 keeps the full
	 * size).
	 */
	public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		if (reqWidth > 0 && reqHeight > 0) {
			while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
				sample *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * The first frame of a video, from a file URI, a path or a web URL, cut to the size; null
	 * when it cannot be read.
	 */
	public static Bitmap getVideoFrame(String uri, int width, int height) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			if (uri.startsWith("http")) {
				retriever.setDataSource(uri, new HashMap<String, String>());
			} else {
				retriever.setDataSource(uri.startsWith("file:") ? Uri.parse(uri).getPath() : uri);
			}
			Bitmap frame = retriever.getFrameAtTime(0);
			return frame == null ? null : ThumbnailUtils.extractThumbnail(frame, width, height);
		} catch (Exception e) {
			Logger.error("CommonUtils", "no frame of " + uri + ": " + e);
			return null;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				// nothing to release
			}
		}
	}

	public static Bitmap toRoundedCorner(Bitmap bitmap, int radius) {
		if (bitmap == null) {
			return null;
		}
		Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return out;
	}

	private static ColorMatrixColorFilter grayFilter() {
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		return new ColorMatrixColorFilter(cm);
	}

	public static void applyGrayFilter(ImageView view) {
		view.setColorFilter(grayFilter());
	}

	/**
	 * Draws the view and its children in grey, or in colour again.
	 */
	public static void setGrayscale(View view, boolean gray) {
		if (gray) {
			Paint paint = new Paint();
			paint.setColorFilter(grayFilter());
			view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
		} else {
			view.setLayerType(View.LAYER_TYPE_NONE, null);
		}
	}

	// ---- clipboard

	public static void copyToClipboard(String text, Activity activity) {
		ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText("text", text));
	}
}
