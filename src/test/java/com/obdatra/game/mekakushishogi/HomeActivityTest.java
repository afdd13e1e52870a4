package com.obdatra.game.mekakushishogi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Test
	public void launcherStartsHomeAndPlayAiOpensMainActivity() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		assertNotNull(Ui.button(home, R.string.play_ai));
		assertNotNull(Ui.button(home, R.string.play_human));
		assertNotNull(Ui.button(home, R.string.review));

		Ui.button(home, R.string.play_ai).performClick();
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(0, started.getIntExtra("OpponentType", -1));
	}
}
