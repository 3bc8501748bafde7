/*
 * Checks ForumModule's flag logic without a server. With no ForumInfo every check is false, and
 * only the exact string "1" turns a flag on. A forum without guest access is restricted only while
 * no user is set.
 */
package com.wellaren.data.forum;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ForumModuleTest {
	@Test
	public void flagsAreOnOnlyWhenTheForumSaysOne() {
		ForumModule module = new ForumModule(1, "http://127.0.0.1:8088");
		assertFalse(module.allowsGuestSearch() || module.supportsMessages() || module.isRestricted());
		module.forumInfo = new ForumInfo();
		module.forumInfo.guestSearchFlag = "0";
		module.forumInfo.messagesFlag = "1";
		// conversationsFlag was never set, so null also reads as off.
		assertFalse(module.allowsGuestSearch() || module.supportsConversations());
		assertTrue(module.supportsMessages());
	}

	@Test
	public void aForumWithoutGuestsIsRestrictedUntilSomeoneSignsIn() {
		ForumModule module = new ForumModule(1, "http://127.0.0.1:8088");
		module.forumInfo = new ForumInfo();
		module.forumInfo.guestAccessFlag = "0";
		assertTrue(module.isRestricted());
		module.user = new ForumUser();
		assertTrue(module.isSignedIn());
		assertFalse(module.isRestricted());
		module.user = null;
		module.forumInfo.guestAccessFlag = "1";
		assertFalse(module.isRestricted());
	}
}
