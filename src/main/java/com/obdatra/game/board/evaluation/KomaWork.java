/*
 * An evaluation item whose label is its static type name. It adds nothing else.
 */
package com.obdatra.game.board.evaluation;

import com.obdatra.game.board.Clock;

public class KomaWork extends EvaluationItem {

	public static String				typeName = "EvaluationItemKomaWork";

	public KomaWork(Clock game) {
		super(game, typeName);
	}

}
