/*
 * Logs an exception with its stack trace at error level under the tag "wellaren".
 */
package com.wellaren.util;

import android.util.Log;

public final class Logger {
	public static void error(Throwable e) {
		Log.e("wellaren", e.toString(), e);
	}
}
