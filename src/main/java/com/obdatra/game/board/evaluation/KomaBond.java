/*
 * An evaluation item whose label is its static type name. It adds nothing else.
 */
package com.obdatra.game.board.evaluation;

import com.obdatra.game.board.Clock;

public class KomaBond extends EvaluationItem {

	public static String				typeName = "EvaluationItemKomaBond";

	public KomaBond(Clock game) {
		super(game, typeName);
	}

}
