/*
 * Reads a user name and password from the forum_sign_in layout and runs a SignInTask on each Sign
 * in click. The task takes the field texts and the module on the main thread and tries the
 * credentials in the background through the shared ForumManager. Back on the main thread it either
 * stores them in the CredentialStore and finishes, or writes the forum's message into the message
 * view.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.huawei.themes.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumModule;
import com.wellaren.manager.ForumManager;
import com.wellaren.remote.forum.ForumResult;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.Logger;

/**
 * Signs in at the forum of ARG_MODULE_ID. Accepted credentials are stored and the activity ends
 * with RESULT_OK; a refusal shows the forum's message and keeps nothing.
 */
public class ForumSignInActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_sign_in);
		findViewById(R.id.sign_in).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new SignInTask().execute();
			}
		});
	}

	private String text(int id) {
		return ((TextView) findViewById(id)).getText().toString();
	}

	/**
	 * Its fields are set when onClick constructs it on the main thread, so the views are read
	 * before any work leaves that thread; each click makes a new task.
	 */
	private final class SignInTask extends BackgroundTask {
		private final ApplicationContext context = (ApplicationContext) getApplication();
		private final ForumModule module = context.forumManager.getModule(getIntent().getLongExtra("ARG_MODULE_ID", 0));
		private final String userName = text(R.id.user_name);
		private final String password = text(R.id.password);

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Object doInBackground() {
			ForumManager manager = context.forumManager;
			// loadUser signs in with the manager's held credentials, so they must be set first; a
			// failure clears them again, so hasCredentials stays false.
			manager.setCredentials(userName, password);
			ForumResult<?> result = null;
			try {
				result = manager.loadUser(module.id);
			} catch (Exception e) {
				Logger.error(e);
			}
			if (result == null || !result.success) {
				manager.setCredentials(null, null);
			}
			return result;
		}

		@Override
		protected void onPostExecute(Object answer) {
			ForumResult<?> result = (ForumResult<?>) answer;
			if (result != null && result.success) {
				context.credentialStore.setUserName(module, userName);
				context.credentialStore.setPassword(module, password);
				setResult(RESULT_OK);
				finish();
			} else {
				((TextView) findViewById(R.id.message)).setText(result != null ? result.message : getString(R.string.sign_in_failed));
			}
		}

		@Override
		protected void onCancelled() {
		}
	}
}
