/*
 * Runs a picture-ordering game: twelve cards are laid out from a picture pack chosen in shared
 * preferences, and each round a preview shows `mode` of them one at a time in shuffled order,
 * which the child must then tap in the same order. The start button's text holds the game phase,
 * and taps on it move from the intro screen to the grid, then to the first preview, then to each
 * next round. Chained animation listeners step the preview card by card and enable taps once the
 * last card has shrunk away. A full correct sequence raises mode and hits and lights a star, while
 * a wrong tap, or success in the last round, saves the score on a background thread and shows the
 * end dialog. The device's screen-off timeout is overwritten in onCreate and restored in
 * onDestroy.
 */
package com.lorbevel.kidgames.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.lorbevel.kidgames.R;
import com.lorbevel.kidgames.database.KidsGamesDatabase;
import com.lorbevel.kidgames.database.items.KidsGamesDatabaseRecord;
import com.lorbevel.kidgames.dialogs.AnimalsEndDialog;
import com.lorbevel.kidgames.interfaces.HitRecords;
import com.lorbevel.kidgames.items.MyGridViewImage;
import com.lorbevel.kidgames.items.ScoreboardPair;
import com.lorbevel.kidgames.items.ScoreboardPlayersSteps;
import com.lorbevel.kidgames.items.ScoreboardPlayersTime;
import com.lorbevel.kidgames.items.ScreenLocker;
import com.lorbevel.kidgames.manager.ResourceListManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;
import java.util.Vector;

/**
 * SCREEN_TIMEOUT and GAMESTYLESMARTER are not declared here or in Activity, so they reach this
 * class through the implemented HitRecords interface.
 */
public class OrderActivity extends Activity implements HitRecords {
	private ScoreboardPlayersSteps sp1;
	private ScoreboardPlayersSteps sp2;
	private ScoreboardPlayersSteps sp3;
	private ScoreboardPlayersSteps sp4;
	private ScoreboardPlayersSteps sp5;
	private ScoreboardPlayersTime st1;
	private ScoreboardPlayersTime st2;
	private ScoreboardPlayersTime st3;
	private ScoreboardPlayersTime st4;
	private ScoreboardPlayersTime st5;
	private RelativeLayout szelforgo;
	private int screenWidth;
	private int screenHeight;
	private RotateAnimation rotation;
	private ImageView forgo;
	private RelativeLayout.LayoutParams params;
	private TableRow row1;
	private TableRow row2;
	private TableRow row3;
	private TableRow row4;
	private RelativeLayout root;
	/**
	 * Index into container, advanced once for each card fillRows creates, so twelve cards consume
	 * container entries 0 to 11 in row order.
	 */
	private int pictureCounter = 0;
	private int solvedPictures = 0;
	private Vector<TableRow> vectorOfRows = new Vector<TableRow>();
	private Display screen;
	private boolean isFirst = true;
	private boolean inDelay = false;
	private int numberOfCards;
	private int steps = 0;
	/**
	 * Length of the sequence to remember in the current round; it starts at 1 and grows by one
	 * after each successful round, so it also serves as the level shown to the player.
	 */
	private int mode = 1;
	/**
	 * One-based round number, compared against NUMBER_OF_ROUNDS to decide whether a success
	 * continues the game or ends it.
	 */
	private int hits = 1;
	private TextView step;
	private boolean chronoSwitcher = true;
	private Button start;
	private long chronoElapsedMillis;
	private Chronometer chrono;
	private Typeface tf;
	private AnimalsEndDialog endDialog;
	private TextView stepCounter;
	private int numberOfColumns;
	private int numberOfRows;
	private Vector<ScoreboardPlayersSteps> playersSteps = new Vector<ScoreboardPlayersSteps>();
	private Vector<ScoreboardPlayersTime> playersTime = new Vector<ScoreboardPlayersTime>();
	private boolean isCompleted = false;
	private String date;
	private String gameMod;
	private AudioManager audioManager;
	private SoundPool soundPool;
	private int effectHappy;
	private int effectClap;
	private ArrayList<MyGridViewImage> myImages;
	private RelativeLayout play_area;
	/**
	 * Resource ids of the chosen picture pack; numberList values index into it, and a card's
	 * solution id is compared against these entries.
	 */
	private ArrayList<Integer> container = new ArrayList<Integer>();
	/**
	 * True only from the end of a preview until the round's last correct tap or its first wrong
	 * one, so card taps during the animations are ignored.
	 */
	private boolean isClickable = false;
	private MyGridViewImage firstImage = null;
	private LocalOnClickListener myLocalOnClickListener;
	private Calendar calendar;
	private Vector<ScoreboardPair> scoreboardPairs = new Vector<ScoreboardPair>();
	private String gameName;
	private String gameMode;
	private String hitsNumber;
	private String successMode;
	private String failMode;
	private String letsPlayText;
	private final static String ORDERGAMESTRING = "OrderGame";
	private final static int NUMBER_OF_CARDS = 12;
	private final static int NUMBER_OF_ROUNDS = 7;
	private TextView imagePointerMode;
	private TextView imagePointerSort;
	private ImageView imagePointer;
	private RelativeLayout imagePointerLayout;
	private ScaleAnimation scaleInDouble;
	private ScaleAnimation scaleOutDouble;
	/**
	 * Zero-based position of the card currently shown in the preview; it also selects the neutral
	 * label and the number text.
	 */
	private int shownCards;
	/**
	 * Count of correct taps in the current round, and therefore the position in numberList of the
	 * next card the child must tap.
	 */
	private int touchNumber;
	/**
	 * Shuffled card indices 0 to numberOfCards - 1; only the first mode entries form the current
	 * round's sequence.
	 */
	private ArrayList<Integer> numberList;
	private LinearLayout headerLayout;
	private LinearLayout achievementsLayout;
	private ScreenLocker screenLocker;
	@SuppressWarnings("unused")
	private String[] noAdsSupportedDevices;
	private GoogleAnalyticsTracker tracker;
	private ScaleAnimation scaleIn;
	private RelativeLayout adMobLayout;
	private AdView adView;
	private int oldScreenTimeout;
	private String startText;
	private ScaleAnimation scaleOut;
	private TextView roundTextView;
	private TextView gameModeTextView;
	private TextView scoreTextView;
	private String scoreText;
	private SharedPreferences mAppPrefs;
	/**
	 * Label lists indexed by position in the sequence, so the label for the second card is entry 1
	 * of each list.
	 */
	private ArrayList<Integer> goodLabels;
	private ArrayList<Integer> wrongLabels;
	private ArrayList<Integer> neutralLabels;
	/**
	 * Total correct taps across all rounds; it is shown as the score and saved to the database at
	 * the end.
	 */
	private int goals;
	/**
	 * One star per round, filled from the left each time a round is completed.
	 */
	private ArrayList<ImageView> stars;
	private ImageView currentStar;
	private RelativeLayout notTouchLayout;
	private ScaleAnimation scaleInStar;
	private ScaleAnimation scaleOutStar;
	private int formOfGame;
	private LinearLayout imagePointerHeaderLayout;
	private AlphaAnimation fadeIn;
	private AlphaAnimation fadeOut;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The steps below depend on their order: container must be loaded before the grid is
		// filled, initializator creates the typeface and animations that initializeComponents and
		// setupWindPivot use, and the listeners are attached to animations that already exist.
		setContentView(R.layout.order_play_screen);

		setupPictures();

		initializator();

		setupGoogleAnalytics();

		// Keeps the device's current screen-off timeout, with SCREEN_TIMEOUT as the fallback if
		// none is stored, so onDestroy can put it back after this activity overrides it.
		oldScreenTimeout = android.provider.Settings.System.getInt(getContentResolver(),
				android.provider.Settings.System.SCREEN_OFF_TIMEOUT, SCREEN_TIMEOUT);
		setScreenTimeout(SCREEN_TIMEOUT);

		initializeComponents();

		setupWindPivot();

		setupAchievementsLayout(achievementsLayout);

		setupClickListeners();

		setupAnimationListeners();
	}

	private void setupClickListeners() {
		start.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button text acts as the state: startText opens the game screen, letsPlayText
				// starts the first preview, and successMode or failMode starts the next round.
				if (start.getText().equals(startText)) {
					szelforgo.setVisibility(View.GONE);
					forgo.setImageDrawable(null);
					headerLayout.setVisibility(View.VISIBLE);
					achievementsLayout.setVisibility(View.VISIBLE);
					start.setText(letsPlayText);
					// The grid is built here rather than in onCreate because MyGridViewImage
					// receives play_area's width and height, which are only known after the layout
					// has been measured.
					setupAdView();
					setupScreen();
				} else if (start.getText().equals(letsPlayText)) {
					start.setVisibility(View.GONE);
					startGame();
				} else if (start.getText().equals(successMode)
						|| start.getText().equals(failMode)) {
					// Between rounds only the foreground labels are cleared; the card pictures in
					// the backgrounds stay in place.
					recycleImageLabels();
					roundTextView.setText(hits + " / " + NUMBER_OF_ROUNDS);
					gameModeTextView.setText(mode + "");
					start.setVisibility(View.GONE);

					// isCompleted is set by titleHandler's ending branch, so once the game is over
					// this tap only clears labels and starts nothing.
					if (!isCompleted) {
						startGame();
					}
				}
			}
		});
	}

	private void setupAnimationListeners() {
		scaleIn.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// scaleIn and scaleOut start each other to make the button pulse, and the chain
				// stops by itself as soon as the button is hidden.
				if (start.getVisibility() == View.VISIBLE) {
					start.startAnimation(scaleOut);
				}
			}

		});

		scaleOut.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (start.getVisibility() == View.VISIBLE) {
					start.startAnimation(scaleIn);
				}
			}

		});

		scaleInDouble.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				try {
					// Holds the fully enlarged card for 500 ms on the UI thread before it shrinks
					// away.
					Thread.sleep(500);
					imagePointer.startAnimation(scaleOutDouble);
					// The number text fades out only if another card follows, e.g. with mode 3 it
					// fades after cards 1 and 2 but stays for card 3.
					if (shownCards + 1 < mode) {
						imagePointerSort.startAnimation(fadeOut);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});

		scaleOutDouble.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				((BitmapDrawable) imagePointer.getBackground()).getBitmap();
				((BitmapDrawable) imagePointer.getDrawable()).getBitmap();
				// Both drawables are cleared before the next card's resources are loaded, or
				// before the preview closes.
				imagePointer.setImageDrawable(null);
				imagePointer.setBackgroundDrawable(null);
				// shownCards counts shown cards; the preview stops after exactly mode cards,
				// e.g. mode 3 shows numberList entries 0, 1 and 2.
				if (++shownCards != mode) {
					imagePointer.setVisibility(View.INVISIBLE);
					// Any exception from looking up or loading the resources is swallowed, and the
					// pointer is then left without that image.
					try {
						imagePointer.setBackgroundResource(container
								.get(numberList.get(shownCards)));
						imagePointer.setImageResource(neutralLabels
								.get(shownCards));
					} catch (Exception e) {
					}
					imagePointerSort.setText("" + (shownCards + 1));
					imagePointerSort.startAnimation(fadeIn);
				} else {
					// The preview is over, so taps are enabled, the pointer overlay is removed and
					// the expected position is reset to numberList entry 0.
					isClickable = true;
					imagePointerLayout.setVisibility(View.GONE);
					touchNumber = 0;
				}

			}
		});

		fadeIn.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// fadeIn always hands over to the card animation, both when the header first fades
				// in and when a new number fades in.
				imagePointer.setVisibility(View.VISIBLE);
				imagePointer.startAnimation(scaleInDouble);
			}
		});

		fadeOut.setAnimationListener(new AnimationListener() {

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

		rotation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Each spin of 1440 degrees gets a new duration of 2500 to 7499 ms, so the turning
				// speed varies; nextInt returning 0 gives a 2500 ms spin.
				Random rand = new Random();
				rotation.setDuration(rand.nextInt(5000) + 2500);
				forgo.startAnimation(rotation);
			}

		});
		scaleOutStar.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Once the star has shrunk to nothing its image is swapped to the lit star, and
				// then it grows back in.
				try {
					currentStar.setImageResource(android.R.drawable.star_big_on);
				} catch (Exception e) {
					// do not set star
				}
				currentStar.startAnimation(scaleInStar);

			}
		});
	}

	private void initializator() {
		// Lets the volume keys control the music stream, which is the stream the SoundPool plays
		// on.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		myImages = new ArrayList<MyGridViewImage>();
		tf = Typeface.createFromAsset(getAssets(), "fonts/JandaSillyMonkey.ttf");
		screen = getWindowManager().getDefaultDisplay();
		// scaleIn and scaleOut pulse between 80% and 100% around the view's centre.
		scaleIn = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scaleIn.setDuration(300);
		scaleOut = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scaleOut.setDuration(300);
		// Four full turns around the centre of the image.
		rotation = new RotateAnimation(0f, 1440f, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotation.setDuration(5000);
		scaleInDouble = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scaleInDouble.setDuration(2000);
		scaleOutDouble = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scaleOutDouble.setDuration(300);
		// Keeps the card at zero size after shrinking so it does not flash back at full size
		// before the next card is loaded.
		scaleOutDouble.setFillAfter(true);

		scaleInStar = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scaleInStar.setDuration(2000);
		scaleOutStar = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scaleOutStar.setDuration(300);
		fadeIn = new AlphaAnimation(0.0f, 1.0f);
		fadeIn.setDuration(1000);
		fadeOut = new AlphaAnimation(1.0f, 0.0f);
		fadeOut.setDuration(300);

		audioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
		// The SoundPool is created with a single stream, so only one effect plays at a time.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		effectClap = soundPool.load(this, R.raw.clap, 1);
		effectHappy = soundPool.load(this, R.raw.happy, 1);
		// ScreenLocker is handed the SoundPool and receives screen-off broadcasts until onDestroy
		// unregisters it.
		screenLocker = new ScreenLocker(soundPool);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenLocker, filter);
		numberOfCards = NUMBER_OF_CARDS;

		calendar = Calendar.getInstance();
		// Builds a yyyy-MM-dd string; Calendar months start at 0, hence the + 1, and one-digit
		// values get a leading zero, e.g. month index 2 and day 5 give "03" and "05".
		date = calendar.get(Calendar.YEAR)
				+ "-"
				+ ((calendar.get(Calendar.MONTH) + 1 < 10) ? "0"
						+ (calendar.get(Calendar.MONTH) + 1) : (calendar
						.get(Calendar.MONTH) + 1))
				+ "-"
				+ ((calendar.get(Calendar.DAY_OF_MONTH) < 10) ? "0"
						+ calendar.get(Calendar.DAY_OF_MONTH) : calendar
						.get(Calendar.DAY_OF_MONTH));

		gameName = getResources().getString(R.string.games_order);
		gameMod = "";
		gameMode = getResources().getString(R.string.order_cards_number);
		hitsNumber = getResources().getString(R.string.order_hits);
		successMode = getResources().getString(R.string.success);
		failMode = getResources().getString(R.string.unsuccess);
		letsPlayText = getResources().getString(R.string.lets_play);
		startText = getResources().getString(R.string.odd_one_out_start_btn);
		scoreText = getResources().getString(R.string.score);
		myLocalOnClickListener = new LocalOnClickListener();
		// Three label packs, each indexed by position in the sequence: good for correct taps,
		// wrong for marking missed cards, and neutral for the preview.
		goodLabels = (new ResourceListManager(this, "order_good_labels", null))
				.getCardPack();
		wrongLabels = (new ResourceListManager(this, "order_wrong_labels", null))
				.getCardPack();
		neutralLabels = (new ResourceListManager(this, "order_neutral_labels",
				null)).getCardPack();
	}

	private void setupGoogleAnalytics() {
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.start("UA-00000000-0", 5, this);
		// Records one page view each time the activity is created.
		tracker.trackPageView("/Order_Game");
	}

	private void initializeComponents() {
		// initialize layouts, tablerows, textviews, buttons
		headerLayout = (LinearLayout) findViewById(R.id.memory_grid_header_layout);
		// The header and the stars stay invisible until the first tap on the start button.
		headerLayout.setVisibility(View.INVISIBLE);

		row1 = (TableRow) findViewById(R.id.memory_grid_row1);
		row2 = (TableRow) findViewById(R.id.memory_grid_row2);
		row3 = (TableRow) findViewById(R.id.memory_grid_row3);
		row4 = (TableRow) findViewById(R.id.memory_grid_row4);
		szelforgo = (RelativeLayout) findViewById(R.id.memory_grid_szelforgo_layout);

		root = (RelativeLayout) findViewById(R.id.order_root);

		forgo = (ImageView) findViewById(R.id.memory_grid_szelforgo);

		// If either image fails to load, the exception is swallowed and the layout's defaults
		// remain.
		try {
			root.setBackgroundResource(R.drawable.main_menu_background_grass);

			forgo.setImageResource(R.drawable.szelforgo);
		} catch (Exception e) {
			// do not set background
		}

		play_area = (RelativeLayout) findViewById(R.id.memory_grid_play_area);

		start = (Button) findViewById(R.id.memory_grid_start_btn);
		start.setTypeface(tf);
		// Starts the button pulse that the scaleIn and scaleOut listeners then keep going.
		startAnimationMethod();

		imagePointer = (ImageView) findViewById(R.id.imagePointer);
		imagePointer.setDrawingCacheEnabled(false);
		imagePointerLayout = (RelativeLayout) findViewById(R.id.imagePointerLayout);
		notTouchLayout = (RelativeLayout) findViewById(R.id.not_touch_layout);
		imagePointerHeaderLayout = (LinearLayout) findViewById(R.id.order_layout_sort);

		achievementsLayout = (LinearLayout) findViewById(R.id.order_layout_achievements);
		achievementsLayout.setVisibility(View.INVISIBLE);

		roundTextView = (TextView) findViewById(R.id.order_round_text);
		gameModeTextView = (TextView) findViewById(R.id.order_game_mode_text);
		scoreTextView = (TextView) findViewById(R.id.order_score_text);

		imagePointerMode = (TextView) findViewById(R.id.order_image_pointer_mode);
		imagePointerSort = (TextView) findViewById(R.id.order_image_pointer_sort);

		roundTextView.setTypeface(tf);
		gameModeTextView.setTypeface(tf);
		scoreTextView.setTypeface(tf);

		((TextView) findViewById(R.id.order_game_mode_text1)).setTypeface(tf);
		((TextView) findViewById(R.id.order_round_text1)).setTypeface(tf);
		((TextView) findViewById(R.id.order_score_text1)).setTypeface(tf);
	}

	/**
	 * Called from the first start-button tap only, so a single banner is added to the ad
	 * container.
	 */
	private void setupAdView() {
		adMobLayout = (RelativeLayout) findViewById(R.id.memory_grid_ad);
		adView = new AdView(OrderActivity.this, AdSize.SMART_BANNER,
				"YOUR_ADMOB_PUBLISHER_ID");
		adMobLayout.addView(adView);
		adView.loadAd(new AdRequest());

		adView.setAdListener(new AdListener() {

			@Override
			public void onReceiveAd(Ad ad) {
			}

			@Override
			public void onPresentScreen(Ad ad) {
			}

			// Tracks an event when a tap on the ad leaves the application.
			@Override
			public void onLeaveApplication(Ad ad) {
				tracker.trackEvent("Order_Game", "Order_Game/View",
						"Order_Game/View/AdView", 0);

			}

			@Override
			public void onFailedToReceiveAd(Ad ad, ErrorCode errorCode) {
			}

			@Override
			public void onDismissScreen(Ad ad) {
			}
		});// end adListener
	}

	/* set the position and the size of the wind pivot */
	private void setupWindPivot() {
		// The pivot is a square a quarter of the screen width wide; with a width of 800 it is 200
		// px, and the left margin drawn from 0 to 599 keeps its right edge within 799.
		params = new RelativeLayout.LayoutParams(screen.getWidth() / 4,
				screen.getWidth() / 4);

		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		Random r = new Random();
		params.setMargins(r.nextInt(screen.getWidth() * 3 / 4), 0, 0, 0);
		szelforgo.setLayoutParams(params);
		forgo.startAnimation(rotation);
	}

	/* Initialize the cardPack to the chosen picture category */
	public void setupPictures() {

		mAppPrefs = getSharedPreferences(PreferencesActivity.APP_PREFERENCES, MODE_PRIVATE);

		// Each branch compares the stored category with one name and loads the matching pack; a
		// value that matches none leaves container as the empty list it was initialized with.
		if (mAppPrefs.getString(PreferencesActivity.APP_PREFERENCES_ORDER_START, null).equals("fruit")) {
			container = (new ResourceListManager(this, "fruits", null))
					.getCardPack();
		} else if (mAppPrefs.getString(PreferencesActivity.APP_PREFERENCES_ORDER_START, null).equals("toy")) {
			container = (new ResourceListManager(this, "toys", null))
					.getCardPack();
		} else if (mAppPrefs.getString(PreferencesActivity.APP_PREFERENCES_ORDER_START, null).equals("number")) {
			container = (new ResourceListManager(this, "numbers", null))
					.getCardPack();
		} else if (mAppPrefs.getString(PreferencesActivity.APP_PREFERENCES_ORDER_START, null).equals("letter")) {
			container = (new ResourceListManager(this, "letters", null))
					.getCardPack();
		} else if (mAppPrefs.getString(PreferencesActivity.APP_PREFERENCES_ORDER_START, null).equals("color")) {
			container = (new ResourceListManager(this, "colors", null))
					.getCardPack();
		} else if (mAppPrefs.getString(PreferencesActivity.APP_PREFERENCES_ORDER_START, null).equals("instrument")) {
			container = (new ResourceListManager(this, "instruments", null))
					.getCardPack();
		} else if (mAppPrefs.getString(PreferencesActivity.APP_PREFERENCES_ORDER_START, null).equals("animals")) {
			container = (new ResourceListManager(this, "animals", null))
					.getCardPack();
		} else if (mAppPrefs.getString(PreferencesActivity.APP_PREFERENCES_ORDER_START, null).equals("shapes")) {
			container = (new ResourceListManager(this, "shapes", null))
					.getCardPack();
		} else if (mAppPrefs.getString(PreferencesActivity.APP_PREFERENCES_ORDER_START, null).equals("toys2")) {
			container = (new ResourceListManager(this, "toys2", null))
					.getCardPack();
		}
	}

	/* method for game-helper method, set the proper number of rows and cols */
	public void setupScreen() {
		// The four rows are appended on each call, and each row receives numberOfCards / 4 cards,
		// which is 3 for the 12-card grid.
		vectorOfRows.add(row1);
		vectorOfRows.add(row2);
		vectorOfRows.add(row3);
		vectorOfRows.add(row4);
		for (int k = 0; k < vectorOfRows.size(); k++) {
			fillRows(numberOfCards / vectorOfRows.size(), k);
		}
	}

	/* fills a row with card images and attaches the click listener to them */
	public void fillRows(int imagesInRow, int row) {
		for (int i = 0; i < imagesInRow; i++) {
			MyGridViewImage image;

			// The two branches differ only in the boolean flag passed for the first card of a row.
			if (i == 0) {
				image = new MyGridViewImage(this, play_area.getWidth(),
						play_area.getHeight(), numberOfCards, true,
						vectorOfRows.get(row),
						container.get(pictureCounter++));

				try {
					image.setBackgroundResource(image.getDefaultImage());
				} catch (Exception e) {
				}
				vectorOfRows.get(row).addView(image);
			} else {
				image = new MyGridViewImage(this, play_area.getWidth(),
						play_area.getHeight(), numberOfCards, false,
						vectorOfRows.get(row),
						container.get(pictureCounter++));

				try {
					image.setBackgroundResource(image.getDefaultImage());
				} catch (Exception e) {
				}
				vectorOfRows.get(row).addView(image);
			}
			// myImages keeps every card in creation order for the wrong-label search and for
			// clearing drawables.
			myImages.add(image);

			image.setOnClickListener(myLocalOnClickListener);
		}
	}

	/* method to shuffle any ArrayList-entities */

	public ArrayList shuffle(ArrayList list) {
		// Draws a random remaining element from a copy on each pass, building a random permutation
		// while leaving the input untouched; e.g. with [0, 1, 2], a draw of 0.7 takes index 2
		// first. Empty input yields a new empty list.
		if (list.size() > 0) {
			ArrayList<Object> copy = new ArrayList<Object>();
			for (Object item : list) {
				copy.add(item);
			}
			Random generator = new Random();
			ArrayList shuffled = new ArrayList();
			do {
				int index = (int) (generator.nextDouble() * copy.size());
				shuffled.add(copy.remove(index));
			} while (copy.size() > 0);
			return shuffled;
		} else {
			return new ArrayList();
		}
	}

	private void titleHandler(boolean success) {
		// A success before the last round raises mode and hits and shows the green button; a
		// failure, or a success in round 7 (hits equal to NUMBER_OF_ROUNDS), ends the game.
		if (hits != NUMBER_OF_ROUNDS && success) {
			mode++;
			hits++;
			start.setVisibility(View.VISIBLE);
			start.setText(successMode);
			start.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.rounded_background_green));
			startAnimationMethod();
		} else {
			imagePointerLayout.setVisibility(View.INVISIBLE);
			roundTextView.setText(hits + " / " + NUMBER_OF_ROUNDS);
			gameModeTextView.setText(mode + "");
			String endDate = calendar.get(Calendar.YEAR)
					+ "-"
					+ ((calendar.get(Calendar.MONTH) + 1 < 10) ? "0"
							+ (calendar.get(Calendar.MONTH) + 1) : (calendar
							.get(Calendar.MONTH) + 1))
					+ "-"
					+ ((calendar.get(Calendar.DAY_OF_MONTH) < 10) ? "0"
							+ calendar.get(Calendar.DAY_OF_MONTH) : calendar
							.get(Calendar.DAY_OF_MONTH));

			/* and save values to scoreboard */

			isCompleted = true;
			// The database write runs on its own thread, while clearBitmaps(true) continues on the
			// caller's thread and schedules the end dialog.
			new Thread(new Runnable() {

				@Override
				public void run() {
					saveScoreboardDatas(goals);
				}

			}).start();
			clearBitmaps(true);
		}
	}

	/**
	 * Appends this game's record to order_table, sorts all records by descending score and
	 * renumbers their rankings from 1; e.g. stored scores 10 and 4 plus a new 7 become 10, 7 and 4
	 * ranked 1, 2 and 3. The whole table is then replaced.
	 */
	private void saveScoreboardDatas(int score) {
		KidsGamesDatabase database = KidsGamesDatabase.getInstance(this);
		ArrayList<KidsGamesDatabaseRecord> records = database
				.getTable("order_table");
		records.add(new KidsGamesDatabaseRecord(6, gameName, gameMod,
				score, getResources().getString(R.string.points), date));
		Collections.sort(records, new Comparator<KidsGamesDatabaseRecord>() {
			@Override
			public int compare(KidsGamesDatabaseRecord lhs,
					KidsGamesDatabaseRecord rhs) {
				return rhs.getScore() - lhs.getScore();
			}
		});

		for (int i = 0; i < records.size(); i++) {
			records.get(i).setRanking(i + 1);
		}
		database.replaceWithNew("order_table", records);
	}

	/**
	 * The dialog shows mode as the hits reached and goals as the score, and its Again button
	 * finishes this activity and starts a fresh one, so every field starts over.
	 */
	Handler endDialogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			/** show endDialog */
			endDialog = new AnimalsEndDialog(OrderActivity.this, mode, GAMESTYLESMARTER);

			endDialog.setOnAgainClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					tracker.trackEvent("Order_Game", "Order_Game/End_Dialog",
							"Order_Game/End_Dialog/Again", 0);
					endDialog.dismiss();
					finish();
					startActivity(new Intent(OrderActivity.this,
							OrderActivity.class));
				}
			});

			endDialog.setOnQuitClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					tracker.trackEvent("Order_Game", "Order_Game/End_Dialog",
							"Order_Game/End_Dialog/Quit", 0);
					endDialog.dismiss();
					finish();
				}
			});

			endDialog.setOnScoreboardClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					tracker.trackEvent("Order_Game", "Order_Game/End_Dialog",
							"Order_Game/End_Dialog/Scoreboard", 0);
					startActivity(new Intent(OrderActivity.this,
							ScoreboardOrder.class));
				}
			});

			endDialog.addText(
					getResources().getString(R.string.order_hits) + ":", mode
							+ "");
			endDialog.addText(
					getResources().getString(R.string.score) + ":", goals + "");

			endDialog.show();
		}
	};

	private void handleEndDialogRequest() {
		Message msg = new Message();
		// The dialog appears 200 ms after the request, and onDestroy removes any message still
		// pending.
		endDialogHandler.sendMessageDelayed(msg, 200);
	}

	@SuppressLint("HandlerLeak")
	private void notTouchHandler() {
		Message msg = new Message();
		// The overlay blocks touches until hideNotTouchHandler hides it 500 ms later.
		notTouchLayout.setVisibility(View.VISIBLE);
		// The overlay blocks touches until hideNotTouchHandler hides it 500 ms later.
		hideNotTouchHandler.sendMessageDelayed(msg, 500);
	}

	@SuppressLint({ "HandlerLeak", "HandlerLeak" })
	Handler hideNotTouchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			notTouchLayout.setVisibility(View.GONE);
		}
	};

	private void startGame() {
		// A new shuffle is made at the start of every round, so each round has a fresh order and a
		// fresh choice of cards.
		numberList = new ArrayList<Integer>();
		for (int i = 0; i < numberOfCards; i++) {
			numberList.add(i);
		}
		numberList = shuffle(numberList);
		startAnimating();
	}

	public void startAnimating() {
		shownCards = 0;
		beforeScaleInDoubleAnimation();
	}

	public void beforeScaleInDoubleAnimation() {
		// Centres the pointer, loads the first card, and starts the header fade; fadeIn's listener
		// then begins the card animation chain.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		imagePointer.setLayoutParams(params);
		try {
			imagePointer.setBackgroundResource(container.get(numberList
					.get(shownCards)));
			imagePointer.setImageResource(neutralLabels.get(shownCards));
		} catch (Exception e) {
			// do not set background
		}
		imagePointerLayout.setVisibility(View.VISIBLE);
		imagePointerMode.setText("" + mode);
		imagePointer.setVisibility(View.INVISIBLE);
		imagePointerSort.setText((shownCards + 1) + "");
		imagePointerHeaderLayout.startAnimation(fadeIn);
	}

	@SuppressLint({ "HandlerLeak", "HandlerLeak" })
	public void onImagePointerLayout(View v) {
		// A tap here shows the touch-blocking overlay for 500 ms.
		notTouchHandler();
	}

	public void startAnimationMethod() {
		// The worker thread only posts to the UI thread, so the pulse starts on the UI thread's
		// next turn.
		Thread startAnimationThread = new Thread(new Runnable() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						start.startAnimation(scaleIn);
					}
				});
			}
		});
		startAnimationThread.start();
	}

	public int getAwardImage(int myMode) {
		// Modes up to 4 map to 1, and higher modes map to mode - 3, e.g. mode 7 gives 4.
		return (myMode > 4) ? myMode - 3 : 1;
	}

	/* Handling the taps on one among the images */
	public class LocalOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// A tap counts only while the game is running, the start button is hidden, and the
			// preview has finished.
			if (!isCompleted && start.getVisibility() == View.GONE
					&& isClickable) {
				// A tap is correct when the card's solution id equals the picture at the next
				// position of the sequence.
				if (((MyGridViewImage) v).getImageSolutionDrawable() == container
						.get(numberList.get(touchNumber))) {
					try {
						((MyGridViewImage) v).setImageResource(goodLabels
								.get(touchNumber));
					} catch (Exception e) {

					}
					goals++;
					scoreTextView.setText("" + goals);
					touchNumber++;
					// With mode 3, for example, the first two correct taps play the happy sound
					// and the third completes the round with the clap.
					if (touchNumber < mode) {
						soundPool.play(effectHappy, 1.0f, 1.0f, 5, 0, 1.0f);
					} else {
						setStars();
						isClickable = false;
						titleHandler(true);
						soundPool.play(effectClap, 1.0f, 1.0f, 5, 0, 1.0f);
					}
				} else {
					// After a wrong tap, taps are disabled, the cards that were still expected are
					// marked, and the game ends two seconds later.
					isClickable = false;
					putWrongLabels();
					delayAfterWrongMatch();
				}
			}
		}
	}

	private void setStars() {
		for (ImageView star : stars) {
			// Compares each star's bitmap with the unlit-star bitmap and animates the first one
			// that matches; scaleOutStar's listener then switches it on.
			if (((BitmapDrawable) star.getDrawable()).getBitmap() == ((BitmapDrawable) getResources()
					.getDrawable(android.R.drawable.star_big_off)).getBitmap()) {
				currentStar = star;
				currentStar.startAnimation(scaleOutStar);
				break;
			}
		}
	}

	private void putWrongLabels() {
		// Marks every card still expected in this round, from position touchNumber to mode - 1,
		// with its numbered wrong label so the child sees the right order.
		for (int i = touchNumber; i < mode; i++) {
			for (MyGridViewImage card : myImages) {
				if (card.getImageSolutionDrawable() == container
						.get(numberList.get(i))) {
					try {
						card.setImageResource(wrongLabels.get(i));
					} catch (Exception e) {

					}
				}
			}
		}
	}

	private void delayAfterWrongMatch() {
		Handler delayAfterWrongMatchHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				titleHandler(false);
			}
		};
		Message msg = new Message();
		delayAfterWrongMatchHandler.sendMessageDelayed(msg, 2000);
	}

	/**
	 * Removes the number labels from all cards while keeping their picture backgrounds.
	 */
	private void recycleImageLabels() {
		for (ImageView label : myImages) {
			recycleViewDrawable(label);
		}
	}

	private void recycleViewDrawable(View myView) {
		Bitmap bitmap;
		if (myView instanceof ImageView) {
			try {
				bitmap = ((BitmapDrawable) ((ImageView) myView).getDrawable())
						.getBitmap();
				((ImageView) myView).setImageDrawable(null);
			} catch (Exception e) {
			}
		}
	}

	@SuppressWarnings("unused")
	private void recycleViewBackground(View myView) {
		Bitmap bitmap;
		if (myView instanceof ImageView) {
			try {
				bitmap = ((BitmapDrawable) ((ImageView) myView)
						.getBackground()).getBitmap();
				((ImageView) myView).setBackgroundDrawable(null);
			} catch (Exception e) {
			}
		}
	}

	public void setupAchievementsLayout(LinearLayout layout) {
		stars = new ArrayList<ImageView>();
		// NUMBER_OF_ROUNDS stars with equal layout weight, so they share the row's width evenly.
		for (int i = 0; i < NUMBER_OF_ROUNDS; i++) {
			ImageView image = new ImageView(this);
			image.setAdjustViewBounds(true);
			try {
				image.setImageResource(android.R.drawable.star_big_off);
			} catch (Exception e) {

			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
			image.setLayoutParams(params);
			layout.addView(image);
			stars.add(image);
		}
	}

	private void clearBitmaps(boolean isPopupRequired) {
		Bitmap bitmap = null;
		// Animations are reset first so that no listener chain keeps loading images into the views
		// being cleared.
		cancelAnimations();

		if (imagePointer != null) {
			try {
				bitmap = ((BitmapDrawable) imagePointer.getDrawable())
						.getBitmap();
				imagePointer.setImageDrawable(null);
			} catch (Exception e) {
				bitmap = null;
			}
			bitmap = null;
		}

		// Each card loses both its label and its picture.
		for (ImageView image : myImages) {

			try {
				bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
			} catch (Exception e) {
				bitmap = null;
			}
			image.setImageDrawable(null);
			if (bitmap != null)
				bitmap = null;

			try {
				bitmap = ((BitmapDrawable) image.getBackground()).getBitmap();
			} catch (Exception e) {
				bitmap = null;
			}
			image.setBackgroundDrawable(null);
			if (bitmap != null)
				bitmap = null;
		}

		// The end dialog is only requested on the game-over path; onDestroy passes false.
		if (isPopupRequired)
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					handleEndDialogRequest();
				}
			});
	}

	public void setScreenTimeout(int timeInMilliseconds) {
		// This writes a device-wide system setting, so the new timeout applies to the whole device
		// until onDestroy restores the saved value; writing it requires the WRITE_SETTINGS
		// permission.
		android.provider.Settings.System.putInt(getContentResolver(),
				android.provider.Settings.System.SCREEN_OFF_TIMEOUT,
				timeInMilliseconds);
	}

	@Override
	protected void onResume() {
		super.onResume();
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
		// Stops tracking, unregisters the receiver (ignoring the case where it is not registered),
		// releases sounds and the ad, drops a pending end-dialog message, clears images without a
		// popup, and restores the screen timeout.
		tracker.stop();
		try {
			unregisterReceiver(screenLocker);
		} catch (Exception e) {
			// receiver is not registered, do nothing
		}
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		if (adView != null) {
			adView.destroy();
		}

		endDialogHandler.removeCallbacksAndMessages(null);
		clearBitmaps(false);
		setScreenTimeout(oldScreenTimeout);
		super.onDestroy();
	}

	private void cancelAnimations() {
		// Each animation is null-checked, so this can run even if initializator has not created
		// all of them.
		if (scaleInDouble != null)
			scaleInDouble.reset();
		if (scaleOutDouble != null)
			scaleOutDouble.reset();
		if (scaleIn != null)
			scaleIn.reset();
		if (scaleOut != null)
			scaleOut.reset();
		if (scaleInStar != null)
			scaleInStar.reset();
		if (scaleOutStar != null)
			scaleOutStar.reset();
		if (fadeIn != null)
			fadeIn.reset();
		if (fadeOut != null)
			fadeOut.reset();
	}
}
