/*
 * Subclass of SujiMove that passes the board, the fixed code 302 and its display name to the
 * superclass constructor.
 */
package com.obdatra.game.board.scoring;

import com.obdatra.game.board.ShogiGame;

public class PlaceIfSafeSujiMove extends SujiMove {
	public static String displayName = "PlaceIfSafeSuji";
	
	public PlaceIfSafeSujiMove(ShogiGame board) {
		super(board, 302, displayName);
	}
}
