/*
 * Holds the shared preference file name and key strings used across activities; PairStartActivity
 * opens "AppPrefs" and stores the chosen card pack under "MemoryStart".
 */
package com.lorbevel.kidgames.activities;

import android.app.Activity;

public class PreferencesActivity extends Activity {
	
	public static final String APP_PREFERENCES_ORDER_START = "OrderStart";
	public static final String APP_PREFERENCES_SOUND_ENABLED = "SoundEnabled";
	public static final String APP_PREFERENCES_MEMORY_CARDS_NUMBER = "CardsNumber";
	public static final String APP_PREFERENCES_START_CARDPACK = "MemoryStart";
	public static final String APP_PREFERENCES = "AppPrefs";
	public static final String APP_PREFERENCES_CHOSEN_GAME = "chosen_game";

}
