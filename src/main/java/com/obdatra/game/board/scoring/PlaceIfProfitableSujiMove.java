/*
 * Subclass of SujiMove that passes the board, the fixed code 303 and its display name to the
 * superclass constructor.
 */
package com.obdatra.game.board.scoring;

import com.obdatra.game.board.ShogiGame;

public class PlaceIfProfitableSujiMove extends SujiMove {
	public static String displayName = "PlaceIfProfitableSuji";
	
	public PlaceIfProfitableSujiMove(ShogiGame board) {
		super(board, 303, displayName);
	}
}
