/*
 * Checks the home screen: its three play and review buttons, the intent for a game against the
 * engine, and the settings. A paused game against the engine is saved first, so that the test can
 * show that a level changed in the settings applies when that saved game is resumed.
 */
package com.obdatra.game.mekakushishogi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.ListPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Before
	@After
	public void reset() {
		Ui.reset();
	}

	@Test
	public void launcherStartsHomeAndPlayAiOpensMainActivity() throws Exception {
		HomeActivity home = Ui.home();
		assertNotNull(Ui.button(home, R.string.play_ai));
		assertNotNull(Ui.button(home, R.string.play_human));
		assertNotNull(Ui.button(home, R.string.review));

		Ui.button(home, R.string.play_ai).performClick();
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		// OpponentType 0 marks a game against the engine.
		assertEquals(0, started.getIntExtra("OpponentType", -1));
	}

	@Test
	public void settingsHoldThePreferencesTheGameReads() throws Exception {
		MainActivity saved = Ui.newGame(R.string.play_ai, false);
		// Pausing saves this game, and the second half of the test resumes it.
		saved.onPause();

		HomeActivity home = Ui.home();
		home.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
		SettingsActivity settings = Ui.next(home, SettingsActivity.class);
		for (int key : new int[] {R.string.is_ai_score_key, R.string.is_koma_sound_feature_key,
				R.string.is_sentegote_control_feature_key, R.string.is_koma_control_feature_key}) {
			assertNotNull(settings.findPreference(settings.getString(key)));
		}
		((ListPreference) settings.findPreference(settings.getString(R.string.select_ai_level_key))).setValue("2");

		// the saved game is resumed at the level now set
		Ui.button(home, R.string.play_ai).performClick();
		MainActivity main = Ui.next(home, MainActivity.class);
		// The resumed game reads the level "2" that was set in the settings.
		assertEquals(2, main.cpuLevel);
	}
}
