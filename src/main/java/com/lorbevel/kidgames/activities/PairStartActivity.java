/*
 * Shows the card-pack chooser for the pair-finding game. On create it opens the app's shared
 * preferences and an analytics tracker, builds nine card packs through ResourceListManager, binds
 * the screen's views, applies a custom font and registers click handlers. On each resume it
 * restarts the tracker and paints every pack button with the card found at one shared random
 * index. On each pause it stops the tracker and detaches those images. Tapping a pack logs an
 * event, commits the pack's key under APP_PREFERENCES_START_CARDPACK and starts PairActivity,
 * while the scoreboard button opens ScoreboardPairfinder.
 */
package com.lorbevel.kidgames.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.lorbevel.kidgames.R;
import com.lorbevel.kidgames.interfaces.HitRecords;
import com.lorbevel.kidgames.items.ScoreboardPair;
import com.lorbevel.kidgames.manager.ResourceListManager;

import java.util.ArrayList;
import java.util.Random;
import java.util.Vector;

/**
 * Chooser of the card pack for the Pairfinder puzzle 
 *
 */
public class PairStartActivity extends Activity implements HitRecords {
	
	private Vector<ScoreboardPair> scoreboardPairs= new Vector<ScoreboardPair>();
	private SharedPreferences mAppPrefs;
	/**
	 * Created once in setupSharedPreferences and shared by every pack click handler, each of which
	 * commits right away.
	 */
	private SharedPreferences.Editor edit;
	/**
	 * Created lazily in setupScreenAfterProgress and then kept for later resumes.
	 */
	private Random random;
	
	// Views of the chooser screen
	private RelativeLayout root;
	/**
	 * Hidden in initializeComponents; nothing else on this screen uses it.
	 */
	private RelativeLayout goneLayout;
	private ImageButton toy;
	private ImageButton fruit;
	private ImageButton letter;
	private ImageButton number;
	private ImageButton instrument;
	private ImageButton color;
	private ImageButton proAnimal;
	private ImageButton proShapes;
	private ImageButton proToys;
	private Button scoreboard;
	private TextView title;
	private TextView subtitle;
	/**
	 * Replaced by a new vector on each initializeLoadedViews call; clearDrawableReferences walks
	 * it on pause, so it holds exactly the buttons given card images on the last resume.
	 */
	private Vector<ImageButton> buttons;
	
	// Card packs
	private ArrayList<Integer> fruits;
	/**
	 * Each pack is a list of drawable resource ids, indexed by initializeLoadedViews and passed to
	 * getDrawable.
	 */
	private ArrayList<Integer> colors;
	private ArrayList<Integer> numbers;
	private ArrayList<Integer> instruments;
	private ArrayList<Integer> toys;
	private ArrayList<Integer> letters;
	private ArrayList<Integer> animalsPro;
	private ArrayList<Integer> shapesPro;
	private ArrayList<Integer> toysPro;
	
	// Google Analytics tracker for user measurement
	private GoogleAnalyticsTracker tracker;
	
	// Typeface to use with the text UI elements
	private Typeface tf;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.category_chooser);
        
        // Preferences and tracker are set up before the listeners because every pack handler uses
        // edit and tracker; views must be bound before setupTypefaces and setupOnClickListeners,
        // which dereference those fields.
        setupSharedPreferences();
        
        setupGoogleAnalytics();
        
        initializator();
        
        initializeComponents();
        
        setupTypefaces();
        
        setupOnClickListeners();
    }
    
    private void setupOnClickListeners() {
    	// Every pack handler runs the same three steps: log an event whose label names the pack,
    	// commit the pack key, start PairActivity. The Intent carries no extras, so the stored
    	// string is the only record of which pack was picked.
    	toy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tracker.trackEvent(
						"Pairfinder_Game_Start", // Category
						"Pairfinder_Game_Start/Game_Options", // Action
						"Pairfinder_Game_Start/Game_Options/Toy", // Label
						0); // Value
				// commit() writes synchronously, so the new key is stored before the next activity
				// is launched.
				edit.putString(PreferencesActivity.APP_PREFERENCES_START_CARDPACK, "toy").commit();
				startActivity(new Intent(PairStartActivity.this, PairActivity.class));
			}
		});
    	
    	fruit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tracker.trackEvent(
						"Pairfinder_Game_Start", // Category
						"Pairfinder_Game_Start/Game_Options", // Action
						"Pairfinder_Game_Start/Game_Options/Fruit", // Label
						0); // Value
				edit.putString(PreferencesActivity.APP_PREFERENCES_START_CARDPACK, "fruit").commit();
				startActivity(new Intent(PairStartActivity.this, PairActivity.class));
			}
		});
    	
    	letter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tracker.trackEvent(
						"Pairfinder_Game_Start", // Category
						"Pairfinder_Game_Start/Game_Options", // Action
						"Pairfinder_Game_Start/Game_Options/Letter", // Label
						0); // Value
				edit.putString(PreferencesActivity.APP_PREFERENCES_START_CARDPACK, "letter").commit();
				startActivity(new Intent(PairStartActivity.this, PairActivity.class));
			}
		});
    	
    	number.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tracker.trackEvent(
						"Pairfinder_Game_Start", // Category
						"Pairfinder_Game_Start/Game_Options", // Action
						"Pairfinder_Game_Start/Game_Options/Number", // Label
						0); // Value
				edit.putString(PreferencesActivity.APP_PREFERENCES_START_CARDPACK, "number").commit();
				startActivity(new Intent(PairStartActivity.this, PairActivity.class));
			}
		});
    	
    	instrument.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tracker.trackEvent(
						"Pairfinder_Game_Start", // Category
						"Pairfinder_Game_Start/Game_Options", // Action
						"Pairfinder_Game_Start/Game_Options/Instrument", // Label
						0); // Value
				edit.putString(PreferencesActivity.APP_PREFERENCES_START_CARDPACK, "instrument").commit();
				startActivity(new Intent(PairStartActivity.this, PairActivity.class));
			}
		});
    	
    	color.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tracker.trackEvent(
						"Pairfinder_Game_Start", // Category
						"Pairfinder_Game_Start/Game_Options", // Action
						"Pairfinder_Game_Start/Game_Options/Color", // Label
						0); // Value
				edit.putString(PreferencesActivity.APP_PREFERENCES_START_CARDPACK, "color").commit();
				startActivity(new Intent(PairStartActivity.this, PairActivity.class));
			}
		});
    	
    	// Unlike the pack buttons, this logs no event and leaves the preferences untouched.
    	scoreboard.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(PairStartActivity.this, ScoreboardPairfinder.class));
			}
		});
    	
    	// Pro buttons log under the Game_Options_Pro action, and their keys ("animals", "shapes",
    	// "toys2") are the same names initializator passes to ResourceListManager. The basic keys
    	// are different: "toy" is saved, but the pack is built from "toys".
    	proAnimal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tracker.trackEvent(
						"Pairfinder_Game_Start", // Category
						"Pairfinder_Game_Start/Game_Options_Pro", // Action
						"Pairfinder_Game_Start/Game_Options_Pro/Animal", // Label
						0); // Value
				edit.putString(PreferencesActivity.APP_PREFERENCES_START_CARDPACK, "animals").commit();
				startActivity(new Intent(PairStartActivity.this, PairActivity.class));
			}
		});
    	
    	proShapes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tracker.trackEvent(
						"Pairfinder_Game_Start", // Category
						"Pairfinder_Game_Start/Game_Options_Pro", // Action
						"Pairfinder_Game_Start/Game_Options_Pro/Shape", // Label
						0); // Value
				edit.putString(PreferencesActivity.APP_PREFERENCES_START_CARDPACK, "shapes").commit();
				startActivity(new Intent(PairStartActivity.this, PairActivity.class));
			}
		});
    	
    	proToys.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tracker.trackEvent(
						"Pairfinder_Game_Start", // Category
						"Pairfinder_Game_Start/Game_Options_Pro", // Action
						"Pairfinder_Game_Start/Game_Options_Pro/Toy2", // Label
						0); // Value
				edit.putString(PreferencesActivity.APP_PREFERENCES_START_CARDPACK, "toys2").commit();
				startActivity(new Intent(PairStartActivity.this, PairActivity.class));
			}
		});
    }
    
    /**
     * Builds each pack from its name, with null as the third argument. This runs only once per
     * creation, so the packs survive pause and resume.
     */
    private void initializator() {
    	// Create card packs
    	fruits = new ResourceListManager(this, "fruits", null).getCardPack();
    	colors = new ResourceListManager(this, "colors", null).getCardPack();
    	numbers = new ResourceListManager(this, "numbers", null).getCardPack();
    	instruments = new ResourceListManager(this, "instruments", null).getCardPack();
    	toys = new ResourceListManager(this, "toys", null).getCardPack();
    	letters = new ResourceListManager(this, "letters", null).getCardPack();
    	animalsPro = new ResourceListManager(this, "animals", null).getCardPack();
    	toysPro = new ResourceListManager(this, "toys2", null).getCardPack();
    	shapesPro = new ResourceListManager(this, "shapes", null).getCardPack();
    }
    
    @Override
    protected void onPause() {
    	// onResume starts the tracker again.
    	tracker.stop();
    	clearDrawableReferences();
    	super.onPause();
    } 
    
    /**
     * Only delegates to the superclass; no state is released here.
     */
    @Override
    protected void onStop() {    		
        super.onStop();
    }
    
    private void initializeComponents() {    	
    	// Looks up views from the category_chooser layout and sets the title and subtitle texts;
    	// the pack buttons get their images later, on resume.
    	root =(RelativeLayout) findViewById(R.id.category_chooser_root);
    	
    	title = (TextView) findViewById(R.id.memory_title);
    	title.setText(getResources().getString(R.string.games_pair));
    	subtitle = (TextView) findViewById(R.id.memory_subtitle);
    	subtitle.setText(getResources().getString(R.string.choose_category));
    	
    	scoreboard = (Button) findViewById(R.id.memory_start_button_scoreboard);
    	goneLayout = (RelativeLayout) findViewById(R.id.memory_start_cards_layout);
    	// GONE removes the layout from measurement as well as drawing, so it takes no space on
    	// screen.
    	goneLayout.setVisibility(View.GONE);
    	fruit = (ImageButton) findViewById(R.id.memory_start_button_fruit);
    	number = (ImageButton) findViewById(R.id.memory_start_button_number);
    	letter = (ImageButton) findViewById(R.id.memory_start_button_letter);
    	color = (ImageButton) findViewById(R.id.memory_start_button_color);
    	instrument = (ImageButton) findViewById(R.id.memory_start_button_instrument);
    	toy = (ImageButton) findViewById(R.id.memory_start_button_toy);
    	proAnimal = (ImageButton) findViewById(R.id.memory_start_button_pro_animals);
    	proShapes = (ImageButton) findViewById(R.id.memory_start_button_pro_shapes);
    	proToys = (ImageButton) findViewById(R.id.memory_start_button_pro_toys2);
    }
    
    private void setupTypefaces() {
        // One font is loaded from the assets and shared by the scoreboard button, title and
        // subtitle.
        tf = Typeface.createFromAsset(getAssets(), "fonts/JandaSillyMonkey.ttf");
        scoreboard.setTypeface(tf);
        title.setTypeface(tf);
        subtitle.setTypeface(tf);
    }
    
    private void setupSharedPreferences() {
    	// Mode 0 is Context.MODE_PRIVATE.
    	mAppPrefs = getSharedPreferences(PreferencesActivity.APP_PREFERENCES, 0);
    	edit = mAppPrefs.edit();
    }
    
    private void setupGoogleAnalytics() {
    	// The tracker is a singleton. It is started here and again in each onResume, while the
    	// page view is logged only once per creation.
    	tracker = GoogleAnalyticsTracker.getInstance();
        tracker.start("UA-XXXXXXXX-X", 5, this);
        tracker.trackPageView("/Pairfinder_Game_Start");
    }
    
    /**
     * For one index, sets each pack button's image to that pack's card at the index and its
     * background to cardpack_selector, collecting the buttons into a fresh vector. If any pack has
     * fewer than index + 1 entries, ArrayList.get throws, leaving the earlier buttons already
     * updated.
     */
    private void initializeLoadedViews(int index) throws Exception {
	    
	    buttons = new Vector<ImageButton>();
	    
	    // The root background is reset to the grass drawable on every call, including each retry.
	    root.setBackgroundDrawable(getResources().getDrawable(
	    		R.drawable.main_menu_background_grass));
	    
	    // Load images to display
	    toy.setImageDrawable(getResources().getDrawable(
	    		toys.get(index)));
	    toy.setBackgroundDrawable(getResources().getDrawable(
	    		R.drawable.cardpack_selector));
	    buttons.add(toy);
	    
	    fruit.setImageDrawable(getResources().getDrawable(
	    		fruits.get(index)));
	    fruit.setBackgroundDrawable(getResources().getDrawable(
	    		R.drawable.cardpack_selector));
	    buttons.add(fruit);
	    
	    letter.setImageDrawable(getResources().getDrawable(
	    		letters.get(index)));
	    letter.setBackgroundDrawable(getResources().getDrawable(
	    		R.drawable.cardpack_selector));
	    buttons.add(letter);
	    
	    number.setImageDrawable(getResources().getDrawable(
	    		numbers.get(index)));
	    number.setBackgroundDrawable(getResources().getDrawable(
	    		R.drawable.cardpack_selector));
	    buttons.add(number);
	    
	    instrument.setImageDrawable(getResources().getDrawable(
	    		instruments.get(index)));
	    instrument.setBackgroundDrawable(getResources().getDrawable(
	    		R.drawable.cardpack_selector));
	    buttons.add(instrument);
	    
	    color.setImageDrawable(getResources().getDrawable(
	    		colors.get(index)));
	    color.setBackgroundDrawable(getResources().getDrawable(
	    		R.drawable.cardpack_selector));
	    buttons.add(color);
	    
	    // LayerDrawable draws its layers in array order, so the pro badge sits on top of the card
	    // image.
	    proAnimal.setImageDrawable(new LayerDrawable(
	    		new Drawable[] {
	    				getResources().getDrawable(animalsPro.get(index)),
	    				getResources().getDrawable(R.drawable.pro)
    				}));
	    proAnimal.setBackgroundDrawable(getResources().getDrawable(
	    		R.drawable.cardpack_selector));
	    buttons.add(proAnimal);
	    
	    proShapes.setImageDrawable(new LayerDrawable(
	    		new Drawable[] {
	    				getResources().getDrawable(shapesPro.get(index)),
	    				getResources().getDrawable(R.drawable.pro)
    				}));
	    proShapes.setBackgroundDrawable(getResources().getDrawable(
	    		R.drawable.cardpack_selector));
	    buttons.add(proShapes);
	    
	    proToys.setImageDrawable(new LayerDrawable(
	    		new Drawable[] {
	    				getResources().getDrawable(toysPro.get(index)),
	    				getResources().getDrawable(R.drawable.pro)
    				}));
	    proToys.setBackgroundDrawable(getResources().getDrawable(
	    		R.drawable.cardpack_selector));
	    buttons.add(proToys);
    }
    
    public void setupScreenAfterProgress(){
    	if(random == null) {
    		random = new Random();
    	}
    	// Retry with another random card until loading succeeds
    	Exception e = null;
		// e is used only as a loop flag. On success it is set to a non-null value, which ends the
		// loop; the catch sets it to null, which repeats with a new index. Example: if one pack
		// held only 20 cards, index 22 would throw and be logged, and a later index such as 5
		// would succeed.
		do{
	    	try{
		    	// nextInt(24) yields 0 to 23, and the same index is used for every pack, so all
		    	// buttons show the card at the same position.
		    	initializeLoadedViews(random.nextInt(24));
		    	
		    	e = new Exception();
	            
	    	} 
	    	catch(Exception m){ 
	    		Log.d("debug", "exception:" + m.getMessage());
	    		e=null;
	    	}
		}while(e==null);
	}
    
    @Override
    protected void onResume() {
    	// onPause stops the tracker, so each resume starts it again.
    	tracker.start("UA-XXXXXXXX-X", 5, this);
    	// The tracker is restarted before the screen is painted, and the superclass call comes
    	// last.
    	setupScreenAfterProgress();
    	super.onResume();
    }
    
    private void clearDrawableReferences() {
    	Bitmap bitmapDrawable = null;
    	Bitmap bitmapBackground = null;
    	// For each button, reads the bitmap behind the image and the background when they are
    	// BitmapDrawables. Other types, such as the LayerDrawable on pro buttons, fail the cast,
    	// and the empty catch ignores that. Both drawables are then detached by setting null.
    	for(ImageButton button: buttons) {
    		try {
				bitmapDrawable = ((BitmapDrawable) button.getDrawable()).getBitmap();
			} catch(Exception e) {}
    		// Detaching lets the button drop its hold on the drawable; onResume assigns new ones
    		// through initializeLoadedViews.
    		button.setImageDrawable(null);
    		bitmapDrawable = null == bitmapDrawable ? null : null;
    		try {
				bitmapBackground = ((BitmapDrawable) button.getBackground()).getBitmap();
			} catch(Exception e) {}
    		button.setBackgroundDrawable(null);
    		bitmapBackground = null == bitmapBackground ? null : null;
    	}
    }
}
