/*
 * Shows the end-of-game result: a row of seven images, a level caption and an arrow that slides
 * over to the image for the level reached. The constructor picks the image and caption sets by
 * comparing gameStyle with GAMESTYLEFASTER, and it leaves Again disabled. Once the dialog is
 * attached, a background thread waits ANIMATION_DELAY and then posts animate to the handler.
 * animate slides the arrow, fades in the big image and caption, and enables Again only after the
 * caption fade. Callers add score rows with addText and attach button listeners; detaching clears
 * the image drawables.
 */
package com.lorbevel.kidgames.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbevel.kidgames.R;
import com.lorbevel.kidgames.interfaces.HitRecords;

public class AnimalsEndDialog extends Dialog implements HitRecords {
	/**
	 * Animation timings in milliseconds; the arrow's time is multiplied by the level.
	 */
	private static final int FADE_SPEED = 500;
	private static final int TEXT_FADE_SPEED = 1000;
	private static final int ARROW_SPEED = 200;
	private static final int ANIMATION_DELAY = 1000;
	
	Context myContext;
	int speedLevel;
	String gameStyle;

	LinearLayout lines;
	ImageView bigImage, highScore, arrow;
	Handler handler;
	Button again, scoreboard, quit;
	
	TextView speedText;
	ImageView[] animalImages;
			
	/**
	 * level must be 1 to 7 because it indexes the seven-slot arrays as level - 1; other
	 * values throw ArrayIndexOutOfBoundsException. gameStyle must not be null.
	 */
	public AnimalsEndDialog(Context context, int level, String gameStyle) {
		super(context, R.style.DialogNoTitle);
		myContext = context;
		// The handler binds to the looper of the thread running the constructor, so the post from
		// the delay thread in onAttachedToWindow runs animate back on that thread.
		handler = new Handler();
		
		setCancelable(false);
		setContentView(R.layout.enddialog);
		speedLevel = level;
		this.gameStyle = gameStyle;
		
		lines = (LinearLayout) findViewById(R.id.endDialogLines);
		arrow = (ImageView) findViewById(R.id.arrow);
		bigImage = (ImageView) findViewById(R.id.endDialogBigImage);
		highScore = (ImageView) findViewById(R.id.endDialogHighScore);
		again = (Button) findViewById(R.id.EndDialogAgain);
		// Stays disabled until the caption fade in animate ends, unless a caller enables it
		// earlier with setAgainButtonIsEnabled.
		again.setEnabled(false);
		scoreboard = (Button) findViewById(R.id.EndDialogScore);
		quit = (Button) findViewById(R.id.EndDialogQuit);
		
		animalImages = new ImageView[7];
		int[] speedIds = new int[7];
		
		// Any style other than GAMESTYLEFASTER takes the else branch.
		if (this.gameStyle.equals(GAMESTYLEFASTER)) {
		
			animalImages[0] = (ImageView) findViewById(R.id.animal1);
			animalImages[0].setImageDrawable(myContext.getResources().getDrawable(R.drawable.shappy_01));
		
			animalImages[1] = (ImageView) findViewById(R.id.animal2);
			animalImages[1].setImageDrawable(myContext.getResources().getDrawable(R.drawable.shappy_02));
		
			animalImages[2] = (ImageView) findViewById(R.id.animal3);
			animalImages[2].setImageDrawable(myContext.getResources().getDrawable(R.drawable.shappy_03));
		
			animalImages[3] = (ImageView) findViewById(R.id.animal4);
			animalImages[3].setImageDrawable(myContext.getResources().getDrawable(R.drawable.shappy_04));
		
			animalImages[4] = (ImageView) findViewById(R.id.animal5);
			animalImages[4].setImageDrawable(myContext.getResources().getDrawable(R.drawable.shappy_05));
		
			animalImages[5] = (ImageView) findViewById(R.id.animal6);
			animalImages[5].setImageDrawable(myContext.getResources().getDrawable(R.drawable.shappy_06));
		
			animalImages[6] = (ImageView) findViewById(R.id.animal7);
			animalImages[6].setImageDrawable(myContext.getResources().getDrawable(R.drawable.shappy_07));
			
			speedIds[0] = R.string.speed_level1;
			speedIds[1] = R.string.speed_level2;
			speedIds[2] = R.string.speed_level3;
			speedIds[3] = R.string.speed_level4;
			speedIds[4] = R.string.speed_level5;
			speedIds[5] = R.string.speed_level6;
			speedIds[6] = R.string.speed_level7;
		} else {
			// In this branch the drawables go in reverse of their names: slot 0 gets the seventh
			// smiley and slot 6 gets the first.
			animalImages[0] = (ImageView) findViewById(R.id.animal1);
			animalImages[0].setImageDrawable(myContext.getResources().getDrawable(R.drawable.enddialog_smiley_seventh));
		
			animalImages[1] = (ImageView) findViewById(R.id.animal2);
			animalImages[1].setImageDrawable(myContext.getResources().getDrawable(R.drawable.enddialog_smiley_sixth));
		
			animalImages[2] = (ImageView) findViewById(R.id.animal3);
			animalImages[2].setImageDrawable(myContext.getResources().getDrawable(R.drawable.enddialog_smiley_fifth));
		
			animalImages[3] = (ImageView) findViewById(R.id.animal4);
			animalImages[3].setImageDrawable(myContext.getResources().getDrawable(R.drawable.enddialog_smiley_fourth));
		
			animalImages[4] = (ImageView) findViewById(R.id.animal5);
			animalImages[4].setImageDrawable(myContext.getResources().getDrawable(R.drawable.enddialog_smiley_third));
		
			animalImages[5] = (ImageView) findViewById(R.id.animal6);
			animalImages[5].setImageDrawable(myContext.getResources().getDrawable(R.drawable.enddialog_smiley_second));
		
			animalImages[6] = (ImageView) findViewById(R.id.animal7);
			animalImages[6].setImageDrawable(myContext.getResources().getDrawable(R.drawable.enddialog_smiley_first));
			
			speedIds[0] = R.string.smart_level1;
			speedIds[1] = R.string.smart_level2;
			speedIds[2] = R.string.smart_level3;
			speedIds[3] = R.string.smart_level4;
			speedIds[4] = R.string.smart_level5;
			speedIds[5] = R.string.smart_level6;
			speedIds[6] = R.string.smart_level7;
		}
		
		speedText = (TextView) findViewById(R.id.speed_text);
		// The caption comes from the set chosen above, using the same level - 1 index: level 3
		// shows the third string of that set.
		speedText.setText(speedIds[level - 1]);

	}
	
	/**
	 * Each call appends one title-and-value row to the lines container, in call order. The row is
	 * inflated without a parent and then added.
	 */
	public void addText(String title, String value) {
		View line = LayoutInflater.from(getContext()).inflate(R.layout.enddialogline, null);
		TextView titleView = (TextView) line.findViewById(R.id.lineTitle);
		titleView.setText(title);
		TextView valueView = (TextView) line.findViewById(R.id.lineValue);
		valueView.setText(value);
		lines.addView(line);
	}
	
	@Override
	public void onAttachedToWindow() {		
		// The sleep gives the views time to be laid out before animate reads their on-screen
		// rectangles. An interrupt ends the wait early, but animate is still posted.
		Thread t = new Thread() {
			public void run() {
				try {
					sleep(ANIMATION_DELAY);
				} catch (InterruptedException e) { }
				
				handler.post(new Runnable() {
					public void run() {
						animate();
					}
				});
			}
		};
		
		t.start();
	}
	
	@Override
	public void onDetachedFromWindow() {
		// Drops the drawable references so the images are not held after the dialog leaves the
		// window.
		freeUpMemoryFromImages();
	}
	
	private void animate() {
		//Put actual images in animation area
		ImageView actualAnimal = animalImages[speedLevel - 1];
		// The big image reuses the drawable already set on the level's slot, so both views show
		// the same object.
		bigImage.setImageDrawable(actualAnimal.getDrawable());
		
		//Prepare coordinates
		Rect start = new Rect();
		Rect finish = new Rect();
		// Global rectangles put both views in the same screen coordinates, so the difference
		// between their centres is the distance to travel.
		actualAnimal.getGlobalVisibleRect(finish);
		arrow.getGlobalVisibleRect(start);
		
		//Move arrow
		TranslateAnimation moveTo = new TranslateAnimation(0.0f, finish.centerX() - start.centerX(), 0.0f, 0.0f);
		// Higher levels sit further along and take longer: level 4 takes 4 * 200 = 800 ms.
		moveTo.setDuration(speedLevel * ARROW_SPEED);
		// Fill-after leaves the arrow over the chosen image instead of letting it jump back.
		moveTo.setFillAfter(true);
		arrow.startAnimation(moveTo);
		moveTo.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation a) { }
			public void onAnimationRepeat(Animation a) { }
			public void onAnimationEnd(Animation a) {
				//Fade big image and speed text into view
				AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
				alphaAnimation.setDuration(FADE_SPEED);
				alphaAnimation.setFillAfter(true);
				alphaAnimation.setFillBefore(true);
				alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
					// The view is made visible only when its fade starts, and that fade begins at
					// alpha 0.
					public void onAnimationStart(Animation a) { bigImage.setVisibility(ImageView.VISIBLE); }
					public void onAnimationRepeat(Animation a) { }
					public void onAnimationEnd(Animation a) { }
				});
				
				AlphaAnimation textAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);
				textAlphaAnimation.setDuration(TEXT_FADE_SPEED);
				textAlphaAnimation.setFillAfter(true);
				textAlphaAnimation.setFillBefore(true);
				textAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation a) { speedText.setVisibility(TextView.VISIBLE); }
					public void onAnimationRepeat(Animation a) { }
					// Again becomes usable only here: at level 3 that is about 1000 + 600 + 1000 =
					// 2600 ms after the dialog is attached.
					public void onAnimationEnd(Animation a) { again.setEnabled(true); }
				});
				
				bigImage.startAnimation(alphaAnimation);
				speedText.startAnimation(textAlphaAnimation);
			}
		});
	}
	
	private void freeUpMemoryFromImages() {
		// All seven slots are cleared. bigImage shares a drawable with one of them, so it is
		// cleared too.
		for (int i = 0; i < animalImages.length; i++)
			animalImages[i].setImageDrawable(null);
		
		if (bigImage != null)
			bigImage.setImageDrawable(null);
	}
	
	//Button methods
	public void setScoreboardButtonVisible(boolean visible) {
		// GONE also removes the button's space from the layout, unlike INVISIBLE.
		if (visible)
			scoreboard.setVisibility(Button.VISIBLE);
		else
			scoreboard.setVisibility(Button.GONE);
	}
	
	public void setAgainButtonIsEnabled(boolean enabled) {
		again.setEnabled(enabled);
	}
	
	/**
	 * Each of these three setters replaces any listener set before on the same button. The dialog
	 * itself sets none, so a button without one does nothing when tapped.
	 */
	public void setOnQuitClickListener(View.OnClickListener listener) {
		quit.setOnClickListener(listener);
	}
	
	public void setOnAgainClickListener(View.OnClickListener listener) {
		again.setOnClickListener(listener);
	}
	
	public void setOnScoreboardClickListener(View.OnClickListener listener) {
		scoreboard.setOnClickListener(listener);
	}

}
