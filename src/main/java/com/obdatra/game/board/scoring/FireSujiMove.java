/*
 * Subclass of SujiMove that passes the board, the fixed code 104 and its display name to the
 * superclass constructor.
 */
package com.obdatra.game.board.scoring;

import com.obdatra.game.board.ShogiGame;

public class FireSujiMove extends SujiMove {
	public static String displayName = "FireSuji";
	
	public FireSujiMove(ShogiGame board) {
		super(board, 104, displayName);
	}
}
