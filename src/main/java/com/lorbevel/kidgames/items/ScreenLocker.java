package com.lorbevel.kidgames.items;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;

/**
 * Registered by the games for ACTION_SCREEN_OFF: pauses the sounds of their pool when the
 * screen goes off.
 */
public class ScreenLocker extends BroadcastReceiver {

	private SoundPool soundPool;

	public ScreenLocker(SoundPool soundPool) {
		this.soundPool = soundPool;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && soundPool != null) {
			soundPool.autoPause();
		}
	}
}
