/*
 * Runs an endless demo of an odd-one-out round: four cards show pictures from one randomly chosen
 * set, except one slot, which takes its picture from a different set. A mark then lands on random
 * cards until it hits that slot. Each stage is chained by the end callback of an AlphaAnimation or
 * by a delayed message on mOddStepHandler, so the loop runs on the UI thread, and the short-lived
 * thread only posts the first round there. isRunning is shared by every callback: attach sets it
 * and starts the chain, while detach clears it, drops queued steps and routes later callbacks to
 * afterOnDetachedFromWindow, which blanks the card and mark images. The context must be an
 * Activity, since posting casts it.
 */
package com.lorbevel.kidgames.items;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.lorbevel.kidgames.R;
import com.lorbevel.kidgames.activities.OddOneOutActivity;
import com.lorbevel.kidgames.interfaces.HitRecords;

import java.util.ArrayList;
import java.util.Random;
import java.util.Vector;

public class ViewPagerOddOneOutView extends LinearLayout implements HitRecords {

	private Context oddOneOutContext;
	private View oddOneOutView;
	private Button oddOneOutStartButton;
	private ImageView oddOneOutImage1;
	private ImageView oddOneOutImage2;
	private ImageView oddOneOutImage3;
	private ImageView oddOneOutImage4;
	private ImageView oddOneOutCheck1;
	private ImageView oddOneOutCheck2;
	private ImageView oddOneOutCheck3;
	private ImageView oddOneOutCheck4;
	private TextView oddOneOutTitle;
	private AlphaAnimation oddOneOutLayoutFadeIn;
	private AlphaAnimation oddOneOutLayoutFadeOut;
	private AlphaAnimation oddOneOutCheckFadeIn;
	private AlphaAnimation oddOneOutCheckFadeOut;
	private ArrayList<ArrayList<Integer>> myAllPics;
	private Vector<ImageView> oddOneOutImages;
	private Vector<ImageView> oddOneOutImageChecks;
	private int oddOneOutSolutionImage;
	private int oddOneOutMarkedImage;
	private Thread oddOneOutThread;
	private Typeface jandaSillyMonkey;
	private LayoutInflater myInflater;
	private LinearLayout oddOneOutCardsRootLayout;
	/**
	 * Boxed flag read by every animation and handler callback. It is true from construction, so
	 * the chain runs once attached, and only onDetachedFromWindow or setIsRunning(false) clears
	 * it.
	 */
	private Boolean isRunning = true;
	private GoogleAnalyticsTracker tracker;

	/**
	 * Views and animations are wired before the thread is created, because the thread's runnable
	 * calls startOddOneOutAnimation, which needs the image vectors and the fade-in. allPics holds
	 * picture sets, each indexed by card position, so every inner list needs at least four
	 * entries.
	 */
	public ViewPagerOddOneOutView(Context context, Typeface typeface,
			ArrayList<ArrayList<Integer>> allPics, GoogleAnalyticsTracker tracker) {
		super(context);
		this.tracker = tracker;
		oddOneOutContext = context;
		myAllPics = allPics;
		jandaSillyMonkey = typeface;
		myInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		myInflater.inflate(R.layout.main_menu_odd_one_out_layout, this);
		initializeOddOneOutLayout();
		initializeOddOneOutThread();
	}

	/**
	 * Makes a new, unstarted thread whose only job is to post one startOddOneOutAnimation call to
	 * the UI thread. A Thread object can start only once, so this is rerun whenever a fresh start
	 * is needed.
	 */
	private void initializeOddOneOutThread() {
		oddOneOutThread = new Thread(new Runnable() {

			@Override
			public void run() {
				((Activity) oddOneOutContext).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						startOddOneOutAnimation();
					}
				});
			}

		});
	}

	private void initializeOddOneOutLayout() {
		oddOneOutCardsRootLayout = (LinearLayout) findViewById(R.id.main_menu_odd_one_out_layout_cards_layout);

		oddOneOutImage1 = (ImageView) findViewById(R.id.main_menu_odd_one_out_layout_image1);
		oddOneOutCheck1 = (ImageView) findViewById(R.id.main_menu_odd_one_out_layout_image1sol);
		oddOneOutImage2 = (ImageView) findViewById(R.id.main_menu_odd_one_out_layout_image2);
		oddOneOutCheck2 = (ImageView) findViewById(R.id.main_menu_odd_one_out_layout_image2sol);
		oddOneOutImage3 = (ImageView) findViewById(R.id.main_menu_odd_one_out_layout_image3);
		oddOneOutCheck3 = (ImageView) findViewById(R.id.main_menu_odd_one_out_layout_image3sol);
		oddOneOutImage4 = (ImageView) findViewById(R.id.main_menu_odd_one_out_layout_image4);
		oddOneOutCheck4 = (ImageView) findViewById(R.id.main_menu_odd_one_out_layout_image4sol);

		// Index i of oddOneOutImages and index i of oddOneOutImageChecks are the same card, which
		// the solution and marked indexes both rely on, so the two orders must match.
		oddOneOutImages = new Vector<ImageView>() {
			{
				add(oddOneOutImage1);
				add(oddOneOutImage2);
				add(oddOneOutImage3);
				add(oddOneOutImage4);
			}
		};
		oddOneOutImageChecks = new Vector<ImageView>() {
			{
				add(oddOneOutCheck1);
				add(oddOneOutCheck2);
				add(oddOneOutCheck3);
				add(oddOneOutCheck4);
			}
		};

		oddOneOutStartButton = (Button) findViewById(R.id.main_menu_odd_one_out_layout_start_button);
		oddOneOutStartButton.setTypeface(jandaSillyMonkey);
		oddOneOutStartButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tracker.trackEvent("Main_Menu",
						"Main_Menu/Odd_One_Out_View",
						"Main_Menu/Odd_One_Out_View/Start_Button", 0);
				oddOneOutContext.startActivity(new Intent(oddOneOutContext,
						OddOneOutActivity.class));
			}
		});

		oddOneOutTitle = (TextView) findViewById(R.id.main_menu_odd_one_out_layout_title);
		oddOneOutTitle.setTypeface(jandaSillyMonkey);

		// Timing of a round as set below: the layout fades in over 1.5 s and oddStep waits 1.5 s.
		// A mark then fades in over 1 s. Next comes either a 1 s hold and a 1 s mark fade-out
		// before another mark, or a 1 s hold and a 1.5 s layout fade-out before a new round.
		oddOneOutLayoutFadeIn = new AlphaAnimation(0.0f, 1.0f);
		oddOneOutLayoutFadeIn.setDuration(1500);
		oddOneOutLayoutFadeIn.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (!isRunning) {
					afterOnDetachedFromWindow();
				} else {
					oddStep();
				}
			}
		});

		oddOneOutLayoutFadeOut = new AlphaAnimation(1.0f, 0.0f);
		oddOneOutLayoutFadeOut.setDuration(1500);
		// waits while the check stays on the odd card
		oddOneOutLayoutFadeOut.setStartOffset(1000);
		oddOneOutLayoutFadeOut.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Hides the marks and the cards before the next round sets new pictures, so the
				// swap is not seen; startOddOneOutAnimation shows the cards again as it starts the
				// fade-in.
				if (isRunning) {
					for (ImageView image : oddOneOutImageChecks) {
						image.setVisibility(View.INVISIBLE);
					}
					oddOneOutCardsRootLayout.setVisibility(View.INVISIBLE);

					startOddOneOutAnimation();
				} else {
					afterOnDetachedFromWindow();
				}
			}
		});

		// Stops at 0.7 alpha, so the mark stays partly see-through over the card; the fade-out
		// starts from the same 0.7.
		oddOneOutCheckFadeIn = new AlphaAnimation(0.0f, 0.7f);
		oddOneOutCheckFadeIn.setDuration(1000);
		oddOneOutCheckFadeIn.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (!isRunning) {
					afterOnDetachedFromWindow();
				} else {
					// A check on the odd card ends the round with a layout fade-out. An unchecked
					// mark fades away and oddStep picks another card. Both wait a second first.
					if (oddOneOutSolutionChecked) {
						oddOneOutCardsRootLayout
								.startAnimation(oddOneOutLayoutFadeOut);
					} else {
						oddOneOutImageChecks.get(oddOneOutMarkedImage)
								.startAnimation(oddOneOutCheckFadeOut);
					}
				}
			}
		});

		oddOneOutCheckFadeOut = new AlphaAnimation(0.7f, 0.0f);
		oddOneOutCheckFadeOut.setDuration(1000);
		// waits while the mark stays on the card
		oddOneOutCheckFadeOut.setStartOffset(1000);
		oddOneOutCheckFadeOut.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (isRunning) {
					// Without fill-after, a view returns to full opacity once its animation ends,
					// so the marks are hidden here to keep the faded mark from popping back.
					for (ImageView image : oddOneOutImageChecks) {
						image.setVisibility(View.INVISIBLE);
					}
					oddStep();
				} else {
					afterOnDetachedFromWindow();
				}
			}
		});
	}

	/**
	 * Example: with five sets, firstPicSet 2, secondPicSet 4 and solution 1, cards 0, 2 and 3 show
	 * pictures 0, 2 and 3 of set 2, and card 1 shows picture 1 of set 4.
	 */
	public void startOddOneOutAnimation() {
		if (!isRunning) {
			afterOnDetachedFromWindow();
		}
		Random ran = new Random();
		int firstPicSet = ran.nextInt(myAllPics.size());
		int secondPicSet = ran.nextInt(myAllPics.size());
		// 0 .. 3 (odd one out place)
		oddOneOutSolutionImage = ran.nextInt(oddOneOutImages.size());
		// Redraws until the two sets differ, so the odd card always comes from another set;
		// myAllPics must hold at least two sets for this loop to end.
		while (firstPicSet == secondPicSet) {
			secondPicSet = ran.nextInt(myAllPics.size());
		}

		for (int i = 0; i < oddOneOutImages.size(); i++) {
			if (i == oddOneOutSolutionImage) {
				oddOneOutImages
						.get(i)
						.setImageDrawable(
								oddOneOutContext
										.getResources()
										.getDrawable(
												myAllPics.get(secondPicSet)
														.get(i)));
			} else {
				oddOneOutImages
						.get(i)
						.setImageDrawable(
								oddOneOutContext
										.getResources()
										.getDrawable(
												myAllPics.get(firstPicSet)
														.get(i)));
			}
		}

		if (!isRunning) {
			afterOnDetachedFromWindow();
		} else {
			// The cards layout is still invisible after the last round's fade-out end, so it is
			// shown before the fade-in starts.
			oddOneOutCardsRootLayout.setVisibility(View.VISIBLE);
			oddOneOutCardsRootLayout.startAnimation(oddOneOutLayoutFadeIn);
		}
	}

	// Picks a random card and shows a checked or unchecked mark on it
	Handler mOddStepHandler = new Handler() {
		// Picks a random card, possibly the same one as last time. It sets oddOneOutSolutionChecked
		// before the fade-in starts, because the fade-in's end callback reads that flag. The
		// handler uses the looper of the thread that constructed this view.
		public void handleMessage(Message msg) {
			if (!isRunning) {
				afterOnDetachedFromWindow();
			} else {
				Random random = new Random();
				oddOneOutMarkedImage = random.nextInt(oddOneOutImages
						.size());
				if (oddOneOutMarkedImage == oddOneOutSolutionImage) {

					oddOneOutImageChecks
							.get(oddOneOutMarkedImage)
							.setImageDrawable(
									oddOneOutContext.getResources().getDrawable(
											R.drawable.checked));
					oddOneOutImageChecks.get(oddOneOutMarkedImage)
							.setVisibility(View.VISIBLE);
					oddOneOutSolutionChecked = true;
					oddOneOutImageChecks.get(oddOneOutMarkedImage)
							.startAnimation(oddOneOutCheckFadeIn);
				} else {

					oddOneOutImageChecks
							.get(oddOneOutMarkedImage)
							.setImageDrawable(
									oddOneOutContext
											.getResources()
											.getDrawable(R.drawable.unchecked));
					oddOneOutImageChecks.get(oddOneOutMarkedImage)
							.setVisibility(View.VISIBLE);
					oddOneOutSolutionChecked = false;
					oddOneOutImageChecks.get(oddOneOutMarkedImage)
							.startAnimation(oddOneOutCheckFadeIn);
				}
			}
		}
	};
	/**
	 * Set by mOddStepHandler just before each mark's fade-in, and read when that fade-in ends to
	 * choose between ending the round and marking another card.
	 */
	private boolean oddOneOutSolutionChecked;

	/**
	 * Queues one message 1.5 s ahead, and the delay alone paces the step.
	 * stopOddOneOutThreadAnimation removes it if the view detaches first.
	 */
	private void oddStep() {
		if (!isRunning) {
			afterOnDetachedFromWindow();
		} else {
			final Message msg = new Message();
			mOddStepHandler.sendMessageDelayed(msg, 1500);
		}
	}

	/**
	 * On a later attach the old thread has already been started, so start throws and the catch
	 * builds a fresh thread for the next pass of the loop.
	 */
	public void startOddOneOutThreadAnimation() {
		boolean done = false;
		do {
			try {
				oddOneOutThread.start();
				// EXIT THE LOOP
				done = true;
			} catch (Exception e) {
				// a thread can only be started once, so retry with a new one
				initializeOddOneOutThread();
				done = false;
			}
		} while (!done);
	}

	/**
	 * The posting thread ends right after it posts, so the loop is stopped by isRunning and the
	 * cleared message queue rather than by the interrupt.
	 */
	private void stopOddOneOutThreadAnimation() {
		try {
			oddOneOutThread.interrupt();
		} catch (Exception e) {
			initializeOddOneOutThread();
		}
		// a step still queued would run beside the new round of a quick re-attach
		mOddStepHandler.removeCallbacksAndMessages(null);
		afterOnDetachedFromWindow();
	}

	@Override
	public void onAttachedToWindow() {
		isRunning = true;
		startOddOneOutThreadAnimation();
		super.onAttachedToWindow();
	}

	@Override
	public void onDetachedFromWindow() {
		// isRunning is cleared before stopping, so any animation end goes to cleanup instead of
		// continuing the loop; the pending step message is dropped.
		isRunning = false;
		stopOddOneOutThreadAnimation();
		super.onDetachedFromWindow();
	}

	/**
	 * Lets a caller halt the loop without detaching: the next callback that reads false goes to
	 * afterOnDetachedFromWindow instead of scheduling more. Setting it back to true does not
	 * restart a stopped chain.
	 */
	public void setIsRunning(boolean isRunning) {
		this.isRunning = isRunning;
	}

	/**
	 * Can run several times per stop, once from the detach path and once from each callback that
	 * later sees isRunning false. Each call posts its own clearDrawables run to the UI thread,
	 * where the views may be touched.
	 */
	public void afterOnDetachedFromWindow() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				((Activity) oddOneOutContext).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// a re-attach meanwhile has shown new cards, which stay
						if (!isRunning) clearDrawables();
					}
				});
			}
		}).start();
	}

	/**
	 * Sets every card and mark image to null so the ImageViews stop holding their pictures. A
	 * drawable that is not a BitmapDrawable makes the cast throw, and the catch then skips only
	 * the bitmap step for that view.
	 */
	public void clearDrawables() {
		// Clear Drawables
		Bitmap bitmap = null;
		for (ImageView image : oddOneOutImages) {
			try {
				bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
			} catch (Exception e) {
				bitmap = null;
			}
			image.setImageDrawable(null);
			if (bitmap != null)
				bitmap = null;
		}
		for (ImageView image : oddOneOutImageChecks) {
			try {
				bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
			} catch (Exception e) {
				bitmap = null;
			}
			image.setImageDrawable(null);
			if (bitmap != null)
				bitmap = null;
		}
	}
}
