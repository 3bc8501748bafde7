/*
 * ForumManager.loadForumInfo fills it from the forum's /info answer and leaves null any flag the
 * answer lacks.
 */
package com.wellaren.data.forum;

/** What a forum tells of itself. Each flag is "1" for yes. */
public class ForumInfo {
	public String signUpFlag;
	public String peopleFlag;
	public String guestSearchFlag;
	public String guestAccessFlag;
	public String messagesFlag;
	public String conversationsFlag;
}
