/*
 * Hosts the forum account screen under an action bar coloured by the theme. On a first start, and
 * again each time request 3 comes back with RESULT_OK, it puts in a fresh ForumAccountFragment.
 * That fragment's arguments carry the module id from the integer resource forum_module_id, stored
 * as a long under ARG_MODULE_ID.
 */
package com.wellaren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.huawei.themes.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.forum.account.ForumAccountFragment;

/** The launcher: the account screen of the forum module named in the app's settings. */
public class MainActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((ApplicationContext) getApplication()).themeManager.colorActionBar(getSupportActionBar());
		// A restored activity gets its fragment back from the fragment manager, so only a first
		// start builds one.
		if (savedInstanceState == null) {
			refresh();
		}
	}

	/** Puts a new account screen in place, which loads its cards and builds its menu afresh. */
	public void refresh() {
		Bundle arguments = new Bundle();
		arguments.putLong("ARG_MODULE_ID", getResources().getInteger(R.integer.forum_module_id));
		Fragment fragment = new ForumAccountFragment();
		fragment.setArguments(arguments);
		// replace, not add, drops the current screen, so repeated refreshes never stack fragments
		// in android.R.id.content.
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 3: ForumSignInActivity, started by the account screen's Sign in row.
		if (requestCode == 3 && resultCode == RESULT_OK) {
			refresh();
		}
	}
}
