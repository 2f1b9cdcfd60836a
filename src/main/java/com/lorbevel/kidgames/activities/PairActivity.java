/*
 * Runs a pair-matching game. At creation it reads the card pack chosen in preferences, puts each
 * card's drawable id into the pairs list twice, and lowers the system screen-off timeout, which
 * onDestroy restores. Pressing start scatters one ImageView per pairs entry at random,
 * non-overlapping spots in the play area. MyLocalOnClickListener compares two tapped images by
 * view id, starts the chronometer on the first tap, and saves the finishing time to the pair
 * scoreboard table once CARDS_NUMBER pairs are matched. The end dialog follows 500 ms later:
 * endDialogHandler calls clearBitmaps(true), which empties the images and then builds the dialog.
 */
package com.lorbevel.kidgames.activities;

import android.app.Activity;
import android.content.Context;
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
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Display;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.lorbevel.kidgames.R;
import com.lorbevel.kidgames.database.KidsGamesDatabase;
import com.lorbevel.kidgames.database.items.KidsGamesDatabaseRecord;
import com.lorbevel.kidgames.dialogs.AnimalsEndDialog;
import com.lorbevel.kidgames.interfaces.HitRecords;
import com.lorbevel.kidgames.items.PairItems;
import com.lorbevel.kidgames.items.ScoreboardPair;
import com.lorbevel.kidgames.items.ScreenLocker;
import com.lorbevel.kidgames.manager.ResourceListManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;
import java.util.Vector;

/**
 * Screen for the pair game; the end dialog built here offers quit, the pair scoreboard, or a fresh
 * game started by launching a new instance and finishing this one.
 */
public class PairActivity extends Activity implements HitRecords {
	
	private ImageView firstImage;
	private ImageView secondImage;
	private ImageView imageForAnimation;
	private RelativeLayout play_area;
	private ImageView image;
	private int imageLeft;
	private int imageTop;
	private int imagePixel;
	private int screenHeight;
	private int screenWidth;
	private int play_areaHeight;
	private int play_areaWidth;
	private PairItems item;
	/**
	 * Count of matched pairs; the game ends when it equals CARDS_NUMBER.
	 */
	private int pairsFound = 0;
	private SoundPool soundPool;
	private SharedPreferences mAppPrefs;
	private AnimalsEndDialog endDialog;
	private GoogleAnalyticsTracker tracker;
	private AdView adView;
	private int oldScreenTimeout;
	private String[] noAdsSupportedDevices;
	static final private String PAIRFINDERSTRING = "PairFinder";
	private String gameMode;
	private String gameName;
	private int timeElapsed;
	private String date;
	private Calendar calendar;
	/**
	 * Number of cards requested from ResourceListManager, and also the match count that ends the
	 * game: 15 cards give 30 images.
	 */
	static final private int CARDS_NUMBER = 15;
	/**
	 * True until the first image tap, so the chronometer is started and reset only once per game.
	 */
	private boolean chronoswitcher = true;
	private MyLocalOnClickListener clickListener;
	private Display screen;
	/**
	 * Squares already placed on the play area, used by checkRandomizationResult to reject
	 * overlapping positions.
	 */
	private Vector<PairItems> pairContainer = new Vector<PairItems>();
	/**
	 * Drawable resource ids of the images to place, each card id appearing twice in a row.
	 */
	private ArrayList<Integer> pairs = new ArrayList<Integer>();
	private Vector<ScoreboardPair> scoreboardPairs = new Vector<ScoreboardPair>();
	/**
	 * The message content is ignored; any message empties the images and then opens the end
	 * dialog.
	 */
	Handler endDialogHandler = new Handler() {
		public void handleMessage(Message msg)
		{
			clearBitmaps(true);
		}
	};
	private ImageView forgo;
	private RelativeLayout szelforgo;
	private ImageView answer;
	private RelativeLayout.LayoutParams params;
	private RotateAnimation rotation;
	private Button scoreButton;
	private Button startButton;
	private Typeface tf;
	//Animation area
	private Button buttonForAnimation;
	private ScaleAnimation scaleOut;
	private ScaleAnimation scaleIn;
	private RelativeLayout ad_area;
	private RelativeLayout root;
	private ScreenLocker screenLocker;
	private int effectClap;
	private ScaleAnimation scaleOutPairImage;
	private ScaleAnimation scaleInPairImage;
	private AlphaAnimation fadeOut;
	private Chronometer chronometer;
	private int effectHappy;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pair_start);
		
		setupGoogleAnalytics();
		// Saves the current timeout, falling back to SCREEN_TIMEOUT when the setting is absent, so
		// onDestroy can put it back.
		oldScreenTimeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, SCREEN_TIMEOUT);
		setScreenTimeout(SCREEN_TIMEOUT);
		
		// Must run before the setup calls below, which use mAppPrefs, the screen size and the
		// click listener it creates.
		initializator();
		setupSoundEffects();
		
		setupUIComponents();
		setupTypefaces();
		
		setupAnimations();
		
		// Fills pairs before any image is placed; setupScreen runs only later, when start is
		// pressed.
		checkChosenCards();
		
		setupOnClickListeners();
		// Runs last because it attaches listeners to the animation objects created in
		// setupAnimations.
		setupAnimationListeners();
	}
	
	private void setupOnClickListeners() {
		startButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Read at click time, after layout has measured the play area; setupScreen uses
				// these sizes as random bounds.
				play_areaHeight = play_area.getHeight();
				play_areaWidth = play_area.getWidth();
				
				buttonForAnimation.clearAnimation();
				startButton.setVisibility(View.INVISIBLE);
				chronometer.setVisibility(View.VISIBLE);
				scoreButton.setVisibility(View.INVISIBLE);
				szelforgo.setVisibility(View.INVISIBLE);
				// The ad view is created only once a game starts, and start is hidden right after,
				// so this runs once per activity.
				setupAdView();
				setupScreen();
			}
			
		});
	}
	private void setupAnimationListeners() {
		scaleIn.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				// The two scale animations restart each other, pulsing the start button until it
				// is hidden; a hidden button breaks the loop.
				if(buttonForAnimation.getVisibility() == View.VISIBLE)buttonForAnimation.startAnimation(scaleOut);
			}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationStart(Animation animation) {}
		});
		scaleOut.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				if(buttonForAnimation.getVisibility() == View.VISIBLE)buttonForAnimation.startAnimation(scaleIn);
			}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationStart(Animation animation) {}
		});
		
		scaleInPairImage.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				// Same ping-pong for the selected image; it stops once the selection is cleared
				// and firstImage becomes null.
				if(firstImage != null)imageForAnimation.startAnimation(scaleOutPairImage);
			}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationStart(Animation animation) {}
		});
		scaleOutPairImage.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				if(firstImage != null)imageForAnimation.startAnimation(scaleInPairImage);
			}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationStart(Animation animation) {}
		});
		fadeOut.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				answer.setVisibility(View.INVISIBLE);
			}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationStart(Animation animation) {}
		});
		rotation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				Random rand = new Random();
				// Each turn gets a new length between 2500 and 7499 ms, so the spinner's speed
				// keeps changing.
				rotation.setDuration(2500+ rand.nextInt(5000));
				forgo.startAnimation(rotation);
			}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationStart(Animation animation) {}
		});
	}
	
	private void initializator() {
		mAppPrefs = getSharedPreferences(PreferencesActivity.APP_PREFERENCES, Context.MODE_PRIVATE);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		screen = getWindowManager().getDefaultDisplay();
		screenHeight = screen.getHeight();
		screenWidth = screen.getWidth();
		
		clickListener = new MyLocalOnClickListener();
		
		calendar = Calendar.getInstance();
		// Builds a zero-padded year-month-day string; Calendar months start at 0, so MONTH 2
		// becomes "03" and day 5 becomes "05".
		date = calendar.get(Calendar.YEAR)+"-"+((calendar.get(Calendar.MONTH)+1) < 10 ? ("0"+(calendar.get(Calendar.MONTH)+1)) : (calendar.get(Calendar.MONTH)+1))+"-"+(calendar.get(Calendar.DAY_OF_MONTH) < 10 ? ("0"+calendar.get(Calendar.DAY_OF_MONTH)) : (calendar.get(Calendar.DAY_OF_MONTH)));
		
		gameName = getResources().getString(R.string.games_pair);
		gameMode = "";
	}
	
	private void setupUIComponents() {
		root = (RelativeLayout)findViewById(R.id.pair_root);
		
		root.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_menu_background_grass));
		
		startButton = (Button)findViewById(R.id.pair_start);
		scoreButton = (Button)findViewById(R.id.pair_start_scoreboard);
		scoreButton.setVisibility(View.INVISIBLE);
		
		answer = (ImageView)findViewById(R.id.pair_answer_shower);
		answer.setImageResource(R.color.red);
		answer.setVisibility(View.INVISIBLE);
		
		forgo = (ImageView)findViewById(R.id.memory_grid_szelforgo);
		szelforgo = (RelativeLayout)findViewById(R.id.memory_grid_szelforgo_layout);
		
		// Square a quarter of the screen width wide; a random left margin below three quarters of
		// the width keeps it on screen, e.g. width 480 gives size 120 and margin under 360.
		params = new RelativeLayout.LayoutParams(screenWidth/4, screenWidth/4);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		Random r = new Random();
		
		params.setMargins(r.nextInt((screen.getWidth()*3)/4), 0, 0, 0);
		szelforgo.setLayoutParams(params);
		
		play_area = (RelativeLayout)findViewById(R.id.pair_play_area);
		
		chronometer  = (Chronometer)findViewById(R.id.pair_chrono);
		
		// The pulsing animations act on this alias, so pointing it at another button moves the
		// effect.
		buttonForAnimation = startButton;
	}
	
	private void setupTypefaces() {
		tf = Typeface.createFromAsset(getAssets(), "fonts/JandaSillyMonkey.ttf");
		
		startButton.setTypeface(tf);
		scoreButton.setTypeface(tf);
		chronometer.setTypeface(tf);
	}
	private void setupAnimations() {
		// Four full turns around the view's centre; the end listener restarts it indefinitely.
		rotation = new RotateAnimation(0, 4*360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotation.setDuration(5000);
		forgo.startAnimation(rotation);
		
		scaleInPairImage = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleInPairImage.setDuration(200);
		scaleOutPairImage = new ScaleAnimation(1.3f, 1.0f, 1.3f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleOutPairImage.setDuration(200);
		
		scaleIn = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleIn.setDuration(350);
		scaleOut = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleOut.setDuration(350);
		
		fadeOut = new AlphaAnimation(1.0f, 0.0f);
		fadeOut.setDuration(1500);
		// Needs buttonForAnimation, which setupUIComponents assigns.
		buttonForAnimation.startAnimation(scaleIn);
	}
	
	private void setupGoogleAnalytics() {
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.start("UA-00000000-0", 5, this);
		tracker.trackPageView("/Pairfinder_Game");
	}
	
	private void setupSoundEffects() {
		// At most one stream plays at a time.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);	
		
		effectClap = soundPool.load(this, R.raw.clap, 1);
		effectHappy = soundPool.load(this, R.raw.happy, 1);
		
		screenLocker = new ScreenLocker(soundPool);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		// Listens for the screen turning off; onDestroy unregisters it.
		registerReceiver(screenLocker, filter);
	}
	
	private void setupAdView() {
		ad_area = (RelativeLayout)findViewById(R.id.pair_layout_ad);
		adView = new AdView(this, AdSize.SMART_BANNER, MY_AD_UNIT_ID);
		ad_area.addView(adView);
		adView.loadAd(new AdRequest());
		
		adView.setAdListener(new AdListener(){

			@Override
			public void onDismissScreen(Ad ad) {}

			@Override
			public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {}

			@Override
			public void onLeaveApplication(Ad ad) {
				tracker.trackEvent("Pairfinder_Game", "Pairfinder_Game/View", "Pairfinder_Game/View/AdView", 0);
			}

			@Override
			public  void onPresentScreen(Ad ad) {}

			@Override
			public  void onReceiveAd(Ad ad) {}

		});
	}
	
	/**
	 * Some magic happens here, randomized 
	 * distribution of image hosted ImageView's on the screen.
	 */
	public void setupScreen() {
		// Each image size comes from imagePixel = sqrt(screen area / 4 / 30) with integer
		// division, e.g. 480x800 gives 384000/4 = 96000, /30 = 3200, so 56 px.
		images = new Vector<ImageView>();
		for (int k = 0; k < pairs.size(); k++) {
			ImageView image = new ImageView(this);
			Random randomGenerator = new Random();
			
			//General image distribution on the screen
			imagePixel = (int)Math.sqrt(((screenWidth * screenHeight)/4)/30);
			
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imagePixel, imagePixel);
			
			// Retries random positions until checkRandomizationResult accepts one; the bounds keep
			// the whole image inside the play area, which must be wider and taller than imagePixel
			// or nextInt throws.
			do {
				imageLeft = randomGenerator.nextInt(play_areaWidth - imagePixel);
				imageTop = randomGenerator.nextInt(play_areaHeight - imagePixel);
				
				item = new PairItems(imageLeft, imageTop, imagePixel);
				
			}while(checkRandomizationResult(item));
			
			params.setMargins(imageLeft, imageTop, 0, 0);
			image.setImageDrawable(getResources().getDrawable(pairs.get(k)));
			// Both copies of a card share this id, which is how the click listener recognises a
			// pair.
			image.setId(pairs.get(k));
			image.setLayoutParams(params);
			image.setOnClickListener(clickListener);
			
			play_area.addView(image);
			images.add(image);
		}
	}

	public boolean checkRandomizationResult(PairItems pairItem) {
		for (int i = 0; i < pairContainer.size(); i++) {
			// Rejects the candidate when its top-left corner lies strictly within one size of a
			// placed item's corner on both axes, e.g. a placed item at (100,100) with size 56
			// blocks corners with left and top in 45..155.
			if ((pairContainer.get(i).getLeft() - pairContainer.get(i).getPixels()) < pairItem.getLeft() &&
					((pairContainer.get(i).getLeft()) + pairContainer.get(i).getPixels()) > pairItem.getLeft() &&
					(pairContainer.get(i).getTop() - pairContainer.get(i).getPixels()) < pairItem.getTop() &&
					((pairContainer.get(i).getTop() + pairContainer.get(i).getPixels())) > pairItem.getTop()) {
				return true;
			}
		}
		// An accepted item is recorded here, so each call that returns false grows pairContainer
		// by one.
		pairContainer.add(pairItem);
		return false;		
	}
	
	public void checkChosenCards() {
		ArrayList<Integer> chosenList = null;
		
		//Toys
		if(mAppPrefs.getString(PreferencesActivity.APP_PREFERENCES_START_CARDPACK, null).equals("toy")) {
			chosenList = new ResourceListManager(this, "toys", CARDS_NUMBER).getCardPack();
			
		//Fruits
		}else if(mAppPrefs.getString(PreferencesActivity.APP_PREFERENCES_START_CARDPACK, null).equals("fruit")) {
			chosenList = new ResourceListManager(this, "fruits", CARDS_NUMBER).getCardPack();
			
		//Numbers
		}else if(mAppPrefs.getString(PreferencesActivity.APP_PREFERENCES_START_CARDPACK, null).equals("number")) {
			chosenList = new ResourceListManager(this, "numbers", CARDS_NUMBER).getCardPack();
			
		//Letters
		}else if(mAppPrefs.getString(PreferencesActivity.APP_PREFERENCES_START_CARDPACK, null).equals("letter")) {
			chosenList = new ResourceListManager(this, "letters", CARDS_NUMBER).getCardPack();
			
		//Instruments
		}else if(mAppPrefs.getString(PreferencesActivity.APP_PREFERENCES_START_CARDPACK, null).equals("instrument")) {
			chosenList = new ResourceListManager(this, "instruments", CARDS_NUMBER).getCardPack();
		
		//Colors
		}else if(mAppPrefs.getString(PreferencesActivity.APP_PREFERENCES_START_CARDPACK, null).equals("color")) {
			chosenList = new ResourceListManager(this, "colors", CARDS_NUMBER).getCardPack();
		
		//Animals
		}else if(mAppPrefs.getString(PreferencesActivity.APP_PREFERENCES_START_CARDPACK, null).equals("animals")) {
			chosenList = new ResourceListManager(this, "animals", CARDS_NUMBER).getCardPack();
		
		//Shapes
		}else if(mAppPrefs.getString(PreferencesActivity.APP_PREFERENCES_START_CARDPACK, null).equals("shapes")) {
			chosenList = new ResourceListManager(this, "shapes", CARDS_NUMBER).getCardPack();
		
		//toys2
		}else if(mAppPrefs.getString(PreferencesActivity.APP_PREFERENCES_START_CARDPACK, null).equals("toys2")) {
			chosenList = new ResourceListManager(this, "toys2", CARDS_NUMBER).getCardPack();
		}
		
		
		// Each card is added twice, giving the two halves of a pair next to each other in the
		// list.
		if(chosenList != null) {
			for (int i = 0; i < chosenList.size(); i++) {
				pairs.add(chosenList.get(i));
				pairs.add(chosenList.get(i));
			}
		}
	}
	/**
	 * Maps a solve time in ms to an award level from 7 down to 1, e.g. 25000 ms falls under 30000
	 * and gives 4.
	 */
	public int getAwardImage(long time) {
		//Faster solutions earn a higher award
		if(time < 11000) {
			return 7;
		}
		else if(time < 14000) {
			return 6;
		}else if(time < 20000) {
			return 5;
		}else if(time < 30000) {
			return 4;
		}else if(time < 45000) {
			return 3;
		}else if(time < 60000) {
			return 2;
		}else {
			return 1;
		}
	}
	
	/**
	 * Inserts a comma before the last three digits, showing milliseconds as seconds, e.g. 25340
	 * becomes "25,340".
	 */
	private String timeLongToString(long time) {
		String temp = String.valueOf(time);
		return temp.substring(0, temp.length() - 3) + "," + temp.substring(temp.length() - 3);
	}
	private void setupEndDialog() {
		// The award level comes from the time saved when the last pair was found.
		endDialog = new AnimalsEndDialog(this, getAwardImage(timeElapsed), GAMESTYLEFASTER);
		endDialog.setOnQuitClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tracker.trackEvent("Pairfinder_Game", "Pairfinder_Game/End_Dialog", "Pairfinder_Game/End_Dialog/Quit", 0);
				endDialog.dismiss();
				onBackPressed();
			}
		});
		endDialog.setOnScoreboardClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tracker.trackEvent("Pairfinder_Game", "Pairfinder_Game/End_Dialog", "Pairfinder_Game/End_Dialog/Scoreboard", 0);
				startActivity(new Intent(PairActivity.this, ScoreboardPairfinder.class));
			}
		});
		endDialog.setOnAgainClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tracker.trackEvent("Pairfinder_Game", "Pairfinder_Game/End_Dialog", "Pairfinder_Game/End_Dialog/Again", 0);
				endDialog.dismiss();
				startActivity(new Intent(PairActivity.this, PairActivity.class));
				finish();
			}
		});
		endDialog.addText(getResources().getString(R.string.end_dialog_time), timeLongToString(timeElapsed) + " " + getResources().getString(R.string.scoreboard_time_expression));
		endDialog.show();
	}
	
	public void setScreenTimeout(int timeout) {
		// Writes a system-wide setting, so the changed timeout lasts until onDestroy restores the
		// saved value.
		Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeout);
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

	public void onDestroy()
	{
		tracker.stop();
		
		// Any failure while unregistering is ignored so the rest of the teardown still runs.
		try {
			unregisterReceiver(screenLocker);
		}catch (Exception e){}
		
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		if(adView != null)adView.destroy();
		// Drops a pending end-dialog message so the dialog is not built after the activity is
		// destroyed.
		endDialogHandler.removeCallbacksAndMessages(null);
		// Passes false, so drawables are released without opening the dialog.
		clearBitmaps(false);
		// Restores the timeout saved in onCreate.
		setScreenTimeout(oldScreenTimeout);
		super.onDestroy();
	}
	
	/**
	 * Waits 500 ms before clearing the images and opening the end dialog. endDialogHandler is bound to
	 * the looper of the thread that created the activity.
	 */
	private void delayEndDialog() {
		Message msg = new Message();
		endDialogHandler.sendMessageDelayed(msg, 500);
	}
	
	class MyLocalOnClickListener implements View.OnClickListener {

		public MyLocalOnClickListener() {}

		public void onClick(View v) {
			
			// Sets the base after starting so the elapsed time counts from this first tap.
			if(chronoswitcher) {
				chronoswitcher = !chronoswitcher;
				chronometer.start();
				chronometer.setBase(SystemClock.elapsedRealtime());
			}
			
			// The first tap selects and pulses an image; tapping the same image again leaves the
			// selection unchanged.
			if (firstImage == null) {
				firstImage = (ImageView)v;
				imageForAnimation = firstImage;
				imageForAnimation.startAnimation(scaleInPairImage);
			} else if (firstImage != v){
				secondImage = (ImageView)v;
			}
			
			if (firstImage != null && secondImage != null) {
				// Equal view ids mean both images came from the same card resource. Each match
				// counts once, so pairsFound reaching CARDS_NUMBER means every pair has been found.
				if (firstImage.getId() == secondImage.getId()) {
					soundPool.play(effectHappy, 1, 1, 5, 0, 1);
					
					// Matched images stay in the layout but are emptied and lose their listener,
					// so they cannot be tapped again.
					firstImage.setImageDrawable(null);
					secondImage.setImageDrawable(null);
					firstImage.setOnClickListener(null);
					secondImage.setOnClickListener(null);
					
					pairsFound++;
					if (pairsFound == CARDS_NUMBER) {
						soundPool.play(effectClap, 1, 1, 5, 0, 1);
						
						// Milliseconds since the first tap; this value is stored and used for the
						// award level.
						timeElapsed = (int)(SystemClock.elapsedRealtime() - chronometer.getBase());
						chronometer.stop();
						chronometer.setVisibility(View.INVISIBLE);
						saveScoreboardDatas(timeElapsed);
						
						delayEndDialog();
					}
				}else{
					answer.setVisibility(View.VISIBLE);
					answer.startAnimation(fadeOut);
				}
				
				// Clearing the selection after every comparison, matched or not, also ends the
				// pulse loop on the first image.
				firstImage.clearAnimation();
				firstImage = null;
				secondImage = null;
			}
		}
		/**
		 * Adds this result to the pair table, ranks all rows and writes the table back in one
		 * replacement.
		 */
		private void saveScoreboardDatas(int timeElapsed) {
			KidsGamesDatabase database = KidsGamesDatabase.getInstance(PairActivity.this);
			ArrayList<KidsGamesDatabaseRecord> records = database.getTable("pair_table");
			records.add(new KidsGamesDatabaseRecord(6, gameName, gameMode, timeElapsed, getResources().getString(R.string.scoreboard_item_static_time), date));
			// Lower times sort first, e.g. stored 30000 and 20000 plus a new 25000 order as 20000,
			// 25000, 30000.
			Collections.sort(records, new Comparator<KidsGamesDatabaseRecord>() {
				public int compare(KidsGamesDatabaseRecord a, KidsGamesDatabaseRecord b) {
					return a.getScore() - b.getScore();
				}
			});
			
			// Ranks are renumbered from 1 after every save, so existing rows may shift down.
			for (int i = 0; i < records.size(); i++) {
				records.get(i).setRanking(i+1);
			}
			database.replaceWithNew("pair_table", records);
		}
	}
	/**
	 * Every image placed by setupScreen, kept so clearBitmaps can empty them; null until a game
	 * starts.
	 */
	private Vector<ImageView> images;
	
	/**
	 * Empties the drawable of every placed image, then opens the end dialog only when flag is
	 * true.
	 */
	private void clearBitmaps(boolean flag)
	{	
		final boolean isPopupRequired;
		Bitmap bmp = null;
		if(images != null) {
			for (ImageView img : images) {
				try {
					bmp = ((BitmapDrawable)img.getDrawable()).getBitmap();
				}catch (Exception e){}
				img.setImageDrawable(null);
				if(bmp != null) {
					bmp = null;
				}
			}
		}
		
		//Trigger popup
		isPopupRequired = flag;
		// From endDialogHandler this already runs on the main thread, so the dialog is built right
		// away.
		if(isPopupRequired) {
			runOnUiThread(new Runnable() {
				public void run() {
					setupEndDialog();
				}});
		}
	}
}
