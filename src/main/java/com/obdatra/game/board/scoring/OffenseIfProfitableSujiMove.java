/*
 * Subclass of SujiMove that passes the board, the fixed code 103 and its display name to the
 * superclass constructor.
 */
package com.obdatra.game.board.scoring;

import com.obdatra.game.board.ShogiGame;

public class OffenseIfProfitableSujiMove extends SujiMove {
	public static String displayName = "OffenseIfProfitableSuji";
	
	public OffenseIfProfitableSujiMove(ShogiGame board) {
		super(board, 103, displayName);
	}
}
