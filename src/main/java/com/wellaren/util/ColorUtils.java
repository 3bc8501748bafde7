package com.wellaren.util;

public final class ColorUtils {
	/** White (0xFFFFFFFF) for a dark colour, black (0xFF000000) for a light one. */
	public static int getContrastColor(int color) {
		double luminance = 0.299 * ((color >> 16) & 0xFF) + 0.587 * ((color >> 8) & 0xFF) + 0.114 * (color & 0xFF);
		return luminance < 128 ? 0xFFFFFFFF : 0xFF000000;
	}
}
