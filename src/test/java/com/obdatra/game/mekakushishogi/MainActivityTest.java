/*
 * Tests the main game screen under Robolectric: the input buttons, how Go answers each input,
 * human games, resigning, resuming a game that was left, and the new-game dialog. Every move is
 * typed with the on-screen buttons through Ui, the same way a user enters it. Results are read
 * from the command, result and message text views.
 */
package com.obdatra.game.mekakushishogi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.Button;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	@After
	public void reset() {
		Ui.reset();
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void inputButtonsFitOnAPhoneAndBuildTheMoveText() throws Exception {
		MainActivity main = Ui.newGame(R.string.play_human, false);
		List<Button> buttons = Ui.buttons(main.getWindow().getDecorView());
		// The layout must hold exactly 38 buttons, and each one must fit inside the phone window
		// on a single line.
		assertEquals(38, buttons.size());
		for (Button button : buttons) {
			Ui.assertInWindow(button);
			assertEquals(button.getText() + " on one line", 1, button.getLineCount());
		}
		for (String key : new String[] {"7", "6", "歩"}) Ui.button(main, key).performClick();
		assertEquals("76歩", Ui.text(main, R.id.command));
		// Del removes only the last character, here 歩.
		Ui.button(main, R.string.del).performClick();
		assertEquals("76", Ui.text(main, R.id.command));
		Ui.button(main, R.string.clear).performClick();
		assertEquals("", Ui.text(main, R.id.command));
		Ui.button(main, "7").performClick();
		Ui.button(main, R.string.resign_word).performClick();
		// The resign word is added after a space that separates it from the text already typed.
		assertEquals("7 " + main.getString(R.string.resign_word), Ui.text(main, R.id.command));
	}

	@Test
	public void goPlaysLegalMovesAndRefusesTheRest() throws Exception {
		MainActivity main = Ui.newGame(R.string.play_ai, false);
		// Go with nothing typed, and Go with a lone digit, are both refused as input that cannot
		// be read.
		Ui.type(main);
		assertEquals(main.getString(R.string.message_input_not_interpretale), Ui.text(main, R.id.commandResult));
		Ui.type(main, "7");
		assertEquals(main.getString(R.string.message_input_not_interpretale), Ui.text(main, R.id.commandResult));
		// 88銀 can be read as a move but is refused, so nothing is recorded.
		Ui.type(main, "8", "8", "銀");
		assertEquals(main.getString(R.string.message_invalid_move_try_again), Ui.text(main, R.id.commandResult));
		assertEquals(0, main.shogiGame.kifu.getMoveCount());

		Ui.type(main, "7", "6", "歩");
		assertEquals(1, main.shogiGame.kifu.getMoveCount());
		// One move against the engine changes the score to SENTE_BONUS - 1.
		assertEquals(main.getString(R.string.score_label) + (StreakScore.SENTE_BONUS - 1), Ui.text(main, R.id.commandResult));
		assertTrue(Ui.text(main, R.id.message).contains(main.getString(R.string.message_opponent_order)));
		Ui.type(main, "2", "6", "歩");
		// A move typed while it is the engine's turn is refused and is not recorded.
		assertEquals(main.getString(R.string.message_not_your_turn), Ui.text(main, R.id.commandResult));
		assertEquals(1, main.shogiGame.kifu.getMoveCount());
	}

	@Test
	public void humanGameTakesBothSidesAndListsTheMoves() throws Exception {
		MainActivity main = Ui.newGame(R.string.play_human, false);
		// no engine is needed between two people
		new File(main.getFilesDir(), GpsfishThread.engineFileName).delete();
		Ui.type(main, "7", "6", "歩");
		Ui.type(main, "3", "4", "歩");
		// Between two people the second move is entered on the same screen, and is shown as the
		// opponent's.
		assertEquals("34歩", Ui.text(main, R.id.opponentCommand));
		assertFalse(main.isFinishing());

		Ui.button(main, R.string.kifu).performClick();
		KifuActivity kifu = Ui.next(main, KifuActivity.class);
		// The record list numbers each move, right-aligned, followed by a colon.
		assertTrue(Ui.text(kifu, R.id.kifu_list).contains(" 1: 76歩\n 2: 34歩\n"));
	}

	@Test
	public void resignEndsTheGameAndPlayAgainAsksForANewOne() throws Exception {
		MainActivity main = Ui.newGame(R.string.play_human, false);
		Ui.type(main, "7", "6", "歩");
		main.onPause();
		// Pausing a human game writes its temporary file.
		assertTrue(new File(main.getFilesDir(), MainActivity.HUMAN_TMP_FILENAME).exists());

		main.onOptionsItemSelected(new RoboMenuItem(R.id.action_resign));
		GameoverActivity over = Ui.next(main, GameoverActivity.class);
		// Resigning after 76歩 reports you_won here; the record is kept as a win_ file, and the
		// temporary file is deleted.
		assertEquals(main.getString(R.string.you_won), Ui.text(over, R.id.gameResult));
		assertTrue(over.getIntent().getStringExtra("KifuContent").startsWith("win_"));
		assertTrue(new File(main.getFilesDir(), over.getIntent().getStringExtra("KifuContent")).exists());
		assertFalse(new File(main.getFilesDir(), MainActivity.HUMAN_TMP_FILENAME).exists());

		Ui.button(over, R.string.play_again).performClick();
		MainActivity again = Ui.next(over, MainActivity.class);
		Ui.idle();
		// Play again opens a new main screen, which first shows the new-game dialog.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The new game keeps the opponent type 1 that was used for the human game.
		assertEquals(1, again.opponentType);

		// Back on the game-over screen goes to home.
		over.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(HomeActivity.class.getName(), shadowOf(over).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void leftGameIsResumedOnYourSide() throws Exception {
		MainActivity main = Ui.newGame(R.string.play_human, true);
		Ui.type(main, "7", "6", "歩");
		main.onPause();

		HomeActivity home = Ui.home();
		Ui.button(home, R.string.play_human).performClick();
		MainActivity resumed = Ui.next(home, MainActivity.class);
		// The game left on gote comes back on gote, with its one move and the same board.
		assertEquals(1, resumed.myOrder);
		assertEquals(1, resumed.shogiGame.kifu.getMoveCount());
		assertEquals(main.shogiGame.board.toString(), resumed.shogiGame.board.toString());
	}

	@Test
	public void newGameDialogCancelGoesHomeAndTheMenuOpensItAgain() throws Exception {
		HomeActivity home = Ui.home();
		Ui.button(home, R.string.play_ai).performClick();
		MainActivity main = Ui.next(home, MainActivity.class);
		Ui.idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Ui.idle();
		// Cancelling the dialog shown on a fresh start sends you back to home.
		assertEquals(HomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// The initialize menu item opens the new-game dialog again, and choosing gote sets myOrder
		// to 1.
		main.onOptionsItemSelected(new RoboMenuItem(R.id.action_initialize));
		Ui.answerNewGame(main, true);
		assertEquals(1, main.myOrder);
	}
}
