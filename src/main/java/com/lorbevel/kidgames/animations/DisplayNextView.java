package com.lorbevel.kidgames.animations;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Calss to implements animations
 * 
 *
 */
public final class DisplayNextView implements Animation.AnimationListener {
	/**
	 * The view whose animation ends; an ImageView takes the picture path, anything else the
	 * relabel-and-rotate path.
	 */
	View view;
	boolean isNext;
	/**
	 * Read by index alongside buttons, so it must hold at least buttons.size() entries.
	 */
	ArrayList<String> labels;
	Vector<Button> buttons;
	Context myContext;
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
	public DisplayNextView(Context c, View view, int solutionPicture) {
		// The image constructor leaves buttons and labels null; onAnimationEnd only reads them
		// when the view is not an ImageView.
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
	 *            view
	 * @param buttons
	 *            buttons to change view
	 * @param labels
	 *            of buttons
	 * @param isNext
	 *            rotation direction
	 */
	public DisplayNextView(Context c, View view, Vector<Button> buttons,
			ArrayList<String> labels, boolean isNext) {
		this.view = view;
		this.buttons = buttons;
		this.labels = labels;
		myContext = c;
		this.isNext = isNext;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Runs when the first half of the flip ends, and posts the second half.
		if (!(view instanceof ImageView)) {
			// Change buttons labels
			for (int i = 0; i < buttons.size(); i++) {
				// An empty label hides its button but keeps its place in the layout.
				if (labels.get(i).equals("")) {
					buttons.get(i).setVisibility(View.INVISIBLE);
				} else {
					buttons.get(i).setVisibility(View.VISIBLE);
					buttons.get(i).setText(labels.get(i));
				}
			}
			// Direction sets where the second half starts: SwapViews turns (0, 0) into -90 to 0,
			// and the else branch runs 90 to 0.
			if (isNext)
				view.post(new SwapViews(myContext, view, 0, 0));
			else
				view.post(new SwapViews(myContext, view, 90, 0));
		} else
			view.post(new SwapViews(myContext, view, solutionPicture));
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
