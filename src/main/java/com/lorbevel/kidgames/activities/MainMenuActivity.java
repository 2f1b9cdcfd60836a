package com.lorbevel.kidgames.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.lorbevel.kidgames.R;
import com.lorbevel.kidgames.adapterElements.MainMenuGamesPagerAdapter;
import com.lorbevel.kidgames.animations.DisplayNextView;
import com.lorbevel.kidgames.animations.Flip3dAnimation;
import com.lorbevel.kidgames.database.KidsGamesDatabase;
import com.lorbevel.kidgames.database.KidsGamesDatabaseInitializator;
import com.lorbevel.kidgames.dialogs.AboutDialog;
import com.lorbevel.kidgames.interfaces.HitRecords;
import com.lorbevel.kidgames.manager.ResourceListManager;
import com.lorbevel.kidgames.manager.ResourceScoreboardManager;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Random;
import java.util.Vector;

public class MainMenuActivity extends Activity implements HitRecords {

	/* Main Menu Activity Member Variables Related */
	private LinearLayout rootLayout;
	private RelativeLayout bottomLayout;
	private TextView directionLeftText;
	private TextView directionRightText;
	private ImageButton aboutButton;
	private Button previousGameButton;
	private Button nextGameButton;
	private TextView title;
	private boolean isFirstLaunch;
	private String kidsGamesVersionName;

	/* Animation Related */
	private boolean isClickSwipe = true;
	private boolean isNext;
	private String nextGame, previousGame;
	private View viewDirectionLayoutDirections;
	

	/* View Pager Related */
	private ViewPager gamesViewPager;										// The view pager that holds all game thumbnails
	private MainMenuGamesPagerAdapter gamesViewPagerAdapter;					// The adapter that handles the view pager contents
	private CirclePageIndicator indicator;									// The view pager indicator

	/* Resources Related */
	private LayoutInflater myInflater;										// Defines layout inflater object that "inflates" layouts
	private ArrayList<ArrayList<Integer>> allPics;						// The card packs, each a list of resource ids
	private Typeface jandaSillyMonkey;										// Defines the comic font used in the app
	private ArrayList<String> gamesList;

	/* Shared Preferences Related */
	private SharedPreferences myPrefs;
	private SharedPreferences.Editor edit;
	private String gamesListDoOrder;
	private String gamesListMemory;
	private String gamesListOddOneOut;
	private int lastChoice;
	private String gamesListPairfinder;

	/* Animation Related */
	private AlphaAnimation fadeIn;
	private AlphaAnimation fadeOut;
	
	/* Analytics related */
	private GoogleAnalyticsTracker tracker;
	private static final String ANALYTICS_ID = "UA-00000000-0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Each setup step depends on the one before: preferences come before data members
		// (lastChoice), views before data members (rootLayout, gamesViewPager), data members
		// before design (gamesList) and before animation listeners (fadeIn, fadeOut), and the
		// tracker before the pager adapter. Any exception is only logged, so the remaining steps
		// are skipped.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.games_list_new_screen);
		try{
			setupGoogleAnalytics();
			setupSharedPreferences();			
			initializeUIComponents();
			initializeDataMembers();
			designUIComponents();
			setupComponentsListeners();
			setupAnimationListeners();
		}
		catch (Exception e){
			Log.d("debug","create:"+e.getMessage());
		}
		
		
	}

	private void setupAnimationListeners() {
		fadeIn.setAnimationListener( new Animation.AnimationListener(){

			@Override
			public void onAnimationStart(Animation animation) {
				
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				
			}
			
		});
		
		fadeOut.setAnimationListener( new Animation.AnimationListener(){

			@Override
			public void onAnimationStart(Animation animation) {
				
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				
			}
			
		});
	}

	private void setupGoogleAnalytics() {
		tracker = GoogleAnalyticsTracker.getInstance();
		 // The second argument is the tracker's dispatch period in seconds.
		 tracker.start(ANALYTICS_ID, 5, this);
		
		 tracker.trackPageView("/Main_Menu");
		
	}

	/**
	 * This method is dedicated only to the initialization of all components
	 * that need to be used in the game.
	 * 
	 */
	private void initializeUIComponents() {
		
		/* Fetching main layouts */
		rootLayout = (LinearLayout) this
				.findViewById(R.id.main_menu_root_layout);
		bottomLayout = (RelativeLayout) this
				.findViewById(R.id.main_manu_layout_bottom);
		myInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The direction layout is inflated twice and both copies are centred on top of each other.
		// This copy shows only the two buttons and is the one flipped. The copy below shows only
		// the trunk, so the trunk stays still while the buttons rotate.
		viewDirectionLayoutDirections = myInflater
				.inflate(R.layout.main_menu_directions, null);
		nextGameButton = (Button) viewDirectionLayoutDirections
				.findViewById(R.id.direction_layout_right);
		previousGameButton = (Button) viewDirectionLayoutDirections
				.findViewById(R.id.direction_layout_left);
		View hiddenTrunk = viewDirectionLayoutDirections
				.findViewById(R.id.direction_layout_trunk);
		hiddenTrunk.setVisibility(View.INVISIBLE);
		View viewDirectionsLayoutTrunk = myInflater.inflate(
				R.layout.main_menu_directions, null);
		viewDirectionsLayoutTrunk.findViewById(R.id.direction_layout_left)
				.setVisibility(View.INVISIBLE);
		viewDirectionsLayoutTrunk.findViewById(R.id.direction_layout_right)
				.setVisibility(View.INVISIBLE);
		// Added first so the trunk is drawn underneath the button copy.
		bottomLayout.addView(viewDirectionsLayoutTrunk);
		bottomLayout.addView(viewDirectionLayoutDirections);
		RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rparams.addRule(RelativeLayout.CENTER_IN_PARENT);
		viewDirectionLayoutDirections.setLayoutParams(rparams);
		viewDirectionsLayoutTrunk.setLayoutParams(rparams);

		aboutButton = (ImageButton) this
				.findViewById(R.id.main_menu_about_button);
		gamesViewPager = (ViewPager) this
				.findViewById(R.id.main_menu_games_viewpager);

		/* Fetching title's layout */
		title = (TextView) this.findViewById(R.id.main_menu_title);

		/* Fetching pages indicator */
		indicator = (CirclePageIndicator) this
				.findViewById(R.id.main_menu_page_indicator);
	}

	/**
	 * This method is dedicated to the initialization of all variables that are
	 * used by all the game
	 * 
	 */
	private void initializeDataMembers() {
		/* Setting last chosen game */
		lastChoice = myPrefs.getInt(PreferencesActivity.APP_PREFERENCES_CHOSEN_GAME, 0);
		
		// Both copies share one LayoutParams instance, so a change to rparams affects both.
		rootLayout.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.main_menu_background_grass));
		

		/**
		 * Loading games resources from modular resources elements
		 * (ResourceListManager).
		 */
		allPics = new ArrayList<ArrayList<Integer>>() {
			{
				
				add(new ResourceListManager(MainMenuActivity.this,
						"colors", 6).getCardPack());
				add(new ResourceListManager(MainMenuActivity.this,
						"fruits", 6).getCardPack());
				add(new ResourceListManager(MainMenuActivity.this,
						"letters", 6).getCardPack());
				add(new ResourceListManager(MainMenuActivity.this,
						"numbers", 6).getCardPack());
				add(new ResourceListManager(MainMenuActivity.this,
						"instruments", 6).getCardPack());
				add(new ResourceListManager(MainMenuActivity.this,
						"toys", 6).getCardPack());
			}
		};
		/*
		 * Shuffle the packs every time the main menu is loaded.
		 */
		allPics = shuffle(allPics);

		gamesList =  new ResourceListManager(this,
				"games_list", null).getGamesList();

		/*
		 * Set the game's adapter, that will hold the semantic names of the
		 * games.
		 */
		gamesViewPagerAdapter = new MainMenuGamesPagerAdapter(this,
				gamesList, allPics, Typeface.createFromAsset(getAssets(),
						"fonts/JandaSillyMonkey.ttf"), tracker);

		gamesViewPager.setAdapter(gamesViewPagerAdapter);

		// The indicator listener is not attached yet, so this does not save the page again. Its
		// labels are set by setupDirectionTables instead.
		gamesViewPager.setCurrentItem(lastChoice);

		/* Initializing animations */
		fadeIn = new AlphaAnimation(0.0f, 1.0f);
		fadeIn.setDuration(250);
		fadeOut = new AlphaAnimation(1.0f, 0.0f);
		fadeOut.setDuration(250);
		
		/* Getting the Kids Games version */
		try {
			// If the lookup fails, the version stays null and is passed to AboutDialog that way.
			kidsGamesVersionName = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * This method is dedicated to the design of all UI components.
	 * 
	 */
	private void designUIComponents() {

		jandaSillyMonkey = Typeface.createFromAsset(getAssets(),
				"fonts/JandaSillyMonkey.ttf");

		/* Setting the comic font */
		title.setTypeface(jandaSillyMonkey);
		nextGameButton.setTypeface(jandaSillyMonkey);
		previousGameButton.setTypeface(jandaSillyMonkey);
		setupDirectionTables(lastChoice);
	}
	
	/**
	 * Position 0 shows only "next" and the last position shows only "previous". This requires at
	 * least two games, or gamesList.get(1) fails at position 0.
	 */
	private void setupDirectionTables(int currentItem){
		/* Setting direction texts */
		if (currentItem == 0) {
			nextGameButton.setText(gamesList.get(currentItem + 1));
			nextGameButton.setVisibility(View.VISIBLE);
			previousGameButton.setVisibility(View.INVISIBLE);
		} else if (currentItem == gamesList.size() - 1) {
			previousGameButton.setText(gamesList.get(currentItem - 1));
			previousGameButton.setVisibility(View.VISIBLE);
			nextGameButton.setVisibility(View.INVISIBLE);
		} else {
			nextGameButton.setText(gamesList.get(currentItem + 1));
			nextGameButton.setVisibility(View.VISIBLE);
			previousGameButton.setText(gamesList.get(currentItem - 1));
			previousGameButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * This method is dedicated to the setup of all components' listeners
	 * 
	 */
	private void setupComponentsListeners() {
		/* Activating indication slider */
		indicator.setViewPager(gamesViewPager);

		nextGameButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stops onPageSelected from setting the labels itself. The new labels are handed
				// to DisplayNextView with the flip instead.
				isClickSwipe = false;
				// Captured before moving. After the move, the new next label is current + 2 and
				// the new previous label is current. For example, current 2 moves to page 3, with
				// next gamesList[4] and previous gamesList[2]. An index out of range gives an
				// empty label.
				final int current = gamesViewPager
						.getCurrentItem();
				gamesViewPager
						.setCurrentItem(gamesViewPager
								.getCurrentItem() + 1);
				try {
					nextGame = gamesList.get(current + 2);
				} catch (Exception e) {
					nextGame = "";
				}
				try {
					previousGame = gamesList.get(current);
				} catch (Exception e) {
					previousGame = "";
				}
				isNext = true;
				new Thread(new Runnable() {
					public void run() {
						runOnUiThread(new Runnable() {
							public void run() {
								applyRotation(
										viewDirectionLayoutDirections, 0, 0, 90);
							}
						});
					}
				}).start();
			}
		});

		previousGameButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirror of the next button: after moving to current - 1, next is
				// gamesList[current] and previous is gamesList[current - 2]. The flip turns to -90
				// instead of 90.
				isClickSwipe = false;
				final int current = gamesViewPager
						.getCurrentItem();
				gamesViewPager
						.setCurrentItem(gamesViewPager
								.getCurrentItem() - 1);
				try {
					nextGame = gamesList.get(current);
				} catch (Exception e) {
					nextGame = "";
				}
				try {
					previousGame = gamesList.get(current - 2);
				} catch (Exception e) {
					previousGame = "";
				}
				isNext = false;
				new Thread(new Runnable() {
					public void run() {
						runOnUiThread(new Runnable() {
							public void run() {
								applyRotation(
										viewDirectionLayoutDirections, 0, 0, -90);
							}
						});
					}
				}).start();
			}
		});

		aboutButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AboutDialog(MainMenuActivity.this,kidsGamesVersionName, tracker).show();
				tracker.trackEvent("Main_Menu","Main_Menu/Click","Main_Menu/Click/About",0);
			}
		});

		// Set on the indicator rather than the pager, because setViewPager made the indicator the
		// pager's listener and it forwards page changes from there.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(final int position) {
				// commit() writes synchronously, so the save runs off the UI thread.
				new Thread(new Runnable(){

					@Override
					public void run() {
						saveLastChosenGame(position);
						
					}
					
				}).start();
				
				if (isClickSwipe) {
					if (position == 0) {
						previousGameButton.setVisibility(View.INVISIBLE);
					} else {
						previousGameButton.setVisibility(View.VISIBLE);
						previousGameButton
								.setText(gamesList.get(position - 1));
					}
					if (position == gamesViewPager.getAdapter()
							.getCount() - 1) {
						nextGameButton.setVisibility(View.INVISIBLE);
					} else {
						nextGameButton.setVisibility(View.VISIBLE);
						nextGameButton
								.setText(gamesList.get(position + 1));
					}

				}

				// Reset after every selection, so a button click suppresses label updates only for
				// the single page change it causes.
				isClickSwipe = true;
			}
		});
	}
	
	/**
	 * Called from a background thread in onPageSelected. onDestroy overwrites this key with 0, so
	 * a saved page is only restored if the activity was not destroyed normally.
	 */
	public void saveLastChosenGame(int position){
		edit.putInt(PreferencesActivity.APP_PREFERENCES_CHOSEN_GAME, position).commit();
	}

	/**
	 * Passes the scoreboard table names to the database initializer.
	 * 
	 */
	private void checkScoreboardContent() {
		ArrayList<String> scoreboardTablesNames = new ResourceScoreboardManager(
				MainMenuActivity.this, null).getTablesNames();
		new KidsGamesDatabaseInitializator(this,
				scoreboardTablesNames);
	}

	/**
	 * Returns a new list with the elements of the given list in random order.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static ArrayList shuffle(ArrayList list) {
		// Always returns a new list, even when the input is empty; the input list is never
		// modified.
		if (list.size() > 0) {
			// Work on a copy so the given list is left unchanged.
			ArrayList copy = new ArrayList();
			for (Object o : list) {
				copy.add(o);
			}

			Random rnd = new Random();
			ArrayList shuffled = new ArrayList();
			int position = 0;
			do {
				// nextDouble() is in [0, 1), so the index is in [0, size). For example, with 6
				// left, 0.5 gives index 3. Each pick removes one element, so the loop runs exactly
				// size times.
				position = (int) (rnd.nextDouble() * copy.size());
				shuffled.add(copy.remove(position));
			} while (copy.size() > 0);

			return shuffled;
		}
		return new ArrayList();
	}

	/**
	 * Applies a Flip3D rotation to a view; used for the direction
	 * tables of the main menu.
	 * 
	 * @param v
	 *            the view to rotate
	 * @param drawable
	 *            the drawable to set as rotation progress
	 * @param fromDegree
	 *            begin point in degrees
	 * @param toDegree
	 *            end point in degrees
	 */
	private void applyRotation(final View v, int drawable, float fromDegree,
			float toDegree) {
		// Find the center of the view
		final float centerX = v.getWidth() / 2.0f;
		// The pivot is the view's current middle; a 200×60 view turns about (100, 30). A view that
		// has not been laid out yet has size 0 and turns about its corner.
		final float centerY = v.getHeight() / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final Flip3dAnimation rotation = new Flip3dAnimation(fromDegree,
				toDegree, centerX, centerY);

		rotation.setDuration(500);
		// Keeps the end angle after the animation instead of snapping back.
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		if (v instanceof ImageView) {
			rotation.setAnimationListener(new DisplayNextView(this, v,
					drawable));
		} else {
			// Buttons and labels are listed in the same order, previous then next. The labels are
			// read from previousGame and nextGame at call time, so those must be set before this
			// call.
			rotation.setAnimationListener(new DisplayNextView(this, v,
					new Vector<Button>() {
						{
							add(previousGameButton);
							add(nextGameButton);
						}
					}, new ArrayList<String>() {
						{
							add(previousGame);
							add(nextGame);
						}
					}, isNext));
		}
		// Views may only be animated on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				v.startAnimation(rotation);
			}
		});
	}

	/**
	 * This is the handler of memory game
	 * 
	 * @param v
	 */
	public void onMemoryLayoutClick(View v) {
		Intent intent = new Intent(this, MemoryStartActivity.class);
		startActivity(intent);
	}

	/**
	 * This is the handler of pair finder game
	 * 
	 * @param v
	 */
	public void onPairLayoutClick(View v) {
		Intent intent = new Intent(this, PairStartActivity.class);
		startActivity(intent);
	}

	/**
	 * This is the handler of odd one out game
	 * 
	 * @param v
	 */
	public void onOddLayoutClick(View v) {
		Intent intent = new Intent(this, OddOneOutActivity.class);
		startActivity(intent);
	}

	/**
	 * This is the handler of order game
	 * 
	 * @param v
	 */
	public void onOrderLayout(View v) {
		Intent intent = new Intent(this, OrderStartActivity.class);
		startActivity(intent);
	}

	/**
	 * This is the handler of animal's voice game
	 * 
	 * @param v
	 */
	public void onVoiceLayoutClick(View v) {
		Intent intent = new Intent(this, AnimalVoiceActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onStart() {
		// Runs the scoreboard table check each time the menu becomes visible, before the
		// framework's onStart.
		checkScoreboardContent();
		super.onStart();
	}

	/**
	 * Opens the app preferences and their editor.
	 */
	private void setupSharedPreferences() {
		myPrefs = this.getSharedPreferences(PreferencesActivity.APP_PREFERENCES, MODE_PRIVATE);
		edit = myPrefs.edit();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		tracker.stop();
		// Resets the remembered page, so the next fresh launch starts on the first game.
		edit.putInt(PreferencesActivity.APP_PREFERENCES_CHOSEN_GAME, 0).commit();
		// Closes the shared database instance when the menu goes away.
		KidsGamesDatabase.getInstance(this).close();
		super.onDestroy();
	}
}
