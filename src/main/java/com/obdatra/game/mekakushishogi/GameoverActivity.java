/*
 * Shows the result of a finished game and offers follow-up actions. onCreate reads the result
 * code, the kifu content and the game settings from the launching intent and keeps them in fields.
 * The button handlers then reuse those fields: play-again starts MainActivity with the same order,
 * opponent type and CPU level, and watch-kifu opens ShogiActivity on the kifu. Because the
 * handlers read these fields, they depend on onCreate having run first. BACK leads to HomeActivity
 * instead of the previous screen.
 */
package com.obdatra.game.mekakushishogi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obdatra.game.mekakushishogi.shogiset.ShogiActivity;

public class GameoverActivity extends Activity {
	
	// members
	String kifuContent;
	int order; // my order
	int opponentType;
	int cpuLevel; // CPU level. only matters when Cpu game

	public void onClickPlayAgain(View v) {
		Button b = (Button) v;
		Log.d("MyApp", "(onClickPlayAgain) clicked button's text is "
				+ b.getText().toString());
		// The three settings go out under the same keys onCreate reads them with, so a later
		// game-over screen receives the same values.
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("com.obdatra.game.mekakushishogi.order", order);
		intent.putExtra("OpponentType", opponentType);
		intent.putExtra("com.obdatra.game.mekakushishogi.cpuLevel", cpuLevel);
		startActivity(intent);
	}

	public void onClickTweet(View v) {
		Button b = (Button) v;
		Log.d("MyApp", "(onClickTweet) clicked button's text is "
				+ b.getText().toString());
	}

	public void onClickWatchKifu(View v) {
		Button b = (Button) v;
		Log.d("MyApp", "(onClickWatchKifu) clicked button's text is "
				+ b.getText().toString());
		// Launch Shogi view with the kifu.
		Intent intent = new Intent(this, ShogiActivity.class);
		// The kifu text read from the KifuContent extra is sent under the kifuname key. Mode 1 is
		// passed as a fixed value.
		intent.putExtra("com.obdatra.game.mekakushishogi.kifuname", kifuContent);
		intent.putExtra("com.obdatra.game.mekakushishogi.mode", 1);
		startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// When the extra is missing, the default 2 makes the screen show a draw.
		int gameResult = intent.getIntExtra("GameResult", 2);
		// if gameResult == 2, it's draw

		String msg; // message shown as the game result
		if (gameResult == 0) { // you won
			msg = getString(R.string.you_won);
			setContentView(R.layout.activity_gameover_win);
		} else if (gameResult == 1) { // you lost
			msg = getString(R.string.you_lost);
			setContentView(R.layout.activity_gameover_loose);
		} else if (gameResult == 2) {
			msg = getString(R.string.you_draw);
			// A draw shows the draw text but uses the loss layout.
			setContentView(R.layout.activity_gameover_loose);
		} else {
			Log.d("MyApp", "Unknown gameResult : " + gameResult);
			setContentView(R.layout.activity_gameover_loose);
			msg = "";
		}
		kifuContent = intent.getStringExtra("KifuContent");
		// Defaults used when an extra is absent: order 2, CPU level -1 and opponent type 1.
		order = intent.getIntExtra("com.obdatra.game.mekakushishogi.order", 2);
		cpuLevel = intent.getIntExtra("com.obdatra.game.mekakushishogi.cpuLevel", -1);
		opponentType = intent.getIntExtra("OpponentType", 1);
		// Every layout chosen above must contain a gameResult view, or this lookup returns null
		// and setText fails.
		TextView textView = (TextView)findViewById(R.id.gameResult);
		textView.setText(msg);
		Log.d("MyApp", "GameoverActivity onCreate gameResult is set: " + gameResult);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.gameover, menu);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// consume BACK button event to go back to Home.
		boolean b = true;
		// BACK starts HomeActivity and returns true, so the default back handling never runs. This
		// activity is not finished here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d("MyApp", "(onKeyDown) launching GameoverActivity");
			Intent intent = new Intent(this, HomeActivity.class);
			startActivity(intent);
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed without any action.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
