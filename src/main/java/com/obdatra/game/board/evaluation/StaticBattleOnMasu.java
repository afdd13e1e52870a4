/*
 * An evaluation item whose label is its static type name. It adds no other behavior.
 */
package com.obdatra.game.board.evaluation;

import com.obdatra.game.board.Clock;

public class StaticBattleOnMasu extends EvaluationItem {

	public static String				typeName = "EvaluationItemStaticBattleOnMasu";

	public StaticBattleOnMasu(Clock game) {
		super(game, typeName);
	}

}
