/*
 * Runs a main-menu panel that inflates the memory-game layout and shows six card images, a start
 * button, a rotated scoreboard button and a top-score view. While attached, it plays a looping
 * demo of card flips. Attaching starts a thread that posts to the UI thread: it picks two
 * different cards and two different pictures, then flips the first card. The second card follows
 * 1000 ms later through mNextOneHandler, and both flip back 1500 ms after that through
 * mFlipBackHandler, which also picks the next pair. 1000 ms later delayHandler starts the next
 * cycle. Every step checks isRunning, which detaching clears; when it is false the step calls
 * afterOnDetachedFromWindow to strip the card drawables instead of scheduling more, and the
 * context must be an Activity for the runOnUiThread casts.
 */
package com.lorbevel.kidgames.items;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.lorbevel.kidgames.R;
import com.lorbevel.kidgames.activities.MemoryStartActivity;
import com.lorbevel.kidgames.activities.ScoreboardMemory;
import com.lorbevel.kidgames.animations.DisplayNextView;
import com.lorbevel.kidgames.animations.Flip3dAnimation;
import com.lorbevel.kidgames.interfaces.HitRecords;

import java.util.ArrayList;
import java.util.Random;
import java.util.Vector;

public class ViewPagerMemoryView extends LinearLayout implements HitRecords{

private Context memoryContext;
	private Typeface jandaSillyMonkey;
	
	//grouping
	private View memoryView;
	private TextView memoryTitle;
	private ScoreboardNumberOneView numberOneView;
	private RelativeLayout numberOneLayout;
	
	//for iterator
	private Vector<ImageView> memoryAnimationImages;
	private ImageView memoryImage1;
	private ImageView memoryImage2;
	private ImageView memoryImage3;
	private ImageView memoryImage4;
	private ImageView memoryImage5;
	private ImageView memoryImage6;

	//for loader
	private Button memoryStartButton, memoryScoreboardButton;

	//for handlers
	private Thread memoryThread;

	//for animations
	private Boolean isRunning = true;

	//numbers form pics
	private int firstCard = 0;
	/**
	 * firstCard and secondCard index memoryAnimationImages and are always kept different; firstPic
	 * and secondPic index memoryPictures and are also kept different, so a pair shows two pictures
	 * on two separate cards.
	 */
	private int secondCard = 0;
	private int firstPic = 0;
	private int secondPic = 0;
	//true - start 2nd  | false -start 1st

	private boolean memoryAnimationSwitcher = true;
	/**
	 * Guards the flip-back phase so that only one mFlipBackHandler message is queued per cycle,
	 * although applyRotation runs three times with memoryAnimationSwitcher false.
	 */
	private boolean memoryFlipBackToSchedule = true;

	//analytics tracker
	private GoogleAnalyticsTracker tracker;
	
	/**
	 * Drawable resource ids for the card faces; with fewer than two entries the distinct-picture
	 * loops never finish, and with none nextInt throws.
	 */
	private ArrayList<Integer> memoryPictures;
	private Random classRandom;
	private SharedPreferences.Editor edit;
	private SharedPreferences myPrefs;
	
	private LayoutInflater myInflater;
	
	public ViewPagerMemoryView(Context context,Typeface tf, ArrayList<Integer> allPics, GoogleAnalyticsTracker tracker) {
		super(context);
		
		this.tracker = tracker;
		
		memoryContext = context;
		jandaSillyMonkey = tf;
		memoryPictures = allPics;
		classRandom = new Random();
	
		myInflater = (LayoutInflater) memoryContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates with this as the root, so the findViewById calls below search the layout's
		// views.
		myInflater.inflate(R.layout.main_menu_memory_layout, this);
	
		initializeMemoryLayout();
		initializeMemoryThread();
		
	}

	private void initializeMemoryLayout() {
		
		memoryImage1 = (ImageView) findViewById(R.id.main_menu_memory_layout_image1);
		memoryImage2 = (ImageView) findViewById(R.id.main_menu_memory_layout_image2);
		memoryImage3 = (ImageView) findViewById(R.id.main_menu_memory_layout_image3);
		memoryImage4 = (ImageView) findViewById(R.id.main_menu_memory_layout_image4);
		memoryImage5 = (ImageView) findViewById(R.id.main_menu_memory_layout_image5);
		memoryImage6 = (ImageView) findViewById(R.id.main_menu_memory_layout_image6);
		
		memoryStartButton = (Button) findViewById(R.id.main_menu_memory_layout_start_button);
		memoryStartButton.setTypeface(jandaSillyMonkey);
		// Logs an analytics event before opening the start activity, so every start tap is
		// tracked.
		memoryStartButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tracker.trackEvent("Main_Menu",  // Category
								    "Main_Menu/Memory_View",  
								    "Main_Menu/Memory_View/Start_Button",
								    0);
				memoryContext.startActivity(new Intent(memoryContext,MemoryStartActivity.class));
			}
		});

		//setting up the scoreboard button
		memoryScoreboardButton = (Button) findViewById(R.id.main_menu_memory_layout_scoreboard);
		memoryScoreboardButton.setTypeface(jandaSillyMonkey);
		// setRotation does not exist on older platform levels, so the NoSuchMethodError is
		// swallowed there and the button is simply left unrotated.
		try {
			memoryScoreboardButton.setRotation(30);
		} catch (NoSuchMethodError nsme){}
		catch (Exception e) {}
		memoryScoreboardButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				memoryContext.startActivity(new Intent(memoryContext,ScoreboardMemory.class));
			}
		});
		
		memoryTitle = (TextView) findViewById(R.id.main_menu_memoy_layout_title);
		memoryTitle.setTypeface(jandaSillyMonkey);

		//initializing iterator
		memoryAnimationImages = new Vector<ImageView>()
				{{
					add(memoryImage1);
					add(memoryImage2);
					add(memoryImage3);
					add(memoryImage4);
					add(memoryImage5);
					add(memoryImage6);
				}};
		//pre set back
		for(ImageView image : memoryAnimationImages) image.setImageDrawable(memoryContext.getResources().getDrawable(R.drawable.memoriajatek_kartya));

		numberOneLayout = (RelativeLayout) findViewById(R.id.main_menu_memory_number_one_layout);
		numberOneLayout.addView(numberOneView = new ScoreboardNumberOneView(memoryContext, MEMORY_GAME, jandaSillyMonkey));
		
	}//end of initializetMemoryLayout

	private void initializeMemoryThread() {
		// The thread only posts a runnable to the UI thread, so all card picks, animations and
		// handler messages run on the main looper.
		memoryThread = new Thread(new Runnable() {

			@Override
			public void run() {
				((Activity)memoryContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						//randomizing the answer
						firstCard = classRandom.nextInt(memoryAnimationImages.size());
						secondCard = classRandom.nextInt(memoryAnimationImages.size());
						while (firstCard == secondCard) secondCard = classRandom.nextInt(memoryAnimationImages.size());
						firstPic = classRandom.nextInt(memoryPictures.size());
						secondPic = classRandom.nextInt(memoryPictures.size());
						while(firstPic == secondPic) secondPic = classRandom.nextInt(memoryPictures.size());						
						// memoryAnimationSwitcher is still true here, so applyRotation also queues
						// the second card's flip.
						applyRotation(memoryAnimationImages.get(firstCard), memoryPictures.get(firstPic), 0, 90);
					}
				});
			}
		});
	}

	/**
	 * Applies a rotation
	 */
	private void applyRotation(ImageView image, int drawable, float start, float end) {
	    
		// Once stopped, a pending step clears the drawables instead of animating.
		if(!isRunning) afterOnDetachedFromWindow();
		else{
			// Find the center of image
		    final float centerX = image.getWidth() / 2.0f;
		    final float centerY = image.getHeight() / 2.0f;
		    
		    // Create a new 3D rotation with the supplied parameter
		    // The animation listener is used to trigger the next animation
		    final Flip3dAnimation rotation = new Flip3dAnimation(start, end, centerX, centerY);
		    rotation.setDuration(500);
		    rotation.setFillAfter(true);
		    rotation.setInterpolator(new AccelerateInterpolator());
		    // The drawable to show is passed to the listener, which receives the animation's
		    // callbacks.
		    rotation.setAnimationListener(new DisplayNextView(memoryContext, image, drawable));

		    image.startAnimation(rotation);
		    // memoryAnimationSwitcher true means the first card just flipped, so the second
		    // follows in 1000 ms. Otherwise memoryFlipBackToSchedule lets only one flip-back be
		    // scheduled per cycle, because the two flip-backs in mFlipBackHandler also pass through here.
		    if(memoryAnimationSwitcher){
		    	rotationNextOne();
		    }else{
		    	if (memoryFlipBackToSchedule){
		    		memoryFlipBackToSchedule = false;
		    		rotationDelay();
		    	}
		    }
		}
	}//end of apply rotation
	
	/**
	 * Switches the cycle into its flip-back phase and re-arms memoryFlipBackToSchedule, so the
	 * second card's applyRotation queues exactly one flip-back.
	 */
	Handler mNextOneHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(!isRunning) afterOnDetachedFromWindow();
			else{
				memoryAnimationSwitcher = false;
				memoryFlipBackToSchedule = true;
				applyRotation(memoryAnimationImages.get(secondCard), memoryPictures.get(secondPic), 0, 90);
			}
		};
	};
	private void rotationNextOne(){		
		if(!isRunning) afterOnDetachedFromWindow();
		else{
			Message msg = new Message();
			mNextOneHandler.sendMessageDelayed(msg, 1000);
		}
	}//end of rotation next one
	

	
	Handler mFlipBackHandler = new Handler(){
			public void handleMessage(Message msg) {
				if(isRunning){
					int oldFirstCard,oldSecondCard;
					Random ran = new Random();
					 // memoryFlipBackToSchedule was already cleared by the second card's flip, so
					 // neither of these two flips queues another flip-back.
					 applyRotation(memoryAnimationImages.get(firstCard), R.drawable.memoriajatek_kartya, 0, 90);
					 applyRotation(memoryAnimationImages.get(secondCard), R.drawable.memoriajatek_kartya, 0, 90);
					 oldFirstCard = firstCard;
					 oldSecondCard = secondCard;
					 // The new first card must differ from both old cards; with six cards, four
					 // indices qualify, so the loop ends quickly.
					 do{
						 firstCard = ran.nextInt(memoryAnimationImages.size());
					 }while((firstCard == oldFirstCard) || (firstCard == oldSecondCard));
					 secondCard = ran.nextInt(memoryAnimationImages.size());
					 while (firstCard == secondCard){
						 secondCard = ran.nextInt(memoryAnimationImages.size());
					 }
					 
					 firstPic = ran.nextInt(memoryPictures.size());
					 secondPic = ran.nextInt(memoryPictures.size());
					 while(firstPic == secondPic) secondPic = ran.nextInt(memoryPictures.size());
						 
					 // Set before the delayed first flip, so that flip queues the second card
					 // again and the cycle repeats.
					 memoryAnimationSwitcher = true;
					 
					 delayHandling();
				}else {
					afterOnDetachedFromWindow();
				}
			};
	};
	/**
	 * Starts the next cycle by flipping the newly chosen first card to its picture.
	 */
	Handler delayHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(!isRunning) afterOnDetachedFromWindow();
			else applyRotation(memoryAnimationImages.get(firstCard), memoryPictures.get(firstPic), 0, 90);
		}
	};
	
	/**
	 * Delays flipping the next first card
	 */
	public void delayHandling(){	
		if(!isRunning) afterOnDetachedFromWindow();
		else{
			Message msg = new Message();
			delayHandler.sendMessageDelayed(msg, 1000);
		}
	}	
	/**
	 * Delay Handling
	 */
	private void rotationDelay(){
		if(!isRunning) afterOnDetachedFromWindow();
		else{
			Message msg = new Message();
			mFlipBackHandler.sendMessageDelayed(msg, 1500);	
		}
	}
		
	/**
	 * Starts the card animation thread
	 */
	public void startMemoryThreadAnimation(){
		// e is set to a non-null object only when start succeeds. Starting a thread that has
		// already run throws IllegalThreadStateException, so after a detach and reattach the first
		// try fails, a fresh thread is built, and the second try succeeds.
		Exception e;
		boolean ok = false;
		do{
			try{
				memoryThread.start();
				e = new Exception();
			}catch (Exception ex) {
				e = null;
				// a thread can only be started once, so retry with a new one
				initializeMemoryThread();
			}
			if(e != null) ok = true;
		}while(!ok);
	}//end of start memory thread

	/**
	 * Stops the card animation
	 */
	public void stopMemoryAnimation(){
		try {
			// Interrupting does not remove queued handler messages; each one sees isRunning false
			// when it runs and clears drawables instead of rescheduling.
			memoryThread.interrupt();
		} catch (Exception e) {
			initializeMemoryThread();
		}
		
		afterOnDetachedFromWindow();
	}//end of stopMemoryAnimation
	
	public void onAttachedToWindow() {
		// Set before the thread starts, so the first posted step sees the view as running.
		isRunning = true;
		startMemoryThreadAnimation();
		super.onAttachedToWindow();
		
	}
	
	public void onDetachedFromWindow() {
		isRunning = false;
		stopMemoryAnimation();
		super.onDetachedFromWindow();
	}

	/**
	 * Lets callers pause the cycle: the next scheduled step will clear drawables rather than
	 * continue.
	 */
	public void setIsRunning(boolean b) {
		isRunning = b;
	}
	
	public void afterOnDetachedFromWindow(){
		// The extra thread only posts clearDrawables back to the UI thread, so the drawables are
		// changed on the main thread whichever thread calls this.
		new Thread(new Runnable() {
			@Override
			public void run() {
					((Activity)memoryContext).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							clearDrawables();
						}
					});
			}
		}).start();
		
	}//end of afterOnDetachedFromWindow();

	
	/**
	 * Clearing the drawable resources otherwise they will hang
	 */
	private void clearDrawables() {
		// Each card's drawable is set to null, even when it is not a BitmapDrawable: the failed
		// cast or the null drawable throws, the exception is swallowed, and the second
		// setImageDrawable still clears it.
		Bitmap bitmap = null;
		for(ImageView image : memoryAnimationImages){
			try {
				bitmap = ((BitmapDrawable)image.getDrawable()).getBitmap();
				image.setImageDrawable(null);
			} catch (Exception e) { }
			image.setImageDrawable(null);
			if(bitmap == null) continue;
			else{
				bitmap = null;
			}
		}
	}//end of clearDrawables
}//end of class
