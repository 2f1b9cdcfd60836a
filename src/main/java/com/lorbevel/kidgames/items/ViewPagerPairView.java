/*
 * Shows the pair-finder page of the main menu: it inflates its layout, wires the start and
 * scoreboard buttons, and adds a top-score view. After the first layout pass, the measured size of
 * the pivot root is used to scatter ten non-overlapping squares, each picture appearing on two
 * neighbouring children. The scaleOut and scaleIn listeners start each other, so one pair at a
 * time pulses before the next pair takes over. The isRunning flag is checked at every animation
 * end; once it is false, the pictures are released through afterOnDetachedFromWindow.
 */
package com.lorbevel.kidgames.items;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.lorbevel.kidgames.R;
import com.lorbevel.kidgames.activities.PairStartActivity;
import com.lorbevel.kidgames.activities.ScoreboardPairfinder;
import com.lorbevel.kidgames.interfaces.HitRecords;

import java.util.ArrayList;
import java.util.Random;
import java.util.Vector;

/**
 * 
 * This type is used as a view for the View Pager and represents the
 * Pair-Finder game.
 * 
 */
public class ViewPagerPairView extends LinearLayout implements HitRecords {

	private RelativeLayout numberOneLayout;

	private RelativeLayout pairLayoutPivotRoot;

	private TextView pairTitle;

	private View pairView;

	private Button pairScoreboardButton;
	private Button pairStartButton;

	private ScaleAnimation scaleIn, scaleOut;

	private ScoreboardNumberOneView numberOneView;

	private Vector<ImageView> imagePics;

	private Vector<PairItems> pairImagesLayoutItems;

	private int pairLayoutRootHeight, pairLayoutRootWidth;

	private Context pairContext;

	private Typeface jandaSillyMonkey;

	/**
	 * Pulses still owed to the current pair. With 5, the first scaleOut plus five more give six
	 * shrink-grow cycles, each 2 s long, so about 12 s per pair.
	 */
	private int pairPulsesLeft = 5;

	private Thread pairThread;

	private ArrayList<Integer> myAllPics;

	private Random classRandom;

	/**
	 * Index of the first child of the pulsing pair; its partner is always the next child. With ten
	 * children it steps 0, 2, 4, 6, 8 and then wraps back to 0.
	 */
	private int pairCurrentChild = 0;

	private GoogleAnalyticsTracker tracker;

	/**
	 * Read by every animation end and by setPairImagesLayout. Attach and detach flip it, and so
	 * does setIsRunning.
	 */
	private Boolean isRunning = true;

	private int pairFadeAnimationHelper = 0;

	private LayoutInflater myInflater;

	/**
	 * Setting false stops the pulse chain at the next animation end, which then clears the
	 * pictures instead of restarting an animation.
	 */
	public void setIsRunning(boolean isRunning) {
		this.isRunning = isRunning;
	}

	public ViewPagerPairView(Context context, Typeface typeface,
			ArrayList<Integer> allPics, GoogleAnalyticsTracker tracker) {
		super(context);
		this.pairContext = context;
		this.jandaSillyMonkey = typeface;
		this.myAllPics = allPics;
		this.classRandom = new Random();
		this.tracker = tracker;
		imagePics = new Vector<ImageView>();
		myInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root adds the layout's children here, so the findViewById
		// calls in initializePairLayout can find them.
		myInflater.inflate(R.layout.main_menu_pair_layout, this);
		// Must come before initializePairLayout, which sets listeners on scaleIn and scaleOut and
		// would otherwise dereference null fields.
		initializeAnimations();
		initializePairLayout();
		initializePairThread();
	}

	/**
	 * Sizes read before layout are zero. So a global layout listener waits for the measured size,
	 * removes itself so later layout passes do not scatter the pictures again, and then places
	 * them.
	 */
	private void initializePairThread() {
		((Activity) pairContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				pairLayoutPivotRoot.getViewTreeObserver()
						.addOnGlobalLayoutListener(
								new ViewTreeObserver.OnGlobalLayoutListener() {
									@Override
									public void onGlobalLayout() {
										pairLayoutRootHeight = pairLayoutPivotRoot
												.getMeasuredHeight();
										pairLayoutRootWidth = pairLayoutPivotRoot
												.getMeasuredWidth();
										pairLayoutPivotRoot
												.getViewTreeObserver()
												.removeGlobalOnLayoutListener(
														this);
										setPairImagesLayout(
												pairLayoutRootHeight,
												pairLayoutRootWidth);
									}
								});
			}
		});

	}

	private void initializePairLayout() {
		pairLayoutPivotRoot = (RelativeLayout) findViewById(R.id.main_menu_pair_layout_pivot_root);
		pairStartButton = (Button) findViewById(R.id.main_menu_pair_layout_start_button);
		pairStartButton.setTypeface(jandaSillyMonkey);
		pairStartButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tracker.trackEvent("Main_Menu", "Main_Menu/Pair_View",
						"Main_Menu/Pair_View/Start_Button", 0);
				pairContext.startActivity(new Intent(pairContext,
						PairStartActivity.class));
			}
		});

		pairScoreboardButton = (Button) findViewById(R.id.main_menu_pair_layout_scoreboard);
		pairScoreboardButton.setTypeface(jandaSillyMonkey);
		// View.setRotation exists only from API level 11. On older platforms the NoSuchMethodError
		// is swallowed, and the button simply stays unrotated.
		try {
			pairScoreboardButton.setRotation(30);
		} catch (NoSuchMethodError e) {
		} catch (Exception e) {

		}

		pairScoreboardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pairContext.startActivity(new Intent(pairContext,
						ScoreboardPairfinder.class));
			}
		});

		// Each scaleIn end either pulses the same pair again while pulses remain, or advances to
		// the next pair with a fresh count.
		scaleIn.setAnimationListener(new Animation.AnimationListener() {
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
					if (pairPulsesLeft > 0) {
						pairLayoutPivotRoot.getChildAt(pairCurrentChild)
								.startAnimation(scaleOut);
						pairLayoutPivotRoot.getChildAt(pairCurrentChild + 1)
								.startAnimation(scaleOut);
						pairPulsesLeft--;
					} else {
						// Example: with ten children, 8 + 2 = 10 reaches getChildCount, so the
						// pulse returns to children 0 and 1.
						pairCurrentChild = pairCurrentChild + 2;
						if (pairCurrentChild >= pairLayoutPivotRoot
								.getChildCount())
							pairCurrentChild = 0;
						pairPulsesLeft = 5;
						pairLayoutPivotRoot.getChildAt(pairCurrentChild)
								.startAnimation(scaleOut);
						pairLayoutPivotRoot.getChildAt(pairCurrentChild + 1)
								.startAnimation(scaleOut);
					}
				}
			}
		});

		// Every scaleOut is followed by a scaleIn on the same pair, so one pulse is a shrink
		// followed by a grow.
		scaleOut.setAnimationListener(new Animation.AnimationListener() {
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
					pairLayoutPivotRoot.getChildAt(pairCurrentChild)
							.startAnimation(scaleIn);
					pairLayoutPivotRoot.getChildAt(pairCurrentChild + 1)
							.startAnimation(scaleIn);
				}
			}
		});

		pairTitle = (TextView) findViewById(R.id.main_menu_pair_layout_title);
		pairTitle.setTypeface(jandaSillyMonkey);

		numberOneLayout = (RelativeLayout) findViewById(R.id.main_menu_pair_number_one_layout);
		// PAIRFINDER_GAME is inherited from HitRecords and selects which game's top score the view
		// shows.
		numberOneLayout.addView(numberOneView = new ScoreboardNumberOneView(pairContext, PAIRFINDER_GAME, jandaSillyMonkey));
	}

	private void initializeAnimations() {
		// Scales from 80% to 100% around the view's own centre (pivot 0.5 on both axes) over one
		// second; scaleOut does the reverse.
		scaleIn = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleIn.setDuration(1000);

		scaleOut = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleOut.setDuration(1000);
	}

	private void setPairImagesLayout(int pairLayoutRootHeight,
			int pairLayoutRootWidth) {
		if (isRunning) {
			// Clearing the children and the item list first keeps a repeat call from stacking a
			// second set of pictures.
			pairLayoutPivotRoot.removeAllViews();
			pairImagesLayoutItems = new Vector<PairItems>();
			Random rand = new Random();
			Random rand2 = new Random();
			// The square side is a fifth of the root height; a 500 px tall root gives 100 px
			// pictures.
			int imagePixel = pairLayoutRootHeight / 5;
			int count = 0;
			int imagesToRandomCount = 0;
			for (int i = 0; i < 10; i++) {
				PairItems candidate;
				do {
					// The bounds keep each square inside the root: a width of 400 and a side of
					// 100 give a left edge of 0 to 299. The loop repeats until
					// checkRandomizationResult accepts and appends a candidate, so each pass adds
					// exactly one item.
					candidate = new PairItems(rand.nextInt((pairLayoutRootWidth - imagePixel)),
							rand2.nextInt((pairLayoutRootHeight - imagePixel)), imagePixel);
				} while (checkRandomizationResult(candidate));
			}
			for (PairItems item : pairImagesLayoutItems) {
				ImageView image = new ImageView(pairContext);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imagePixel,
						imagePixel);

				image.setAdjustViewBounds(true);
				// Every picture is shown twice, so the index moves on after each pair
				if (count % 2 == 1) {
					// Example: count 0 and 1 both use myAllPics index 0, count 1 then moves the
					// index to 1, and count 2 and 3 use index 1. Ten pictures therefore take the
					// first five entries, as pairs of neighbouring children.
					image.setImageDrawable(pairContext.getResources()
							.getDrawable(myAllPics.get(imagesToRandomCount++)));
				} else {
					image.setImageDrawable(pairContext.getResources()
							.getDrawable(myAllPics.get(imagesToRandomCount)));
				}
				// Left and top margins inside the RelativeLayout place the square at the chosen
				// corner.
				params.setMargins(item.getLeft(), item.getTop(), 0, 0);
				image.setLayoutParams(params);
				pairLayoutPivotRoot.addView(image);
				imagePics.add(image);
				count++;
			}
			// The pulse starts on the first pair once all ten pictures are placed.
			pairLayoutPivotRoot.getChildAt(pairCurrentChild).startAnimation(scaleOut);
			pairLayoutPivotRoot.getChildAt(pairCurrentChild + 1).startAnimation(scaleOut);
		} else {
			afterOnDetachedFromWindow();
		}
	}

	/**
	 * Returns true to reject candidate when its top-left corner lies strictly within one side length of
	 * an accepted item's corner on both axes, meaning the two squares would overlap. With an item
	 * at (100, 100) and side 100, (150, 199) is rejected and (200, 100) is accepted. An accepted
	 * item is appended here, and an empty list accepts anything.
	 */
	public boolean checkRandomizationResult(PairItems candidate) {
		for (int i = 0; i < pairImagesLayoutItems.size(); i++) {
			if (((pairImagesLayoutItems.get(i).getLeft() - pairImagesLayoutItems
					.get(i).getPixels()) < candidate.getLeft())
					&& (((pairImagesLayoutItems.get(i).getLeft()) + pairImagesLayoutItems
							.get(i).getPixels()) > candidate.getLeft())) {
				if ((((pairImagesLayoutItems.get(i).getTop()) - pairImagesLayoutItems
						.get(i).getPixels()) < candidate.getTop())
						&& (((pairImagesLayoutItems.get(i).getTop()) + pairImagesLayoutItems
								.get(i).getPixels()) > candidate.getTop())) {
					return true;
				}
			}
		}

		pairImagesLayoutItems.add(candidate);
		return false;
	}

	public void startPairThreadAnimation() {
		// Busy wait until the animation can be started.
		boolean errorOccurred = false;
		// The loop ends at the first start() that does not throw. While pairThread is still null,
		// the first try throws, the catch builds a thread, and the second try starts it.
		do {
			try {
				pairThread.start();
				errorOccurred = false;
			} catch (Exception e) {

				errorOccurred = true;

				// pairThread is unset or has run already: a new one places the pictures again
				pairThread = new Thread(new Runnable() {
					@Override
					public void run() {
						initializePairThread();
					}
				});
			}
		} while (errorOccurred);

	}

	private void stopPairThreadAnimation() {
		try {
			// If interrupt throws, for instance on a null thread, the catch registers the layout
			// listener again. In both cases the pictures are released afterwards.
			pairThread.interrupt();
		} catch (Exception e) {
			initializePairThread();
		}
		afterOnDetachedFromWindow();
	}

	@Override
	public void onAttachedToWindow() {
		// Only sets the flag; a pulse chain that has already stopped is not restarted here.
		isRunning = true;
		super.onAttachedToWindow();
	}

	@Override
	public void onDetachedFromWindow() {
		// From now on, the next animation end or a pending setPairImagesLayout releases the
		// pictures instead of continuing.
		isRunning = false;
		super.onDetachedFromWindow();
	}

	/**
	 * run after onDetachedFromWindow. Delete all the pictures and make the
	 * memory free.
	 */
	public void afterOnDetachedFromWindow() {
		// The extra thread only posts back to the UI thread, because ImageViews may be changed
		// only there; clearDrawables therefore runs as a later UI task.
		new Thread(new Runnable() {

			@Override
			public void run() {
				((Activity) pairContext).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						clearDrawables();
					}
				});
			}
		}).start();
	}

	/**
	 * Removes the drawable from every collected ImageView. A drawable that is not a BitmapDrawable
	 * throws on the cast, which is caught, and the later setImageDrawable(null) still clears it.
	 * The views themselves stay in imagePics.
	 */
	public void clearDrawables() {
		Bitmap myBitmap = null;
		for (ImageView image : imagePics) {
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
