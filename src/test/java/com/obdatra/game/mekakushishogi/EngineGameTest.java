/*
 * Plays against the real engine process, which is started by the engine thread from the app's
 * files folder. The engine answers from its own thread, so the helpers poll the main looper until
 * the record reaches the expected count. The tests cover a normal reply, a restart from the menu,
 * an engine killed by pid, an engine that never answers, a thread-died message, and the engine
 * moving first when you take gote.
 */
package com.obdatra.game.mekakushishogi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class EngineGameTest {

	@Before
	@After
	public void reset() {
		Ui.reset();
	}

	@Test
	public void engineAnswersYourMoveOnTheGameBoard() throws Exception {
		MainActivity main = Ui.newGame(R.string.play_ai, false);
		// Moves are typed only after the engine reports that it is ready, so the first move is not
		// lost.
		Ui.waitFor(() -> main.getString(R.string.usi_readyok).equals(Ui.text(main, R.id.commandResult)));

		play(main, "7", "6", "歩");
		// The engine's reply is the last recorded move, and the screen shows it in kanji.
		String reply = main.shogiGame.playerOf(1).romajiToKanji(main.shogiGame.kifu.getCurrentMove().getLabel());
		assertEquals(reply, Ui.text(main, R.id.opponentCommand));
		assertTrue(Ui.text(main, R.id.message).contains(main.getString(R.string.message_your_order)));
		assertTrue(Ui.text(main, R.id.commandResult).startsWith(main.getString(R.string.ai_score_message)));

		// restarting the engine keeps the game and the engine still answers
		main.onOptionsItemSelected(new RoboMenuItem(R.id.action_ai_restart));
		// A restart keeps both moves already played.
		assertEquals(2, main.shogiGame.kifu.getMoveCount());
		play(main, "2", "6", "歩");

		main.onOptionsItemSelected(new RoboMenuItem(R.id.action_resign));
		GameoverActivity over = Ui.next(main, GameoverActivity.class);
		assertEquals(main.getString(R.string.you_lost), Ui.text(over, R.id.gameResult));
		String saved = over.getIntent().getStringExtra("KifuContent");
		// The game-over intent carries the saved record's file name, which starts with lost_ after
		// you resign against the engine.
		assertTrue(saved.startsWith("lost_") && new File(main.getFilesDir(), saved).exists());
	}

	/** Ends the engine's process by its pid, as the system ends a background process. */
	static void kill(MainActivity main) throws Exception {
		Process process = main.gpsfishThread.process;
		// ProcessHandle.of gives an empty Optional once the process is gone, so get() fails if the
		// engine has already stopped.
		ProcessHandle.of(process.pid()).get().destroyForcibly();
		Ui.waitFor(() -> !process.isAlive());
	}

	/** Types a move and waits until the engine's answer is played. */
	static void play(MainActivity main, String... keys) throws Exception {
		int moves = main.shogiGame.kifu.getMoveCount();
		Ui.type(main, keys);
		// The count must grow by two: your move and the engine's reply.
		Ui.waitFor(() -> main.shogiGame.kifu.getMoveCount() == moves + 2);
	}

	@Test
	public void aKilledEngineIsStartedAgainByTheMenuAndByTheNextMove() throws Exception {
		MainActivity main = Ui.newGame(R.string.play_ai, false);
		play(main, "7", "6", "歩");
		kill(main);
		// the engine file cannot be run for a moment: the restart does not fail with it
		File engine = new File(main.getFilesDir(), GpsfishThread.engineFileName);
		// The file is made non-executable for every user during the menu restart, and is made
		// executable again for every user afterwards.
		engine.setExecutable(false, false);
		main.onOptionsItemSelected(new RoboMenuItem(R.id.action_ai_restart));
		engine.setExecutable(true, false);
		play(main, "2", "6", "歩");
		// After this kill, nothing but the next typed move can bring the engine back.
		kill(main);
		play(main, "1", "6", "歩");
		main.onPause();
	}

	@Test
	public void theTimeoutCheckAndTheThreadDiedMessageStartTheEngineAgain() throws Exception {
		MainActivity main = Ui.newGame(R.string.play_ai, false);
		// alive but silent on its turn: the check (run on the main thread once the wait is over)
		// starts a new process and asks it for the move
		Path engine = new File(main.getFilesDir(), GpsfishThread.engineFileName).toPath();
		byte[] real = Files.readAllBytes(engine);
		// The replacement script sleeps for 600 seconds, so it runs as a process but never
		// answers.
		Files.write(engine, "#!/bin/sh\nexec sleep 600\n".getBytes());
		kill(main);
		// This move starts the silent script, because the previous engine was killed.
		Ui.type(main, "7", "6", "歩");
		Process silent = main.gpsfishThread.process;
		// The real engine is put back before the check, so the process the check starts is the
		// real one.
		Files.write(engine, real);
		// The check is called directly instead of waiting for its timer, and it reports on screen
		// that the engine needs more time.
		new GpsfishTimeoutThread(main, main).checkEngineResponding();
		assertTrue(Ui.text(main, R.id.commandResult).endsWith(main.getString(R.string.message_engine_wait_bit_more)));
		Ui.waitFor(() -> main.shogiGame.kifu.getMoveCount() == 2);
		assertEquals(main.shogiGame.playerOf(1).romajiToKanji(main.shogiGame.kifu.getCurrentMove().getLabel()),
				Ui.text(main, R.id.opponentCommand));
		// The silent process must have been ended when the new one was started.
		assertFalse(silent.isAlive());
		play(main, "2", "6", "歩");

		kill(main);
		Message died = new Message();
		// A message whose obj is this string is handled as the engine thread dying, and handling
		// it starts a new process.
		died.obj = "GpsfishThreadException";
		main.handler.handleMessage(died);
		Ui.waitFor(() -> main.gpsfishThread.isProcessAlive());
		play(main, "1", "6", "歩");
		main.onPause();
	}

	@Test
	public void engineMovesFirstWhenYouTakeGote() throws Exception {
		MainActivity main = Ui.newGame(R.string.play_ai, true);
		// With you on gote, the engine plays the first move by itself, as side 0.
		Ui.waitFor(() -> main.shogiGame.kifu.getMoveCount() == 1);
		assertEquals(0, main.shogiGame.kifu.getCurrentMove().side);
		assertEquals(1, main.myOrder);
	}
}
