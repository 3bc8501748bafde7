/*
 * The signed-in member as the forum's sign-in answer gives it; avatarUrl may be null.
 */
package com.wellaren.data.forum;

public class ForumUser {
	public String userId;
	public String userName;
	public String avatarUrl;
}
