package com.obdatra.game.mekakushishogi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Drives the app as a user does: launcher, buttons by their text, the new-game dialog. */
public class Ui {

	/** Clears what a previous test's game left in the shared state, and stops its engine. */
	public static void reset() {
		// These fields are static and outlive each test's activities. The old engine thread is
		// interrupted before its reference is dropped.
		if (GameState.gpsfishThread != null) GameState.gpsfishThread.interrupt();
		GameState.gpsfishThread = null;
		GameState.handler = null;
		GameState.game = null;
		GameState.score = null;
		GameState.interstitialAd = null;
		GameState.commandText = "";
		GameState.opponentCommand = "";
		GameState.commandResult = "";
	}

	/** Starts the app as the launcher does, and lets it copy the engine into its files folder. */
	public static HomeActivity home() throws InterruptedException {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		// Home copies the engine in the background, so the test waits until the file is executable
		// before anything may start it.
		waitFor(() -> new File(home.getFilesDir(), GpsfishThread.engineFileName).canExecute());
		return home;
	}

	/** Follows the intent the activity started last. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// setup drives the activity through create, start and resume.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** From home, taps the play button and answers the new-game dialog with the given side. */
	public static MainActivity newGame(int playButton, boolean gote) throws InterruptedException {
		HomeActivity home = home();
		button(home, playButton).performClick();
		MainActivity main = next(home, MainActivity.class);
		answerNewGame(main, gote);
		return main;
	}

	public static void answerNewGame(MainActivity main, boolean gote) {
		// The looper is idled first, so the dialog is showing before getLatestDialog reads it.
		idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Only gote needs a tap; otherwise the dialog's current choice is accepted.
		if (gote) ((RadioButton) dialog.findViewById(R.id.radioBtnGote)).setChecked(true);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Types a move with the input buttons and presses Go. */
	public static void type(MainActivity main, String... keys) {
		for (String key : keys) button(main, key).performClick();
		button(main, R.string.go).performClick();
		idle();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (the engine answers from its own thread). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 300 rounds of 100 ms, about 30 seconds. The looper is idled each round, so
		// messages from the engine thread get handled.
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
			idle();
		}
		// One last check, so that running out of time fails the test here.
		assertTrue(condition.getAsBoolean());
	}

	public static Button button(Activity activity, int stringId) {
		return button(activity, activity.getString(stringId));
	}

	/**
	 * Returns the first button whose text matches exactly, or null when none does.
	 */
	public static Button button(Activity activity, String text) {
		for (Button button : buttons(activity.getWindow().getDecorView())) {
			if (text.equals(button.getText().toString())) {
				return button;
			}
		}
		return null;
	}

	/**
	 * Walks the whole tree depth first, including the view itself.
	 */
	public static List<Button> buttons(View view) {
		List<Button> found = new ArrayList<>();
		if (view instanceof Button) {
			found.add((Button) view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				found.addAll(buttons(group.getChildAt(i)));
			}
		}
		return found;
	}

	/** The view is drawn whole inside its window. */
	public static void assertInWindow(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		View window = view.getRootView();
		String where = view + " at " + at[0] + "," + at[1] + " size " + view.getWidth() + "x" + view.getHeight();
		// Requires a nonzero size and all four edges inside the root view.
		assertTrue(where, view.getWidth() > 0 && view.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
				&& at[0] + view.getWidth() <= window.getWidth() && at[1] + view.getHeight() <= window.getHeight());
	}
}
