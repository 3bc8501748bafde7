/*
 * Shows a ForumStatisticsFragment under an action bar coloured by the theme and hands it every
 * extra of the starting intent as its arguments, so ARG_MODULE_ID reaches it unchanged.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.context.ApplicationContext;
import com.wellaren.forum.account.ForumStatisticsFragment;

/** The statistics screen of the module given as ARG_MODULE_ID. */
public class ForumStatisticsActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((ApplicationContext) getApplication()).themeManager.colorActionBar(getSupportActionBar());
		// On re-creation the fragment manager restores the fragment, so it is added only on a
		// first start.
		if (savedInstanceState == null) {
			Fragment fragment = new ForumStatisticsFragment();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}
}
