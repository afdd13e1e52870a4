/*
 * Subclass of SujiMove that passes the board, the fixed code 204 and its display name to the
 * superclass constructor.
 */
package com.obdatra.game.board.scoring;

import com.obdatra.game.board.ShogiGame;

public class PutBetweenBasicSujiMove extends SujiMove {
	public static String displayName = "PutBetweenBasicSuji";
	
	public PutBetweenBasicSujiMove(ShogiGame board) {
		super(board, 204, displayName);
	}
}
