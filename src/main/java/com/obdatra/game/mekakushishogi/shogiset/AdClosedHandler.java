/*
 * Reacts to an interstitial ad being dismissed. It starts loading the next ad through the shared
 * GameState.interstitialAd, when one exists, and then closes the owning activity.
 */
package com.obdatra.game.mekakushishogi.shogiset;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import com.obdatra.game.mekakushishogi.GameState;

class AdClosedHandler extends AdListener {
	final ShogiActivity activity;
	
	AdClosedHandler(ShogiActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onAdClosed() {
		AdRequest adRequest = new AdRequest.Builder().build();
		if (GameState.interstitialAd != null) {
			GameState.interstitialAd.loadAd(adRequest);			
		}
		this.activity.finish();
	}
}
