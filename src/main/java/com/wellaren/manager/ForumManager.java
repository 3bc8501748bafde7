/*
 * Owns the app's single ForumModule and the ForumClient for its address, and turns the client's
 * JSON answers into the module's ForumInfo, ForumUser and ForumStatistics. The public userName and
 * password are what loadUser signs in with, so callers set them through setCredentials first. The
 * client keeps the forum's session cookie, so every call here shares one session. The network
 * methods block, so they belong off the main thread.
 */
package com.wellaren.manager;

import com.wellaren.data.forum.ForumInfo;
import com.wellaren.data.forum.ForumModule;
import com.wellaren.data.forum.ForumStatistics;
import com.wellaren.data.forum.ForumUser;
import com.wellaren.remote.forum.ForumClient;
import com.wellaren.remote.forum.ForumResult;
import com.wellaren.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/** The app's forum module and the credentials it signs in with. */
public class ForumManager {
	public String userName;
	public String password;

	private final ForumModule module;
	private final ForumClient client;

	public ForumManager(ForumModule module) {
		this.module = module;
		this.client = new ForumClient(module.url);
	}

	public ForumModule getModule(long id) {
		// Only the module's own id matches; any other id, 0 included, gives null.
		return id == module.id ? module : null;
	}

	public void loadForumInfo(long id) throws IOException, JSONException {
		ForumResult<JSONObject> answer = client.post("/info");
		if (answer.success) {
			ForumInfo info = new ForumInfo();
			// optString with a null fallback keeps an absent key as null, which ForumModule reads
			// as off.
			info.signUpFlag = answer.data.optString("signUp", null);
			info.peopleFlag = answer.data.optString("people", null);
			info.guestSearchFlag = answer.data.optString("guestSearch", null);
			info.guestAccessFlag = answer.data.optString("guestAccess", null);
			info.messagesFlag = answer.data.optString("messages", null);
			info.conversationsFlag = answer.data.optString("conversations", null);
			// id must be the module's own, since getModule gives null for any other; a failed
			// answer leaves forumInfo as it was.
			getModule(id).forumInfo = info;
		}
	}

	public boolean hasCredentials() {
		return userName != null && password != null;
	}

	public void setCredentials(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	/** Signs in with the held credentials; on success the module's user is set. */
	public ForumResult<ForumUser> loadUser(long id) throws IOException, JSONException {
		ForumResult<ForumUser> result = new ForumResult<ForumUser>();
		// Without both credentials no request is sent, and the result comes back with success
		// false and no message.
		if (hasCredentials()) {
			ForumResult<JSONObject> answer = client.post("/signin", "name", userName, "password", password);
			result.success = answer.success;
			result.message = answer.message;
			if (answer.success) {
				result.data = new ForumUser();
				// getString throws JSONException when id or name is missing, and the module's user
				// is then left unset.
				result.data.userId = answer.data.getString("id");
				result.data.userName = answer.data.getString("name");
				result.data.avatarUrl = answer.data.optString("avatar", null);
				getModule(id).user = result.data;
			}
		}
		return result;
	}

	/** Ends the session at the forum; false when the forum can't be reached or refuses. */
	public boolean signOut(long id) {
		try {
			return client.post("/signout").success;
		} catch (Exception e) {
			Logger.error(e);
			return false;
		}
	}

	public ForumResult<ForumStatistics> getStatistics(long id) throws IOException, JSONException {
		ForumResult<JSONObject> answer = client.post("/statistics");
		ForumResult<ForumStatistics> result = new ForumResult<ForumStatistics>();
		result.success = answer.success;
		result.message = answer.message;
		// Counts are read whenever data is present, even when success is false.
		if (answer.data != null) {
			result.data = new ForumStatistics();
			result.data.totalThreads = count(answer.data, "threads");
			result.data.totalPosts = count(answer.data, "posts");
			result.data.totalMembers = count(answer.data, "members");
			result.data.activeMembers = count(answer.data, "activeMembers");
			result.data.totalOnline = count(answer.data, "online");
			result.data.guestOnline = count(answer.data, "guestsOnline");
		}
		return result;
	}

	private static Integer count(JSONObject data, String name) {
		// has() tells absent from present: {"threads": 12} gives 12, no threads key gives null,
		// and a value optInt can't read as a number gives 0.
		return data.has(name) ? data.optInt(name) : null;
	}
}
