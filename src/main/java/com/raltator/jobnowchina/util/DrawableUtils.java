package com.raltator.jobnowchina.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class DrawableUtils {

	/**
	 * A solid shape of the colour. radii holds eight values, x and y of the top-left, top-right,
	 * bottom-right and bottom-left corners, in pixels.
	 */
	public static Drawable createCornerGradient(int color, float[] radii) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setColor(color);
		drawable.setCornerRadii(radii);
		return drawable;
	}
}
