/*
 * Shows a forum module's statistics as a card of label/value rows, or an empty view when there are
 * none. onActivityCreated reads the module id and starts a StatisticsLoadTask, which fetches the
 * data off the UI thread and then fills the card. The options-menu refresh and a result with
 * request code 111 start the task again. StatisticsCard turns the list of LabelValue pairs into
 * rows and a header. Every layout choice checks whether the theme's PrimaryBgColor is "DARK".
 */
package com.wellaren.forum.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import android.widget.Toast;

import com.wellaren.task.BackgroundTask;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.LabelValue;
import com.wellaren.data.forum.ForumModule;
import com.wellaren.data.forum.ForumStatistics;
import com.wellaren.remote.forum.ForumResult;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.Logger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.huawei.themes.R;

import it.gmariotti.cardslib.library.view.CardViewNative;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class ForumStatisticsFragment extends Fragment {
	protected ApplicationContext appContext;
	protected long moduleId;
	private ForumModule module;
    private CardViewNative statisticsCard;
    private TextView emptyView;
    /**
     * The most recently started task; the refresh handler reads its status to avoid starting a
     * second load while one is still running.
     */
    private StatisticsLoadTask loadTask;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		appContext = (ApplicationContext) getActivity().getApplicationContext();
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Picks the dark or light layout from the theme; any other PrimaryBgColor value gets the
		// light one.
		if ((appContext.themeManager.theme.PrimaryBgColor).equals("DARK")) {
			return inflater.inflate(R.layout.forum_statistics_dark, null);
		}
		else {
			return inflater.inflate(R.layout.forum_statistics_light, null);
		}	
	}
	
	@Override
	public final void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);

		// Bundle.getLong returns 0 when the key is absent, so a missing argument loads module id 0
		// rather than failing here.
		moduleId = getArguments().getLong("ARG_MODULE_ID");
		
		// Look up the forum module
		module = appContext.forumManager.getModule(moduleId);
		
        // Views are looked up through the activity, not this fragment's root view, and stay hidden
        // until the first load result decides which one to show.
        statisticsCard = getActivity().findViewById(R.id.card_statistics_stats);
        statisticsCard.setVisibility(View.GONE);
        
        emptyView = getActivity().findViewById(R.id.empty);
        emptyView.setVisibility(View.GONE);
				
		loadTask = new StatisticsLoadTask();
		loadTask.execute();
	}
	
	@Override	
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.forum_statistics_option_menu, menu);
		
		try {
			MenuItem menuItem = menu.findItem(R.id.menu_refresh);
			// Color.parseColor throws on a malformed ActionBarBgColor; the catch logs it and
			// leaves the icon as inflated from the menu resource.
			int menuColor=ColorUtils.getContrastColor(Color.parseColor(appContext.themeManager.theme.ActionBarBgColor));
			if (menuColor==Color.WHITE)
			{
				menuItem.setIcon(R.drawable.ic_refresh_white_24dp);
			}
			else
			{
				menuItem.setIcon(R.drawable.ic_refresh_black_24dp);
			}
		}
		catch (Exception e)
		{
			Logger.error(e);
		}
	}

	@Override
	public final boolean onOptionsItemSelected (MenuItem item) {
		switch (item.getItemId()) {
    		case R.id.menu_refresh:
    			// A refresh tap while a load is still running is ignored, so repeated taps start
    			// only one request.
    			if (loadTask != null && loadTask.status != BackgroundTask.Status.FINISHED) {
    				break;
    			}
    			loadTask = new StatisticsLoadTask();
    			loadTask.execute();
    			break;
		}
		// Returns the superclass result even when the refresh item was handled here.
		return super.onOptionsItemSelected(item);
	}
	
	@Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request code 111 reloads, whatever the resultCode, and without the
        // running-task check the refresh menu uses.
        if (requestCode == 111) {
        	// Refresh fragment
			loadTask = new StatisticsLoadTask();
			loadTask.execute();
        }
    }
	
    private final class StatisticsLoadTask extends BackgroundTask {

		@Override
		protected final void onPostExecute(Object result) {
			//Do the UI work here.
			ForumResult<ForumStatistics> fetchResult = (ForumResult<ForumStatistics>) result;
			// The task can finish after the fragment is detached; getString and the view updates
			// below need an attached fragment, so the result is dropped.
			if (!isAdded()) {
				return;
			}

			// load UI
			if (fetchResult != null && fetchResult.success && fetchResult.data != null) {
				// Uses the default locale's number format, so 12345 shows as "12,345" in a US
				// locale.
				DecimalFormat numberFormat = new DecimalFormat();
		        List<LabelValue> listItem = new ArrayList<LabelValue>();
		        
				// Each statistic the server left null is skipped, so the card holds only the
				// values present, in this fixed order.
				if (fetchResult.data.totalThreads != null) {
					LabelValue item = new LabelValue();
					item.label = getString(R.string.total_threads);
					item.value = numberFormat.format(fetchResult.data.totalThreads);

					listItem.add(item);
				}
				
				if (fetchResult.data.totalPosts != null) {
					LabelValue item = new LabelValue();
					item.label = getString(R.string.total_posts);
					item.value = numberFormat.format(fetchResult.data.totalPosts);

					listItem.add(item);
				}
				
				if (fetchResult.data.totalMembers != null) {
					LabelValue item = new LabelValue();
					item.label = getString(R.string.total_members);
					item.value = numberFormat.format(fetchResult.data.totalMembers);

					listItem.add(item);
				}
				
				if (fetchResult.data.activeMembers != null) {
					LabelValue item = new LabelValue();
					item.label = getString(R.string.active_members);
					item.value = numberFormat.format(fetchResult.data.activeMembers);

					listItem.add(item);
				}
				
				if (fetchResult.data.totalOnline != null) {
					LabelValue item = new LabelValue();
					item.label = getString(R.string.total_online);
					item.value = numberFormat.format(fetchResult.data.totalOnline);

					listItem.add(item);
				}
				
				if (fetchResult.data.guestOnline != null) {
					LabelValue item = new LabelValue();
					item.label = getString(R.string.guest_online);
					item.value = numberFormat.format(fetchResult.data.guestOnline);

					listItem.add(item);
				}
				
				// A successful result with every field null still shows the empty view instead of
				// an empty card.
				if (listItem.size() > 0) {

					StatisticsCard card = new StatisticsCard(appContext);
					card.statistics = listItem;
					card.w();

                    // Set card in the cardView
                    if (statisticsCard.getCard() == null) {
                        statisticsCard.setCard(card);
                    } else {
                        statisticsCard.a(card);
                    }
					statisticsCard.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
				} else {
					statisticsCard.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				}
				
			} else {
				statisticsCard.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				
				// Failure shows a toast only when the result carries a non-empty message; a null
				// result just shows the empty view.
				if (fetchResult != null && fetchResult.message != null && fetchResult.message.length() > 0) {
					Toast.makeText(getActivity(), fetchResult.message,
							   Toast.LENGTH_LONG).show();	
				}
			}
			
			try {
				// The progress bar fades out in both the success and failure cases;
				// FadeOutListener hides it once the animation ends.
				if (getView() != null) {
                    ProgressBar progressLayout = getView().findViewById(R.id.progress);
                    Animation fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
                    fadeOutAnimation.setAnimationListener(new FadeOutListener(progressLayout));
                    progressLayout.startAnimation(fadeOutAnimation);
				}
			}
			catch (Exception ex) {
				Logger.error(ex);	
			}
		}

		@Override
		protected final Object doInBackground() {
			return loadStatistics();
		}

		@Override
		protected final void onCancelled() {

		}
		
		@Override
		protected final void onPreExecute() {
			// Show the progress bar.
			try {
				// getView() can be null here, and the resulting exception is logged rather than
				// stopping the load.
				ProgressBar progressLayout = getView().findViewById(R.id.progress);
				progressLayout.setVisibility(View.VISIBLE);
			} catch (Exception ex) {
				Logger.error(ex);
			}
		}	
		
		final private ForumResult<ForumStatistics> loadStatistics() {
	        try {
	        	// Forum info is loaded before the statistics request when the cached module lacks
	        	// it. Any exception from either call is logged and turned into a null result.
	        	if (module.forumInfo == null) {
	        		appContext.forumManager.loadForumInfo(moduleId);
	        	}
				return appContext.forumManager.getStatistics(moduleId);
			} catch (Exception ex) {
				Logger.error(ex);
			}
	        return null;
	    }

    }
    
	/**
	 * Sets the progress bar to GONE when the fade-out ends, so it stays hidden instead of
	 * reappearing after the animation.
	 */
	final class FadeOutListener implements Animation.AnimationListener {
		private ProgressBar progressBar = null;
		
		public FadeOutListener(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}
		@Override
		public void onAnimationEnd(Animation anim) {
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation anim) {
			
		}

		@Override
		public void onAnimationStart(Animation anim) {
			
		}
		
	}
	
    /**
     * Card built from the statistics list; onPostExecute must assign statistics before calling
     * w().
     */
    public final class StatisticsCard extends it.gmariotti.cardslib.library.prototypes.a_2 {

        List<LabelValue> statistics;
        private List<it.gmariotti.cardslib.library.prototypes.a_2.c_2> cardItems;

    	public StatisticsCard(Context context) {
    		super(context);
    	}

    	@Override
    	protected final void b() {
    		a(false);
    	}
    	
        @Override
        protected final it.gmariotti.cardslib.library.a.i a() {
            // Init a Header
        	StatisticsHeaderCard cardHeader = new StatisticsHeaderCard(v);
        	// Only the title is set, so imageUrl stays null and the header hides its icon.
        	cardHeader.A = getString(R.string.statistics);
            return cardHeader;
        }

    	@Override
    	protected final List<it.gmariotti.cardslib.library.prototypes.a_2.c_2> c() {
    		// The row list is rebuilt from statistics on every call; a null statistics list throws
    		// at the loop below.
    		cardItems=new ArrayList<it.gmariotti.cardslib.library.prototypes.a_2.c_2>();

        	for (LabelValue statistic : statistics) {
        		StatisticsRowItem rowItem = new StatisticsRowItem(this);
        		rowItem.label = statistic.label;
        		rowItem.value = statistic.value;
        		rowItem.iconRes = R.drawable.ic_view_list_grey600_18dp;

        		cardItems.add(rowItem);
        	}
    		return cardItems;
    	}

    	@Override
    	public final View a(it.gmariotti.cardslib.library.prototypes.a_2.c_2 cardItem, View viewItem) {

			TextView label = viewItem.findViewById(R.id.row_label);
			TextView value = viewItem.findViewById(R.id.row_value);
			ImageView icon = viewItem.findViewById(R.id.icon);
			
    		final StatisticsRowItem rowItem = (StatisticsRowItem) cardItem;
    		label.setText(rowItem.label);
    		// Values longer than 20 characters are cut to their first 19 plus "...", so a
    		// 25-character value shows as 22 characters; tapping the row shows the full value.
    		if (rowItem.value.length() > 20) {
    			value.setText(rowItem.value.substring(0, 19) + "...");
    		}
    		else {
    			value.setText(rowItem.value);
    		}
    		
    		icon.setImageResource(rowItem.iconRes);
    		// Every row icon gets the same fixed tint with alpha 200 of 255.
    		icon.setColorFilter(Color.argb(200, 60, 178, 239));
    		
    		return viewItem;
    	}

        @Override
        public final int d() {
			// Row layout follows the same DARK check as the fragment layout.
			if ((appContext.themeManager.theme.PrimaryBgColor).equals("DARK")) {
				return R.layout.forum_statistics_cardwithlist_item_dark;
			}
			else {
				return R.layout.forum_statistics_cardwithlist_item_light;
			}
        }
        
    	public final class StatisticsRowItem extends it.gmariotti.cardslib.library.prototypes.a_2.a_3 {

    		public String label;
    		public String value;
    		public int iconRes;

        	public StatisticsRowItem(it.gmariotti.cardslib.library.a.b_2 cardParent) {
    			super(cardParent);
    			// Tapping a row shows its full, untruncated value in a long toast.
    			this.a(new it.gmariotti.cardslib.library.prototypes.a_2.d_2() {
                    @Override
                    public final void a(it.gmariotti.cardslib.library.prototypes.a_2.c_2 cardItem) {
                    	StatisticsRowItem tappedRow = (StatisticsRowItem)cardItem;
                    	Toast.makeText(appContext, tappedRow.value, Toast.LENGTH_LONG).show();                
                    }
    			});
    		}

        }
        
        public final class StatisticsHeaderCard extends it.gmariotti.cardslib.library.a.i {
            public String imageUrl;

            public StatisticsHeaderCard(Context context) {
                // The header always uses this one layout, whatever the theme; only its title color
                // changes.
                super(context, R.layout.forum_statistics_cardwithlist_header_info);
            }

            @Override
            public final void a(View view){
                if (view!=null) {
                    SimpleDraweeView image = view.findViewById(R.id.card_header_ico);
                    if (image != null) {
                    	// A null or empty imageUrl hides the icon view instead of loading an
                    	// image.
                    	if (TextUtils.isEmpty(imageUrl)) {
                    		image.setVisibility(View.GONE);
                    	}
                    	else {
	                        try {
	
	                        	Uri uri = Uri.parse(imageUrl);
	                    		// Passing the old controller lets Fresco reuse it when the header
	                    		// is bound again; a bad URI is caught and logged, leaving the view
	                    		// as it was.
	                    		image.setController(Fresco.newDraweeControllerBuilder()
	                    		    .setImageRequest(ImageRequestBuilder.newBuilderWithSource(uri).build())
	                    		    .setAutoPlayAnimations(false)
	                    		    .setOldController(image.getController())
	                    		    .build());
	                    	}
	                        catch (Exception ex)
	                        {
	                            Logger.error(ex);
	                        }
                    	}
                    }
                    
                    TextView title = view.findViewById(R.id.card_header_title);
                    if (title != null){
                        title.setText(A);
                		// Title color follows the theme with the same DARK check used for the
                		// layouts.
                		if ((appContext.themeManager.theme.PrimaryBgColor).equals("DARK")) {
                	        title.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
                		}
                		else {
                	        title.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
                		}
                    }

                }
            }
        }

    }
}
