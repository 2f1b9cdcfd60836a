/*
 * Lets the player pick one of four card counts for the memory game in a full-screen, translucent
 * dialog. The constructor checks the radio button whose label matches the initial string. It then
 * gives each button a touch listener that saves the choice through the caller's
 * SharedPreferences.Editor, dismisses the dialog and copies the chosen label onto the caller's
 * button.
 */
package com.lorbevel.kidgames.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.RadioButton;

import com.lorbevel.kidgames.R;
import com.lorbevel.kidgames.activities.PreferencesActivity;

public class MemoryStartGridSize extends Dialog {

	private String mInitial;
	private Context mContext;
	private SharedPreferences.Editor mEditor;
	private Button next, mButton;
	private RadioButton cardsFirst, cardsSecond, cardsThird, cardsFourth;
	private Typeface tf;
	
	public MemoryStartGridSize(Context context, String initial, SharedPreferences.Editor editor, Button button) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		
		setContentView(R.layout.memory_start_gridsize);
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		tf = Typeface.createFromAsset(context.getAssets(), "fonts/JandaSillyMonkey.ttf");
		
		mInitial = initial;
		mContext = context;
		mEditor = editor;
		mButton = button;
		
		cardsFirst = (RadioButton) findViewById(R.id.memory_start_gridsize_first);
		cardsSecond = (RadioButton) findViewById(R.id.memory_start_gridsize_second);
		cardsThird = (RadioButton) findViewById(R.id.memory_start_gridsize_third);
		cardsFourth = (RadioButton) findViewById(R.id.memory_start_gridsize_fourth);
		
		cardsFirst.setTypeface(tf);
		cardsSecond.setTypeface(tf);
		cardsThird.setTypeface(tf);
		cardsFourth.setTypeface(tf);
		
		// Check the currently selected option
		if (mInitial.equals(mContext.getResources().getString(R.string.scoreboard_cards1)))
			cardsFirst.setChecked(true);
		
		// The four checks are independent of each other. If the initial string matches none of the
		// resource strings, no option starts checked. mInitial must not be null.
		if (mInitial.equals(mContext.getResources().getString(R.string.scoreboard_cards2)))
			cardsSecond.setChecked(true);
		
		if (mInitial.equals(mContext.getResources().getString(R.string.scoreboard_cards3)))
			cardsThird.setChecked(true);
		
		if (mInitial.equals(mContext.getResources().getString(R.string.scoreboard_cards4)))
			cardsFourth.setChecked(true);
		
		// The listener acts on the first touch event of any kind, so pressing down is enough to
		// save the choice and close the dialog.
		cardsFirst.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the first two characters of the label are stored, and commit writes them at
				// once: a label beginning "16 cards" would store "16". A label shorter than two
				// characters throws StringIndexOutOfBoundsException.
				mEditor.putString(PreferencesActivity.APP_PREFERENCES_MEMORY_CARDS_NUMBER, cardsFirst.getText().toString().substring(0, 2)).commit();
				dismiss();
				// The caller's button gets the full label, not the two stored characters.
				mButton.setText(cardsFirst.getText().toString());
				// Returning false lets the radio button still handle the touch itself.
				return false;
			}
		});
		
		cardsSecond.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mEditor.putString(PreferencesActivity.APP_PREFERENCES_MEMORY_CARDS_NUMBER, cardsSecond.getText().toString().substring(0, 2)).commit();
				dismiss();
				mButton.setText(cardsSecond.getText().toString());
				return false;
			}
		});
		
		cardsThird.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mEditor.putString(PreferencesActivity.APP_PREFERENCES_MEMORY_CARDS_NUMBER, cardsThird.getText().toString().substring(0, 2)).commit();
				dismiss();
				mButton.setText(cardsThird.getText().toString());
				return false;
			}
		});
		
		cardsFourth.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mEditor.putString(PreferencesActivity.APP_PREFERENCES_MEMORY_CARDS_NUMBER, cardsFourth.getText().toString().substring(0, 2)).commit();
				dismiss();
				mButton.setText(cardsFourth.getText().toString());
				return false;
			}
		});

		
	}
	
	/**
	 * Back keeps the default behaviour, closing the dialog without changing the preference or the
	 * caller's button.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
