/*
 * Holds one forum's fixed id and address plus state filled in later: forumInfo by
 * ForumManager.loadForumInfo and user by a successful loadUser. While forumInfo is still null,
 * every feature check reads false, isRestricted included.
 */
package com.wellaren.data.forum;

/** One forum: its address, what it tells of itself and the signed-in user. */
public class ForumModule {
	public final long id;
	public final String url;
	public ForumInfo forumInfo;
	public ForumUser user;

	public ForumModule(long id, String url) {
		this.id = id;
		this.url = url;
	}

	public boolean isSignedIn() {
		return user != null;
	}

	public boolean allowsGuestSearch() {
		return forumInfo != null && "1".equals(forumInfo.guestSearchFlag);
	}

	public boolean supportsMessages() {
		return forumInfo != null && "1".equals(forumInfo.messagesFlag);
	}

	public boolean supportsConversations() {
		return forumInfo != null && "1".equals(forumInfo.conversationsFlag);
	}

	/** The forum admits no guests and nobody is signed in. */
	public boolean isRestricted() {
		// Example: guestAccessFlag "0" and no user gives true; setting a user, or the flag to "1",
		// gives false.
		return forumInfo != null && !"1".equals(forumInfo.guestAccessFlag) && !isSignedIn();
	}
}
