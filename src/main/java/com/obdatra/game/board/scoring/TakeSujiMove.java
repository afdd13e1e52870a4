/*
 * Subclass of SujiMove that passes the board, the fixed code 102 and its display name to the
 * superclass constructor.
 */
package com.obdatra.game.board.scoring;

import com.obdatra.game.board.ShogiGame;

public class TakeSujiMove extends SujiMove {
	public static String displayName = "TakeSuji";
	
	public TakeSujiMove(ShogiGame board) {
		super(board, 102, displayName);
	}
}
