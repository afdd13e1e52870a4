/*
 * An evaluation item whose label is its static type name. It adds no other behavior.
 */
package com.obdatra.game.board.evaluation;

import com.obdatra.game.board.Clock;

public class KomaValueOnBoard extends EvaluationItem {

	public static String				typeName = "EvaluationItemKomaValueOnBoard";

	public KomaValueOnBoard(Clock game) {
		super(game, typeName);
	}

}
