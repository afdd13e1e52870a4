/*
 * Subclass of SujiMove that passes the board, the fixed code 201 and its display name to the
 * superclass constructor.
 */
package com.obdatra.game.board.scoring;

import com.obdatra.game.board.ShogiGame;

public class EscapeSujiMove extends SujiMove {
	public static String displayName = "EscapeSuji";
	
	public EscapeSujiMove(ShogiGame board) {
		super(board, 201, displayName);
	}
}
