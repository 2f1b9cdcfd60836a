/*
 * Runs an odd-one-out picture game. Three option buttons show pictures from one card category and
 * the fourth shows a picture from another category. onCreate builds state in a fixed order, and
 * the start button then reveals the options and the ad. Each option click is scored against the
 * last entry of the shuffled buttons list, and Next reshuffles the categories and buttons and
 * refills the pictures. After ten correct answers a delayed handler message clears the images and
 * opens the end dialog. onDestroy releases the sounds, ad and receiver and restores the saved
 * screen timeout.
 */
package com.lorbevel.kidgames.activities;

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
import android.provider.Settings;
import android.view.Display;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.lorbevel.kidgames.R;
import com.lorbevel.kidgames.dialogs.AnimalsEndDialog;
import com.lorbevel.kidgames.interfaces.HitRecords;
import com.lorbevel.kidgames.items.ScreenLocker;
import com.lorbevel.kidgames.manager.ResourceListManager;

import java.util.ArrayList;
import java.util.Random;
import java.util.Vector;

public class OddOneOutActivity extends Activity implements HitRecords
{
	private static final String ANALYTICS_ID = "UA-00000000-0";
	
	private GoogleAnalyticsTracker tracker;
	
	private AudioManager audioManager;
	private SoundPool soundPool;
	/**
	 * Sound IDs returned by SoundPool.load, passed to soundPool.play on correct answers and on the
	 * final answer.
	 */
	private int effectClap;
	private int effectHappy;
	
	/**
	 * Spins the forgo image. Its listener restarts it with a random duration, so it keeps turning
	 * while the activity lives.
	 */
	private RotateAnimation rotation;
	
	private ScreenLocker screenLocker;
	
	private static final String MY_AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	private RelativeLayout ad_layout;
	private AdView adView;
	/**
	 * Screen-off timeout read from system settings in onCreate, written back in onDestroy.
	 */
	private int oldScreenTimeout;
	
	/**
	 * Incremented only on correct answers, so it always equals correctAnswers. The game ends when
	 * it reaches 10.
	 */
	private int numberOfQuestions;
	private int correctAnswers;
	private int wrongAnswers;
	/**
	 * Last performance rate shown in the header. It starts at 4 because the header starts with the
	 * seventh smiley, which is the image for rate 4, so an opening rate of 4 does not re-animate
	 * it.
	 */
	private int currentLevel = 4;
	/**
	 * Drawable chosen by setPerformanceImage. It is applied only when fadeOutImage ends.
	 */
	private int currentPerformanceResource;
	private boolean soundSwitcher = true;
	
	private Typeface tf;
	
	private ImageView forgo;
	private RelativeLayout root;
	private RelativeLayout szelforgo;
	private RelativeLayout.LayoutParams paramsRel;
	private TextView headerRoundText;
	private TextView headerRoundTextView;
	private ImageView performanceImage;
	
	private Button startButton;
	private LinearLayout layout_options;
	
	private RelativeLayout mainOption1;
	private RelativeLayout mainOption2;
	private RelativeLayout mainOption3;
	private RelativeLayout mainOption4;
	
	private ImageView solutionIndicator;
	
	private Button nextButton;
	
	private ScaleAnimation scaleIn;
	private ScaleAnimation scaleOut;
	private ScaleAnimation scaleSolution;
	
	private AlphaAnimation fadeInImage;
	private AlphaAnimation fadeOutImage;
	
	/**
	 * The button that the scaleIn/scaleOut ping-pong animates: the start button first, then the
	 * next button after each correct answer.
	 */
	private Button buttonForAnimation;
	
	private ArrayList<Integer> arrayListColors;
	private ArrayList<Integer> arrayListNumbers;
	private ArrayList<Integer> arrayListLetters;
	private ArrayList<Integer> arrayListInstruments;
	private ArrayList<Integer> arrayListFruits;
	private ArrayList<Integer> arrayListAnimals;
	private ArrayList<Integer> arrayListShapes;
	private ArrayList<Integer> arrayListToys;
	private ArrayList<Integer> arrayListToysAll;
	
	/**
	 * Category lists in shuffled order. Index 0 supplies the three matching pictures and index 1
	 * supplies the odd picture.
	 */
	private ArrayList<ArrayList<Integer>> listOfArrayLists;
	
	/**
	 * Option buttons in shuffled order. The button at the last index always carries the odd
	 * picture, and the click handlers treat it as the right answer.
	 */
	private ArrayList<ImageButton> buttons;
	
	/**
	 * Option containers resized together by checkScreenSize.
	 */
	private Vector<RelativeLayout> layouts;
	
	private ImageButton option1;
	private ImageButton option2;
	private ImageButton option3;
	private ImageButton option4;
	
	private ImageView solution1;
	private ImageView solution2;
	private ImageView solution3;
	private ImageView solution4;
	
	/**
	 * Solution overlay currently showing a tick or cross. It is hidden before another overlay is
	 * shown, so at most one mark is visible.
	 */
	private ImageView answerMark;
	
	private SharedPreferences mAppPrefs;					//Application's Momory Handler.
	private SharedPreferences.Editor edit;
	
	private AnimalsEndDialog endDialog;
	private String[] noAdsSupportedDevices;

	private RelativeLayout.LayoutParams params;
	private Display screen;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.odd_one_out_start);
		
		initializer();
		
		setupGoogleAnalytics();
		
		//Set the screen timeout to 45 seconds.
		oldScreenTimeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, SCREEN_TIMEOUT);
		setScreenTimeout(SCREEN_TIMEOUT);
		
		// Animations are built before the views because setupUIComponents starts the rotation on
		// forgo.
		setupAnimations();
		// Needs initializer to have run first, since it fills the layouts vector and sizes the
		// spinner from screen.
		setupUIComponents();
		setupTypefaces();
		// Runs after setupUIComponents because it animates startButton and puts option1..option4
		// into buttons.
		setupScreen();
		setupOnClickListeners();
		setupAnimationListeners();
	}
	
	private void setupUIComponents()
	{
		root = (RelativeLayout)findViewById(R.id.odd_one_out_root);
		root.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_menu_background_grass));
		
		headerRoundText = (TextView)findViewById(R.id.odd_one_out_header_round_text);
		headerRoundTextView = (TextView)findViewById(R.id.odd_one_out_header_round);
		
		performanceImage = (ImageView)findViewById(R.id.odd_one_out_header_performance_image);
		performanceImage.setImageDrawable(getResources().getDrawable(R.drawable.enddialog_smiley_seventh));
		
		startButton = (Button)findViewById(R.id.odd_one_out_start);
		layout_options = (LinearLayout)findViewById(R.id.odd_one_out_layout_options);
		
		mainOption1 = (RelativeLayout)findViewById(R.id.odd_one_out_option1);
		mainOption2 = (RelativeLayout)findViewById(R.id.odd_one_out_option2);
		mainOption3 = (RelativeLayout)findViewById(R.id.odd_one_out_option3);
		mainOption4 = (RelativeLayout)findViewById(R.id.odd_one_out_option4);
		
		layouts.add(mainOption1);
		layouts.add(mainOption2);
		layouts.add(mainOption3);
		layouts.add(mainOption4);
		
		solutionIndicator = (ImageView)findViewById(R.id.odd_one_out_solution);
		
		nextButton = (Button)findViewById(R.id.odd_one_out_next);
		nextButton.setEnabled(false);
		
		option1 = (ImageButton)findViewById(R.id.odd_one_out_button_option1);
		option2 = (ImageButton)findViewById(R.id.odd_one_out_button_option2);
		option3 = (ImageButton)findViewById(R.id.odd_one_out_button_option3);
		option4 = (ImageButton)findViewById(R.id.odd_one_out_button_option4);
		
		solution1 = (ImageView)findViewById(R.id.odd_one_out_solution1);
		// Alpha 127 on the 0..255 scale makes each tick/cross overlay half transparent.
		solution1.setAlpha(127);
		solution2 = (ImageView)findViewById(R.id.odd_one_out_solution2);
		solution2.setAlpha(127);
		solution3 = (ImageView)findViewById(R.id.odd_one_out_solution3);
		solution3.setAlpha(127);
		solution4 = (ImageView)findViewById(R.id.odd_one_out_solution4);
		solution4.setAlpha(127);
		
		szelforgo = (RelativeLayout) findViewById(R.id.memory_grid_szelforgo_layout);
		forgo = (ImageView) findViewById(R.id.memory_grid_szelforgo);
		// A square a quarter of the screen width. The left margin is drawn from [0, width*3/4), so
		// the square stays on screen. For example, at width 480 the square is 120 px and the
		// margin is at most 359, so it ends at pixel 479.
		paramsRel = new RelativeLayout.LayoutParams(screen.getWidth()/4, screen.getWidth()/4);
		paramsRel.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		paramsRel.setMargins(new Random().nextInt(screen.getWidth()*3/4), 0, 0, 0);
		szelforgo.setLayoutParams(paramsRel);
		forgo.startAnimation(rotation);
		
		// The start button pulses until it is clicked.
		buttonForAnimation = startButton;
		
	}
	
	private void setupAnimations()
	{
		// scaleIn grows from 80% to full size around the centre and scaleOut shrinks back. Their
		// listeners chain them into an endless pulse.
		scaleIn = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleIn.setDuration(350);
		scaleOut = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleOut.setDuration(350);
		scaleSolution = new ScaleAnimation(0.1f, 1f, 0.1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleSolution.setDuration(500);
		
		fadeInImage = new AlphaAnimation(0f, 1f);
		fadeInImage.setDuration(300);
		fadeOutImage = new AlphaAnimation(1f, 0f);
		fadeOutImage.setDuration(300);
		
		// 1440 degrees is four full turns in the first 5000 ms.
		rotation = new RotateAnimation(0, 1440, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotation.setDuration(5000);
	}
	
	private void setupScreen()
	{
		buttonForAnimation.startAnimation(scaleIn);
		// Order matters: the packs are loaded, then each pack and the buttons are shuffled, then
		// listOfArrayLists is filled with the shuffled lists and shuffled itself. Filling it
		// before shuffleArrayLists would leave it holding the old list objects.
		setupElements();
		shuffleArrayLists();
		loadMainList();
		listOfArrayLists = shuffle(listOfArrayLists);
	}
	
	private void setupTypefaces()
	{
		tf = Typeface.createFromAsset(getAssets(), "fonts/JandaSillyMonkey.ttf");
		startButton.setTypeface(tf);
		nextButton.setTypeface(tf);
		headerRoundText.setTypeface(tf);
		headerRoundTextView.setTypeface(tf);
	}
	
	private void setupAnimationListeners()
	{
		scaleIn.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation)
			{
				// The pulse stops once the animated button is hidden or disabled. That is how
				// clearing the start button or disabling Next ends the loop.
				if ( (buttonForAnimation.getVisibility() != Button.INVISIBLE) && (buttonForAnimation.isEnabled()) )
					buttonForAnimation.startAnimation(scaleOut);
			}
		});
		
		scaleOut.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation)
			{
				if ( (buttonForAnimation.getVisibility() != Button.INVISIBLE) && (buttonForAnimation.isEnabled()) )
					buttonForAnimation.startAnimation(scaleIn);
			}
		});
		
		fadeOutImage.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation)
			{
				// The image is swapped only after it has faded out, then it fades back in, so the
				// change never shows abruptly.
				performanceImage.setImageDrawable(getResources().getDrawable(currentPerformanceResource));
				performanceImage.startAnimation(fadeInImage);
			}
		});
		
		rotation.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) 
			{			
				Random rand = new Random();
				// Each new cycle lasts between 2500 and 7499 ms, so the speed of the four turns
				// varies.
				rotation.setDuration(rand.nextInt(5000)+2500);
				forgo.startAnimation(rotation);
			}
		});
	}
	
	private void setupOnClickListeners()
	{
		startButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Clearing the animation and hiding the button stops the pulse listeners from
				// restarting it.
				startButton.clearAnimation();
				startButton.setVisibility(View.INVISIBLE);
				
				szelforgo.setVisibility(View.INVISIBLE);
				
				layout_options.setVisibility(View.VISIBLE);
				
				// The options are sized only now, when their layout becomes visible.
				checkScreenSize(screen);
				
				//Setup the ad view on startButton click.
				setupAdView();
				
				//Load the images in the appropriate ImageButtons.
				loadImagesInButtons();
				
			}
		});
		
		nextButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Steps for a new round: enable the buttons, hide the last mark, reshuffle every
				// pack and the button order, rebuild listOfArrayLists from the new list objects
				// and shuffle it, and load the pictures. Clearing the list before loadMainList
				// keeps it at eight entries rather than appending.
				enableButtons();
				answerMark.setVisibility(View.INVISIBLE);
				nextButton.clearAnimation();
				shuffleArrayLists();
				listOfArrayLists.clear();
				loadMainList();
				listOfArrayLists = shuffle(listOfArrayLists);
				loadImagesInButtons();
				// Disabling Next ends its pulse on the next animation end and blocks double taps.
				nextButton.setEnabled(false);
				// Shows the round number, which is the correct-answer count plus one.
				headerRoundText.setText(""+(numberOfQuestions+1));
			}
		});
		
		option1.setOnClickListener(new View.OnClickListener()
		{		
			@Override
			public void onClick(View v)
			{
				// Each option handler has the same logic and differs only in its overlay and
				// button. A wrong tap adds to wrongAnswers and leaves the buttons enabled for
				// another try. A right tap disables all options and either ends the game on the
				// tenth correct answer or hands the pulse to Next.
				if (!(answerMark == null))
					answerMark.setVisibility(ImageView.INVISIBLE);
				answerMark = solution1;
				answerMark.setVisibility(ImageView.VISIBLE);
				//If it is right
				if (buttons.get(buttons.size()-1).equals(option1))
				{
					soundPool.play(effectHappy, 1, 1, 5, 0, 1);
					
					numberOfQuestions++;
					correctAnswers++;
					
					answerMark.setImageDrawable(getResources().getDrawable(R.drawable.checked));
					disableButtons();
					
					if (numberOfQuestions == 10)
					{
						soundPool.play(effectClap, 1, 1, 5, 0, 1);
						// The clap plays and the end dialog follows one second later through
						// endDialogHandler.
						delayEndDialog();
					}
					else
					{
						nextButton.setEnabled(true);
						buttonForAnimation = nextButton;
						buttonForAnimation.startAnimation(scaleIn);
					}
				}
				else
				{
					wrongAnswers++;
					answerMark.setImageDrawable(getResources().getDrawable(R.drawable.unchecked));
				}
				
				// The rate is correct minus wrong answers, so wrong taps can lower the header
				// smiley.
				setPerformanceImage(correctAnswers-wrongAnswers);
			}
		});
		
		option2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!(answerMark == null))
					answerMark.setVisibility(ImageView.INVISIBLE);
				answerMark = solution2;
				answerMark.setVisibility(ImageView.VISIBLE);
				//If it is right
				if (buttons.get(buttons.size()-1).equals(option2))
				{
					soundPool.play(effectHappy, 1, 1, 5, 0, 1);
					
					numberOfQuestions++;
					correctAnswers++;
					
					answerMark.setImageDrawable(getResources().getDrawable(R.drawable.checked));
					disableButtons();
					
					if (numberOfQuestions == 10)
					{
						soundPool.play(effectClap, 1, 1, 5, 0, 1);
						delayEndDialog();
					}
					else
					{
						nextButton.setEnabled(true);
						buttonForAnimation = nextButton;
						buttonForAnimation.startAnimation(scaleIn);
					}
				}
				else
				{
					wrongAnswers++;
					answerMark.setImageDrawable(getResources().getDrawable(R.drawable.unchecked));
				}

				setPerformanceImage(correctAnswers-wrongAnswers);
				
			}
		});
		
		
		option3.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!(answerMark == null))
					answerMark.setVisibility(ImageView.INVISIBLE);
				answerMark = solution3;
				answerMark.setVisibility(ImageView.VISIBLE);
				//If it is right
				if (buttons.get(buttons.size()-1).equals(option3))
				{
					soundPool.play(effectHappy, 1, 1, 5, 0, 1);
					
					numberOfQuestions++;
					correctAnswers++;
					
					answerMark.setImageDrawable(getResources().getDrawable(R.drawable.checked));
					disableButtons();
					
					if (numberOfQuestions == 10)
					{
						soundPool.play(effectClap, 1, 1, 5, 0, 1);
						delayEndDialog();
					}
					else
					{
						nextButton.setEnabled(true);
						buttonForAnimation = nextButton;
						buttonForAnimation.startAnimation(scaleIn);
					}
				}
				else
				{
					wrongAnswers++;
					answerMark.setImageDrawable(getResources().getDrawable(R.drawable.unchecked));
				}

				setPerformanceImage(correctAnswers-wrongAnswers);
			}
		});
		
		
		option4.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!(answerMark == null))
					answerMark.setVisibility(ImageView.INVISIBLE);
				answerMark = solution4;
				answerMark.setVisibility(ImageView.VISIBLE);
				//If it is right
				if (buttons.get(buttons.size()-1).equals(option4))
				{
					soundPool.play(effectHappy, 1, 1, 5, 0, 1);
					
					numberOfQuestions++;
					correctAnswers++;
					
					answerMark.setImageDrawable(getResources().getDrawable(R.drawable.checked));
					disableButtons();
					
					if (numberOfQuestions == 10)
					{
						soundPool.play(effectClap, 1, 1, 5, 0, 1);
						delayEndDialog();
					}
					else
					{
						nextButton.setEnabled(true);
						buttonForAnimation = nextButton;
						buttonForAnimation.startAnimation(scaleIn);
					}
				}
				else
				{
					wrongAnswers++;
					answerMark.setImageDrawable(getResources().getDrawable(R.drawable.unchecked));
				}
				
				setPerformanceImage(correctAnswers-wrongAnswers);
			}
		});
		
		
		
	}
	
	/**
	 * Initiate variables.
	 */
	private void initializer()
	{
		// Must run before setupUIComponents, which adds to layouts and reads screen.
		listOfArrayLists = new ArrayList<ArrayList<Integer>>();

		buttons = new ArrayList<ImageButton>();
		
		layouts = new Vector<RelativeLayout>();
		
        mAppPrefs = getSharedPreferences(PreferencesActivity.APP_PREFERENCES, 0);
        edit = mAppPrefs.edit();
        
        screen = getWindowManager().getDefaultDisplay();
	}
	
	/**
	 * Initiate the analytics tracker, the sound effects and the screen-off receiver.
	 */
	private void setupGoogleAnalytics()
	{
		tracker = GoogleAnalyticsTracker.getInstance();
		// Starts the analytics session that the trackEvent calls in the ad and dialog listeners
		// report through.
		tracker.start(ANALYTICS_ID, 5, this);
		tracker.trackPageView("/Odd_One_Out_Game");			
		
		// The hardware volume keys then adjust the music stream that the sounds play on.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// At most one SoundPool stream plays at a time.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		effectClap = soundPool.load(this, R.raw.clap, 1);
		effectHappy = soundPool.load(this, R.raw.happy, 1);
		// ScreenLocker gets the sound pool and receives screen-off broadcasts. onDestroy
		// unregisters it.
		screenLocker = new ScreenLocker(soundPool);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenLocker, filter);
		
	}
	

	/**
	 * Initiate and setup the adView as needed.
	 */
	private void setupAdView()
	{
		// Called from the start click, so the banner is added to the layout once the game begins.
		ad_layout = (RelativeLayout) findViewById(R.id.odd_one_out_layout_ad);
		// Create the adView
		adView = new AdView(this, AdSize.SMART_BANNER, MY_AD_UNIT_ID);

		// Add the adView to it
		ad_layout.addView(adView);
		
        // Initiate a generic request to load it with an ad
        adView.loadAd(new AdRequest());
        
        adView.setAdListener(new AdListener() {
          @Override
          public void onReceiveAd(Ad ad) {
          }
          @Override
          public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
          }
          @Override
          public void onPresentScreen(Ad ad) {
          }
          @Override
          public void onDismissScreen(Ad ad) {
          }
          @Override
          public void onLeaveApplication(Ad ad) {
        	  // Logs an analytics event when a click on the ad leaves the app.
        	  tracker.trackEvent("Odd_One_Out_Game", "Odd_One_Out_Game/View", "Odd_One_Out_Game/View/AdView", 0);
          }
        });
        

	}
	
	/**
	 * Disable every buttons.
	 */
	private void disableButtons()
	{
		// Walks the shuffled buttons list, which holds the same four option buttons in any order.
		for (int i=0; i<buttons.size(); i++)
			buttons.get(i).setEnabled(false);
	}
	
	/**
	 * Enable every buttons.
	 */
	private void enableButtons()
	{
		for (int i=0; i<buttons.size(); i++)
			buttons.get(i).setEnabled(true);
	}
	
	
	
	/**
	 * Setup the Card data and the option buttons list.
	 */
	private void setupElements()
	{	
		//Setup the cards
		arrayListInstruments = (new ResourceListManager(this, "instruments", null)).getCardPack();
		arrayListFruits = (new ResourceListManager(this, "fruits", null)).getCardPack();
		arrayListLetters = (new ResourceListManager(this, "letters", null)).getCardPack();
		arrayListNumbers = (new ResourceListManager(this, "numbers", null)).getCardPack();
		arrayListColors = (new ResourceListManager(this, "colors", null)).getCardPack();
		arrayListAnimals = (new ResourceListManager(this, "animals", null)).getCardPack();
		arrayListShapes = (new ResourceListManager(this, "shapes", null)).getCardPack();
		arrayListToysAll = (new ResourceListManager(this, "toys_all", null)).getCardPack();
		
		// Runs once from setupScreen. The list is then only reordered, never refilled.
		buttons.add(option1);
		buttons.add(option2);
		buttons.add(option3);
		buttons.add(option4);
		
	}
	

	
	/**
	 * Appends the eight category lists in a fixed order. Callers clear listOfArrayLists first and
	 * shuffle it afterwards.
	 */
	public void loadMainList()
	{
		//Load the lists of the arrayLists.
		listOfArrayLists.add(arrayListColors);
		listOfArrayLists.add(arrayListFruits);
		listOfArrayLists.add(arrayListNumbers);
		listOfArrayLists.add(arrayListLetters);
		listOfArrayLists.add(arrayListInstruments);
		listOfArrayLists.add(arrayListAnimals);
		listOfArrayLists.add(arrayListShapes);
		listOfArrayLists.add(arrayListToysAll);
	}
	
	
	
	/**
	 * Load the common Shuffle routine.
	 * @param list
	 */
	public static ArrayList shuffle(ArrayList list)
	{
		ArrayList copy = new ArrayList();
	    ArrayList shuffled = new ArrayList();

		if (list.size()>0)
		{
			for(Object element: list)
	    		copy.add(element);
	    	Random generator = new Random();
		    do
		    {
		    	// nextDouble is below 1, so the index is always in 0..size-1.
		    	int index = (int) (generator.nextDouble() * copy.size());
		    	shuffled.add(copy.remove(index));
		    }
		    while(copy.size()>0);
		    return shuffled;
		}
		else
			return new ArrayList();
	}
	
	
	public void shuffleArrayLists()
	{
		// Each field is replaced by a new shuffled list. listOfArrayLists still refers to the old
		// lists until it is rebuilt.
		arrayListColors = shuffle(arrayListColors);
		arrayListFruits = shuffle(arrayListFruits);
		arrayListInstruments = shuffle(arrayListInstruments);
		arrayListLetters = shuffle(arrayListLetters);
		arrayListNumbers = shuffle(arrayListNumbers);
		arrayListToysAll = shuffle(arrayListToysAll);
		arrayListAnimals = shuffle(arrayListAnimals);
		arrayListShapes = shuffle(arrayListShapes);
		
		buttons = shuffle(buttons);
	}
	
	
	/**
	 * Load the images in the option buttons; the last button gets the odd one out.
	 */
	public void loadImagesInButtons()
	{		
		// Buttons 0–2 get the first three cards of the category at index 0, and button 3 gets the
		// first card of the category at index 1. The m != 3 test assumes exactly four buttons, and
		// each category pack needs at least three cards.
		for(int m=0; m<buttons.size(); m++)
			if (m != 3)
				buttons.get(m).setImageDrawable(getResources().getDrawable(
						listOfArrayLists.get(0).get(m)));
			else
				buttons.get(m).setImageDrawable(getResources().getDrawable(
						listOfArrayLists.get(1).get(0)));
	}
	
	
	@SuppressWarnings("deprecation")
	public void checkScreenSize(Display myScreen)
	{
		
		// Large screens get fixed 300 px squares. Otherwise each option is 3/10 of the shorter
		// screen side: for example, 480x800 portrait gives 480*3/10 = 144 px, and the same size in
		// landscape.
		if ( (myScreen.getHeight() > 1280) || (myScreen.getWidth() > 800) )
		{
			for(int i=0; i<layouts.size(); i++)
			{
				layouts.get(i).getLayoutParams().height = 300;
				layouts.get(i).getLayoutParams().width = 300;
			}
		}
		else
		{
			if (myScreen.getHeight() > myScreen.getWidth())
				for(int i=0; i<layouts.size(); i++)
				{
					layouts.get(i).getLayoutParams().height = myScreen.getWidth()*3/10;
					layouts.get(i).getLayoutParams().width = myScreen.getWidth()*3/10;
				}
			else
				for(int i=0; i<layouts.size(); i++)
				{
					layouts.get(i).getLayoutParams().height = myScreen.getHeight()*3/10;
					layouts.get(i).getLayoutParams().width = myScreen.getHeight()*3/10;
				}
		}
	}
	
	
	/**
	 * This method is called when the game finishes and initializes an End-Dialog.
	 */
	private void setupEndDialog()
	{
		//End game
		endDialog = new AnimalsEndDialog(this, getAwardImage(correctAnswers-wrongAnswers), GAMESTYLESMARTER);
		endDialog.setScoreboardButtonVisible(false);
		
		endDialog.setOnQuitClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				tracker.trackEvent("Odd_One_Out_Game", "Odd_One_Out_Game/End_Dialog", "Odd_One_Out_Game/End_Dialog/Quit", 0);
				endDialog.dismiss();
				onBackPressed();
			}
		});
		
		endDialog.setOnAgainClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				tracker.trackEvent("Odd_One_Out_Game", "Odd_One_Out_Game/End_Dialog", "Odd_One_Out_Game/End_Dialog/Again", 0);
				endDialog.dismiss();
				// Play again starts a fresh copy of this activity and finishes this one, so every
				// counter restarts from zero.
				startActivity(new Intent(OddOneOutActivity.this, OddOneOutActivity.class));
				finish();
			}
		});
		
		// Success rate as an integer percentage of correct answers over all taps. For example, 10
		// correct and 5 wrong gives 1000/15 = 66 %.
		endDialog.addText(getResources().getString(R.string.odd_one_out_end_dialog_rate), String.valueOf((numberOfQuestions*100)/(numberOfQuestions+wrongAnswers)) + " %");
		
		endDialog.show();
	}
	
	
	/**
	 * The rate can be negative when wrong taps outnumber correct ones. Such values take the first
	 * branch.
	 */
	public int getAwardImage(int rate)
	{
		// Rates below 5 give 1, the lowest. Otherwise the result is rate minus 3, so a perfect rate of 10
		// gives 7.
		if (rate < 5)
			return 1;
		else
			return rate-3;
	}
	
	public void setPerformanceImage(int rate)
	{
		

		
		//This establishes, which is the choosen image for the current rate.
		//Also it animates the showed image.
		if ( (rate == 10) && (currentLevel != rate) )
		{
			currentPerformanceResource = R.drawable.enddialog_smiley_first;
			performanceImage.startAnimation(fadeOutImage);
		}
		else
		if ( (rate == 9) && (currentLevel != rate) )
		{
			currentPerformanceResource = R.drawable.enddialog_smiley_second;
			performanceImage.startAnimation(fadeOutImage);
		}
		else
		if ( (rate == 8) && (currentLevel != rate) )
		{
			currentPerformanceResource = R.drawable.enddialog_smiley_third;
			performanceImage.startAnimation(fadeOutImage);
		}
		else
		if ( (rate == 7) && (currentLevel != rate) )
		{
			currentPerformanceResource = R.drawable.enddialog_smiley_fourth;
			performanceImage.startAnimation(fadeOutImage);
		}
		else
		if ( (rate == 6) && (currentLevel != rate) )
		{
			currentPerformanceResource = R.drawable.enddialog_smiley_fifth;
			performanceImage.startAnimation(fadeOutImage);
		}
		else
		if ( (rate == 5) && (currentLevel != rate) )
		{
			currentPerformanceResource = R.drawable.enddialog_smiley_sixth;
			performanceImage.startAnimation(fadeOutImage);
		}
		else
		if ( (rate == 4) && (currentLevel != rate) )
		{
			currentPerformanceResource = R.drawable.enddialog_smiley_seventh;
			performanceImage.startAnimation(fadeOutImage);
		}
		
		if (rate >= 4)
			currentLevel = rate;
		
		
	}
	
	public void setScreenTimeout(int time)
	{
		Settings.System.putInt (
				getContentResolver(), 
				Settings.System.SCREEN_OFF_TIMEOUT, time); 
	}
	

	@Override
	protected void onStop()
	{
		super.onStop();
	}
	
	
	@Override
	public void onDestroy()
	{
		tracker.stop();
		try
		{
			// Wrapped because unregisterReceiver throws if the receiver is not registered.
			unregisterReceiver(screenLocker);
		}
		catch(Exception e) {}
		
		if (soundPool != null)
		{
			soundPool.release();
			soundPool = null;
		}
		
		if (adView != null)
			adView.destroy();
		
		//Destroy all Bitmaps to free up memory.
		endDialogHandler.removeCallbacksAndMessages(null);
		clearBitmaps(false);
		setScreenTimeout(oldScreenTimeout);
		
		super.onDestroy();
	}
	

	//This handler cleans up the Bitmaps and initializes the EndDialog window after a delay,
	//to give time to the animation to be seen.
	Handler endDialogHandler = new Handler() {
        // Runs on the main thread one second after the tenth correct answer. It clears the images
        // and then shows the end dialog.
        public void handleMessage(Message msg) {
                   clearBitmaps(true);
        }
    };
    
    /**
	 * Send a message to an Handler, to setup an EndDialog, after 1000 ms.
	 * Also on message call Bitmaps Cleaning procedure.
	 */
	private void delayEndDialog()
	{
		
			Message msg = new Message();
			//this sends a message using out handler
            endDialogHandler.sendMessageDelayed(msg, 1000);
        
	}
    
	
	/**
	 * This method is called when the game finishes to release the memory of Bitmap UI elements.
	 */
	private void clearBitmaps(boolean isPopupRequired)
	{
		//Get the Bitmap of the pointer.
		Bitmap bmp = null;
		
		// The images are detached so the views stop referencing them before the dialog or
		// teardown.
		if (!(answerMark == null))
			answerMark.setImageDrawable(null);
		
		
		//Destroy all Bitmaps which occuried during the game.
		for (ImageButton button : buttons)
		{
			// The cast fails for drawables that are not BitmapDrawable or when none is set. The
			// empty catch keeps the loop going in those cases.
			try { bmp = ((BitmapDrawable)button.getDrawable()).getBitmap(); } catch (Exception e) {}
			
			button.setImageDrawable(null);
			if (bmp != null)
			{					
				bmp = null;
			}

			try { bmp = ((BitmapDrawable)button.getBackground()).getBitmap(); } catch (Exception e) {}
			
			button.setBackgroundDrawable(null);
			if (bmp != null)
			{					
				bmp = null;
			}
		}
		
		//Display the popup on the UI thread to show after the screen clean up.
		if (isPopupRequired)
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					setupEndDialog();
				}
			});
	}
	
	
}
