/*
 * Home screen that sends button taps to the game or kifu-list screens, copies assets in the
 * background on creation, and manages an interstitial ad. The ad is built and starts loading only
 * when GameState holds none. onSaveInstanceState stores it in that static field, and a later
 * onCreate reuses it instead of building and loading another.
 */
package com.obdatra.game.mekakushishogi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class HomeActivity extends Activity {
	// Interstitial Ad object
	public InterstitialAd interstitialAd = null;
	
	/**
	 * interstitialAd must already be set, since loadAd is called on it directly; onCreate assigns
	 * it just before calling this.
	 */
	public void requestAd() {
		AdRequest adRequest = new AdRequest.Builder()
        .build();
        interstitialAd.loadAd(adRequest);		
	}
	
	public void onClickPlayAi(View v) {
		Button b = (Button) v;
		Log.d("MyApp", "(onClickPlayAi) clicked button's text is " + b.getText().toString());
		Intent intent = new Intent(this, MainActivity.class);
		// The two play handlers differ only in this extra, 0 here and 1 for the offline human
		// game, both sent to MainActivity.
		intent.putExtra("OpponentType", 0);
		startActivity(intent);		
	}
	
	public void onClickPlayHumanOffline(View v) {
		Button b = (Button) v;
		Log.d("MyApp", "(onClickPlayHumanOffline) clicked button's text is " + b.getText().toString());
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("OpponentType", 1);
		startActivity(intent);		
	}
	
	public void onClickReview(View v) {
		Button b = (Button) v;
		Log.d("MyApp", "(onClickReview) clicked button's text is " + b.getText().toString());
		startActivity(new Intent(this, KifuListActivity.class));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		
		// copy assets.
		new AssetCopyTask(HomeActivity.this).execute();
	    
		// Create the interstitialAd 
		if (GameState.interstitialAd == null) {
	        // Reached only when no ad has been saved to GameState, so the new ad is built, given
	        // its unit id and loaded once.
	        interstitialAd = new InterstitialAd(this);
	        interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
	        
	        // Begin loading your interstitial.
	        requestAd();
		} else {
			// The ad stored by onSaveInstanceState is reused as is, without another load request.
			interstitialAd = GameState.interstitialAd;
		}
        
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.home, menu);
		return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears only this activity's reference; any copy already in GameState stays.
		interstitialAd = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			Intent settings = new Intent(this, SettingsActivity.class);
			startActivity(settings);
		} else if (id == R.id.action_finish) {
			finish();
		} else {
			return super.onOptionsItemSelected(item);
		}
		// Settings and finish count as handled; other ids go to the superclass above.
		return true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The current ad, even null, overwrites the static field so the next onCreate can pick it
		// up.
		Log.d("Lifecycle", "onSaveInstanceState()");
		// keep the ad in a static field
        GameState.interstitialAd = interstitialAd; 
		super.onSaveInstanceState(outState);
	}
}
