/*
 * Runs the card-matching memory game. onCreate reads the card count and card pack from shared
 * preferences, builds a shuffled list holding each picture twice, and prepares the START button,
 * the spinning szelforgo, the sounds and the screen-off receiver. Pressing START shows the
 * counters and the ad and lays the cards into table rows. LocalOnClickListener turns cards two at
 * a time and posts to pairCheckHandler, which judges each pair half a second later. Once every
 * pair is solved, the result is merged into the steps and time high-score tables and, after
 * another delay, the end dialog offers quit, scoreboard or a new game.
 */
package com.lorbevel.kidgames.activities;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Display;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.lorbevel.kidgames.R;
import com.lorbevel.kidgames.animations.DisplayNextView;
import com.lorbevel.kidgames.animations.Flip3dAnimation;
import com.lorbevel.kidgames.database.KidsGamesDatabase;
import com.lorbevel.kidgames.database.items.KidsGamesDatabaseRecord;
import com.lorbevel.kidgames.dialogs.AnimalsEndDialog;
import com.lorbevel.kidgames.interfaces.HitRecords;
import com.lorbevel.kidgames.items.MyGridViewImage;
import com.lorbevel.kidgames.items.ScoreboardPlayersSteps;
import com.lorbevel.kidgames.items.ScoreboardPlayersTime;
import com.lorbevel.kidgames.items.ScreenLocker;
import com.lorbevel.kidgames.manager.ResourceListManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

/**
 * SCREEN_TIMEOUT, MY_AD_UNIT_ID and GAMESTYLEFASTER are used without qualification and are not
 * declared in this class, so they come through HitRecords.
 */
public class MemoryActivity extends Activity implements HitRecords {
	private LocalOnClickListener myLocalOnClickListener;
	private GoogleAnalyticsTracker tracker;
	private RelativeLayout counters, play_area, szelforgo, root;
	private RelativeLayout.LayoutParams params;
	private MyGridViewImage image;
	private RotateAnimation rotation;
	/**
	 * Holds only the cards of the row filled last, because fillRows replaces it with a new Vector
	 * for each row; clearBitmaps walks this list.
	 */
	private Vector<MyGridViewImage> myGridImageViews;
	private ArrayList<Integer> container = new ArrayList<Integer>();
	/**
	 * The deck in play order: each picture id from container appears twice, then the list is
	 * shuffled; fillRows consumes it front to back through pictureCounter.
	 */
	private ArrayList<Integer> shuffledContainer = new ArrayList<Integer>();
	private ImageView forgo;
	private Typeface tf;
	private TypedArray pictures;
	private SharedPreferences mAppPrefs;
	private SharedPreferences.Editor edit;
	private ScoreboardPlayersSteps sp1, sp2, sp3, sp4, sp5, lowestSteps;
	private ScoreboardPlayersTime st1, st2, st3, st4, st5, lowestTime;
	private Vector<ScoreboardPlayersSteps> playersSteps = new Vector<ScoreboardPlayersSteps>();
	private Vector<ScoreboardPlayersTime> playersTime = new Vector<ScoreboardPlayersTime>();
	private Vector<TableRow> vectorOfRows = new Vector<TableRow>();
	private Display screen;
	private String gameMode, gameName, date;
	private TableRow row1, row2, row3, row4, row5, row6, row7, row8;
	/**
	 * First card of the current pair, or null while no card is turned; pairCheckHandler resets it
	 * to null after each pair.
	 */
	private MyGridViewImage firstImage = null;
	private RelativeLayout adMobLayout;  // adView helyet bizosítja
	private AdView adView;
	/**
	 * The screen-off timeout in force before this activity changed it, written back in onDestroy.
	 */
	private int oldScreenTimeout;
	private ScreenLocker screenLocker;
	private SoundPool soundPool;
	/**
	 * cardBackArea is the card-back drawable id chosen by setupPictures; steps counts pairs
	 * turned, not single cards; chronoElapsedMillis is the finishing time in ms.
	 */
	private int effectClap, effectHappy, pictureCounter = 0, numberOfCards, numberOfRows, numberOfColumns, cardBackArea, 
	solvedPictures = 0, steps = 0, chronoElapsedMillis;
	/**
	 * inDelay blocks card clicks while a pair waits for judgement; chronoSwitcher stays true until
	 * the first card click starts the chronometer.
	 */
	private boolean isFirst = true, inDelay = false, chronoSwitcher = true;
	private ScaleAnimation scaleIn, scaleOut;
	private Button start;
	private Calendar calendar;
	private Chronometer chrono;
	private TextView step, stepCounter;
	private TextView title;
	private String[] noAdsSupportedDevices;
	private AnimalsEndDialog endDialog;
	
	/**
	 * Order matters here: preferences must be loaded before initializator reads the card count,
	 * initializator sets screen before setupUIComponents sizes szelforgo, and the views must be
	 * found before animations, typefaces and listeners touch them.
	 */
	@Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.memory_grid);
        
        setupSharedPreferences();
        setupGoogleAnalytics();
        
        // Reads the current system timeout, falling back to SCREEN_TIMEOUT if none is stored, so
        // onDestroy can restore it after this activity overrides it.
        oldScreenTimeout = android.provider.Settings.System.getInt(getContentResolver(),
                android.provider.Settings.System.SCREEN_OFF_TIMEOUT, SCREEN_TIMEOUT);
        setScreenTimeout(SCREEN_TIMEOUT);
        
        initializator();
        setupUIComponents();
        setupAnimations();
        setupTypefaces();
        setupSoundEffects();
        
        initializeCardsOnSurface();
        
        setupUIComponentsListeners();
        setupAnimationListeners();
	}

	/* Feltöltöm a képernyőt a kívánt számú kártyával */
	private void initializeCardsOnSurface() {
		/* Megujuljon a tábla */
        countRowsAndColumns(numberOfCards);
		// countRowsAndColumns only stores numberOfRows and numberOfColumns; setupPictures then
		// fills shuffledContainer and cardBackArea, and setupScreen builds the card views from
		// both once START is pressed.
		setupPictures();
	}
	
	/* Beállítom a szükséges változókat */
	private void initializator() {
        /* Sync volume control with music volume */
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        /* Magjegyzem a kijelző méretét, mely később szükséges lesz */
        screen = getWindowManager().getDefaultDisplay();
        
        /* Define Listeners */
        myLocalOnClickListener = new LocalOnClickListener();
        
        /* Getting system date */
        calendar = Calendar.getInstance();      
        // Builds a year-month-day string with zero-padded fields. Calendar.MONTH is zero-based, so
        // a month value of 2 becomes 3 and is written "03", and day 5 is written "05". This string
        // is stored with each score record.
        date = calendar.get(Calendar.YEAR) + "-" 
                                      + ((calendar.get(Calendar.MONTH) +1 < 10) ? ("0" + (calendar.get(Calendar.MONTH) +1)) : (calendar.get(Calendar.MONTH) +1)) + "-" 
                                      + ((calendar.get(Calendar.DAY_OF_MONTH) < 10) ? ("0" + calendar.get(Calendar.DAY_OF_MONTH)) : calendar.get(Calendar.DAY_OF_MONTH));
        
        /* Egyezzen az adatbázis névvel */
        gameName = getResources().getString(R.string.games_memory);
        
        /* A játékmód a pásd száma */
        numberOfCards = Integer.parseInt(mAppPrefs.getString(PreferencesActivity.APP_PREFERENCES_MEMORY_CARDS_NUMBER, null));
        
        /* Beállítjuk a játékmódot */
        gameMode = getGameMode(numberOfCards);	
	}
	
	/* Kitöltöm az UI komponenseket */
	private void setupUIComponents() {
		root = (RelativeLayout)findViewById(R.id.memory_grid_root);
        root.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_menu_background_grass));
        
       	counters = (RelativeLayout)findViewById(R.id.memory_grid_counters);
       	counters.setVisibility(View.INVISIBLE);
       	
        row1 = (TableRow)findViewById(R.id.memory_grid_row1);
        row2 = (TableRow)findViewById(R.id.memory_grid_row2);
        row3 = (TableRow)findViewById(R.id.memory_grid_row3);
        row4 = (TableRow)findViewById(R.id.memory_grid_row4);
        row5 = (TableRow)findViewById(R.id.memory_grid_row5);
        row6 = (TableRow)findViewById(R.id.memory_grid_row6);
        row7 = (TableRow)findViewById(R.id.memory_grid_row7);
        row8 = (TableRow)findViewById(R.id.memory_grid_row8);
        
        chrono = (Chronometer)findViewById(R.id.memory_grid_chronometer);
        stepCounter = (TextView)findViewById(R.id.memory_grid_stepcounter);
        step = (TextView)findViewById(R.id.memory_grid_step);
        start = (Button)findViewById(R.id.memory_grid_start_btn);
        play_area = (RelativeLayout)findViewById(R.id.memory_grid_play_area);
        
        szelforgo = (RelativeLayout)findViewById(R.id.memory_grid_szelforgo_layout);
        forgo = (ImageView)findViewById(R.id.memory_grid_szelforgo);
        // szelforgo becomes a square a quarter of the screen width on each side, pinned to the
        // bottom of its parent.
        params = new RelativeLayout.LayoutParams(screen.getWidth()/4, screen.getWidth()/4);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        Random r = new Random();
        // The left margin is drawn from 0 to three quarters of the width minus one, so the square
        // stays on screen. On a 480 px display it is 120 px wide, its left edge falls between 0
        // and 359, and its right edge is at most 479.
        params.setMargins(r.nextInt(screen.getWidth() * 3 / 4), 0, 0, 0);
        szelforgo.setLayoutParams(params);
	}
	
	/* Beállítom az animációkat */
	private void setupAnimations() {
        /* Beállítom a panel animációt */
        rotation = new RotateAnimation(0f, 1440f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // The first spin is four full turns of 1440 degrees in 5 seconds about the view's centre;
        // the listener added in setupAnimationListeners restarts it each time it ends.
        rotation.setDuration(5000);
        forgo.startAnimation(rotation);
	}
	
	/* Beállítom a hangeffektusokat */
	private void setupSoundEffects() {
        // The pool plays at most one stream at a time, on the music stream that initializator ties
        // to the volume keys.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        effectClap = soundPool.load(this, R.raw.clap, 1);
        effectHappy = soundPool.load(this, R.raw.happy, 1);
        
        /* Stop the game after screen off by dialog passing */
        screenLocker = new ScreenLocker(soundPool);
        // ScreenLocker receives the sound pool and is registered for screen-off broadcasts;
        // onDestroy unregisters it.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenLocker, filter);
	}
    
	/* Beállítom a Font-ot */
	private void setupTypefaces() {
		// The font is applied to the button, chronometer and counters, so setupUIComponents must
		// have found them first.
		tf = Typeface.createFromAsset(getAssets(), "fonts/JandaSillyMonkey.ttf");
        start.setTypeface(tf);
        chrono.setTypeface(tf);
        stepCounter.setTypeface(tf);
        step.setTypeface(tf);
	}
	
	/* Beállítom a Shared preferences-t */
	private void setupSharedPreferences() {
        mAppPrefs = getSharedPreferences(PreferencesActivity.APP_PREFERENCES, 0);
        edit = mAppPrefs.edit();
	}
	
	/* Beállítom a Google Analysis-t */
	private void setupGoogleAnalytics() {
        tracker = GoogleAnalyticsTracker.getInstance();
	    // Starts the analytics session and records one page view per creation of the activity;
	    // tracker.stop in onDestroy ends the session.
	    tracker.start("UA-00000000-0", 5, this);
	    tracker.trackPageView("/Memory_Game");
	}
	
	/* Beállítom a felület eseményfigyelőit */
	private void setupUIComponentsListeners() {
        /* Beállítom a START gomb működését, amivel elindul a játék */
        start.setOnClickListener(new View.OnClickListener() {        	
			@Override
			public void onClick(View v) {
				/* START button disable and delete garbage */
				start.setVisibility(View.GONE);
				// Hiding start also ends the pulse loop, because the scaleIn and scaleOut
				// listeners restart each other only while start is visible; clearAnimation drops
				// the animation still running.
				szelforgo.setVisibility(View.GONE);
				start.clearAnimation();
				
				// The ad and the card grid are created only now. After layout, play_area reports
				// its measured width and height, and each card receives them.
				counters.setVisibility(View.VISIBLE);
				
				/* Set up Ad View */
				setupAdView();
				
				/* Fill the grid with the cards */
				setupScreen();
			}
	    });
	}
	
	/* Beállítom az animációk eseményfigyelőit */
	private void setupAnimationListeners() {
        // scaleIn grows the START button from 80% to full size and scaleOut shrinks it back, each
        // over 350 ms about the centre; their listeners chain one to the other, giving a pulse
        // that lasts while start is visible.
        scaleIn = new ScaleAnimation(0.80f, 1.00f, 0.80f, 1.00f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleIn.setDuration(350);
        scaleOut = new ScaleAnimation(1.00f, 0.80f, 1.00f, 0.80f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleOut.setDuration(350);
        scaleIn.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				if(start.getVisibility() == View.VISIBLE)
				     start.startAnimation(scaleOut);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationStart(Animation animation) {}
		});
        scaleOut.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				if(start.getVisibility() == View.VISIBLE)
				     start.startAnimation(scaleIn);	
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationStart(Animation animation) {}
        });
        // This listener is attached after the first spin has already started in setupAnimations,
        // but it still fires when that spin ends.
        rotation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				Random rand = new Random();
		        // nextInt(5000) yields 0 to 4999, so each later spin of the same 1440 degrees
		        // takes 2500 to 7499 ms.
		        rotation.setDuration(2500 + rand.nextInt(5000));
		        forgo.startAnimation(rotation);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationStart(Animation animation) {}
		});

        // Starts the pulse; from here on the two listeners keep it going.
        start.startAnimation(scaleIn);
	}

	/* Létrehozom az AdView objektumot */
	private void setupAdView() {
        adMobLayout = (RelativeLayout)findViewById(R.id.memory_grid_ad);
        
		// SMART_BANNER adapts its width to the screen; the unit id comes from MY_AD_UNIT_ID.
		adView = new AdView(this, AdSize.SMART_BANNER, MY_AD_UNIT_ID);	
		adMobLayout.addView(adView);

		adView.loadAd(new AdRequest());

		/* Googlenak tudnia kell, ha az alkalmazásból valamelyik hirdetésre átnavigáltak */
	    adView.setAdListener(new AdListener() {
			@Override
			public void onDismissScreen(Ad ad) {}
			@Override
			public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {}
			@Override
			public void onLeaveApplication(Ad ad) {
				// Logged only when an ad click takes the user out of the app; the other ad
				// callbacks do nothing.
				tracker.trackEvent("Memory_Game", "Memory_Game/View", "Memory_Game/View/AdView", 0);
			}
			@Override
			public void onPresentScreen(Ad ad) {}
			@Override
			public void onReceiveAd(Ad ad) {}
		});
	}

	/* Calculator number of columns and rows in the table which contain
	 * pictures. Amount of the rows, which are filled with pictures depends
	 * on game mode.
	 */
	public void countRowsAndColumns(int numberOfCards) {
		// Each supported count maps to a grid whose rows times columns equals the count; for
		// example, 30 cards gives 6 rows of 5. Any other count leaves both fields as they were.
		switch(numberOfCards)
		{
		case 12: 
			numberOfRows = 4;
			numberOfColumns = 3;
			break;
		case 24: 
			numberOfRows = 6;
			numberOfColumns = 4;
			break;
		case 30:
			numberOfRows = 6;
			numberOfColumns = 5;
			break;
		case 48:
			numberOfRows = 8;
			numberOfColumns = 6;
			break;
		}	
	}
	
	/* Beállítom a felszínt */
	public void setupScreen() {
		/* Beállítom a képernyőt */
		switch(numberOfCards) {
		// Each case puts exactly numberOfRows layout rows into vectorOfRows, in order, so fillRows
		// can index them by k. This depends on countRowsAndColumns having run for the same count.
		case 12:
			vectorOfRows.add(row1);
			vectorOfRows.add(row2);
			vectorOfRows.add(row3);
			vectorOfRows.add(row4);
			for(int k = 0; k < numberOfRows; k++)
			{
				fillRows(numberOfColumns, k);
			}
			break;
		case 24:
			vectorOfRows.add(row1);
			vectorOfRows.add(row2);
			vectorOfRows.add(row3);
			vectorOfRows.add(row4);
			vectorOfRows.add(row5);
			vectorOfRows.add(row6);
			for(int k = 0; k < numberOfRows; k++)
			{
				fillRows(numberOfColumns, k);
			}
			break;
		case 30:
			vectorOfRows.add(row1);
			vectorOfRows.add(row2);
			vectorOfRows.add(row3);
			vectorOfRows.add(row4);
			vectorOfRows.add(row5);
			vectorOfRows.add(row6);
			for(int k = 0; k < numberOfRows; k++)
			{
				fillRows(numberOfColumns, k);
			}
			break;
		case 48:
			vectorOfRows.add(row1);
			vectorOfRows.add(row2);
			vectorOfRows.add(row3);
			vectorOfRows.add(row4);
			vectorOfRows.add(row5);
			vectorOfRows.add(row6);
			vectorOfRows.add(row7);
			vectorOfRows.add(row8);
			for(int k = 0; k < numberOfRows; k++)
			{
				fillRows(numberOfColumns, k);
			}
			break;	
		}
	}
	
	/* Kitöltöm a sorokat a kártyákkal */
	public void fillRows(int imagesInRow, int row) {
		// A new Vector per call means that only the last filled row's cards remain in
		// myGridImageViews after setupScreen finishes.
		myGridImageViews = new Vector<MyGridViewImage>();
		
		/* Segítségével egyesével lesznek kijelölve a hátlapok sorban */
		for(int i = 0; i < imagesInRow; i++) {
			// Only the first card of each row gets true as the sixth constructor argument;
			// otherwise the two branches are identical.
			if(i == 0) {
				// pictureCounter runs on across rows, so with 12 cards in 3 columns the second row
				// (row index 1) takes shuffled entries 3, 4 and 5.
				MyGridViewImage image = new MyGridViewImage(this, play_area.getWidth(), play_area.getHeight(), cardBackArea, numberOfCards, true, vectorOfRows.get(row), shuffledContainer.get(pictureCounter++));
				/* ID beállítása, a megkeresése a képnek */
				image.setId(Integer.parseInt("" + (row+1) + (i+1)));
				/* Hátlap */
				image.setImageDrawable(getResources().getDrawable(image.getDefaultImage()));
				vectorOfRows.get(row).addView(image);
				image.setOnClickListener(myLocalOnClickListener);
				myGridImageViews.add(image);
			}
			else
			{
				// The view id joins the one-based row and column numbers as text, so row index 1
				// and column index 2 give id 23.
				MyGridViewImage image = new MyGridViewImage(this, play_area.getWidth(), play_area.getHeight(), cardBackArea, numberOfCards, false, vectorOfRows.get(row), (shuffledContainer.get(pictureCounter++)));
				/* ID beállítása, a megkeresése a képnek */
				image.setId(Integer.parseInt("" + (row+1) + (i+1)));
				/* Hátlap */
				image.setImageDrawable(getResources().getDrawable(image.getDefaultImage()));
				vectorOfRows.get(row).addView(image);
				image.setOnClickListener(myLocalOnClickListener);
				myGridImageViews.add(image);
			}
		}
	}
	
	/* Beállítja a kártya hátoldalát, illetve előoldalát*/
	public void setupPictures() {
		// A kártyának megfelelő háttérkép lesz kiválasztva
		if(mAppPrefs.getString(PreferencesActivity.APP_PREFERENCES_START_CARDPACK, null).equals("fruit")) {
			container = new ResourceListManager(this, "fruits", numberOfCards).getCardPack();
			cardBackArea = R.drawable.memoriajatek_kartya_fruit;
		}
		else if(mAppPrefs.getString(PreferencesActivity.APP_PREFERENCES_START_CARDPACK, null).equals("toy")) {
			container = new ResourceListManager(this, "toys", numberOfCards).getCardPack();
			cardBackArea = R.drawable.memoriajatek_kartya_toy;
		}
		else if(mAppPrefs.getString(PreferencesActivity.APP_PREFERENCES_START_CARDPACK, null).equals("number")) {
			container = new ResourceListManager(this, "numbers", numberOfCards).getCardPack();
			cardBackArea = R.drawable.memoriajatek_kartya_number;
		}
		else if(mAppPrefs.getString(PreferencesActivity.APP_PREFERENCES_START_CARDPACK, null).equals("letter")) {
			container = new ResourceListManager(this, "letters", numberOfCards).getCardPack();
			cardBackArea = R.drawable.memoriajatek_kartya_letter;
		}
		else if(mAppPrefs.getString(PreferencesActivity.APP_PREFERENCES_START_CARDPACK, null).equals("color")) {
			container = new ResourceListManager(this, "colors", numberOfCards).getCardPack();
			cardBackArea = R.drawable.memoriajatek_kartya_color;
		}
		else if(mAppPrefs.getString(PreferencesActivity.APP_PREFERENCES_START_CARDPACK, null).equals("instrument")) {
			container = new ResourceListManager(this, "instruments", numberOfCards).getCardPack();
			cardBackArea = R.drawable.memoriajatek_kartya_instrument;
		}
		else if(mAppPrefs.getString(PreferencesActivity.APP_PREFERENCES_START_CARDPACK, null).equals("toys2")) {
			container = new ResourceListManager(this, "toys2", numberOfCards).getCardPack();
			cardBackArea = R.drawable.memoriajatek_kartya;
		}
		else if(mAppPrefs.getString(PreferencesActivity.APP_PREFERENCES_START_CARDPACK, null).equals("shapes")) {
			container = new ResourceListManager(this, "shapes", numberOfCards).getCardPack();
			cardBackArea = R.drawable.memoriajatek_kartya;
		}
		else if(mAppPrefs.getString(PreferencesActivity.APP_PREFERENCES_START_CARDPACK, null).equals("animals")) {
			container = new ResourceListManager(this, "animals", numberOfCards).getCardPack();
			cardBackArea = R.drawable.memoriajatek_kartya;
		}
		
		// Each of the first numberOfCards/2 ids of the pack goes in twice, forming the pairs; for
		// example, 24 cards use ids 0 to 11 of container for 24 entries. The pack must hold at
		// least that many ids.
		for(int k = 0; k < numberOfCards/2; k++)
		{
			shuffledContainer.add(container.get(k));
			shuffledContainer.add(container.get(k));
		}
		
		// shuffle returns a new list, and the pairs are laid into the grid in this random order.
		shuffledContainer = shuffle(shuffledContainer);	
	}
	
	/* Megkeveri a kapott arraylista tartalmát  */
	public ArrayList shuffle(ArrayList list) {
		ArrayList shuffled;

		// An empty input returns a new empty list. Otherwise the input is copied first, so the
		// caller's list keeps its contents.
		if(list.size() >0) {
			ArrayList copy = new ArrayList();
			Iterator iterator = list.iterator();
			while(iterator.hasNext()) {
				copy.add(iterator.next());
			}

			Random generator = new Random();
			shuffled = new ArrayList();
			do{
				// nextDouble lies in [0,1), so the index is always between 0 and size-1. Each pick
				// removes one element, so every element lands in the result exactly once. For
				// example, with 4 left and 0.6 drawn, index 2 is taken.
				int index = (int)(generator.nextDouble()*copy.size());
				shuffled.add(copy.remove(index));
			} while(copy.size() > 0);

			return shuffled;
		}
		else {
			return new ArrayList();
		}
	}
	
	/* Helper function */
	private void rotationDelay() {
		Message msg = new Message();
		// The 500 ms wait outlasts the 300 ms flip of the second card, so both faces can be seen
		// before pairCheckHandler judges them.
		pairCheckHandler.sendMessageDelayed(msg, 500);
	}
	
	private void setupEndDialog() {
		// getAwardImage derives the award level from the finishing time and the current card
		// count.
		endDialog = new AnimalsEndDialog(MemoryActivity.this, getAwardImage(chronoElapsedMillis), GAMESTYLEFASTER);
		endDialog.setOnQuitClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				tracker.trackEvent("Memory_Game", "Memory_Game/End_Dialog", "Memory_Game/End_Dialog/Quit", 0);
				endDialog.dismiss();
				// Quit dismisses the dialog and then leaves the game as the Back key would.
				onBackPressed();
			}
		});
		
		endDialog.setOnScoreboardClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tracker.trackEvent("Memory_Game", "Memory_Game/End_Dialog", "Memory_Game/End_Dialog/Scoreboard", 0);
				/* Ha pedig az eredményjelző követelményei megvannak, akkor
				 * íródik bele, majd onnan inditódik a scoreboard */
				Intent scoreboardIntent = new Intent(MemoryActivity.this, ScoreboardMemory.class);
				// The scoreboard opens on the tables for this card count; the dialog stays open
				// behind it.
				scoreboardIntent.putExtra("FormOfGame", numberOfCards);
				startActivity(scoreboardIntent);		
			}
		});
		
		endDialog.setOnAgainClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				tracker.trackEvent("Memory_Game", "Memory_Game/End_Dialog", "Memory_Game/End_Dialog/Again", 0);
				endDialog.dismiss();
				// A fresh activity re-reads the preferences and reshuffles; finish removes this
				// one, so Back does not return to the finished board.
				startActivity(new Intent(MemoryActivity.this, MemoryActivity.class));
				MemoryActivity.this.finish();
			}
		});
		
		/* A dialog, mely előjön szövegének bővítése */
		endDialog.addText(getResources().getString(R.string.end_dialog_steps), "" + steps);
		// The time line shows the finishing milliseconds as seconds with a comma, formatted by
		// timeLongToString.
		endDialog.addText(getResources().getString(R.string.end_dialog_time),  timeLongToString(chronoElapsedMillis) + " " + getResources().getString(R.string.scoreboard_time_expression));
		
		endDialog.show();
	}
	
	/* Handler for rotation image 3D */
	Handler pairCheckHandler = new Handler() {
		@Override		
		public void handleMessage(Message msg) {
			// The two cards match when their face drawable ids are equal; these are the same ids
			// that were passed to applyRotation when the cards were turned.
			if(firstImage.getImageSolutionDrawable() == image.getImageSolutionDrawable()) {
				/* Megoldott párok számának növelése */
				solvedPictures++;
				soundPool.play(effectHappy, 1, 1, 5, 0, 1);
				// Every pair is solved; with 12 cards this happens at the sixth match.
				if(solvedPictures == numberOfCards/2) {
					// Elapsed time is measured from the chronometer base, which was set at the
					// first card click.
					chronoElapsedMillis = (int)(SystemClock.elapsedRealtime() - chrono.getBase());
					chrono.stop(); chrono.setVisibility(View.INVISIBLE); step.setVisibility(View.INVISIBLE); stepCounter.setVisibility(View.INVISIBLE);
					soundPool.play(effectClap, 1, 1, 5, 0, 1);
					/* Beteszem a rekordokat */
					saveScoreboardDatas();
					/* Megjelenik a Nyert játék statisztika dialog */
					delayEndDialog();
				}
			}
			else {
				/* Nem azonos a két kép, visszaforditás */
				image.setIsClickableReverse();
				// Not a match: both cards get a second setIsClickableReverse call, the first
				// having come in onClick, and both turn back toward their back image with a 0 to
				// -90 degree rotation. Matched cards get no second call.
				firstImage.setIsClickableReverse();
				applyRotation(firstImage, firstImage.getDefaultImage(), 0, -90);
				applyRotation(image, image.getDefaultImage(), 0, -90);
			}
			// The step counter is refreshed here, after the delay, not at the second click.
			stepCounter.setText("" + steps);
			/* Új pár választható */
			firstImage = null;
			// Clearing firstImage makes the next clickable card the first of a new pair, and
			// clearing inDelay lets card clicks through again.
			inDelay = false;
		}
		
		// Runs inside handleMessage on the handler's thread, so the database reads and writes
		// happen there.
		private void saveScoreboardDatas() {
			KidsGamesDatabase db = KidsGamesDatabase.getInstance(MemoryActivity.this);
			
			String currentStepTable = tableStepHelper(numberOfCards);
			String currentTimeTable = tableTimeHelper(numberOfCards);
			
			/* Memory all-time highscores */
			ArrayList<KidsGamesDatabaseRecord> stepsList = db.getTable(currentStepTable);
			// The finished game is added to two tables chosen by card count: one scored by steps,
			// one by time in ms.
			ArrayList<KidsGamesDatabaseRecord> timeList = db.getTable(currentTimeTable);
			
			/* Update steps list with current step record */
			stepsList.add(new KidsGamesDatabaseRecord(6, gameName, gameMode, steps, 
					getResources().getString(R.string.scoreboard_item_static_steps), date));
			/* Update time list with current time record */
			timeList.add(new KidsGamesDatabaseRecord(6, gameName, gameMode, chronoElapsedMillis, 
					getResources().getString(R.string.scoreboard_item_static_time), date));
			
			/* Compare steps method */
			Collections.sort(stepsList, new Comparator<KidsGamesDatabaseRecord>() {
				// Ascending order, so fewer steps or less time ranks first. For example, stored
				// steps of 10 and 14 plus a new 12 sort to 10, 12, 14.
				@Override
				public int compare(KidsGamesDatabaseRecord record1, KidsGamesDatabaseRecord record2) {
					return record1.getScore() - record2.getScore();
				}
			});
			
			/* Compare time method */
			Collections.sort(timeList, new Comparator<KidsGamesDatabaseRecord>() {
				@Override
				public int compare(KidsGamesDatabaseRecord record1, KidsGamesDatabaseRecord record2) {
					return (record1.getScore() - record2.getScore());
				}
			});
			
			/* Number ranking on items depending on current score */
			for(int i = 0; i < stepsList.size(); i++) {
				// Ranks are one-based positions in the sorted list and are set on every record,
				// old ones included; the example above gives ranks 1, 2 and 3.
				stepsList.get(i).setRanking(i+1);
			}
			/* Number ranking on items depending on current score */
			for(int i = 0; i < timeList.size(); i++) {
				timeList.get(i).setRanking(i+1);
			}
			
			/* Overwrite old database with new best results */
			db.replaceWithNew(currentStepTable, stepsList);
			// Each table is replaced with the whole merged list.
			db.replaceWithNew(currentTimeTable, timeList);
		}
	};
	
	/* Shows the end dialog once the delay has passed */
	Handler endDialogHandler = new Handler() {
		// Fires 500 ms after delayEndDialog. The dialog is reached only through clearBitmaps, and
		// only when myGridImageViews exists.
		@Override
		public void handleMessage(Message msg) {
			// Clear bitmaps and show popup dialog
			clearBitmaps(true);
		}
	};
	
	/*
	 * Returns the steps table name for the given number of cards
	 */
	public String tableStepHelper(int numberOfCards) {
		// Any count other than the four supported ones yields an empty table name.
		String result = "";
		
		switch (numberOfCards) {
		case 12: result = "memory_hits_table12"; break;
		case 24: result = "memory_hits_table24"; break;
		case 30: result = "memory_hits_table30"; break;
		case 48: result = "memory_hits_table48"; break;
		}
		
		return result;
	}

	/*
	 * Returns the time table name for the given number of cards
	 */
	public String tableTimeHelper(int numberOfCards) {
		String result = "";
		
		switch (numberOfCards) {
		case 12: result = "memory_time_table12"; break;
		case 24: result = "memory_time_table24"; break;
		case 30: result = "memory_time_table30"; break;
		case 48: result = "memory_time_table48"; break;
		}
		
		return result;
	}
	
	/*
	 * Beállítom a awardimage id szerint
	 */
	public int getAwardImage(int time) {
		// Higher numbers mean faster games, from 7 down to 1, and -1 is returned for an
		// unsupported count. Thresholds are in ms and grow with the card count.
		int awardImage = -1;
		switch(numberOfCards) {
		case 12: 
			if(time < 15000)
				awardImage = 7;
			else if(time < 20000)	
				awardImage = 6;	
			else if(time < 30000)	
				awardImage = 5;
			else if(time < 50000)	
				awardImage = 4;	
			else if(time < 70000)	
				awardImage = 3;	
			else if(time < 100000)	
				awardImage = 2;	
			else	
				awardImage = 1;
			break;
		case 24: 
			// Example: 24 cards finished in 75000 ms is under neither 45000 nor 60000 but is under
			// 90000, so the award is 5.
			if(time < 45000)	
				awardImage = 7;
			else if(time < 60000)	
				awardImage = 6;	
			else if(time < 90000)	
				awardImage = 5;
			else if(time < 120000)	
				awardImage = 4;	
			else if(time < 150000)	
				awardImage = 3;	
			else if(time < 200000)	
				awardImage = 2;	
			else	
				awardImage = 1;
			break;
		case 30:
			if(time < 65000)	
				awardImage = 7;
			else if(time < 85000)	
				awardImage = 6;	
			else if(time < 110000)	
				awardImage = 5;
			else if(time < 150000)	
				awardImage = 4;	
			else if(time < 180000)	
				awardImage = 3;	
			else if(time < 250000)	
				awardImage = 2;	
			else	
				awardImage = 1;
			break;
		case 48:
			if(time < 120000)	
				awardImage = 7;
			else if(time < 140000)	
				awardImage = 6;	
			else if(time < 170000)	
				awardImage = 5;
			else if(time < 200000)	
				awardImage = 4;	
			else if(time < 250000)	
				awardImage = 3;	
			else if(time < 350000)	
				awardImage = 2;	
			else	
				awardImage = 1;
			break;
		}
		return awardImage;	
	}
	
	/*
	 * Formats the time in milliseconds as seconds with a comma
	 */
	private String timeLongToString(int time) {
		// Inserts a comma before the last three digits, so 83456 ms becomes "83,456". The split
		// needs at least four digits, meaning 1000 ms or more.
		String longStr = String.valueOf(time);
		return longStr.substring(0, longStr.length()-3) + "," + longStr.substring(longStr.length()-3);
	}
	
	/*
	 * Helper method get game level expression
	 */
	private String getGameMode(int numberOfCards) {
		// Maps the card count to the localized level label saved with each score; other counts
		// give an empty label.
		String result = "";
		if(numberOfCards == 12) {
			result = getResources().getString(R.string.scoreboard_cards1);
		} else if(numberOfCards == 24) {
			result = getResources().getString(R.string.scoreboard_cards2);
		} else if(numberOfCards == 30){
			result = getResources().getString(R.string.scoreboard_cards3);
		} else if(numberOfCards == 48){
			result = getResources().getString(R.string.scoreboard_cards4);
		}
		
		return result;
	}
	
	/* Beállítom a képernyő kikapcsolási idejét */
	public void setScreenTimeout ( int screenTimeout) {
		// Writes the device-wide screen-off timeout, which stays in force until written again;
		// onCreate sets SCREEN_TIMEOUT and onDestroy writes back the saved value.
		ContentResolver cr = MemoryActivity.this.getContentResolver();
		android.provider.Settings.System.putInt(cr,
				android.provider.Settings.System.SCREEN_OFF_TIMEOUT,
		         screenTimeout);
	}
	
	/* Applying 3D effect by rotating the picture */
	private void applyRotation(ImageView image, int drawablePicture, float start, float end) {
		// Find the center of image
	    final float centerX = image.getWidth() / 2.0f;
	    // The centre comes from the view's current size, so the view must already be laid out.
	    final float centerY = image.getHeight() / 2.0f;

	    // Create a new 3D rotation with the supplied parameter
	    // The animation listener is used to trigger the next animation
	    final Flip3dAnimation rotation = new Flip3dAnimation(start, end, centerX, centerY);
	    rotation.setDuration(300);
	    rotation.setFillAfter(true);
	    rotation.setInterpolator(new AccelerateInterpolator());
	    // Each flip lasts 300 ms, keeps its end state and speeds up as it goes; DisplayNextView
	    // receives the activity, the view and the drawable as the animation's listener.
	    rotation.setAnimationListener(new DisplayNextView(MemoryActivity.this, image, drawablePicture));

	    image.startAnimation(rotation);
	}

	/* Click Listener, which listens for clicking on the ImageViews of grid */
	public class LocalOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// While a pair waits for pairCheckHandler, every click is dropped.
			if(inDelay == false) {
				if(chronoSwitcher) {	
					chrono.start();
					// Runs only on the very first card click; the base is set to now, so the time
					// counts from that click, not from START.
					chrono.setBase(SystemClock.elapsedRealtime());
					chronoSwitcher = false;
				}
				/* A kattintott kép */
				image = (MyGridViewImage)view;
				// First card of a pair: it becomes firstImage and flips from 0 to 90 degrees
				// toward its face.
				if(firstImage == null && image.getIsClickable()) {
					image.setIsClickableReverse();
					isFirst = false;
					/* Ez lesz az első felfordított kép */
					firstImage = image;
					/* Animáció */ 
					applyRotation(firstImage, firstImage.getImageSolutionDrawable(), 0, 90);
				}
				else if(image.getIsClickable()) {
					/* Gomb nem kattinthatóvá tétele. Ezzel véglegesítve lesz a képek helye (nem lehet
					 * ugyan oda kattintani addig amíg ez az állapot nem lett átváltoztatva */
					inDelay = true;
					// inDelay stays true until pairCheckHandler runs, so no third card can be turned while
					// a pair is being judged.
					isFirst = true;
					// Second card: steps grows by one per pair, and rotationDelay schedules the
					// match check.
					image.setIsClickableReverse();	
					/* Növelem a lépések számát */
					steps++;
					/* Animáció */ 
					applyRotation(image, image.getImageSolutionDrawable(), 0, 90);
					/* delay a rotation-re */
					rotationDelay();
				}			
			}			
		}
	}

	@Override
	protected void onPause() {
		// Sounds still playing are paused when the activity leaves the foreground.
		if(soundPool != null)
			soundPool.autoPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		tracker.stop();
		try {
			// Any exception from unregistering is swallowed, so the rest of the teardown still
			// runs.
			unregisterReceiver(screenLocker);	
		} catch (Exception e) {}	
		if(soundPool != null) {		
			soundPool.release();
			soundPool = null;
		}
		if(adView != null) {
			adView.destroy();
		}
		// Drops a pending end-dialog message, so the dialog is not built after the activity is
		// gone.
		endDialogHandler.removeCallbacksAndMessages(null);
		clearBitmaps(false);
		// Runs after clearBitmaps(false), which walks the cards without opening the dialog, and
		// restores the timeout read in onCreate.
		setScreenTimeout(oldScreenTimeout);

		super.onDestroy();
	}
	
	private void delayEndDialog() {
		/* A dialog késleltetve jelenik meg */
		Message msg = new Message();
		// Uses the same 500 ms delay as rotationDelay, letting the last flip and the clap sound
		// start before the dialog appears.
		endDialogHandler.sendMessageDelayed(msg, 500);
	}
	

	/* Garbage collector */
	private void clearBitmaps(boolean isPopupRequired) {
		ImageView card;
		if(myGridImageViews != null) {
			for(int iter = 0; iter < myGridImageViews.size(); iter++) {
				card = myGridImageViews.get(iter);
				Bitmap bitmapDrawable = null;
				try {
					bitmapDrawable = ((BitmapDrawable)card.getDrawable()).getBitmap();
				} catch (Exception e) {}
				if(bitmapDrawable != null) {
					bitmapDrawable = null;
				}
			}	
			// runOnUiThread posts setupEndDialog to the main thread; onDestroy passes false, so no
			// dialog opens during teardown.
			if(isPopupRequired) {
				/* Megjelenik a popup dialog */
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setupEndDialog();
					}
				});
			}
		}
	}
}
