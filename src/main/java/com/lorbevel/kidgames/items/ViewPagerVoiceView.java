package com.lorbevel.kidgames.items;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.lorbevel.kidgames.R;
import com.lorbevel.kidgames.activities.AnimalVoiceActivity;
import com.lorbevel.kidgames.interfaces.HitRecords;
import com.lorbevel.kidgames.manager.ResourceListManager;

import java.util.ArrayList;
import java.util.Random;
import java.util.Vector;

/**
 * Create and return a specific view. This view represents the animal voice
 * game.
 * 
 */
public class ViewPagerVoiceView extends LinearLayout implements HitRecords {

	private View voiceView;

	private Typeface jandaSillyMonkey;

	private Button voiceStartButton;

	private ImageView voiceImage1, voiceImage2, voiceImage3, voiceImage4,
			voiceImage5, voiceImage6, voiceImage7, voiceImage8;

	private ImageView voiceImageSpeaker, voiceImageSpeaker1,
			voiceImageSpeaker2, voiceImageSpeaker3, proImage;

	private Context voiceContext;

	private TextView voiceTitle;

	private Vector<ImageView> imagePictures;

	private Vector<ImageView> imageWaves;

	private TypedArray picsTypedArray;

	private ArrayList<Integer> imageResources;

	private Thread voiceThread;

	private int currentImage = 0;

	private Boolean isRunning = true;

	private Random classRandom;

	private GoogleAnalyticsTracker tracker;

	private LayoutInflater myInflater;

	/**
	 * Create the view of the class
	 * 
	 * @param context
	 *            -- The current activity's context
	 * @param typeface
	 *            -- font to be used
	 * @param tracker
	 *            --Tracker to track user activity
	 */
	public ViewPagerVoiceView(Context context, Typeface typeface,
			GoogleAnalyticsTracker tracker) {
		super(context);
		this.tracker = tracker;
		this.voiceContext = context;
		this.jandaSillyMonkey = typeface;
		this.classRandom = new Random();
		myInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		myInflater.inflate(R.layout.main_menu_voice_layout, this);
		initializeVoiceLayout();
		initializeVoiceThread();
	}

	private void initializeVoiceLayout() {
		voiceTitle = (TextView) findViewById(R.id.main_menu_voice_layout_title);
		voiceTitle.setTypeface(jandaSillyMonkey);

		voiceStartButton = (Button) findViewById(R.id.main_menu_voice_layout_start_button);
		voiceStartButton.setTypeface(jandaSillyMonkey);
		voiceStartButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tracker.trackEvent("Main_Menu", "Main_Menu/Voice_View",
						"Main_Menu/Voice_View/Start_Button", 0);
				voiceContext.startActivity(new Intent(voiceContext,
						AnimalVoiceActivity.class));
			}
		});

		// This is an anonymous Vector subclass, so findViewById in the initializer resolves
		// against this view. The add order decides which resource each image receives.
		imagePictures = new Vector<ImageView>() {
			{
				add(voiceImage1 = (ImageView) findViewById(R.id.main_menu_voice_layout_image1));
				add(voiceImage2 = (ImageView) findViewById(R.id.main_menu_voice_layout_image2));
				add(voiceImage3 = (ImageView) findViewById(R.id.main_menu_voice_layout_image3));
				add(voiceImage4 = (ImageView) findViewById(R.id.main_menu_voice_layout_image4));
				add(voiceImage5 = (ImageView) findViewById(R.id.main_menu_voice_layout_image5));
				add(voiceImage6 = (ImageView) findViewById(R.id.main_menu_voice_layout_image6));
				add(voiceImage7 = (ImageView) findViewById(R.id.main_menu_voice_layout_image7));
				add(voiceImage8 = (ImageView) findViewById(R.id.main_menu_voice_layout_image8));
			}
		};

		voiceImageSpeaker = (ImageView) findViewById(R.id.main_menu_voice_layout_speaker);

		voiceImageSpeaker1 = (ImageView) findViewById(R.id.main_menu_voice_layout_speaker1);
		voiceImageSpeaker2 = (ImageView) findViewById(R.id.main_menu_voice_layout_speaker2);
		voiceImageSpeaker3 = (ImageView) findViewById(R.id.main_menu_voice_layout_speaker3);

		imageWaves = new Vector<ImageView>() {
			{
				add(voiceImageSpeaker1);
				add(voiceImageSpeaker2);
				add(voiceImageSpeaker3);
			}
		};

		proImage = (ImageView) findViewById(R.id.main_menu_voice_layout_image_pro);
		proImage.setImageDrawable(voiceContext.getResources().getDrawable(
				R.drawable.pro));
		// ImageView.setAlpha(int) takes 0 to 255, so 127 is about half opacity.
		proImage.setAlpha(127);
		// One entry is read per picture, so the list must hold at least eight resources.
		imageResources = (new ResourceListManager(voiceContext,
				ANIMALS_VOICE_PICTURES, 8)).getCardPack();
	}

	/**
	 * The thread only posts to the UI thread, where the pictures are set and the wave loop begins.
	 * A Thread can start only once, which is why a failed start creates a new one.
	 */
	private void initializeVoiceThread() {
		voiceThread = new Thread(new Runnable() {

			@Override
			public void run() {
				((Activity) voiceContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						int counter = 0;
						for (ImageView image : imagePictures) {
							image.setImageDrawable(voiceContext
									.getResources()
									.getDrawable(
											imageResources.get(counter++)));
						}
						handleAnimation();
					}
				});
			}
		});
	}

	/**
	 * Bound to the looper of the thread that constructs this view. Each message toggles one wave
	 * and queues the next after 500 ms, so each wave flips every 1.5 s.
	 */
	Handler waveHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (!isRunning) {
				afterOnDetachedFromWindow();
			} else {
				// Toggle one speaker wave after the other
				if (imageWaves.get(currentImage).getVisibility() == View.VISIBLE)
					imageWaves.get(currentImage).setVisibility(View.INVISIBLE);
				else
					imageWaves.get(currentImage).setVisibility(View.VISIBLE);
				currentImage++;
				// Cycles 0, 1, 2 over the three wave images.
				if (currentImage > 2)
					currentImage = 0;
				handleAnimation();
			}
		}
	};

	/**
	 * Each call queues exactly one delayed message. The chain stops when a message finds isRunning
	 * false.
	 */
	private void handleAnimation() {
		if (!isRunning) {
			afterOnDetachedFromWindow();
		} else {
			Message msg = new Message();
			waveHandler.sendMessageDelayed(msg, 500);
		}
	}

	/**
	 * shuffle a list
	 * 
	 * @param source
	 *            -- the list to shuffle
	 * @return A list with randomly placed elements
	 */
	public static ArrayList shuffle(ArrayList source) {
		// sanity check
		if (source.size() <= 0) {
			return (new ArrayList());
		}

		// copy original - we are not allowed to modify source
		ArrayList copy = new ArrayList();
		for (Object x : source) {
			copy.add(x);
		}

		Random gen = new Random();
		ArrayList target = new ArrayList();
		int index;

		do {
			index = (int) (gen.nextDouble() * copy.size());
			target.add(copy.remove(index));
		} while (copy.size() > 0);
		return (target);
	}

	/**
	 * Start the voice thread animation
	 */
	public void startVoiceThreadAnimation() {
		// Busy wait until the animation can be started.
		boolean errorOccurred = false;
		do {
			try {
				voiceThread.start();
				errorOccurred = false;
			} catch (Exception e) {

				errorOccurred = true;
				// A thread can only be started once, so create a new one
				initializeVoiceThread();

			}
		} while (errorOccurred);
	}

	private void stopVoiceThreadAnimation() {
		try {
			voiceThread.interrupt();
		} catch (Exception e) {
			initializeVoiceThread();
		}
		// the wave message still queued would run beside the loop of a quick re-attach
		waveHandler.removeCallbacksAndMessages(null);
		afterOnDetachedFromWindow();
	}

	/**
	 * Attaching reloads the pictures and restarts the wave loop.
	 */
	@Override
	public void onAttachedToWindow() {
		isRunning = true;
		startVoiceThreadAnimation();
		super.onAttachedToWindow();
	}

	@Override
	public void onDetachedFromWindow() {
		// Detaching drops the loop's next message and releases the pictures.
		isRunning = false;
		stopVoiceThreadAnimation();
		super.onDetachedFromWindow();
	}

	/**
	 * Set the state of is running.
	 * 
	 * @param isRunning
	 *            -- The state of the view; whether or not the animation is
	 *            running
	 */
	public void setIsRunning(boolean isRunning) {
		this.isRunning = isRunning;
	}

	/**
	 * run after onDetachedFromWindow. Delete all the pictures and make the
	 * memory free.
	 */
	public void afterOnDetachedFromWindow() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				((Activity) voiceContext).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// a re-attach meanwhile has loaded the pictures again, which stay
						if (!isRunning) clearDrawables();
					}
				});
			}
		}).start();
	}

	/**
	 * Only the eight animal pictures are released. The speaker, wave and pro images keep their
	 * drawables.
	 */
	public void clearDrawables() {
		Bitmap myBitmap = null;
		for (ImageView image : imagePictures) {
			try {
				myBitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
				image.setImageDrawable(null);
			} catch (Exception e) {
			}
			image.setImageDrawable(null);
			if (myBitmap != null) {
				myBitmap = null;
			}

		}
	}
}
