/*
 * Tests the shogi game model without Android: entering moves as kanji text, judging checks and
 * mates, refusing illegal moves, stepping through and reloading the move record, and the bounded
 * map. The helpers load a position, attach two human players, and then send each text move through
 * the same steps the main screen uses. The helpers are parse the text into a tile, check it, and
 * apply it only when the check allows.
 */
package com.obdatra.game.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obdatra.game.a.a.kifu.KifuDocument;
import com.obdatra.game.notation.HumanPlayer;
import com.obdatra.game.notation.Player;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class ShogiGameTest {

	/**
	 * A null argument loads the hirate.csa start position from the classpath; otherwise the
	 * string's bytes are read as a CSA record. Both sides get a player, because play looks up the
	 * player of the side to move.
	 */
	static ShogiGame load(String csa) throws Exception {
		ShogiGame game = new ShogiGame(csa == null
				? ShogiGame.class.getClassLoader().getResourceAsStream("kifu/hirate.csa")
				: new ByteArrayInputStream(csa.getBytes()));
		game.attachPlayer(new HumanPlayer(0, "You"));
		game.attachPlayer(new HumanPlayer(1, "Opponent"));
		return game;
	}

	/** Enters a move as MainActivity.onClickCommandGo does: -1 when the text is no move, else the check or apply result. */
	static int play(ShogiGame game, String input) {
		Player p = game.playerOf(game.kifu.getCurrentSide());
		Tile tile = p.fromKifu(p.kanjiToRomaji(input));
		if (tile == null) return -1;
		// Only a check result of 4 lets the move be applied, and any other value is returned
		// unchanged. The tests therefore see 0 from applyMove for an accepted move, and see a
		// check code for a refused one.
		int check = game.checkMove(p.getSide(), tile);
		return check == 4 ? game.applyMove(tile, true, false) : check;
	}

	static String position(ShogiGame game) {
		// Joins the board and both stands into one string, so two positions can be compared with a
		// single equality.
		return game.board + "" + game.stands[0] + game.stands[1];
	}

	@Test
	public void gameEnteredAsTextIsRecordedUndoneRedoneAndReloaded() throws Exception {
		String[] moves = {"76歩", "34歩", "22角成", "32金", "同馬", "同銀", "58金右", "62銀",
				"48金", "52金", "58金上", "44歩", "49金打", "43銀", "24角", "同歩"};
		ShogiGame game = load(null);
		String start = position(game);
		for (String move : moves) {
			// Each move must be accepted, and its recorded label must turn back into exactly the
			// typed text, including 同, 右, 上 and 打.
			assertEquals(move, 0, play(game, move));
			assertEquals(move, game.playerOf(0).romajiToKanji(game.kifu.getCurrentMove().getLabel()));
		}
		String end = position(game);

		// goToHand moves through the record without losing it: hand 0 is the start and
		// moves.length is the last move, so going back and then forward restores both snapshots.
		game.goToHand(1);
		assertEquals(1, game.kifu.getCurrentHand());
		game.goToHand(0);
		assertEquals(start, position(game));
		game.goToHand(moves.length);
		assertEquals(end, position(game));

		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		game.kifu.save(saved);
		// The reloaded game has no players attached and must open on the last recorded position.
		assertEquals(end, position(new ShogiGame(new ByteArrayInputStream(saved.toByteArray()))));
	}

	/**
	 * Each case is a CSA position with sente to move, given by the final "+". The result 256 is
	 * expected where the check leaves no defence, and 0 is expected where a capture, block or
	 * escape exists.
	 */
	@Test
	public void checkEndsTheGameOnlyWithoutEscapeCaptureOrBlock() throws Exception {
		// true mate: the gold is held by the pawn and nothing can take it
		assertEquals(256, play(load("V2.2\nP-51OU\nP+99OU53FU00KI\n+\n"), "52金打"));
		// the golds beside the king can take the held gold
		assertEquals(0, play(load("V2.2\nP-51OU41KI61KI\nP+99OU53FU00KI\n+\n"), "52金打"));
		// the king cannot move, but a gold or silver steps between
		assertEquals(0, play(load("V2.2\nP-51OU41KI61KI42GI62GI\nP+99OU00HI\n+\n"), "55飛打"));
		// the king steps aside
		assertEquals(0, play(load("V2.2\nP-51OU\nP+99OU00HI\n+\n"), "55飛打"));
		// double check by knight and rook: the square behind the king is still covered by the rook
		assertEquals(256, play(load("V2.2\nP-52OU41KI42KI43GI61KI62KI63GI\nP+99OU59HI56KE\n+\n"), "44桂"));
	}

	@Test
	public void illegalMovesAreRefusedWithTheirErrorCodes() throws Exception {
		// The start position with the pawn on 17 taken off, and one pawn in sente's hand.
		ShogiGame game = load("V2.2\nPI17FU\nP+00FU\n+\n");
		Player black = game.playerOf(0);
		// No tile comes back when no piece can make the written move.
		assertNull(black.fromKifu(black.kanjiToRomaji("75歩")));
		// usiToCsa builds the tile directly, so checkMove can be tested on moves the kanji parser
		// would not produce; the codes 14, 8 and 13 are the values these refusals must return.
		assertEquals(14, game.checkMove(0, black.usiToCsa("7g7e")));
		assertEquals(8, play(game, "88銀"));
		assertEquals(13, game.checkMove(0, black.usiToCsa("P*5e")));
		// The same drop written in kanji gives no tile at all, so play returns -1 before checkMove
		// is reached.
		assertEquals(-1, play(game, "55歩打"));
		// None of the refused attempts may reach the record.
		assertEquals(0, game.kifu.getMoveCount());
	}

	@Test
	public void kifuDocumentReadsBackWhatItWrites() throws Exception {
		KifuDocument doc = new KifuDocument();
		doc.addMove(new Tile(0, 77, 76, 1));
		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		doc.save(saved);
		KifuDocument back = new KifuDocument();
		back.load(new ByteArrayInputStream(saved.toByteArray()));
		// Loading the same bytes a second time must replace the record, not append to it, so the
		// count stays 1.
		back.load(new ByteArrayInputStream(saved.toByteArray()));
		assertEquals(1, back.getMoveCount());
		// The key is the side sign, the from square, the to square and the piece letters.
		assertEquals("+7776FU", back.getMove(1).toKey());

		doc.reset();
		saved.reset();
		doc.save(saved);
		// With no moves, save writes only the version line and the start-position line.
		assertEquals("V2.2\nPI\n", saved.toString());
		// A full start position holds 40 pieces.
		assertEquals(40, doc.getAllPieces().size());

		back.load(new ByteArrayInputStream("V2.2\nPI\n-\n".getBytes()));
		// A "-" line after the position makes side 1 the side to move.
		assertEquals(1, back.getCurrentSide());
	}

	@Test
	public void boundedMapKeepsToItsCapacity() {
		BoundedMap map = new BoundedMap(8);
		for (int i = 0; i < 100; i++) map.put(i, new EvalNode());
		// After 100 distinct keys, the map still holds at most its capacity of 8.
		assertTrue(map.size() <= 8);
	}
}
