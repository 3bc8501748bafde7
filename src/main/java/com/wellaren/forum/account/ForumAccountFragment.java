/*
 * Shows a forum module's account screen as two cards, one for the user's account actions and one
 * for forum-wide links, and routes taps on their rows to the matching forum activities. Once the
 * activity is created, the fragment reads the module id, hides both cards and starts
 * LoadCardsTask. That task fetches missing forum info and the user in the background, then builds
 * fresh cards, shows them and fades the progress bar out. The options menu is rebuilt after each
 * load and holds a search box whose submitted query opens the search activity. Signing out clears
 * the module's user and stored credentials before SignOutTask signs out through the forum manager.
 */
package com.wellaren.forum.account;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumModule;
import com.wellaren.forum.BaseFragment;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.Logger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.huawei.themes.R;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;
import it.gmariotti.cardslib.library.prototypes.a_2;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to its own search view, so query submit and close events come back to this fragment.
 */
public final class ForumAccountFragment extends BaseFragment implements SearchView.OnCloseListener,
		SearchView.OnQueryTextListener {
	/**
	 * Action view of the search menu item; it is only set when the item is made visible.
	 */
	private SearchView searchView;
	/**
	 * Kept so that a submitted query can collapse the action view.
	 */
	protected MenuItem searchItem = null;

	private CardViewNative accountCard;
	private CardViewNative forumCard;

	/**
	 * Application-wide context holding the theme, forum and credential managers; it is assigned in
	 * onCreate and is null before then.
	 */
	protected ApplicationContext context;
	/**
	 * Id of the forum module shown, read from the "ARG_MODULE_ID" argument and passed to every
	 * activity started from here.
	 */
	protected long moduleId;

	/**
	 * Latest load; refresh checks its status so that a second load does not start while one is
	 * running.
	 */
	private LoadCardsTask loadTask;
	/**
	 * Module taken from the forum manager; its forumInfo and user fields are filled by the load
	 * and cleared by sign out.
	 */
	private ForumModule account;

	public ForumAccountFragment() {
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, Android never calls onCreateOptionsMenu for this fragment, so the search
		// and refresh items would not appear.
		this.setHasOptionsMenu(true);
		// The cast requires the app's Application object to be an ApplicationContext.
		this.context = (ApplicationContext) this.getActivity().getApplicationContext();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Template lookup
		View v = null;
		// Only a primary background string of exactly "DARK" gives the dark layout; any other
		// value gives the light one.
		if (context.themeManager.theme.PrimaryBgColor.equals("DARK")) {
			v = inflater.inflate(R.layout.forum_account_dark, null);
		} else {
			v = inflater.inflate(R.layout.forum_account_light, null);
		}
		return v;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getArguments must be non-null here; a missing key reads as 0.
		moduleId = this.getArguments().getLong("ARG_MODULE_ID");
		account = context.forumManager.getModule(moduleId);

		// Looked up through the activity, so the card ids must be unique in the activity's whole
		// view tree.
		accountCard = this.getActivity().findViewById(R.id.card_account);
		// Both cards stay hidden until a load finishes and fills them.
		accountCard.setVisibility(View.GONE);
		forumCard = this.getActivity().findViewById(R.id.card_forum);
		forumCard.setVisibility(View.GONE);

		loadTask = new LoadCardsTask();
		loadTask.execute();
	}

	/**
	 * Runs fetchAccountState off the UI thread, then rebuilds both cards on completion; a new
	 * instance is created for each load.
	 */
	private final class LoadCardsTask extends BackgroundTask {
		@Override
		protected final void onPreExecute() {
			// A failure to find the bar is only logged, and the load still goes ahead.
			try {
				ProgressBar bar = getView().findViewById(R.id.progress);
				bar.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				Logger.error(e);
			}
		}

		@Override
		protected final Object doInBackground() {
			return fetchAccountState();
		}

		@Override
		protected final void onPostExecute(Object result) {
			// The task can finish after the fragment is detached; skipping the work then avoids
			// getString and view calls on a fragment with no activity.
			if (isAdded()) {

				// New card objects are built on every load, so their rows reflect the module state
				// just fetched.
				AccountCard accountCardData = new AccountCard(context);
				accountCardData.w();
				// On the first load the empty view gets the card directly; later loads take the
				// other branch with the new card.
				if (accountCard.getCard() == null) {
					accountCard.setCard(accountCardData);
				} else {
					accountCard.a(accountCardData);
				}
				accountCard.setVisibility(View.VISIBLE);

				ForumInfoCard forumCardData = new ForumInfoCard(context);
				forumCardData.w();
				if (forumCard.getCard() == null) {
					forumCard.setCard(forumCardData);
				} else {
					forumCard.a(forumCardData);
				}
				forumCard.setVisibility(View.VISIBLE);
				// The search item follows the forum info and user just loaded.
				getActivity().invalidateOptionsMenu();

				try {
					if (getView() != null) {
						ProgressBar bar = getView().findViewById(R.id.progress);
						Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
						// The listener sets the bar to GONE when the fade ends.
						animation.setAnimationListener(new ProgressFadeListener(bar));
						bar.startAnimation(animation);
					}
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}

		@Override
		protected final void onCancelled() {

		}

		/**
		 * Returns true when both steps succeed and false when either throws; onPostExecute builds
		 * the cards either way, from whatever module state exists.
		 */
		private Boolean fetchAccountState() {
			try {
				// Get forum info
				if (account.forumInfo == null) {
					// Fetched only when absent, so a refresh does not reload forum info that is
					// already there.
					context.forumManager.loadForumInfo(moduleId);
				}

				// Initialize
				if (account.user == null) {
					// Stored credentials go to the manager only when it has none, so credentials
					// already in the manager take precedence.
					if (!context.forumManager.hasCredentials()) {
						String username = context.credentialStore.getUserName(account);
						String password = context.credentialStore.getPassword(account);
						context.forumManager.setCredentials(username, password);
					}
					// The user load runs after the credentials are in place, whether they were
					// already held or just read from the store.
					context.forumManager.loadUser(moduleId);
				}
				return true;
			} catch (Exception e) {
				// An exception in the first step also skips the user load.
				Logger.error(e);
				return false;
			}
		}
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// The menu is rebuilt on each invalidateOptionsMenu call, including the one made after
		// every load.
		inflater.inflate(R.menu.forum_browse_option_menu, menu);

		try {
			MenuItem refreshItem = menu.findItem(R.id.menu_refresh);

			searchItem = menu.findItem(R.id.menu_search);

			// Operator precedence groups this as (no guest search and not signed in) or host not
			// MainActivity. Example: guest search off, signed in and hosted by MainActivity gives
			// false, so the item shows; the same user in another host activity gets a hidden item.
			if (account.allowsGuestSearch() == false && account.isSignedIn() == false || !(getActivity() instanceof MainActivity)) {
				searchItem.setVisible(false);
			} else {
				searchItem.setVisible(true);

				searchView = (SearchView) searchItem.getActionView();
				// Search setup has its own catch, so the icon tinting below still runs if it
				// fails.
				try {
					searchView.setIconifiedByDefault(true);
					searchView.setQueryHint(getString(R.string.search_hint));
					SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
					if (searchManager != null) {
						// The searchable configuration comes from the host activity's component;
						// if none is declared, the info is null.
						SearchableInfo info = searchManager.getSearchableInfo(this.getActivity().getComponentName());
						searchView.setSearchableInfo(info);
					}

					searchView.setOnQueryTextListener(this);
					searchView.setOnCloseListener(this);
				} catch (Exception e) {
					Logger.error(e);
				}

				// White icons are used when the contrast color computed for the action bar
				// background is white, black ones otherwise. The color string must parse, or the
				// outer catch logs and skips the rest. Icons are only set on this branch, so when
				// search is hidden the refresh icon keeps its default.
				if (ColorUtils.getContrastColor(Color.parseColor(context.themeManager.theme.ActionBarBgColor)) == Color.WHITE) {
					refreshItem.setIcon(R.drawable.ic_refresh_white_24dp);
					searchItem.setIcon(R.drawable.ic_search_white_24dp);
				} else {
					refreshItem.setIcon(R.drawable.ic_refresh_black_24dp);
					searchItem.setIcon(R.drawable.ic_search_black_24dp);
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_refresh:
				// A tap while a load is running does nothing. Example: the first load is still
				// running, so a tap is ignored; once it is FINISHED, the next tap starts a new
				// load.
				if (loadTask == null || loadTask.status == BackgroundTask.Status.FINISHED) {
					loadTask = new LoadCardsTask();
					loadTask.execute();
				}
				break;
		}
		// The superclass result is returned, so the refresh tap is not reported as consumed here.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 111 reloads the cards; other results change nothing here.
		if (requestCode == 111) {
			// Unlike refresh, this starts a new load without checking whether the previous one is
			// still running.
			loadTask = new LoadCardsTask();
			loadTask.execute();
		}
	}

	/**
	 * A view animation only changes how the bar is drawn, so setting GONE at the end keeps the bar
	 * from showing again once the fade is over.
	 */
	final class ProgressFadeListener implements Animation.AnimationListener {
		private ProgressBar progressBar;

		public ProgressFadeListener(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		@Override
		public final void onAnimationStart(Animation animation) {
			// NOP
		}

		@Override
		public final void onAnimationRepeat(Animation animation) {
			// NOP
		}

		@Override
		public final void onAnimationEnd(Animation animation) {
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public final boolean onClose() {
		// Returning false lets the search view run its default close behavior.
		return false;
	}

	/**
	 * Android needs FLAG_ACTIVITY_NEW_TASK here because the search activity is started from the
	 * application context rather than an activity.
	 */
	@Override
	public final boolean onQueryTextSubmit(String query) {
		Intent intent = new Intent(context, ForumSearchActivity.class);
		intent.putExtra("ARG_MODULE_ID", moduleId);
		intent.putExtra("ARG_SEARCH_QUERY", query);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		// Collapses the search box so it is closed when the user returns.
		searchItem.collapseActionView();
		// True marks the submit as handled, so the search view takes no default action with the
		// query.
		return true;
	}

	@Override
	public final boolean onQueryTextChange(String newText) {
		// False leaves typing to the search view's default handling; nothing runs on each
		// keystroke.
		return false;
	}

	/*
	 * AccountCard
	 */
	public final class AccountCard extends a_2 {
		/**
		 * Rebuilt from scratch on each call to c.
		 */
		private List<c_2> items = null;

		public AccountCard(Context context) {
			super(context);
		}

		@Override
		protected final i a() {
			AccountHeader header = new AccountHeader(v);
			// Requires account.user to be non-null whenever isSignedIn is true, since the name is
			// read without a check. Otherwise imageUrl stays null and the default avatar shows.
			if (account.isSignedIn() && !TextUtils.isEmpty(account.user.userName)) {
				header.A = account.user.userName;
				header.imageUrl = account.user.avatarUrl;
			} else {
				header.A = getString(R.string.account);
			}
			return header;
		}

		@Override
		protected final void b() {
			a(false);
		}

		@Override
		protected final List<c_2> c() {
			// Rows depend only on sign-in state and module features. Example: signed out, with
			// forum info loaded and signUpFlag "1", gives SIGNIN, SIGNUP; signed in with messages
			// but no conversations gives MESSAGE, PROFILE, SIGNOUT.
			items = new ArrayList<c_2>();

			if (!account.isSignedIn()) {
				AccountRow signInCardRow = new AccountRow(this);
				signInCardRow.title = getString(R.string.sign_in);
				signInCardRow.key = "SIGNIN";
				signInCardRow.iconRes = R.drawable.ic_person_grey600_18dp;
				items.add(signInCardRow);
			}

			// The sign-up row needs the forum info loaded and its flag exactly "1"; a null info or
			// flag hides it.
			if (!account.isSignedIn() && account.forumInfo != null && account.forumInfo.signUpFlag != null
					&& account.forumInfo.signUpFlag.equals("1")) {
				AccountRow signUpCardRow = new AccountRow(this);
				signUpCardRow.title = getString(R.string.sign_up);
				signUpCardRow.key = "SIGNUP";
				signUpCardRow.iconRes = R.drawable.ic_person_grey600_18dp;
				items.add(signUpCardRow);
			}

			// The message and conversation rows are decided separately, so a forum that supports
			// both gets both.
			if (account.isSignedIn() && account.supportsMessages()) {
				AccountRow messageCardRow = new AccountRow(this);
				messageCardRow.title = getString(R.string.messages);
				messageCardRow.key = "MESSAGE";
				messageCardRow.iconRes = R.drawable.ic_message_grey600_18dp;
				items.add(messageCardRow);
			}

			if (account.isSignedIn() && account.supportsConversations()) {
				AccountRow conversationCardRow = new AccountRow(this);
				conversationCardRow.title = getString(R.string.conversations);
				conversationCardRow.key = "CONVERSATION";
				conversationCardRow.iconRes = R.drawable.ic_message_grey600_18dp;
				items.add(conversationCardRow);
			}

			if (account.isSignedIn()) {
				AccountRow profileCardRow = new AccountRow(this);
				profileCardRow.title = getString(R.string.profile);
				profileCardRow.key = "PROFILE";
				profileCardRow.iconRes = R.drawable.ic_account_circle_grey600_48dp;
				items.add(profileCardRow);
			}

			if (account.isSignedIn()) {
				AccountRow signOutCardRow = new AccountRow(this);
				signOutCardRow.title = getString(R.string.sign_out);
				signOutCardRow.key = "SIGNOUT";
				signOutCardRow.iconRes = R.drawable.ic_person_grey600_18dp;
				items.add(signOutCardRow);
			}

			return items;
		}

		@Override
		public final View a(c_2 card, final View view) {
			// The item layout returned by d must contain row_label, row_value and icon, or a call
			// on a null view throws.
			final TextView labelView = view.findViewById(R.id.row_label);
			final TextView valueView = view.findViewById(R.id.row_value);
			final ImageView iconView = view.findViewById(R.id.icon);

			// The cast holds because c only adds AccountRow items to this card.
			AccountRow accountRow = (AccountRow) card;
			labelView.setText(accountRow.title);
			valueView.setText(accountRow.value);
			iconView.setImageResource(accountRow.iconRes);
			// Every icon gets the same tint, alpha 200 over RGB 60, 178, 239, whatever the theme.
			iconView.setColorFilter(Color.argb(200, 60, 178, 239));

			return view;
		}

		/**
		 * One row of the account card: the key decides what a tap does, and the title and iconRes
		 * decide what is shown.
		 */
		public final class AccountRow extends a_3 {
			public String title;
			public String value;
			public String key;
			public int iconRes;

			public AccountRow(b_2 parentCard) {
				super(parentCard);
				// Each row gets its own click handler, which dispatches on the row's key; a key
				// with no branch does nothing.
				a(new d_2() {
					@Override
					public final void a(c_2 card) {
						AccountRow currentRow = (AccountRow) card;
						// Android needs FLAG_ACTIVITY_NEW_TASK for each of these launches because
						// they start from the application context; each passes the module id.
						if (currentRow.key.equals("MESSAGE")) {
							Intent intent = new Intent(context, ForumMessageActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						} else if (currentRow.key.equals("CONVERSATION")) {
							Intent intent = new Intent(context, ForumConversationActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						} else if (currentRow.key.equals("SETTINGS")) {
							Intent intent = new Intent(context, ForumSettingsActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						} else if (currentRow.key.equals("PEOPLE")) {
							Intent intent = new Intent(context, ForumPeopleActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						} else if (currentRow.key.equals("PROFILE")) {
							// Checked again at tap time, so a tap while signed out does nothing;
							// the profile gets the user's name and id.
							if (account.isSignedIn()) {
								Intent intent = new Intent(context, ForumProfileActivity.class);
								intent.putExtra("ARG_MODULE_ID", moduleId);
								intent.putExtra("ARG_USER_NAME", account.user.userName);
								intent.putExtra("ARG_USER_ID", account.user.userId);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent);
							}
						} else if (currentRow.key.equals("SIGNIN")) {
							// Sign in and sign up use the host activity's startActivityForResult
							// with codes 3 and 7, so their results are delivered to the activity.
							Intent intent = new Intent(context, ForumSignInActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivityForResult(intent, 3);
						} else if (currentRow.key.equals("SIGNUP")) {
							Intent intent = new Intent(context, ForumSignUpActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivityForResult(intent, 7);
						} else if (currentRow.key.equals("SIGNOUT")) {
							// Sign-out needs confirmation; "no" only dismisses the dialog.
							new AlertDialog.Builder(getActivity()).setIcon(android.R.drawable.ic_dialog_alert).setMessage(
									getString(R.string.sign_out_prompt)).setPositiveButton(getString(R.string.yes),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Local state goes first: the user and the stored
											// credentials. SignOutTask then clears the
											// manager's copies, so a later fetchAccountState has
											// nothing to sign back in with.
											account.user = null;
											context.credentialStore.setUserName(account, null);
											context.credentialStore.setPassword(account, null);
											// Runs in the background; the host refresh after it
											// does not wait for it, and its cast requires the host
											// to be MainActivity.
											new SignOutTask().execute();
											((MainActivity) getActivity()).refresh();
										}
									}).setNegativeButton(getString(R.string.no), null).show();
						}
					}
				});
			}
		}

		/**
		 * Header of the account card; it shows imageUrl as the avatar, or a theme default when
		 * imageUrl is empty.
		 */
		public final class AccountHeader extends i {
			public String imageUrl;

			public AccountHeader(Context context) {
				super(context, R.layout.forum_account_cardwithlist_header_main);
			}

			@Override
			public final void a(View view) {
				// The view and its parts are null-checked, so a layout without the icon or title
				// just skips that part.
				if (view != null) {
					SimpleDraweeView imageView = view.findViewById(R.id.card_header_ico);
					if (imageView != null) {
						try {
							// Empty covers both null and "", as in the signed-out header.
							if (TextUtils.isEmpty(imageUrl)) {
								if (context.themeManager.theme.PrimaryBgColor.equals("DARK")) {
									// Passing the old controller lets the drawee view reuse it;
									// animations are not played automatically.
									imageView.setController(Fresco.newDraweeControllerBuilder().setImageRequest(
											ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_dark).build())
											.setAutoPlayAnimations(false).setOldController(imageView.getController()).build());
								} else {
									imageView.setController(Fresco.newDraweeControllerBuilder().setImageRequest(
											ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_light).build())
											.setAutoPlayAnimations(false).setOldController(imageView.getController()).build());
								}
							} else {
								// A URL that fails to parse throws inside the try and is only
								// logged, leaving the icon as it was.
								imageView.setController(Fresco.newDraweeControllerBuilder().setImageRequest(
										ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).build())
										.setAutoPlayAnimations(false).setOldController(imageView.getController()).build());
							}
						} catch (Exception e) {
							Logger.error(e);
						}
					}
					TextView mTitleView = view.findViewById(R.id.card_header_title);
					if (mTitleView != null) {
						mTitleView.setText(A);
						// The title color follows the same "DARK" test as the layouts.
						if (context.themeManager.theme.PrimaryBgColor.equals("DARK")) {
							mTitleView.setTextColor(context.getResources().getColor(R.color.theme_dark_title));
						} else {
							mTitleView.setTextColor(context.getResources().getColor(R.color.theme_light_title));
						}
					}
				}
			}
		}

		@Override
		public final int d() {
			int layout;
			// Both item layouts must hold the row views that a(c_2, View) binds.
			if (context.themeManager.theme.PrimaryBgColor.equals("DARK")) {
				layout = R.layout.forum_account_cardwithlist_item_dark;
			} else {
				layout = R.layout.forum_account_cardwithlist_item_light;
			}
			return layout;
		}
	}

	/*
	 * ForumInfoCard
	 */
	public final class ForumInfoCard extends a_2 {
		private List<c_2> items = null;

		public ForumInfoCard(Context context) {
			super(context);
		}

		@Override
		protected final i a() {
			// The title is always the forum string; imageUrl is not assigned here, so the header
			// hides its icon.
			ForumInfoHeader header = new ForumInfoHeader(v);
			header.A = getString(R.string.forum);
			return header;
		}

		@Override
		protected final void b() {
			a(false);
		}

		@Override
		protected final List<c_2> c() {
			items = new ArrayList<c_2>();

			// People needs the forum info loaded and the module unrestricted, then either a people
			// flag of "1" or a signed-in user. Example: flag "0", signed in and unrestricted gives
			// the row; the same module while signed out does not.
			boolean hasPeople = false;
			// People item
			if (account.forumInfo != null && !account.isRestricted()
					&& (account.forumInfo.peopleFlag != null && account.forumInfo.peopleFlag.equals("1") || account.isSignedIn())) {
				hasPeople = true;
			}
			if (hasPeople) {
				ForumInfoRow forumInfoRow = new ForumInfoRow(this);
				forumInfoRow.title = getString(R.string.people);
				forumInfoRow.key = "PEOPLE";
				forumInfoRow.iconRes = R.drawable.ic_group_grey600_48dp;
				items.add(forumInfoRow);
			}

			// Statistics item
			ForumInfoRow forumInfoRow = new ForumInfoRow(this);
			// Statistics is added unconditionally, so the list always holds one or two rows.
			forumInfoRow.title = getString(R.string.statistics);
			forumInfoRow.key = "STATISTICS";
			forumInfoRow.iconRes = R.drawable.ic_view_list_grey600_18dp;
			items.add(forumInfoRow);

			return items;
		}

		@Override
		public final View a(c_2 card, final View view) {
			final TextView labelView = view.findViewById(R.id.row_label);
			final TextView valueView = view.findViewById(R.id.row_value);
			final ImageView iconView = view.findViewById(R.id.icon);

			// The cast holds because c only adds ForumInfoRow items to this card.
			ForumInfoRow forumInfoRow = (ForumInfoRow) card;
			labelView.setText(forumInfoRow.title);
			valueView.setText(forumInfoRow.value);
			iconView.setImageResource(forumInfoRow.iconRes);
			iconView.setColorFilter(Color.argb(200, 60, 178, 239));

			return view;
		}

		/**
		 * A row of the forum card; its click handler only acts on the STATISTICS and PEOPLE keys.
		 */
		public final class ForumInfoRow extends a_3 {
			public String title;
			public String value;
			public String key;
			public int iconRes;

			public ForumInfoRow(b_2 parentCard) {
				super(parentCard);

				a(new d_2() {
					@Override
					public final void a(c_2 card) {
						ForumInfoRow currentRow = (ForumInfoRow) card;
						// Both branches pass only the module id and use NEW_TASK, because they
						// start from the application context.
						if (currentRow.key.equals("STATISTICS")) {
							Intent intent = new Intent(context, ForumStatisticsActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						} else if (currentRow.key.equals("PEOPLE")) {
							Intent intent = new Intent(context, ForumPeopleActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
					}
				});
			}
		}

		/**
		 * Unlike the account header, an empty imageUrl hides the icon instead of showing a default
		 * avatar.
		 */
		public final class ForumInfoHeader extends i {
			public String imageUrl;

			public ForumInfoHeader(Context context) {
				super(context, R.layout.forum_account_cardwithlist_header_main);
			}

			@Override
			public final void a(View view) {
				if (view != null) {
					SimpleDraweeView imageView = view.findViewById(R.id.card_header_ico);
					if (imageView != null) {
						if (TextUtils.isEmpty(imageUrl)) {
							imageView.setVisibility(View.GONE);
						} else {
							try {
								imageView.setController(Fresco.newDraweeControllerBuilder().setImageRequest(
										ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).build()).setAutoPlayAnimations(false).setOldController(
										imageView.getController()).build());
							} catch (Exception e) {
								Logger.error(e);
							}
						}
					}
					TextView mTitleView = view.findViewById(R.id.card_header_title);
					if (mTitleView != null) {
						mTitleView.setText(A);
						if (context.themeManager.theme.PrimaryBgColor.equals("DARK")) {
							mTitleView.setTextColor(context.getResources().getColor(R.color.theme_dark_title));
						} else {
							mTitleView.setTextColor(context.getResources().getColor(R.color.theme_light_title));
						}
					}
				}
			}
		}

		@Override
		public final int d() {
			int layout;
			if (context.themeManager.theme.PrimaryBgColor.equals("DARK")) {
				layout = R.layout.forum_account_cardwithlist_item_dark;
			} else {
				layout = R.layout.forum_account_cardwithlist_item_light;
			}
			return layout;
		}
	}

	/**
	 * Signs the module out through the forum manager off the UI thread, then clears the user name
	 * and password held by the manager.
	 */
	private final class SignOutTask extends BackgroundTask {
		private boolean signedOut;

		@Override
		protected final void onPreExecute() {

		}

		@Override
		protected final Object doInBackground() {
			// The fields are cleared only after signOut returns; if it throws, they keep their
			// values.
			signedOut = context.forumManager.signOut(moduleId);
			context.forumManager.userName = null;
			context.forumManager.password = null;
			return null;
		}

		@Override
		protected final void onPostExecute(Object result) {
			try {
				isAdded();
			} catch (Exception e) {
				Logger.error(e);
			}
		}

		@Override
		protected final void onCancelled() {

		}
	}
}
