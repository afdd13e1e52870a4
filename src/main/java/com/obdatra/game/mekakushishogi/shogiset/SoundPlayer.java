/*
 * Holds a one-stream SoundPool that loads a single sound resource at construction and plays it on
 * demand at full volume, without looping. After release frees the pool, play must not be called.
 */
package com.obdatra.game.mekakushishogi.shogiset;

import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

public class SoundPlayer {
	private SoundPool soundPool = null;
	private int soundId;
	private Activity activity;
	private int soundResId;

	public SoundPlayer(Activity activity, int soundResId) {
		 this.activity = activity;
		 this.soundResId = soundResId;
    	 soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
    	 soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));
    	 soundId = soundPool.load(this.activity, soundResId, 0);		
	}
	public void play() {
		// SoundPool.play returns 0 on failure, for example when it is called before asynchronous
		// loading has finished.
		int ret = soundPool.play(soundId, 1F, 1F, 0, 0, 1F);
		if (ret == 0) {
			Log.d("MYTAG", "soundPool.play failed. Return code : " + ret);
		} else {
			Log.d("MYTAG", "soundPool.play succeeded. Return code : " + ret);
		}
   	}
	public void release() {
		soundPool.release();
	
	}
	
}
