/*
 * Keeps credentials in a private SharedPreferences file named "credentials", with one key per
 * field per module, such as user_name_1 and password_1 for module id 1. Reads give null when
 * nothing is stored.
 */
package com.wellaren.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellaren.data.forum.ForumModule;

/** Each module's stored user name and password. Setting null removes them. */
public class CredentialStore {
	private final SharedPreferences preferences;

	public CredentialStore(Context context) {
		preferences = context.getSharedPreferences("credentials", Context.MODE_PRIVATE);
	}

	public String getUserName(ForumModule module) {
		return preferences.getString("user_name_" + module.id, null);
	}

	public String getPassword(ForumModule module) {
		return preferences.getString("password_" + module.id, null);
	}

	public void setUserName(ForumModule module, String userName) {
		// apply writes to disk asynchronously, while later reads through the same preferences see
		// the new value at once.
		preferences.edit().putString("user_name_" + module.id, userName).apply();
	}

	public void setPassword(ForumModule module, String password) {
		preferences.edit().putString("password_" + module.id, password).apply();
	}
}
