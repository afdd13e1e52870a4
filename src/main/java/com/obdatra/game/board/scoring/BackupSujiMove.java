/*
 * Subclass of SujiMove that passes the board, the fixed code 202 and its display name to the
 * superclass constructor.
 */
package com.obdatra.game.board.scoring;

import com.obdatra.game.board.ShogiGame;

public class BackupSujiMove extends SujiMove {
	public static String displayName = "BackupSuji";
	
	public BackupSujiMove(ShogiGame board) {
		super(board, 202, displayName);
	}
}
