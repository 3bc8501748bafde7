/*
 * Drives the launcher screen end to end under Robolectric, against a local forum server started
 * before and stopped after each test. Each test launches MainActivity and waits for its background
 * loads with settle. It then reads the account and forum cards, taps rows, works the options menu
 * and the sign-in and sign-out flows, and checks what was started, stored and shown. Credentials
 * put in the CredentialStore before launch are what make a launch come up signed in.
 */
package com.wellaren.forum.account;

import static com.wellaren.Forum.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.huawei.themes.R;
import com.sun.net.httpserver.HttpServer;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.*;
import com.wellaren.data.forum.ForumModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ForumAccountFragmentTest {
	private HttpServer server;

	@Before
	public void startForum() throws Exception {
		server = start();
	}

	@After
	public void stopForum() {
		server.stop(0);
	}

	/**
	 * setup() takes the activity through create, start, resume and visible, which starts its
	 * loads; settle then lets them finish so the cards are filled.
	 */
	private static MainActivity launch() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		return activity;
	}

	/**
	 * Module id 1 is the one the test resources configure, and next() checks that every started
	 * intent carries it.
	 */
	private static ForumModule module() {
		return app().forumManager.getModule(1);
	}

	private static void storeCredentials(String userName, String password) {
		app().credentialStore.setUserName(module(), userName);
		app().credentialStore.setPassword(module(), password);
	}

	/** The next activity started from a row, checked for its screen and the module. */
	private static Intent next(Class<?> screen) {
		// getNextStartedActivity removes the intent it returns, so successive calls walk the
		// started activities in order.
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getLongExtra("ARG_MODULE_ID", 0));
		return intent;
	}

	@Test
	public void launcherShowsBothCardsInTheThemeLayout() throws Exception {
		// A theme of "DARK" is expected to give the fragment's root view a 0xFF121212 background.
		app().themeManager.theme.PrimaryBgColor = "DARK";
		MainActivity activity = launch();
		assertEquals("Account", header(activity, R.id.card_account));
		// Rows read as label=value, and these rows have empty values.
		assertEquals(Arrays.asList("Sign in=", "Sign up="), rows(activity, R.id.card_account));
		assertEquals("Forum", header(activity, R.id.card_forum));
		assertEquals(Arrays.asList("People=", "Statistics="), rows(activity, R.id.card_forum));
		View root = activity.getSupportFragmentManager().getFragments().get(0).getView();
		assertEquals(0xFF121212, ((ColorDrawable) root.getBackground()).getColor());
	}

	@Test
	public void memberWithStoredCredentialsSeesTheirRowsAndAvatar() throws Exception {
		storeCredentials("alice", "wonderland");
		MainActivity activity = launch();
		assertEquals("alice", header(activity, R.id.card_account));
		assertEquals(Arrays.asList("Messages=", "Conversations=", "Profile=", "Sign out="), rows(activity, R.id.card_account));
		SimpleDraweeView avatar = activity.findViewById(R.id.card_account).findViewById(R.id.card_header_ico);
		// Marking the window visible lets the avatar view start loading. The loop then polls for
		// up to 100 × 50 ms, about five seconds, idling the main looper so the loaded image is
		// delivered.
		activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
		for (int n = 0; n < 100 && !avatar.getHierarchy().hasImage(); n++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(avatar.getHierarchy().hasImage());
	}

	@Test
	public void rowsOpenTheirScreensWithTheModule() throws Exception {
		MainActivity guest = launch();
		tap(guest, R.id.card_account, "Sign in");
		// The activity starts Sign in and Sign up for a result, with request codes 3 and 7; the
		// forum rows are plain starts, checked through next.
		IntentForResult signIn = shadowOf(guest).getNextStartedActivityForResult();
		assertEquals(ForumSignInActivity.class.getName(), signIn.intent.getComponent().getClassName());
		assertEquals(3, signIn.requestCode);
		tap(guest, R.id.card_account, "Sign up");
		IntentForResult signUp = shadowOf(guest).getNextStartedActivityForResult();
		assertEquals(ForumSignUpActivity.class.getName(), signUp.intent.getComponent().getClassName());
		assertEquals(7, signUp.requestCode);
		tap(guest, R.id.card_forum, "People");
		next(ForumPeopleActivity.class);
		tap(guest, R.id.card_forum, "Statistics");
		next(ForumStatisticsActivity.class);

		// A second launch after storing credentials comes up as a member and shows the member
		// rows.
		storeCredentials("alice", "wonderland");
		MainActivity member = launch();
		tap(member, R.id.card_account, "Messages");
		next(ForumMessageActivity.class);
		tap(member, R.id.card_account, "Conversations");
		next(ForumConversationActivity.class);
		tap(member, R.id.card_account, "Profile");
		Intent profile = next(ForumProfileActivity.class);
		// The profile extras carry the name and id from the forum's sign-in answer.
		assertEquals("alice", profile.getStringExtra("ARG_USER_NAME"));
		assertEquals("1", profile.getStringExtra("ARG_USER_ID"));
	}

	@Test
	public void searchSubmitsTheQueryToTheSearchScreen() throws Exception {
		MainActivity activity = launch();
		MenuItem search = shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search);
		assertTrue(search.isVisible());
		search.expandActionView();
		((SearchView) search.getActionView()).setQuery("rules", true);
		assertEquals("rules", next(ForumSearchActivity.class).getStringExtra("ARG_SEARCH_QUERY"));
		assertFalse(search.isActionViewExpanded());
	}

	@Test
	public void searchIsHiddenFromGuestsWithoutGuestSearch() throws Exception {
		server.stop(0);
		// Restarting on edited data makes the forum's info deny guest search, so with nobody
		// signed in the search item stays hidden.
		server = start("info guestSearch 1", "info guestSearch 0");
		assertFalse(shadowOf(launch()).getOptionsMenu().findItem(R.id.menu_search).isVisible());
	}

	@Test
	public void refreshAndResult111ReloadTheCardsAndMenu() throws Exception {
		// With the server stopped the launch gets no forum answers, so the account card shows only
		// Sign in.
		server.stop(0);
		MainActivity activity = launch();
		assertEquals(Arrays.asList("Sign in="), rows(activity, R.id.card_account));
		server = start();
		storeCredentials("alice", "wonderland");
		// With the forum back up and credentials stored, the refresh menu item reloads, so the
		// member appears and search shows.
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		settle();
		assertEquals("alice", header(activity, R.id.card_account));
		assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search).isVisible());
		module().user = null;
		app().forumManager.setCredentials("bob", "builder");
		// Result 111 on the fragment also reloads. Here the credentials were set on the manager
		// directly rather than stored, so the header follows the manager's values.
		activity.getSupportFragmentManager().getFragments().get(0).onActivityResult(111, Activity.RESULT_CANCELED, null);
		settle();
		assertEquals("bob", header(activity, R.id.card_account));
	}

	@Test
	public void menuIconsContrastWithTheActionBar() throws Exception {
		MainActivity activity = launch();
		Menu menu = shadowOf(activity).getOptionsMenu();
		assertEquals(R.drawable.ic_refresh_white_24dp, icon(menu, R.id.menu_refresh));
		assertEquals(R.drawable.ic_search_white_24dp, icon(menu, R.id.menu_search));
		// The default action bar colour gets white icons; #FFEB3B scores about 221 by ColorUtils'
		// weighting, so the rebuilt menu takes the black ones.
		app().themeManager.theme.ActionBarBgColor = "#FFEB3B";
		activity.invalidateOptionsMenu();
		shadowOf(Looper.getMainLooper()).idle();
		menu = shadowOf(activity).getOptionsMenu();
		assertEquals(R.drawable.ic_refresh_black_24dp, icon(menu, R.id.menu_refresh));
		assertEquals(R.drawable.ic_search_black_24dp, icon(menu, R.id.menu_search));
	}

	private static ForumSignInActivity signIn(Intent intent, String userName, String password) throws Exception {
		// Builds the sign-in screen from the given intent, fills both fields, clicks Sign in and
		// waits for the task's result.
		ForumSignInActivity activity = Robolectric.buildActivity(ForumSignInActivity.class, intent).setup().get();
		((TextView) activity.findViewById(R.id.user_name)).setText(userName);
		((TextView) activity.findViewById(R.id.password)).setText(password);
		activity.findViewById(R.id.sign_in).performClick();
		settle();
		return activity;
	}

	@Test
	public void guestSignsInAndTheCardShowsTheMember() throws Exception {
		MainActivity activity = launch();
		tap(activity, R.id.card_account, "Sign in");
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		ForumSignInActivity form = signIn(started.intent, "alice", "wonderland");
		assertTrue(form.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		assertEquals("wonderland", app().credentialStore.getPassword(module()));
		// receiveResult hands RESULT_OK for request code 3 to MainActivity, whose refresh reloads
		// the account card as the member.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
		settle();
		assertEquals("alice", header(activity, R.id.card_account));
		assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search).isVisible());
	}

	@Test
	public void refusedSignInShowsTheForumsMessageAndKeepsNothing() throws Exception {
		launch();
		// Module id 1 goes in as a long, since getLongExtra would give its default of 0 for an int
		// extra.
		ForumSignInActivity form = signIn(new Intent(app(), ForumSignInActivity.class).putExtra("ARG_MODULE_ID", 1L), "alice", "rabbit");
		// A refused sign-in keeps the form open with the forum's message, and leaves the store,
		// the manager's credentials and the module's user empty.
		assertEquals("Wrong user name or password.", ((TextView) form.findViewById(R.id.message)).getText().toString());
		assertFalse(form.isFinishing());
		assertNull(app().credentialStore.getUserName(module()));
		assertFalse(app().forumManager.hasCredentials());
		assertFalse(module().isSignedIn());
	}

	@Test
	public void signOutAsksAndYesEndsTheSession() throws Exception {
		storeCredentials("alice", "wonderland");
		MainActivity activity = launch();
		tap(activity, R.id.card_account, "Sign out");
		// The negative button keeps everything: the same header and the stored name.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertEquals("alice", header(activity, R.id.card_account));
		assertEquals("alice", app().credentialStore.getUserName(module()));

		tap(activity, R.id.card_account, "Sign out");
		// The positive button signs out: the guest rows return, and both the stored and the held
		// credentials are cleared.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("Account", header(activity, R.id.card_account));
		assertEquals(Arrays.asList("Sign in=", "Sign up="), rows(activity, R.id.card_account));
		assertNull(app().credentialStore.getUserName(module()));
		assertFalse(app().forumManager.hasCredentials());
		// Only this client's guest session is left at the forum.
		assertEquals(Integer.valueOf(1), app().forumManager.getStatistics(1).data.totalOnline);
		// A fresh launch stays a guest, since nothing is stored any more.
		assertEquals("Account", header(launch(), R.id.card_account));
	}
}
