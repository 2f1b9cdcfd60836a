/*
 * Shows the category chooser for the order game, where each category button saves the chosen pack
 * name in shared preferences and opens OrderActivity, and the scoreboard button opens
 * ScoreboardOrder. onCreate runs its steps in a fixed order: it loads the card-pack resource
 * lists, then the preferences editor and the tracker, then the views, fonts and click listeners.
 * The listeners use edit and tracker, so both must exist before any click. Each onResume picks one
 * random card index and paints every button with that card from its own pack, and onPause detaches
 * those images and backgrounds again through the buttons vector filled during painting.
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
import com.lorbevel.kidgames.manager.ResourceListManager;

import java.util.ArrayList;
import java.util.Random;
import java.util.Vector;

public class OrderStartActivity extends Activity implements HitRecords {

	private GoogleAnalyticsTracker tracker;
	private RelativeLayout difficultyLayout, root;
	private ImageButton toy, fruit, letter, number, instrument, color, proShapes, proAnimal, proToys;
	
	/**
	 * Resource id lists, one per category pack, filled by initializator before any view is
	 * painted; initializeLoadedViews reads the same index from every list.
	 */
	private ArrayList<Integer> fruits, colors, numbers, instruments, toys, letters, animalsPro, shapesPro, toysPro;
	/**
	 * Holds the buttons painted by the latest initializeLoadedViews call, replaced by a fresh
	 * vector on each call and walked by clearDrawableReferences in onPause.
	 */
	private Vector<ImageButton> buttons;
	private Button scoreboard, difficulty;
	
	private TextView title, subtitle;
	private Typeface tf;
	
	private int formOfGame;
	
	/**
	 * Created on the first resume and reused on later ones.
	 */
	private Random random;
	private SharedPreferences mAppPrefs;
	/**
	 * Shared editor; each category click writes through it and calls commit(), so the choice is
	 * saved before OrderActivity starts.
	 */
	private SharedPreferences.Editor edit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_chooser);
		// The pack lists must exist before onResume paints the buttons, and onCreate always runs
		// before onResume.
		initializator();
		setupSharedPreferences();
		setupGoogleAnalytics();
		// Must run before setupTypefaces and setupOnClickListeners, which use the views found
		// here.
		initializeComponents();
		setupTypefaces();
		setupOnClickListeners();
	}
	
	private void setupGoogleAnalytics() {
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.start("UA-00000000-0",5,this);
		// Only onCreate calls this, so one page view is logged per creation rather than per
		// resume.
		tracker.trackPageView("/Memory_Game_Start");
	}
	
	private void setupSharedPreferences() {
		// Mode 0 is Context.MODE_PRIVATE; the file name comes from PreferencesActivity, so both
		// screens share the same preferences.
		mAppPrefs = getSharedPreferences(PreferencesActivity.APP_PREFERENCES, 0);
		edit = mAppPrefs.edit();
	}
	
	private void initializeComponents(){
		difficultyLayout = (RelativeLayout)findViewById(R.id.memory_start_cards_layout);
		difficultyLayout.setVisibility(View.GONE);
		root = (RelativeLayout)findViewById(R.id.category_chooser_root);
		toy = (ImageButton)findViewById(R.id.memory_start_button_toy);
		fruit = (ImageButton)findViewById(R.id.memory_start_button_fruit);
		letter = (ImageButton)findViewById(R.id.memory_start_button_letter);
		number = (ImageButton)findViewById(R.id.memory_start_button_number);
		instrument = (ImageButton)findViewById(R.id.memory_start_button_instrument);
		color = (ImageButton)findViewById(R.id.memory_start_button_color);
		proAnimal = (ImageButton)findViewById(R.id.memory_start_button_pro_animals);
		proShapes = (ImageButton)findViewById(R.id.memory_start_button_pro_shapes);
		proToys = (ImageButton)findViewById(R.id.memory_start_button_pro_toys2);
		title = (TextView)findViewById(R.id.memory_title);
		title.setText(this.getResources().getString(R.string.games_order));
		subtitle = (TextView)findViewById(R.id.memory_subtitle);
		subtitle.setText(this.getResources().getString(R.string.choose_category));
		scoreboard = (Button)findViewById(R.id.memory_start_button_scoreboard);
		difficulty = (Button)findViewById(R.id.memory_start_button_difficulty);
	}
	
	private void setupOnClickListeners(){
		toy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tracker.trackEvent("Order_Game_Start", "Order_Game_Start/Game_Options", "Order_Game_Start/Game_Options/Toy", 0);
				// Each category listener logs an event, saves a pack key under
				// APP_PREFERENCES_ORDER_START and starts OrderActivity; the choice reaches the
				// next screen through preferences, not through the Intent.
				edit.putString(PreferencesActivity.APP_PREFERENCES_ORDER_START, "toy").commit();
				startActivity(new Intent(OrderStartActivity.this, OrderActivity.class));
			}
		});
		
		fruit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tracker.trackEvent("Order_Game_Start", "Order_Game_Start/Game_Options", "Order_Game_Start/Game_Options/Fruit", 0);
				edit.putString(PreferencesActivity.APP_PREFERENCES_ORDER_START, "fruit").commit();
				startActivity(new Intent(OrderStartActivity.this, OrderActivity.class));
			}
		});
		
		letter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tracker.trackEvent("Order_Game_Start", "Order_Game_Start/Game_Options", "Order_Game_Start/Game_Options/Letter", 0);
				edit.putString(PreferencesActivity.APP_PREFERENCES_ORDER_START, "letter").commit();
				startActivity(new Intent(OrderStartActivity.this, OrderActivity.class));
			}
		});
		
		number.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tracker.trackEvent("Order_Game_Start", "Order_Game_Start/Game_Options", "Order_Game_Start/Game_Options/Number", 0);
				edit.putString(PreferencesActivity.APP_PREFERENCES_ORDER_START, "number").commit();
				startActivity(new Intent(OrderStartActivity.this, OrderActivity.class));
			}
		});
		
		instrument.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tracker.trackEvent("Order_Game_Start", "Order_Game_Start/Game_Options", "Order_Game_Start/Game_Options/Instrument", 0);
				edit.putString(PreferencesActivity.APP_PREFERENCES_ORDER_START, "instrument").commit();
				startActivity(new Intent(OrderStartActivity.this, OrderActivity.class));
			}
		});
		
		color.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tracker.trackEvent("Order_Game_Start", "Order_Game_Start/Game_Options", "Order_Game_Start/Game_Options/Color", 0);
				edit.putString(PreferencesActivity.APP_PREFERENCES_ORDER_START, "color").commit();
				startActivity(new Intent(OrderStartActivity.this, OrderActivity.class));
			}
		});
		
		scoreboard.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Unlike the category buttons, this one saves no choice and only opens the
				// scoreboard.
				tracker.trackEvent("OrderGame_Game_Start", "OrderGame_Game_Start/Game_Alternatives", "OrderGame_Game_Start/Game_Alternatives/Scoreboard", 0);
				startActivity(new Intent(OrderStartActivity.this, ScoreboardOrder.class));
			}
        });
		
		proAnimal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Pro packs log under Game_Options_Pro and save the keys "animals", "shapes" and
				// "toys2", the same names given to ResourceListManager in initializator.
				tracker.trackEvent("Order_Game_Start", "Order_Game_Start/Game_Options_Pro", "Order_Game_Start/Game_Options_Pro/Animal", 0);
				edit.putString(PreferencesActivity.APP_PREFERENCES_ORDER_START, "animals").commit();
				startActivity(new Intent(OrderStartActivity.this, OrderActivity.class));
			}
		});
		
		proShapes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tracker.trackEvent("Order_Game_Start", "Order_Game_Start/Game_Options_Pro", "Order_Game_Start/Game_Options_Pro/Shapes", 0);
				edit.putString(PreferencesActivity.APP_PREFERENCES_ORDER_START, "shapes").commit();
				startActivity(new Intent(OrderStartActivity.this, OrderActivity.class));
			}
		});
		
		proToys.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tracker.trackEvent("Order_Game_Start", "Order_Game_Start/Game_Options_Pro", "Order_Game_Start/Game_Options_Pro/Toy2", 0);
				edit.putString(PreferencesActivity.APP_PREFERENCES_ORDER_START, "toys2").commit();
				startActivity(new Intent(OrderStartActivity.this, OrderActivity.class));
			}
		});
	}
	
	private void setupTypefaces(){
		// The font is applied only to the title, subtitle and scoreboard; the difficulty button
		// keeps its default typeface.
		tf = Typeface.createFromAsset(getAssets(),"fonts/JandaSillyMonkey.ttf");
		title.setTypeface(tf);
		subtitle.setTypeface(tf);
		scoreboard.setTypeface(tf);
	}
	
	/**
	 * Paints each category button with card number index from its own pack, as a plain drawable
	 * for the six base packs and as a LayerDrawable with the pro badge for the three pro packs. A
	 * list shorter than index + 1 throws IndexOutOfBoundsException, which reaches
	 * setupScreenAfterProgress so that it can try another index. Buttons are added in painting
	 * order, so after a throw only the ones painted before it are in buttons.
	 */
	private void initializeLoadedViews(int index) throws Exception {
		
		// A fresh vector on each call, so a retry does not keep buttons from the failed attempt.
		buttons = new Vector<ImageButton>();
		//set up background
		root.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.main_menu_background_grass));
		
		//set up toys

			toy.setImageDrawable(this.getResources().getDrawable(toys.get(index)));
			toy.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.cardpack_selector));
			buttons.add(toy);
		//set up fruits
			fruit.setImageDrawable(this.getResources().getDrawable(fruits.get(index)));
			fruit.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.cardpack_selector));
			buttons.add(fruit);

		//set up letters

			letter.setImageDrawable(this.getResources().getDrawable(letters.get(index)));
			letter.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.cardpack_selector));
			buttons.add(letter);

		//set up numbers
			number.setImageDrawable(this.getResources().getDrawable(numbers.get(index)));
			number.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.cardpack_selector));
			buttons.add(number);
 
		//set up instruments
			instrument.setImageDrawable(this.getResources().getDrawable(instruments.get(index)));
			instrument.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.cardpack_selector));
			buttons.add(instrument);

		//set up colors
			color.setImageDrawable(this.getResources().getDrawable(colors.get(index)));
			color.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.cardpack_selector));
			buttons.add(color);
			
			//set up pro pack

				proAnimal.setImageDrawable(new LayerDrawable(new Drawable[]{ this.getResources().getDrawable(animalsPro.get(index)), this.getResources().getDrawable(R.drawable.pro) }));
				proAnimal.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.cardpack_selector));
				buttons.add(proAnimal);
				
			//set up pro pack

				proShapes.setImageDrawable(new LayerDrawable(new Drawable[]{ this.getResources().getDrawable(shapesPro.get(index)), this.getResources().getDrawable(R.drawable.pro) }));
				proShapes.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.cardpack_selector));
				buttons.add(proShapes);
				
			//set up pro pack

				proToys.setImageDrawable(new LayerDrawable(new Drawable[]{ this.getResources().getDrawable(toysPro.get(index)), this.getResources().getDrawable(R.drawable.pro) }));
				proToys.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.cardpack_selector));
				buttons.add(proToys);
	}
	
	/**
	 * Builds one ResourceListManager per pack name, with null as the third argument, and keeps
	 * only the list returned by getCardPack(): six base packs and three pro packs.
	 */
	private void initializator(){
		fruits = new ResourceListManager(this, "fruits", null).getCardPack();
		colors = new ResourceListManager(this, "colors", null).getCardPack();
		numbers = new ResourceListManager(this, "numbers", null).getCardPack();
		instruments = new ResourceListManager(this, "instruments", null).getCardPack();
		toys = new ResourceListManager(this, "toys", null).getCardPack();
		letters = new ResourceListManager(this, "letters", null).getCardPack();
		//PRO PACK
		animalsPro = new ResourceListManager(this, "animals", null).getCardPack();
		toysPro = new ResourceListManager(this, "toys2", null).getCardPack();
		shapesPro = new ResourceListManager(this, "shapes", null).getCardPack();
	}
	
	/**
	 * Called from onResume; the loop exits only when initializeLoadedViews returns without
	 * throwing.
	 */
	public void setupScreenAfterProgress() {
		if(random == null)
			random = new Random();
		Exception success=null;

		// retry with another random card index until all views load
		do{
			try {
				// nextInt(24) yields 0 to 23; for example, 7 selects the eighth card of every
				// pack, while a pack with fewer entries than the drawn index needs throws and
				// forces another draw.
				initializeLoadedViews(random.nextInt(24));
				// Serves only as a non-null marker that ends the loop; it is never thrown.
				success = new Exception();
			} catch (Exception e) {
				// The failure is only logged at debug level, and the loop draws again.
				Log.d("debug","exception:"+e.getMessage());
			}
		}while(success==null);

	}

	@Override
	protected void onResume() {
		// onPause stops the tracker, so each resume starts it again.
		tracker.start("UA-00000000-0",5,this);
		// Repainting on every resume means that returning from OrderActivity shows a newly drawn
		// card index.
		setupScreenAfterProgress();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		tracker.stop();
		// After this call the buttons have no images until the next onResume repaints them.
		clearDrawableReferences();
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * For each button it tries to read the bitmap of the image and of the background. A drawable
	 * that is not a BitmapDrawable throws ClassCastException, and a missing one throws
	 * NullPointerException; both are swallowed. The image and background are then set to null in
	 * every case, so the buttons stop referencing them.
	 */
	private void clearDrawableReferences(){
		Bitmap bitmapDrawable=null,bitmapBackground=null;
		for(ImageButton button:buttons){
			try{
				 bitmapDrawable = ((BitmapDrawable)button.getDrawable()).getBitmap();
			}
			catch(Exception e){}
			button.setImageDrawable(null);
			if(bitmapDrawable!=null)
				bitmapDrawable=null;
			
			try{
				bitmapBackground = ((BitmapDrawable)button.getBackground()).getBitmap();
			}
			catch(Exception e){}
			button.setBackgroundDrawable(null);
			if(bitmapBackground!=null)
				bitmapBackground=null;
			
		}
	}
	
}
