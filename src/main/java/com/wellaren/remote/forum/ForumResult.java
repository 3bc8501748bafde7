/*
 * A typed answer: success and message as the forum sent them, and data null when it sent none.
 */
package com.wellaren.remote.forum;

public class ForumResult<T> {
	public boolean success;
	public T data;
	public String message;
}
