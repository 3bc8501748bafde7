/*
 * Reads the primary and action bar background colours from string resources once, into a public
 * Theme whose fields other code may overwrite later. colorActionBar parses ActionBarBgColor anew
 * on each call.
 */
package com.wellaren.manager;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.ActionBar;

import com.huawei.themes.R;

/** The theme of the app's settings. */
public class ThemeManager {
	public static class Theme {
		public String PrimaryBgColor;
		public String ActionBarBgColor;
	}

	public final Theme theme = new Theme();

	public ThemeManager(Resources resources) {
		theme.PrimaryBgColor = resources.getString(R.string.theme_primary_bg_color);
		theme.ActionBarBgColor = resources.getString(R.string.theme_action_bar_bg_color);
	}

	public void colorActionBar(ActionBar bar) {
		// Color.parseColor throws IllegalArgumentException on a string it can't read, and bar must
		// not be null.
		bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(theme.ActionBarBgColor)));
	}
}
