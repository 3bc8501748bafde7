package com.wellaren.forum.account;

import static com.wellaren.Forum.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.huawei.themes.R;
import com.sun.net.httpserver.HttpServer;
import com.wellaren.activity.MainActivity;
import com.wellaren.data.forum.ForumModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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

	private MainActivity launch() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		return activity;
	}

	@Test
	public void launcherShowsBothCardsInTheThemeLayout() throws Exception {
		app().themeManager.theme.PrimaryBgColor = "DARK";
		MainActivity activity = launch();
		assertEquals("Account", header(activity, R.id.card_account));
		assertEquals(Arrays.asList("Sign in=", "Sign up="), rows(activity, R.id.card_account));
		assertEquals("Forum", header(activity, R.id.card_forum));
		assertEquals(Arrays.asList("People=", "Statistics="), rows(activity, R.id.card_forum));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.card_account).getVisibility());
		View root = activity.getSupportFragmentManager().getFragments().get(0).getView();
		assertEquals(0xFF121212, ((ColorDrawable) root.getBackground()).getColor());
	}

	@Test
	public void memberWithStoredCredentialsSeesTheirRowsAndAvatar() throws Exception {
		signInStored("alice", "wonderland");
		MainActivity activity = launch();
		assertEquals("alice", header(activity, R.id.card_account));
		assertEquals(Arrays.asList("Messages=", "Conversations=", "Profile=", "Sign out="), rows(activity, R.id.card_account));
		assertEquals(Arrays.asList("People=", "Statistics="), rows(activity, R.id.card_forum));
		SimpleDraweeView avatar = activity.findViewById(R.id.card_account).findViewById(R.id.card_header_ico);
		activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
		for (int n = 0; n < 100 && !avatar.getHierarchy().hasImage(); n++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(avatar.getHierarchy().hasImage());
	}

	private void signInStored(String userName, String password) {
		ForumModule module = app().forumManager.getModule(1);
		app().credentialStore.setUserName(module, userName);
		app().credentialStore.setPassword(module, password);
	}
}
