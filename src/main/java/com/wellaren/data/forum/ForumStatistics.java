/*
 * Filled by ForumManager.getStatistics. Integer rather than int lets a count the answer lacks stay
 * null instead of reading as zero.
 */
package com.wellaren.data.forum;

/** A forum's counts; null where the forum sent none. */
public class ForumStatistics {
	public Integer totalThreads;
	public Integer totalPosts;
	public Integer totalMembers;
	public Integer activeMembers;
	public Integer totalOnline;
	public Integer guestOnline;
}
