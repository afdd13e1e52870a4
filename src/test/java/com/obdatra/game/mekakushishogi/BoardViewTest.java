/*
 * Drives the board screen under Robolectric: opening a finished game from the review list, from
 * the game-over screen, and from a game in progress, then stepping back and forth and moving
 * pieces by touch. Games are first played on the main screen and resigned, so that a saved record
 * exists. assertDrawn checks that every piece view is laid out on its square, or on the correct
 * side's stand. Static game state is shared between activities, so it is cleared before and after
 * each test.
 */
package com.obdatra.game.mekakushishogi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.obdatra.game.board.Piece;
import com.obdatra.game.mekakushishogi.shogiset.KomaView;
import com.obdatra.game.mekakushishogi.shogiset.ShogiActivity;
import com.obdatra.game.mekakushishogi.shogiset.dialog.HoldConfirmListener;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class BoardViewTest {

	/**
	 * Runs both before and after each test, so no engine thread or game leaks into the next test.
	 */
	@Before
	@After
	public void reset() {
		Ui.reset();
	}

	/** Plays a human game and resigns. */
	static GameoverActivity playAndResign(String... moves) throws Exception {
		MainActivity main = Ui.newGame(R.string.play_human, false);
		// split("") breaks "76歩" into "7", "6" and "歩", and each one is the text of an input
		// button; Ui.type then presses Go.
		for (String move : moves) Ui.type(main, move.split(""));
		// Resigning saves the record and starts the game-over screen, which is then built from
		// that intent.
		main.onOptionsItemSelected(new RoboMenuItem(R.id.action_resign));
		return Ui.next(main, GameoverActivity.class);
	}

	/** The piece views stand on the squares of their pieces. */
	static void assertDrawn(ShogiActivity shogi) {
		// Layout only happens once the looper has run.
		Ui.idle();
		// Square 11 lies to the right of 91, and 19 lies below 11, so file 1 is on the right and
		// rank 9 is at the bottom.
		assertTrue(shogi.masus[11].getLeft() > shogi.masus[91].getLeft() && shogi.masus[19].getTop() > shogi.masus[11].getTop());
		for (int i = 0; i < shogi.board.getChildCount(); i++) {
			if (!(shogi.board.getChildAt(i) instanceof KomaView)) continue;
			KomaView koma = (KomaView) shogi.board.getChildAt(i);
			Piece piece = (Piece) koma.entity;
			if (piece.hasSquare()) {
				assertEquals(shogi.masus[piece.getSquare().position].getLeft(), koma.getLeft());
				assertEquals(shogi.masus[piece.getSquare().position].getTop(), koma.getTop());
			} else {
				// A piece in hand sits below the top of the rank-9 row when it belongs to side 0,
				// and not below it when it belongs to side 1.
				assertEquals(piece.getStand().getSide() == 0, koma.getTop() > shogi.masus[19].getTop());
			}
		}
	}

	@Test
	public void reviewOpensTheTappedGameAndStepsBackAndForward() throws Exception {
		String older = playAndResign("76歩", "34歩", "22角成", "同銀").kifuContent;
		String newer = playAndResign("26歩").kifuContent;

		HomeActivity home = Ui.home();
		Ui.button(home, R.string.review).performClick();
		KifuListActivity list = Ui.next(home, KifuListActivity.class);
		ListView view = (ListView) list.findViewById(R.id.kifu_listview);
		assertEquals(2, view.getCount());
		// The list order is not fixed, so the older game is located by its record name, and the
		// other row must be the newer game.
		int position = older.equals(view.getItemAtPosition(0)) ? 0 : 1;
		assertEquals(newer, view.getItemAtPosition(1 - position));
		// getChildAt needs the list rows to be laid out already, which happened when the activity
		// was set up.
		view.performItemClick(view.getChildAt(position), position, position);

		ShogiActivity shogi = Ui.next(list, ShogiActivity.class);
		// The game opens on its last move: after 22角成 and 同銀, the silver of kind 4 stands on 22,
		// and each stand holds one captured bishop.
		assertEquals(4, shogi.game.kifu.getCurrentHand());
		assertEquals(4, shogi.game.board.pieceAt(22).getKind());
		assertEquals(1, shogi.game.stands[0].countPieces());
		assertEquals(1, shogi.game.stands[1].countPieces());
		assertDrawn(shogi);

		// Two steps back and one forward give hand 3. There the promoted bishop, kind 14, is still
		// on 22, and the silver, kind 4, is back on 31.
		shogi.waitButton.performClick();
		shogi.waitButton.performClick();
		shogi.forwardButton.performClick();
		assertEquals(3, shogi.game.kifu.getCurrentHand());
		assertEquals(14, shogi.game.board.pieceAt(22).getKind());
		assertEquals(4, shogi.game.board.pieceAt(31).getKind());
		assertDrawn(shogi);

		// recreated, as after a rotation, it shows the game again
		assertDrawn(Robolectric.buildActivity(ShogiActivity.class, shogi.getIntent()).setup(new Bundle()).get());

		// on a narrower board each piece's picture is scaled to the piece's new size
		shogi.board.measure(View.MeasureSpec.makeMeasureSpec(shogi.board.getWidth() / 2, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// The board is measured again at half its width, so the views shrink.
		KomaView koma = komaOn(shogi, 99);
		// The picture is a private field, so it is read by reflection to compare its width with
		// the view's new measured width.
		Field bitmap = KomaView.class.getDeclaredField("bitmap");
		bitmap.setAccessible(true);
		assertEquals(koma.getMeasuredWidth(), ((Bitmap) bitmap.get(koma)).getWidth());
	}

	/**
	 * A 360 by 640 dp phone screen, with native graphics, so that real sizes and positions are
	 * laid out.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void gameOverShowsTheFinishedGameOnAPhone() throws Exception {
		GameoverActivity over = playAndResign("76歩", "34歩");
		Ui.button(over, R.string.watch_kifu).performClick();
		ShogiActivity shogi = Ui.next(over, ShogiActivity.class);
		assertEquals(2, shogi.game.kifu.getCurrentHand());
		// After 76歩 and 34歩, a pawn (kind 1) stands on 76, and the view opens at hand 2.
		assertEquals(1, shogi.game.board.pieceAt(76).getKind());
		assertDrawn(shogi);
		for (View view : new View[] {shogi.masus[11], shogi.masus[55], shogi.masus[99], Ui.button(shogi, R.string.wait), Ui.button(shogi, R.string.forward)}) {
			Ui.assertInWindow(view);
		}
		// Both step buttons must share one row.
		assertEquals(shogi.waitButton.getTop(), shogi.forwardButton.getTop());
	}

	@Test
	public void peekShowsTheGameBeingPlayedForItsPriceAndBackClosesIt() throws Exception {
		Ui.home().onSaveInstanceState(new Bundle());
		MainActivity main = Ui.newGame(R.string.play_human, false);
		Ui.type(main, "7", "6", "歩");
		Ui.button(main, R.string.board).performClick();
		// Opening the board during play changes the score: the expected text is the score label
		// followed by SENTE_BONUS + GOTE_PENALTY.
		assertEquals(main.getString(R.string.score_label) + (StreakScore.SENTE_BONUS + StreakScore.GOTE_PENALTY),
				Ui.text(main, R.id.commandResult));
		// Pausing lets the board screen be started from the main screen.
		main.onPause();

		ShogiActivity shogi = Ui.next(main, ShogiActivity.class);
		// The board screen shows the very game object being played, not a loaded copy.
		assertSame(main.shogiGame, shogi.game);
		assertDrawn(shogi);

		shogi.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(shogi.isFinishing());
	}

	/**
	 * Returns the first piece view whose piece stands on the square, or null when the square is
	 * empty or the piece is in hand.
	 */
	static KomaView komaOn(ShogiActivity shogi, int square) {
		for (int i = 0; i < shogi.board.getChildCount(); i++) {
			if (shogi.board.getChildAt(i) instanceof KomaView
					&& ((Piece) ((KomaView) shogi.board.getChildAt(i)).entity).getPosition() == square) {
				return (KomaView) shogi.board.getChildAt(i);
			}
		}
		return null;
	}

	static void tap(View view) {
		// A single down event at (1, 1) counts as a tap here; the looper is then run, so any
		// dialog or move the tap posts takes effect.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		Ui.idle();
	}

	static void answerPromotion(ShogiActivity shogi, int button) {
		// The promotion question is looked up under the listener's class name, and it must be
		// showing before a button is pressed.
		AlertDialog dialog = (AlertDialog) shogi.getDialog(HoldConfirmListener.class.getName());
		assertTrue(dialog.isShowing());
		dialog.getButton(button).performClick();
		Ui.idle();
	}

	@Test
	public void piecesMoveByTouchAndAskBeforePromoting() throws Exception {
		// Six moves leave a sente pawn on 24, facing the gote pawn on 23, and a gote pawn on 86,
		// with sente to move.
		GameoverActivity over = playAndResign("26歩", "84歩", "25歩", "85歩", "24歩", "86歩");
		Ui.button(over, R.string.watch_kifu).performClick();
		ShogiActivity shogi = Ui.next(over, ShogiActivity.class);

		// Tapping the opponent's pawn selects nothing, because it is sente's turn.
		tap(komaOn(shogi, 23));
		assertNull(shogi.getCurrentView());
		KomaView pawn = komaOn(shogi, 77);
		tap(pawn);
		assertTrue(shogi.masus[76].isHighlighted());
		// Tapping a highlighted square plays the move as the seventh, and then clears both the
		// highlight and the selection.
		tap(shogi.masus[76]);
		assertEquals(7, shogi.game.kifu.getMoveCount());
		assertEquals(76, shogi.game.kifu.getCurrentMove().to);
		assertFalse(shogi.masus[76].isHighlighted());
		assertNull(shogi.getCurrentView());

		KomaView whitePawn = komaOn(shogi, 86);
		tap(whitePawn);
		assertSame(whitePawn, shogi.getCurrentView());
		// The gote pawn takes on 87 inside sente's camp, so promotion is asked; refusing it leaves
		// a plain pawn (kind 1).
		tap(komaOn(shogi, 87));
		answerPromotion(shogi, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, shogi.game.board.pieceAt(87).getKind());

		// the pawn takes on 23 and promotes: recorded as a promotion, taken back and played again
		tap(komaOn(shogi, 24));
		tap(shogi.masus[23]);
		// Accepting gives kind 9 on 23, as the ninth move, written in USI as 2d2c+.
		answerPromotion(shogi, AlertDialog.BUTTON_POSITIVE);
		assertEquals(9, shogi.game.board.pieceAt(23).getKind());
		assertEquals(9, shogi.game.kifu.getMoveCount());
		assertEquals(23, shogi.game.kifu.getCurrentMove().to);
		assertEquals("2d2c+", shogi.game.playerOf(0).toUsi(shogi.game.kifu.getCurrentMove()));
		assertDrawn(shogi);
		// Taking the move back returns the unpromoted pawn to 24 and puts the captured gote pawn
		// back on 23; going forward repeats the capture with the promotion.
		shogi.waitButton.performClick();
		assertEquals(1, shogi.game.board.pieceAt(24).getKind());
		assertEquals(1, shogi.game.board.pieceAt(23).getSide());
		assertEquals(1, shogi.game.board.pieceAt(23).getKind());
		shogi.forwardButton.performClick();
		assertEquals(9, shogi.game.board.pieceAt(23).getKind());
		assertEquals(0, shogi.game.board.pieceAt(23).getSide());
	}
}
