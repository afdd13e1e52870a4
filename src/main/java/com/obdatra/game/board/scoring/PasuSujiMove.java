/*
 * Subclass of SujiMove that passes the board, the fixed code 304 and its display name to the
 * superclass constructor.
 */
package com.obdatra.game.board.scoring;

import com.obdatra.game.board.ShogiGame;

public class PasuSujiMove extends SujiMove {
	public static String displayName = "PasuSuji";
	
	public PasuSujiMove(ShogiGame board) {
		super(board, 304, displayName);
	}
}
