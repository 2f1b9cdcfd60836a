package com.lorbevel.kidgames.animations;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.lorbevel.kidgames.interfaces.HitRecords;

/**
 * Calss to implements animations
 * 
 *
 */
public final class SwapViews implements Runnable, HitRecords {
	View view;
	Context myContext;
	int fromDegrees;
	int toDegrees;
	int solutionPicture;

	/**
	 * Constructor for image
	 * 
	 * @param c
	 *            context
	 * @param view
	 *            image
	 * @param solutionPicture
	 *            reference id
	 */
	public SwapViews(Context c, View view, int solutionPicture) {
		this.view = view;
		this.solutionPicture = solutionPicture;
		myContext = c;
	}

	/**
	 * Constructor for view
	 * 
	 * @param c
	 *            context
	 * @param view
	 *            to rotate
	 * @param fromDegrees
	 *            rotation degrees
	 * @param toDegrees
	 *            rotation degrees
	 */
	public SwapViews(Context c, View view, int fromDegrees, int toDegrees) {
		this.view = view;
		myContext = c;
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
	}

	@Override
	public void run() {
		// Pivot at the view's center, so it turns about its own middle.
		final float centerX = view.getWidth() / 2.0f;
		final float centerY = view.getHeight() / 2.0f;
		Flip3dAnimation rotation;

		// Rotation animation
		if (fromDegrees == 0 && toDegrees == 0)
			rotation = new Flip3dAnimation(-90, 0, centerX, centerY);
		else
			rotation = new Flip3dAnimation(fromDegrees, toDegrees, centerX,
					centerY);

		// Animation config
		rotation.setDuration(100);
		// Keeps the final angle after the 100 ms run instead of snapping back.
		rotation.setFillAfter(true);
		rotation.setInterpolator(new DecelerateInterpolator());
		try {
			// The image constructor leaves both angles 0, so pictures always turn in from -90 to 0
			// with the new drawable already set.
			if (view instanceof ImageView) {
				// Set solution picture
				BitmapDrawable bitmapDrawable = (BitmapDrawable) ((ImageView) view)
						.getDrawable();
				// The cast above throws if the drawable is not a BitmapDrawable; the catch below
				// then ends run() without starting the rotation.
				bitmapDrawable.getBitmap();
				((ImageView) view).setImageDrawable(myContext.getResources()
						.getDrawable(solutionPicture));
				view.startAnimation(rotation);
			}

			else
				view.startAnimation(rotation);
		} catch (Exception e) {
		}
	}
}
