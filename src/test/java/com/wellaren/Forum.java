/*
 * Helpers shared by the Robolectric tests. app() gives the running ApplicationContext, and start
 * serves forum data over HTTP at the port of the forum_url resource. settle drains background
 * tasks and the main looper. The card helpers read a card whose child 0 is the header and whose
 * later children are label/value rows.
 */
package com.wellaren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.themes.R;
import com.sun.net.httpserver.HttpServer;
import com.wellaren.context.ApplicationContext;

import forumstub.ForumServer;

import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Test helpers: the forum stand-in, waiting for background tasks, reading and tapping cards. */
public final class Forum {
	public static ApplicationContext app() {
		return (ApplicationContext) RuntimeEnvironment.getApplication();
	}

	/** Starts the forum stand-in at the settings' address on the sample data, with each (from, to) edit made. */
	public static HttpServer start(String... edits) throws Exception {
		Path data = Paths.get("stubs/server/sample-forum.txt");
		// edits come in (from, to) pairs applied in order with String.replace, so every occurrence
		// changes, for example ("info guestSearch 1", "info guestSearch 0"). The result goes to
		// target/test-forum.txt and the sample file stays as it is.
		if (edits.length > 0) {
			String text = new String(Files.readAllBytes(data), StandardCharsets.UTF_8);
			for (int n = 0; n < edits.length; n += 2) {
				text = text.replace(edits[n], edits[n + 1]);
			}
			data = Files.write(Paths.get("target/test-forum.txt"), text.getBytes(StandardCharsets.UTF_8));
		}
		return new ForumServer(data).start(Uri.parse(app().getString(R.string.forum_url)).getPort());
	}

	/** Lets the started background tasks finish and their results reach the screen. */
	public static void settle() throws Exception {
		for (int n = 0; n < 3; n++) {
			CountDownLatch done = new CountDownLatch(1);
			// The serial executor runs this countdown only after every task queued before it, and
			// idling the main looper then delivers their onPostExecute calls. Three rounds cover
			// results that start further tasks.
			AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
			done.await(10, TimeUnit.SECONDS);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	public static String header(Activity activity, int cardId) {
		ViewGroup card = activity.findViewById(cardId);
		return text(card.getChildAt(0), R.id.card_header_title);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The resource an options menu item's icon was loaded from. */
	public static int icon(Menu menu, int id) {
		return shadowOf(menu.findItem(id).getIcon()).getCreatedFromResId();
	}

	/** Each row's label and value, "label=value". */
	public static List<String> rows(Activity activity, int cardId) {
		ViewGroup card = activity.findViewById(cardId);
		List<String> rows = new ArrayList<>();
		for (int n = 1; n < card.getChildCount(); n++) {
			View row = card.getChildAt(n);
			rows.add(text(row, R.id.row_label) + "=" + text(row, R.id.row_value));
		}
		return rows;
	}

	public static void tap(Activity activity, int cardId, String label) {
		ViewGroup card = activity.findViewById(cardId);
		for (int n = 1; n < card.getChildCount(); n++) {
			// The first row whose label matches is clicked; if none matches, the test fails with
			// an AssertionError.
			if (text(card.getChildAt(n), R.id.row_label).equals(label)) {
				card.getChildAt(n).performClick();
				return;
			}
		}
		throw new AssertionError("no row " + label);
	}
}
