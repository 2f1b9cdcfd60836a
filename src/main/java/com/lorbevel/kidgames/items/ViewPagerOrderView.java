/*
 * Runs a looping preview for the ordering game: a ViewPager fed by MainMenuPagerAdapterHelperOrder
 * fades in, and scrollHandler steps it forward one page every 1.5 s. It then fades out, rewinds to
 * page 0 and fades in again. The cycle is driven by animation end callbacks and delayed handler
 * messages on the UI thread, gated by the shared isRunning flag that attach sets and detach
 * clears. The thread only posts the first fade-in, and cleanup hands the adapter's clearDrawables
 * to the UI thread. Buttons open the game and its scoreboard, and the context must be an Activity.
 */
package com.lorbevel.kidgames.items;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.lorbevel.kidgames.R;
import com.lorbevel.kidgames.activities.OrderStartActivity;
import com.lorbevel.kidgames.activities.ScoreboardOrder;
import com.lorbevel.kidgames.adapterElements.MainMenuPagerAdapterHelperOrder;
import com.lorbevel.kidgames.interfaces.HitRecords;

import java.util.ArrayList;
import java.util.Random;

public class ViewPagerOrderView extends LinearLayout implements HitRecords {

	private Context orderContext;
	private View orderView;
	private Button orderStartButton;
	private Button orderScoreboardButton;
	private ImageView proImage;
	private TextView orderTitle;
	private AlphaAnimation orderLayoutFadeIn;
	private AlphaAnimation orderLayoutFadeOut;
	private ViewPager orderViewPager;
	private MainMenuPagerAdapterHelperOrder orderViewPagerAdapter;
	private Thread orderThread;
	private ArrayList<Integer> myAllPics;
	/**
	 * Index of the page last shown; each fade-in end resets it to 0 and scrollHandler raises it.
	 */
	private int orderCurrent = 0;
	private static final int NUMBER_OF_IMAGES_ON_ORDER_LAYOUT = 4;
	private LayoutInflater myInflater;
	private Random classRandom;
	private Typeface jandaSillyMonkey;
	private RelativeLayout numberOneLayout;
	private ScoreboardNumberOneView numberOneView;
	private Boolean isRunning = true;
	private GoogleAnalyticsTracker tracker;

	/**
	 * The deprecated getDrawable and setAlpha(int) calls below are why warnings are suppressed.
	 * The layout is built before the thread because the thread's runnable animates orderViewPager.
	 */
	@SuppressWarnings("deprecation")
	public ViewPagerOrderView(Context context, Typeface typeface,
			ArrayList<Integer> allPics, GoogleAnalyticsTracker tracker) {
		super(context);
		this.tracker = tracker;
		orderContext = context;
		jandaSillyMonkey = typeface;
		myAllPics = allPics;
		classRandom = new Random();
		myInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		myInflater.inflate(R.layout.main_menu_order_layout, this);
		initializeOrderLayout();

		initializeOrderThread();
	}

	/**
	 * Only posts the first fade-in to the UI thread; later cycles chain through animation
	 * listeners and scrollHandler.
	 */
	private void initializeOrderThread() {
		orderThread = new Thread(new Runnable() {

			@Override
			public void run() {
				((Activity) orderContext).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						orderViewPager.startAnimation(orderLayoutFadeIn);
					}
				});
			}

		});
	}

	private void initializeOrderLayout() {

		orderViewPager = (ViewPager) findViewById(R.id.main_menu_order_layout_view_pager);

		orderViewPagerAdapter = new MainMenuPagerAdapterHelperOrder(
				orderContext, myAllPics, NUMBER_OF_IMAGES_ON_ORDER_LAYOUT);

		orderViewPager.setAdapter(orderViewPagerAdapter);
		orderViewPager.setEnabled(false);

		orderStartButton = (Button) findViewById(R.id.main_menu_order_layout_start_button);
		orderStartButton.setTypeface(jandaSillyMonkey);
		orderStartButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tracker.trackEvent("Main_Menu",
						"Main_Menu/Order_View",
						"Main_Menu/Order_View/Start_Button", 0);
				orderContext.startActivity(new Intent(orderContext,
						OrderStartActivity.class));
			}
		});

		orderScoreboardButton = (Button) findViewById(R.id.main_menu_order_layout_scoreboard);
		orderScoreboardButton.setTypeface(jandaSillyMonkey);
		// setRotation is missing on older platform levels, where the call throws
		// NoSuchMethodError; catching it leaves the button unrotated instead of failing
		// construction.
		try {
			orderScoreboardButton.setRotation(30);
		} catch (NoSuchMethodError e) {
		} catch (Exception e) {
		}
		orderScoreboardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				orderContext.startActivity(new Intent(orderContext,
						ScoreboardOrder.class));

			}
		});

		orderTitle = (TextView) findViewById(R.id.main_menu_order_layout_title);
		orderTitle.setTypeface(jandaSillyMonkey);

		orderLayoutFadeIn = new AlphaAnimation(0.0f, 1.0f);
		orderLayoutFadeIn.setDuration(1500);
		orderLayoutFadeIn.setAnimationListener(new Animation.AnimationListener() {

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
					// Counting restarts from 0 each cycle, matching the rewind to page 0 done at
					// the end of the fade-out.
					orderCurrent = 0;
					startScrollingViewPager();
				}
			}
		});

		orderLayoutFadeOut = new AlphaAnimation(1.0f, 0.0f);
		orderLayoutFadeOut.setDuration(1500);
		orderLayoutFadeOut.setAnimationListener(new Animation.AnimationListener() {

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
					// Rewinds while the pager has just faded out, so the jump back happens before
					// the next fade-in.
					orderViewPager.setCurrentItem(0);
					orderViewPager.startAnimation(orderLayoutFadeIn);
				}
			}
		});

		proImage = (ImageView) findViewById(R.id.main_menu_order_layout_image_pro);
		proImage.setImageDrawable(orderContext.getResources().getDrawable(
				R.drawable.pro));
		// ImageView.setAlpha(int) takes 0 to 255, so 127 draws the image about half transparent.
		proImage.setAlpha(127);

		numberOneLayout = (RelativeLayout) findViewById(R.id.main_menu_order_number_one_layout);
		numberOneLayout.addView(numberOneView = new ScoreboardNumberOneView(orderContext, ORDER_GAME, jandaSillyMonkey));
	}

	/**
	 * The message carries nothing; the 1.5 s delay alone paces the page turns.
	 */
	private void startScrollingViewPager() {
		final Message msg = new Message();
		scrollHandler.sendMessageDelayed(msg, 1500);
	}

	// Advances the pager one page at a time, then fades it out after the last page
	Handler scrollHandler = new Handler() {
		// Example with an adapter count of 3: orderCurrent goes 0 to 1, 2 and 3 on successive
		// messages, each 1.5 s apart. On the message after that, 3 is not below 3, so the fade-out
		// starts instead of another turn.
		public void handleMessage(Message msg) {
			if (!isRunning) {
				afterOnDetachedFromWindow();
			} else {
				if (orderCurrent < orderViewPagerAdapter.getCount()) {
					orderViewPager.setCurrentItem(++orderCurrent);
					startScrollingViewPager();
				} else {
					orderViewPager.startAnimation(orderLayoutFadeOut);
				}
			}
		}
	};

	/**
	 * On a later attach the old thread has already been started, so start throws and the catch
	 * builds a fresh thread for the next pass of the loop.
	 */
	public void startOrderThreadAnimation() {
		boolean done = false;
		do {
			try {
				orderThread.start();
				// EXIT THE LOOP
				done = true;
			} catch (Exception e) {
				// a thread can only be started once, so retry with a new one
				initializeOrderThread();
				done = false;
			}
		} while (!done);

	}

	/**
	 * The thread ends right after posting the fade-in, so the loop is stopped by isRunning and the
	 * cleared queue rather than by the interrupt.
	 */
	public void stopOrderThreadAnimation() {
		try {
			orderThread.interrupt();
		} catch (Exception e) {
			initializeOrderThread();
		}
		// a page turn still queued would run beside the loop of a quick re-attach
		scrollHandler.removeCallbacksAndMessages(null);
		afterOnDetachedFromWindow();
	}

	@Override
	public void onAttachedToWindow() {
		isRunning = true;
		startOrderThreadAnimation();
		super.onAttachedToWindow();
	}

	@Override
	public void onDetachedFromWindow() {
		// Clearing isRunning first makes animation ends stop the loop rather than schedule more;
		// the pending page turn is dropped.
		isRunning = false;
		stopOrderThreadAnimation();
		super.onDetachedFromWindow();
	}

	public void setIsRunning(boolean isRunning) {
		this.isRunning = isRunning;
	}

	/**
	 * Each call posts its own clearDrawables run to the UI thread. Unlike the odd-one-out view, it
	 * does not recheck isRunning, so a quick re-attach can still have the adapter's drawables
	 * cleared.
	 */
	public void afterOnDetachedFromWindow() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				((Activity) orderContext).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (orderViewPagerAdapter != null)
							orderViewPagerAdapter.clearDrawables();
					}
				});
			}
		}).start();
	}
}
