/*
 * Runs a ten-round listening game in which a sound from one of eight animal cards plays and the
 * child taps the card that made it. The start button opens the game, and each tap on the pulsing
 * speaker deals a round through loadVoicePictureList and startPlay. A card tap scores the round on
 * checkImages and then clicks the start button by code, which fades the cards out so the speaker
 * can deal the next round. Round state is held in shared fields, and the shared animation objects
 * carry listeners that are replaced on each use. After the tenth tap the end dialog shows the
 * award, and onDestroy releases the pool, receiver and ad and writes back the saved screen
 * timeout.
 */
package com.lorbevel.kidgames.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.lorbevel.kidgames.R;
import com.lorbevel.kidgames.dialogs.AnimalsEndDialog;
import com.lorbevel.kidgames.interfaces.HitRecords;
import com.lorbevel.kidgames.items.ScreenLocker;
import com.lorbevel.kidgames.items.VoiceAnimalPair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

public class AnimalVoiceActivity extends Activity implements HitRecords {
	
	private ImageView view1, view2, view3, view4, view5, view6 , view7, view8 , speaker;
	private ImageView check1,check2,check3,check4,check5,check6,check7,check8,check9,check10;
	/**
	 * viewImages holds the eight card views in layout order and checkImages the ten round marks. A
	 * card's index is also its index in voicePicturesList and its key in soundPoolMap, and mark
	 * round-1 belongs to the current round.
	 */
	private Vector<ImageView> viewImages, checkImages;
	/**
	 * Rebuilt and reshuffled for every round; only its first viewImages.size() entries are put on
	 * cards.
	 */
	private ArrayList<VoiceAnimalPair> voicePicturesList;
	/**
	 * The round's target pair, taken from voicePicturesList at currentChoice; a tap is right when
	 * the tapped card's pair equals it.
	 */
	private VoiceAnimalPair currentVoiceAnimalPair;
	private TypedArray voices, pictures;
	private SoundPool soundPool;
	/**
	 * Maps card index to the SoundPool sample id of that card's sound; it is replaced whenever the
	 * pool is, because sample ids belong to one pool.
	 */
	private HashMap<Integer, Integer> soundPoolMap;
	private RelativeLayout root;
	private LinearLayout headerRoundLayout,headerSequenceLayout;
	/**
	 * currentChoice is the index of the target card; currentStream is the stream id from the last
	 * playSound call, zero until one plays, and is stopped in onPause.
	 */
	private int currentChoice = 0;
	private int currentStream = 0;
	/**
	 * Cleared when the cards finish fading in, which ends the speaker pulse after its next
	 * scale-in; set again after the cards fade out.
	 */
	private boolean isSpeakerAnimating = true;
	/**
	 * Set by the first card tap of a round so that later taps are ignored; getViewVisible clears
	 * it when the next round is dealt.
	 */
	private boolean isChosenCard = false;
	
	// Toast To Warn The User If Media volume is at Zero.
	private Toast mediaZeroToast;
	private View mediaZeroView;
	private LayoutInflater myInflater;
	private AudioManager mAudioManager;
	private Button startButton;
	private TextView headerRound, headerRoundText;
	/**
	 * round is one-based and reaches checkImages.size() + 1 once the last tap is scored; succeded
	 * and failed count right and wrong taps.
	 */
	private Integer round = 1, succeded = 0, failed = 0;
	private RelativeLayout componentsRoot;
	
	private Typeface jandaSillyMonkey;
	// All Animations
	private AlphaAnimation fadeInStartButton, fadeOutStartButton, fadeInImageView, fadeOutImageView;
	/**
	 * Each shared animation holds one listener, so every setAnimationListener call replaces the
	 * previous listener for all views that use that animation.
	 */
	private ScaleAnimation scaleOut,scaleIn;
	private int effectClap,effectHappy;
	/**
	 * Sound resource ids already used as a target. It is never cleared during the activity, so
	 * each sound is the target at most once.
	 */
	private Vector<Integer> playedAnimalSounds;
	//Screen Locker
	private ScreenLocker screenLocker;
	//Google Analytics
	private GoogleAnalyticsTracker tracker;
	private AnimalsEndDialog endDialog;
	//Admob Related
	private AdView adView;
	/**
	 * Screen-off timeout read in onCreate and written back in onDestroy.
	 */
	private int oldScreenTimeout;
	private String[] noAdsSupportedDevices;
	private RelativeLayout adViewLayout;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voice_game_layout);
		// The volume keys adjust the music stream, which is the stream every sound here plays on
		// and the one the zero-volume checks read.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);	
		setupGoogleAnalytics();
		// Writes the system-wide screen-off timeout in Settings.System. onDestroy writes the user's
		// own timeout back.
		oldScreenTimeout = android.provider.Settings.System.getInt(getContentResolver(),
				android.provider.Settings.System.SCREEN_OFF_TIMEOUT, SCREEN_TIMEOUT);
		setScreenTimeout(SCREEN_TIMEOUT);// Screen turns off after 45 seconds
		// The animations must exist before initializeComponentsAndDataMembers, which starts the
		// start button's pulse with scaleOut.
		setupAnimations();
		initializeComponentsAndDataMembers();

	}
	/**
	 * Binds the views and hides the headers and play area until the start button is pressed. It
	 * also installs the speaker and start button handlers.
	 */
	private void initializeComponentsAndDataMembers() {
		jandaSillyMonkey = Typeface.createFromAsset(getAssets(), "fonts/JandaSillyMonkey.ttf");
		mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		root = (RelativeLayout) findViewById(R.id.voice_root);
		
		headerRoundLayout = (LinearLayout) findViewById(R.id.voice_layout_header_round);
		headerRoundLayout.setVisibility(View.INVISIBLE);
		headerSequenceLayout = (LinearLayout) findViewById(R.id.voice_layout_header_sequence);
		headerSequenceLayout.setVisibility(View.INVISIBLE);
		root.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_menu_background_grass));
		
		headerRound = (TextView) findViewById(R.id.voice_game_layout_round);
		headerRound.setTypeface(jandaSillyMonkey);
		headerRound.setText("" + round);
		headerRoundText = (TextView) findViewById(R.id.voice_game_layout_round_text);
		headerRoundText.setTypeface(jandaSillyMonkey);
		// Anonymous Vector subclasses whose initializer blocks look up each view, store it in its
		// numbered field and add it in order. That order fixes which mark belongs to which round.
		checkImages = new Vector<ImageView>(){
			{
				ImageView checkView1 = (ImageView) findViewById(R.id.voice_game_layout_check1);
				check1 = checkView1;
				this.add(checkView1);
				ImageView checkView2 = (ImageView) findViewById(R.id.voice_game_layout_check2);
				check2 = checkView2;
				this.add(checkView2);
				ImageView checkView3 = (ImageView) findViewById(R.id.voice_game_layout_check3);
				check3 = checkView3;
				this.add(checkView3);
				ImageView checkView4 = (ImageView) findViewById(R.id.voice_game_layout_check4);
				check4 = checkView4;
				this.add(checkView4);
				ImageView checkView5 = (ImageView) findViewById(R.id.voice_game_layout_check5);
				check5 = checkView5;
				this.add(checkView5);
				ImageView checkView6 = (ImageView) findViewById(R.id.voice_game_layout_check6);
				check6 = checkView6;
				this.add(checkView6);
				ImageView checkView7 = (ImageView) findViewById(R.id.voice_game_layout_check7);
				check7 = checkView7;
				this.add(checkView7);
				ImageView checkView8 = (ImageView) findViewById(R.id.voice_game_layout_check8);
				check8 = checkView8;
				this.add(checkView8);
				ImageView checkView9 = (ImageView) findViewById(R.id.voice_game_layout_check9);
				check9 = checkView9;
				this.add(checkView9);
				ImageView checkView10 = (ImageView) findViewById(R.id.voice_game_layout_check10);
				check10 = checkView10;
				this.add(checkView10);
			}
		};
		
		viewImages = new Vector<ImageView>(){
			{
				ImageView cardView1 = (ImageView) findViewById(R.id.voice_game_layout_view1);
				view1 = cardView1;
				this.add(cardView1);
				ImageView cardView2 = (ImageView) findViewById(R.id.voice_game_layout_view2);
				view2 = cardView2;
				this.add(cardView2);
				ImageView cardView3 = (ImageView) findViewById(R.id.voice_game_layout_view3);
				view3 = cardView3;
				this.add(cardView3);
				ImageView cardView4 = (ImageView) findViewById(R.id.voice_game_layout_view4);
				view4 = cardView4;
				this.add(cardView4);
				ImageView cardView5 = (ImageView) findViewById(R.id.voice_game_layout_view5);
				view5 = cardView5;
				this.add(cardView5);
				ImageView cardView6 = (ImageView) findViewById(R.id.voice_game_layout_view6);
				view6 = cardView6;
				this.add(cardView6);
				ImageView cardView7 = (ImageView) findViewById(R.id.voice_game_layout_view7);
				view7 = cardView7;
				this.add(cardView7);
				ImageView cardView8 = (ImageView) findViewById(R.id.voice_game_layout_view8);
				view8 = cardView8;
				this.add(cardView8);
			}
		};
		
		TextView roundIndicator1 = (TextView) findViewById(R.id.voice_game_layout_round_indicator1);
		roundIndicator1.setTypeface(jandaSillyMonkey);
		TextView roundIndicator2 = (TextView) findViewById(R.id.voice_game_layout_round_indicator2);
		roundIndicator2.setTypeface(jandaSillyMonkey);
		TextView roundIndicator3 = (TextView) findViewById(R.id.voice_game_layout_round_indicator3);
		roundIndicator3.setTypeface(jandaSillyMonkey);
		TextView roundIndicator4 = (TextView) findViewById(R.id.voice_game_layout_round_indicator4);
		roundIndicator4.setTypeface(jandaSillyMonkey);
		TextView roundIndicator5 = (TextView) findViewById(R.id.voice_game_layout_round_indicator5);
		roundIndicator5.setTypeface(jandaSillyMonkey);
		TextView roundIndicator6 = (TextView) findViewById(R.id.voice_game_layout_round_indicator6);
		roundIndicator6.setTypeface(jandaSillyMonkey);
		TextView roundIndicator7 = (TextView) findViewById(R.id.voice_game_layout_round_indicator7);
		roundIndicator7.setTypeface(jandaSillyMonkey);
		TextView roundIndicator8 = (TextView) findViewById(R.id.voice_game_layout_round_indicator8);
		roundIndicator8.setTypeface(jandaSillyMonkey);
		TextView roundIndicator9 = (TextView) findViewById(R.id.voice_game_layout_round_indicator9);
		roundIndicator9.setTypeface(jandaSillyMonkey);
		TextView roundIndicator10 = (TextView) findViewById(R.id.voice_game_layout_round_indicator10);
		roundIndicator10.setTypeface(jandaSillyMonkey);
		
		speaker = (ImageView) findViewById(R.id.voice_game_layout_speaker);
		speaker.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With the music stream muted, only the warning toast shows. Invisible cards mean
				// no round is dealt, so a new one is loaded and started; visible cards mean a
				// round is in progress, so its target sound is replayed. Any exception thrown here
				// is dropped silently.
				if(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0)
					mediaZeroToast.show();
				else{
					try {
						if(viewImages.get(0).getVisibility() == View.INVISIBLE)	{
							loadVoicePictureList();
							startPlay();
							}
						else
							playSound(currentChoice);
					} catch (Exception e) {
					}
				}				
			}
		});
		
		componentsRoot = (RelativeLayout) findViewById(R.id.voice_game_layout_components_root);
		componentsRoot.setVisibility(View.INVISIBLE);
		
		
		myInflater = getLayoutInflater();
		mediaZeroView = myInflater.inflate(
				R.layout.toast_volume_zero, null);
		mediaZeroToast = new Toast(this);
		mediaZeroToast.setView(mediaZeroView);
		mediaZeroToast.setDuration(Toast.LENGTH_LONG);
		// Keeps the sounds used as targets across every round of this activity.
		playedAnimalSounds = new Vector<Integer>();
		
		startButton = (Button) findViewById(R.id.voice_game_layout_start_button);
		startButton.setTypeface(jandaSillyMonkey);
		// Starts the button's endless pulse. It lasts until scalingAnimation is next called, for
		// the speaker, which rebinds the shared scale listeners.
		scalingAnimation(startButton);
		startButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0){
					// A card tap disables the button before clicking it by code. Re-enabling it
					// here lets the child tap it by hand once the volume is raised.
					startButton.setEnabled(true);
					mediaZeroToast.show();
				}
				else{
					//*************************Handling Start Button ***************
						if(startButton.getText().toString().equals(getResources().getString(R.string.odd_one_out_start_btn))){
							// The button text picks the branch. The start label is replaced by the
							// first card tap, so this branch runs before any round is played: it
							// reveals the headers and play area with the cards hidden, so the
							// first speaker tap deals round one.
							setupAdView();
							headerRoundLayout.setVisibility(View.VISIBLE);
							headerRoundLayout.startAnimation(fadeInImageView);
							headerSequenceLayout.setVisibility(View.VISIBLE);
							headerSequenceLayout.startAnimation(fadeInImageView);
							for(ImageView image : viewImages) image.setVisibility(View.INVISIBLE);
							speaker.setVisibility(View.INVISIBLE);
							componentsRoot.setVisibility(View.VISIBLE);
							// fadeOutStartButton keeps the listener set just below. Every later
							// fade-out of the button, including the one between rounds, therefore
							// also hides the button and fades the speaker back in.
							startButton.startAnimation(fadeOutStartButton);
							fadeOutStartButton.setAnimationListener(new AnimationListener() {
								
								@Override
								public void onAnimationStart(Animation animation) {
								}
								
								@Override
								public void onAnimationRepeat(Animation animation) {
								}
								
								@Override
								public void onAnimationEnd(Animation animation) {
									startButton.setVisibility(View.INVISIBLE);
									speaker.setVisibility(View.VISIBLE);
									// Replacing fadeInStartButton's listener here also drops any
									// listener a card tap set on it to schedule the automatic
									// click.
									speaker.startAnimation(fadeInStartButton);
									fadeInStartButton.setAnimationListener(new AnimationListener() {
										
										@Override
										public void onAnimationStart(Animation animation) {
										}
										
										@Override
										public void onAnimationRepeat(Animation animation) {
										}
										
										@Override
										public void onAnimationEnd(Animation animation) {
											speaker.setVisibility(View.VISIBLE);
											// Infinite Scaling
											scalingAnimation(speaker);
										}
									});
									
								}
							});
							}// End Of Handling Start Button
						// After Hit Handling
						else if(startButton.getText().toString().equals(getResources().getString(R.string.success)) || startButton.getText().toString().equals(getResources().getString(R.string.unsuccess))){
						// Reached by the automatic click after a scored tap. The button and all
						// cards fade out; when the cards finish they are hidden, so the speaker
						// handler deals a fresh round on its next tap, and the speaker pulse
						// resumes.
						startButton.startAnimation(fadeOutStartButton);
						for(ImageView image : viewImages) image.startAnimation(fadeOutImageView);
						fadeOutImageView.setAnimationListener(new AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								for(ImageView image : viewImages){
									image.setVisibility(View.INVISIBLE);
								}
								// Must be set before scalingAnimation so that the speaker, an
								// ImageView, keeps repeating its pulse.
								isSpeakerAnimating = true;
								// Infinite Scaling
								scalingAnimation(speaker);
							}
						});}
				}
			}
		});

	}
	

/**
 * Starts the shared tracker with a five-second dispatch period and records one page view for this
 * screen; onDestroy stops the tracker.
 */
private void setupGoogleAnalytics() {
	tracker = GoogleAnalyticsTracker.getInstance();
	tracker.start("UA-00000000-0", 5, this);
	tracker.trackPageView("/Voice_Game");	
}
	
	@SuppressWarnings("deprecation")
	private void setupAdView() {
		adViewLayout = (RelativeLayout) findViewById(R.id.voice_layout_ad);
		adView = new AdView(this, AdSize.SMART_BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		adViewLayout.addView(adView);
		
		AdRequest request = new AdRequest();
		
		adView.loadAd(request);
		adView.setAdListener(new AdListener() {
			
			@Override
			public void onReceiveAd(Ad ad) {
					
				
			}
			
			@Override
			public void onPresentScreen(Ad ad) {
				
			}
			
			@Override
			public void onLeaveApplication(Ad ad) {
				tracker.trackEvent("Voice_Game", "Voice_Game/View", "Voice_Game/View/AdView", 0);
			}
			
			@Override
			public void onFailedToReceiveAd(Ad ad, ErrorCode errorCode) {
				
			}
			
			@Override
			public void onDismissScreen(Ad ad) {
				
			}
		});	
	}
		

	@SuppressLint("UseSparseArrays")
	private void initializeUseFullDataMembers() {
		soundPoolMap = new HashMap<Integer, Integer>();
		initializeSoundPool();
		viewImages = new Vector<ImageView>(){
			{
				ImageView cardView1 = (ImageView) findViewById(R.id.voice_game_layout_view1);
				view1 = cardView1;
				this.add(cardView1);
				view1.setBackgroundDrawable(null);
				ImageView cardView2 = (ImageView) findViewById(R.id.voice_game_layout_view2);
				view2 = cardView2;
				this.add(cardView2);
				view2.setBackgroundDrawable(null);
				ImageView cardView3 = (ImageView) findViewById(R.id.voice_game_layout_view3);
				view3 = cardView3;
				this.add(cardView3);
				view3.setBackgroundDrawable(null);
				ImageView cardView4 = (ImageView) findViewById(R.id.voice_game_layout_view4);
				view4 = cardView4;
				this.add(cardView4);
				view4.setBackgroundDrawable(null);
				ImageView cardView5 = (ImageView) findViewById(R.id.voice_game_layout_view5);
				view5 = cardView5;
				this.add(cardView5);
				view5.setBackgroundDrawable(null);
				ImageView cardView6 = (ImageView) findViewById(R.id.voice_game_layout_view6);
				view6 = cardView6;
				this.add(cardView6);
				view6.setBackgroundDrawable(null);
				ImageView cardView7 = (ImageView) findViewById(R.id.voice_game_layout_view7);
				view7 = cardView7;
				this.add(cardView7);
				view7.setBackgroundDrawable(null);
				ImageView cardView8 = (ImageView) findViewById(R.id.voice_game_layout_view8);
				view8 = cardView8;
				this.add(cardView8);
				view8.setBackgroundDrawable(null);
			}
		};
	}
		
	/**
	 * Releasing the old pool frees every sample it held, which is why soundPoolMap is rebuilt
	 * along with it. The pool plays at most one stream at a time, so a later play, such as the
	 * happy effect, can cut off the animal sound.
	 */
	private void initializeSoundPool() {
		
		  if (soundPool != null){
			  soundPool.release();
		  }
		  soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		  effectClap = soundPool.load(this, R.raw.clap, 1);
		  effectHappy = soundPool.load(this, R.raw.happy, 1);
		
	}
	
	/**
	 * Draws random card indexes until one card's sound is not in playedAnimalSounds.
	 * playedAnimalSound records that sound as it returns false, so the loop both picks and marks
	 * the target. The loop can end only if a shown pair has an unplayed sound. Example: if cards 2
	 * and 5 hold the only unplayed sounds, draws of other indexes repeat until 2 or 5 comes up.
	 */
	private void startPlay(){
		Random random=new Random();
		do
		{
			currentChoice = random.nextInt(viewImages.size());
			currentVoiceAnimalPair = voicePicturesList.get(currentChoice);
		}while(playedAnimalSound(currentVoiceAnimalPair.getAnimalSound()));
		getViewVisible();
	}
	
	/**
	 * Created on the thread that builds the activity, so the cards are revealed on the UI thread
	 * 100 ms after getViewVisible posts.
	 */
	Handler getViewVisibleHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			for(ImageView image : viewImages){
				image.startAnimation(fadeInImageView);
				image.setVisibility(View.VISIBLE);
			}
			//Play 
			fadeInImageView.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					playSound(currentChoice);
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					isSpeakerAnimating = false;
				}
			});
		};
	};
	
	/**
	 * Clears isChosenCard so the newly dealt cards accept one tap, then defers the reveal by 100
	 * ms through the handler.
	 */
	private void getViewVisible(){
		Message msg = new Message();
		isChosenCard = false;
		getViewVisibleHandler.sendMessageDelayed(msg, 100);
		
	}
	
	/**
	 * Builds a new round. It pairs picture and sound ids by index up to the length of the sound
	 * array and shuffles the pairs. It then moves an unplayed sound onto a shown card and puts the
	 * first pairs on the cards, loading each sound under its card index. The list must hold at
	 * least viewImages.size() pairs for the card loop.
	 */
	private void loadVoicePictureList(){
		initializeUseFullDataMembers();
		voicePicturesList = new ArrayList<VoiceAnimalPair>();
		voices = getResources().obtainTypedArray(R.array.animal_sound);
		pictures = getResources().obtainTypedArray(R.array.animal_pictures);
		for(int i=0; i<voices.length(); i++){
			voicePicturesList.add(new VoiceAnimalPair(pictures.getResourceId(i,-1), voices.getResourceId(i,-1)));
		}
		voices.recycle();
		pictures.recycle();
		
		voicePicturesList = shuffle(voicePicturesList);
		// startPlay draws the round's sound among the shown pairs, one not played yet: the first
		// such pair of the shuffled list takes one of the shown places.
		for(int i=0; i<voicePicturesList.size(); i++)
			if(!playedAnimalSounds.contains(voicePicturesList.get(i).getAnimalSound())){
				// Example with eight cards: if index 12 is the first unplayed pair, it trades
				// places with a random index from 0 to 7, so at least that pair is shown.
				Collections.swap(voicePicturesList, i, new Random().nextInt(viewImages.size()));
				break;
			}
		for(int k=0; k<viewImages.size() ; k++){	
			// The animal picture is the background and the basic image the foreground; a tap
			// replaces the foreground with the checked or unchecked image.
			viewImages.get(k).setBackgroundDrawable(getResources().getDrawable(voicePicturesList.get(k).getAnimalPicture()));
			viewImages.get(k).setImageDrawable(getResources().getDrawable(R.drawable.basic));
			// Sample ids are stored by card index, which is what playSound and currentChoice use.
			soundPoolMap.put(k, soundPool.load(this, voicePicturesList.get(k).getAnimalSound(), 1));
			
			viewImages.get(k).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only the first tap in a round is scored; the loop finds the tapped card's
					// index so its pair can be compared with the target.
					if(!isChosenCard){
						isChosenCard = true;
						for(int i=0; i<viewImages.size(); i++){
							if(v.equals(viewImages.get(i))){
								if(currentVoiceAnimalPair.equals(voicePicturesList.get(i))){
									// A right tap plays the happy effect and marks the card with
									// the checked image at alpha 127 of 255, about half opacity
									// over the animal picture. It also sets mark round-1.
									soundPool.play(effectHappy, 1, 1, 5, 0, 1);
									((ImageView) v).setImageDrawable(getResources().getDrawable(R.drawable.checked));
									((ImageView) v).getDrawable().setAlpha(127);
									checkImages.get(round-1).setImageDrawable(getResources().getDrawable(R.drawable.checked));
									checkImages.get(round-1).setVisibility(View.VISIBLE);
									succeded++;
									startButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_background_green));
									// This label is what the start button handler matches to take
									// its next-round branch.
									startButton.setText(getResources().getString(R.string.success));
								}
								else{
									((ImageView) v).setImageDrawable(getResources().getDrawable(R.drawable.unchecked));
									((ImageView) v).getDrawable().setAlpha(127);
									checkImages.get(round-1).setImageDrawable(getResources().getDrawable(R.drawable.unchecked));
									checkImages.get(round-1).setVisibility(View.VISIBLE);
									failed++;
									startButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_background_red));
									startButton.setText(getResources().getString(R.string.unsuccess));
								}
							}
						}
						// round now names the next round. After the tenth tap it is 11, which
						// exceeds the ten marks and ends the game.
						round++;
						
						if(round > checkImages.size()){
							
							// Claps, then shows the end dialog after one second. No automatic
							// click is scheduled, so no further round is dealt.
							soundPool.play(effectClap, 1, 1, 5, 0, 1);
							delayEndDialog();

						}
						else{
							try {
								// Blocks the UI thread for 500 ms; if interrupted, the rest of the
								// round handling is skipped.
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
								return;
							}
							// The button fades in with the result label and is disabled against
							// manual taps. Once the fade ends, it is clicked by code after a
							// further second through startButtonAfterHitHandling.
							startButton.startAnimation(fadeInStartButton);
							startButton.setEnabled(false);
							fadeInStartButton.setAnimationListener(new AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {
								}

								@Override
								public void onAnimationRepeat(Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									startButton.setVisibility(View.VISIBLE);
									startButtonAfterHitHandling();
								}
							});
						}
					}
				}
			});}
		
		//Locking Screen When Screen Off Setup
		if(screenLocker != null)
			unregisterReceiver(screenLocker);
		// A locker built on the new pool replaces the one from the last round. The old one is
		// unregistered first, so only one receiver stays registered.
		screenLocker = new ScreenLocker(soundPool);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenLocker, filter);
	}
	
	/**
	 * Shows the score with an award chosen by getAwardImage. Again finishes this activity and
	 * starts a new one, so every field, including the played sounds, starts over; Quit leaves
	 * through onBackPressed.
	 */
	private void setupEndDialog() {
		endDialog = new AnimalsEndDialog(this,getAwardImage(succeded), GAMESTYLESMARTER);
		endDialog.setScoreboardButtonVisible(false);
		endDialog.setOnAgainClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tracker.trackEvent("Voice_Game", "Voice_Game/End_Dialog", "Voice_Game/End_Dialog/Again", 0);
				endDialog.dismiss();
				AnimalVoiceActivity.this.finish();
				startActivity(new Intent(AnimalVoiceActivity.this, AnimalVoiceActivity.class));				
			}
		});
		endDialog.setOnQuitClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tracker.trackEvent("Voice_Game", "Voice_Game/End_Dialog", "Voice_Game/End_Dialog/Quit", 0);
				endDialog.dismiss();
				onBackPressed();
			}
		});
		endDialog.addText(getResources().getString(R.string.voice_game_succeeded),""+succeded);
		endDialog.addText(getResources().getString(R.string.voice_game_failed), ""+failed);
		endDialog.show();
	}

	
	/**
	 * Plays the sample loaded for card index sound and keeps the stream id for onPause. An index
	 * missing from soundPoolMap throws when the null is unboxed.
	 */
	public void playSound(int sound) {
		currentStream = soundPool.play(soundPoolMap.get(sound), 1, 1, 5, 0, 1);
	}
	
	/**
	 * Once called, each sample that finishes loading in the current pool plays at once. A new pool
	 * from initializeSoundPool does not carry this listener.
	 */
	public void setupSoundPoolListener(){
		soundPool.setOnLoadCompleteListener(new OnLoadCompleteListener() {

			@Override
			public void onLoadComplete(SoundPool pool, int sampleId, int status) {
				pool.play(sampleId, 1, 1, 5, 0, 1);
			}
		});
	}
	
	/**
	 * Builds a shuffled copy by moving random elements out of the given vector, which is left
	 * empty.
	 */
	private Vector vectorShuffler(Vector vector){
		Vector newVector = new Vector();
		Random random = new Random();
		while(!vector.isEmpty()){
			int index = random.nextInt(vector.size());
			newVector.add(vector.get(index));
			vector.remove(index);
		}
		return newVector;
	}
	
	/**
	 * Returns a new list in random order and leaves the argument unchanged: each pass removes a
	 * random element from a working copy and appends it. nextDouble times the size lies in [0,
	 * size), so the index is valid; with three items, indexes are drawn from 3, then 2, then 1
	 * remaining. An empty list gives a new empty list.
	 */
	public static ArrayList shuffle(ArrayList list) {  
		
		  int index;  

		  if( list.size() > 0 ) {   	  
		  ArrayList copy = new ArrayList();

		  for( Object obj : list ) {
		   copy.add( obj );
		  }

		  Random generator = new Random();   	  
		  ArrayList shuffled = new ArrayList(); 
		  
		   do {    
		  	 index = (int) (generator.nextDouble() * copy.size() );   	 
		  	 shuffled.add( copy.remove( index ) );
		   } while( copy.size() > 0 );   

		   return shuffled;  
		  }  
		  else {   
		  return new ArrayList(); 
		  } 
		 }
	
	/**
	 * The fades last one second. The pulse scales between full size and 80 percent around the
	 * view's centre, taking 500 ms each way.
	 */
	private void setupAnimations() {
		fadeInStartButton = new AlphaAnimation(0, 1);
		fadeOutStartButton = new AlphaAnimation(1, 0);
		fadeInImageView = new AlphaAnimation(0, 1);
		fadeOutImageView = new AlphaAnimation(1, 0);
		fadeInStartButton.setDuration(1000);
		fadeOutStartButton.setDuration(1000);
		fadeInImageView.setDuration(1000);
		fadeOutImageView.setDuration(1000);
		scaleOut = new ScaleAnimation(1, 0.8f, 1, 0.8f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
		scaleIn = new ScaleAnimation(0.8f, 1, 0.8f, 1,Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
		scaleOut.setFillEnabled(true);
		scaleIn.setFillEnabled(true);
		scaleOut.setDuration(500);
		scaleIn.setDuration(500);
		
		
	}
	
	/**
	 * Alternates scaleOut and scaleIn on the view while it is visible. An ImageView such as the
	 * speaker continues only while isSpeakerAnimating is true; other views continue without end.
	 * Because both animations are shared, calling this for another view rebinds the listeners and
	 * moves the loop to that view.
	 */
	public void scalingAnimation(final View view) {
		view.startAnimation(scaleOut);
		scaleOut.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if(view.getVisibility() == View.VISIBLE)
					view.startAnimation(scaleIn);
			}
		});
		scaleIn.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {	
				if(view.getVisibility() == View.VISIBLE)
					if(view instanceof ImageView){
						if(isSpeakerAnimating)
							view.startAnimation(scaleOut);
					}
					else view.startAnimation(scaleOut);	
			}
		});
	}
	
	/**
	 * Returns true if sound was already a target; otherwise it records the sound and returns
	 * false, so a false result also marks the sound as played. Each stored Integer is unboxed, so
	 * values are compared, not objects.
	 */
	private boolean playedAnimalSound(int sound){
		if(!playedAnimalSounds.isEmpty()){
				for(Iterator<Integer> iterator = playedAnimalSounds.iterator(); iterator.hasNext();){
			        if(iterator.next()==sound){
			        	return true;
			        }
			    }
		}
		
			playedAnimalSounds.add(sound);
		return false;
	
	}
	
	/**
	 * Maps hits to an award index: 0 to 4 hits give 1 and more give hits minus 3, so 5 hits give 2
	 * and all ten give 7.
	 */
	public int getAwardImage(int totalhits) {
		if (totalhits < 5)
			return 1;
		else
			return totalhits-3;
	}
	
	/**
	 * Waits one second after the result label appears, then clicks the button by code, which runs
	 * its next-round branch and shows the new round number.
	 */
	private void startButtonAfterHitHandling() {
		Message msg = new Message();
		startButtonAfterHitHandler.sendMessageDelayed(msg,1000);
	}

	Handler startButtonAfterHitHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			startButton.performClick();
			headerRound.setText("" + round);
		};
	};
	
	/**
	 * Waits one second before clearing the cards and showing the dialog; onDestroy removes any
	 * pending message so it cannot fire after the activity is gone.
	 */
	private void delayEndDialog() {
		Message msg = new Message();
		endDialogHandler.sendMessageDelayed(msg,1000);
	}
	
	Handler endDialogHandler = new Handler(){
		public void handleMessage(Message msg) {
			clearBitmaps(true);
		};
	};
	
	/**
	 * Drops the cards' foreground and background drawables and the round marks' images. A drawable
	 * that is null or not a BitmapDrawable is passed over by the empty catch. The dialog is posted
	 * to the UI thread only when requested and only if the cards exist.
	 */
	private void clearBitmaps(boolean isPopupRequired){
		Bitmap bitmapDrawable = null;
		Bitmap bitmapBackground = null;
		if(viewImages!=null){
			for(ImageView image : viewImages){
				try{
					bitmapDrawable = ((BitmapDrawable)image.getDrawable()).getBitmap();
				}catch(Exception e){
				}		
				image.setImageDrawable(null);
				if(bitmapDrawable != null){		
					bitmapDrawable = null;
				}
				try{
					bitmapBackground = ((BitmapDrawable)image.getBackground()).getBitmap();
				}catch(Exception e){
				}		
				image.setBackgroundDrawable(null);
				if(bitmapBackground != null){		
					bitmapBackground = null;
				}
				}
			if(isPopupRequired)
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						setupEndDialog();
					}
				});
			
		}
		if(checkImages!=null){
			for(ImageView image : checkImages){
				try{
					bitmapDrawable = ((BitmapDrawable)image.getDrawable()).getBitmap();
				}catch(Exception e){
				}		
				image.setImageDrawable(null);
				if(bitmapDrawable != null){		
					bitmapDrawable = null;
				}
			}		
		}
	}
	/**
	 * Writes the system-wide setting, which requires the app to hold permission to modify system
	 * settings.
	 */
	public void setScreenTimeout(int time) {
		android.provider.Settings.System.putInt(getContentResolver(), 
				android.provider.Settings.System.SCREEN_OFF_TIMEOUT, time);
	}
	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	protected void onPause() {
		// Stops the last animal sound played through playSound; zero means none has played yet.
		if(currentStream!=0)
			soundPool.stop(currentStream);
		
		super.onPause();
		
	}

	@Override
	protected void onDestroy() {
		// Teardown order: stop analytics, unregister the screen-off receiver while ignoring
		// failures, destroy the ad, release the pool, cancel a pending end dialog, clear drawables
		// without a popup, then restore the saved timeout.
		tracker.stop();
		try{
		if(screenLocker != null)
		unregisterReceiver(screenLocker);
		}catch(Exception e){}
		if (adView != null) {
			adView.destroy();
		}
		if(soundPool != null){
			  soundPool.release(); 
			  soundPool = null;
		}
		// Comes before clearBitmaps so that a queued message cannot clear the cards and open the
		// dialog after teardown.
		endDialogHandler.removeCallbacksAndMessages(null);
		clearBitmaps(false);
		setScreenTimeout(oldScreenTimeout);
		super.onDestroy();
		
	}
	
	
}
