/*
 * Picks white or black by weighted brightness: #FFEB3B scores about 221 and gets black, #121212
 * scores 18 and gets white.
 */
package com.wellaren.util;

import android.graphics.Color;

public final class ColorUtils {
	/** White for a dark colour, black for a light one. */
	public static int getContrastColor(int color) {
		double luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
		return luminance < 128 ? Color.WHITE : Color.BLACK;
	}
}
