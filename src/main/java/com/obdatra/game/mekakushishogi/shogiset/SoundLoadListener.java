/*
 * Load-complete callback for a SoundPool that keeps a reference to its SoundPlayer and does
 * nothing when a sample finishes loading.
 */
package com.obdatra.game.mekakushishogi.shogiset;

import android.media.SoundPool;

/*
SoundPool.OnLoadCompleteListenerは、サウンドリソースの読み込みが完了したとき
のコールバックを定義するインタフェース
*/
class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
	final SoundPlayer player;
	
	SoundLoadListener(SoundPlayer player) {
		this.player = player;
	}

	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		;
	}
}
