/*
 * Drives the forum statistics screen under Robolectric against a local forum started in each test.
 * It checks the counts the screen lists, the toast from tapping a row, the empty view on a refusal
 * or when there are no counts, and reloads from the refresh menu item and from result 111. Each
 * test puts its server in the shared field so that the after-method stops it.
 */
package com.wellaren.forum.account;

import static com.wellaren.Forum.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.huawei.themes.R;
import com.sun.net.httpserver.HttpServer;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.remote.forum.ForumClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ForumStatisticsFragmentTest {
	/**
	 * Set by every test; the after-method stops whichever server was started last.
	 */
	private HttpServer server;

	@After
	public void stopForum() {
		// A zero delay stops the server at once, without waiting for open exchanges to finish.
		server.stop(0);
	}

	private static ForumStatisticsActivity open(Intent intent) throws Exception {
		// setup() takes the activity through create, start and resume before settle() runs and the
		// activity is returned.
		ForumStatisticsActivity activity = Robolectric.buildActivity(ForumStatisticsActivity.class, intent).setup().get();
		settle();
		return activity;
	}

	private static ForumStatisticsActivity open() throws Exception {
		// Opens the screen directly with module id 1, without going through the main screen.
		return open(new Intent(app(), ForumStatisticsActivity.class).putExtra("ARG_MODULE_ID", 1L));
	}

	@Test
	public void statisticsRowShowsTheForumsCountsAndATapToastsOne() throws Exception {
		server = start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		// Tapping the Statistics entry of the forum card queues an intent, which the next line
		// opens as the statistics activity.
		tap(main, R.id.card_forum, "Statistics");
		ForumStatisticsActivity activity = open(shadowOf(app()).getNextStartedActivity());
		assertEquals("Statistics", header(activity, R.id.card_statistics_stats));
		// Online=1 and Guests online=1 are the app's own guest session, which the forum opens for
		// any client without a known cookie.
		assertEquals(Arrays.asList("Threads=2", "Posts=3", "Members=3", "Active members=2", "Online=1", "Guests online=1"),
				rows(activity, R.id.card_statistics_stats));
		// Tapping a row toasts only that row's value.
		tap(activity, R.id.card_statistics_stats, "Posts");
		assertEquals("3", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusalAndNoCountsShowTheEmptyView() throws Exception {
		// Guests are refused here and the app has not signed in, so the statistics answer is a
		// refusal whose message the screen toasts.
		server = start("info guestAccess 1", "info guestAccess 0");
		ForumStatisticsActivity refused = open();
		assertEquals(View.VISIBLE, refused.findViewById(R.id.empty).getVisibility());
		assertEquals(View.GONE, refused.findViewById(R.id.card_statistics_stats).getVisibility());
		assertEquals("This forum is open to members only.", ShadowToast.getTextOfLatestToast());
		// Stopping this server and clearing toasts lets the second half's assertNull see only its
		// own toasts; the field then holds the new server for the after-method.
		server.stop(0);
		ShadowToast.reset();
		// With statistics switched off the forum answers success with empty data, which must show
		// the empty view and no toast.
		server = start("info statistics 1", "info statistics 0");
		ForumStatisticsActivity empty = open();
		assertEquals(View.VISIBLE, empty.findViewById(R.id.empty).getVisibility());
		assertEquals(View.GONE, empty.findViewById(R.id.card_statistics_stats).getVisibility());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void refreshAndResult111ReloadAndTheIconContrasts() throws Exception {
		server = start();
		// A light action-bar colour must give the black refresh icon.
		app().themeManager.theme.ActionBarBgColor = "#FFEB3B";
		ForumStatisticsActivity activity = open();
		assertEquals(R.drawable.ic_refresh_black_24dp, icon(shadowOf(activity).getOptionsMenu(), R.id.menu_refresh));
		// A separate client signs bob in, adding a member session that the screen only shows after
		// a refresh.
		new ForumClient(app().getString(R.string.forum_url)).post("/signin", "name", "bob", "password", "builder");
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		settle();
		// After the refresh the online count has gone from 1 to 2.
		assertTrue(rows(activity, R.id.card_statistics_stats).contains("Online=2"));
		// Another client with no cookie opens one more guest session.
		new ForumClient(app().getString(R.string.forum_url)).post("/info");
		// Delivers result 111 straight to the screen's first fragment, as if a started activity
		// had returned OK, and this must reload the counts.
		activity.getSupportFragmentManager().getFragments().get(0).onActivityResult(111, Activity.RESULT_OK, null);
		settle();
		// Guests online has gone from 1 to 2.
		assertTrue(rows(activity, R.id.card_statistics_stats).contains("Guests online=2"));
	}
}
